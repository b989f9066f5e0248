package com.vivo.mobilead.adinterface;

import android.content.Context;

/** Holds the installed plugin's Context, through which the plugin's resources resolve; loaded by name. */
public class PluginResoures {

    private static final PluginResoures INSTANCE = new PluginResoures();

    private volatile Context pluginContext;

    public static PluginResoures getInstance() {
        return INSTANCE;
    }

    public void registerPluginContext(Context context) {
        pluginContext = context;
    }

    public Context getPluginContext() {
        return pluginContext;
    }
}
