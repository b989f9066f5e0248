package com.vivo.mobilead.util;

import java.util.HashMap;
import java.util.Map;

/** The QB source's parameters in a combined request: its position id and its ad type. */
public class QbParamsUtil {

    public static Map<String, String> getRequestParams(String positionId, int adType) {
        Map<String, String> params = new HashMap<>();
        params.put("qbPositionId", positionId);
        params.put("qbAdType", String.valueOf(adType));
        return params;
    }
}
