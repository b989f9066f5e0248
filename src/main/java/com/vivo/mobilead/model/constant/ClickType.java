package com.vivo.mobilead.model.constant;

/** The kind of a click event ({@code ActionInfo.clickType}). */
public interface ClickType {

    int CLICK = 1;
    int SLIDE = 2;
}
