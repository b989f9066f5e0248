/*
 * Runs one remote update check end to end after host init. checkTimeout queries for a plugin,
 * downloads it (report "242"), installs it (report "243") and pushes the next check time forward.
 * A second call made straight away must not send another query.
 */
package com.galbetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galbetec.init.AdInitManager;
import com.galbetec.init.ServerTest;
import com.vivo.adloadsdk.LightApp;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.model.VAdConfig;

import org.junit.Test;

import java.util.Map;

/** The remote check from PluginHelper.checkTimeout: update query, download, install, next check time. */
public class RemoteUpdateTest extends ServerTest {

    @Test
    public void checkTimeoutDownloadsAndInstallsNewerPlugin() throws Exception {
        // Init runs first with a media id, and the update query sends that id as mediaId.
        AdInitManager.getInstance().init(app, new VAdConfig("media-1"), null, true, this);

        PluginHelper.checkTimeout();
        // The "242" report shows a completed download that did not resume from a breakpoint, of
        // plugin version 2.
        Map<String, String> download = server.awaitReport("242", 5000);
        assertEquals("1", download.get("pluginDlStatus"));
        assertEquals("0", download.get("isBreakpointDl"));
        assertEquals("2", download.get("dlPluginSv"));
        // The first recorded request is the update query. It was sent while no plugin was
        // installed, so pluginSv is 0.
        Map<String, String> query = server.requests().get(0).params;
        assertEquals("0", query.get("pluginSv"));
        assertEquals("1", query.get("pluginApiVersion"));
        assertEquals("media-1", query.get("mediaId"));
        // The next check must be due at least 3,000,000 ms (50 minutes) after now.
        assertTrue(AdInitManager.getInstance().getUpdateTime() > System.currentTimeMillis() + 3000000);

        assertEquals("2", server.awaitReport("243", 5000).get("pluginSv"));
        assertEquals(2, LightApp.getInstance().getReadyPlugin().a_4);
        assertTrue(LightApp.getInstance().isPluginMode());

        // The next check is not due yet: no second query (one would reach the server within 500 ms).
        PluginHelper.checkTimeout();
        // This is a fixed wait: a query sent by the second call would appear in the count below,
        // so the count must stay at 1.
        Thread.sleep(500);
        assertEquals(1, server.requests().stream().filter(r -> r.path.equals(Constants.PLUGIN_UPDATE_URL)).count());
    }
}
