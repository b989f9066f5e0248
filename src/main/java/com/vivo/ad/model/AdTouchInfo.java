package com.vivo.ad.model;

import org.json.JSONObject;

/** The touch margins (dp) by which an element's click box is widened. */
public class AdTouchInfo {

    private final float offsetX;
    private final float offsetY;

    public AdTouchInfo(JSONObject json) {
        offsetX = (float) json.optDouble("offsetX", 0);
        offsetY = (float) json.optDouble("offsetY", 0);
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }
}
