/*
 * Turns touches on a plain View laid over a target into slide or click events. A touch that goes
 * down inside the slide box while a touch helper is set is recorded through that helper. On
 * release, the helper's ratio for the slide action and slide angle decides whether a SLIDE event
 * goes to the click listener. Any other touch is taken only when it goes down outside the box, and
 * its release counts as a CLICK when outsideClick is 1. Events name the target's native view, or
 * this mask's own view when no target is set.
 */
package com.vivo.mobilead.unified.base.adview.widget;

import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.ad.model.AdSize;
import com.vivo.ad.model.SlideAction;
import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewCache;
import com.vivo.mobilead.model.ClickEventInfo;
import com.vivo.mobilead.model.constant.ClickType;
import com.vivo.mobilead.unified.base.adview.TouchHelper;
import com.vivo.mobilead.unified.base.callback.ClickListener;
import com.vivo.mobilead.unified.base.template.util.SizeUtils;

/**
 * A mask over a target. A slide that starts in the slide box and passes the action's slide distance
 * and angle on its touch path is reported as a slide; with outsideClick 1 a touch outside the box clicks.
 */
public class NativeAdLayoutView extends ViewBase {

    private ViewBase targetView;
    private int targetClickArea;
    private int slideAngle;
    private SlideAction slideAction;
    private AdSize slideSize;
    private int outsideClick;
    private ClickListener clickListener;
    private TouchHelper touchHelper;
    private boolean sliding;

    public NativeAdLayoutView(VafContext context, ViewCache viewCache) {
        super(context, viewCache, new View(context.getContext()));
        // Whether a gesture is a slide is decided once, on DOWN, and that answer holds for all of
        // its MOVE and UP events. reset then clears the previous gesture's points.
        mNativeView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    sliding = touchHelper != null && inSlideBox(e);
                    if (sliding) {
                        touchHelper.reset();
                    }
                }
                View target = targetView != null ? targetView.getNativeView() : v;
                if (sliding) {
                    // Raw screen coordinates are recorded. While the adview TouchHelper has touch
                    // disabled it keeps no points, so with fewer than two points the ratio is 0
                    // and no slide is reported.
                    touchHelper.addPoint(new Pair<Float, Float>(e.getRawX(), e.getRawY()));
                    if (e.getAction() == MotionEvent.ACTION_UP && clickListener != null) {
                        // The action's slide distance is used as px here. With a distance of 100
                        // and a release 120 px straight above the start point, the ratio is 1.2,
                        // which is at least 1, so a slide is reported.
                        double offset = touchHelper.calculateSlideValue(slideAction, slideAngle);
                        if (touchHelper.isSlideValid(offset)) {
                            clickListener.onClick(target, event(e, target).setSlideValue(offset).setClickType(ClickType.SLIDE));
                        }
                    }
                    // Every event of a slide gesture is consumed, even when the slide falls short,
                    // so it never turns into a click.
                    return true;
                }
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    // A DOWN inside the box that is not a slide (for example, when no touch helper
                    // is set) is not consumed, so it can pass through to the views beneath.
                    return !inSlideBox(e);
                }
                // The click fires on release no matter where the finger is lifted.
                if (e.getAction() == MotionEvent.ACTION_UP && outsideClick == 1 && clickListener != null) {
                    clickListener.onClick(target, event(e, target).setClicked(true).setClickType(ClickType.CLICK));
                }
                return true;
            }
        });
    }

    /** Whether a touch lies in the slide box (dp, scaled), in px. */
    private boolean inSlideBox(MotionEvent e) {
        // Each edge is converted from dp to px on its own, and the right edge is x plus width: x
        // 10 and width 50 dp at density 2 give 20 to 120 px. The edges are compared with
        // coordinates relative to this view. With a null slideSize there is no box, so every touch
        // counts as outside.
        return slideSize != null && e.getX() >= SizeUtils.toPx(mContext, slideSize.getX())
                && e.getY() >= SizeUtils.toPx(mContext, slideSize.getY())
                && e.getX() <= SizeUtils.toPx(mContext, slideSize.getX() + slideSize.getWidth())
                && e.getY() <= SizeUtils.toPx(mContext, slideSize.getY() + slideSize.getHeight());
    }

    private ClickEventInfo event(MotionEvent e, View target) {
        // Raw and view coordinates are truncated to int, and the click area is targetClickArea
        // written as a string.
        return new ClickEventInfo().setRawX((int) e.getRawX()).setRawY((int) e.getRawY()).setX((int) e.getX())
                .setY((int) e.getY()).setTriggerWay(1).setClickArea("" + targetClickArea)
                .setActionType(slideAction.getActionType()).setView(target);
    }

    public static class Builder {
        public ViewBase build(VafContext context, ViewCache viewCache) {
            return new NativeAdLayoutView(context, viewCache);
        }
    }

    public void setTargetView(ViewBase targetView) {
        this.targetView = targetView;
    }

    public void setTargetClickArea(int targetClickArea) {
        this.targetClickArea = targetClickArea;
    }

    public void setSlideAngle(int slideAngle) {
        this.slideAngle = slideAngle;
    }

    public void setSlideAction(SlideAction slideAction) {
        this.slideAction = slideAction;
    }

    public void setSlideSize(AdSize slideSize) {
        this.slideSize = slideSize;
    }

    public void setOutsideClick(int outsideClick) {
        this.outsideClick = outsideClick;
    }

    public void setMaskDrawable(Drawable drawable) {
        mNativeView.setBackground(drawable);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setTouchHelper(TouchHelper touchHelper) {
        this.touchHelper = touchHelper;
    }
}
