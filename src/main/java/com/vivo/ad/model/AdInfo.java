package com.vivo.ad.model;

import org.json.JSONObject;

/** One ad as the server sends it: its id, style code, material, detail and app info (null for a web ad). */
public class AdInfo {

    private final String adId;
    private final int adStyle;
    private final AdMaterial material;
    private final AdDetail detail;
    private final JSONObject appInfo;

    public AdInfo(JSONObject json) {
        adId = json.optString("adId");
        adStyle = json.optInt("adStyle");
        JSONObject m = json.optJSONObject("material");
        material = m == null ? null : new AdMaterial(m);
        JSONObject d = json.optJSONObject("detail");
        detail = d == null ? null : new AdDetail(d);
        appInfo = json.optJSONObject("appInfo");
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

    public AdDetail getDetail() {
        return detail;
    }

    public JSONObject getAppInfo() {
        return appInfo;
    }
}
