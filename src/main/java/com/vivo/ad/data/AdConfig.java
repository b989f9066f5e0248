/*
 * Reads the exposure delay and the optional card display settings from an ad's config JSON.
 */
package com.vivo.ad.data;

import org.json.JSONObject;

/** Per-ad settings: the exposure delay (ms) and how the card is displayed. */
public class AdConfig {

    private final int delayExposure;
    private final CardDisplayConfig cardDisplayConfig;

    AdConfig(JSONObject json) {
        // An absent key gives 0.
        delayExposure = json.optInt("delayExposure");
        JSONObject card = json.optJSONObject("cardDisplayConfig");
        // The card config is null when the object is absent; if it is present but lacks a field,
        // that field reads 0.
        cardDisplayConfig = card == null ? null : new CardDisplayConfig(card.optInt("showUpTime"),
                card.optInt("displayDuration"));
    }

    public int getDelayExposure() {
        return delayExposure;
    }

    public CardDisplayConfig getCardDisplayConfig() {
        return cardDisplayConfig;
    }
}
