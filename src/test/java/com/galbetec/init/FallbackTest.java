package com.galbetec.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galbetec.PluginHelper;
import com.vivo.adloadsdk.LightApp;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.unified.base.VivoAdError;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import standin.AdPlatformServer;

/** A failing plugin init falls back to host init, and plugin mode stays off. */
@RunWith(RobolectricTestRunner.class)
public class FallbackTest {

    private AdPlatformServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void failedPluginInitFallsBackToHost() throws Exception {
        server = new AdPlatformServer(0).start();
        System.setProperty(Constants.SERVER_PROPERTY, server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        TestCallback callback = new TestCallback();
        AdInitManager.getInstance().init2(app, new VAdConfig(""), null, true, callback);
        TestCallback.installPluginByUpdate();
        assertTrue(PluginHelper.isPluginMode2());

        AdInitManager.getInstance().init2(app, new VAdConfig(""), null, true, callback);
        assertEquals(2, callback.results.size());
        assertTrue(callback.results.get(1) instanceof VivoAdError);
        assertFalse(PluginHelper.isPluginMode2());
        Map<String, String> load = server.awaitReport("244", 5000);
        assertEquals("-1", load.get("pluginLoadStatus"));
        assertEquals("init plugin error", load.get("reason"));

        AdInitManager.getInstance().init2(app, new VAdConfig("media-1"), null, true, callback);
        assertEquals("suceess", callback.results.get(2));
        assertFalse(PluginHelper.isPluginMode2());
        assertNotNull(LightApp.getInstance().getReadyPlugin());
    }
}
