/*
 * Loads the ads of one source and takes part in choosing a winner. load builds the request from
 * the values given to the setters, runs it on a worker thread and posts the answer back through
 * ThreadHelper to handleAds. handleAds, which can also be called directly with ads from a combined
 * answer, sorts the ads by price, highest first, and offers the top ad (or null) to the selector.
 * dispatchResult later hands a reordered copy of those ads to the listener, or error 40218 when
 * there are none. The setters must run before load or dispatchResult for their values to be used,
 * and destroy turns both callbacks into no-ops.
 */
package com.vivo.mobilead.unified.base;

import com.vivo.ad.entity.AdInfo;
import com.vivo.ad.entity.AdSourceConfig;
import com.vivo.mobilead.callback.AdStatusCallback;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.plugin.HttpRequest;
import com.vivo.mobilead.plugin.RequestException;
import com.vivo.mobilead.plugin.RequestExecutor;
import com.vivo.mobilead.unified.base.callback.BaseAdListener;
import com.vivo.mobilead.util.AdInfoUtil;
import com.vivo.mobilead.util.VOpenLog;
import com.vivo.mobilead.util.thread.SafeRunnable;
import com.vivo.mobilead.util.thread.ThreadHelper;
import com.vivo.mobilead.util.thread.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * The ads of one source. It loads them from the source's ad request (or is handed them from a
 * combined answer), gives its best ad to the selector and, when it wins, hands its ads to the listener.
 */
public class SourceAdLoader {

    private static final String TAG = "SourceAdLoader";

    private final int adType;
    private final AdSourceConfig config;
    private String positionId;
    private String reqId;
    private String token;
    private AdSelector selector;
    private boolean preload;
    private AdStatusCallback statusCallback;
    private BaseAdListener listener;
    private long timestamp;
    private BackUrlInfo backUrlInfo;
    private List<AdInfo> ads;
    private boolean destroyed;

    public SourceAdLoader(int adType, AdSourceConfig config) {
        this.adType = adType;
        this.config = config;
    }

    /** Requests this source's ads on a worker thread; the answer is handled on the main thread. */
    public void load() {
        // positionId and reqId go out as null if their setters were never called, and preload is
        // sent as "1" or "0".
        final HashMap<String, String> params = new HashMap<>();
        params.put("positionId", positionId);
        params.put("sourcePositionId", config.positionId);
        params.put("adType", String.valueOf(adType));
        params.put("reqId", reqId);
        params.put("preload", preload ? "1" : "0");
        // The start time is read on the calling thread, so timeDiff covers waiting for the worker,
        // the request and the post back.
        final long start = System.currentTimeMillis();
        ThreadUtils.runOnWorker(new SafeRunnable() {
            @Override
            public void safelyRun() {
                // The list starts empty, so a failed request still reaches handleAds, and the
                // selector then receives null as this source's best ad.
                List<AdInfo> result = new ArrayList<>();
                try {
                    // The URL is the multi-source URL with the source type appended, and the
                    // parsed result is cast without a check.
                    result = (List<AdInfo>) new RequestExecutor(new HttpRequest(1,
                            Constants.MULTI_AD_SOURCE_URL + config.sourceType, params, null,
                            AdInfoUtil.ADS_PARSER)).execute();
                } catch (RequestException e) {
                    VOpenLog.w(TAG, "source " + config.sourceType + " failed: " + e.getErrorMsg());
                }
                // This final copy is what the anonymous Runnable captures, because result itself
                // is reassigned.
                final List<AdInfo> loaded = result;
                ThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        handleAds(loaded, System.currentTimeMillis() - start);
                    }
                });
            }
        });
    }

    /** Keeps the ads, best price first, and gives the best one to the selector. */
    public void handleAds(List<AdInfo> adInfos, long timeDiff) {
        // An answer that arrives after destroy is dropped, and the selector is never told about
        // it.
        if (destroyed) {
            return;
        }
        // The ads are sorted in a copy, so the caller's list keeps its own order.
        ads = new ArrayList<>(adInfos);
        Collections.sort(ads, new Comparator<AdInfo>() {
            @Override
            public int compare(AdInfo a, AdInfo b) {
                // Prices are compared b against a, which gives descending order: prices 5, 9, 7
                // become 9, 7, 5. Collections.sort is stable, so ads with equal prices keep their
                // order.
                return Integer.compare(b.price, a.price);
            }
        });
        VOpenLog.d(TAG, "source " + config.sourceType + ": " + ads.size() + " ads after " + timeDiff + "ms");
        if (selector != null) {
            // A null best ad tells the selector that this source has nothing to offer.
            selector.onSourceResult(config.sourceType, ads.isEmpty() ? null : ads.get(0));
        }
    }

    /** Hands the ads to the listener, the one with the selected token first. */
    public void dispatchResult() {
        // Without a listener nothing is reported, not even a failure.
        if (destroyed || listener == null) {
            return;
        }
        if (ads == null || ads.isEmpty()) {
            listener.onAdFailed(new VivoAdError(40218, "没有广告，建议过一会儿重试"));
            return;
        }
        // Working on a copy leaves ads in price order. Only the first ad whose token matches is
        // moved to the front: with tokens A, B, C and token C the result is C, A, B. A null or
        // unmatched token leaves the price order unchanged.
        List<AdInfo> result = new ArrayList<>(ads);
        for (int i = 0; i < result.size(); i++) {
            if (token != null && token.equals(result.get(i).getToken())) {
                result.add(0, result.remove(i));
                break;
            }
        }
        listener.onAdReady(result);
    }

    public void destroy() {
        // Once this flag is set, handleAds and dispatchResult return at once. A request already
        // running on the worker still completes.
        destroyed = true;
        ads = null;
        selector = null;
        listener = null;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setSelector(AdSelector selector) {
        this.selector = selector;
    }

    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    public void setStatusCallback(AdStatusCallback statusCallback) {
        this.statusCallback = statusCallback;
    }

    public void setListener(BaseAdListener listener) {
        this.listener = listener;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setBackUrlInfo(BackUrlInfo backUrlInfo) {
        this.backUrlInfo = backUrlInfo;
    }
}
