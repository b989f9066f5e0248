/*
 * Hosts ad views in an activity's content area using two full-size child layers, one for an
 * EndCardView and one for a SmallCardView. Each add or remove call recomputes both layers'
 * visibility from their child counts, so an empty layer is GONE. removeIfEmpty detaches the whole
 * container once neither layer holds a view. findContainer looks up an instance already attached
 * to an activity and never creates one. The four getters expose touch coordinates held by the
 * TouchFrameLayout superclass.
 */
package com.vivo.mobilead.nativead;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.vivo.mobilead.unified.base.view.template.endcard.EndCardView;
import com.vivo.mobilead.util.ActivityUtils;
import com.vivo.mobilead.widget.TouchFrameLayout;

public class AdContainerLayout extends TouchFrameLayout {
    private TouchFrameLayout topContainer;
    private TouchFrameLayout bottomContainer;

    public AdContainerLayout(Context context) {
        this(context, null);
    }

    public AdContainerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayers(context);
    }

    /**
     * Order matters here: FrameLayout draws later children above earlier ones. bottomContainer is
     * added second, so it sits above topContainer in both drawing and touch order.
     */
    private void initLayers(Context context) {
        topContainer = new TouchFrameLayout(context);
        addView(topContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        bottomContainer = new TouchFrameLayout(context);
        addView(bottomContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void addTopView(EndCardView view) {
        if (view != null) {
            topContainer.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        // This runs even when view is null, so a null argument still resyncs layer visibility.
        updateVisibility();
    }

    public void addBottomView(SmallCardView view) {
        if (view != null) {
            // Cards get WRAP_CONTENT height, while end cards fill their whole layer.
            bottomContainer.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        updateVisibility();
    }

    public void removeTopView(EndCardView view) {
        if (view != null) {
            topContainer.removeView(view);
        }
        updateVisibility();
    }

    public void removeBottomView(SmallCardView view) {
        if (view != null) {
            bottomContainer.removeView(view);
        }
        updateVisibility();
    }

    /**
     * Visibility is derived only from the current child counts, so it stays correct whatever
     * sequence of adds and removes came before.
     */
    private void updateVisibility() {
        topContainer.setVisibility(hasTopChild() ? VISIBLE : GONE);
        bottomContainer.setVisibility(hasBottomChild() ? VISIBLE : GONE);
    }

    public boolean hasTopChild() {
        return topContainer.getChildCount() != 0;
    }

    public boolean hasBottomChild() {
        return bottomContainer.getChildCount() != 0;
    }

    /**
     * Does nothing while either layer holds a view, or when the parent is not a ViewGroup.
     */
    public void removeIfEmpty() {
        if (!hasTopChild() && !hasBottomChild() && getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /**
     * Returns the first AdContainerLayout among the direct children of android.R.id.content;
     * deeper levels are not searched. Returns null when the activity is not alive, has no window,
     * decor view or content view, or holds no such child.
     */
    public static AdContainerLayout findContainer(Activity activity) {
        if (ActivityUtils.isAlive(activity)) {
            Window window = activity.getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                if (decorView != null) {
                    ViewGroup contentVG = decorView.findViewById(android.R.id.content);
                    if (contentVG != null) {
                        for (int i = 0; i < contentVG.getChildCount(); i++) {
                            View v = contentVG.getChildAt(i);
                            if (v instanceof AdContainerLayout) {
                                return (AdContainerLayout) v;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * The value comes from the TouchFrameLayout superclass; this class only exposes it, as do the
     * three getters below.
     */
    public int getClickUpX() {
        return clickUpX;
    }

    public int getClickUpY() {
        return clickUpY;
    }

    public int getRawX() {
        return rawX;
    }

    public int getRawY() {
        return rawY;
    }
}
