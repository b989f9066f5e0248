/*
 * Parses one ad of a source's answer: the source type, the price, the token and the material's id
 * and title.
 */
package com.vivo.ad.entity;

import org.json.JSONObject;

/** One ad of a source's answer: its source type, price, token and material. */
public class AdInfo {

    public final int sourceType;
    public final int price;
    public final String materialId;
    public final String title;
    private final String token;

    public AdInfo(JSONObject json) {
        sourceType = json.optInt("sourceType");
        // An absent price reads 0.
        price = json.optInt("price");
        // Unlike most other fields, an absent token yields null rather than "".
        token = json.optString("token", null);
        JSONObject material = json.optJSONObject("material");
        // Without a material object, both materialId and title are null.
        materialId = material == null ? null : material.optString("id", null);
        title = material == null ? null : material.optString("title", null);
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "AdInfo{source=" + sourceType + ", price=" + price + ", token=" + token + ", title=" + title + "}";
    }
}
