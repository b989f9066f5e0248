/*
 * Stand-in for the outside template renderer's view cache: the views built from one template,
 * by name.
 */
package com.vivo.advv.vaf.virtualview.core;

import java.util.HashMap;
import java.util.Map;

public class ViewCache {

    private final Map<String, ViewBase> views = new HashMap<>();

    void put(String name, ViewBase view) {
        views.put(name, view);
    }

    public ViewBase get(String name) {
        return views.get(name);
    }
}
