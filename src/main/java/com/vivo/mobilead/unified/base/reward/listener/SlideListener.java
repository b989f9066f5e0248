package com.vivo.mobilead.unified.base.reward.listener;

/** Told of a slide on the end card; the float layer's slide listener under the end card's name. */
public interface SlideListener extends com.vivo.mobilead.unified.base.view.listener.SlideListener {
}
