package com.vivo.mobilead.unified.base.listener.slide;

import android.view.View;

import com.vivo.mobilead.model.ClickEventInfo;

/** Told of a slide or shake on a native ad element. */
public interface SlideListener {

    void onSlide(View view, ClickEventInfo info);
}
