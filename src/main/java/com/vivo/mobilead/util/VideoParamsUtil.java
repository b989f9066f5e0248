package com.vivo.mobilead.util;

import java.util.Collections;
import java.util.Map;

/** The VIDEO source's parameters in a combined request: its position id. */
public class VideoParamsUtil {

    public static Map<String, String> getRequestParams(String positionId) {
        return Collections.singletonMap("videoPositionId", positionId);
    }
}
