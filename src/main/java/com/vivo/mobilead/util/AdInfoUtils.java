package com.vivo.mobilead.util;

import com.vivo.ad.data.AdInfo;

/** Reads derived values from an ad. */
public class AdInfoUtils {

    /** The advertised app's icon URL; null when the ad has no app. */
    public static String getIconUrl(AdInfo adInfo) {
        return adInfo == null || adInfo.getAppInfo() == null ? null : adInfo.getAppInfo().getIconUrl();
    }
}
