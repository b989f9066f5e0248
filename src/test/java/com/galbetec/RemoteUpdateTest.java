package com.galbetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.galbetec.init.AdInitManager;
import com.vivo.adloadsdk.LightApp;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.model.VAdConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import standin.AdPlatformServer;

/** The remote check from PluginHelper.checkTimeout: update query, download, install, next check time. */
@RunWith(RobolectricTestRunner.class)
public class RemoteUpdateTest {

    private AdPlatformServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void checkTimeoutDownloadsAndInstallsNewerPlugin() throws Exception {
        server = new AdPlatformServer(0).start();
        System.setProperty(Constants.SERVER_PROPERTY, server.baseUrl());
        AdInitManager.getInstance().init2(RuntimeEnvironment.getApplication(), new VAdConfig("media-1"), null, true, null);

        PluginHelper.checkTimeout();
        Map<String, String> download = server.awaitReport("242", 5000);
        assertNotNull(download);
        assertEquals("1", download.get("pluginDlStatus"));
        assertEquals("0", download.get("isBreakpointDl"));
        assertEquals("2", download.get("dlPluginSv"));
        Map<String, String> query = server.requests().get(0).params;
        assertEquals("0", query.get("pluginSv"));
        assertEquals("1", query.get("pluginApiVersion"));
        assertEquals("media-1", query.get("mediaId"));
        assertTrue(AdInitManager.getInstance().getUpdateTime() > System.currentTimeMillis() + 3000000);

        assertEquals("2", server.awaitReport("243", 5000).get("pluginSv"));
        assertEquals(2, LightApp.getInstance().getReadyPlugin().a_4);
        assertTrue(LightApp.getInstance().isPluginMode());

        // The next check is not due yet: no second query (one would reach the server within 500 ms).
        PluginHelper.checkTimeout();
        Thread.sleep(500);
        assertEquals(1, countRequests(Constants.PLUGIN_UPDATE_URL));
    }

    private int countRequests(String path) {
        int n = 0;
        for (AdPlatformServer.Received r : server.requests()) {
            n += r.path.equals(path) ? 1 : 0;
        }
        return n;
    }
}
