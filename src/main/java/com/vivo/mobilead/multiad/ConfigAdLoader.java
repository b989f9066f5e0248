/*
 * Loads ads for one placement through a single combined request that always covers APKG and adds
 * the QB, MIMG and VIDEO sources whose SDK is enabled and which have a config. On success the
 * returned ads are grouped by source type, one SourceAdLoader per type is made by the factory and
 * kept in adCache, and each loader gets its ads and reports to the shared ConfigAdSelector. The
 * selector, given the loader count and a timeout, calls back through selectionListener. The winner
 * is removed from the cache, given the stored token and the caller's listener, and dispatched, and
 * every other loader is destroyed.
 */
package com.vivo.mobilead.multiad;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.ad.entity.AdInfo;
import com.vivo.ad.entity.AdSourceConfig;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.constant.source.AdSourceType;
import com.vivo.mobilead.model.ResponseInfo;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.AdSelectionListener;
import com.vivo.mobilead.unified.base.BaseAdLoader;
import com.vivo.mobilead.unified.base.ConfigAdRequest;
import com.vivo.mobilead.unified.base.ConfigAdSelector;
import com.vivo.mobilead.unified.base.LoadParams;
import com.vivo.mobilead.unified.base.SourceAdLoader;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.BaseAdListener;
import com.vivo.mobilead.unified.base.helper.AdLoaderFactory;
import com.vivo.mobilead.unified.base.listener.AdLoadListener;
import com.vivo.mobilead.util.AdInfoUtil;
import com.vivo.mobilead.util.MimgParamsUtil;
import com.vivo.mobilead.util.MultiAdUtil;
import com.vivo.mobilead.util.ParseUtil;
import com.vivo.mobilead.util.QbParamsUtil;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.SdkAvailability;
import com.vivo.mobilead.util.TimeoutHelper;
import com.vivo.mobilead.util.VideoParamsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConfigAdLoader extends BaseAdLoader {

    /**
     * Loaders keyed by source type, one for each type that appeared in the response; the winner is
     * removed on selection, and every loader still held is destroyed on selection or failure.
     */
    private HashMap<Integer, SourceAdLoader> adCache;
    private ConfigAdSelector selector;
    /**
     * Ad type of the current load; it is passed to the factory as the request type and picks the
     * report type for responses.
     */
    private int adType;
    private SourceAdLoader currentAd;

    public ConfigAdLoader(Context context, AdParams adParams, BaseAdListener adListener) {
        super(context, adParams, adListener);
        // Relies on adConfigs and reqId as left by the base constructor, so the selector can only
        // be built after super returns.
        selector = new ConfigAdSelector(adConfigs, reqId, adParams.getPositionId());
        selector.setListener(selectionListener);
        adCache = new HashMap<>();
    }

    @Override
    public void loadAds(LoadParams adLoadParams) {
        // Missing params or configs end the call silently, with no callback, no request and no
        // timeout.
        if (adLoadParams == null || adConfigs == null
                || adConfigs.isEmpty()) {
            return;
        }
        adType = adLoadParams.adType;
        AdSourceConfig apkgConfig = adConfigs.get(AdSourceType.APKG);
        // A config with a position id for APKG is required; without it the listener gets 40212 and
        // nothing is requested.
        if (apkgConfig == null || TextUtils.isEmpty(apkgConfig.positionId)) {
            if (listener != null) {
                listener.onAdFailed(new VivoAdError(40212, "广告配置未获取，请杀掉进程重新进应用尝试"));
            }
            return;
        }

        HashMap<String, String> param = new HashMap<>();
        // Comma-separated list of the sources asked for, used only in the request report; APKG
        // always comes first, so with QB and VIDEO enabled it reads APKG,QB,VIDEO in the
        // constants' form.
        StringBuilder sb = new StringBuilder();
        sb.append(AdSourceType.APKG);

        AdSourceConfig qbConfig = adConfigs.get(AdSourceType.QB);
        // An extra source joins only when its SDK is enabled and it has a config, and its params
        // are merged into the one shared request map.
        if (SdkAvailability.isQbEnabled() && qbConfig != null) {
            sb.append(",");
            sb.append(AdSourceType.QB);
            param.putAll(QbParamsUtil.getRequestParams(qbConfig.positionId, 5));
        }
        AdSourceConfig mimgConfig = adConfigs.get(AdSourceType.MIMG);
        if (SdkAvailability.isMimgEnabled() && mimgConfig != null) {
            sb.append(",");
            sb.append(AdSourceType.MIMG);
            param.putAll(MimgParamsUtil.getRequestParams(mimgConfig.positionId));
        }
        AdSourceConfig videoConfig = adConfigs.get(AdSourceType.VIDEO);
        if (SdkAvailability.isVideoEnabled() && videoConfig != null) {
            sb.append(",");
            sb.append(AdSourceType.VIDEO);
            param.putAll(VideoParamsUtil.getRequestParams(videoConfig.positionId));
        }
        requestAds(adLoadParams, param);
        // The timeout starts once the request has gone out; its value comes from the load params
        // as a string parsed to a long.
        TimeoutHelper.startTimeout(selector, ParseUtil.parseLong(adLoadParams.getTimeout()));
        ReportUtil.reportMoreRequest(MultiAdUtil.getReportType(adLoadParams.adType), sb.toString(), reqId, adParams.getPositionId(),1, extra, true, MultiAdUtil.buildRequestExtra(adLoadParams.adType, param, qbConfig, mimgConfig, videoConfig));
    }

    /**
     * Receives the combined request's outcome: a failure ends the load, and a success fans the ads
     * out to per-source loaders.
     */
    private AdLoadListener loadListener = new AdLoadListener() {
        @Override
        public void onFailed(AdError adError) {
            // The selector's timeout is cancelled first because this load has already ended.
            TimeoutHelper.cancelTimeout(selector);
            if (listener != null) {
                listener.onAdFailed(new VivoAdError(adError.getErrorCode(), adError.getErrorMsg()));
            }
        }

        @Override
        public void onSuccess(List<AdInfo> adInfos, long timeDiff) {
            // Groups ads by source type: infos A(type 1), B(type 2), C(type 1) give {1:[A,C],
            // 2:[B]} and two loaders.
            final HashMap<Integer, ArrayList<AdInfo>> ads = new HashMap<>();
            for (AdInfo adInfo : adInfos) {
                if (adInfo == null) {
                    continue;
                }
                final int adType = AdInfoUtil.getSourceType(adInfo);
                ArrayList<AdInfo> currentAds = ads.get(adType);
                if (currentAds == null) {
                    // The first ad of a type creates its loader; if the factory returns null, that
                    // ad is dropped and a later ad of the same type tries again.
                    SourceAdLoader ad = AdLoaderFactory.createLoader(context, ConfigAdLoader.this.adType, adType, adConfigs, adParams);
                    if (ad == null) {
                        continue;
                    }
                    currentAds = new ArrayList<>();
                    ads.put(adType, currentAds);
                    ad.setSelector(selector);
                    ad.setPositionId(adParams.getPositionId());
                    ad.setReqId(reqId);
                    // Each loader takes the token of the first ad of its type.
                    ad.setToken(adInfo.getToken());
                    adCache.put(adType, ad);
                }
                currentAds.add(adInfo);
            }
            // An empty cache means no ad was usable, so this fails with 40218 through onFailed,
            // which also cancels the timeout.
            if (adCache.isEmpty()) {
                onFailed(new AdError(40218, "没有广告，建议过一会儿重试", reqId, null, null));
            } else {
                // The selector learns how many loaders will report before any of them is handed
                // its ads.
                selector.setAdCount(adCache.size());
                for (int adType : ads.keySet()) {
                    ArrayList<AdInfo> currentAds = ads.get(adType);
                    SourceAdLoader ad = adCache.get(adType);
                    if (ad != null) {
                        ad.handleAds(currentAds, timeDiff);
                    }
                }
            }
        }
    };

    /**
     * Callbacks from the shared selector; the token stored by onResponse is what onAdSelected
     * later hands to the winner.
     */
    private final AdSelectionListener selectionListener = new AdSelectionListener() {
        @Override
        public void onFailed(int errorCode, String errorMsg) {
            if (listener != null) {
                listener.onAdFailed(new VivoAdError(errorCode, errorMsg));
            }
            MultiAdUtil.destroyAll(adCache);
        }

        @Override
        public void onAdSelected(Integer adId) {
            if (adCache == null) {
                return;
            }
            // Removing the winner first keeps it out of the destroyAll below; an unknown id
            // dispatches nothing, but the rest are still destroyed.
            currentAd = adCache.remove(adId);
            if (currentAd != null) {
                currentAd.setToken(token);
                currentAd.setStatusCallback(null);
                currentAd.setTimestamp(System.currentTimeMillis());
                currentAd.setListener(listener);
                currentAd.dispatchResult();
                MultiAdUtil.bindSession(currentAd, sessionInfo);
            }
            MultiAdUtil.destroyAll(adCache);
        }

        @Override
        public void onResponse(ResponseInfo response) {
            // An empty token keeps the one stored before.
            if (!TextUtils.isEmpty(response.token)) {
                token = response.token;
            }
            // The last argument is true here, while MultiAdLoader passes false for the same
            // report.
            ReportUtil.reportMoreResponse(MultiAdUtil.getReportType(adType),
                    response.positionId, String.valueOf(response.sourceType),
                    response.winnerPositionId, response.price,
                    response.token, response.showPrice,
                    response.reason, response.materialId, true);
        }
    };

    public void requestAds(LoadParams adLoadParams, HashMap<String, String> param) {
        final ConfigAdRequest loader = new ConfigAdRequest(context, adParams, adLoadParams.adType);
        // Defaults are one ad, style 1, channel -1 and separate true; type 54, for example,
        // becomes style 4 on channel 43 with the rest kept, and types not listed keep every
        // default.
        int channelId = -1;
        int adCount = 1;
        int style = 1;
        boolean separate = true;
        // request parameters depend on the ad type
        switch (adLoadParams.adType) {
            case 3:
                adCount = adLoadParams.needsTwoAds() ? 2 : 1;
                break;
            case 5:
                style = 2;
                break;
            case 54:
                style = 4;
                channelId = 43;
                break;
            case 51:
                separate = false;
                break;
            case 52:
                style = 3;
                break;
        }
        loader.setReqId(reqId);
        loader.loadAd(adCount, style, channelId, separate, param);
        loader.setLoadListener(loadListener);
    }

}
