package com.vivo.mobilead.util;

/** Hit tests for touches. */
public class TouchGeometry {

    /** Whether (x, y) lies in the circle; its edge counts as inside. */
    public static boolean isInCircle(float x, float y, float centerX, float centerY, float radius) {
        float dx = x - centerX;
        float dy = y - centerY;
        return dx * dx + dy * dy <= radius * radius;
    }
}
