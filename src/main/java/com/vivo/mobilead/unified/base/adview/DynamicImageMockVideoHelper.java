/*
 * Simulates video playback on a MockVideoView by counting progress once a second and reporting it
 * through a VideoPlayCallback, with no media decoding involved. setAdInfo reads the duration from
 * the ad material and calls start; start, pause and resume each post a SafeRunnable to the main
 * thread that checks and updates playState and starts or stops a single-thread scheduler. Each
 * scheduler tick posts work back to the main handler, which reports and advances progressMillis
 * until it equals durationMillis, and then onComplete reports completion and reset stops the timer
 * and marks the player released. Losing window focus pauses playback, and regaining focus resumes
 * it only if it was playing when focus was lost. playState, progressMillis, durationMillis and the
 * scheduler reference are volatile because the scheduler thread and the main thread both touch
 * them.
 */
package com.vivo.mobilead.unified.base.adview;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.ad.model.AdInfo;
import com.vivo.ad.model.AdMaterial;
import com.vivo.mobilead.player.PlayerReportData;
import com.vivo.mobilead.player.VideoPlayCallback;
import com.vivo.mobilead.unified.base.adview.widget.MockVideoView;
import com.vivo.mobilead.unified.base.listener.ViewStatusListener;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class DynamicImageMockVideoHelper implements ViewStatusListener {

    private static String TAG = "DynamicImageMockVideoHelper";
    private VideoPlayCallback playCallback;
    private MockVideoView view;
    private long playedTime;
    /**
     * Non-null only while the progress timer runs, which lets startProgressTimer avoid creating a
     * second executor.
     */
    private volatile ScheduledExecutorService scheduler;
    /**
     * Elapsed playback in milliseconds; it is advanced by 1000 on the main thread and compared
     * with durationMillis on the scheduler thread.
     */
    private volatile int progressMillis;
    // 1 初始，4 播放中，5 暂停，6 恢复播放，10 播放完成，11 已释放
    private volatile int playState = 1;
    private AdInfo adInfo;
    private PlayerReportData reportData;
    /**
     * Length in milliseconds, taken from the material's duration in seconds; completion needs
     * progressMillis to equal it exactly.
     */
    private volatile int durationMillis;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Raised in setAdInfo so that it is never below durationMillis.
     */
    private int maxProgressMillis;
    /**
     * Starts true, and is then set at each focus loss, so regaining focus resumes only playback
     * that the focus loss interrupted.
     */
    private boolean resumeOnFocus = true;
    /**
     * Seconds cached by getDurationMillis, 15 until a material supplies a value.
     */
    private int durationSeconds = 15;
    /**
     * Y of the last ACTION_DOWN, measured against ACTION_UP to find the vertical drag.
     */
    private float touchDownY;

    /**
     * Registers this object as the view's ViewStatusListener, the interface that
     * onWindowFocusChanged implements.
     */
    public DynamicImageMockVideoHelper(MockVideoView view) {
        this.view = view;
        this.view.setViewStatusListener(this);
        reportData = new PlayerReportData();
    }

    private class ReleaseScreenOnSafely extends SafeRunnable {

        @Override
        public void safelyRun() {
            if (view != null) {
                view.setKeepScreenOn(false);
            }
        }
    }

    /**
     * Acts only from state 4 or 6, so repeated pauses do nothing; it keeps progressMillis, which
     * lets a later resume continue from the same point.
     */
    private class PauseSafely extends SafeRunnable {

        @Override
        public void safelyRun() {
            try {
                if (playState == 4
                        || playState == 6) {
                    if (playCallback != null) {
                        playCallback.onVideoPause();
                    }
                    playState = 5;
                    if (view != null) {
                        view.setKeepScreenOn(false);
                    }
                    stopProgressTimer();
                }
            } catch (Exception e) {
                VADLog.e("SafeRunnable", "" + e.getMessage());
            }
        }
    }

    /**
     * Only state 5 counts, so after reset, which leaves state 11, resume has no effect and only
     * start can play again.
     */
    private class ResumeSafely extends SafeRunnable {

        @Override
        public void safelyRun() {
            try {
                //暂停状态才能恢复
                if (playState == 5) {
                    if (playCallback != null) {
                        playCallback.onVideoResume();
                    }
                    playState = 6;
                    if (view != null) {
                        view.setKeepScreenOn(true);
                    }
                    startProgressTimer();
                }
            } catch (Exception e) {
                VADLog.e("SafeRunnable", "" + e.getMessage());
            }
        }
    }

    public void resume() {
        mainHandler.post(new ResumeSafely());
    }

    public void start() {
        mainHandler.post(new StartSafely());
    }

    /**
     * Unlike resume, it ignores the current state; startProgressTimer returns at once if setAdInfo
     * has already started the timer.
     */
    private class StartSafely extends SafeRunnable {

        @Override
        public void safelyRun() {
            try {
                if (playCallback != null) {
                    playCallback.onVideoStart();
                }
                playState = 4;
                if (view != null) {
                    view.setKeepScreenOn(true);
                }
                startProgressTimer();
            } catch (Exception e) {
                VADLog.e("SafeRunnable", "" + e.getMessage());
            }
        }
    }

    /**
     * Runs one tick immediately and then one every 1000 ms; the tick itself only reads state and
     * posts, so callbacks and changes to progressMillis happen on the main thread.
     */
    protected void startProgressTimer() {
        if (scheduler != null) {
            return;
        }
        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.scheduleAtFixedRate(new SafeRunnable() {

            @Override
            public void safelyRun() {
                if (scheduler == null || scheduler.isShutdown()) {
                    reset();
                }
                // Zero durationMillis (no material in setAdInfo) completes on the first tick; with
                // 15000, progress 0, 1000, … 14000 is reported first, and the sixteenth tick
                // completes.
                if (progressMillis == durationMillis) {
                    mainHandler.post(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            onComplete();
                            mainHandler.removeCallbacks(this);
                        }
                    });
                } else {
                    mainHandler.post(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            if (playCallback != null) {
                                // Progress is reported before it is advanced, so the first report
                                // is 0, and it advances only while a callback is set.
                                playCallback.onVideoProgress(progressMillis, getDurationMillis());
                                progressMillis += 1000;
                            }
                        }
                    });
                }
            }

        }, 0, 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * shutdownNow stops further ticks, and clearing the field lets the next startProgressTimer
     * build a new executor; any exception is ignored.
     */
    protected void stopProgressTimer() {
        try {
            if (scheduler != null) {
                scheduler.shutdownNow();
                scheduler = null;
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            if (resumeOnFocus) {
                resume();
            }
        } else {
            resumeOnFocus = isPlaying();
            pause();
        }
    }

    public void setVisible(boolean isVisible) {

    }

    /**
     * State 11 is set at once on the calling thread, while the screen flag is cleared later on the
     * main thread.
     */
    private void releaseScreenOn() {
        try {
            playState = 11;
            mainHandler.post(new ReleaseScreenOnSafely());
        } catch (Exception e) {
            VADLog.e(TAG, "" + e.getMessage());
        }
    }

    public int getPlayedTime() {
        return (int) playedTime;
    }

    public boolean isPlaying() {
        return playState == 4
                || playState == 6;
    }

    /**
     * The state passes through 10 while the callback and the player report run, and then reset
     * leaves it at 11.
     */
    public void onComplete() {
        playState = 10;
        if (playCallback != null) {
            playCallback.onVideoCompletion();
        }
        reportData.status = 1;
        ReportUtil.reportPlayerBehavior(reportData.adItem, reportData.sourceAppend, reportData.playerType,
                reportData.videoUrl, 1, reportData.playDuration, reportData.videoDuration, reportData.reason,
                null, reportData.extra);
        reset();
    }

    public void pause() {
        mainHandler.post(new PauseSafely());
    }

    /**
     * Clears progress and stops the timer without notifying the callback.
     */
    public void reset() {
        playedTime = 0;
        progressMillis = 0;
        stopProgressTimer();
        releaseScreenOn();
    }

    /**
     * With material present, its duration is cached. Either way the cached seconds are returned in
     * milliseconds (15 becomes 15000).
     */
    public int getDurationMillis() {
        if (adInfo != null && adInfo.getMaterial() != null) {
            durationSeconds = adInfo.getMaterial().getDuration();
            return durationSeconds * 1000;
        }
        return durationSeconds * 1000;
    }

    /**
     * Null info is ignored; durations are refreshed only when material exists, so without material
     * the previous durationMillis remains.
     */
    public void setAdInfo(AdInfo info) {
        if (info == null) {
            return;
        }

        adInfo = info;
        if (playCallback != null) {
            playCallback.onVideoPrepared();
        }
        progressMillis = 0;
        AdMaterial material = info.getMaterial();
        if (material != null) {
            durationMillis = material.getDuration() * 1000;
            maxProgressMillis = material.getMaxDuration();
            // For example, a max of 10000 with a duration of 15000 becomes 15000.
            if (maxProgressMillis < durationMillis) {
                maxProgressMillis = durationMillis; //毫秒
            }
        }
        // start() is posted, but the timer starts right away, so ticks can begin before the state
        // becomes 4; durationMillis is set above first, so the first tick can't complete at once.
        start();
        startProgressTimer();
    }

    /***
     * 设置view的触摸事件
     */
    public void setupTouchListener(final boolean enabled) {
        // When disabled, an ACTION_UP more than 5 dp above or below its ACTION_DOWN is consumed;
        // every other event returns false and reaches the view's normal handling.
        if (view != null) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    final int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN: {
                            touchDownY = event.getY();
                            return false;
                        }
                        case MotionEvent.ACTION_UP: {
                            float delta = event.getY() - touchDownY;
                            if (!enabled && Math.abs(delta)
                                    > DensityUtils.dip2px(DynamicImageMockVideoHelper.this.view.getContext(), 5.0F)) {
                                return true;
                            }
                            break;
                        }
                    }
                    return false;
                }
            });
        }
    }

    public int getProgressMillis() {
        return progressMillis;
    }

    public void setPlayCallback(VideoPlayCallback playCallback) {
        this.playCallback = playCallback;
    }
}
