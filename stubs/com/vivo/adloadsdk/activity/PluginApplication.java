/* Stand-in for the outside plugin host's plugin Application: a Context that wraps the app for one plugin. */
package com.vivo.adloadsdk.activity;

import android.content.Context;
import android.content.ContextWrapper;

public class PluginApplication extends ContextWrapper {

    public PluginApplication(Context base) {
        super(base);
    }
}
