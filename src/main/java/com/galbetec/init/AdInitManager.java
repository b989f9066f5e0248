/*
 * Coordinates one-time ad SDK initialization with plugin bookkeeping. init first sets up LightApp
 * and registers the ready plugin's resources, then starts either the plugin's init or the host's.
 * The caller's callback is wrapped so that success marks the manager initialized and releases
 * queued reports, while failure falls back to the host. It also owns the lazily created
 * PluginDownloader whose update time PluginHelper.checkTimeout reads.
 */
package com.galbetec.init;

import android.app.Application;
import android.text.TextUtils;

import com.vivo.adloadsdk.LightApp;
import com.vivo.adloadsdk.activity.PluginApplication;
import com.vivo.adloadsdk.datareporter.b;
import com.vivo.adloadsdk.manager.entity.f;
import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.manager.VivoAdHelper;
import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.utils.ReflectUtils;
import com.vivo.mobilead.utils.SafeVInitCallback;
import com.galbetec.PluginDownloader;
import com.galbetec.PluginHelper;
import com.galbetec.PluginReporter;

import java.util.HashMap;

/**
 * Lazy holder singleton that starts the ad SDK either through the plugin's GalbeTecManagerPlugin, by
 * reflection, or through the host VivoAdHelper, and falls back to the host when the plugin fails.
 */
public class AdInitManager {

    /**
     * Null until init runs; startRemoteCheck and PluginReporter.reportEventWithApp both read it.
     */
    private Application application;

    /**
     * Start time of init, used to compute loadTime in load reports.
     */
    private long initTime;
    /**
     * Set only by the wrapped callback, true on success and false on failure; it decides whether
     * reports are sent or queued and makes later init calls succeed at once.
     */
    private volatile boolean initialized;

    private static class Holder {
        private static final AdInitManager INSTANCE = new AdInitManager();
    }

    /**
     * Created on the first startRemoteCheck with double-checked locking; volatile so the unlocked
     * first read sees a fully built object.
     */
    private volatile PluginDownloader pluginDownloader;

    //取到上次的设置时间
    public long getUpdateTime() {
        // Returns 0 before any remote check has created the downloader, which lets
        // PluginHelper.checkTimeout start the first one.
        if (null != pluginDownloader) {
            return pluginDownloader.getUpdateTime();
        }
        return 0;
    }
    //开始检查更新
    public void startRemoteCheck(){

        if (null == pluginDownloader) {
            synchronized (this) {
                if (null == pluginDownloader) {
                    // Takes the application stored by init, so calling this before init passes
                    // null.
                    pluginDownloader = new PluginDownloader(application);
                }
            }
        }

        PluginHelper.checkRemoteUpdate(pluginDownloader);
    }

    public static AdInitManager getInstance() {
        return Holder.INSTANCE;
    }

    public void init(
            final Application application, final VAdConfig config, String testServer,
            boolean agreePrivacy, final VInitCallback callback) {

        // Repeat calls after success only report success again; an exception thrown by the
        // caller's callback is ignored.
        if (initialized) {
            if (callback != null) {
                try {
                    callback.suceess();
                } catch (Throwable t) {

                }
            }

            return;
        }

        this.application = application;
        this.initTime = System.currentTimeMillis();

        // LightApp must be set up before isPluginMode is asked below, and before the ready
        // plugin's resources are registered.
        initLightApp(application);

        final VInitCallback safeCallback = new SafeVInitCallback(callback) {
            @Override
            public void failed(VivoAdError galbeTecError) {
                // A failure while plugin mode is still on retries through the host, passing the
                // caller's callback rather than this wrapper.
                initialized = false;
                if (PluginHelper.isPluginMode()) {
                    fallbackInit(application, config, callback, -1, "init plugin error");
                } else {
                    super.failed(galbeTecError);
                }
            }

            @Override
            public void suceess() {
                super.suceess();
                // initialized is set before the load report, so reportLoadResult sends event 244
                // at once, and the flush then sends whatever was queued, such as 243 events from
                // LightApp.
                initialized = true;
                PluginReporter.getInstance().reportLoadResult(
                        application,
                        "",
                        initTime,
                        1,
                        initialized);
                PluginReporter.getInstance().flushPendingReports(application);
            }
        };

        // The plugin's manager is reached by reflection: getInstance first, then useTestServer
        // only for a non-empty testServer, then setAgreePrivacyStrategy, and init last so both
        // settings are in place when it starts.
        if (PluginHelper.isPluginMode()) {
            try {
                Class targetClass = LightApp.getInstance().loadPluginClass(application, "com.vivo.mobilead.manager.GalbeTecManagerPlugin");
                if (targetClass != null) {
                    Object instance = targetClass.getMethod("getInstance").invoke(null);
                    if (instance != null) {
                        if (!TextUtils.isEmpty(testServer)) {
                            ReflectUtils.invokeMethod(
                                    instance,
                                    "useTestServer",
                                    new Class[]{String.class},
                                    new Object[]{testServer});
                        }

                        ReflectUtils.invokeMethod(
                                instance,
                                "setAgreePrivacyStrategy",
                                new Class[]{boolean.class},
                                new Object[]{agreePrivacy});

                        ReflectUtils.invokeMethod(
                                instance,
                                "init",
                                new Class[]{Application.class, VAdConfig.class, VInitCallback.class},
                                new Object[]{application, config, safeCallback});
                    } else {
                        VADLog.e("AdInitHelper", "Failed to get plugin instance");
                        fallbackInit(application,config,safeCallback,-1,"Plugin instance is null");
                    }
                } else {
                    PluginHelper.setPluginEnabled(false);
                    fallbackInit(application,config,safeCallback,-1,"loadPluginClass com.vivo.mobilead.manager.GalbeTecManagerPlugin error");
                }
            } catch (Exception e) {
                VADLog.print(e);
                // The exception message becomes the reported reason and may be null.
                fallbackInit(application, config, safeCallback, -1, e.getMessage());
            }
        } else {
            VivoAdHelper.from().applicationInit(application,config,safeCallback);
        }
    }

    /**
     * Calling fallbackInit turns plugin mode off for the rest of the process. The load report is
     * sent at once if host init has succeeded, else it goes to the queue until an init succeeds.
     */
    private void fallbackInit(Application application, VAdConfig config, VInitCallback callback, int status, String reason) {
        PluginHelper.setPluginEnabled(false);
        VivoAdHelper.from().applicationInit(application,config,callback);
        //插件加载结果上报失败
        PluginReporter.getInstance()
                .reportLoadResult(application,reason,initTime,status,initialized);
    }

    private void initLightApp(final Application application) {
        LightApp.getInstance().setOpenSafetyCheck(true);
        LightApp.getInstance().init(application, new b() {
            @Override
            public void a(String eventId, HashMap<String, String> params) {
                VADLog.d("App", eventId + "  " + params);

                // Only event 243 from LightApp is forwarded; other ids are logged and dropped.
                if (TextUtils.equals(eventId, "243")) {
                    if (initialized) {
                        PluginReporter.getInstance().reportEvent(application, eventId, params);
                    } else {
                        PluginReporter.getInstance().queuePendingReport(eventId, params);
                    }
                }
            }
        });

        //注册插件资源
        f info = LightApp.getInstance().getReadyPlugin();
        if (info != null) {
            // The ready plugin's a_4 value selects its PluginApplication, whose context is then
            // registered with the plugin's resources.
            PluginApplication pluginApplication = LightApp.getInstance().getApplication(info.a_4);
            if (null != pluginApplication) {
                PluginHelper.registerPluginResources(application, pluginApplication);
            }
        }
    }

    public Application getApplication() {
        return application;
    }

}
