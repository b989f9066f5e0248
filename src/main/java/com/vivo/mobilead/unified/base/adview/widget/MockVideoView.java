package com.vivo.mobilead.unified.base.adview.widget;

import android.content.Context;
import android.widget.ImageView;

import com.vivo.mobilead.unified.base.listener.ViewStatusListener;

/** A still image shown as a video; it tells its listener when its window gains or loses focus. */
public class MockVideoView extends ImageView {

    private ViewStatusListener viewStatusListener;

    public MockVideoView(Context context) {
        super(context);
    }

    public void setViewStatusListener(ViewStatusListener viewStatusListener) {
        this.viewStatusListener = viewStatusListener;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (viewStatusListener != null) {
            viewStatusListener.onWindowFocusChanged(hasWindowFocus);
        }
    }
}
