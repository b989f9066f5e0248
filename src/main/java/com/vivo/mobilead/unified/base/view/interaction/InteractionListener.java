package com.vivo.mobilead.unified.base.view.interaction;

import android.view.View;

import com.vivo.mobilead.model.InteractionData;

/** Callbacks for the user's shake and slide interactions with an ad. */
public interface InteractionListener {

    void onShake(InteractionData shakeDataBean);

    void onSlide(View view, InteractionData slideDataBean);
}
