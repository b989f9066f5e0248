/*
 * Measures a gesture, kept as raw points, against a required distance. Callers reset, add points,
 * then read getClickRatio or getSlideRatio. Both use only the first and last points and divide by
 * the length from requiredPx, and a ratio of 1 or more passes. The adview subclass calls
 * slideRatio and upRatio directly with a distance of its own.
 */
package com.vivo.mobilead.unified.base.template;

import android.util.Pair;
import android.view.View;

import com.vivo.ad.model.AdData;
import com.vivo.ad.model.SlideAction;
import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.mobilead.unified.base.template.util.SizeUtils;
import com.vivo.mobilead.unified.base.view.listener.SlideListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A gesture's path (raw px) over the slide distance (else the view's height); 1 is far enough.
 * Click ratio: straight, 0 off the angle, at most the max ratio. Slide ratio: upward part.
 */
public class TouchHelper {

    protected final List<Pair<Float, Float>> points = new ArrayList<>();
    private final View view;
    private AdData adData;
    private int adStyle;
    private float slideDistance;
    private int slideAngle;
    protected SlideListener slideListener;
    private VafContext vafContext;
    private float maxRatio;

    public TouchHelper(ViewBase viewBase, View view) {
        this.view = view;
    }

    public void setAdData(AdData adData) {
        this.adData = adData;
    }

    public void setAdStyle(int adStyle) {
        this.adStyle = adStyle;
    }

    public void setSlideDistance(float slideDistance) {
        this.slideDistance = slideDistance;
    }

    public void setSlideAngle(int slideAngle) {
        this.slideAngle = slideAngle;
    }

    public void setSlideListener(SlideListener slideListener) {
        this.slideListener = slideListener;
    }

    public void setVafContext(VafContext vafContext) {
        this.vafContext = vafContext;
    }

    public void setMaxRatio(float maxRatio) {
        this.maxRatio = maxRatio;
    }

    public void reset() {
        points.clear();
    }

    public void addTouchPoint(Pair<Float, Float> point) {
        points.add(point);
    }

    public double getClickRatio(SlideAction ad) {
        // A positive maxRatio caps the result: a ratio of 2.5 with a max of 1.5 gives 1.5.
        double ratio = slideRatio(requiredPx(), slideAngle);
        return maxRatio > 0 ? Math.min(ratio, maxRatio) : ratio;
    }

    public boolean isClickRatioValid(double ratio) {
        return ratio >= 1;
    }

    public double getSlideRatio(SlideAction ad) {
        return upRatio(requiredPx());
    }

    public boolean isSlideRatioValid(double ratio) {
        return ratio >= 1;
    }

    private float requiredPx() {
        // A set slideDistance is in dp and is converted through vafContext when one is present.
        // Otherwise the view's height in px is used, or 0 when there is no view.
        if (slideDistance > 0) {
            return vafContext != null ? SizeUtils.toPx(vafContext, slideDistance) : slideDistance;
        }
        return view != null ? view.getHeight() : 0;
    }

    protected double slideRatio(float required, int angle) {
        // Zero or one point gives 0, which never passes.
        if (points.size() < 2) {
            return 0;
        }
        Pair<Float, Float> first = points.get(0);
        Pair<Float, Float> last = points.get(points.size() - 1);
        float dx = last.first - first.first;
        // dy is the first y minus the last, so an upward move, where screen y falls, comes out
        // positive.
        float dy = first.second - last.second;
        // atan2 of the absolute dx against dy gives the angle away from straight up: dx 30 and dy
        // 30 give 45°, which fails a limit of 30. A downward move is beyond 90°. An angle of 0
        // turns the check off.
        if (angle > 0 && Math.toDegrees(Math.atan2(Math.abs(dx), dy)) > angle) {
            return 0;
        }
        // Only the straight line between the end points counts: dx 60 and dy 80 give 100 px, and
        // against 80 required that is 1.25.
        return ratio(Math.sqrt(dx * dx + dy * dy), required);
    }

    protected double upRatio(float required) {
        if (points.size() < 2) {
            return 0;
        }
        // Only the upward part of the move counts, and a net downward move counts as 0.
        return ratio(Math.max(0, points.get(0).second - points.get(points.size() - 1).second), required);
    }

    private static double ratio(double distance, float required) {
        // With no required distance, any movement gives exactly 1, which passes, and no movement
        // gives 0.
        if (required <= 0) {
            return distance > 0 ? 1 : 0;
        }
        return distance / required;
    }
}
