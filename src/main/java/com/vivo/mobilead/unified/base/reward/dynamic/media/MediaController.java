/*
 * Finds the nodes named "media" and "cardText" in a template tree and keeps them only if they have
 * the expected types. Each later call does nothing when its view was not found, and isReady
 * reports whether the video was found. bindViews has to run first, and calling it again replaces
 * both references.
 */
package com.vivo.mobilead.unified.base.reward.dynamic.media;

import android.view.View;
import android.widget.VideoView;

import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.view.text.NativeText;

/** Drives the card's video ("media", a VideoView) and its text ("cardText") in a template tree. */
public class MediaController {

    private VideoView videoView;
    private NativeText textView;

    public void bindViews(ViewBase root) {
        ViewBase media = root.findViewBaseByName("media");
        View view = media != null ? media.getNativeView() : null;
        // A media node whose native view is not a VideoView is treated as missing.
        videoView = view instanceof VideoView ? (VideoView) view : null;
        ViewBase text = root.findViewBaseByName("cardText");
        textView = text instanceof NativeText ? (NativeText) text : null;
    }

    public void pause() {
        if (videoView != null) videoView.pause();
    }

    public void resume() {
        if (videoView != null) videoView.start();
    }

    public boolean isReady() {
        return videoView != null;
    }

    public void setText(String text) {
        if (textView != null) textView.setText(text);
    }
}
