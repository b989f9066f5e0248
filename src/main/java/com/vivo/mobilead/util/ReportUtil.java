package com.vivo.mobilead.util;

import com.vivo.ad.model.AdInfo;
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

    public static final String PLAYER_BEHAVIOR = "player_behavior";

    /** Reports what a player did (status 1: completed); unset values are left out. */
    public static void reportPlayerBehavior(AdInfo adItem, String sourceAppend, int playerType, String videoUrl,
                                            int status, long playDuration, long videoDuration, String reason,
                                            Map<String, String> extraParams, String extra) {
        HashMap<String, String> params = new HashMap<>();
        if (extraParams != null) {
            params.putAll(extraParams);
        }
        String[] keys = {"adId", "sourceAppend", "playerType", "videoUrl", "status", "playDuration",
                "videoDuration", "reason", "extra"};
        Object[] values = {adItem != null ? adItem.getAdId() : null, sourceAppend, playerType, videoUrl, status,
                playDuration, videoDuration, reason, extra};
        for (int i = 0; i < keys.length; i++) {
            if (values[i] != null) {
                params.put(keys[i], String.valueOf(values[i]));
            }
        }
        send(PLAYER_BEHAVIOR, params);
    }
}
