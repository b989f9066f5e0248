/*
 * Holds an advertised app's title and icon URL read from JSON, with missing keys as empty strings.
 */
package com.vivo.ad.data;

import org.json.JSONObject;

/** The advertised app: its name and icon. */
public class AdAppInfo {

    private final String title;
    private final String iconUrl;

    private AdAppInfo(JSONObject json) {
        title = json.optString("title");
        iconUrl = json.optString("iconUrl");
    }

    /**
     * Null JSON yields null, so callers can pass an optJSONObject result straight in.
     */
    static AdAppInfo from(JSONObject json) {
        return json == null ? null : new AdAppInfo(json);
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
