/*
 * Installs a plugin through the update check, then runs init with an empty media id. Plugin init
 * fails, the error is returned and plugin mode turns off. The next init with a valid id succeeds
 * through the host, and that is when the "244" load report arrives, with status -1 and reason
 * "init plugin error".
 */
package com.galbetec.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galbetec.PluginHelper;
import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.unified.base.VivoAdError;

import org.junit.Test;

import java.util.Map;

/** A failing plugin init falls back to host init, plugin mode stays off, and "244" waits for an init that succeeds. */
public class FallbackTest extends ServerTest {

    @Test
    public void failedPluginInitFallsBackToHost() throws Exception {
        // This first init also fails, because the media id is empty. Its error fills results index
        // 0, so the later checks read indexes 1 and 2.
        AdInitManager.getInstance().init(app, new VAdConfig(""), null, true, this);
        installPluginByUpdate();
        assertTrue(PluginHelper.isPluginMode());

        AdInitManager.getInstance().init(app, new VAdConfig(""), null, true, this);
        assertTrue(results.get(1) instanceof VivoAdError);
        assertFalse(PluginHelper.isPluginMode());

        AdInitManager.getInstance().init(app, new VAdConfig("media-1"), null, true, this);
        assertEquals("suceess", results.get(2));
        assertFalse(PluginHelper.isPluginMode());
        // awaitLoadFailure skips "244" reports without a reason and returns the one that carries
        // the failure.
        Map<String, String> load = awaitLoadFailure();
        assertEquals("-1", load.get("pluginLoadStatus"));
        assertEquals("init plugin error", load.get("reason"));
    }
}
