/*
 * Drives DynamicImageMockVideoHelper on a MockVideoView and records each playback callback as a
 * string in events, so a whole run can be checked as one list. Each test starts a local ad server
 * and points the SDK at it through a system property before the view is built, which lets the
 * player behaviour report be awaited. runUntil pumps the main looper in short steps until an event
 * shows up or the time runs out. Teardown resets the helper before the server stops.
 */
package com.vivo.mobilead.unified.base.adview;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.MotionEvent;

import com.vivo.ad.model.AdInfo;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.player.VideoPlayCallback;
import com.vivo.mobilead.unified.base.adview.widget.MockVideoView;
import com.vivo.mobilead.util.ReportUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.AdPlatformServer;

@RunWith(RobolectricTestRunner.class)
public class DynamicImageMockVideoHelperTest {

    private AdPlatformServer server;
    private MockVideoView view;
    private DynamicImageMockVideoHelper helper;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new AdPlatformServer(0).start();
        // Set before the view and helper exist, so anything they send goes to this server.
        System.setProperty(Constants.SERVER_PROPERTY, server.baseUrl());
        view = new MockVideoView(Robolectric.buildActivity(Activity.class).setup().get());
        helper = new DynamicImageMockVideoHelper(view);
        helper.setPlayCallback(new VideoPlayCallback() {
            public void onVideoPrepared() { events.add("prepared"); }
            public void onVideoStart() { events.add("start"); }
            public void onVideoPause() { events.add("pause"); }
            public void onVideoResume() { events.add("resume"); }
            // Progress is recorded with its value, so the expected list fixes every tick.
            public void onVideoProgress(int progress, int duration) { events.add("progress " + progress); }
            public void onVideoCompletion() { events.add("completion"); }
        });
    }

    @After
    public void tearDown() {
        helper.reset();
        server.stop();
    }

    private void runUntil(String event, long ms) throws InterruptedException {
        // Deadline in wall-clock time; the loop exits quietly on timeout and leaves the failure to
        // the assertion that follows.
        long end = System.currentTimeMillis() + ms;
        while (!events.contains(event) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @Test
    public void playsToCompletionAndReports() throws Exception {
        // A 2-second duration gives progress 0 and 1000, then completion.
        helper.setAdInfo(new AdInfo(new JSONObject("{'material':{'duration':2}}")));
        runUntil("completion", 6000);
        assertEquals("[prepared, start, progress 0, progress 1000, completion]", events.toString());
        Map<String, String> report = server.awaitReport(ReportUtil.PLAYER_BEHAVIOR, 5000);
        // The player behaviour report must carry status 1 after a full play.
        assertEquals("1", report.get("status"));

        // With touch handling set up, an up 10 px below the down is expected to be consumed.
        helper.setupTouchListener(false);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 20, 0)));
    }

    @Test
    public void startingAgainAfterCompletionPlaysFromZero() throws Exception {
        helper.setAdInfo(new AdInfo(new JSONObject("{'material':{'duration':2}}")));
        runUntil("completion", 6000);
        // Cleared so the second run's list stands alone; prepared is not expected again, only
        // start from progress 0.
        events.clear();
        helper.start();
        runUntil("completion", 6000);
        assertEquals("[start, progress 0, progress 1000, completion]", events.toString());
    }

    @Test
    public void focusLossPausesAndFocusResumes() throws Exception {
        // A 60-second duration keeps playback running through the whole focus test.
        helper.setAdInfo(new AdInfo(new JSONObject("{'material':{'duration':60}}")));
        runUntil("start", 2000);
        view.onWindowFocusChanged(false);
        runUntil("pause", 2000);
        view.onWindowFocusChanged(true);
        runUntil("resume", 2000);
        // Only the relative order of start, pause and resume is checked, since progress events
        // fall between them; the full list is the failure message.
        assertTrue(events.toString(), events.indexOf("start") < events.indexOf("pause")
                && events.indexOf("pause") < events.indexOf("resume"));
    }
}
