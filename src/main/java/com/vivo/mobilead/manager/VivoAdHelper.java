/*
 * applicationInit checks the config's media id and stores it as appId. It then registers the
 * lifecycle manager and network utilities with the application and reports success. getAppId
 * returns null until an init succeeds.
 */
package com.vivo.mobilead.manager;

import android.app.Application;
import android.text.TextUtils;

import com.vivo.mobilead.lifecycle.ActivityLifecycleManager;
import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.util.NetworkUtils;

/** The host (non-plugin) SDK init; keeps the media id the SDK was set up with. */
public class VivoAdHelper {

    public static final int ERROR_NO_MEDIA_ID = 402;

    private static final VivoAdHelper INSTANCE = new VivoAdHelper();

    private volatile String appId;

    public static VivoAdHelper from() {
        return INSTANCE;
    }

    public void applicationInit(Application application, VAdConfig config, VInitCallback callback) {
        String mediaId = config == null ? null : config.getMediaId();
        // A null config, a null id or an empty id all fail with 402 before anything is stored or
        // registered. A failed init therefore leaves any earlier appId in place.
        if (TextUtils.isEmpty(mediaId)) {
            if (callback != null) {
                callback.failed(new VivoAdError(ERROR_NO_MEDIA_ID, "media id is empty"));
            }
            return;
        }
        appId = mediaId;
        ActivityLifecycleManager.getInstance().register(application);
        NetworkUtils.register(application);
        // The callback is optional. With null, init still completes, with no report.
        if (callback != null) {
            callback.suceess();
        }
    }

    public String getAppId() {
        return appId;
    }
}
