package com.vivo.mobilead.util;

import android.content.Context;

import com.vivo.ad.data.AdInfo;

import java.util.HashMap;
import java.util.Map;

/** Reports an action that a click started on the ad's app (scene and status as the caller gives). */
public class ActionReportUtils {

    public static void report(Context context, AdInfo adInfo, int scene, int status) {
        Map<String, String> params = new HashMap<>();
        params.put("token", adInfo.getToken());
        params.put("pkg", context.getPackageName());
        params.put("scene", String.valueOf(scene));
        params.put("status", String.valueOf(status));
        ReportUtil.send("action", params);
    }
}
