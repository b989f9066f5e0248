/*
 * Shows one of four fixed texts. Mode 4 picks the short pair and any other mode the long pair; an
 * ad with app info picks the download text. Both setters refresh, so setMode and setAdInfo may be
 * called in either order.
 */
package com.vivo.mobilead.unified.base.widget.view;

import android.widget.TextView;

import com.vivo.ad.model.AdInfo;
import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewCache;

/** An ad button ("ad_btnN") whose text follows its mode (3 end card, 4 landing page) and the ad (app or web). */
public class AdButton extends ViewBase {

    private int mode;
    private AdInfo adInfo;

    public AdButton(VafContext context, ViewCache viewCache) {
        super(context, viewCache, new TextView(context.getContext()));
    }

    public void setMode(int mode) {
        this.mode = mode;
        refresh();
    }

    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
        refresh();
    }

    private void refresh() {
        // Before setAdInfo runs, app is false and the web text shows.
        boolean app = adInfo != null && adInfo.getAppInfo() != null;
        String text = mode == 4 ? (app ? "Download" : "Visit") : (app ? "Download now" : "View details");
        ((TextView) mNativeView).setText(text);
    }
}
