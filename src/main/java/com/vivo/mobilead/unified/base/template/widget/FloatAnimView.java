/*
 * Makes an AnimNativeView usable as a template ViewBase, so the template can start and stop its
 * animation. getNativeView narrows mNativeView to the AnimNativeView passed to the constructor.
 * bind only stores the ad, slide view and slide action in protected fields, where subclasses read
 * them.
 */
package com.vivo.mobilead.unified.base.template.widget;

import com.vivo.ad.model.AdInfo;
import com.vivo.ad.model.SlideAction;
import com.vivo.ad.view.AnimNativeView;
import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewCache;

/** The template's floating element ("floatAnim"), drawn by an AnimNativeView. */
public class FloatAnimView extends ViewBase {

    protected AdInfo adInfo;
    protected ViewBase slideView;
    protected SlideAction action;

    public FloatAnimView(VafContext context, ViewCache viewCache) {
        super(context, viewCache, new AnimNativeView(context.getContext()));
    }

    @Override
    public AnimNativeView getNativeView() {
        return (AnimNativeView) mNativeView;
    }

    public void startAnimation() {
        getNativeView().startAnim();
    }

    public void stopAnimation() {
        getNativeView().stopAnim();
    }

    public void bind(AdInfo adInfo, ViewBase slideView, SlideAction action) {
        this.adInfo = adInfo;
        this.slideView = slideView;
        this.action = action;
    }
}
