/*
 * Stand-in for the outside template renderer's (virtual view) layout protocol: a real Android View
 * that takes part in a template's layout implements it. Only the members that the SDK calls.
 */
package com.vivo.advv.vaf.virtualview.core;

public interface IView {

    void measureComponent(int widthMeasureSpec, int heightMeasureSpec);

    void comLayout(int l, int t, int r, int b);

    void onComMeasure(int widthMeasureSpec, int heightMeasureSpec);

    void onComLayout(boolean changed, int l, int t, int r, int b);

    int getComMeasuredWidth();

    int getComMeasuredHeight();
}
