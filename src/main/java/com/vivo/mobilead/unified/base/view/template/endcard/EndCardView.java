package com.vivo.mobilead.unified.base.view.template.endcard;

import android.content.Context;
import android.widget.FrameLayout;

/** The end card page, shown over everything in the top layer of an ad container. */
public class EndCardView extends FrameLayout {

    public EndCardView(Context context) {
        super(context);
    }
}
