/*
 * Static helpers that decide whether plugin mode is on and build plugin-side objects by
 * reflection. isPluginMode gates createPluginInterface and registerPluginResources. checkTimeout
 * starts a new remote update check through AdInitManager once the stored update time has passed.
 */
package com.galbetec;

import android.app.Application;
import android.content.Context;

import com.vivo.adloadsdk.LightApp;
import com.vivo.adloadsdk.activity.PluginApplication;
import com.vivo.adloadsdk.manager.base.a;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.utils.ReflectUtils;
import com.galbetec.init.AdInitManager;

public class PluginHelper {

    /**
     * Starts true; once set false, isPluginMode returns false without asking PluginSupport or
     * LightApp.
     */
    private static volatile boolean pluginEnabled = true;
    /**
     * Update time that last triggered a check; -1 differs from the 0 returned before a downloader
     * exists, so the first call can trigger one.
     */
    private static long lastTimeCheck = -1;

    public static void checkRemoteUpdate(a updater){
        LightApp.getInstance().checkRemoteUpdate(updater);
    }

    public static synchronized void checkTimeout() {

        try {
            long updateTime = AdInitManager.getInstance().getUpdateTime();
            // Each distinct update time triggers at most one check. Example: lastTimeCheck -1,
            // updateTime 0 and any positive current time start a check and store 0; later calls
            // that still read 0 skip until a query sets a new time.
            if (lastTimeCheck != updateTime) {
                if (System.currentTimeMillis() > updateTime) {
                    lastTimeCheck = updateTime;
                    AdInitManager.getInstance().startRemoteCheck();
                }
            }
        } catch (Exception e) {
            VADLog.print(e);
        }
    }

    public static void setPluginEnabled(boolean pluginEnabled) {
        PluginHelper.pluginEnabled = pluginEnabled;
    }

    public static boolean isPluginMode() {

        if (!pluginEnabled) {
            return false;
        }
        if (!PluginSupport.isSupported()) {
            return false;
        }

        return LightApp.getInstance().isPluginMode();
    }

    public static Object createPluginInterface(Application application) {
        try {
            Class implClazz = null;
            if (isPluginMode()) {
                implClazz = LightApp.getInstance().loadPluginClass(application,"com.vivo.mobilead.adinterface.PluginInterfaceImpl");
            }

            // When not in plugin mode, or when the plugin class did not load, the same class name
            // is instantiated through ReflectUtils; any Throwable yields null.
            if (implClazz == null) {
                return ReflectUtils.newInstance("com.vivo.mobilead.adinterface.PluginInterfaceImpl");
            } else {
                return implClazz.newInstance();
            }
        } catch (Throwable t) {
            VADLog.print(t);
        }
        return null;
    }

    public static void registerPluginResources(Application application, PluginApplication pluginApplication) {
        if (!isPluginMode()) {
            return;
        }

        try {
            Class pluginResourcesClazz = LightApp.getInstance().loadPluginClass(application,"com.vivo.mobilead.adinterface.PluginResoures");
            if (pluginResourcesClazz != null) {
                Object pluginResourcesInstance = ReflectUtils.invokeStaticMethod(pluginResourcesClazz,"getInstance",null,null);
                if (pluginResourcesInstance != null) {
                    ReflectUtils.invokeMethod(
                            pluginResourcesInstance,
                            "registerPluginContext",
                            new Class[]{Context.class},
                            new Object[]{pluginApplication});
                }
            }
        } catch (Throwable t){
            VADLog.print(t);
        }
    }
}
