package com.vivo.mobilead.player;

/** Told of a video's playback: prepared, start, progress, pause, resume and completion. */
public interface VideoPlayCallback {

    void onVideoPrepared();

    void onVideoStart();

    void onVideoPause();

    void onVideoResume();

    void onVideoProgress(int progressMillis, int duration);

    void onVideoCompletion();
}
