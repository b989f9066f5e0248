/*
 * Drives a floating animated layer inside a virtual-view ad template and turns touches and device
 * shakes on it into slide, click and long-press events. bindView finds the named child views, and
 * setupAd then checks the ad and either wires touch, slide, long-press and shake handling or hides
 * the layer. updateVisibility, showFloatView and release switch the views between visibility 0
 * with the animation running and visibility 1 with the animation stopped. The state field records
 * the setup outcome and gates updateVisibility(true). bindView must run before setupAd, because
 * setup reads the views that bindView stores.
 */
package com.vivo.mobilead.unified.base.view.express.floating;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.ad.model.AdData;
import com.vivo.ad.model.AdExtra;
import com.vivo.ad.model.AdInfo;
import com.vivo.ad.model.AdMaterial;
import com.vivo.ad.model.AdSize;
import com.vivo.ad.model.SlideAction;
import com.vivo.ad.view.AnimNativeView;
import com.vivo.ad.view.ShakeHandler;
import com.vivo.ad.view.ShakeManager;
import com.vivo.advv.TextUtils;
import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.Layout;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.view.image.NativeImage;
import com.vivo.mobilead.manager.ConfigManager;
import com.vivo.mobilead.model.AbsAdClick;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.unified.base.callback.ClickListener;
import com.vivo.mobilead.unified.base.template.TouchHelper;
import com.vivo.mobilead.unified.base.template.util.SizeUtils;
import com.vivo.mobilead.unified.base.template.widget.FloatAnimView;
import com.vivo.mobilead.unified.base.view.express.FloatCallback;
import com.vivo.mobilead.unified.base.view.listener.SlideListener;
import com.vivo.mobilead.util.BackgroundUtils;
import com.vivo.mobilead.util.BitUtils;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.DrawableUtils;
import com.vivo.mobilead.util.VOpenLog;

import java.util.concurrent.atomic.AtomicInteger;

public class FloatAnimController {
    private static final String TAG = "FloatAnimController";
    /**
     * Native view of the "floatAnim" child, set in bindView. It is passed to FloatCallback and
     * ClickListener, although touches are received on the root view's native view.
     */
    protected View nativeView;
    protected ClickListener clickListener;
    private VafContext vafContext;
    private Context context;
    private AdInfo adInfo;
    private ViewBase rootView;
    private ViewBase closeView;
    private ViewBase slideView;
    private FloatAnimView floatAnimView;
    private TouchHelper touchHelper;
    /**
     * Minimum distance in raw pixels between down and up for a release to count as a slide.
     * setupFloatAnim sets it to 24, or to 5 for ad style 9.
     */
    private double slideThreshold;
    /**
     * Set when the delayed long-press message fires and reset on each counted ACTION_DOWN. On
     * ACTION_UP it lets a long press count as a click.
     */
    private boolean longPressTriggered;
    private AdData ad;
    /**
     * Number of open presses for long-press timing. It is created lazily with the handler, so it
     * stays null until long press is first used.
     */
    private AtomicInteger pressCount;
    private Handler handler;
    private ShakeManager shakeManager;
    private ShakeHandler shakeHandler;
    /**
     * While true, the touch listener returns false and ignores the gesture. setLocked copies the
     * value to the shake handler.
     */
    private boolean locked;
    private FloatCallback callback;
    private SlideListener slideListener;

    private int state = 0; /** 0 未初始化；1 初始化成功；2 初始化失败，隐藏浮层。*/

    /**
     * Stores the collaborators only; no views exist until bindView. The ad kept here is used by
     * getClickRatio, while the touch listener uses the ad passed to setupAd.
     */
    public FloatAnimController(VafContext vafContext, Context context, AdInfo adInfo, int floatIdentify,
                               ClickListener clickListener, AdData ad, SlideListener slideListener) {
        this.vafContext = vafContext;
        this.context = context;
        this.adInfo = adInfo;
        this.clickListener = clickListener;
        this.ad = ad;
        this.slideListener = slideListener;
    }

    public void startAnim() {
        if (floatAnimView != null) {
            floatAnimView.startAnimation();
        }
    }

    /**
     * Does nothing until bindView has stored a root. Otherwise it takes the
     * updateVisibility(false) path, which restarts the animation.
     */
    public void showFloatView() {
        if (rootView == null) {
            return;
        }
        updateVisibility(false);
    }

    public void stopAnim() {
        if (floatAnimView != null) {
            floatAnimView.stopAnimation();
        }
    }

    /**
     * Applies the same visibility 0, animation restart and shake pause as updateVisibility(false).
     * It is used when setup fails or the ad has no float animation.
     */
    private void resetViews() {
        if (rootView != null) {
            rootView.setVisibility(0);
        }
        if (floatAnimView != null) {
            floatAnimView.setVisibility(0);
            floatAnimView.startAnimation();
        }
        if (slideView != null) {
            slideView.setVisibility(0);
        }
        if (shakeManager != null) {
            shakeManager.pause();
        }
    }

    /**
     * Created once on the main looper, so callbacks run on the UI thread even if a message is
     * posted elsewhere. Message 0 is the delayed long-press trigger. Any other value reports the
     * press release.
     */
    private void initHandler() {
        if (handler != null) {
            return;
        }
        pressCount = new AtomicInteger();
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (callback != null) {
                    if (msg.what == 0) {
                        longPressTriggered = true;
                        callback.onLongPress(nativeView);
                    } else {
                        callback.onPressUp(nativeView);
                    }
                }
            }
        };
    }

    /**
     * The true branch runs only after a successful setup (state 1). An uninitialized or failed
     * layer therefore can never be switched to visibility 1 or have its shake manager resumed. The
     * false branch has no such check.
     */
    public void updateVisibility(boolean show) {
        if (show) {
            if (state != 1) {
                return;
            }
            if (floatAnimView != null) {
                floatAnimView.setVisibility(1);
            }
            stopAnim();

            if (slideView != null) {
                slideView.setVisibility(1);
            }
            if (rootView != null) {
                rootView.setVisibility(1);
            }
            if (shakeManager != null) {
                shakeManager.resume();
            }
        } else {
            if (floatAnimView != null) {
                floatAnimView.setVisibility(0);
            }
            startAnim();

            if (slideView != null) {
                slideView.setVisibility(0);
            }
            if (rootView != null) {
                rootView.setVisibility(0);
            }
            if (shakeManager != null) {
                shakeManager.pause();
            }
        }
    }

    /**
     * Returns 0 when no TouchHelper exists, which happens when setup chose not to handle slides or
     * has not run. Otherwise the ratio comes from the ad given to the constructor.
     */
    public double getClickRatio() {
        if (touchHelper != null && ad != null && context != null) {
            return touchHelper.getClickRatio(ad);
        }
        return 0;
    }

    public ViewBase getRootView() {
        return rootView;
    }

    /**
     * The shake getters return 0 when shaking is disabled for the ad or setup never created a
     * shake manager.
     */
    public double getShakeX() {
        if (shakeManager != null) {
            return shakeManager.getX();
        }
        return 0;
    }

    public double getShakeY() {
        if (shakeManager != null) {
            return shakeManager.getY();
        }
        return 0;
    }

    public double getShakeZ() {
        if (shakeManager != null) {
            return shakeManager.getZ();
        }
        return 0;
    }

    /**
     * Notifies the callback first, then returns the views to visibility 0 with the animation
     * running, if a root is bound.
     */
    public void release() {
        if (callback != null) {
            callback.onRelease();
        }
        showFloatView();
    }

    /**
     * Looks up three children by name: "floatAnim", "floatClose" and "floatAnimSlide". A missing
     * child leaves its field unchanged, so later code must handle null.
     */
    public void bindView(ViewBase rootView) {
        if (rootView == null) {
            return;
        }
        this.rootView = rootView;
        ViewBase floatAnim = rootView.findViewBaseByName("floatAnim");
        if (floatAnim != null && floatAnim instanceof FloatAnimView) {
            floatAnimView = (FloatAnimView) floatAnim;
            nativeView = floatAnim.getNativeView();
        }

        closeView = rootView.findViewBaseByName("floatClose");
        if (closeView != null) {
            if (closeView instanceof NativeImage) {
                NativeImage floatClose = (NativeImage) closeView;
                // A close image with no source gets a bundled close drawable, so the button never
                // shows blank.
                if (TextUtils.isEmpty(floatClose.getSrc())) {
                    floatClose.setImageDrawable(DrawableUtils.loadDrawable(context,
                            "vivo_module_biz_ui_reward_ending_close.png"), true);
                }
            }
            // The close view starts at visibility 2. setCloseVisibility can change it later.
            closeView.setVisibility(2);
        }
        slideView = rootView.findViewBaseByName("floatAnimSlide");
        if (slideView != null) {
            slideView.setBackground(0);
        }
    }

    /**
     * Marks the layer failed (state 2) and resets the views when there is no ad, the ad has no
     * float animation, or ConfigManager has the position disabled. Only otherwise does full setup
     * run.
     */
    public void setupAd(float maxRatio, AdData ad) {
        if (ad == null || !ad.hasFloatAnim() || !ConfigManager.getInstance().isEnabled(ad.getPositionId())){
            state = 2;
            resetViews();
        }else {
            setupFloatAnim(ad, adInfo, maxRatio, floatAnimView, slideView);
        }
    }

    public void setCallback(FloatCallback callback) {
        this.callback = callback;
    }

    public double getShakeTilt() {
        if (shakeManager != null) {
            return shakeManager.getTilt();
        }
        return 0;
    }

    /**
     * Any exception here, including one from a float view or float size that was never found,
     * reaches the catch. The catch sets state 2 and resets the views, so state becomes 1 only when
     * every step below succeeds.
     */
    private void setupFloatAnim(AdData ad, AdInfo adInfo, float maxRatio,
                                FloatAnimView floatAnimView, ViewBase slideView) {
        try {
            floatAnimView.bind(adInfo, slideView, ad);
            // This local shadows the nativeView field. The touch listener is attached to the
            // root's native view, not to the float animation's.
            final View nativeView = this.rootView.getNativeView();

            final AdExtra extra = ad.getExtra();
            if (ad.getFloatSize() != null) {
                AdSize expressSize = ad.getAdSize();
                // The result is 1 when the ad is interactive with touch slide and has a size, or
                // when slide is enabled, and 2 otherwise. With 1, a TouchHelper records gesture
                // points. With 2, the slide view gets visibility 2 and touchHelper stays null.
                int slideShakeHandle =
                        (ad.isInteractive() && ad.isTouchSlide() && expressSize != null) || ad.isSlideEnabled() ? 1 : 2;

                if ((slideShakeHandle & 1) == 1) {
                    TouchHelper touchHelper = new TouchHelper(rootView, rootView.getNativeView());
                    touchHelper.setAdData(ad);
                    touchHelper.setAdStyle(ad.getAdStyle());
                    if (extra != null) {
                        touchHelper.setSlideDistance(extra.getSlideDistance());
                        touchHelper.setSlideAngle(extra.getSlideAngle());
                    }
                    touchHelper.setSlideListener(this.slideListener);
                    touchHelper.setVafContext(this.vafContext);
                    touchHelper.setMaxRatio(maxRatio);
                    this.touchHelper = touchHelper;
                } else if (this.slideView != null) {
                    this.slideView.setVisibility(2);
                }
            }
            // Worked example: a down at (100,100) and an up at (118,124) are 30 pixels apart,
            // which exceeds 24. With slide enabled, that release is handled as a slide rather than
            // a click.
            this.slideThreshold = 3.0 * 8;
            if (ad.getAdStyle() == 9) {
                this.slideThreshold = 5;
            }

            AdSize adSize = ad.getAdSize();
            AdSize floatAdSize = ad.getFloatSize();

            float modules = DensityUtils.getModules(context);
            float xModules = DensityUtils.getFloatViewXModules(context);
            float yModules = DensityUtils.getFloatViewYModules(context);
            // These calls dereference adSize and floatAdSize without checking them, so a missing
            // float size aborts setup through the catch.
            adSize.setModules(modules);
            floatAdSize.setXModules(xModules);
            floatAdSize.setYModules(yModules);

            if (extra != null) {
                extra.setModules(modules);
            }
            nativeView.setOnTouchListener(new View.OnTouchListener() {
                private float downY;
                public float downRawX;
                public float downRawY;

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    try {
                        return onTouchEvent(view, event);
                    } catch (Throwable e) {
                        // Swallowing the error and returning true consumes the event, so a failing
                        // gesture never passes to other listeners.
                        VOpenLog.w(TAG, "onTouch error" + e.getMessage());
                        return true;
                    }
                }

                public boolean onTouchEvent(View view, MotionEvent event) {
                    // Returning false leaves the event unconsumed while locked. No points are
                    // recorded and no timers start.
                    if (locked) {
                        return false;
                    }
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        downRawX = event.getRawX();
                        downRawY = event.getRawY();
                        downY = event.getY();

                        // Only the first open press schedules message 0 after 200 ms. If the
                        // finger lifts sooner, ACTION_UP removes that message, so no long press
                        // fires.
                        if (ad.isLongPressEnabled()) {
                            initHandler();
                            if (pressCount.get() == 0) {
                                longPressTriggered = false;
                                pressCount.incrementAndGet();
                                handler.sendEmptyMessageDelayed(0, 200);
                            }
                        }

                        if (touchHelper != null) {
                            // Clearing the helper on each down makes the slide ratio reflect only
                            // the current gesture.
                            touchHelper.reset();
                            touchHelper.addTouchPoint(new Pair<>(downRawX, downRawY));
                        }
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        float x = event.getRawX();
                        float y = event.getRawY();
                        if (touchHelper != null) {
                            touchHelper.addTouchPoint(new Pair<>(x, y));
                        }
                        // When the counter returns to 0, the pending long-press trigger is
                        // cancelled and message 1 reports the release. This happens whether or not
                        // the long press already fired.
                        if (ad.isLongPressEnabled() && pressCount.decrementAndGet() == 0) {
                            handler.removeMessages(0);
                            handler.sendEmptyMessage(1);
                        }
                        double distance = Math.sqrt(Math.pow(x - downRawX, 2) + Math.pow(y - downRawY, 2));
                        // A release past the threshold never falls back to a click. If there is no
                        // TouchHelper or the ratio is invalid, the method reaches the final return
                        // true with nothing reported.
                        if (ad.isSlideEnabled() && distance > slideThreshold) {
                            if (touchHelper != null) {
                                double ratio = touchHelper.getClickRatio(ad);
                                if (touchHelper.isClickRatioValid(ratio)) {
                                    int shakeAction = -1;
                                    // Shake-style ads also need a valid slide ratio. They then
                                    // report shakeAction 1, and all other slides report -1.
                                    if (ad.isShakeStyle(ad.getAdStyle())) {
                                        ad.updateShakeState();
                                        double slideRatio = touchHelper.getSlideRatio(ad);
                                        if (!touchHelper.isSlideRatioValid(slideRatio)) {
                                            return true;
                                        }
                                        shakeAction = 1;
                                    }
                                    if (slideListener != null) {
                                        AbsAdClick report = new AbsAdClick()
                                                .setShakeAction(shakeAction)
                                                .setRatio(ratio)
                                                .setRawX((int) event.getRawX())
                                                .setRawY((int) event.getRawY())
                                                .setX((int) event.getX())
                                                .setY((int) event.getY())
                                                .setAd(ad)
                                                .setSource(1)
                                                .setClickArea(rootView != null ? rootView.getClickArea() + "" : "")
                                                .setView(view);
                                        slideListener.onSlide(view, report);
                                    }
                                    return true;
                                }
                            }
                        } else if (ad.isClickEnabled() || (ad.isLongPressEnabled() && longPressTriggered)) {
                            reportClick(event, view, ad);
                        } else if (ad.getClickMode() == 1) {
                            // In click mode 1 a tap counts only when the local Y at up equals the
                            // local Y at down exactly. Any vertical movement cancels it.
                            if (ad.isTapClickEnabled() && Math.abs(downY - event.getY()) == 0) {
                                reportClick(event, view, ad);
                            }
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        float x = event.getRawX();
                        float y = event.getRawY();
                        if (touchHelper != null) {
                            touchHelper.addTouchPoint(new Pair<>(x, y));
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        // A cancel closes the press the same way ACTION_UP does, so the count can
                        // reach 0 again and a later down can restart the timer.
                        if (ad.isLongPressEnabled() && pressCount.decrementAndGet() == 0) {
                            handler.removeMessages(0);
                            handler.sendEmptyMessage(1);
                        }
                    }
                    return true;
                }
            });

            // Assumes the float animation's native view is an AnimNativeView; otherwise the cast
            // throws and setup fails through the catch.
            AnimNativeView animNativeView = (AnimNativeView) floatAnimView.getNativeView();
            if (ad.isShakeEnabled()) {
                shakeManager = new ShakeManager(context);
                shakeManager.setAdStyle(ad.getAdStyle());
                shakeManager.setExtra(extra);
                shakeManager.setEnabled(true);
                // The handler receives the lock value as it is at this moment. setLocked keeps it
                // up to date afterwards.
                shakeHandler =
                        new ShakeHandler(context, ad, shakeManager, animNativeView, slideListener, null, locked);
                shakeManager.setShakeHandler(shakeHandler);
                animNativeView.setShakeManager(shakeManager);
            } else {
                animNativeView.disableShake();
                shakeManager = null;
            }

            Layout.Params params = rootView.getComLayoutParams();
            if (params != null && floatAdSize != null) {
                // Converts the float size to pixels through the VafContext, overriding the
                // template's layout size for the root.
                params.mLayoutWidth = SizeUtils.toPx(vafContext, floatAdSize.getWidth());
                params.mLayoutHeight = SizeUtils.toPx(vafContext, floatAdSize.getHeight());
            }
            // Scales the ad's background alpha by 2.55 and truncates the result to an int before
            // applying it to the root background.
            rootView.setBackground(
                    BackgroundUtils.applyAlpha(rootView.getBackground(), (int) (ad.getBackgroundAlpha() * 2.55)));

            AdMaterial material = adInfo.getMaterial();
            // The close view gets visibility 2 when BitUtils reports 1 at position 2 of the
            // material display flags.
            boolean isHideClose = material != null && BitUtils.getBit(material.getDisplayFlags(), 2) == 1;
            if (isHideClose && closeView != null) {
                closeView.setVisibility(2);
            }

            state = 1;
        } catch (Exception e) {
            VOpenLog.w(TAG, "setCustomLottieAnimationView-->" + e.getMessage());
            state = 2;
            resetViews();
        }
    }

    public void setCloseVisibility(int visibility) {
        if (closeView != null) {
            closeView.setVisibility(visibility);
        }
    }

    /**
     * Updates both the touch listener's check and the shake handler, so taps and shakes are
     * blocked together.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
        if (shakeHandler != null) {
            shakeHandler.setLocked(locked);
        }
    }

    /**
     * Reports with the float animation's native view as the source, while the AbsAdClick carries
     * the touched view and the event coordinates.
     */
    private void reportClick(MotionEvent event, View view, AdData ad) {
        if (clickListener != null) {
            AbsAdClick adClick = new AbsAdClick().setRawX((int) event.getRawX())
                    .setRawY((int) event.getRawY())
                    .setX((int) event.getX())
                    .setY((int) event.getY())
                    .setAutoClick(false)
                    .setAd(ad)
                    .setSource(1)
                    .setClickArea(rootView != null ? rootView.getClickArea() + "" : "")
                    .setClickType(Constants.ClickType.CLICK)
                    .setView(view);
            clickListener.onClick(nativeView, adClick);
        }
    }

    /**
     * Returns 0 without a TouchHelper or an action. Otherwise the ratio is computed from the given
     * SlideAction.
     */
    public double getSlideRatio(SlideAction slideAction) {
        if (touchHelper != null && slideAction != null) {
            return touchHelper.getSlideRatio(slideAction);
        }
        return 0;
    }
}
