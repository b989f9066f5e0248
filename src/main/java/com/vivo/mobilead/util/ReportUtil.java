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
