/*
 * Implements the host bridge by handing each call on. Update queries run a PluginUpdateTask
 * through ThreadUtils.execute. Downloads build a PluginDownloader and run it through
 * ThreadUtils.runOnWorker. Both report methods pass their params to ReportUtil.send. None of these
 * calls waits for the network in the caller's thread.
 */
package com.vivo.mobilead.adinterface;

import android.content.Context;

import com.vivo.mobilead.bridge.PluginDownloadListener;
import com.vivo.mobilead.bridge.PluginInterface;
import com.vivo.mobilead.plugin.PluginDownloader;
import com.vivo.mobilead.plugin2.PluginUpdateTask;
import com.vivo.mobilead.util.NetworkUtils;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.thread.SafeRunnable;
import com.vivo.mobilead.util.thread.ThreadUtils;

import java.io.File;
import java.util.Map;

/** The SDK's PluginInterface, created by name: update queries and downloads on worker threads, reports through ReportUtil. */
public class PluginInterfaceImpl implements PluginInterface {

    @Override
    public void queryNetWorkUpdate(int sv, int pluginApiVersion, OnPluginUpdateListener listener) {
        ThreadUtils.execute(new PluginUpdateTask(sv, pluginApiVersion, listener));
    }

    /** Starts the download on a worker thread and returns the file it goes to. */
    @Override
    public File downloadPlugin(Context context, String url, String path, boolean resumable,
                               PluginDownloadListener listener) {
        // The File is built from the path before the worker runs, so it is returned at once. What
        // it holds depends on the download that runs later.
        File file = new File(path);
        final PluginDownloader downloader = new PluginDownloader(url, file, resumable, null,
                NetworkUtils.getNetworkType(context));
        downloader.setListener(listener);
        ThreadUtils.runOnWorker(new SafeRunnable() {
            @Override
            public void safelyRun() {
                downloader.download();
            }
        });
        return file;
    }

    @Override
    public void reportPlugin(String eventId, Map<String, String> params) {
        ReportUtil.send(eventId, params);
    }

    @Override
    public void reportPlugin(Map<String, String> params) {
        // The event id is the "cfrom" entry. If that key is missing, Map.get gives null and null
        // is passed as the id.
        ReportUtil.send(params.get("cfrom"), params);
    }
}
