package com.vivo.mobilead.unified.base.endcard;

/** Told when the end card's anim layout starts and ends its animation. */
public interface AnimListener {

    void onAnimStart();

    void onAnimEnd();
}
