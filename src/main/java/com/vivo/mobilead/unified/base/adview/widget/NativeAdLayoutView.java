package com.vivo.mobilead.unified.base.adview.widget;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.ad.model.AdSize;
import com.vivo.ad.model.SlideAction;
import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewCache;
import com.vivo.mobilead.model.ClickEventInfo;
import com.vivo.mobilead.model.constant.ClickType;
import com.vivo.mobilead.unified.base.callback.ClickListener;

/** A mask over a target: touches in the slide box pass through; with click2 1 others click it. */
public class NativeAdLayoutView extends ViewBase {

    private ViewBase targetView;
    private int targetClickArea;
    private int slideAngle;
    private SlideAction slideAction;
    private AdSize slideSize;
    private int click2;
    private ClickListener clickListener;

    public NativeAdLayoutView(VafContext context, ViewCache viewCache) {
        super(context, viewCache, new View(context.getContext()));
        mNativeView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    return slideSize == null || e.getX() < slideSize.getX() || e.getY() < slideSize.getY()
                            || e.getX() > slideSize.getX() + slideSize.getWidth()
                            || e.getY() > slideSize.getY() + slideSize.getHeight();
                }
                if (e.getAction() == MotionEvent.ACTION_UP && click2 == 1 && clickListener != null) {
                    View target = targetView != null ? targetView.getNativeView() : v;
                    clickListener.onClick(target, new ClickEventInfo().setRawX((int) e.getRawX())
                            .setRawY((int) e.getRawY()).setX((int) e.getX()).setY((int) e.getY())
                            .setClicked(true).setTriggerWay(1).setClickArea("" + targetClickArea)
                            .setActionType(slideAction.getActionType()).setClickType(ClickType.CLICK).setView(target));
                }
                return true;
            }
        });
    }

    public static class Builder {
        public ViewBase build(VafContext context, ViewCache viewCache) {
            return new NativeAdLayoutView(context, viewCache);
        }
    }

    public void setTargetView(ViewBase targetView) {
        this.targetView = targetView;
    }

    public void setTargetClickArea(int targetClickArea) {
        this.targetClickArea = targetClickArea;
    }

    public void setSlideAngle(int slideAngle) {
        this.slideAngle = slideAngle;
    }

    public void setSlideAction(SlideAction slideAction) {
        this.slideAction = slideAction;
    }

    public void setSlideSize(AdSize slideSize) {
        this.slideSize = slideSize;
    }

    public void setClick2(int click2) {
        this.click2 = click2;
    }

    public void setMaskDrawable(Drawable drawable) {
        mNativeView.setBackground(drawable);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
