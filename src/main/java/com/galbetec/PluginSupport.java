package com.galbetec;

import android.os.Build;

/** Whether this device can run the SDK as a plugin: the plugin class loader needs ART (Android 5.0+). */
public class PluginSupport {

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
