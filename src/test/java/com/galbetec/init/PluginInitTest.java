/*
 * Installs a plugin through the update check, then runs init with the server URL as the third
 * argument while the system property points at an unreachable port. Init must succeed in plugin
 * mode with a PluginApplication context. It must send "244" with status 1, the plugin's versions
 * and strategy id, and only afterwards the "243" install report that was held back after the
 * download.
 */
package com.galbetec.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.galbetec.PluginHelper;
import com.vivo.adloadsdk.activity.PluginApplication;
import com.vivo.mobilead.adinterface.PluginResoures;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.model.VAdConfig;

import org.junit.Test;

import java.util.Map;

/** Init through an installed plugin, with the "243" report queued until init succeeds. */
public class PluginInitTest extends ServerTest {

    @Test
    public void pluginInitSendsLoadReportAndQueued243() throws Exception {
        AdInitManager.getInstance().init(app, new VAdConfig(""), null, true, this);
        installPluginByUpdate();
        assertNotNull(server.awaitReport("242", 5000));
        // The download report is out, but "243" is not: it waits for an init that succeeds.
        assertTrue(server.reports("243").isEmpty());

        // Only the plugin's useTestServer points the SDK back at the server.
        System.setProperty(Constants.SERVER_PROPERTY, "http://127.0.0.1:1");
        AdInitManager.getInstance().init(app, new VAdConfig("media-1"), server.baseUrl(), true, this);

        assertEquals("suceess", results.get(1));
        assertTrue(PluginHelper.isPluginMode());
        assertTrue(PluginResoures.getInstance().getPluginContext() instanceof PluginApplication);
        Map<String, String> load = server.awaitReport("244", 5000);
        assertEquals("1", load.get("pluginLoadStatus"));
        assertEquals("2", load.get("pluginSv"));
        assertEquals("1.0.2", load.get("pluginSvN"));
        assertEquals("1", load.get("pluginApiVersion"));
        assertEquals("s-2", load.get("strategyId"));
        // loadTime depends on timing, so only its presence is checked.
        assertNotNull(load.get("loadTime"));
        assertEquals("2", server.awaitReport("243", 5000).get("pluginSv"));
    }
}
