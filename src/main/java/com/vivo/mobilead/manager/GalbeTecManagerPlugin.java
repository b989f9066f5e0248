package com.vivo.mobilead.manager;

import android.app.Application;

import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.model.VAdConfig;

/** The plugin's SDK entry point, loaded by name through the plugin host; it starts the SDK inside the plugin. */
public class GalbeTecManagerPlugin {

    private static final GalbeTecManagerPlugin INSTANCE = new GalbeTecManagerPlugin();

    private volatile boolean agreePrivacy;

    public static GalbeTecManagerPlugin getInstance() {
        return INSTANCE;
    }

    /** Points the server setting at the given server. */
    public void useTestServer(String server) {
        System.setProperty(Constants.SERVER_PROPERTY, server);
    }

    public void setAgreePrivacyStrategy(boolean agree) {
        agreePrivacy = agree;
    }

    public void init(Application application, VAdConfig config, VInitCallback callback) {
        VivoAdHelper.from().applicationInit(application, config, callback);
    }
}
