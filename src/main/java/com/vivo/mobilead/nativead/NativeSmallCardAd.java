/*
 * Loads one native small-card ad. Once BaseAd supplies adItemData, materialLoad checks that there
 * is something to show and asks MaterialLoader for the needed images, and onMaterialSuccess builds
 * a SmallCardView and wires its render, close, click and exposure callbacks. Exposure runs through
 * exposureListener into reportShow, which either sends the DSP and third-party show reports at
 * once or schedules them with ExposureTaskManager. lastShowTime is the key that ties a scheduled
 * task to later click, close and destroy calls. Clicks pass ClickFilter, jump handling and the
 * click reports before listener.onAdClick. The static put*Params helpers fill report maps keyed on
 * render type 54.
 */
package com.vivo.mobilead.nativead;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.vivo.ad.data.AdAppInfo;
import com.vivo.ad.data.AdConfig;
import com.vivo.ad.data.AdInfo;
import com.vivo.ad.data.AdMaterial;
import com.vivo.ad.data.CardDisplayConfig;
import com.vivo.ad.data.ThirdPartyClickParams;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.base.BaseAd;
import com.vivo.mobilead.common.module.ModuleType;
import com.vivo.mobilead.model.ActionInfo;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.NativeAdTracker;
import com.vivo.mobilead.small.VivoNativeSmallCardListener;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.MaterialRequest;
import com.vivo.mobilead.unified.base.callback.ClickListener;
import com.vivo.mobilead.unified.base.callback.ExposureListener;
import com.vivo.mobilead.util.ActionInfoUtils;
import com.vivo.mobilead.util.ActionReportUtils;
import com.vivo.mobilead.util.AdDataHelper;
import com.vivo.mobilead.util.AdInfoUtils;
import com.vivo.mobilead.util.ClickFilter;
import com.vivo.mobilead.util.ExposureTaskManager;
import com.vivo.mobilead.util.JumpUtils;
import com.vivo.mobilead.util.MaterialLoader;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ViewUtils;
import com.vivo.mobilead.util.event.AdEvent;
import com.vivo.mobilead.util.event.AdEventCallback;
import com.vivo.mobilead.util.event.AdEventDispatcher;
import com.vivo.mobilead.util.jump.JumpPolicy;
import com.vivo.mobilead.util.thread.SafeRunnable;
import com.vivo.mobilead.util.thread.ThreadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NativeSmallCardAd extends BaseAd {
    /**
     * A new view is built on each onMaterialSuccess, so this is null until material loading
     * succeeds; reportShow and exposureListener both read it.
     */
    protected SmallCardView smallCardView;
    /**
     * Set only on the delayed-exposure path of reportShow and holds 0 until then. It is the key
     * given to ExposureTaskManager for schedule tagging, notifyClick and remove.
     */
    private long lastShowTime;

    private Context cardContext;
    private AdParams cardAdParams;
    private VivoNativeSmallCardListener listener;
    private SmallCardLoadCallback loadCallback; // 自渲染view回调广告对象

    public NativeSmallCardAd(Context context, AdParams adParams, VivoNativeSmallCardListener listener, SmallCardLoadCallback callback) {
        super(context, adParams);

        this.cardContext = context;
        this.cardAdParams = adParams;
        this.listener = listener;
        this.loadCallback = callback;
    }

    @Override
    protected int getAdType() {
        return 5;
    }

    @Override
    protected String getReportAdType() {
        return "4";
    }

    @Override
    public void destroy() {
        super.destroy();
        // Unregistering the event callback and cancelling the pending exposure task run on a
        // worker thread via ThreadUtils, not on the caller's thread.
        ThreadUtils.execute(new SafeRunnable() {
            @Override
            public void safelyRun() {
                AdEventDispatcher.unregister(adItemData);
                ExposureTaskManager.getInstance().remove(lastShowTime);
            }
        });
    }

    @Override
    protected boolean materialLoad(long loadTimeout) {
        // Returns false without calling onFailed when there is no ad data. The no-material case
        // below does call onFailed, which also notifies loadCallback.
        if (adItemData == null) {
            return false;
        }

        AdDataHelper.prepare(adItemData, null);
        if (!hasMaterial(adItemData)) {
            onFailed(new AdError(40219, "没有广告素材，建议重试", reqId, adItemData.getToken(), adItemData.getShowPriority()));
            return false;
        }

        // 处理视频与图片
        List<String> uris = new ArrayList<>();
        // A video ad needs only its preview image, which is added without an emptiness check, so
        // this branch always leaves uris non-empty. Otherwise logos, then images, then the icon
        // are collected, and blank entries are skipped.
        if (adItemData.getVideo() != null && !TextUtils.isEmpty(adItemData.getVideo().getVideoUrl())) {
            uris.add(adItemData.getVideo().getPreviewImageUrl());
        } else {
            AdMaterial adMaterial = adItemData.getMaterial();
            if (adMaterial != null) {
                if (adMaterial.getLogoUrls() != null && !adMaterial.getLogoUrls().isEmpty()) {
                    for (String imgUrl : adMaterial.getLogoUrls()) {
                        if (!TextUtils.isEmpty(imgUrl)) {
                            uris.add(imgUrl);
                        }
                    }
                }
                if (adMaterial.getImageUrls() != null && !adMaterial.getImageUrls().isEmpty()) {
                    for (String imgUrl : adMaterial.getImageUrls()) {
                        if (!TextUtils.isEmpty(imgUrl)) {
                            uris.add(imgUrl);
                        }
                    }
                }
            }
            String iconUrl = AdInfoUtils.getIconUrl(adItemData);
            if (!TextUtils.isEmpty(iconUrl)) {
                uris.add(iconUrl);
            }
        }
        // Reached only when the non-video branch found no usable URL. This request uses
        // MATERIAL_TIMEOUT_MS instead of loadTimeout and never sets the preload flag.
        if (uris.isEmpty()) {
            List<String> defaultIcons = new ArrayList<>();
            String defaultIconUrl = AdInfoUtils.getIconUrl(adItemData);
            if (!TextUtils.isEmpty(defaultIconUrl)) {
                defaultIcons.add(defaultIconUrl);
            }
            MaterialLoader.load(MaterialRequest
                    .builder()
                    .setTimeout(MATERIAL_TIMEOUT_MS)
                    .setAdInfo(adItemData)
                    .setUrls(defaultIcons)
                    .setListener(this));
        } else {
            // Preloading is requested only when adItemData carries no preload data yet.
            MaterialLoader.load(MaterialRequest
                    .builder()
                    .setAdInfo(adItemData)
                    .setTimeout(loadTimeout)
                    .setUrls(uris)
                    .setNeedPreload(adItemData.getPreloadData() == null)
                    .setListener(this));
        }
        // A true result means loading has started; the outcome arrives later through the listener
        // set to this object.
        return true;
    }

    @Override
    protected void callbackBidPriceError() {

    }

    @Override
    public void onFailed(final AdError error) {
        super.onFailed(error);
        // After BaseAd's own handling, the self-render callback is told too, so a caller waiting
        // for a view also learns of the failure.
        if (loadCallback != null) {
            loadCallback.onLoadFailed();
        }
    }

    @Override
    public void onMaterialFailed(AdError error) {
        super.onMaterialFailed(error);
    }

    @Override
    public void onMaterialSuccess(final AdInfo adInfo) {
        super.onMaterialSuccess(adInfo);
        // 广告加载完毕回调处理
        smallCardView = new SmallCardView(cardContext);
        smallCardView.setVivoNativeSmallCardListener(listener);
        smallCardView.setExposureListener(exposureListener);
        smallCardView.setSmallCardRenderCallback(new SmallCardRenderCallback() {
            @Override
            public void onRenderResult(boolean success) {
                // 自渲染view加载回调
                if (loadCallback != null) {
                    // The render outcome travels separately from onAdReady: success hands the view
                    // and ad to loadCallback, and failure calls onLoadFailed.
                    if (success) {
                        loadCallback.onLoadSuccess(smallCardView, adInfo);
                    } else {
                        loadCallback.onLoadFailed();
                    }
                }
            }
        });
        smallCardView.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adInfo != null && adInfo.getReportState() != null) {
                    // The report-state flag limits the close report to once per ad, even if close
                    // is tapped repeatedly.
                    if (!adInfo.getReportState().isCloseReported()) {
                        adInfo.getReportState().setCloseReported(true);
                        ReportUtil.reportAdClosed(adInfo, adParams.getSourceAppend(), getReportAdType(), -1, -1, 13);
                    }
                }
                // Removing by lastShowTime drops any pending delayed exposure for this showing.
                ExposureTaskManager.getInstance().remove(lastShowTime);
            }
        });
        smallCardView.setOnADWidgetItemClickListener(new ClickListener() {
            @Override
            public void onClick(View view, ActionInfo clickInfo) {
                if (adInfo == null) {
                    return;
                }
                // Both filters must pass. A filtered click produces no report, no jump and no
                // onAdClick.
                if (!ClickFilter.isInvalidClick(clickInfo, adInfo) && !ClickFilter.isInvalidViewClick(view, adInfo)) {
                    ExposureTaskManager.getInstance().notifyClick(lastShowTime);
                    // The click callback is registered here as well as on exposure, so follow-up
                    // events from this click can reach clickCallback.
                    AdEventDispatcher.register(adInfo, clickCallback);
                    clickInfo = ActionInfoUtils.buildClickInfo(adInfo, clickInfo, view, smallCardView);
                    adInfo.onClicked();
                    clickInfo.setSourceAppend(adParams.getSourceAppend())
                            .setReportAdType(getReportAdType()).setBackUrlInfo(adParams.getBackUrlInfo())
                            .setClickScene(1)
                            .setRenderType(renderType);

                    int resultClick = 0;
                    // resultClick stays 0 when the jump policy blocks the jump, and that value is
                    // then recorded as the click result.
                    if (JumpPolicy.shouldJump(adInfo, clickInfo)) {
                        resultClick = JumpUtils.handleClick(context, adInfo, clickInfo);
                    }
                    // Click types 2 and 9 add one more action report through ActionReportUtils.
                    if (clickInfo.clickType == 2
                            || clickInfo.clickType == 9) {
                        ActionReportUtils.report(cardContext, adInfo, 5, 1);
                    }

                    // This object carries the press and release times into the third-party click
                    // report.
                    ThirdPartyClickParams customEvent = new ThirdPartyClickParams(adInfo.getMonitorInfo());
                    customEvent.setPressTime(clickInfo.pressTime);
                    customEvent.setReleaseTime(clickInfo.releaseTime);
                    clickInfo.setClickResult(resultClick);

                    ReportUtil.reportAdClick(adInfo, clickInfo);
                    ReportUtil.reportModuleClick(adInfo, clickInfo);
                    // For clicks, the down/up coordinates fill the first four coordinate slots and
                    // -999 fills the last four; reportShow's show report uses the opposite layout.
                    ReportUtil.reportAdThirdPartyEvent(
                            adInfo,
                            Constants.VADMonitorConstants.CLICK,
                            clickInfo.downX,
                            clickInfo.downY,
                            clickInfo.upX,
                            clickInfo.upY,
                            customEvent,
                            -999,
                            -999,
                            -999,
                            -999,
                            adParams.getSourceAppend(),
                            clickInfo.clickArea,
                            clickInfo.getExtraInfo());

                    // 广告自有事件回调
                    if (listener != null) {
                        listener.onAdClick();
                    }
                }
            }
        });
        smallCardView.setData(adInfo, cardAdParams);

        // onAdReady fires as soon as setData returns; whether rendering worked is reported only
        // through the render callback to loadCallback.
        if (listener != null) {
            listener.onAdReady();
        }
    }

    /**
     * 填充曝光上报参数：是否为小卡片，小卡片时附带展示时机与展示时长
     */
    public static void putExpoParams(AdInfo adInfo, Map<String, String> reportParams) {
        // Leaves the map untouched when either argument is null or the ad has no config.
        if (reportParams == null || adInfo == null || adInfo.getAdConfig() == null) {
            return;
        }

        int renderType = adInfo.getRenderType();
        // Render type 54 marks a native card. For example, type 54 with a card display config of
        // showUpTime 3 and displayDuration 10 yields nativeCardAdExpo=1, showUpTime=3 and
        // displayDuration=10. Any other type yields only nativeCardAdExpo=0.
        boolean isNativeCard = renderType == 54;
        reportParams.put("nativeCardAdExpo", isNativeCard ? "1" : "0");

        CardDisplayConfig cardDisplayConfig = adInfo.getAdConfig().getCardDisplayConfig();
        if (isNativeCard && cardDisplayConfig != null) {
            reportParams.put("showUpTime", String.valueOf(cardDisplayConfig.getShowUpTime()));
            reportParams.put("displayDuration", String.valueOf(cardDisplayConfig.getDisplayDuration()));
        }
    }

    /**
     * 填充点击上报参数：是否为小卡片
     */
    public static void putClickParams(AdInfo adInfo, Map<String, String> reportParams) {
        // Unlike the other two helpers, this one has no null checks, so both arguments must be
        // non-null.
        int renderType = adInfo.getRenderType();
        boolean isNativeCard = renderType == 54;
        reportParams.put("nativeCardAdClick", isNativeCard ? "1" : "0");
    }

    /**
     * 填充上报参数：是否为小卡片，小卡片时附带展示时机与展示时长
     */
    public static void putNativeCardParams(AdInfo adInfo, Map<String, String> reportParams) {
        // Applies the same rules as putExpoParams, but the flag key is isNativeCardAd.
        if (reportParams == null || adInfo == null || adInfo.getAdConfig() == null) {
            return;
        }

        int renderType = adInfo.getRenderType();
        boolean isNativeCard = renderType == 54;
        reportParams.put("isNativeCardAd", isNativeCard ? "1" : "0");

        CardDisplayConfig cardDisplayConfig = adInfo.getAdConfig().getCardDisplayConfig();
        if (isNativeCard && cardDisplayConfig != null) {
            reportParams.put("showUpTime", String.valueOf(cardDisplayConfig.getShowUpTime()));
            reportParams.put("displayDuration", String.valueOf(cardDisplayConfig.getDisplayDuration()));
        }
    }

    /**
     * The coordinates are whatever the caller passes. From exposureListener they are the card's
     * screen position and its width and height, not touch points.
     */
    private void reportShow(final ActionInfo clickInfo, final AdInfo adInfo, final int clickDownX, final int clickDownY, final int clickUpX, final int clickUpY) {
        final AdConfig adConfig = adInfo.getAdConfig();
        // The show report here and the module exposure report at the end are sent on both paths.
        // Only the DSP and third-party show reports depend on delayExposure.
        ReportUtil.reportAdShow(clickInfo, adInfo, clickDownX, clickDownY, clickUpX, clickUpY, getReportAdType(), adParams.getSourceAppend(), 1);
        // A missing config, or a delayExposure of 0, means the reports go out immediately.
        if (adConfig == null || adConfig.getDelayExposure() == 0) {
            ReportUtil.reportAdDsp(clickInfo, adInfo, clickDownX, clickDownY, clickUpX, clickUpY, getReportAdType(), adParams.getSourceAppend(), 1);
            ReportUtil.reportAdThirdPartyEvent(
                    adInfo,
                    Constants.VADMonitorConstants.SHOW,
                    -999,
                    -999,
                    -999,
                    -999,
                    clickDownX,
                    clickDownY,
                    clickUpX,
                    clickUpY,
                    adParams.getSourceAppend(),
                    null,
                    clickInfo == null ? null : clickInfo.getExtraInfo());
        } else {
            // One timestamp is shared by the field, the view tag and the show and exposure times
            // of both ad objects. This way ExposureTaskManager and the later remove or notifyClick
            // calls all refer to the same showing.
            lastShowTime = System.currentTimeMillis();
            smallCardView.setTag(ExposureTaskManager.SHOW_TIME_TAG, lastShowTime);
            adItemData.setShowTime(lastShowTime);
            adItemData.setExposureTime(lastShowTime);
            adInfo.setExposureTime(lastShowTime);
            // ExposureTaskManager decides whether and when the task runs. When it runs, it sends
            // the same DSP and third-party show reports as the immediate path.
            ExposureTaskManager.getInstance().schedule(smallCardView, adItemData.getAdConfig(),
                    new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            ReportUtil.reportAdDsp(clickInfo, adInfo, clickDownX, clickDownY, clickUpX, clickUpY, getReportAdType(), adParams.getSourceAppend(), 1);
                            ReportUtil.reportAdThirdPartyEvent(
                                    adInfo,
                                    Constants.VADMonitorConstants.SHOW,
                                    -999,
                                    -999,
                                    -999,
                                    -999,
                                    clickDownX,
                                    clickDownY,
                                    clickUpX,
                                    clickUpY,
                                    adParams.getSourceAppend(),
                                    null,
                                    clickInfo == null ? null : clickInfo.getExtraInfo());
                        }
                    }, adInfo);
        }
        ReportUtil.reportModuleExposure(adInfo, clickInfo, ModuleType.NATIVE_SMALL_CARD);
    }

    /**
     * 判断是否有广告素材：<br/>
     * 有视频或图片即可；<br/>
     * 否则根据actionType进行信息判断
     */
    private boolean hasMaterial(AdInfo adInfo) {
        if (adInfo == null) {
            return false;
        }

        // 有视频则认为有素材
        if (adInfo.getVideo() != null &&
                !TextUtils.isEmpty(adInfo.getVideo().getVideoUrl())) {
            return true;
        }
        // 有图片则认为有素材
        if (adInfo.getMaterial() != null && adInfo.getMaterial().getImageUrls() != null && !adInfo.getMaterial().getImageUrls().isEmpty()) {
            return true;
        }

        // 检查类型
        if (adInfo.getActionType() == 2
                || adInfo.getActionType() == 5
                || adInfo.getActionType() == 6
                || adInfo.getActionType() == 12
                || adInfo.isJumpAd()) {
            AdAppInfo appInfo = adInfo.getAppInfo();
            if (appInfo != null) {
                return !TextUtils.isEmpty(appInfo.getTitle());
            }
        } else if (adInfo.getActionType() == 8) {
            AdAppInfo appInfo = adInfo.getAltAppInfo();
            if (appInfo != null) {
                return !TextUtils.isEmpty(appInfo.getTitle());
            }
        } else {
            return !TextUtils.isEmpty(adInfo.getAdText());
        }

        // Reached when the app info required for the action type is null.
        return false;
    }

    private final AdEventCallback clickCallback = new AdEventCallback() {
        @Override
        public void onEvent(AdEvent clickEvent) {
            // Events are dispatched only when the ad's context is an Activity; in any other
            // context they are dropped.
            if (context instanceof Activity) {
                AdEventDispatcher.dispatch(clickEvent, adItemData, (Activity) context);
            }
        }
    };

    private ExposureListener exposureListener = new ExposureListener() {
        @Override
        public void onExposure() {
            // The click callback is registered at first exposure as well as on click.
            AdEventDispatcher.register(adItemData, clickCallback);
            int[] start = ViewUtils.getLocation(smallCardView);
            int[] size = ViewUtils.getSize(smallCardView);
            // Despite their names, these hold the card's left and top position and its width and
            // height. They stay 0 if either helper returns fewer than two values.
            int clickDownX = 0, clickDownY = 0, clickUpX = 0, clickUpY = 0;
            if (start.length > 1 && size.length > 1) {
                clickDownX = start[0];
                clickDownY = start[1];
                clickUpX = size[0];
                clickUpY = size[1];
            }

            // 广告曝光：包括了 DSP、SHOW 和各种自监测
            reportShow(ActionInfoUtils.buildShowInfo(smallCardView),
                    adItemData,
                    clickDownX, clickDownY,
                    clickUpX, clickUpY);

            // Runs after reportShow has sent or scheduled the exposure reports, and before the
            // media listener hears onAdShow.
            NativeAdTracker.onAdShown();

            // 广告展示回调
            if (listener != null) {
                listener.onAdShow();
            }
        }
    };
}
