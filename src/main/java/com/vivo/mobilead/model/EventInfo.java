/*
 * Base of the chained event builders: each setter stores one value and returns this cast to T, so
 * calls made on a subclass keep the subclass type. The raw point fills ActionInfo's up point,
 * while x and y are kept in this class.
 */
package com.vivo.mobilead.model;

import android.view.View;

/** What click and slide events share (raw up point in upX/upY); setters chain on T. */
@SuppressWarnings("unchecked")
public abstract class EventInfo<T extends EventInfo<T>> extends ActionInfo {

    public int x;
    public int y;
    public View view;

    public T setRawX(int rawX) {
        upX = rawX;
        return (T) this;
    }

    public T setRawY(int rawY) {
        upY = rawY;
        return (T) this;
    }

    public T setX(int x) {
        this.x = x;
        return (T) this;
    }

    public T setY(int y) {
        this.y = y;
        return (T) this;
    }

    public T setClickArea(String clickArea) {
        this.clickArea = clickArea;
        return (T) this;
    }

    public T setClickType(int clickType) {
        this.clickType = clickType;
        return (T) this;
    }

    public T setView(View view) {
        this.view = view;
        return (T) this;
    }
}
