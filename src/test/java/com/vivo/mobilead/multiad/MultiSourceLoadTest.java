/*
 * Tests the two multi-source loaders against AdPlatformServer. MultiAdLoader sends a request for
 * each enabled source, and ConfigAdLoader sends one combined config request. Both give the
 * listener the ads with the highest-priced one first, and both report "multi_request" and
 * "multi_response". Each test maps position ids to sources in PositionSources, runs the main
 * looper until the listener fires, and checks the error codes: 40212 when no source can be asked,
 * 40216 when nothing answers within the timeout, and 40218 when no usable ad comes back.
 */
package com.vivo.mobilead.multiad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.vivo.ad.entity.AdInfo;
import com.vivo.ad.entity.AdSourceConfig;
import com.vivo.mobilead.constant.source.AdSourceType;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.BaseAdLoader;
import com.vivo.mobilead.unified.base.LoadParams;
import com.vivo.mobilead.unified.base.PositionSources;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.BaseAdListener;
import com.vivo.mobilead.util.SdkAvailability;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.AdPlatformServer;

@RunWith(RobolectricTestRunner.class)
public class MultiSourceLoadTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AdPlatformServer server;

    /**
     * Records whichever callback fires. calls counts both kinds, so tests can prove the listener
     * fires exactly once, and the latch lets load() wait for the first call.
     */
    static class Result implements BaseAdListener {
        final CountDownLatch latch = new CountDownLatch(1);
        List<AdInfo> ads;
        VivoAdError error;
        int calls;

        @Override
        public void onAdReady(List<AdInfo> ads) {
            this.ads = ads;
            calls++;
            latch.countDown();
        }

        @Override
        public void onAdFailed(VivoAdError error) {
            this.error = error;
            calls++;
            latch.countDown();
        }
    }

    /**
     * Every source type from APKG through VIDEO is enabled, and "pos" maps to one source of each
     * of the four types. Tests narrow this by disabling types or registering other positions.
     */
    @Before
    public void setUp() throws Exception {
        start(new AdPlatformServer(0));
        for (int type = AdSourceType.APKG; type <= AdSourceType.VIDEO; type++) {
            SdkAvailability.setEnabled(type, true);
        }
        PositionSources.set("pos", new AdSourceConfig(AdSourceType.APKG, "apkg-1"), new AdSourceConfig(AdSourceType.QB, "qb-1"),
                new AdSourceConfig(AdSourceType.MIMG, "mimg-1"), new AdSourceConfig(AdSourceType.VIDEO, "video-1"));
    }

    /**
     * The property is set after start, so requests go to the port the server picked; port 0 asks
     * for any free one.
     */
    private void start(AdPlatformServer s) {
        server = s.start();
        System.setProperty(Constants.SERVER_PROPERTY, server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * config chooses ConfigAdLoader over MultiAdLoader. Callbacks may be posted to the main
     * looper, so the loop runs that looper's tasks every 10 ms until the latch opens and fails
     * after 5 s.
     */
    private Result load(boolean config, String positionId, int adType, boolean twoAds) throws Exception {
        Result result = new Result();
        AdParams params = new AdParams(positionId, "app-extra", null);
        BaseAdLoader loader = config ? new ConfigAdLoader(RuntimeEnvironment.getApplication(), params, result)
                : new MultiAdLoader(RuntimeEnvironment.getApplication(), params, result);
        loader.loadAds(new LoadParams(adType, "3000", twoAds));
        long end = System.currentTimeMillis() + 5000;
        while (!result.latch.await(10, TimeUnit.MILLISECONDS)) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("listener not called", System.currentTimeMillis() < end);
        }
        return result;
    }

    /**
     * Makes short awaitReport calls until count reports of that cfrom have arrived or 5 s have
     * passed, then returns them all. On timeout it returns fewer, and the caller's size checks
     * fail.
     */
    private List<Map<String, String>> reports(String cfrom, int count) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (server.reports(cfrom).size() < count && System.currentTimeMillis() < end) {
            server.awaitReport(cfrom, 50);
        }
        return server.reports(cfrom);
    }

    /**
     * Returns the params of the last request to MULTI_AD_CONFIG_URL, or null when none was sent,
     * so each call inside a loop sees the newest request.
     */
    private Map<String, String> configRequest() {
        Map<String, String> last = null;
        for (AdPlatformServer.Received r : server.requests()) {
            last = r.path.equals(Constants.MULTI_AD_CONFIG_URL) ? r.params : last;
        }
        return last;
    }

    /**
     * Takes the last response report for the source type. In these tests reason 0 marks the
     * winner, 1 a source that returned an ad but lost, and 2 a failed source with no token.
     */
    private static void assertResponse(List<Map<String, String>> reports, int source, int reason, String token) {
        Map<String, String> report = null;
        for (Map<String, String> r : reports) {
            report = String.valueOf(source).equals(r.get("sourceType")) ? r : report;
        }
        assertEquals(String.valueOf(reason), report.get("reason"));
        assertEquals(token, report.get("token"));
    }

    @Test
    public void multiAdLoaderLoadsEverySourceAndGivesTheHighestPrice() throws Exception {
        // Ad type 5 with one ad requested still returns two ads, and the first carries QB's token.
        Result result = load(false, "pos", 5, false);
        assertEquals("tk-qb-2", result.ads.get(0).getToken());
        assertEquals(2, result.ads.size());
        Map<String, String> request = reports("multi_request", 1).get(0);
        // sources lists types 1 to 4, and reqCount counts one request per source.
        assertEquals("1,2,3,4", request.get("sources"));
        assertEquals("4", request.get("reqCount"));
        List<Map<String, String>> responses = reports("multi_response", 4);
        assertEquals(4, responses.size());
        assertResponse(responses, 2, 0, "tk-qb-2");
        assertResponse(responses, 4, 1, "tk-video-1");
        assertEquals("qb-1", responses.get(0).get("winnerPositionId"));
        assertEquals("500", responses.get(0).get("showPrice"));
    }

    @Test
    public void configAdLoaderSendsOneRequestAndGivesTheHighestPrice() throws Exception {
        Result result = load(true, "pos", 5, false);
        assertEquals("tk-c-qb-1", result.ads.get(0).getToken());
        // The single request carries each source's position id under its own prefix, and qbAdType
        // repeats the ad type.
        Map<String, String> request = configRequest();
        assertEquals("qb-1", request.get("qbPositionId"));
        assertEquals("5", request.get("qbAdType"));
        assertEquals("mimg-1", request.get("mimgPositionId"));
        assertEquals("video-1", request.get("videoPositionId"));
        Map<String, String> report = reports("multi_request", 1).get(0);
        assertEquals("1,2,3,4", report.get("sources"));
        assertEquals("1", report.get("combined"));
        List<Map<String, String>> responses = reports("multi_response", 4);
        assertEquals(4, responses.size());
        assertResponse(responses, 2, 0, "tk-c-qb-1");
        assertResponse(responses, 3, 1, "tk-c-mimg-1");
    }

    @Test
    public void selectionSkipsFailedSourcesAndFailsWhenAllFail() throws Exception {
        // A 500 from the QB endpoint moves the win to VIDEO, and QB is reported with reason 2 and
        // no token.
        server.setStatus("/multiad/source/2", 500);
        Result result = load(false, "pos", 5, false);
        assertEquals("tk-video-1", result.ads.get(0).getToken());
        List<Map<String, String>> responses = reports("multi_response", 4);
        assertResponse(responses, 2, 2, null);
        assertResponse(responses, 4, 0, "tk-video-1");
        assertResponse(responses, 1, 1, "tk-apkg-1");

        // When all four source endpoints fail, the listener gets 40218.
        for (int type = 1; type <= 4; type++) {
            server.setStatus("/multiad/source/" + type, 500);
        }
        assertEquals(40218, load(false, "pos", 5, false).error.getCode());
    }

    @Test
    public void noSourceGives40212AndNoAnswerTimesOut() throws Exception {
        // With QB disabled, "qb-only" has nothing to request, so MultiAdLoader fails with 40212.
        SdkAvailability.setEnabled(AdSourceType.QB, false);
        PositionSources.set("qb-only", new AdSourceConfig(AdSourceType.QB, "qb-1"));
        assertEquals(40212, load(false, "qb-only", 5, false).error.getCode());
        // An APKG source with an empty id is unusable as well. ConfigAdLoader fails with 40212 and
        // sends no config request.
        PositionSources.set("no-apkg-id", new AdSourceConfig(AdSourceType.APKG, ""));
        assertEquals(40212, load(true, "no-apkg-id", 5, false).error.getCode());
        assertNull(configRequest());

        PositionSources.set("no-ids", new AdSourceConfig(AdSourceType.APKG, ""), new AdSourceConfig(AdSourceType.QB, ""),
                new AdSourceConfig(AdSourceType.MIMG, ""));
        Result none = new Result();
        // Called without load(): the 40212 failure has to arrive during loadAds itself, before any
        // looper idling. Idling past the 3000 ms timeout must then bring no second callback, and
        // no multi_request report is sent.
        new MultiAdLoader(RuntimeEnvironment.getApplication(), new AdParams("no-ids", null, null), none)
                .loadAds(new LoadParams(5, "3000", false));
        assertEquals(40212, none.error.getCode());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(1, none.calls);
        assertNull(server.awaitReport("multi_request", 300));

        // The socket is bound but never accepts, so requests get no reply. After 2900 ms of looper
        // time nothing has fired; at 3100 ms the "3000" timeout has passed and gives 40216.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            System.setProperty(Constants.SERVER_PROPERTY, "http://127.0.0.1:" + silent.getLocalPort());
            Result result = new Result();
            new MultiAdLoader(RuntimeEnvironment.getApplication(), new AdParams("pos", null, null), result)
                    .loadAds(new LoadParams(5, "3000", false));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
            assertEquals(0, result.calls);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertEquals(40216, result.error.getCode());
        }
    }

    @Test
    public void configAdLoaderFails40218WithoutUsableAdAndWithTheRequestCode() throws Exception {
        SdkAvailability.setEnabled(AdSourceType.VIDEO, false);
        PositionSources.set("apkg-only", new AdSourceConfig(AdSourceType.APKG, "apkg-1"));
        File dir = new File(tmp.getRoot(), "multiad");
        dir.mkdirs();
        // This config is served by the server restarted below with this folder as its root. It
        // offers only a VIDEO ad, while VIDEO is disabled and the position has only APKG, so no ad
        // is usable and the result is 40218.
        Files.write(new File(dir, "config.json").toPath(), "{\"ads\":[{\"sourceType\":4,\"price\":9}]}".getBytes());
        server.stop();
        start(new AdPlatformServer(0, tmp.getRoot()));
        assertEquals(40218, load(true, "apkg-only", 5, false).error.getCode());

        // A 503 on the config request becomes the error code itself. Idling 4000 ms, past the
        // timeout, shows that the listener is not called a second time.
        server.setStatus(Constants.MULTI_AD_CONFIG_URL, 503);
        Result result = load(true, "apkg-only", 5, false);
        assertEquals(503, result.error.getCode());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(1, result.calls);
    }

    @Test
    public void requestParamsFollowTheAdType() throws Exception {
        SdkAvailability.setEnabled(AdSourceType.MIMG, false);
        // Each row maps an ad type and twoAds to the expected adCount, style, channelId and
        // separate. For example, type 3 asks for 2 ads only when twoAds is true, only 54 sends
        // channel 43, and only 51 sends separate=false.
        String[][] expected = {
                // adType, twoAds, adCount, style, channelId, separate
                {"3", "true", "2", "1", "-1", "true"}, {"3", "false", "1", "1", "-1", "true"},
                {"5", "false", "1", "2", "-1", "true"}, {"51", "false", "1", "1", "-1", "false"},
                {"52", "false", "1", "3", "-1", "true"}, {"54", "false", "1", "4", "43", "true"}};
        for (String[] row : expected) {
            load(true, "pos", Integer.parseInt(row[0]), Boolean.parseBoolean(row[1]));
            Map<String, String> request = configRequest();
            assertEquals(row[0], request.get("adType"));
            assertEquals(row[2], request.get("adCount"));
            assertEquals(row[3], request.get("style"));
            assertEquals(row[4], request.get("channelId"));
            assertEquals(row[5], request.get("separate"));
            assertEquals("qb-1", request.get("qbPositionId"));
            // MIMG is disabled, so its position id is left out of every request, while QB's id is
            // always sent.
            assertFalse(request.containsKey("mimgPositionId"));
        }
    }
}
