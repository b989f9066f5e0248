/*
 * Keeps two process-wide sets of ids, templates and anims. The add methods record an id, and the
 * query methods report whether it is present. Nothing removes an id.
 */
package com.vivo.mobilead.manager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The SDK's shared state: the ids of the templates and anims it holds. */
public class AdManager {

    private static final AdManager INSTANCE = new AdManager();

    /**
     * Synchronized wrappers, so adds and lookups from different threads don't corrupt the HashSet.
     * Adding an id twice leaves one entry.
     */
    private final Set<String> templates = Collections.synchronizedSet(new HashSet<String>());
    private final Set<String> anims = Collections.synchronizedSet(new HashSet<String>());

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void addTemplate(String templateId) {
        templates.add(templateId);
    }

    public boolean hasTemplate(String templateId) {
        return templates.contains(templateId);
    }

    public void addAnim(String animId) {
        anims.add(animId);
    }

    public boolean isAnimReady(String animId) {
        return anims.contains(animId);
    }
}
