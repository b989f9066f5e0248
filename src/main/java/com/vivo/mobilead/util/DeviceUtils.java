package com.vivo.mobilead.util;

import android.content.res.Resources;

/** Device facts the SDK sends to the server. */
public class DeviceUtils {

    /** The current screen orientation, a Configuration.ORIENTATION_* value. */
    public static int getScreenOrientation() {
        return Resources.getSystem().getConfiguration().orientation;
    }
}
