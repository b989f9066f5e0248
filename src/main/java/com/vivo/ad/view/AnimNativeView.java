package com.vivo.ad.view;

import android.content.Context;

/** The view that renders a float layer's animation; its shake can be turned off. */
public class AnimNativeView extends NativeView {

    public AnimNativeView(Context context) {
        super(context);
    }

    public void disableShake() {
        if (shakeManager != null) {
            shakeManager.stop();
        }
        shakeManager = null;
    }
}
