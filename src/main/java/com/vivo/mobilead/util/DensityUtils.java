package com.vivo.mobilead.util;

import android.content.Context;
import android.util.DisplayMetrics;

/** Screen metrics. Sizes that the server gives for a 1080 x 1920 design are scaled by the modules. */
public class DensityUtils {

    private static final float DESIGN_WIDTH = 1080f;
    private static final float DESIGN_HEIGHT = 1920f;

    public static int dip2px(Context context, float dp) {
        return (int) (dp * getModules(context) + 0.5f);
    }

    /** The display density: pixels per dp. */
    public static float getModules(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static float getFloatViewXModules(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels) / DESIGN_WIDTH;
    }

    public static float getFloatViewYModules(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels) / DESIGN_HEIGHT;
    }

    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
