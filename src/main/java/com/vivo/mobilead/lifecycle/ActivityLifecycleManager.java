/*
 * One shared instance counts started activities. Each start raises the count and notifies every
 * listener. Each stop lowers it, and when the count reaches zero every listener hears that the app
 * went to the background. Nothing is counted until register is called with the Application.
 * Calling it again with the same application does nothing, while a different one resets the count
 * and is registered as well.
 */
package com.vivo.mobilead.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fed by the application's activity callbacks; tells listeners when an activity starts, and that
 * the app went to the background when no activity is started any more.
 */
public class ActivityLifecycleManager implements Application.ActivityLifecycleCallbacks {

    private static final ActivityLifecycleManager INSTANCE = new ActivityLifecycleManager();

    /**
     * Copy-on-write, so a listener can add or remove listeners during a notification loop without
     * a ConcurrentModificationException.
     */
    private final List<AppLifecycleListener> listeners = new CopyOnWriteArrayList<>();
    private Application registeredWith;
    private int started;

    public static ActivityLifecycleManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Application application) {
        if (application == registeredWith) {
            return;
        }
        registeredWith = application;
        // The count is reset because activities started before registration never produce a start
        // callback here.
        started = 0;
        application.registerActivityLifecycleCallbacks(this);
    }

    public void addListener(AppLifecycleListener listener) {
        listeners.add(listener);
    }

    public void removeListener(AppLifecycleListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
        for (AppLifecycleListener listener : listeners) {
            listener.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count from going below zero when a stop arrives for an activity
        // started before registration. For example, at count 1 a stop gives 0 and the background
        // callback; a further unmatched stop is ignored.
        if (started > 0 && --started == 0) {
            for (AppLifecycleListener listener : listeners) {
                listener.onAppBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
