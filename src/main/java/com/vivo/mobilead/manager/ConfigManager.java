/*
 * Records switched-off position ids in one shared set. Any id not in it, including one that was
 * never configured, counts as enabled.
 */
package com.vivo.mobilead.manager;

import java.util.HashSet;
import java.util.Set;

/** The SDK's config: which ad positions are switched off. */
public class ConfigManager {

    private static final ConfigManager INSTANCE = new ConfigManager();

    private final Set<String> disabledPositions = new HashSet<>();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public void setEnabled(String positionId, boolean enabled) {
        // Enabling an id that was never disabled, or disabling one twice, leaves the set
        // unchanged.
        if (enabled) {
            disabledPositions.remove(positionId);
        } else {
            disabledPositions.add(positionId);
        }
    }

    public boolean isEnabled(String positionId) {
        return !disabledPositions.contains(positionId);
    }
}
