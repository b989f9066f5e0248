package com.vivo.mobilead.unified.base.listener;

/** Told when a view's window gains or loses focus. */
public interface ViewStatusListener {

    void onWindowFocusChanged(boolean hasFocus);
}
