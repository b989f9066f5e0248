package com.vivo.ad.model;

import org.json.JSONObject;

/**
 * The ad's interaction config: the least time between two reported interactions ("interval", ms)
 * and the shake config ("wobble").
 */
public class InteractionConfig {

    private final long interval;
    private final WobbleConfig wobbleConfig;

    public InteractionConfig(JSONObject json) {
        interval = json.optLong("interval", 1000);
        JSONObject wobble = json.optJSONObject("wobble");
        wobbleConfig = wobble != null ? new WobbleConfig(wobble) : null;
    }

    public long getInterval() {
        return interval;
    }

    public WobbleConfig getWobbleConfig() {
        return wobbleConfig;
    }
}
