/*
 * Checks host-only init through the process-wide AdInitManager. An empty media id fails with
 * ERROR_NO_MEDIA_ID. A valid id succeeds and sets the app id. A later init with another id still
 * reports success but keeps the first id.
 */
package com.galbetec.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vivo.mobilead.manager.VivoAdHelper;
import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.unified.base.VivoAdError;

import org.junit.Test;

/** Host init without a plugin, then a repeated init (AdInitManager is a process singleton). */
public class AdInitManagerTest extends ServerTest {

    @Test
    public void initWithoutPluginThenAgain() {
        AdInitManager.getInstance().init(app, new VAdConfig(""), null, true, this);
        // Each callback appends to results in order, so index 0 belongs to this first, failing
        // init.
        VivoAdError error = (VivoAdError) results.get(0);
        assertEquals(VivoAdHelper.ERROR_NO_MEDIA_ID, error.getCode());
        assertTrue(error.getMsg().length() > 0);

        AdInitManager.getInstance().init(app, new VAdConfig("media-1"), null, true, this);
        assertEquals("suceess", results.get(1));
        assertEquals("media-1", VivoAdHelper.from().getAppId());

        // The callback fires once more, making three results, yet the app id stays media-1: the
        // first successful init decides it.
        AdInitManager.getInstance().init(app, new VAdConfig("media-2"), null, true, this);
        assertEquals(3, results.size());
        assertEquals("suceess", results.get(2));
        assertEquals("media-1", VivoAdHelper.from().getAppId());
    }
}
