/*
 * Downloads a file over HTTP into targetFile on the calling thread and reports progress, errors,
 * pauses and completion to a PluginDownloadListener. In resumable mode it continues from the
 * existing file's length using a Range header. The constructor registers a network-change listener
 * and an app-lifecycle listener, and either can restart download() on a worker thread when
 * canStart allows it: app in foreground, no download running and an allowed network type. Moving
 * to the background sets a flag that the read loop checks, so the loop stops and reports a pause.
 * Once progress reaches 100, the file length is checked against the expected total, and release
 * unregisters the listeners and drops the references.
 */
package com.vivo.mobilead.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vivo.mobilead.bridge.PluginDownloadListener;
import com.vivo.mobilead.lifecycle.ActivityLifecycleManager;
import com.vivo.mobilead.lifecycle.AppLifecycleListener;
import com.vivo.mobilead.util.NetworkUtils;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.thread.SafeRunnable;
import com.vivo.mobilead.util.thread.ThreadUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class PluginDownloader {
    private String url;
    private File targetFile;
    private boolean resumable;
    /**
     * Null or empty means every network type is allowed; otherwise the current type must equal one
     * of the listed values.
     */
    private List<Integer> allowedTypes;
    /**
     * Last known network type; download() checks only this value against allowedTypes, and
     * resumeIfAllowed overwrites it on each network or foreground event.
     */
    private int type;

    /**
     * Whole percentage, capped at 100; once it reaches 100, download() returns immediately, so a
     * finished file is never fetched again.
     */
    private int progress;
    private int totalLength; // expected total size
    /**
     * Volatile because lifecycle and network callbacks read these flags while download() may be
     * running on a worker thread.
     */
    private volatile boolean downloading;
    private volatile boolean inBackground = false;

    private PluginDownloadListener listener;


    public PluginDownloader(String url, File targetFile, boolean resumable, List<Integer> allowedTypes, int type) {
        this.url = url;
        this.targetFile = targetFile;
        this.resumable = resumable;
        this.allowedTypes = allowedTypes;
        this.type = type;
        // Both listeners stay registered until release, which runs only after progress reaches
        // 100; a paused or failed download keeps listening and can be restarted.
        NetworkUtils.addListener(connectionListener);
        ActivityLifecycleManager.getInstance().addListener(appStateListener);
    }

    private boolean isAllowed(int networkType) {
        if (allowedTypes == null || allowedTypes.isEmpty()) {
            return true;
        }

        for (int i = 0; i < allowedTypes.size(); i++) {
            if (networkType == allowedTypes.get(i)) {
                return true;
            }
        }

        return false;
    }

    private void resumeIfAllowed(int networkType) {
        // The type is stored even when the restart is refused, so a later direct download() call
        // checks the newest network type.
        type = networkType;
        if(canStart(type)){
            ThreadUtils.runOnWorker(new SafeRunnable() {
                @Override
                public void safelyRun() {
                    targetFile = new File(targetFile.getAbsolutePath());
                    download();
                }
            });
        }

    }

    private final NetworkUtils.NetworkChangeListener connectionListener = new NetworkUtils.NetworkChangeListener() {
        @Override
        public void onNetworkChanged(Context context, Intent intent, int networkType) {
            resumeIfAllowed(networkType);

        }
    };

    private final AppLifecycleListener appStateListener = new AppLifecycleListener() {
        @Override
        public void onActivityStarted(Activity activity) {
            // The flag is cleared before resumeIfAllowed so that canStart sees the app as being in
            // the foreground.
            inBackground = false;
            resumeIfAllowed(NetworkUtils.getNetworkType(activity));
        }

        @Override
        public void onAppBackground() {
            inBackground = true;
        }

    };

    /**
     * After release, targetFile is null; further download() calls still stop at the progress
     * guard, because allowedTypes is now null and therefore allows every type.
     */
    private void release() {
        NetworkUtils.removeListener(connectionListener);
        ActivityLifecycleManager.getInstance().removeListener(appStateListener);
        targetFile = null;
        listener = null;
        allowedTypes = null;
    }

    public boolean isDownloading() {
        return downloading;
    }
    /**
     * Gate for automatic restarts only; download() itself does not check inBackground before
     * starting.
     */
    private boolean canStart(int networkType) {
        return !inBackground && !downloading && isAllowed(networkType);
    }

    public void setListener(PluginDownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Blocks the calling thread for the whole transfer, and every listener callback is delivered
     * on that same thread.
     */
    public void download() {
        if(!isAllowed(type)){
            return;
        }
        if (downloading || progress >= 100) {
            return;
        }
        downloading = true;
        long downloadedLength = 0;
        // In resumable mode an existing file's length becomes the resume offset; otherwise the
        // file is recreated empty, and a creation failure reports error code 1.
        if (resumable && targetFile.exists()) {
            downloadedLength = targetFile.length();
        } else {
            try {
                if (targetFile.exists()) {
                    targetFile.delete();
                }
                targetFile.createNewFile();
            } catch (IOException e) {
                VADLog.e("AdPluginDownloadHttp", "\u65e0\u6cd5\u521b\u5efa\u6587\u4ef6", e);
                if (listener != null) {
                    listener.onError(1, "\u65e0\u6cd5\u521b\u5efa\u6587\u4ef6");

                }
                return;
            }
        }

        HttpURLConnection connection = null;
        InputStream input = null;
        FileOutputStream output = null;
        try {

            URL downloadUrl = new URL(url);
            connection = (HttpURLConnection) downloadUrl.openConnection();
            connection.setRequestMethod("GET");
            if (downloadedLength > 0) {
                // An open-ended range asks for everything after the bytes already on disk; for
                // example, 4096 bytes on disk gives "bytes=4096-".
                connection.setRequestProperty("Range", "bytes=" + downloadedLength + "-");
            }
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.connect();

            // Only 200 (full body) and 206 (partial body) are accepted; any other status is
            // reported with code 1.
            boolean hasError = connection.getResponseCode() != HttpURLConnection.HTTP_OK && connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL;
            if (hasError) {
                VADLog.e("AdPluginDownloadHttp", "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage());
                if (listener != null) {
                    listener.onError(1, "HTTP error code: " + connection.getResponseCode());
                }
                connection.disconnect();
                return;
            }

            int contentLength = connection.getContentLength();
            // With 206, Content-Length counts only the remaining bytes, so the total adds the
            // local part: 6000 remaining plus 4000 on disk gives 10000.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
                totalLength = (int) (contentLength + downloadedLength);
            } else {
                totalLength = contentLength;
                if (contentLength > 50 * 1024 * 1024) {
                    if (listener != null) {
                        listener.onError(1, "\u6587\u4ef6\u8d85\u51fa\u5927\u5c0f");
                    }
                    connection.disconnect();
                    return;
                }

                if (targetFile.exists()) {
                    targetFile.delete();
                }
                downloadedLength = 0;
            }

            input = new BufferedInputStream(connection.getInputStream());
            // The output stream appends only when resuming from a non-zero offset; otherwise it
            // writes from the start.
            output = new FileOutputStream(targetFile, downloadedLength > 0);

            byte[] data = new byte[8192];
            int count;

            while ((count = input.read(data)) != -1) {
                // The flag is checked after a read but before the write, so that chunk is dropped
                // and the file holds only the bytes counted so far.
                if(inBackground){
                    VADLog.d("AdPluginDownloadHttp", "\u4e0b\u8f7d\u88ab\u4e2d\u65ad");
                    if(listener != null){
                        listener.onPaused();
                    }
                    break;
                }
                downloadedLength += count;

                output.write(data, 0, count);

                if (totalLength > 0) {
                    // The product is computed in long, so it cannot overflow int; for example,
                    // 5000 of 10000 bytes gives 50.
                    int p = (int) (downloadedLength * 100 / totalLength);
                    if(p != progress){
                        VADLog.d("AdPluginDownloadHttp", "\u8fdb\u5ea6\uff1a" + p + "% total = " + downloadedLength);
                    }
                    progress = p;
                    if (progress > 100) {
                        progress = 100;
                    }
                    if (listener != null) {
                        listener.onProgressUpdate(progress);
                    }
                }

            }

        } catch (Exception e) {
            VADLog.e("AdPluginDownloadHttp", "Error downloading APK", e);
            if (listener != null) {
                listener.onError(0, e.getMessage());
            }
        } finally {
            if(output != null){
                try {
                    output.flush();
                } catch (IOException e) {
                    //ignore
                }
            }
            // Cleared in finally, so a later network or foreground event can start the download
            // again.
            downloading = false;
            VADLog.d("AdPluginDownloadHttp", "\u4e0b\u8f7d\u5b8c\u6210 " + progress);
            // Completion requires progress to reach 100 and the file length to equal totalLength;
            // if the length differs, the listener receives error code 1 instead.
            if (progress >= 100) {
                if (listener != null) {
                    if(targetFile.exists() && targetFile.length() == totalLength){
                        listener.onDownloadComplete(targetFile);
                    }else {
                        listener.onError(1, "\u6587\u4ef6\u4e0b\u8f7d\u4e0d\u5b8c\u6574");
                    }
                }
                NetworkUtils.removeListener(connectionListener);
                release();

            }


            try {
                if (output != null) {
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                VADLog.e("AdPluginDownloadHttp", "Error closing streams", e);
            }
        }

    }

}
