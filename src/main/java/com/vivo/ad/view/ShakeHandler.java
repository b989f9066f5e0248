package com.vivo.ad.view;

import android.content.Context;

import com.vivo.ad.model.SlideAction;
import com.vivo.mobilead.model.AbsAdClick;
import com.vivo.mobilead.model.ClickEventInfo;
import com.vivo.mobilead.model.constant.ClickType;
import com.vivo.mobilead.unified.base.adview.widget.FloatAnimView;

/**
 * Turns a shake into a slide report for the element, once per element, unless touch is disabled
 * (locked). A native element reports a ClickEventInfo, a float layer an AbsAdClick.
 */
public class ShakeHandler {

    private final SlideAction action;
    private final NativeView view;
    private final com.vivo.mobilead.unified.base.listener.slide.SlideListener elementListener;
    private final com.vivo.mobilead.unified.base.view.listener.SlideListener floatListener;
    private final FloatAnimView floatAnimView;
    private boolean touchDisabled;

    public ShakeHandler(Context context, SlideAction action, ShakeManager shakeManager, NativeView view,
                        com.vivo.mobilead.unified.base.listener.slide.SlideListener listener,
                        FloatAnimView floatAnimView, boolean touchDisabled) {
        this(action, view, listener, null, floatAnimView, touchDisabled);
    }

    public ShakeHandler(Context context, SlideAction action, ShakeManager shakeManager, NativeView view,
                        com.vivo.mobilead.unified.base.view.listener.SlideListener listener,
                        FloatAnimView floatAnimView, boolean locked) {
        this(action, view, null, listener, floatAnimView, locked);
    }

    private ShakeHandler(SlideAction action, NativeView view,
                         com.vivo.mobilead.unified.base.listener.slide.SlideListener elementListener,
                         com.vivo.mobilead.unified.base.view.listener.SlideListener floatListener,
                         FloatAnimView floatAnimView, boolean touchDisabled) {
        this.action = action;
        this.view = view;
        this.elementListener = elementListener;
        this.floatListener = floatListener;
        this.floatAnimView = floatAnimView;
        this.touchDisabled = touchDisabled;
    }

    public void setTouchDisabled(boolean touchDisabled) {
        this.touchDisabled = touchDisabled;
    }

    public void setLocked(boolean locked) {
        setTouchDisabled(locked);
    }

    void onShake() {
        if (touchDisabled || action.isShaken()) {
            return;
        }
        action.updateShakeState();
        String clickArea = floatAnimView != null ? "" + floatAnimView.getClickArea() : "";
        if (elementListener != null) {
            elementListener.onSlide(view, new ClickEventInfo().setTriggerWay(2).setActionType(action.getActionType())
                    .setClickType(ClickType.SLIDE).setClickArea(clickArea).setView(view));
        }
        if (floatListener != null) {
            floatListener.onSlide(view, new AbsAdClick().setShakeAction(1).setAd(action).setSource(1)
                    .setClickType(ClickType.SLIDE).setClickArea(clickArea).setView(view));
        }
    }
}
