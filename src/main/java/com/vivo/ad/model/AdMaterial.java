package com.vivo.ad.model;

import org.json.JSONObject;

/** An ad's material: its play duration (s), maximum progress (ms), display flag bits and tip text. */
public class AdMaterial {

    private final int duration;
    private final int maxDuration;
    private final int displayFlags;
    private final String tip;

    public AdMaterial(JSONObject json) {
        duration = json.optInt("duration");
        maxDuration = json.optInt("maxDuration");
        displayFlags = json.optInt("displayFlags");
        tip = json.optString("tip");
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

    public String getTip() {
        return tip;
    }
}
