/*
 * Records where and when the last touch went down and came up, from dispatchTouchEvent and before
 * normal dispatch, so subclasses can read the last tap even when a child consumes it. Until a
 * gesture arrives, the coordinates hold -999 and the times hold 0.
 */
package com.vivo.mobilead.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/** A FrameLayout that records its last touch: where and when it went down and came up. */
public class TouchFrameLayout extends FrameLayout {

    /**
     * -999 means no touch has been recorded yet. These are view-local coordinates, truncated to
     * int.
     */
    protected int clickDownX = -999;
    protected int clickDownY = -999;
    protected int clickUpX = -999;
    protected int clickUpY = -999;
    /** The last release point on screen. */
    protected int rawX = -999;
    protected int rawY = -999;
    protected long pressTime;
    protected long releaseTime;

    public TouchFrameLayout(Context context) {
        this(context, null, 0);
    }

    public TouchFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            clickDownX = (int) ev.getX();
            clickDownY = (int) ev.getY();
            pressTime = System.currentTimeMillis();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            clickUpX = (int) ev.getX();
            clickUpY = (int) ev.getY();
            rawX = (int) ev.getRawX();
            rawY = (int) ev.getRawY();
            releaseTime = System.currentTimeMillis();
        }
        // The fields are written before super runs, so a child that consumes the event cannot hide
        // it. The dispatch result is returned unchanged.
        return super.dispatchTouchEvent(ev);
    }
}
