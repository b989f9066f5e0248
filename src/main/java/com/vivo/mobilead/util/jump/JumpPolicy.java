package com.vivo.mobilead.util.jump;

import android.text.TextUtils;

import com.vivo.ad.data.AdInfo;
import com.vivo.mobilead.model.ActionInfo;

/** Decides whether a click leaves for the ad's deeplink or landing page. */
public class JumpPolicy {

    public static boolean shouldJump(AdInfo adInfo, ActionInfo clickInfo) {
        return clickInfo != null
                && (!TextUtils.isEmpty(adInfo.getDeeplinkUrl()) || !TextUtils.isEmpty(adInfo.getLinkUrl()));
    }
}
