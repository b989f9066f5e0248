/*
 * Turns a shake reported by ShakeManager into one slide callback for an ad element. Each onShake
 * first checks the touch-disabled flag and the action's shaken state, then calls updateShakeState
 * and notifies the listener set by the chosen constructor. That is either the element
 * SlideListener with a ClickEventInfo, or the float-layer SlideListener with an AbsAdClick. The
 * shakeManager and context arguments are not kept.
 */
package com.vivo.ad.view;

import android.content.Context;

import com.vivo.ad.model.SlideAction;
import com.vivo.mobilead.model.AbsAdClick;
import com.vivo.mobilead.model.ClickEventInfo;
import com.vivo.mobilead.model.constant.ClickType;
import com.vivo.mobilead.unified.base.adview.widget.FloatAnimView;
import com.vivo.mobilead.unified.base.listener.slide.SlideListener;

/** Reports one shake per element as a slide, unless touch is disabled (locked). */
public class ShakeHandler {

    private final SlideAction action;
    private final NativeView view;
    private final FloatAnimView floatAnimView;
    private SlideListener elementListener;
    private com.vivo.mobilead.unified.base.view.listener.SlideListener floatListener;
    private boolean touchDisabled;

    public ShakeHandler(Context context, SlideAction action, ShakeManager shakeManager, NativeView view,
                        SlideListener listener, FloatAnimView floatAnimView, boolean touchDisabled) {
        this.action = action;
        this.view = view;
        this.floatAnimView = floatAnimView;
        this.elementListener = listener;
        this.touchDisabled = touchDisabled;
    }

    public ShakeHandler(Context context, SlideAction action, ShakeManager shakeManager, NativeView view,
                        com.vivo.mobilead.unified.base.view.listener.SlideListener listener,
                        FloatAnimView floatAnimView, boolean locked) {
        // Delegates with a null element listener, so an instance built here only ever notifies
        // floatListener. The cast selects the first constructor instead of this one.
        this(context, action, shakeManager, view, (SlideListener) null, floatAnimView, locked);
        this.floatListener = listener;
    }

    public void setTouchDisabled(boolean touchDisabled) {
        this.touchDisabled = touchDisabled;
    }

    public void setLocked(boolean locked) {
        setTouchDisabled(locked);
    }

    void onShake() {
        // Returns early while touch is disabled, or once the action reports that it has already
        // been shaken.
        if (touchDisabled || action.isShaken()) {
            return;
        }
        action.updateShakeState();
        // Empty when there is no float view. Otherwise it is the view's click area turned into
        // text by string concatenation.
        String clickArea = floatAnimView != null ? "" + floatAnimView.getClickArea() : "";
        if (elementListener != null) {
            // triggerWay 2 marks this slide as started by a shake rather than by touch.
            elementListener.onSlide(view, new ClickEventInfo().setTriggerWay(2).setActionType(action.getActionType())
                    .setClickType(ClickType.SLIDE).setClickArea(clickArea).setView(view));
        }
        if (floatListener != null) {
            // shakeAction 1 marks a shake, and source is fixed at 1 on this path. The SlideAction
            // itself is carried as the ad.
            floatListener.onSlide(view, new AbsAdClick().setShakeAction(1).setAd(action).setSource(1)
                    .setClickType(ClickType.SLIDE).setClickArea(clickArea).setView(view));
        }
    }
}
