package com.galbetec.init;

import com.vivo.adloadsdk.LightApp;
import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.unified.base.VivoAdError;

import java.util.ArrayList;
import java.util.List;

/** Records the init results it gets, as "suceess" or the error; installs a plugin through the update check. */
class TestCallback implements VInitCallback {

    final List<Object> results = new ArrayList<>();

    @Override
    public void suceess() {
        results.add("suceess");
    }

    @Override
    public void failed(VivoAdError error) {
        results.add(error);
    }

    /** Runs the remote check and waits until the stand-in host has installed the plugin it downloads. */
    static void installPluginByUpdate() throws InterruptedException {
        AdInitManager.getInstance().startRemoteCheck();
        long end = System.currentTimeMillis() + 10000;
        while (LightApp.getInstance().getReadyPlugin() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }
}
