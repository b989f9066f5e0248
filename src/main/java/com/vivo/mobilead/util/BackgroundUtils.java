package com.vivo.mobilead.util;

/** Background colours. */
public class BackgroundUtils {

    /** The ARGB colour with its alpha replaced by the given 0-255 value. */
    public static int applyAlpha(int color, int alpha) {
        return (color & 0x00FFFFFF) | (alpha << 24);
    }
}
