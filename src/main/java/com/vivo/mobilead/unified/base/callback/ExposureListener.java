package com.vivo.mobilead.unified.base.callback;

/** Told once when an ad view is first seen on screen. */
public interface ExposureListener {

    void onExposure();
}
