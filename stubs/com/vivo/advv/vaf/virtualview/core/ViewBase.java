/*
 * Stand-in for the outside template renderer's virtual view: a node that holds a native Android
 * View, a name, layout params, a background colour, a click area and its parent. Visibility is the
 * renderer's own: 0 invisible, 1 visible, 2 gone. Trees are built in code, no template parsing.
 */
package com.vivo.advv.vaf.virtualview.core;

import android.view.View;
import android.view.ViewGroup;

import com.vivo.advv.vaf.framework.VafContext;

public class ViewBase {

    protected final VafContext mContext;
    protected final ViewCache mViewCache;
    protected View mNativeView;
    protected String mName;
    protected Layout mParent;
    protected Layout.Params mParams = new Layout.Params();
    protected int mBackground;
    protected int mClickArea;
    protected int mVisibility = 1;

    public ViewBase(VafContext context, ViewCache viewCache, View nativeView) {
        mContext = context;
        mViewCache = viewCache;
        mNativeView = nativeView;
    }

    public View getNativeView() {
        return mNativeView;
    }

    public void setName(String name) {
        mName = name;
    }

    /** This node, or null; a Layout also searches its children. */
    public ViewBase findViewBaseByName(String name) {
        return name != null && name.equals(mName) ? this : null;
    }

    public ViewCache getViewCache() {
        return mViewCache;
    }

    public Layout getParent() {
        return mParent;
    }

    public Layout.Params getComLayoutParams() {
        return mParams;
    }

    public void setComLayoutParams(Layout.Params params) {
        mParams = params;
        applyComLayoutParams();
        if (mNativeView != null) {
            mNativeView.requestLayout();
        }
    }

    /** Puts the width, height and top margin (px) on the native view, once it is in a parent. */
    void applyComLayoutParams() {
        ViewGroup.LayoutParams lp = mNativeView != null ? mNativeView.getLayoutParams() : null;
        if (lp != null) {
            lp.width = mParams.mLayoutWidth;
            lp.height = mParams.mLayoutHeight;
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) lp).topMargin = mParams.mLayoutMarginTop;
            }
        }
    }

    public int getBackground() {
        return mBackground;
    }

    /** An ARGB colour, drawn behind the native view. */
    public void setBackground(int color) {
        mBackground = color;
        if (mNativeView != null) {
            mNativeView.setBackgroundColor(color);
        }
    }

    public int getClickArea() {
        return mClickArea;
    }

    public void setClickArea(int clickArea) {
        mClickArea = clickArea;
    }

    public int getVisibility() {
        return mVisibility;
    }

    public void setVisibility(int visibility) {
        mVisibility = visibility;
        if (mNativeView != null) {
            mNativeView.setVisibility(visibility == 1 ? View.VISIBLE : visibility == 2 ? View.GONE : View.INVISIBLE);
        }
    }

    public int getComPaddingTop() {
        return mNativeView != null ? mNativeView.getPaddingTop() : 0;
    }

    public int getComMeasuredHeight() {
        return mNativeView != null ? mNativeView.getMeasuredHeight() : 0;
    }
}
