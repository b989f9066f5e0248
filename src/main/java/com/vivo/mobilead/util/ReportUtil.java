/*
 * Builds the SDK's report parameters and hands each report to send, which copies them, adds the
 * event id under "cfrom" and runs the HTTP request on a worker thread. The public methods fill a
 * fresh map per call. Most start from adReport (token, render type, optional ad type and source
 * append); clickReport adds the click's fields; putInts adds groups of ints; putIfSet adds
 * optional strings. A failed request is only logged and never reaches the caller.
 */
package com.vivo.mobilead.util;

import android.text.TextUtils;

import com.vivo.ad.data.AdInfo;
import com.vivo.ad.data.ThirdPartyClickParams;
import com.vivo.mobilead.common.ResponseParser;
import com.vivo.mobilead.common.module.ModuleType;
import com.vivo.mobilead.model.ActionInfo;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nativead.NativeSmallCardAd;
import com.vivo.mobilead.plugin.HttpRequest;
import com.vivo.mobilead.plugin.RequestException;
import com.vivo.mobilead.plugin.RequestExecutor;
import com.vivo.mobilead.util.thread.SafeRunnable;
import com.vivo.mobilead.util.thread.ThreadUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The SDK's reports. Every report goes through {@link #send} to the report endpoint. */
public class ReportUtil {

    private static final String TAG = "ReportUtil";

    /** Sends one report, its event id as "cfrom", on a worker thread. */
    public static void send(String cfrom, Map<String, String> params) {
        // The caller's map is copied, so changes to it after send returns don't reach the queued
        // request. cfrom goes in last, so it replaces any "cfrom" already in params. Null params
        // give a report with only cfrom.
        final HashMap<String, String> query = new HashMap<>();
        if (params != null) {
            query.putAll(params);
        }
        if (cfrom != null) {
            query.put("cfrom", cfrom);
        }
        // The request runs off the calling thread; SafeRunnable logs anything other than a
        // RequestException instead of letting it end the worker thread.
        ThreadUtils.runOnWorker(new SafeRunnable() {
            @Override
            public void safelyRun() {
                try {
                    // A RequestException from execute is logged with the report's cfrom, and that
                    // report is dropped.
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
        // Each value that is not null is sent; reqCount and combined always are, combined as "1"
        // or "0".
        HashMap<String, String> params = new HashMap<>();
        putIfSet(params, "adType", adType);
        putIfSet(params, "sources", sources);
        putIfSet(params, "reqId", reqId);
        putIfSet(params, "positionId", positionId);
        putIfSet(params, "reqCount", String.valueOf(reqCount));
        putIfSet(params, "extra", extra);
        putIfSet(params, "combined", combined ? "1" : "0");
        putIfSet(params, "requestExtra", requestExtra);
        send("multi_request", params);
    }

    /** Reports a request that went out once per source. */
    public static void reportMoreRequest(String adType, String sources, String reqId, String positionId, String extra) {
        // reqCount is the number of comma-separated sources: "1,3,5" gives 3, "" gives 1, and
        // "1,3," gives 2 because split drops trailing empty entries. sources must not be null.
        // combined is false and requestExtra is left out.
        reportMoreRequest(adType, sources, reqId, positionId, sources.split(",").length, extra, false, null);
    }

    /** Reports one source's result in a selection. */
    public static void reportMoreResponse(String adType, String positionId, String sourceType, String winnerPositionId,
                                          int price, String token, int showPrice, int reason, String materialId,
                                          boolean combined) {
        // price, showPrice and reason are always sent as decimal strings; the string values are
        // sent only when not null.
        HashMap<String, String> params = new HashMap<>();
        putIfSet(params, "adType", adType);
        putIfSet(params, "positionId", positionId);
        putIfSet(params, "sourceType", sourceType);
        putIfSet(params, "winnerPositionId", winnerPositionId);
        putIfSet(params, "price", String.valueOf(price));
        putIfSet(params, "token", token);
        putIfSet(params, "showPrice", String.valueOf(showPrice));
        putIfSet(params, "reason", String.valueOf(reason));
        putIfSet(params, "materialId", materialId);
        putIfSet(params, "combined", combined ? "1" : "0");
        send("multi_response", params);
    }

    public static void reportAdClosed(AdInfo adInfo, String sourceAppend, String reportAdType, int x, int y, int closeType) {
        // x, y and closeType are added on top of the token, render type and optional ad type and
        // source append.
        Map<String, String> params = adReport(adInfo, reportAdType, sourceAppend);
        putInts(params, "x,y,closeType", x, y, closeType);
        send("adClose", params);
    }

    public static void reportAdClick(AdInfo adInfo, ActionInfo clickInfo) {
        // putClickParams gets the map just before send, so whatever it puts in goes out with the
        // click report.
        Map<String, String> params = clickReport(adInfo, clickInfo);
        NativeSmallCardAd.putClickParams(adInfo, params);
        send("adClick", params);
    }

    public static void reportModuleClick(AdInfo adInfo, ActionInfo clickInfo) {
        send("moduleClick", clickReport(adInfo, clickInfo));
    }

    public static void reportModuleExposure(AdInfo adInfo, ActionInfo showInfo, ModuleType module) {
        // No ad type or source append here. module is sent as the enum constant's name, so module
        // must not be null.
        Map<String, String> params = adReport(adInfo, null, null);
        params.put("module", module.name());
        // Touch points are added only when showInfo is present.
        if (showInfo != null) {
            putInts(params, "downX,downY,upX,upY", showInfo.downX, showInfo.downY, showInfo.upX, showInfo.upY);
        }
        send("moduleExposure", params);
    }

    public static void reportAdShow(ActionInfo showInfo, AdInfo adInfo, int downX, int downY, int upX, int upY,
                                    String reportAdType, String sourceAppend, int scene) {
        Map<String, String> params = adReport(adInfo, reportAdType, sourceAppend);
        putInts(params, "downX,downY,upX,upY,scene", downX, downY, upX, upY, scene);
        // putExpoParams gets the map last, so any key it puts replaces one of the same name above.
        NativeSmallCardAd.putExpoParams(adInfo, params);
        send("adShow", params);
    }

    public static void reportAdDsp(ActionInfo showInfo, AdInfo adInfo, int downX, int downY, int upX, int upY,
                                   String reportAdType, String sourceAppend, int scene) {
        // Same parameters as adShow, but putNativeCardParams is applied and the report is sent as
        // "adDsp".
        Map<String, String> params = adReport(adInfo, reportAdType, sourceAppend);
        putInts(params, "downX,downY,upX,upY,scene", downX, downY, upX, upY, scene);
        NativeSmallCardAd.putNativeCardParams(adInfo, params);
        send("adDsp", params);
    }

    /** Tells the ad's third-party monitors of an event; clickParams (the click's times and URLs) may be null. */
    public static void reportAdThirdPartyEvent(AdInfo adInfo, int event, int downX, int downY, int upX, int upY,
                                               ThirdPartyClickParams clickParams, int x1, int y1, int x2, int y2,
                                               String sourceAppend, String clickArea, String extraInfo) {
        Map<String, String> params = adReport(adInfo, null, sourceAppend);
        putInts(params, "event,downX,downY,upX,upY,x1,y1,x2,y2", event, downX, downY, upX, upY, x1, y1, x2, y2);
        // urls starts as the monitor's show URLs. With clickParams, the click URLs replace them
        // even when those are null, and then no "urls" key is sent.
        List<String> urls = adInfo.getMonitorInfo() == null ? null : adInfo.getMonitorInfo().showUrls;
        if (clickParams != null) {
            urls = clickParams.getClickUrls();
            params.put("pressTime", String.valueOf(clickParams.getPressTime()));
            params.put("releaseTime", String.valueOf(clickParams.getReleaseTime()));
        }
        if (urls != null) {
            // Joined with commas: ["a", "b"] becomes "a,b".
            params.put("urls", TextUtils.join(",", urls));
        }
        putIfSet(params, "clickArea", clickArea);
        putIfSet(params, "extraInfo", extraInfo);
        send("thirdParty", params);
    }

    public static void reportAdThirdPartyEvent(AdInfo adInfo, int event, int downX, int downY, int upX, int upY,
                                               int x1, int y1, int x2, int y2,
                                               String sourceAppend, String clickArea, String extraInfo) {
        // Same report without click params, so the urls are the monitor's show URLs.
        reportAdThirdPartyEvent(adInfo, event, downX, downY, upX, upY, null, x1, y1, x2, y2, sourceAppend, clickArea, extraInfo);
    }

    private static Map<String, String> adReport(AdInfo adInfo, String reportAdType, String sourceAppend) {
        Map<String, String> params = new HashMap<>();
        // token is put even when null; adInfo itself must not be null.
        params.put("token", adInfo.getToken());
        params.put("renderType", String.valueOf(adInfo.getRenderType()));
        putIfSet(params, "adType", reportAdType);
        putIfSet(params, "sourceAppend", sourceAppend);
        return params;
    }

    private static Map<String, String> clickReport(AdInfo adInfo, ActionInfo clickInfo) {
        // The ad type and source append come from the click info, which must not be null.
        Map<String, String> params = adReport(adInfo, clickInfo.getReportAdType(), clickInfo.getSourceAppend());
        putInts(params, "downX,downY,upX,upY,clickType,clickScene,clickResult", clickInfo.downX, clickInfo.downY,
                clickInfo.upX, clickInfo.upY, clickInfo.clickType, clickInfo.getClickScene(), clickInfo.getClickResult());
        putIfSet(params, "clickArea", clickInfo.clickArea);
        return params;
    }

    /** Puts each value under the key at its place in the comma-separated keys. */
    private static void putInts(Map<String, String> params, String keys, int... values) {
        // Keys and values pair by position: "x,y" with 3, 4 gives x=3, y=4. values must have at
        // least as many entries as keys, or an ArrayIndexOutOfBoundsException is thrown; extra
        // values are ignored.
        String[] names = keys.split(",");
        for (int i = 0; i < names.length; i++) {
            params.put(names[i], String.valueOf(values[i]));
        }
    }

    private static void putIfSet(Map<String, String> params, String key, String value) {
        // A null value leaves any entry already under key untouched.
        if (value != null) {
            params.put(key, value);
        }
    }

    /** Reports that an ad's light web component failed: its error code and the stage it failed at. */
    public static void reportLightComponentsError(com.vivo.ad.model.AdItemData adItem, String posId, int errorCode,
                                                  int stage) {
        // adItem must not be null; posId is put even when null.
        Map<String, String> params = new HashMap<>();
        params.put("adId", adItem.getAdId());
        params.put("posId", posId);
        params.put("errorCode", String.valueOf(errorCode));
        params.put("stage", String.valueOf(stage));
        send("lightComponentError", params);
    }

    public static final String PLAYER_BEHAVIOR = "player_behavior";

    /** Reports what a player did (status 1: completed); unset values are left out. */
    public static void reportPlayerBehavior(com.vivo.ad.model.AdInfo adItem, String sourceAppend, int playerType, String videoUrl,
                                            int status, long playDuration, long videoDuration, String reason,
                                            Map<String, String> extraParams, String extra) {
        HashMap<String, String> params = new HashMap<>();
        // The extras go in first, so any named key set below replaces an extra of the same name.
        if (extraParams != null) {
            params.putAll(extraParams);
        }
        String[] keys = {"adId", "sourceAppend", "playerType", "videoUrl", "status", "playDuration",
                "videoDuration", "reason", "extra"};
        // The ints and longs are boxed and never null, so only adId, sourceAppend, videoUrl,
        // reason and extra can be left out; adId is null when adItem is.
        Object[] values = {adItem != null ? adItem.getAdId() : null, sourceAppend, playerType, videoUrl, status,
                playDuration, videoDuration, reason, extra};
        // Each key pairs with the value at the same index: status 1 is sent as "1" and
        // playDuration 1500 as "1500".
        for (int i = 0; i < keys.length; i++) {
            if (values[i] != null) {
                params.put(keys[i], String.valueOf(values[i]));
            }
        }
        send(PLAYER_BEHAVIOR, params);
    }
}
