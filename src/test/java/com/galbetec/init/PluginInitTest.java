package com.galbetec.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galbetec.PluginHelper;
import com.vivo.adloadsdk.activity.PluginApplication;
import com.vivo.mobilead.adinterface.PluginResoures;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.model.VAdConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import standin.AdPlatformServer;

/** Init through an installed plugin, with the "243" report queued until init succeeds. */
@RunWith(RobolectricTestRunner.class)
public class PluginInitTest {

    private AdPlatformServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pluginInitSendsLoadReportAndQueued243() throws Exception {
        server = new AdPlatformServer(0).start();
        System.setProperty(Constants.SERVER_PROPERTY, server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        TestCallback callback = new TestCallback();
        AdInitManager.getInstance().init2(app, new VAdConfig(""), null, true, callback);

        TestCallback.installPluginByUpdate();
        assertNotNull(server.awaitReport("242", 5000));
        assertTrue(server.reports("243").isEmpty());

        // Only the plugin's useTestServer points the SDK back at the server.
        System.setProperty(Constants.SERVER_PROPERTY, "http://127.0.0.1:1");
        AdInitManager.getInstance().init2(app, new VAdConfig("media-1"), server.baseUrl(), true, callback);

        assertEquals("suceess", callback.results.get(1));
        assertTrue(PluginHelper.isPluginMode2());
        assertTrue(PluginResoures.getInstance().getPluginContext() instanceof PluginApplication);
        Map<String, String> load = server.awaitReport("244", 5000);
        assertEquals("1", load.get("pluginLoadStatus"));
        assertEquals("2", load.get("pluginSv"));
        assertEquals("1.0.2", load.get("pluginSvN"));
        assertEquals("1", load.get("pluginApiVersion"));
        assertEquals("s-2", load.get("strategyId"));
        assertNotNull(load.get("loadTime"));
        assertEquals("2", server.awaitReport("243", 5000).get("pluginSv"));
    }
}
