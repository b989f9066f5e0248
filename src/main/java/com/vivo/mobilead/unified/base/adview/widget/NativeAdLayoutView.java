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

/**
 * A mask over a related target. A touch that starts in the slide box passes through to the views
 * below; a tap (up within 24 px of its down) elsewhere is a click on the target when click2 is 1.
 */
public class NativeAdLayoutView extends ViewBase {

    private ViewBase targetView;
    private int targetClickArea;
    private int slideAngle;
    private SlideAction slideAction;
    private AdSize slideSize;
    private int click2;
    private ClickListener clickListener;
    private float downRawX;
    private float downRawY;

    public NativeAdLayoutView(VafContext context, ViewCache viewCache) {
        super(context, viewCache, new View(context.getContext()));
        mNativeView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return handleTouch(v, event);
            }
        });
    }

    public static class Builder {
        public ViewBase build(VafContext context, ViewCache viewCache) {
            return new NativeAdLayoutView(context, viewCache);
        }
    }

    private boolean handleTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downRawX = event.getRawX();
            downRawY = event.getRawY();
            return !(slideSize != null && event.getX() >= slideSize.getX() && event.getY() >= slideSize.getY()
                    && event.getX() <= slideSize.getX() + slideSize.getWidth()
                    && event.getY() <= slideSize.getY() + slideSize.getHeight());
        }
        if (event.getAction() == MotionEvent.ACTION_UP && click2 == 1 && clickListener != null
                && Math.hypot(event.getRawX() - downRawX, event.getRawY() - downRawY) <= 24) {
            View target = targetView != null ? targetView.getNativeView() : v;
            clickListener.onClick(target, new ClickEventInfo().setRawX((int) event.getRawX())
                    .setRawY((int) event.getRawY()).setX((int) event.getX()).setY((int) event.getY())
                    .setClicked(true).setTriggerWay(1).setClickArea("" + targetClickArea)
                    .setActionType(slideAction != null ? slideAction.getActionType() : 0)
                    .setClickType(ClickType.CLICK).setView(target));
        }
        return true;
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
