package com.vivo.mobilead.util;

import android.view.View;

import com.vivo.ad.data.AdInfo;
import com.vivo.mobilead.model.ActionInfo;

/** Builds the ActionInfo of a show or a click from the views involved. */
public class ActionInfoUtils {

    /** The clicked area ("card" or the clicked widget's id) and, when missing, the press times. */
    public static ActionInfo buildClickInfo(AdInfo adInfo, ActionInfo clickInfo, View clickedView, View rootView) {
        if (clickInfo == null) {
            clickInfo = new ActionInfo();
        }
        if (clickInfo.pressTime == 0) {
            clickInfo.pressTime = clickInfo.releaseTime = System.currentTimeMillis();
        }
        clickInfo.clickArea = clickedView == rootView ? "card" : String.valueOf(clickedView.getId());
        return clickInfo;
    }

    /** The screen rectangle the view is shown in (down = top left, up = bottom right); null without a view. */
    public static ActionInfo buildShowInfo(View view) {
        if (view == null) {
            return null;
        }
        int[] location = ViewUtils.getLocation(view);
        ActionInfo showInfo = new ActionInfo();
        showInfo.downX = location[0];
        showInfo.downY = location[1];
        showInfo.upX = location[0] + view.getWidth();
        showInfo.upY = location[1] + view.getHeight();
        return showInfo;
    }
}
