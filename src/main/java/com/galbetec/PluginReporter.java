/*
 * Sends plugin statistics as event maps, creating a new PluginInterface through PluginHelper for
 * each send. reportLoadResult and reportDownloadResult build the maps. Load results go out at once
 * only when the caller says so; otherwise they wait in pendingReports until flushPendingReports
 * runs after a successful init.
 */
package com.galbetec;

import android.app.Application;

import com.vivo.adloadsdk.LightApp;
import com.vivo.adloadsdk.manager.entity.f;
import com.vivo.mobilead.bridge.PluginInterface;
import com.galbetec.init.AdInitManager;

import java.util.HashMap;
import java.util.Map;

public class PluginReporter {

    private static volatile PluginReporter instance;
    /**
     * Keyed by event id, so queuing a second report with the same id replaces the first.
     */
    private HashMap<String, HashMap<String, String>> pendingReports = new HashMap<>();

    public static PluginReporter getInstance() {
        if (null == instance) {
            synchronized (PluginReporter.class) {
                if (null == instance) {
                    instance = new PluginReporter();
                }
            }
        }
        return instance;
    }

    protected PluginReporter() {

    }

    public void flushPendingReports(Application application) {
        try {
            // The interface is created only when something is queued; the map is cleared even if
            // that interface is null, so those reports are dropped.
            if (!pendingReports.isEmpty()) {
                PluginInterface pi = (PluginInterface) PluginHelper.createPluginInterface(application);
                for (String key : pendingReports.keySet()) {
                    if (pi != null) {
                        pi.reportPlugin(key,pendingReports.get(key));
                    }
                }

                pendingReports.clear();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Any exception, including a failed cast of the created object, is swallowed without logging.
     */
    public void reportEvent(Application application, String eventId, HashMap<String, String> paramsMap){
        try{
            PluginInterface pi = (PluginInterface) PluginHelper.createPluginInterface(application);

            if (pi != null) {
                pi.reportPlugin(eventId,paramsMap);
            }
        }catch (Exception e) {

        }
    }

    /**
     * Uses the application stored by AdInitManager.init; before that it is null and nothing is
     * sent. The map goes through the one-argument reportPlugin, with no separate event id.
     */
    public void reportEventWithApp(Map<String, String> params){
        try{
            Application application = AdInitManager.getInstance().getApplication();

            if (application != null) {
                PluginInterface pi = (PluginInterface) PluginHelper.createPluginInterface(application);

                if (pi != null) {
                    pi.reportPlugin(params);
                }
            }
        }catch (Exception e) {

        }
    }

    public void queuePendingReport(String eventId, HashMap<String, String> paramsMap) {
        pendingReports.put(eventId,paramsMap);
    }

    public void reportLoadResult(Application application, String reason,
                                 long initTime, int status,boolean pluginModeLoadSuccess) {
        HashMap<String, String> reportParams = new HashMap<>();
        //插件Sv
        f info = LightApp.getInstance().getReadyPlugin();
        // With no ready plugin there is nothing to describe, so no report is built or queued.
        if (info == null) {
            return;
        }
        reportParams.put("pluginSv", info.a_4+"");
        //插件SvN
        reportParams.put("pluginSvN", String.valueOf(info.b_3));
        //插件ApiVersion
        reportParams.put("pluginApiVersion", info.c+"");
        //失败原因
        if (status == -1) {
            reportParams.put("reason",reason);
        }
        //耗时
        reportParams.put("loadTime", (System.currentTimeMillis() - initTime) + "");
        //状态(-1：失败，1：成功)
        reportParams.put("pluginLoadStatus", status + "");
        //strategyId
        reportParams.put("strategyId", info.g + "");

        // The flag decides between sending event 244 now and queuing it. Example: initTime 1000
        // and a current time of 1450 give a loadTime of 450.
        if (pluginModeLoadSuccess) {
            PluginReporter.getInstance().reportEvent(application,"244",reportParams);
        } else {
            PluginReporter.getInstance().queuePendingReport("244",reportParams);
        }
    }

    public void reportDownloadResult(String pluginSv, String pluginSvN, String pluginApiVersion,
                                     int status, String reason, String strategyId, boolean isBreakpointDl){
        Map<String,String> reportParams = new HashMap<>();

        reportParams.put("dlPluginSv",pluginSv);
        reportParams.put("dlPluginSvN",pluginSvN);
        reportParams.put("dlPluginApiVersion",pluginApiVersion);
        reportParams.put("cfrom","242");
        reportParams.put("pluginDlStatus",status + "");
        // Download status 0 means failure here, unlike the -1 used for load results, and only then
        // is reason included.
        if (status == 0) {
            reportParams.put("reason",reason);
        }
        reportParams.put("strategyId",strategyId + "");
        reportParams.put("isBreakpointDl",isBreakpointDl ? "1" : "0");

        // Goes through reportEventWithApp, so download results are never queued and are lost if no
        // Application has been stored yet.
        PluginReporter.getInstance().reportEventWithApp(reportParams);
    }


}
