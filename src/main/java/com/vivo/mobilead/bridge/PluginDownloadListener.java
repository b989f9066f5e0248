/*
 * Set on the downloader by downloadPlugin. It reports the start sizes, progress, pause, an error
 * code and message, and the finished file.
 */
package com.vivo.mobilead.bridge;

import java.io.File;

/** Progress of a plugin download. */
public interface PluginDownloadListener {

    void onError(int errorCode, String msg);

    void onPaused();

    void onDownloadStart(long totalSize, long currentSize);

    void onProgressUpdate(int progress);

    void onDownloadComplete(File file);
}
