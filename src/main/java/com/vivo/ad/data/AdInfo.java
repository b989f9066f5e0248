/*
 * Parses one server ad into final fields through the opt getters, so absent scalars become 0,
 * false or "". Nested objects become Video, AdMaterial, AdAppInfo, AdConfig and MonitorInfo, each
 * null when its object is absent. Besides the parsed data, the class carries mutable show state
 * that callers set: the ReportState, the show time, the exposure time and the click time taken in
 * onClicked.
 */
package com.vivo.ad.data;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** One ad as the server sends it, with the state of its current show. */
public class AdInfo {

    private final String token;
    private final int showPriority;
    private final int renderType;
    private final int actionType;
    private final boolean jumpAd;
    private final String adText;
    private final String linkUrl;
    private final String deeplinkUrl;
    private final Video video;
    private final AdMaterial material;
    private final AdAppInfo appInfo;
    private final AdAppInfo altAppInfo;
    private final AdConfig adConfig;
    private final MonitorInfo monitorInfo;
    private final JSONObject preloadData;
    /**
     * Stays null until setReportState is called; nothing here creates one.
     */
    private ReportState reportState;
    /**
     * The three times stay 0 until set, so a click time of 0 means no click was recorded.
     */
    private long showTime;
    private long exposureTime;
    private long clickTime;

    public AdInfo(JSONObject json) {
        token = json.optString("token");
        showPriority = json.optInt("showPriority");
        renderType = json.optInt("renderType");
        actionType = json.optInt("actionType");
        jumpAd = json.optBoolean("jumpAd");
        adText = json.optString("adText");
        linkUrl = json.optString("linkUrl");
        deeplinkUrl = json.optString("deeplinkUrl");
        JSONObject v = json.optJSONObject("video");
        // Video is built only when the "video" object exists; its URLs fall back to "".
        video = v == null ? null : new Video(v.optString("videoUrl"), v.optString("previewImageUrl"));
        JSONObject m = json.optJSONObject("material");
        // A missing logo or image array becomes a null list, not an empty one, through strings().
        material = m == null ? null : new AdMaterial(m.optString("title"), strings(m.optJSONArray("logoUrls")),
                strings(m.optJSONArray("imageUrls")));
        appInfo = AdAppInfo.from(json.optJSONObject("appInfo"));
        altAppInfo = AdAppInfo.from(json.optJSONObject("altAppInfo"));
        JSONObject c = json.optJSONObject("adConfig");
        adConfig = c == null ? null : new AdConfig(c);
        JSONObject mi = json.optJSONObject("monitorInfo");
        // Either list may be null when its array is absent, even though the MonitorInfo itself
        // exists.
        monitorInfo = mi == null ? null : new MonitorInfo(strings(mi.optJSONArray("showUrls")),
                strings(mi.optJSONArray("clickUrls")));
        // Kept as raw JSON and not parsed further here.
        preloadData = json.optJSONObject("preload");
    }

    /**
     * Turns a JSON array into a list of its elements' text. A null array gives null, while []
     * gives an empty list, and ["a","b"] gives [a, b].
     */
    static List<String> strings(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    public String getToken() {
        return token;
    }

    public int getShowPriority() {
        return showPriority;
    }

    public int getRenderType() {
        return renderType;
    }

    public int getActionType() {
        return actionType;
    }

    public boolean isJumpAd() {
        return jumpAd;
    }

    public String getAdText() {
        return adText;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getDeeplinkUrl() {
        return deeplinkUrl;
    }

    public Video getVideo() {
        return video;
    }

    public AdMaterial getMaterial() {
        return material;
    }

    public AdAppInfo getAppInfo() {
        return appInfo;
    }

    public AdAppInfo getAltAppInfo() {
        return altAppInfo;
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }

    public MonitorInfo getMonitorInfo() {
        return monitorInfo;
    }

    /** The materials the server says were preloaded; null when they still have to be fetched. */
    public JSONObject getPreloadData() {
        return preloadData;
    }

    public ReportState getReportState() {
        return reportState;
    }

    public void setReportState(ReportState reportState) {
        this.reportState = reportState;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public void setExposureTime(long exposureTime) {
        this.exposureTime = exposureTime;
    }

    public void onClicked() {
        // Stamps the wall-clock time of the click; a later click overwrites an earlier one.
        clickTime = System.currentTimeMillis();
    }

    public long getClickTime() {
        return clickTime;
    }

    /** The ad's video and its preview image. */
    public static class Video {
        private final String videoUrl;
        private final String previewImageUrl;

        Video(String videoUrl, String previewImageUrl) {
            this.videoUrl = videoUrl;
            this.previewImageUrl = previewImageUrl;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public String getPreviewImageUrl() {
            return previewImageUrl;
        }
    }

    /** Third-party monitor URLs for the show and the click. */
    public static class MonitorInfo {
        public final List<String> showUrls;
        public final List<String> clickUrls;

        MonitorInfo(List<String> showUrls, List<String> clickUrls) {
            this.showUrls = showUrls;
            this.clickUrls = clickUrls;
        }
    }

    /** Which once-per-show reports were already sent. */
    public static class ReportState {
        /**
         * False until set, so a fresh ReportState means no close report was sent yet.
         */
        private boolean closeReported;

        public boolean isCloseReported() {
            return closeReported;
        }

        public void setCloseReported(boolean closeReported) {
            this.closeReported = closeReported;
        }
    }
}
