package com.vivo.mobilead.bridge;

import android.content.Context;

import java.io.File;
import java.util.Map;

/** The bridge between the host and the SDK inside the plugin: update query, plugin download and reports. */
public interface PluginInterface {

    void queryNetWorkUpdate(int sv, int pluginApiVersion, OnPluginUpdateListener listener);

    File downloadPlugin(Context context, String url, String path, boolean resumable, PluginDownloadListener listener);

    void reportPlugin(String eventId, Map<String, String> params);

    /** Sends a report whose event id is the "cfrom" entry of params. */
    void reportPlugin(Map<String, String> params);

    /** The result of an update query: the answer's data object as JSON, or an error. */
    interface OnPluginUpdateListener {

        void onSuccess(String result);

        void onFailure(String msg, int code);
    }
}
