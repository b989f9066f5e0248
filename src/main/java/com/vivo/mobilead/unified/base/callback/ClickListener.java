package com.vivo.mobilead.unified.base.callback;

import android.view.View;

import com.vivo.mobilead.model.ActionInfo;

/** Told of a click on an ad view, with where and how it was made. */
public interface ClickListener {

    void onClick(View view, ActionInfo clickInfo);
}
