/*
 * Loads ads by starting one SourceAdLoader for each configured source, each loading on its own and
 * all feeding one shared AdSelector, with this class as the selector's listener. loadAds starts
 * the loaders, tells the selector how many started, and starts the timeout. onResponse stores the
 * token and reports each response. onAdSelected hands the winner that token and the caller's
 * listener and dispatches it, and onFailed reports the error; both destroy every loader still
 * cached.
 */
package com.vivo.mobilead.multiad;

import android.content.Context;

import com.vivo.mobilead.model.ResponseInfo;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.AdSelectionListener;
import com.vivo.mobilead.unified.base.AdSelector;
import com.vivo.mobilead.unified.base.BaseAdLoader;
import com.vivo.mobilead.unified.base.LoadParams;
import com.vivo.mobilead.unified.base.SourceAdLoader;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.BaseAdListener;
import com.vivo.mobilead.unified.base.helper.AdLoaderFactory;
import com.vivo.mobilead.util.MultiAdUtil;
import com.vivo.mobilead.util.ParseUtil;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.TimeoutHelper;
import com.vivo.mobilead.util.VOpenLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MultiAdLoader extends BaseAdLoader implements AdSelectionListener {

    private static final String TAG = "MultiAdLoader";

    /**
     * Shared by every source loader; this class registers itself as its listener.
     */
    private AdSelector selector;
    /**
     * Replaced in loadAds by the factory's map; the winner is removed on selection.
     */
    private HashMap<Integer, SourceAdLoader> adCache;
    private SourceAdLoader currentAd;
    private int adType;

    public MultiAdLoader(Context context, AdParams adParams, BaseAdListener adListener) {
        super(context, adParams, adListener);
        selector = new AdSelector(adConfigs, reqId, adParams.getPositionId());
        adCache = new HashMap<>();
    }

    @Override
    public void loadAds(LoadParams adLoadParams) {
        if (adLoadParams == null || adConfigs == null || adConfigs.isEmpty()) {
            return;
        }
        try {
            adType = adLoadParams.adType;
            StringBuilder sb = new StringBuilder();
            adCache = AdLoaderFactory.createLoaders(context, adParams, adLoadParams.adType, adConfigs);
            int validSize = 0;
            for (Iterator<Map.Entry<Integer, SourceAdLoader>> iterator = adCache.entrySet().iterator();
                 iterator.hasNext(); ) {
                Map.Entry<Integer, SourceAdLoader> entry = iterator.next();
                SourceAdLoader ad = entry.getValue();
                // Null entries are not started, not counted and not named in the report.
                if (ad == null) {
                    continue;
                }
                ad.setPositionId(adParams.getPositionId());
                ad.setReqId(reqId);
                ad.setSelector(selector);
                ad.setPreload(false);
                ad.load();
                // Each key gets a trailing comma that the report trims: keys 1 and 3 build "1,3,"
                // and send "1,3". With validSize above zero the builder is never empty, so the
                // trim has something to cut.
                sb.append(entry.getKey()).append(',');
                validSize++;
            }
            selector.setListener(this);

            selector.setAdCount(validSize);

            // Only the loaders that started count: with none, the listener hears 40212 at once, with
            // no timeout and no request report.
            if (validSize > 0) {
                TimeoutHelper.startTimeout(selector, ParseUtil.parseLong(adLoadParams.getTimeout()));
                ReportUtil.reportMoreRequest(MultiAdUtil.getReportType(adLoadParams.adType), sb.substring(0, sb.length() - 1), reqId, adParams.getPositionId(), extra);
            } else {
                onFailed(40212, "广告配置未获取，请杀掉进程重新进应用尝试");
            }
        } catch (Throwable t) {
            // Any throwable is only logged, and the listener gets no callback for it.
            VOpenLog.e(TAG, t.getMessage()+"");
        }

    }

    /**
     * Also called directly when no loader started; reports the error, then destroys every cached
     * loader.
     */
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
        // Removing the winner first keeps it out of destroyAll; an unknown id dispatches nothing,
        // but the rest are still destroyed.
        currentAd = adCache.remove(adId);
        if (currentAd != null) {
            currentAd.setToken(token);
            currentAd.setStatusCallback(null);
            currentAd.setListener(listener);
            currentAd.setTimestamp(System.currentTimeMillis());
            currentAd.dispatchResult();
            MultiAdUtil.bindSession(currentAd, sessionInfo);
        }
        MultiAdUtil.destroyAll(adCache);
    }

    @Override
    public void onResponse(ResponseInfo response) {
        if (response == null) {
            return;
        }
        // The token is overwritten even when empty, and onAdSelected passes whatever was stored
        // last to the winner.
        token = response.token;
        ReportUtil.reportMoreResponse(MultiAdUtil.getReportType(adType),
                response.positionId, String.valueOf(response.sourceType),
                response.winnerPositionId, response.price,
                response.token, response.showPrice,
                response.reason, response.materialId, false);
    }

}
