/* Stand-in for the outside template renderer's text view (a TextView). */
package com.vivo.advv.vaf.virtualview.view.text;

import android.widget.TextView;

import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewCache;

public class NativeText extends ViewBase {

    public NativeText(VafContext context, ViewCache viewCache) {
        super(context, viewCache, new TextView(context.getContext()));
    }

    public void setText(String text) {
        ((TextView) mNativeView).setText(text);
    }
}
