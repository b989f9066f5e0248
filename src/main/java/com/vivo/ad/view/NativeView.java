/*
 * A View that can run an endless up-and-down float animation, swallow every touch while touch is
 * disabled, and stop its attached ShakeManager when it leaves the window. The animator is built on
 * the first startAnim and reused afterwards. Before that, pause, resume and stop do nothing.
 */
package com.vivo.ad.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/** Renders an ad element: floats while animating, drops touches while disabled, stops shake off-window. */
public class NativeView extends View {

    protected ShakeManager shakeManager;
    private ObjectAnimator animator;
    private boolean touchDisabled;

    public NativeView(Context context) {
        super(context);
    }

    public void startAnim() {
        if (animator == null) {
            // The animator moves the view 12 px up and back. With REVERSE and INFINITE, each 600
            // ms pass runs 0 to -12 and then -12 to 0, repeating until cancelled.
            animator = ObjectAnimator.ofFloat(this, "translationY", 0f, -12f);
            animator.setDuration(600);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setRepeatCount(ValueAnimator.INFINITE);
        }
        animator.start();
    }

    public void stopAnim() {
        if (animator != null) {
            animator.cancel();
        }
    }

    public void pauseAnimation() {
        if (animator != null) {
            animator.pause();
        }
    }

    public void resumeAnimation() {
        if (animator != null) {
            animator.resume();
        }
    }

    public void setShakeManager(ShakeManager shakeManager) {
        this.shakeManager = shakeManager;
    }

    public void setTouchDisabled(boolean touchDisabled) {
        this.touchDisabled = touchDisabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While disabled, this returns false without calling super, so this view's touch handling
        // never runs.
        return !touchDisabled && super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The manager is stopped but not cleared. A view that is attached again keeps it, but
        // start must be called again before it listens.
        if (shakeManager != null) {
            shakeManager.stop();
        }
    }
}
