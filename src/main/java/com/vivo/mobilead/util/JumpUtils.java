/*
 * Tries the ad's deeplink and then its link URL, each as an ACTION_VIEW intent. The first one that
 * starts decides the result code. RESULT_NONE means both are empty or no activity could take them.
 * The click info is not read.
 */
package com.vivo.mobilead.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.ad.data.AdInfo;
import com.vivo.mobilead.model.ActionInfo;

/** Opens what an ad click leads to. */
public class JumpUtils {

    public static final int RESULT_NONE = 0;
    public static final int RESULT_DEEPLINK = 1;
    public static final int RESULT_LANDING_PAGE = 2;

    /** Opens the deeplink, or else the landing page; returns which one opened. */
    public static int handleClick(Context context, AdInfo adInfo, ActionInfo clickInfo) {
        // adInfo must not be null; a deeplink that opens means the link URL is never tried.
        if (open(context, adInfo.getDeeplinkUrl())) {
            return RESULT_DEEPLINK;
        }
        return open(context, adInfo.getLinkUrl()) ? RESULT_LANDING_PAGE : RESULT_NONE;
    }

    private static boolean open(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            VADLog.e("JumpUtils", "cannot open " + url + ": " + e);
            return false;
        }
    }
}
