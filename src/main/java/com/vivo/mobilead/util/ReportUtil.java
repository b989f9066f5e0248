package com.vivo.mobilead.util;

import com.vivo.mobilead.common.ResponseParser;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.plugin.HttpRequest;
import com.vivo.mobilead.plugin.RequestException;
import com.vivo.mobilead.plugin.RequestExecutor;
import com.vivo.mobilead.util.thread.SafeRunnable;
import com.vivo.mobilead.util.thread.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

/** The SDK's reports. Every report goes through {@link #send} to the report endpoint. */
public class ReportUtil {

    private static final String TAG = "ReportUtil";

    /** Sends one report, its event id as "cfrom", on a worker thread. */
    public static void send(String cfrom, Map<String, String> params) {
        final HashMap<String, String> query = new HashMap<>();
        if (params != null) {
            query.putAll(params);
        }
        if (cfrom != null) {
            query.put("cfrom", cfrom);
        }
        ThreadUtils.runOnWorker(new SafeRunnable() {
            @Override
            public void safelyRun() {
                try {
                    new RequestExecutor(new HttpRequest(2, Constants.REPORT_URL, query, null, new ResponseParser())).execute();
                } catch (RequestException e) {
                    VADLog.e(TAG, "report " + query.get("cfrom") + " failed: " + e.getErrorMsg());
                }
            }
        });
    }

    /** Reports a multi-source request: its sources, how many requests went out and their extras. */
    public static void reportMoreRequest(String adType, String sources, String reqId, String positionId,
                                         int reqCount, String extra, boolean combined, String requestExtra) {
        HashMap<String, String> params = new HashMap<>();
        putValue(params, "adType", adType);
        putValue(params, "sources", sources);
        putValue(params, "reqId", reqId);
        putValue(params, "positionId", positionId);
        putValue(params, "reqCount", String.valueOf(reqCount));
        putValue(params, "extra", extra);
        putValue(params, "combined", combined ? "1" : "0");
        putValue(params, "requestExtra", requestExtra);
        send("multi_request", params);
    }

    /** Reports a request that went out once per source. */
    public static void reportMoreRequest(String adType, String sources, String reqId, String positionId, String extra) {
        reportMoreRequest(adType, sources, reqId, positionId, sources.split(",").length, extra, false, null);
    }

    /** Reports one source's result in a selection. */
    public static void reportMoreResponse(String adType, String positionId, String sourceType, String winnerPositionId,
                                          int price, String token, int showPrice, int reason, String materialId,
                                          boolean combined) {
        HashMap<String, String> params = new HashMap<>();
        putValue(params, "adType", adType);
        putValue(params, "positionId", positionId);
        putValue(params, "sourceType", sourceType);
        putValue(params, "winnerPositionId", winnerPositionId);
        putValue(params, "price", String.valueOf(price));
        putValue(params, "token", token);
        putValue(params, "showPrice", String.valueOf(showPrice));
        putValue(params, "reason", String.valueOf(reason));
        putValue(params, "materialId", materialId);
        putValue(params, "combined", combined ? "1" : "0");
        send("multi_response", params);
    }

    private static void putValue(Map<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }

    /** Reports that an ad's light web component failed: its error code and the stage it failed at. */
    public static void reportLightComponentsError(com.vivo.ad.model.AdItemData adItem, String posId, int errorCode,
                                                  int stage) {
        Map<String, String> params = new HashMap<>();
        params.put("adId", adItem.getAdId());
        params.put("posId", posId);
        params.put("errorCode", String.valueOf(errorCode));
        params.put("stage", String.valueOf(stage));
        send("lightComponentError", params);
    }
}
