/*
 * Drives the end card of a virtual-view ad layout. init stores the ad, config, card model and
 * listeners, then bindViews looks up named nodes under the content view and sets their starting
 * visibility. The show and hide methods switch between the end card, the web layer that can hold
 * an AnimLayout, and the floating slide animation, and pass pause, resume and state calls on to
 * MediaController, FloatController and AnimLayout. showCardWithAnim wraps the animation view in an
 * AdContainer and TouchHelper and starts a one-second timer whose ticks, compared with the config,
 * slide a top card in and later out on the view's thread.
 */
package com.vivo.mobilead.unified.base.endcard;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.vivo.ad.model.AdConfig;
import com.vivo.ad.model.AdDetail;
import com.vivo.ad.model.AdExtra;
import com.vivo.ad.model.AdInfo;
import com.vivo.ad.model.AdMaterial;
import com.vivo.ad.model.AdSize;
import com.vivo.ad.model.SlideAction;
import com.vivo.advv.TextUtils;
import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.framework.ViewManager;
import com.vivo.advv.vaf.virtualview.core.IContainer;
import com.vivo.advv.vaf.virtualview.core.Layout;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.view.image.ImageBase;
import com.vivo.advv.vaf.virtualview.view.image.NativeImage;
import com.vivo.advv.vaf.virtualview.view.text.NativeText;
import com.vivo.mobilead.manager.AdManager;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.model.CardModel;
import com.vivo.mobilead.unified.base.callback.ClickListener;
import com.vivo.mobilead.unified.base.widget.TouchHelper;
import com.vivo.mobilead.unified.base.widget.container.AdContainer;
import com.vivo.mobilead.unified.base.widget.view.AdButton;
import com.vivo.mobilead.unified.base.widget.view.AnimLayout;
import com.vivo.mobilead.unified.base.widget.view.FloatAnimView;
import com.vivo.mobilead.unified.base.reward.listener.SlideListener;
import com.vivo.mobilead.unified.base.reward.dynamic.media.MediaController;
import com.vivo.mobilead.unified.base.reward.express.floating.FloatController;
import com.vivo.mobilead.util.AdUtils;
import com.vivo.mobilead.util.DrawableUtils;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class EndCardController {

    private CardModel cardModel;
    private Context context;

    private ViewBase endLayout;
    private ViewBase endCardView;

    private ViewBase tipView;

    private ViewBase animView;
    private FloatAnimView animContainer;
    private ViewBase floatLayer;
    private AdContainer adContainer;
    private ViewBase animSlideLayout;
    private NativeText tagTextView;
    private NativeImage tagImageView;
    private ViewBase dislikeLayout;
    private ViewBase slideLayout;
    private NativeImage downloadIconView;
    private ViewBase webLayout;
    private AnimLayout animLayout;
    /**
     * Set in init from AdUtils.isAnimLayoutEnabled; bindViews builds an AnimLayout only when this
     * is true and the web layer exists.
     */
    private boolean hasAnimLayout;
    private BackUrlInfo backUrlInfo;
    private String posId;
    private int showDelay;
    private int animDuration;

    /**
     * Volatile because the timer thread reads it on every tick, and stopTimer clears it from an
     * animator callback.
     */
    private volatile ScheduledExecutorService timerExecutor;
    private boolean autoClose;
    /**
     * Set on the view thread once the slide-in animation starts; the timer schedules the slide-out
     * only after this is true.
     */
    private volatile boolean animStarted;
    /**
     * Chooses the mode that updateAdButtons gives every ad button: 4 when true, 3 when false.
     */
    private boolean landingMode;

    /**
     * Counts timer runs since startAnimTimer reset it to 0; the runs are about one second apart,
     * so its value tracks elapsed seconds.
     */
    private volatile int tickCount;

    protected MediaController mediaController = new MediaController();
    private AdInfo adInfo;
    private AdConfig config;

    private TouchHelper touchHelper = null;
    protected SlideListener slideListener;
    private FloatController floatController;
    protected ClickListener clickListener;

    public EndCardController(Context context) {
        this.context = context;
    }

    /**
     * Shuts the executor down and resets the tick state. The field is then nulled so a later
     * startAnimTimer, which creates an executor only when the field is null, can start a new
     * timer.
     */
    private void stopTimer() {
        if (timerExecutor != null) {
            timerExecutor.shutdownNow();
            animStarted = false;
            tickCount = 0;
            timerExecutor = null;
        }
    }

    public void pauseAnimLayout() {
        if (animLayout != null) animLayout.pause();
    }

    public AnimLayout getAnimLayout() {
        return animLayout;
    }

    /**
     * Releases the AnimLayout and ends any running slide timer with the same steps as stopTimer.
     */
    public void destroy() {
        if (animLayout != null) {
            animLayout.destroy();
        }
        if (timerExecutor != null) {
            timerExecutor.shutdownNow();
            animStarted = false;
            tickCount = 0;
            timerExecutor = null;
        }
    }

    public void setAutoClose(boolean autoClose) {
        this.autoClose = autoClose;
    }

    /**
     * 重置动效布局状态
     */
    public void resetAnimState() {
        if (adContainer != null) {
            adContainer.setAutoClose(false);
        }
        if (floatController != null) {
            floatController.setAnimEnd(false);
        }
    }

    public void hideWebLayers() {
        if (animLayout != null) {
            animLayout.setVisibility(2);
        }
        if (webLayout != null) {
            webLayout.setVisibility(2);
        }
    }

    public void hideAnimLayers() {
        // Acts only when the anim node is a FloatAnimView and the ad has a slide action; adInfo
        // must already be set by init.
        if (animView != null && adInfo.getDetail() != null && adInfo.getDetail().getSlideAction() != null) {
            if (animView instanceof FloatAnimView) {
                if (animSlideLayout != null) {
                    animSlideLayout.setVisibility(2);
                }
                animView.setVisibility(2);
            }
        }
    }

    public void startAnimLayout() {
        if (animLayout != null) {
            animLayout.setShowAnim(true);
            animLayout.loadAnim(adInfo, posId, backUrlInfo, showDelay, animDuration);
        }
    }

    public void resumeAnimLayout() {
        if (animLayout != null) {
            animLayout.resume();
        }
    }

    /**
     * Gives visibility 1 to the same two nodes that hideAnimLayers sets to 2, under the same
     * slide-action and FloatAnimView checks.
     */
    public void showWebLayout() {
        if (animView != null && adInfo.getDetail() != null && adInfo.getDetail().getSlideAction() != null) {
            if (animView instanceof FloatAnimView) {
                if (animSlideLayout != null) {
                    animSlideLayout.setVisibility(1);
                }
                animView.setVisibility(1);
            }
        }
    }

    public void showEndLayout() {
        if (endLayout != null) {
            endLayout.setVisibility(1);
        }
        if (endCardView != null) {
            endCardView.setVisibility(1);
        }
    }

    public void hideEndLayout() {
        if (endLayout != null) {
            endLayout.setVisibility(2);
        }
    }

    /**
     * Shows the end layout but gives the end card itself visibility 2, then rewinds the AnimLayout
     * to position 0 and starts it, so the animation replays from the beginning each time.
     */
    public void showAnimLayers() {
        if (endLayout != null) {
            endLayout.setVisibility(1);
        }
        if (endCardView != null) {
            endCardView.setVisibility(2);
        }
        if (animLayout != null) {
            animLayout.setVisibility(1);
            animLayout.setPosition(0);
            animLayout.start();
        }
        if (webLayout != null) {
            webLayout.setVisibility(1);
        }
    }

    public void pauseMedia() {
        if (mediaController != null) {
            mediaController.pause();
        }
    }

    public void stopMedia() {
        if (mediaController != null) {
            mediaController.pause();
        }
    }

    public void resumeMedia() {
        if (mediaController != null) {
            mediaController.resume();
        }
    }

    public boolean isMediaReady() {
        return mediaController != null && mediaController.isReady();
    }

    public MediaController getMediaController() {
        return mediaController;
    }

    public ViewBase getEndLayout() {
        return endLayout;
    }

    public void setLandingMode(boolean isLandingMode) {
        landingMode = isLandingMode;
    }

    /**
     * Checks names ad_btn1 through ad_btn10 under the end layout; names that are missing or that
     * are not AdButton nodes are skipped. Each match gets the current ad and the mode chosen by
     * landingMode.
     */
    public void updateAdButtons() {
        for (int i = 1; i < 11; i++) {
            String id = "ad_btn" + i;
            ViewBase button = null;
            if (endLayout != null) {
                button = endLayout.findViewBaseByName(id);
            }
            if (button instanceof AdButton) {
                AdButton adButton = (AdButton) button;
                if (landingMode) {
                    adButton.setMode(4);
                } else {
                    adButton.setMode(3);
                }
                adButton.setAdInfo(adInfo);
            }
        }
    }

    /**
     * init must run first, because the tip text reads adInfo and the AnimLayout branch reads
     * hasAnimLayout and the stored card model. If endLay or endCard is missing, the method returns
     * early and leaves every later field unset.
     */
    public void bindViews(CardModel cardModel, ViewBase vafContentView) {
        if (vafContentView == null || cardModel == null) return;
        endLayout = vafContentView.findViewBaseByName("endLay");
        endCardView = vafContentView.findViewBaseByName("endCard");
        if (endLayout == null || endCardView == null) return;
        endLayout.setVisibility(0);
        endCardView.setVisibility(0);
        tipView = endLayout.findViewBaseByName("tip");
        if (tipView != null) {
            tipView.setVisibility(1);
            if (tipView instanceof NativeText) {
                NativeText tipTxt = (NativeText) tipView;
                // The tip node gets visibility 2 when the ad has no material or its tip text is
                // empty.
                AdMaterial adMaterial = adInfo.getMaterial();
                String tip = "";
                if (adMaterial != null) {
                    tip = adMaterial.getTip();
                }
                if (!TextUtils.isEmpty(tip)) {
                    tipTxt.setText(tip);
                } else {
                    tipView.setVisibility(2);
                }
            }
        }

        animView = endLayout.findViewBaseByName("anim");
        floatLayer = endLayout.findViewBaseByName("floatLayer");
        animSlideLayout = endLayout.findViewBaseByName("animSlide");

        // The anim and animSlide nodes stay at visibility 2 here; showCardWithAnim sets them to 1
        // once the slide animation is ready.
        if (animView != null) animView.setVisibility(2);
        if (floatLayer != null) floatLayer.setVisibility(0);
        if (animSlideLayout != null) animSlideLayout.setVisibility(2);

        webLayout = endLayout.findViewBaseByName("webLay");
        if (webLayout != null) webLayout.setVisibility(0);

        if (endLayout != null) {
            // Binds the media views from the whole content view, not only from the end layout.
            mediaController.bindViews(vafContentView);
        }

        // Builds the AnimLayout with mode 0 and autoplay off, so it stays idle until
        // startAnimLayout or showAnimLayers drives it.
        if (hasAnimLayout && webLayout != null && cardModel.getVafContext() != null) {
            animLayout = (AnimLayout) new AnimLayout.Builder().setMode(0).setAutoPlay(false).build(this.cardModel.getVafContext(), webLayout.getViewCache());
            animLayout.setShowAnim(hasAnimLayout);

            if (this.cardModel != null && this.cardModel.getVafContext() != null && this.cardModel.getVafContext().getViewManager() != null
                    && this.cardModel.getVafContext().getViewManager().getViewFactory() != null) {
                // The AnimLayout is added as a child only when webLay is a Layout and the view
                // factory exists; otherwise it is built but not attached to the tree.
                if (webLayout instanceof Layout) {
                    Layout layout = (Layout) webLayout;
                    Layout.Params params = layout.generateParams(this.cardModel.getVafContext().getViewManager().getViewFactory());
                    params.mLayoutWidth = -1;
                    params.mLayoutHeight = -1;
                    animLayout.setComLayoutParams(params);
                    layout.addView(animLayout);
                }
            }
            animLayout.setVisibility(0);
        }

        // Searched on the whole content view rather than under endLay. Its tag text and tag image
        // are kept for setAppIcon, and its indicator is hidden.
        dislikeLayout = vafContentView.findViewBaseByName("dislikeLay2");
        if (dislikeLayout != null) {
            ViewBase tagTextT = dislikeLayout.findViewBaseByName("tagText");
            if (tagTextT instanceof NativeText) {
                tagTextView = (NativeText) tagTextT;
            }
            ViewBase tagIconT = dislikeLayout.findViewBaseByName("tagImage");
            if (tagIconT instanceof NativeImage) {
                tagImageView = (NativeImage) tagIconT;
            }

            ViewBase tagIndicatorT = dislikeLayout.findViewBaseByName("indicator");
            if (tagIndicatorT != null) {
                tagIndicatorT.setVisibility(2);
            }
            dislikeLayout.setVisibility(2);
        }

        // topCardLay is the node the timer in startAnimTimer slides in and out; it starts hidden.
        slideLayout = endLayout.findViewBaseByName("topCardLay");
        if (slideLayout != null) {
            slideLayout.setVisibility(2);
        }

        ViewBase downloadIcon = endLayout.findViewBaseByName("downloadIcon");
        if (downloadIcon instanceof NativeImage) {
            downloadIconView = (NativeImage) downloadIcon;
        }

    }

    /**
     * Only stores its arguments; call it before bindViews and showCardWithAnim, which read these
     * fields.
     */
    public void init(AdInfo adInfo, String posId, BackUrlInfo backUrlInfo, int showDelay, int animDuration, AdConfig config
            , FloatController floatController, CardModel cardModel, SlideListener slideListener, ClickListener clickListener) {
        this.adInfo = adInfo;
        this.backUrlInfo = backUrlInfo;
        this.posId = posId;
        this.adInfo.getAdId();
        this.showDelay = showDelay;
        this.animDuration = animDuration;
        this.hasAnimLayout = AdUtils.isAnimLayoutEnabled(adInfo);

        this.config = config;
        this.floatController = floatController;
        this.cardModel = cardModel;
        this.slideListener = slideListener;
        this.clickListener = clickListener;
    }

    /**
     * A missing bitmap hides the tag image. An empty app name leaves the tag text as it was.
     */
    public void setAppIcon(String appName, Bitmap bitmap) {
        if (bitmap != null && tagImageView != null) {
            tagImageView.setBitmap(bitmap);
        } else {
            if (tagImageView != null) tagImageView.setVisibility(2);
        }
        if (tagTextView != null && !android.text.TextUtils.isEmpty(appName)) {
            tagTextView.setText(appName);
        }
    }

    /**
     * Ads with app info get a bundled download image, but only when the node has no src yet. Ads
     * without app info hide the node.
     */
    public void setDownloadIcon(Context context) {
        if (adInfo == null) return;
        if (adInfo.getAppInfo() != null) {
            if (downloadIconView != null && TextUtils.isEmpty(downloadIconView.getSrc())) {
                Drawable drawable = DrawableUtils.getAssetDrawable(context, "vivo_module_biz_ui_download_gray.png");
                downloadIconView.setImageDrawable(drawable, true);
            }
        } else {
            if (downloadIconView != null) {
                downloadIconView.setVisibility(2);
            }
        }
    }

    /**
     * Resets the tick state on every call, but creates a timer only when none is running and
     * topCardLay has a native view; the view is needed to post work to its thread. The arguments
     * are not read.
     */
    private void startAnimTimer(AdInfo adInfo, boolean hasResetAnim) {
        tickCount = 0;
        animStarted = false;
        if (timerExecutor == null && slideLayout != null && slideLayout.getNativeView() != null) {
            // One worker thread; the first run is immediate and later runs are 1000 ms apart, so
            // tick n fires about n seconds after start.
            timerExecutor = Executors.newScheduledThreadPool(1);
            timerExecutor.scheduleAtFixedRate(new SafeRunnable() {
                @Override
                public void safelyRun() {

                    // With no config the method returns before the increment, so tickCount stays
                    // at 0 and no animation is ever scheduled.
                    if (config == null) return;
                    // For example, with startTick 3 the slide-in is posted on the fourth run,
                    // about three seconds after the timer starts.
                    if (timerExecutor != null && tickCount == config.startTick) {
                        slideLayout.getNativeView().post(new SafeRunnable() {
                            @Override
                            public void safelyRun() {
                                // Runs on the view's thread. The margin is derived from the
                                // parent's top padding, so a card without a parent is skipped, and
                                // animStarted then stays false.
                                if (slideLayout.getParent() == null) {
                                    return;
                                }
                                // The card starts pulled up by its parent's top padding. With a
                                // padding of 40, the margin starts at -40 and the animator below
                                // runs 0 to 40, moving the margin from -40 to 0.
                                final float minus = -slideLayout.getParent().getComPaddingTop();
                                Layout.Params params = slideLayout.getComLayoutParams();
                                if (params == null) return;
                                params.mLayoutMarginTop = (int) minus;
                                slideLayout.setComLayoutParams(params);
                                slideLayout.setVisibility(1);
                                ValueAnimator valueAnimator = ValueAnimator.ofInt(0, (int) -minus);
                                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        int value = 0;
                                        if (animation.getAnimatedValue() instanceof Integer) {
                                            value = (int) animation.getAnimatedValue();
                                        }
                                        Layout.Params params = slideLayout.getComLayoutParams();
                                        params.mLayoutMarginTop = (int) minus + value;
                                        slideLayout.setComLayoutParams(params);
                                        // Each frame calls attachViews on the card view so the
                                        // container picks up the changed margin.
                                        View cardView = cardModel.getCardView();
                                        if (cardView instanceof IContainer) {
                                            ((IContainer) cardView).attachViews();
                                        }

                                    }

                                });
                                valueAnimator.setDuration(1200);
                                valueAnimator.start();
                                animStarted = true;
                            }
                        });
                    } else if (tickCount == config.endTick && animStarted && slideLayout != null) {
                        slideLayout.getNativeView().post(new SafeRunnable() {
                            @Override
                            public void safelyRun() {
                                // Animates 0 up to the card's measured height and sets the margin
                                // to minus that value. With a height of 120, the margin goes from
                                // 0 to -120, moving the card up by its full height.
                                ValueAnimator valueAnimator = ValueAnimator.ofInt(0, (int) slideLayout.getComMeasuredHeight());
                                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        int value = 0;
                                        if (animation.getAnimatedValue() instanceof Integer) {
                                            value = (int) animation.getAnimatedValue();
                                        }
                                        Layout.Params params = slideLayout.getComLayoutParams();
                                        if (params == null) return;
                                        params.mLayoutMarginTop = -value;
                                        slideLayout.setComLayoutParams(params);
                                        View cardView = cardModel.getCardView();
                                        if (cardView instanceof IContainer) {
                                            ((IContainer) cardView).attachViews();
                                        }
                                    }
                                });
                                valueAnimator.addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        // After the card has slid out it gets visibility 2, and
                                        // stopTimer ends the timer so showCardWithAnim can start a
                                        // fresh one later.
                                        if (slideLayout != null) {
                                            slideLayout.setVisibility(2);
                                        }
                                        stopTimer();
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }

                                });
                                valueAnimator.setDuration(1200);
                                valueAnimator.start();
                            }
                        });
                    }
                    // Counts every run that had a config, including the ones that scheduled an
                    // animation.
                    tickCount++;
                }
            }, 0, 1000, TimeUnit.MILLISECONDS);
        }
    }

    public void setAnimPaused(boolean isPaused) {
        if (animLayout != null) animLayout.setPaused(isPaused);
    }

    public void setAnimEnabled(boolean isEnable) {
        if (animLayout != null) animLayout.setAnimEnabled(isEnable);
    }

    public void setAnimState(int state) {
        if (animLayout != null) animLayout.setAnimState(state);
    }

    public void setCardText(String text) {
        if (mediaController != null) mediaController.setText(text);
    }

    public void playAnim() {
        if (animContainer != null) {
            animContainer.play(0, true);
        }
    }

    /**
     * Shows the end card with its dislike layer and hides the AnimLayout. The slide animation is
     * wired only when the anim node is a FloatAnimView, the ad has a slide action, and AdManager
     * reports that action's animation as ready.
     */
    public void showCardWithAnim() {
        if (adInfo == null) return;
        if (endLayout != null) {
            endLayout.setVisibility(1);
        }
        if (endCardView != null) {
            endCardView.setVisibility(1);
        }
        if (animLayout != null) animLayout.setVisibility(2);
        if (dislikeLayout != null) dislikeLayout.setVisibility(1);
        if (animView != null && (animView instanceof FloatAnimView)
                && adInfo.getDetail() != null && adInfo.getDetail().getSlideAction() != null
                && AdManager.getInstance().isAnimReady(adInfo.getDetail().getSlideAction().getAnimId())) {
            animContainer = (FloatAnimView) animView;
            VafContext vafContext = cardModel.getVafContext();
            ViewManager viewManager = vafContext.getViewManager();
            SlideAction slideAction = null;
            float visibleFraction;

            visibleFraction = cardModel.getVisibleFraction();

            if (animSlideLayout != null) {
                AdDetail detail = adInfo.getDetail();
                if (detail != null) slideAction = detail.getSlideAction();
                // 1: slide area is used, 2: hidden
                int slideType = 2;
                if (slideAction != null) {
                    AdSize adSize = slideAction.getSize();

                    // Slide handling is on when sliding, landing and a size are all set, or when
                    // forced landing is set. For example, sliding and landing enabled with no size
                    // gives type 2 and hides the slide area unless forced landing is on.
                    if ((slideAction.isSlideEnabled() && slideAction.isLandEnabled() && adSize != null)
                            || slideAction.isForceLand()) {
                        slideType = 1;
                    }
                }
                if (slideType == 1) {
                    // The TouchHelper reads gestures on the slide area's native view, using the
                    // slide mode, the threshold and angle when extras exist, and the card's
                    // visible fraction.
                    touchHelper = new TouchHelper(animSlideLayout, animSlideLayout.getNativeView());
                    touchHelper.setSlideAction(slideAction);
                    if (slideAction != null) {
                        touchHelper.setSlideMode(slideAction.getSlideMode());
                        AdExtra extra = slideAction.getExtra();
                        if (extra != null) {
                            touchHelper.setThreshold(extra.getThreshold());
                            touchHelper.setAngle(extra.getAngle());
                        }
                    }
                    touchHelper.setSlideListener(slideListener);
                    touchHelper.setVafContext(vafContext);
                    touchHelper.setVisibleFraction(visibleFraction);
                } else {
                    if (animSlideLayout != null) {
                        animSlideLayout.setVisibility(2);
                    }
                }
            }
            // The AdContainer links the animation view, the slide area, the touch helper, the
            // listeners and the slide config. It is set on the FloatAnimView before playback
            // starts.
            adContainer = new AdContainer(context, adInfo, animContainer, animSlideLayout);
            adContainer.setTouchHelper(touchHelper);
            adContainer.setClickListener(clickListener);
            adContainer.setSlideListener(slideListener);
            adContainer.setVafContext(vafContext);
            adContainer.setViewManager(viewManager);
            adContainer.setSlideConfig(visibleFraction, slideAction);

            animContainer.setAdContainer(adContainer);
            animView.setVisibility(1);
            if (animSlideLayout != null) {
                animSlideLayout.setVisibility(1);
            }
            animContainer.play(0, true);
            // Passes the autoClose setting to the new container; resetAnimState later clears it.
            if (autoClose) {
                adContainer.setAutoClose(true);
            } else {
                adContainer.setAutoClose(false);
            }
            View view = cardModel.getCardView();
            if (view instanceof IContainer) {
                ((IContainer) view).attachViews();
            }

        }
        // The slide timer starts even when the animation branch was skipped. In that case
        // animContainer can be null or left from an earlier call when it is passed to the float
        // controller below.
        startAnimTimer(adInfo, true);
        if (floatLayer != null && floatController != null) {
            floatLayer.setVisibility(2);
            floatController.attach(floatLayer, animContainer, animSlideLayout);
            // With autoClose set, the float controller is marked as having ended its animation and
            // is set to auto-close.
            if (autoClose) {
                floatController.setAnimEnd(true);
            }
        }
        if (autoClose && floatController != null) {
            floatController.setAutoClose(true);
        }

    }

    public void setAnimListener(AnimListener animListener) {
        if (animLayout != null) {
            animLayout.setAnimListener(animListener);
        }
    }
}
