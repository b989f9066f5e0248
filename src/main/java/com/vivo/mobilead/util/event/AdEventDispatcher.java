package com.vivo.mobilead.util.event;

import android.app.Activity;

import com.vivo.ad.data.AdInfo;
import com.vivo.mobilead.util.ActivityUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Routes the events posted for an ad to the callback registered for it. */
public class AdEventDispatcher {

    private static final Map<AdInfo, AdEventCallback> CALLBACKS = new ConcurrentHashMap<>();

    public static void register(AdInfo adInfo, AdEventCallback callback) {
        if (adInfo != null && callback != null) {
            CALLBACKS.put(adInfo, callback);
        }
    }

    public static void unregister(AdInfo adInfo) {
        if (adInfo != null) {
            CALLBACKS.remove(adInfo);
        }
    }

    /** Carries out the event's intent on the activity while the ad is registered and the activity alive. */
    public static void dispatch(AdEvent event, AdInfo adInfo, Activity activity) {
        if (event != null && event.intent != null && adInfo != null && CALLBACKS.containsKey(adInfo)
                && ActivityUtils.isAlive(activity)) {
            activity.startActivity(event.intent);
        }
    }
}
