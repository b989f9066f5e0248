package com.vivo.mobilead.model;

public class Constants {

    /**
     * The one server setting: the system property that holds the ad platform's base URL, such as
     * {@code http://127.0.0.1:8080}. Every server URL of the SDK is a path resolved against it.
     */
    public static final String SERVER_PROPERTY = "vivo.ad.server";

    public static final String PLUGIN_UPDATE_URL = "/plugin/update";
    public static final String REPORT_URL = "/report";

    /** A path is resolved against the server setting; a full URL is kept as it is. */
    public static String resolveUrl(String url) {
        if (url != null && url.startsWith("/")) {
            return System.getProperty(SERVER_PROPERTY, "") + url;
        }
        return url;
    }

    /** The combined request of every enabled source, and each source's own ad request (plus its type). */
    public static final String MULTI_AD_CONFIG_URL = "/multiad/config";
    public static final String MULTI_AD_SOURCE_URL = "/multiad/source/";

    /** The ad of a position is served at this path followed by the position id. */
    public static final String AD_LOAD_URL = "/ad/native/";

    /** The events that third-party monitors are told of. */
    public static class VADMonitorConstants {
        public static final int SHOW = 1;
        public static final int CLICK = 2;
    }

    /** The kind of a click event; the same values as model.constant.ClickType. */
    public interface ClickType extends com.vivo.mobilead.model.constant.ClickType {
    }
}
