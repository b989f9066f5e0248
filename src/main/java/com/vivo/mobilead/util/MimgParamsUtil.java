package com.vivo.mobilead.util;

import java.util.Collections;
import java.util.Map;

/** The MIMG source's parameters in a combined request: its position id. */
public class MimgParamsUtil {

    public static Map<String, String> getRequestParams(String positionId) {
        return Collections.singletonMap("mimgPositionId", positionId);
    }
}
