package com.vivo.ad.model;

import org.json.JSONObject;

/** An ad's material: its play duration (s), maximum progress (ms) and display flag bits. */
public class AdMaterial {

    private final int duration;
    private final int maxDuration;
    private final int displayFlags;

    public AdMaterial(JSONObject json) {
        duration = json.optInt("duration");
        maxDuration = json.optInt("maxDuration");
        displayFlags = json.optInt("displayFlags");
    }

    public int getDuration() {
        return duration;
    }

    public int getMaxDuration() {
        return maxDuration;
    }

    public int getDisplayFlags() {
        return displayFlags;
    }
}
