/*
 * The shared state is the per-source results map, kept in first-arrival order, and the done flag.
 * Whichever of setListener, setAdCount, onSourceResult or onTimeout first meets its condition runs
 * select, which happens only once; later calls change nothing.
 */
package com.vivo.mobilead.unified.base;

import com.vivo.ad.entity.AdInfo;
import com.vivo.ad.entity.AdSourceConfig;
import com.vivo.mobilead.model.ResponseInfo;
import com.vivo.mobilead.util.TimeoutHelper;
import com.vivo.mobilead.util.VOpenLog;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects each source's best ad on the main thread. Once adCount results are in, or at the timeout,
 * the highest price wins (the first to come in on a tie): every result goes to onResponse, the
 * winner's last, then onAdSelected, or onFailed when there is no ad.
 */
public class AdSelector {

    private static final String TAG = "AdSelector";

    private final Map<Integer, AdSourceConfig> adConfigs;
    private final String reqId;
    private final String positionId;
    /**
     * A repeated source type replaces its value but keeps its place, and it does not add to the
     * count.
     */
    private final LinkedHashMap<Integer, AdInfo> results = new LinkedHashMap<>();
    private AdSelectionListener listener;
    private int adCount;
    private boolean done;

    public AdSelector(Map<Integer, AdSourceConfig> adConfigs, String reqId, String positionId) {
        this.adConfigs = adConfigs;
        this.reqId = reqId;
        this.positionId = positionId;
    }

    public void setListener(AdSelectionListener listener) {
        // Checks again, so results that came in before a listener was set still lead to a
        // selection.
        this.listener = listener;
        checkDone();
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
        checkDone();
    }

    /** A source's result: its best ad, or null when it has none. */
    public void onSourceResult(int sourceType, AdInfo bestAd) {
        if (!done) {
            results.put(sourceType, bestAd);
            checkDone();
        }
    }

    public void onTimeout() {
        // Without a listener a timeout selects nothing; setListener can still select later if
        // enough results are in.
        if (!done && listener != null) {
            select(true);
        }
    }

    private void checkDone() {
        // An adCount of 0 never completes here, so only onTimeout can select.
        if (!done && listener != null && adCount > 0 && results.size() >= adCount) {
            select(false);
        }
    }

    private void select(boolean timedOut) {
        // Set first, so calls made from inside the listener callbacks below are ignored.
        done = true;
        TimeoutHelper.cancelTimeout(this);
        Integer winner = null;
        for (Map.Entry<Integer, AdInfo> entry : results.entrySet()) {
            AdInfo ad = entry.getValue();
            // Strictly greater, so on equal prices the earlier arrival stays the winner; null ads
            // never win.
            if (ad != null && (winner == null || ad.price > results.get(winner).price)) {
                winner = entry.getKey();
            }
        }
        AdInfo best = winner == null ? null : results.get(winner);
        AdSourceConfig winnerConfig = winner == null ? null : adConfigs.get(winner);
        // Example: results {3: price 50, 5: price 80, 7: null} give onResponse for 3 (lower price)
        // and 7 (no ad), all with showPrice 80, then onResponse for 5 (win), then onAdSelected(5).
        for (Map.Entry<Integer, AdInfo> entry : results.entrySet()) {
            if (!entry.getKey().equals(winner)) {
                listener.onResponse(response(entry.getKey(), entry.getValue(), best, winnerConfig));
            }
        }
        if (winner != null) {
            listener.onResponse(response(winner, best, best, winnerConfig));
            listener.onAdSelected(winner);
        } else if (timedOut && results.isEmpty()) {
            VOpenLog.w(TAG, reqId + ": no source answered in time");
            listener.onFailed(40216, "广告请求超时，请稍后重试");
        } else {
            listener.onFailed(40218, "没有广告，建议过一会儿重试");
        }
    }

    private ResponseInfo response(int sourceType, AdInfo ad, AdInfo best, AdSourceConfig winnerConfig) {
        ResponseInfo response = new ResponseInfo();
        response.positionId = positionId;
        response.sourceType = sourceType;
        response.winnerPositionId = winnerConfig == null ? null : winnerConfig.positionId;
        response.showPrice = best == null ? 0 : best.price;
        // Compared by identity: only the winner's own ad object counts as a win.
        response.reason = ad == null ? ResponseInfo.REASON_NO_AD
                : ad == best ? ResponseInfo.REASON_WIN : ResponseInfo.REASON_LOWER_PRICE;
        // For a source without an ad, the price stays 0 and the token and materialId stay null.
        if (ad != null) {
            response.price = ad.price;
            response.token = ad.getToken();
            response.materialId = ad.materialId;
        }
        return response;
    }
}
