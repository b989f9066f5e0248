package com.vivo.ad.model;

import org.json.JSONObject;

/**
 * One ad item, filled from the ad JSON: its id, the light web component ("component": url and
 * extension), its config ("adConfig"), the web client extra ("webClient") and the interaction
 * config ("interaction").
 */
public class AdItemData {

    /** The light web component: the page URL and the extension JSON text given to the page. */
    public static class ComponentInfo {
        private final String url;
        private final String extension;

        ComponentInfo(JSONObject json) {
            url = json.optString("url");
            extension = json.optString("extension");
        }

        public String getUrl() {
            return url;
        }

        public String getExtension() {
            return extension;
        }
    }

    /** The item's config flags; missing flags are off. */
    public static class ItemConfig {
        private final boolean cookieAccess;

        ItemConfig(JSONObject json) {
            cookieAccess = json != null && json.optBoolean("cookieAccess");
        }

        public boolean isCookieAccess() {
            return cookieAccess;
        }
    }

    /** What the ad page's WebViewClient may do: whether deeplinks may open other apps. */
    public static class WebClientExtra {
        private final boolean deeplinkAllowed;

        WebClientExtra(JSONObject json) {
            deeplinkAllowed = json != null && json.optBoolean("deeplink");
        }

        public boolean isDeeplinkAllowed() {
            return deeplinkAllowed;
        }
    }

    private final String adId;
    private final ComponentInfo componentInfo;
    private final ItemConfig adConfig;
    private final WebClientExtra webClientExtra;
    private final InteractionConfig interactionConfig;

    public AdItemData(JSONObject json) {
        adId = json.optString("adId");
        JSONObject component = json.optJSONObject("component");
        componentInfo = component != null ? new ComponentInfo(component) : null;
        adConfig = new ItemConfig(json.optJSONObject("adConfig"));
        webClientExtra = new WebClientExtra(json.optJSONObject("webClient"));
        JSONObject interaction = json.optJSONObject("interaction");
        interactionConfig = interaction != null ? new InteractionConfig(interaction) : null;
    }

    public String getAdId() {
        return adId;
    }

    public ComponentInfo getComponentInfo() {
        return componentInfo;
    }

    public ItemConfig getAdConfig() {
        return adConfig;
    }

    public WebClientExtra getWebClientExtra() {
        return webClientExtra;
    }

    public InteractionConfig getInteractionConfig() {
        return interactionConfig;
    }
}
