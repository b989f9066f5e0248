package com.vivo.mobilead.unified.base.listener;

/** Told when a popup has been shown. */
public interface ShowListener {

    void onShow();
}
