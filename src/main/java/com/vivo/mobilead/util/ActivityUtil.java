package com.vivo.mobilead.util;

import android.app.Activity;

/** The popup code's name for {@link ActivityUtils#isAlive}. */
public class ActivityUtil {

    public static boolean isValid(Activity activity) {
        return ActivityUtils.isAlive(activity);
    }
}
