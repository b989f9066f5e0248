/*
 * Manages one countdown popup shown at the bottom of an activity, and one countdown timer, through
 * a single shared instance. show builds a PopupWindow holding a CountdownView and shows it through
 * PopupWindowUtil. The view's cancel and finish callbacks both call dismiss, which tears down the
 * window and the view so that the next show starts fresh. The timer is independent of the popup:
 * startCountdown makes a new one only when none exists or the last one has finished.
 */
package com.vivo.mobilead.multiad.popup;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.vivo.mobilead.unified.base.helper.ContextHelper;
import com.vivo.mobilead.unified.base.listener.ShowListener;
import com.vivo.mobilead.unified.base.widget.CountdownView;
import com.vivo.mobilead.util.ActivityUtil;
import com.vivo.mobilead.util.CountdownTimer;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.PopupWindowUtil;

public class CountdownPopupManager {

    private PopupWindow popupWindow;
    private CountdownView countdownView;

    /**
     * Replaced only once the previous timer has finished.
     */
    private volatile CountdownTimer countdownTimer;

    public static CountdownPopupManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns the started timer, or null while an earlier one is still running, so callers must
     * check for null; synchronized so that two callers cannot both start a timer.
     */
    public synchronized CountdownTimer startCountdown(long duration, long interval, CountdownTimer.TickListener listener) {
        if (countdownTimer == null || countdownTimer.isFinished()) {
            countdownTimer = new CountdownTimer(duration, interval, listener);
            countdownTimer.start();
            return countdownTimer;
        }
        return null;
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    private CountdownPopupManager() {
    }

    /**
     * Does nothing, and calls no listener, while a popup is showing or when the context does not
     * give a valid activity.
     */
    public void show(Context context, String adTitle, String adDesc, int seconds, final PopupListener popupListener) {
        if (isShowing()) {
            return;
        }
        Activity activity = ContextHelper.getActivity(context);
        if (!ActivityUtil.isValid(activity)) {
            return;
        }
        popupWindow = new PopupWindow(activity);
        GradientDrawable transparent = new GradientDrawable();
        transparent.setColor(Color.TRANSPARENT);
        popupWindow.setBackgroundDrawable(transparent);

        int orientation = DensityUtils.getOrientation(activity);
        // Portrait fills the parent's width; any other orientation uses the value from
        // getScreenHeight as the width.
        int width = orientation == Configuration.ORIENTATION_PORTRAIT ? ViewGroup.LayoutParams.MATCH_PARENT : DensityUtils.getScreenHeight(activity);
        popupWindow.setWidth(width);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        countdownView = new CountdownView(activity, adTitle, adDesc, seconds);
        countdownView.setOnCancelClickListener(new CountdownView.OnCancelClickListener() {
            @Override
            public void onCancelClick() {
                dismiss();
            }
        });
        countdownView.setOnCountdownFinishListener(new CountdownView.OnCountdownFinishListener() {
            @Override
            public void onCountdownFinish() {
                dismiss();
                if (popupListener != null) {
                    popupListener.onClose();
                }
            }
        });
        popupWindow.setContentView(countdownView);
        PopupWindowUtil.show(activity, popupWindow, null, Gravity.BOTTOM, 0, 0, new ShowListener() {
            @Override
            public void onShow() {
                // onShown fires from PopupWindowUtil's callback, not when show returns.
                if (popupListener != null) {
                    popupListener.onShown();
                }
            }
        });
    }

    public void setViewVisible(boolean visible) {
        if (countdownView != null) {
            countdownView.setCountdownVisible(visible);
        }
    }

    /**
     * Each part is nulled after release, so repeat calls do nothing and a later show builds a new
     * window and view.
     */
    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        if (countdownView != null) {
            countdownView.release();
            countdownView.setOnCancelClickListener(null);
            countdownView.setOnCountdownFinishListener(null);
            countdownView = null;
        }
    }

    /**
     * INSTANCE is created on the first getInstance call, and JVM class initialization creates it
     * once even under concurrent calls.
     */
    private static class SingletonHolder {
        private static final CountdownPopupManager INSTANCE = new CountdownPopupManager();
    }

    public interface PopupListener {
        void onShown();

        void onClose();
    }

}
