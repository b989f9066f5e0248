package com.vivo.ad.model;

import org.json.JSONObject;

/** Shake config: the acceleration beyond gravity, in m/s², that counts as a shake ("threshold"). */
public class WobbleConfig {

    public static final float DEFAULT_THRESHOLD = 15f;

    private final float threshold;

    public WobbleConfig(JSONObject json) {
        threshold = (float) json.optDouble("threshold", DEFAULT_THRESHOLD);
    }

    public float getThreshold() {
        return threshold;
    }
}
