/*
 * Binds one SlideAction template onto a FloatAnimView and turns touches on its native view into
 * click or slide events. render rejects a null or invalid action, or one whose template AdManager
 * lacks; otherwise bindView scales the action's sizes, installs the touch listener, can wire up
 * shake detection and a full-size mask layout, and sets renderState to 1 on success or 2 on any
 * exception. showContent does nothing until a render has succeeded, and showContent and
 * hideContent switch the element, the ViewBase and shaking on or off. The touch listener filters
 * by action type, the touch-disabled flag and the click limit, records points in a TouchHelper,
 * and on ACTION_UP chooses between a slide, when movement passes slideThreshold, and a click
 * inside the click area. setTouchDisabled reaches shakeManager only if render has already created
 * it.
 */
package com.vivo.mobilead.unified.base.adview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.ad.model.AdExtra;
import com.vivo.ad.model.AdInfo;
import com.vivo.ad.model.AdSize;
import com.vivo.ad.model.AdTouchInfo;
import com.vivo.ad.model.SlideAction;
import com.vivo.ad.view.NativeView;
import com.vivo.ad.view.ShakeHandler;
import com.vivo.ad.view.ShakeManager;
import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.framework.ViewManager;
import com.vivo.advv.vaf.virtualview.core.Layout;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.mobilead.manager.AdManager;
import com.vivo.mobilead.model.ClickEventInfo;
import com.vivo.mobilead.model.constant.ClickType;
import com.vivo.mobilead.unified.base.adview.TouchHelper;
import com.vivo.mobilead.unified.base.adview.widget.FloatAnimView;
import com.vivo.mobilead.unified.base.adview.widget.NativeAdLayoutView;
import com.vivo.mobilead.unified.base.callback.ClickListener;
import com.vivo.mobilead.unified.base.listener.slide.SlideListener;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.TouchGeometry;
import com.vivo.mobilead.util.VADLog;

/**
 * 原生广视图控制层
 */
public class NativeAdViewHelper {

    private static final String TAG = "NativeAdViewHelper";
    /**
     * Starts at -1; the listener compares it only with 2, together with ad style 5, to let action
     * types 7 and 4 pass touches on.
     */
    private int clickType = -1;

    // 0 未渲染，1 渲染成功，2 渲染失败
    private int renderState = 0;
    private Context context;
    private AdInfo adInfo;
    /**
     * Smallest raw distance between down and up that counts as a slide: 0 for action type 9 and 24
     * for all others.
     */
    private double slideThreshold;
    private VafContext vafContext;
    private View contentView;
    private ViewManager viewManager;
    private FloatAnimView elementView;
    private ShakeManager shakeManager;
    private ClickListener clickListener;
    private SlideListener slideListener;
    private ViewBase viewBase;
    /**
     * Optional; it collects the raw points of the current gesture and computes slide offsets, so
     * every use checks for null.
     */
    private TouchHelper touchTracker;
    /**
     * Mask created by bindView; while it exists and is not visible, showContent keeps the ViewBase
     * hidden.
     */
    private NativeAdLayoutView layoutView;
    private ShakeHandler shakeHandler;
    private boolean touchDisabled;

    public NativeAdViewHelper(Context context, AdInfo adInfo, FloatAnimView elementView, ViewBase viewBase) {
        this.context = context;
        this.adInfo = adInfo;
        this.elementView = elementView;
        this.viewBase = viewBase;
    }

    /**
     * A ViewBase is shown when there is no mask or the mask is visible (1), and hidden otherwise.
     */
    public void showContent() {
        if (renderState != 1) {
            return;
        }

        // ViewBase 的可见性：1 可见，0 不可见
        if (elementView != null) {
            elementView.setVisibility(1);
            elementView.startAnim();
        }

        if (viewBase != null) {
            if (layoutView == null || layoutView.getVisibility() == 1) {
                viewBase.setVisibility(1);
            } else {
                viewBase.setVisibility(0);
            }
        }

        if (shakeManager != null) {
            shakeManager.start();
        }
    }

    public View getContentView() {
        return contentView;
    }

    public FloatAnimView getElementView() {
        return elementView;
    }

    public NativeAdLayoutView getLayoutView() {
        return layoutView;
    }

    public ShakeManager getShakeManager() {
        return shakeManager;
    }

    public TouchHelper getTouchTracker() {
        return touchTracker;
    }

    /**
     * Also called when render fails, with no check of renderState, so every field is null-checked.
     */
    public void hideContent() {
        if (elementView != null) {
            elementView.setVisibility(0);
            elementView.stopAnim();
        }

        if (viewBase != null) {
            viewBase.setVisibility(0);
        }

        if (shakeManager != null) {
            shakeManager.stop();
        }
    }

    /**
     * Has an effect only when the content view is a NativeView.
     */
    public void pauseAnimation() {
        View view = this.getContentView();
        if (view instanceof NativeView) {
            ((NativeView) view).pauseAnimation();
        }
    }

    public void resumeAnimation() {
        View view = this.getContentView();
        if (view instanceof NativeView) {
            ((NativeView) view).resumeAnimation();
        }
    }

    /**
     * modules multiplies every click-area coordinate after dp conversion; a rejected action leaves
     * renderState at 2 and hides the content without binding.
     */
    public void render(final float modules, final SlideAction action) {

        if (action == null || !action.isValid() || !AdManager.getInstance().hasTemplate(action.getTemplateId())) {
            renderState = 2;
            hideContent();
            return;
        }

        bindView(action, adInfo, modules, elementView, viewBase);
    }

    public void setVafContext(VafContext vafContext) {
        this.vafContext = vafContext;
    }

    public void setViewManager(ViewManager viewManager) {
        this.viewManager = viewManager;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setSlideListener(SlideListener slideListener) {
        this.slideListener = slideListener;
    }

    public void setTouchTracker(TouchHelper touchTracker) {
        this.touchTracker = touchTracker;
    }


    /**
     * Any exception, including a null elementView, lands in the catch, which sets renderState to 2
     * and hides the content.
     */
    private void bindView(final SlideAction action, final AdInfo adInfo,
                          final float modules, FloatAnimView elementView, ViewBase vb) {

        try {
            elementView.bindData(adInfo, vb, action);
            contentView = elementView.getAnimView();

            final AdSize size = action.getSize();
            final AdSize downSize = action.getClickSize();
            final AdSize slideSize = action.getSlideSize();
            final AdExtra extraSize = action.getExtra();
            final float scale = DensityUtils.getModules(context);

            // With type 9 any movement is a slide: a 10 px drag is a slide for type 9, but for
            // other types it is a tap.
            if (action.getActionType() == 9) {
                slideThreshold = 0;
            } else {
                slideThreshold = 24;
            }

            // Each size is scaled by the device factor from DensityUtils.getModules; the click
            // size is first adjusted with the element's X and Y touch offsets.
            if (size != null) {
                size.scale(scale);
            }
            if (downSize != null) {
                AdTouchInfo touchInfo = elementView.getTouchInfo();
                if (touchInfo != null) {
                    downSize.adjust(touchInfo.getOffsetX());
                    downSize.adjust(touchInfo.getOffsetY());
                }
                downSize.scale(scale);
            }
            if (slideSize != null) {
                slideSize.scale(scale);
            }
            if (extraSize != null) {
                extraSize.scale(scale);
            }

            View elementNativeView = this.elementView.getNativeView();
            if (elementNativeView != null) {
                // downRawX and downRawY live in the listener and keep the ACTION_DOWN position for
                // the distance check on ACTION_UP.
                elementNativeView.setOnTouchListener(new View.OnTouchListener() {

                    float downRawX;
                    float downRawY;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // A throwable during handling is logged and the event is consumed.
                        try {
                            return handleTouch(v, event);
                        } catch (Throwable t) {
                            VADLog.e(TAG, "onTouch error" + t.getMessage());
                            return true;
                        }
                    }

                    private boolean handleTouch(View v, MotionEvent event) {

                        // These action types never consume touches here, so the view's other
                        // handlers receive them; type 3 is consumed only for ad style 2.
                        if (action.getActionType() == 5
                                || action.getActionType() == 6
                                || (action.getActionType() == 3 &&
                                NativeAdViewHelper.this.adInfo.getAdStyle() != 2)
                                || action.getActionType() == 17) {
                            return false;
                        }

                        if (touchDisabled) {
                            return false;
                        }


                        if (NativeAdViewHelper.this.adInfo.getAdStyle() == 5
                                && NativeAdViewHelper.this.clickType == 2) {
                            if (action.getActionType() == 7
                                    || action.getActionType() == 4) {
                                return false;
                            }
                        }

                        // With a positive click limit, types 1 and 2 pass touches on; the tap
                        // branch below fires for them only when the limit is 0 or less.
                        if (extraSize != null && extraSize.getClickLimit() > 0) {
                            if (action.getActionType() == 1
                                    || action.getActionType() == 2
                                    || action.getActionType() == 6) {
                                return false;
                            }
                        }

                        //按下的时候记录坐标信息
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            downRawX = event.getRawX();
                            downRawY = event.getRawY();
                            if (touchTracker != null) {
                                touchTracker.reset();
                                touchTracker.addPoint(new Pair<Float, Float>(downRawX, downRawY));
                            }

                            float currentX = event.getX();
                            float currentY = event.getY();

                            // Returning false on ACTION_DOWN gives up the rest of the gesture.
                            // isInClickArea is false for non-circle actions, so for related
                            // actions and types 12, 13, 14 and 18 such a down is always given up.
                            if (!isInClickArea(action, downSize, size, currentX, currentY,
                                    modules)) {
                                if (action.isRelated()) {
                                    return false;
                                } else {
                                    if (action.getActionType() == 12
                                            || action.getActionType() == 13
                                            || action.getActionType() == 14
                                            || action.getActionType() == 18) {
                                        return false;
                                    }
                                }
                            }
                        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                            float upRawX = event.getRawX();
                            float upRawY = event.getRawY();
                            if (touchTracker != null) {
                                touchTracker.addPoint(new Pair<Float, Float>(upRawX, upRawY));
                            }
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            float upRawX = event.getRawX();
                            float upRawY = event.getRawY();
                            if (touchTracker != null) {
                                touchTracker.addPoint(new Pair<Float, Float>(upRawX, upRawY));
                            }

                            // Straight-line raw distance: a down at (100,100) and an up at
                            // (103,104) give 5, which is a slide for type 9 and a tap otherwise.
                            double distance = Math.sqrt(Math.pow(upRawX - downRawX, 2)
                                    + Math.pow(upRawY - downRawY, 2));
                            if (distance > slideThreshold) {
                                // A non-slidable action that moved beyond the threshold, or a
                                // slide that fails the checks, is consumed with no callback.
                                if (action.isSlidable()) {
                                    if (touchTracker != null) {
                                        double offset = touchTracker.calculateSlideValue(action);
                                        // distance is positive here, so the slide counts only when
                                        // TouchHelper accepts the offset and at least two points
                                        // were recorded.
                                        if (touchTracker.isSlideValid(offset)
                                                && (distance <= 0
                                                || (distance > 0 && touchTracker.getPointCount() >= 2))) {
                                            int slideType = -1;
                                            // Actions that need an upward slide set slideType to 1
                                            // only if the upward offset passes, and otherwise
                                            // swallow the gesture; other actions keep slideType at
                                            // -1.
                                            if (action.needsUpSlide(action.getActionType()) && distance > 0) {
                                                action.getUpSlideConfig();

                                                double upSlideOffset = touchTracker.calculateUpSlideValue(action);
                                                boolean isMeetUpSlide = touchTracker.isUpSlideValid(upSlideOffset);
                                                if (isMeetUpSlide) {
                                                    slideType = 1;
                                                } else {
                                                    //上划不够距离，直接无视
                                                    return true;
                                                }

                                            }

                                            if (slideListener != null) {
                                                ClickEventInfo eventInfo = new ClickEventInfo()
                                                        .setSlideType(slideType)
                                                        .setSlideValue(offset)
                                                        .setClickType(ClickType.SLIDE)
                                                        .setRawX((int) event.getRawX())
                                                        .setRawY((int) event.getRawY())
                                                        .setX((int) event.getX())
                                                        .setY((int) event.getY())
                                                        .setTriggerWay(1)
                                                        .setClickArea(NativeAdViewHelper.this.elementView != null
                                                                ? "" + NativeAdViewHelper.this.elementView.getClickArea() : "")
                                                        .setView(v);
                                                slideListener.onSlide(v, eventInfo);
                                            }
                                            return true;
                                        }
                                    }
                                    //否则无视点击事件
                                    return true;
                                }
                            } else {
                                // With a click limit of 0 or less, types 1, 2 and 6 click wherever
                                // the tap lands; without a click listener they fall through to the
                                // area check.
                                if (extraSize != null && extraSize.getClickLimit() <= 0
                                        && (action.getActionType() == 1
                                        || action.getActionType() == 2
                                        || action.getActionType() == 6)) {
                                    if (clickListener != null) {
                                        ClickEventInfo eventInfo = new ClickEventInfo()
                                                .setRawX((int) event.getRawX())
                                                .setRawY((int) event.getRawY())
                                                .setX((int) event.getX())
                                                .setY((int) event.getY())
                                                .setClicked(true)
                                                .setTriggerWay(1)
                                                .setClickArea(NativeAdViewHelper.this.elementView != null
                                                        ? "" + NativeAdViewHelper.this.elementView.getClickArea() : ""
                                                ).setActionType(action.getActionType())
                                                .setClickType(ClickType.CLICK)
                                                .setView(v);
                                        clickListener.onClick(v, eventInfo);
                                        return true;
                                    }
                                } else if (!(action.isClickable()
                                        && (downSize != null && size != null))) {
                                    return true;
                                }
                                VADLog.d(TAG, "x = " + event.getX() + " Y = " + event.getY());
                                float currentX = event.getX();
                                float currentY = event.getY();
                                boolean clickAreaValid = true;


                                // A circle action checks the circle only when downSize reports a
                                // limited area; otherwise any point counts.
                                if (action.isCircle()) {
                                    if (downSize.isAreaLimited()) {
                                        if (!isInClickArea(action, downSize, size,
                                                currentX, currentY, modules)) {
                                            clickAreaValid = false;
                                        }
                                    }
                                } else {
                                    // The tap must lie inside the click rectangle and inside the
                                    // overall size; for example, if dpToPx gives 20 for x and 100
                                    // for the click width with modules 1, x must fall within 20 to
                                    // 120 and not beyond the converted size width.
                                    if (currentY < SizeUtils.dpToPx(vafContext, downSize.getY()) * modules
                                            || currentY > SizeUtils.dpToPx(vafContext, size.getHeight()) * modules
                                            || currentY > SizeUtils.dpToPx(vafContext, downSize.getHeight()) * modules
                                            + SizeUtils.dpToPx(vafContext, downSize.getY()) * modules
                                            || currentX < SizeUtils.dpToPx(vafContext, downSize.getX()) * modules
                                            || currentX > SizeUtils.dpToPx(vafContext, size.getWidth()) * modules
                                            || currentX > SizeUtils.dpToPx(vafContext, downSize.getWidth()) * modules
                                            + SizeUtils.dpToPx(vafContext, downSize.getX()) * modules) {
                                        return true;
                                    }
                                }

                                // clickAreaValid is false only after a failed limited circle
                                // check, and the tap is then consumed without a click.
                                if (clickListener != null && clickAreaValid) {
                                    ClickEventInfo eventInfo = new ClickEventInfo()
                                            .setRawX((int) event.getRawX())
                                            .setRawY((int) event.getRawY())
                                            .setX((int) event.getX())
                                            .setY((int) event.getY())
                                            .setClicked(true)
                                            .setTriggerWay(1)
                                            .setClickArea(NativeAdViewHelper.this.elementView != null
                                                    ? "" + NativeAdViewHelper.this.elementView.getClickArea() : ""
                                            ).setActionType(action.getActionType())
                                            .setClickType(ClickType.CLICK)
                                            .setView(v);
                                    clickListener.onClick(v, eventInfo);
                                }
                            }
                        }
                        // Any path not returned earlier consumes the event; a consumed ACTION_DOWN
                        // keeps MOVE and UP events coming.
                        return true;
                    }

                });
            }

            // The native view is cast to NativeView, and a failed cast fails the render through
            // the catch; ShakeHandler receives the touchDisabled value current at this point.
            if (action.isShakeEnabled()) {
                shakeManager = new ShakeManager(context);
                shakeManager.setActionType(action.getActionType());
                shakeManager.setExtra(extraSize);
                NativeView nativeView = (NativeView) elementView.getNativeView();
                shakeHandler = new ShakeHandler(context, action, shakeManager, nativeView,
                        slideListener, elementView, touchDisabled);
                shakeManager.setShakeHandler(shakeHandler);
                nativeView.setShakeManager(shakeManager);
            }

            Layout.Params comLayoutParams = elementView.getComLayoutParams();
            // A dimension of -1 is copied as -1 and other values are converted from dp; size must
            // be non-null here, or the render fails through the catch.
            if (size.getWidth() == -1.0F) {
                comLayoutParams.mLayoutWidth = -1;
            } else {
                comLayoutParams.mLayoutWidth = SizeUtils.dpToPx(vafContext, size.getWidth());
            }
            if (size.getHeight() == -1.0F) {
                comLayoutParams.mLayoutHeight = -1;
            } else {
                comLayoutParams.mLayoutHeight = SizeUtils.dpToPx(vafContext, size.getHeight());
            }
            elementView.setComLayoutParams(comLayoutParams);

            // For a related action with a mask on a Layout ViewBase, a full-size (-1 by -1)
            // NativeAdLayoutView is added that targets vb, copies its click area, slide angle and
            // slide size, and receives the click listener; it is also given to touchTracker and
            // stored as layoutView.
            if (vb != null && vb instanceof Layout && action.isRelated() && action.showMask() && size != null) {
                Layout layout = (Layout) vb;
                NativeAdLayoutView maskView = (NativeAdLayoutView) new NativeAdLayoutView.Builder()
                        .build(vafContext, vb.getViewCache());
                Layout.Params params = layout.generateParams(viewManager.getViewFactory());
                params.mLayoutWidth = -1;
                params.mLayoutHeight = -1;
                maskView.setComLayoutParams(params);
                layout.addView(maskView);
                maskView.setTargetView(vb);
                maskView.setTargetClickArea(vb.getClickArea());
                if (extraSize != null) {
                    maskView.setSlideAngle(extraSize.getSlideAngle());
                }
                maskView.setSlideAction(action);
                maskView.setSlideSize(action.getSlideSize());
                maskView.setOutsideClick(1);
                // 半透明遮罩
                maskView.setMaskDrawable(new ColorDrawable(1714631475));
                maskView.setClickListener(clickListener);
                if (touchTracker != null) {
                    touchTracker.setLayoutView(maskView);
                }
                layoutView = maskView;
            }

            elementView.onParseValueFinished(modules);
            // Reached only when every step above has completed.
            renderState = 1;
        } catch (Exception e) {
            renderState = 2;
            hideContent();
        }
    }

    /**
     * The circle fits in the click size: its radius is half the converted width times modules, and
     * its centre sits at x plus the radius and at y plus half the height; converted 0, 0, 100, 100
     * with modules 1 gives centre (50,50) and radius 50. Non-circle actions or a null downSize
     * return false.
     */
    private boolean isInClickArea(SlideAction action, AdSize downSize,
                                  AdSize size, float currentX,
                                  float currentY, float modules) {
        boolean isCircle = action.isCircle();
        if (isCircle && downSize != null) {
            float radius = ((SizeUtils.dpToPx(vafContext, downSize.getWidth()) * modules) / 2.0f);
            float centerX = (SizeUtils.dpToPx(vafContext, downSize.getX()) * modules) + radius;
            float centerY = (SizeUtils.dpToPx(vafContext, downSize.getY()) * modules)
                    + ((SizeUtils.dpToPx(vafContext, downSize.getHeight()) * modules) / 2.0f);
            return TouchGeometry.isInCircle(currentX, currentY, centerX, centerY, radius);
        }
        return false;
    }

    /**
     * Pushes the flag to each collaborator that exists at call time; the touch listener reads the
     * field on every event.
     */
    public void setTouchDisabled(boolean touchDisabled) {
        this.touchDisabled = touchDisabled;
        if (shakeManager != null) {
            shakeManager.setEnabled(!touchDisabled);
        }
        if (touchTracker != null) {
            touchTracker.setTouchDisabled(touchDisabled);
        }
        if (contentView instanceof NativeView) {
            ((NativeView) contentView).setTouchDisabled(touchDisabled);
        }
        if (shakeHandler != null) {
            shakeHandler.setTouchDisabled(touchDisabled);
        }
    }
}
