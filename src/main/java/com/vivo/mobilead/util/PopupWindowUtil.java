package com.vivo.mobilead.util;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import com.vivo.mobilead.unified.base.listener.ShowListener;

/** Shows a popup over an activity, waiting for the window if it is not attached yet. */
public class PopupWindowUtil {

    /** The parent defaults to the activity's decor view; the listener hears when the popup shows. */
    public static void show(final Activity activity, final PopupWindow popup, View parent, final int gravity,
                            final int x, final int y, final ShowListener listener) {
        if (!ActivityUtil.isValid(activity)) {
            return;
        }
        final View anchor = parent != null ? parent : activity.getWindow().getDecorView();
        Runnable show = new Runnable() {
            @Override
            public void run() {
                if (ActivityUtil.isValid(activity) && !popup.isShowing()) {
                    popup.showAtLocation(anchor, gravity, x, y);
                    if (listener != null) {
                        listener.onShow();
                    }
                }
            }
        };
        if (anchor.getWindowToken() != null) {
            show.run();
        } else {
            anchor.post(show);
        }
    }
}
