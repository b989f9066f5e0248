package com.vivo.mobilead.unified.base.adview;

import android.util.Pair;

import com.vivo.ad.model.AdExtra;
import com.vivo.ad.model.SlideAction;
import com.vivo.mobilead.unified.base.adview.widget.NativeAdLayoutView;

/** A native element's touch path, against its own slide settings; none is kept while disabled. */
public class TouchHelper extends com.vivo.mobilead.unified.base.template.TouchHelper {

    private boolean touchDisabled;

    public TouchHelper() {
        super(null, null);
    }

    public void addPoint(Pair<Float, Float> point) {
        if (!touchDisabled) {
            addTouchPoint(point);
        }
    }

    public int getPointCount() {
        return points.size();
    }

    public double calculateSlideValue(SlideAction action) {
        AdExtra extra = action.getExtra();
        return calculateSlideValue(action, extra != null ? extra.getSlideAngle() : 0);
    }

    /** The path against the action's slide distance, within this angle off up. */
    public double calculateSlideValue(SlideAction action, int slideAngle) {
        AdExtra extra = action.getExtra();
        return slideRatio(extra != null ? extra.getSlideDistance() : 0, slideAngle);
    }

    public boolean isSlideValid(double value) {
        return isClickRatioValid(value);
    }

    public double calculateUpSlideValue(SlideAction action) {
        AdExtra up = action.getUpSlideConfig();
        return upRatio(up != null ? up.getSlideDistance() : 0);
    }

    public boolean isUpSlideValid(double value) {
        return isSlideRatioValid(value);
    }

    /** The mask judges its slides on this touch path. */
    public void setLayoutView(NativeAdLayoutView layoutView) {
        layoutView.setTouchHelper(this);
    }

    public void setTouchDisabled(boolean touchDisabled) {
        this.touchDisabled = touchDisabled;
    }
}
