package com.vivo.mobilead.util;

import com.vivo.ad.model.AdItemData;

import java.util.HashMap;
import java.util.Map;

/** Tracking events that an ad's page asks for, sent as reports. */
public class TrackReportUtil {

    public static final String CFROM_TRACK = "track";

    /**
     * Sends one tracking event: the ad, its source, the position, the event type and its ext
     * text. extra adds parameters as they are; cfrom null sends it as a "track" report.
     */
    public static void reportTrack(AdItemData adItem, int sourceType, String posId, String type, String ext,
                                   Map<String, String> extra, String cfrom) {
        Map<String, String> params = new HashMap<>();
        if (extra != null) {
            params.putAll(extra);
        }
        params.put("adId", adItem.getAdId());
        params.put("source", String.valueOf(sourceType));
        params.put("posId", posId);
        params.put("type", type);
        params.put("ext", ext);
        ReportUtil.send(cfrom != null ? cfrom : CFROM_TRACK, params);
    }
}
