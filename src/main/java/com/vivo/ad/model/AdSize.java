package com.vivo.ad.model;

import org.json.JSONObject;

/** A box in dp; the getters scale it by the factors pushed in. A size of -1 (fill) stays -1. */
public class AdSize {

    private float x;
    private float y;
    private float width;
    private float height;
    private final boolean areaLimited;
    private float modules = 1f;
    private float xModules = 1f;
    private float yModules = 1f;

    public AdSize(JSONObject json) {
        x = (float) json.optDouble("x", 0);
        y = (float) json.optDouble("y", 0);
        width = (float) json.optDouble("width", 0);
        height = (float) json.optDouble("height", 0);
        areaLimited = json.optBoolean("areaLimited");
    }

    static AdSize from(JSONObject json) {
        return json == null ? null : new AdSize(json);
    }

    public void scale(float factor) {
        modules *= factor;
    }

    public void setModules(float modules) {
        this.modules = modules;
    }

    public void setXModules(float xModules) {
        this.xModules = xModules;
    }

    public void setYModules(float yModules) {
        this.yModules = yModules;
    }

    /** Widens the box by a touch margin (dp) on every side. */
    public void adjust(float margin) {
        x -= margin;
        y -= margin;
        width += 2 * margin;
        height += 2 * margin;
    }

    public float getX() {
        return x * modules * xModules;
    }

    public float getY() {
        return y * modules * yModules;
    }

    public float getWidth() {
        return width == -1 ? -1 : width * modules * xModules;
    }

    public float getHeight() {
        return height == -1 ? -1 : height * modules * yModules;
    }

    /** Whether a tap on a circle must land inside it. */
    public boolean isAreaLimited() {
        return areaLimited;
    }
}
