/*
 * Receives a video player's state changes: preparation, buffering percent, progress against
 * duration, errors, loading, start, pause, resume and completion.
 */
package com.vivo.mobilead.video;

/** Video player state callbacks. */
public interface VideoStateListener {

    void onVideoPrepared();

    void onVideoBuffering(int percent);

    void onVideoProgress(long current, long duration);

    void onVideoError(int playtype, int duration, String url);

    void onVideoLoading();

    void onVideoStart();

    void onVideoPause();

    void onVideoCompletion();

    void onVideoResume();
}
