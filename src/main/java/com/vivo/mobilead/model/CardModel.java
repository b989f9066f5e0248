package com.vivo.mobilead.model;

import android.view.View;

import com.vivo.advv.vaf.framework.VafContext;

/** A rendered card: its template context, the Android view that hosts it and how much of it is visible. */
public class CardModel {

    private final VafContext vafContext;
    private final View cardView;
    private final float visibleFraction;

    public CardModel(VafContext vafContext, View cardView, float visibleFraction) {
        this.vafContext = vafContext;
        this.cardView = cardView;
        this.visibleFraction = visibleFraction;
    }

    public VafContext getVafContext() {
        return vafContext;
    }

    public View getCardView() {
        return cardView;
    }

    public float getVisibleFraction() {
        return visibleFraction;
    }
}
