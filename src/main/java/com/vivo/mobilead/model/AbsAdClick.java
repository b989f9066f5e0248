/*
 * A chaining event for float-layer interactions. Each setter assigns one public field and returns
 * this, so calls can be chained, as in ShakeHandler's shake path.
 */
package com.vivo.mobilead.model;

import com.vivo.ad.model.SlideAction;

/** A click, slide or shake on a float-layer ad. */
public class AbsAdClick extends EventInfo<AbsAdClick> {

    /** -1 none, 1 shake. */
    public int shakeAction = -1;
    public double ratio;
    public boolean autoClick;
    public SlideAction ad;
    /**
     * ShakeHandler's shake path sets this to 1. Like ratio and autoClick, it stays at its Java
     * default unless set.
     */
    public int source;

    public AbsAdClick setShakeAction(int shakeAction) {
        this.shakeAction = shakeAction;
        return this;
    }

    public AbsAdClick setRatio(double ratio) {
        this.ratio = ratio;
        return this;
    }

    public AbsAdClick setAutoClick(boolean autoClick) {
        this.autoClick = autoClick;
        return this;
    }

    public AbsAdClick setAd(SlideAction ad) {
        this.ad = ad;
        return this;
    }

    public AbsAdClick setSource(int source) {
        this.source = source;
        return this;
    }
}
