package com.vivo.mobilead.util;

import android.app.Activity;

/** Activity state checks. */
public class ActivityUtils {

    /** True while the activity is neither finishing nor destroyed. */
    public static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
