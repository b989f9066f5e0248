package com.vivo.mobilead.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/** Images bundled with the SDK. */
public class DrawableUtils {

    private static final String TAG = "DrawableUtils";

    /** The image in the assets by file name, or null when it can't be read. */
    public static Drawable loadDrawable(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return Drawable.createFromStream(in, name);
        } catch (IOException e) {
            VADLog.e(TAG, "load " + name + " failed: " + e.getMessage());
            return null;
        }
    }

    /** The same asset loading, under the name the end card uses. */
    public static Drawable getAssetDrawable(Context context, String name) {
        return loadDrawable(context, name);
    }
}
