package com.vivo.mobilead.unified.base.view.listener;

import android.view.View;

import com.vivo.mobilead.model.AbsAdClick;

/** Told of a slide or shake on a float-layer ad. */
public interface SlideListener {

    void onSlide(View view, AbsAdClick click);
}
