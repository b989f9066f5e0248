package com.galbetec.init;

import android.app.Application;

import com.vivo.adloadsdk.LightApp;
import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.unified.base.VivoAdError;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.AdPlatformServer;

/** Starts the stand-in server for each test; as init callback, records "suceess" or the error. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest implements VInitCallback {

    protected AdPlatformServer server;
    protected Application app;
    protected final List<Object> results = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new AdPlatformServer(0).start();
        System.setProperty(Constants.SERVER_PROPERTY, server.baseUrl());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Override
    public void suceess() {
        results.add("suceess");
    }

    @Override
    public void failed(VivoAdError error) {
        results.add(error);
    }

    /** Waits for the "244" report that carries a failure reason; a successful init sends one without. */
    protected Map<String, String> awaitLoadFailure() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            for (Map<String, String> load : server.reports("244")) {
                if (load.get("reason") != null) {
                    return load;
                }
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** Runs the remote check and waits until the stand-in host has installed the plugin it downloads. */
    protected static void installPluginByUpdate() throws InterruptedException {
        AdInitManager.getInstance().startRemoteCheck();
        long end = System.currentTimeMillis() + 10000;
        while (LightApp.getInstance().getReadyPlugin() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }
}
