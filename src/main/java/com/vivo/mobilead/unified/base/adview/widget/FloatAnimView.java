package com.vivo.mobilead.unified.base.adview.widget;

import android.view.View;

import com.vivo.ad.model.AdInfo;
import com.vivo.ad.model.AdTouchInfo;
import com.vivo.ad.model.SlideAction;
import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewCache;

/** A native ad's animated element, under the names the native ad view uses. */
public class FloatAnimView extends com.vivo.mobilead.unified.base.template.widget.FloatAnimView {

    public FloatAnimView(VafContext context, ViewCache viewCache) {
        super(context, viewCache);
    }

    public void startAnim() {
        startAnimation();
    }

    public void stopAnim() {
        stopAnimation();
    }

    public void bindData(AdInfo adInfo, ViewBase view, SlideAction action) {
        bind(adInfo, view, action);
    }

    public View getAnimView() {
        return getNativeView();
    }

    public AdTouchInfo getTouchInfo() {
        return action != null ? action.getTouchInfo() : null;
    }

    /**
     * The layout params (px, as set from dp) have already reached the native view through
     * setComLayoutParams; modules are not applied to them, so nothing is left to do here.
     */
    public void onParseValueFinished(float modules) {
    }
}
