package com.vivo.mobilead.util;

import com.vivo.ad.entity.AdSourceConfig;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.unified.base.SourceAdLoader;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Helpers of multi-source loading: report type and extra, loader clean-up and session binding. */
public class MultiAdUtil {

    public static String getReportType(int adType) {
        return String.valueOf(adType);
    }

    /** The request report's extra: the ad type and the optional sources' parameters as JSON. */
    public static String buildRequestExtra(int adType, Map<String, String> param, AdSourceConfig qb,
                                           AdSourceConfig mimg, AdSourceConfig video) {
        Map<String, String> extra = new HashMap<>(param);
        extra.put("adType", String.valueOf(adType));
        return new JSONObject(extra).toString();
    }

    /** Destroys every loader left in the map and empties it. */
    public static void destroyAll(Map<Integer, SourceAdLoader> loaders) {
        if (loaders == null) {
            return;
        }
        for (SourceAdLoader loader : loaders.values()) {
            if (loader != null) {
                loader.destroy();
            }
        }
        loaders.clear();
    }

    public static void bindSession(SourceAdLoader loader, BackUrlInfo sessionInfo) {
        loader.setBackUrlInfo(sessionInfo);
    }
}
