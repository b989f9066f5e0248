package com.galbetec.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.vivo.mobilead.manager.VivoAdHelper;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.unified.base.VivoAdError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AdPlatformServer;

/** Host init without a plugin, then a repeated init (AdInitManager is a process singleton). */
@RunWith(RobolectricTestRunner.class)
public class AdInitManagerTest {

    private AdPlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = new AdPlatformServer(0).start();
        System.setProperty(Constants.SERVER_PROPERTY, server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initWithoutPluginThenAgain() {
        Application app = RuntimeEnvironment.getApplication();
        TestCallback callback = new TestCallback();

        AdInitManager.getInstance().init2(app, new VAdConfig(""), null, true, callback);
        VivoAdError error = (VivoAdError) callback.results.get(0);
        assertEquals(VivoAdHelper.ERROR_NO_MEDIA_ID, error.getCode());
        assertTrue(error.getMsg().length() > 0);

        AdInitManager.getInstance().init2(app, new VAdConfig("media-1"), null, true, callback);
        assertEquals("suceess", callback.results.get(1));
        assertEquals("media-1", VivoAdHelper.from().getAppId());

        AdInitManager.getInstance().init2(app, new VAdConfig("media-2"), null, true, callback);
        assertEquals(3, callback.results.size());
        assertEquals("suceess", callback.results.get(2));
        assertEquals("media-1", VivoAdHelper.from().getAppId());
    }
}
