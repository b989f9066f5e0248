/* Stand-in for the outside template renderer's image base: the template's image source. */
package com.vivo.advv.vaf.virtualview.view.image;

import android.view.View;

import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewCache;

public class ImageBase extends ViewBase {

    protected String mSrc;

    public ImageBase(VafContext context, ViewCache viewCache, View nativeView) {
        super(context, viewCache, nativeView);
    }

    public String getSrc() {
        return mSrc;
    }
}
