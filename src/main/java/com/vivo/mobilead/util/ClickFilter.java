package com.vivo.mobilead.util;

import android.view.View;

import com.vivo.ad.data.AdInfo;
import com.vivo.mobilead.model.ActionInfo;

/** Drops clicks that a user cannot have made on purpose. */
public class ClickFilter {

    /** Clicks on the same ad closer together than this are repeats. */
    static final long MIN_CLICK_INTERVAL_MS = 500;

    /** A missing click, one released before it was pressed, or a repeat of the ad's last click. */
    public static boolean isInvalidClick(ActionInfo clickInfo, AdInfo adInfo) {
        return clickInfo == null || clickInfo.releaseTime < clickInfo.pressTime
                || System.currentTimeMillis() - adInfo.getClickTime() < MIN_CLICK_INTERVAL_MS;
    }

    /** A click on a view that is missing or not shown. */
    public static boolean isInvalidViewClick(View view, AdInfo adInfo) {
        return view == null || !view.isShown();
    }
}
