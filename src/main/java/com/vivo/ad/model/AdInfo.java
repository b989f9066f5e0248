package com.vivo.ad.model;

import org.json.JSONObject;

/** One ad as the server sends it: its id, style code and material. */
public class AdInfo {

    private final String adId;
    private final int adStyle;
    private final AdMaterial material;

    public AdInfo(JSONObject json) {
        adId = json.optString("adId");
        adStyle = json.optInt("adStyle");
        JSONObject m = json.optJSONObject("material");
        material = m == null ? null : new AdMaterial(m);
    }

    public String getAdId() {
        return adId;
    }

    public int getAdStyle() {
        return adStyle;
    }

    public AdMaterial getMaterial() {
        return material;
    }
}
