package com.vivo.mobilead.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen metrics. Sizes that the server gives for a 1080 x 1920 design at density 3 (360 x 640 dp)
 * are scaled by the modules, the screen's size in dp against the design's.
 */
public class DensityUtils {

    private static final float DESIGN_WIDTH = 1080f;
    private static final float DESIGN_HEIGHT = 1920f;
    private static final float DESIGN_DENSITY = 3f;

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The screen's scale against the design: 1 on a 360 dp wide screen at any density. */
    public static float getModules(Context context) {
        return getFloatViewXModules(context);
    }

    public static float getFloatViewXModules(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels) / metrics.density / (DESIGN_WIDTH / DESIGN_DENSITY);
    }

    public static float getFloatViewYModules(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels) / metrics.density / (DESIGN_HEIGHT / DESIGN_DENSITY);
    }

    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
