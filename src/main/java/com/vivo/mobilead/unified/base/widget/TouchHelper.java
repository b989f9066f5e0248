package com.vivo.mobilead.unified.base.widget;

import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.ad.model.SlideAction;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.mobilead.model.AbsAdClick;
import com.vivo.mobilead.model.constant.ClickType;

/**
 * The end card's slide area: records the touches on its view and reports a slide far enough (the
 * threshold in dp, within the angle off straight up, capped by the card's visible fraction) to its
 * listener. Slide mode 1 counts only the upward part of a slide.
 */
public class TouchHelper extends com.vivo.mobilead.unified.base.template.TouchHelper {

    private SlideAction slideAction;
    private int slideMode;

    public TouchHelper(ViewBase viewBase, View view) {
        super(viewBase, view);
        if (view != null) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    AbsAdClick slide = track(event);
                    if (slide != null && slideListener != null) {
                        slideListener.onSlide(v, slide.setView(v));
                    }
                    return true;
                }
            });
        }
    }

    public void setSlideAction(SlideAction slideAction) {
        this.slideAction = slideAction;
    }

    public void setSlideMode(int slideMode) {
        this.slideMode = slideMode;
    }

    public void setThreshold(float threshold) {
        setSlideDistance(threshold);
    }

    public void setAngle(int angle) {
        setSlideAngle(angle);
    }

    public void setVisibleFraction(float visibleFraction) {
        setMaxRatio(visibleFraction);
    }

    /** Records the event; at the up of a slide far enough, gives the slide, else null. */
    public AbsAdClick track(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            reset();
        }
        addTouchPoint(new Pair<Float, Float>(event.getRawX(), event.getRawY()));
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return null;
        }
        double ratio = slideMode == 1 ? getSlideRatio(slideAction) : getClickRatio(slideAction);
        if (!isClickRatioValid(ratio)) {
            return null;
        }
        return new AbsAdClick().setAd(slideAction).setRatio(ratio).setClickType(ClickType.SLIDE)
                .setRawX((int) event.getRawX()).setRawY((int) event.getRawY())
                .setX((int) event.getX()).setY((int) event.getY());
    }
}
