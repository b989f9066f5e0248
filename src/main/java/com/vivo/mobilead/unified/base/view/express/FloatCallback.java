package com.vivo.mobilead.unified.base.view.express;

import android.view.View;

/** Told of a long press, its release, and the release of the float layer. */
public interface FloatCallback {

    void onLongPress(View view);

    void onPressUp(View view);

    void onRelease();
}
