/*
 * Builds a horizontal row: a title and description stacked in a weighted column, then a seconds
 * label and a cancel label. A CountdownTimer that ticks once a second drives the seconds label.
 * The timer starts when the view is attached to a window and stops on release. The cancel label
 * only calls its listener and does not stop the timer.
 */
package com.vivo.mobilead.unified.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.mobilead.util.CountdownTimer;

/** A bar with a title, a description, the seconds left and a cancel control; counts down once attached. */
public class CountdownView extends LinearLayout {

    public interface OnCancelClickListener {
        void onCancelClick();
    }

    public interface OnCountdownFinishListener {
        void onCountdownFinish();
    }

    private final TextView countdownText;
    private final CountdownTimer timer;
    private OnCancelClickListener cancelListener;
    private OnCountdownFinishListener finishListener;

    public CountdownView(Context context, String title, String desc, int seconds) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.addView(text(context, title));
        texts.addView(text(context, desc));
        // Width 0 with weight 1 lets the text column take the room left over after the seconds and
        // cancel labels.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        countdownText = text(context, seconds + "s");
        addView(countdownText);
        TextView cancel = text(context, "取消");
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancelClick();
                }
            }
        });
        addView(cancel);
        // seconds * 1000L is computed as a long, so a large count of seconds cannot overflow int.
        timer = new CountdownTimer(seconds * 1000L, 1000, new CountdownTimer.TickListener() {
            @Override
            public void onTick(long millisLeft) {
                // The seconds are rounded up: 2001 ms left shows 3s, and 2000 ms shows 2s.
                countdownText.setText((millisLeft + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // 0s is set here because rounding up leaves the last tick showing 1s.
                countdownText.setText("0s");
                if (finishListener != null) {
                    finishListener.onCountdownFinish();
                }
            }
        });
    }

    private static TextView text(Context context, String value) {
        TextView view = new TextView(context);
        view.setText(value);
        view.setPadding(16, 8, 16, 8);
        return view;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onAttachedToWindow runs on every attach, so a view that is removed and added again calls
        // start again.
        timer.start();
    }

    public void setOnCancelClickListener(OnCancelClickListener listener) {
        cancelListener = listener;
    }

    public void setOnCountdownFinishListener(OnCountdownFinishListener listener) {
        finishListener = listener;
    }

    public void setCountdownVisible(boolean visible) {
        countdownText.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Stops the countdown. */
    public void release() {
        // Only the timer is stopped. The view stays in place, and the finish listener is not
        // called.
        timer.cancel();
    }
}
