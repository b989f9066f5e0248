package com.vivo.mobilead.unified.base.widget.view;

import android.view.View;

import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.ViewCache;
import com.vivo.mobilead.unified.base.widget.container.AdContainer;

/**
 * The end card's anim ("anim"): the native ad element's float animation, started after a delay.
 * Played once, it stops after one round of ROUND_MS and its AdContainer hears of the end.
 */
public class FloatAnimView extends com.vivo.mobilead.unified.base.adview.widget.FloatAnimView {

    static final long ROUND_MS = 1200;

    private AdContainer adContainer;

    private final Runnable start = new Runnable() {
        @Override
        public void run() {
            startAnimation();
        }
    };

    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            stopAnimation();
            if (adContainer != null) adContainer.onAnimEnd();
        }
    };

    public FloatAnimView(VafContext context, ViewCache viewCache) {
        super(context, viewCache);
    }

    public void setAdContainer(AdContainer adContainer) {
        this.adContainer = adContainer;
    }

    public void play(int delayMs, boolean once) {
        View view = getNativeView();
        view.removeCallbacks(start);
        view.removeCallbacks(end);
        view.postDelayed(start, delayMs);
        if (once) view.postDelayed(end, delayMs + ROUND_MS);
    }
}
