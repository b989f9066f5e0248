/*
 * Stand-in for the outside template renderer's layout: a virtual view with children, whose native
 * view is an Android ViewGroup holding the children's native views.
 */
package com.vivo.advv.vaf.virtualview.core;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vivo.advv.vaf.framework.VafContext;

import java.util.ArrayList;
import java.util.List;

public class Layout extends ViewBase {

    protected final List<ViewBase> mSubViews = new ArrayList<>();

    public Layout(VafContext context, ViewCache viewCache) {
        super(context, viewCache, null);
        // Like the renderer, it lays its children out by their params as they stand when it measures.
        mNativeView = new FrameLayout(context.getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                for (ViewBase view : mSubViews) {
                    view.applyComLayoutParams();
                }
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        };
    }

    /** Width, height and top margin in px; -1 fills the parent. */
    public static class Params {
        public int mLayoutWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        public int mLayoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        public int mLayoutMarginTop;
    }

    public Params generateParams(ViewFactory factory) {
        return new Params();
    }

    public void addView(ViewBase view) {
        mSubViews.add(view);
        view.mParent = this;
        if (view.getNativeView() != null) {
            ((ViewGroup) mNativeView).addView(view.getNativeView(), new FrameLayout.LayoutParams(0, 0));
            view.applyComLayoutParams();
        }
    }

    @Override
    public ViewBase findViewBaseByName(String name) {
        ViewBase found = super.findViewBaseByName(name);
        for (int i = 0; found == null && i < mSubViews.size(); i++) {
            found = mSubViews.get(i).findViewBaseByName(name);
        }
        return found;
    }
}
