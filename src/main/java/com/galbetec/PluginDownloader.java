/*
 * Bridges a plugin update check and plugin download to a PluginInterface. The first a(int, c) call
 * creates that interface through PluginHelper and queries for an update. A non-empty result goes
 * into a new f, whose g() value is kept as updateTime and which is handed to the callback.
 * a(Context, f, b) then downloads through the same shared interface, forwarding events to its
 * callback and reporting the outcome to PluginReporter. A download returns null until a query has
 * created the interface.
 */
package com.galbetec;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.vivo.adloadsdk.manager.base.a;
import com.vivo.adloadsdk.manager.check.b;
import com.vivo.adloadsdk.manager.check.c;
import com.vivo.adloadsdk.manager.entity.f;
import com.vivo.mobilead.bridge.PluginDownloadListener;
import com.vivo.mobilead.bridge.PluginInterface;
import com.vivo.mobilead.util.VADLog;

import java.io.File;

public class PluginDownloader implements a {
    private Application application;
    /**
     * Set for the length of one network query and cleared in each listener path and in the catch;
     * while it is set, further queries return at once without calling their callback.
     */
    private volatile boolean querying;
    private PluginInterface pluginInterface;
    /**
     * Written from the success listener and read by getUpdateTime without the lock, hence
     * volatile; it stays 0 until a query succeeds with a non-empty result.
     */
    private volatile long updateTime;

    public PluginDownloader(Application application) {
        this.application = application;
    }

    @Override
    public synchronized void a(final int update, final c callback) {
        try {
            if (querying) {
                return;
            }

            querying = true;

            // The interface is created once and reused; if PluginHelper returns null or an object
            // of another type, the flag is cleared and the callback gets code -1.
            if (pluginInterface == null) {
                Object o = PluginHelper.createPluginInterface(application);
                if (o instanceof PluginInterface) {
                    pluginInterface = (PluginInterface) o;
                } else {
                    VADLog.e("Vivo_PluginDownload", "PluginInterface implementation is not an instance of PluginInterface");
                    querying = false;
                    if (callback != null) {
                        callback.onFailure("PluginInterface not found", -1);
                    }
                    return;
                }
            }

            pluginInterface.queryNetWorkUpdate(update, 1, new PluginInterface.OnPluginUpdateListener() {
                @Override
                public void onSuccess(String result) {
                    querying = false;
                    VADLog.d("Vivo_PluginDownload", result);

                    // An empty or null result clears the flag but calls neither callback method,
                    // so the caller hears nothing.
                    if (!TextUtils.isEmpty(result)) {

                        f info = new f();
                        info.f(result);
                        updateTime = info.g();

                        if (callback != null) {
                            callback.a(info);
                        }
                    }
                }

                @Override
                public void onFailure(String msg, int code) {
                    querying = false;
                    VADLog.e("GalbeTecManager", "onFailure msg = " + msg + " code = " + code);
                    if (callback != null) {
                        callback.onFailure(msg, code);
                    }
                }
            });
        } catch (Exception e) {
            querying = false;
            VADLog.print("GalbeTecManager", e);
        }
    }

    @Override
    public void a(f info) {

    }

    @Override
    public File a(Context context, final f info, final b callback) {

        // Without a prior query the interface is null, no download starts and null is returned.
        if (pluginInterface != null) {
            File file = pluginInterface.downloadPlugin(context, info.l, info.j, info.d, new PluginDownloadListener() {
                //是否存在旧APK文件
                final boolean fileExisted = new File(info.j).exists();

                // Errors go to the callback first and are then reported with status 0, which makes
                // PluginReporter add msg as the reason.
                @Override
                public void onError(int errorCode, String msg) {
                    if (callback != null) {
                        callback.onError(errorCode, msg);
                    }
                    //插件下载结果上报：失败
                    PluginReporter.getInstance().reportDownloadResult(
                            info.a_4 + "",
                            info.b_3,
                            info.c + "",
                            0,
                            msg,
                            info.g,
                            fileExisted);
                }

                @Override
                public void onPaused() {
                    if (callback != null) {
                        callback.onPaused();
                    }
                }

                @Override
                public void onDownloadStart(long totalSize, long currentSize) {
                    if (callback != null) {
                        callback.onDownloadStart(totalSize, currentSize);
                    }
                }

                @Override
                public void onProgressUpdate(int progress) {
                    if (callback != null) {
                        callback.onProgressUpdate(progress);
                    }
                }

                // Success is reported with status 1 and an empty reason before the callback's
                // a(info) runs.
                @Override
                public void onDownloadComplete(File file) {
                    //插件下载结果上报：成功
                    PluginReporter.getInstance().reportDownloadResult(
                            info.a_4 + "",
                            info.b_3,
                            info.c + "",
                            1,
                            "",
                            info.g,
                            fileExisted);
                    if (callback != null) {
                        callback.a(info);
                    }
                }
            });

            return file;
        }
        return null;
    }

    /**
     * AdInitManager passes this to PluginHelper.checkTimeout, which compares it with the current
     * time.
     */
    public long getUpdateTime() {
        return updateTime;
    }


}
