/*
 * Routes touches on the float anim's native view. Each event goes first to the TouchHelper, when
 * one is set, which may return a slide. A slide goes to the slide listener; otherwise an up that
 * ends within the tap slop of its down goes to the click listener as a click. setSlideConfig
 * stores the action and fraction that clicks carry, and it sizes the anim only if the VAF context
 * and view manager were set before it. onAnimEnd, called by the anim after a single round, acts
 * only when auto close is on.
 */
package com.vivo.mobilead.unified.base.widget.container;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.ad.model.AdInfo;
import com.vivo.ad.model.AdSize;
import com.vivo.ad.model.SlideAction;
import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.framework.ViewManager;
import com.vivo.advv.vaf.virtualview.core.Layout;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.mobilead.model.AbsAdClick;
import com.vivo.mobilead.model.constant.ClickType;
import com.vivo.mobilead.unified.base.callback.ClickListener;
import com.vivo.mobilead.unified.base.reward.listener.SlideListener;
import com.vivo.mobilead.unified.base.template.util.SizeUtils;
import com.vivo.mobilead.unified.base.widget.TouchHelper;
import com.vivo.mobilead.unified.base.widget.view.FloatAnimView;
import com.vivo.mobilead.util.DensityUtils;

/**
 * Wires the end card's anim to the user: a tap on it goes to the click listener, a slide (through
 * the TouchHelper, when the action allows one) to the slide listener. It sizes the anim to the
 * slide action's box, and with auto close it closes the anim and its slide area when a round ends.
 */
public class AdContainer {

    /**
     * Largest finger travel, in dp, between down and up for the up to count as a tap. It is turned
     * into px at each up: at density 3, dip2px gives (int)(8 * 3 + 0.5) = 24 px.
     */
    private static final float TAP_SLOP_DP = 8;

    private final Context context;
    private final FloatAnimView animView;
    private final ViewBase slideView;
    private TouchHelper touchHelper;
    private ClickListener clickListener;
    private SlideListener slideListener;
    private VafContext vafContext;
    private ViewManager viewManager;
    private SlideAction slideAction;
    private float visibleFraction;
    private boolean autoClose;
    /**
     * Raw screen position of the latest down, kept between events so the matching up can measure
     * how far the finger moved.
     */
    private float downX;
    private float downY;

    public AdContainer(Context context, AdInfo adInfo, FloatAnimView animView, ViewBase slideView) {
        this.context = context;
        this.animView = animView;
        this.slideView = slideView;
        animView.getNativeView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                handleTouch(v, event);
                // Consuming every event keeps the down, moves and up of one press coming to this
                // view.
                return true;
            }
        });
    }

    private void handleTouch(View v, MotionEvent event) {
        // The helper sees every event, including the down that resets its points, and returns a
        // slide only on an up. Without a helper no slide is ever found and only taps are reported.
        AbsAdClick slide = touchHelper != null ? touchHelper.track(event) : null;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getRawX();
            downY = event.getRawY();
        }
        // A slide wins over a tap: once track returns one, the click path is skipped even when no
        // slide listener is set.
        if (slide != null) {
            if (slideListener != null) slideListener.onSlide(v, slide.setView(v));
        } else if (event.getAction() == MotionEvent.ACTION_UP && clickListener != null
                && Math.hypot(event.getRawX() - downX, event.getRawY() - downY) <= DensityUtils.dip2px(context, TAP_SLOP_DP)) {
            // Example: a down at (100, 200) and an up at (110, 215) give hypot(10, 15) ≈ 18 px,
            // under 24 px at density 3, so a click goes out. Its ad is the stored slide action,
            // which is null until setSlideConfig runs, and its ratio is the stored visible
            // fraction.
            clickListener.onClick(v, new AbsAdClick().setAd(slideAction).setRatio(visibleFraction)
                    .setClickType(ClickType.CLICK).setRawX((int) event.getRawX()).setRawY((int) event.getRawY())
                    .setX((int) event.getX()).setY((int) event.getY()).setView(v));
        }
    }

    public void setTouchHelper(TouchHelper touchHelper) {
        this.touchHelper = touchHelper;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setSlideListener(SlideListener slideListener) {
        this.slideListener = slideListener;
    }

    public void setVafContext(VafContext vafContext) {
        this.vafContext = vafContext;
    }

    public void setViewManager(ViewManager viewManager) {
        this.viewManager = viewManager;
    }

    /** The action and the card's visible fraction go with each tap; the action's box (dp) sizes the anim. */
    public void setSlideConfig(float visibleFraction, SlideAction slideAction) {
        this.visibleFraction = visibleFraction;
        this.slideAction = slideAction;
        // With no action, or an action without a size, the anim keeps its current layout params.
        AdSize size = slideAction != null ? slideAction.getSize() : null;
        Layout parent = animView.getParent();
        // The VAF context and view manager come from their own setters and must already be set
        // here, or the sizing is skipped.
        if (size != null && parent != null && vafContext != null && viewManager != null) {
            Layout.Params params = parent.generateParams(viewManager.getViewFactory());
            // A negative size is passed on as -1, not converted; any other size is converted from
            // dp to px by SizeUtils.
            params.mLayoutWidth = size.getWidth() < 0 ? -1 : SizeUtils.toPx(vafContext, size.getWidth());
            params.mLayoutHeight = size.getHeight() < 0 ? -1 : SizeUtils.toPx(vafContext, size.getHeight());
            animView.setComLayoutParams(params);
        }
    }

    public void setAutoClose(boolean autoClose) {
        this.autoClose = autoClose;
    }

    /** Called by the anim at the end of a single round. */
    public void onAnimEnd() {
        if (autoClose) {
            // Without auto close the end of a round changes nothing. With it, the anim and, when
            // present, the slide view both get visibility 2.
            animView.setVisibility(2);
            if (slideView != null) slideView.setVisibility(2);
        }
    }
}
