/*
 * Stand-in for the outside template renderer's image view, backed by an Android ImageView.
 */
package com.vivo.advv.vaf.virtualview.view.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.ViewCache;

public class NativeImage extends ImageBase {

    public NativeImage(VafContext context, ViewCache viewCache) {
        super(context, viewCache, new ImageView(context.getContext()));
    }

    public void setImageDrawable(Drawable drawable, boolean refresh) {
        ((ImageView) mNativeView).setImageDrawable(drawable);
        if (refresh) {
            mNativeView.invalidate();
        }
    }

    public void setBitmap(Bitmap bitmap) {
        ((ImageView) mNativeView).setImageBitmap(bitmap);
    }
}
