/*
 * Reads the active network's type from ConnectivityManager and forwards connectivity broadcasts to
 * listeners. register installs a receiver on the application context; on each broadcast that
 * receiver reads the current type once and passes it, with the context and intent, to every
 * listener in LISTENERS. Listeners added before register is called hear nothing until it is.
 */
package com.vivo.mobilead.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The network type, and listeners told of connectivity changes by one receiver registered per application. */
public class NetworkUtils {

    public static final int NETWORK_NONE = -1;

    /** Told of a connectivity change with the new network type. */
    public interface NetworkChangeListener {
        void onNetworkChanged(Context context, Intent intent, int networkType);
    }

    /**
     * Copy-on-write, so listeners can be added or removed from any thread, even inside
     * onNetworkChanged, while a broadcast iterates over a snapshot.
     */
    private static final List<NetworkChangeListener> LISTENERS = new CopyOnWriteArrayList<>();
    private static Context registeredWith;

    public static synchronized void register(Context context) {
        Context app = context.getApplicationContext();
        // A repeat call for the same application context returns here, so that context gets only
        // one receiver and listeners are told once per broadcast.
        if (app == registeredWith) {
            return;
        }
        registeredWith = app;
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int type = getNetworkType(context);
                for (NetworkChangeListener listener : LISTENERS) {
                    listener.onNetworkChanged(context, intent, type);
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void addListener(NetworkChangeListener listener) {
        LISTENERS.add(listener);
    }

    public static void removeListener(NetworkChangeListener listener) {
        LISTENERS.remove(listener);
    }

    /** A ConnectivityManager.TYPE_* value, or NETWORK_NONE when not connected. */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but is not connected counts as NETWORK_NONE (-1), the same as no
        // network at all.
        return info == null || !info.isConnected() ? NETWORK_NONE : info.getType();
    }
}
