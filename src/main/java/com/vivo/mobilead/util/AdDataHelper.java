package com.vivo.mobilead.util;

import com.vivo.ad.data.AdInfo;

/** Readies an ad for a new show. */
public class AdDataHelper {

    /** Gives the ad the report state of its show: the one passed, or a fresh one when null. */
    public static void prepare(AdInfo adInfo, AdInfo.ReportState state) {
        if (adInfo != null) {
            adInfo.setReportState(state != null ? state : new AdInfo.ReportState());
        }
    }
}
