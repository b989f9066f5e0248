/*
 * Holds one NativeImage with the anim art from the assets, and fades the whole native view's alpha
 * from 0 to 1 with a single ValueAnimator. That animator's start and end are passed to the
 * AnimListener. loadAnim schedules the play Runnable on the native view after the show delay.
 * start, the state setters, pause and resume all act on the same animator. destroy drops any
 * pending play and the listener, then cancels.
 */
package com.vivo.mobilead.unified.base.widget.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import com.vivo.ad.model.AdInfo;
import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.Layout;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewCache;
import com.vivo.advv.vaf.virtualview.view.image.NativeImage;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.unified.base.endcard.AnimListener;
import com.vivo.mobilead.util.DrawableUtils;

/**
 * The end card's anim layer: it shows the ad's anim art and, once loaded, plays the ad's animation
 * (a fade in of the layer, repeated mode times) after the show delay, for the given duration (ms),
 * and tells its listener when that starts and ends. States: 0 idle, 1 playing, 2 ended.
 */
public class AnimLayout extends Layout {

    /** The ad's anim art: a placeholder image in the assets. */
    private static final String ANIM_ART = "vivo_module_biz_ui_anim.png";

    /**
     * Mode becomes the repeat count, and ValueAnimator plays repeatCount + 1 times. So mode 0
     * plays once, and mode 2 with a 500 ms duration plays three rounds, ending after 1500 ms.
     */
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private final boolean autoPlay;
    private AnimListener animListener;
    private boolean showAnim;
    private boolean animEnabled = true;

    /**
     * One Runnable instance lets removeCallbacks find and drop a play that is still waiting.
     */
    private final Runnable play = new Runnable() {
        @Override
        public void run() {
            start();
        }
    };

    AnimLayout(VafContext context, ViewCache viewCache, int mode, boolean autoPlay) {
        super(context, viewCache);
        this.autoPlay = autoPlay;
        NativeImage art = new NativeImage(context, viewCache);
        art.setImageDrawable(DrawableUtils.getAssetDrawable(context.getContext(), ANIM_ART), false);
        addView(art);
        animator.setRepeatCount(mode);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Alpha goes on the layer's whole native view, so the art fades in with it.
                mNativeView.setAlpha((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (animListener != null) animListener.onAnimStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Android also calls this after cancel, so disabling the anim or setting state 0
                // reports an end as well.
                if (animListener != null) animListener.onAnimEnd();
            }
        });
    }

    public static class Builder {

        private int mode;
        private boolean autoPlay;

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        /** Play on load even when the layer is not asked to show its anim. */
        public Builder setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
            return this;
        }

        public ViewBase build(VafContext context, ViewCache viewCache) {
            return new AnimLayout(context, viewCache, mode, autoPlay);
        }
    }

    public void setShowAnim(boolean showAnim) {
        this.showAnim = showAnim;
    }

    public void setAnimListener(AnimListener animListener) {
        this.animListener = animListener;
    }

    public void loadAnim(AdInfo adInfo, String posId, BackUrlInfo backUrlInfo, int showDelay, int animDuration) {
        // Nothing is scheduled unless there is an ad and either setShowAnim(true) was called
        // before this or the builder set auto play.
        if (adInfo == null || !(showAnim || autoPlay)) return;
        animator.setDuration(animDuration);
        // Dropping the earlier pending play means repeated loads start only once, timed from the
        // latest call.
        mNativeView.removeCallbacks(play);
        mNativeView.postDelayed(play, showDelay);
    }

    public void start() {
        // While disabled, start does nothing, for the delayed play and for setAnimState(1) alike.
        if (animEnabled) animator.start();
    }

    public void setPosition(int positionMs) {
        animator.setCurrentPlayTime(positionMs);
    }

    public void pause() {
        animator.pause();
    }

    public void resume() {
        animator.resume();
    }

    public void setPaused(boolean paused) {
        if (paused) pause();
        else resume();
    }

    public void setAnimEnabled(boolean animEnabled) {
        this.animEnabled = animEnabled;
        if (!animEnabled) animator.cancel();
    }

    public void setAnimState(int state) {
        // State 1 starts, and state 2 ends at once at the final value (alpha 1). Any other value
        // cancels, leaving alpha where it was.
        if (state == 1) start();
        else if (state == 2) animator.end();
        else animator.cancel();
    }

    public void destroy() {
        mNativeView.removeCallbacks(play);
        // The listener is cleared before cancel, so the end that cancel reports reaches no one.
        animListener = null;
        animator.cancel();
    }
}
