package com.vivo.ad.model;

import org.json.JSONObject;

/** Click limit, slide distance (dp, scaled), slide angle (degrees off up), shake threshold (m/s²). */
public class AdExtra {

    private final int clickLimit;
    private final float slideDistance;
    private final int slideAngle;
    private final float shakeThreshold;
    private float modules = 1f;

    public AdExtra(JSONObject json) {
        clickLimit = json.optInt("clickLimit");
        slideDistance = (float) json.optDouble("slideDistance", 0);
        slideAngle = json.optInt("slideAngle");
        shakeThreshold = (float) json.optDouble("shakeThreshold", 20);
    }

    public void scale(float factor) {
        modules *= factor;
    }

    public void setModules(float modules) {
        this.modules = modules;
    }

    public int getClickLimit() {
        return clickLimit;
    }

    public float getSlideDistance() {
        return slideDistance * modules;
    }

    public int getSlideAngle() {
        return slideAngle;
    }

    public float getShakeThreshold() {
        return shakeThreshold;
    }

    /** The slide distance, under the name the end card uses. */
    public float getThreshold() {
        return getSlideDistance();
    }

    /** The slide angle, under the name the end card uses. */
    public int getAngle() {
        return getSlideAngle();
    }
}
