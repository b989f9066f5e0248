/*
 * Loads a native small card ad from AdPlatformServer for several position ids and checks the whole
 * flow. The load callback returns a rendered SmallCardView and the listener gets ready. Once the
 * card sits in an AdContainerLayout under an end card, it reports show, sends exposure and display
 * reports, opens the landing page on click and reports close once. Other positions cover a delayed
 * display report, a text-only ad and an ad without material that fails with 40219.
 */
package com.vivo.mobilead.nativead;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.vivo.ad.data.AdInfo;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.small.VivoNativeSmallCardListener;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.AdPlatformServer;

@RunWith(RobolectricTestRunner.class)
public class NativeSmallCardAdTest {

    private AdPlatformServer server;
    private Activity activity;
    private final List<String> events = new ArrayList<>();
    private SmallCardView view;
    /**
     * Set by onAdFailed and polled by until().
     */
    private VivoAdError error;

    /**
     * The listener and the load callback write to the same events list, so tests can check the
     * order across both, such as loaded before ready.
     */
    private final VivoNativeSmallCardListener listener = new VivoNativeSmallCardListener() {
        public void onAdReady() { events.add("ready"); }
        public void onAdFailed(VivoAdError e) { error = e; }
        public void onAdShow() { events.add("show"); }
        public void onAdClick() { events.add("click"); }
        public void onAdClose() { events.add("close"); }
    };

    private final SmallCardLoadCallback callback = new SmallCardLoadCallback() {
        public void onLoadSuccess(SmallCardView v, AdInfo adInfo) { view = v; events.add("loaded"); }
        public void onLoadFailed() { events.add("loadFailed"); }
    };

    @Before
    public void setUp() throws Exception {
        server = new AdPlatformServer(0).start();
        System.setProperty(Constants.SERVER_PROPERTY, server.baseUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Runs main-looper tasks and sleeps 10 ms in turns, so work finishing on other threads can
     * post its results back. It fails after 10 s.
     */
    private void until(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Loads the position's ad and puts its card into a container in the activity, below an end card. */
    private NativeSmallCardAd loadAndShow(String positionId) throws Exception {
        NativeSmallCardAd ad = new NativeSmallCardAd(activity, new AdParams(positionId, "src", null), listener, callback);
        ad.load(listener);
        // The card is attached only after ready, and show is awaited only once the card is inside
        // the container.
        until(() -> events.contains("ready"));
        AdContainerLayout container = new AdContainerLayout(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(container);
        container.addTopView(new com.vivo.mobilead.unified.base.view.template.endcard.EndCardView(activity));
        container.addBottomView(view);
        until(() -> events.contains("show"));
        return ad;
    }

    @Test
    public void loadsRendersShowsClicksAndClosesOnce() throws Exception {
        loadAndShow("small_card");
        // loaded comes before ready, and show follows only after the card is attached.
        assertEquals("[loaded, ready, show]", events.toString());
        assertEquals("Fruit Market", view.titleView.getText().toString());
        assertEquals("Fresh fruit at your door in an hour", view.textView.getText().toString());
        assertNotNull(view.iconView.getDrawable());
        assertNotNull(view.imageView.getDrawable());
        // Exposure sends adShow with nativeCardAdExpo 1, adDsp with displayDuration 10, a
        // thirdParty report whose urls end in /monitor/show, and moduleExposure naming
        // NATIVE_SMALL_CARD.
        assertEquals("1", server.awaitReport("adShow", 5000).get("nativeCardAdExpo"));
        assertEquals("10", server.awaitReport("adDsp", 5000).get("displayDuration"));
        assertTrue(server.awaitReport("thirdParty", 5000).get("urls").endsWith("/monitor/show"));
        assertEquals("NATIVE_SMALL_CARD", server.awaitReport("moduleExposure", 5000).get("module"));

        view.performClick();
        // The click starts an activity whose data URI is the ad's landing page on the server.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(server.baseUrl() + "/landing/small_card.html", opened.getDataString());
        assertEquals("1", server.awaitReport("adClick", 5000).get("nativeCardAdClick"));
        assertNotNull(server.awaitReport("moduleClick", 5000));
        assertTrue(events.contains("click"));

        // Two clicks on close must give a single adClose report with closeType 13. The 300 ms wait
        // gives any second report time to arrive before the count.
        view.closeView.performClick();
        view.closeView.performClick();
        assertEquals("13", server.awaitReport("adClose", 5000).get("closeType"));
        Thread.sleep(300);
        assertEquals(1, server.reports("adClose").size());
        assertTrue(events.contains("close"));
    }

    @Test
    public void delayedExposureSendsDspOnlyAfterTheDelay() throws Exception {
        // For small_card_delay, adShow and moduleExposure go out at show, but adDsp waits. 2000 ms
        // of looper time releases it with the ad's token.
        loadAndShow("small_card_delay");
        assertNotNull(server.awaitReport("adShow", 5000));
        assertNotNull(server.awaitReport("moduleExposure", 5000));
        assertTrue(server.reports("adDsp").isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("small-card-delay-token", server.awaitReport("adDsp", 5000).get("token"));
    }

    @Test
    public void textOnlyAdWithoutImageUrlsBecomesReady() throws Exception {
        // The card is never attached, so ready arrives without show, and the text fields still
        // fill although there are no image URLs.
        new NativeSmallCardAd(activity, new AdParams("small_card_text", "src", null), listener, callback).load(listener);
        until(() -> events.contains("ready"));
        assertEquals("[loaded, ready]", events.toString());
        assertEquals("Fruit Market", view.titleView.getText().toString());
    }

    @Test
    public void adWithoutMaterialFailsWith40219() throws Exception {
        // With no material, the load callback reports failure, the listener gets 40219 and ready
        // never fires.
        new NativeSmallCardAd(activity, new AdParams("small_card_empty", "src", null), listener, callback).load(listener);
        until(() -> error != null);
        assertEquals(40219, error.getCode());
        assertEquals("[loadFailed]", events.toString());
    }
}
