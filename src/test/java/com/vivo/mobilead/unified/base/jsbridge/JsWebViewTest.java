/*
 * Drives a JsWebView under Robolectric against a local AdPlatformServer, playing the page's side
 * of the bridge. It calls the NativeJsInterface that the view registers as "nativeGlobal"
 * directly, and captures every script the view evaluates. setUp starts the server, points the SDK
 * at it through a system property, and hosts the view in a focused, visible activity with
 * listeners that record into calls. Each test then calls load, invokes page methods, and reads the
 * replies through sent(), which parses each captured script back into JSON. Replies and listener
 * calls are posted to the main looper, so the tests idle it before checking.
 */
package com.vivo.mobilead.unified.base.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.vivo.ad.model.AdItemData;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.model.InteractionData;
import com.vivo.mobilead.unified.base.view.interaction.InteractionListener;
import com.vivo.mobilead.web.AdWebViewClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.AdPlatformServer;

@RunWith(RobolectricTestRunner.class)
public class JsWebViewTest {

    /**
     * Every message the view sends to the page is a call of this function with one JSON argument.
     * sent() strips this prefix and the last two characters to get that argument.
     */
    private static final String PREFIX = "javascript:JSBridge._handleMessageFromApp(";

    private AdPlatformServer server;
    private FrameLayout parent;
    private JsWebView view;
    private NativeJsInterface page;
    /**
     * Every script passed to evaluateJavascript, in order. sent() drains it, so each call of
     * sent() returns only the messages that arrived since the previous call.
     */
    private final List<String> scripts = new ArrayList<>();
    /**
     * Listener calls are recorded as names with their argument appended, e.g. "reduce5" for
     * reducePlayTime(5) and "areatrue" for onClickArea(true), so that a single toString comparison
     * checks the whole order.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The server is started with port 0 and its base URL is put in the system property before
        // any ad loads, so the reports that the tests later await arrive on this server.
        server = new AdPlatformServer(0).start();
        System.setProperty(Constants.SERVER_PROPERTY, server.baseUrl());
        // windowFocusChanged(true) gives the window focus up front; the visibility test later
        // takes it away with onWindowFocusChanged(false).
        Activity activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        parent = new FrameLayout(activity);
        activity.setContentView(parent);
        // Records each script before passing it on to the real call, so the tests can read replies
        // without a page running.
        view = new JsWebView(activity, false) {
            @Override
            public void evaluateJavascript(String script, ValueCallback<String> callback) {
                scripts.add(script);
                super.evaluateJavascript(script, callback);
            }
        };
        parent.addView(view);
        // Robolectric leaves the window's visibility GONE until the app is made visible.
        view.getViewRootImpl().dispatchAppVisibility(true);
        // Runs the main-looper tasks posted by attaching the view and making it visible, before
        // the listeners below are set.
        shadowOf(Looper.getMainLooper()).idle();
        view.setJSVideoBridge(new JsWebView.VideoBridge() {
            public void play() { calls.add("play"); }
            public void pause() { calls.add("pause"); }
            public void reducePlayTime(int duration) { calls.add("reduce" + duration); }
            public void release() { calls.add("release"); }
        });
        view.setOnAdsConvertListener(new JsWebView.AdsConvertListener() {
            public void onClickArea(boolean clickActionArea) { calls.add("area" + clickActionArea); }
        });
        view.setInteractionListener(new InteractionListener() {
            public void onShake(InteractionData data) { calls.add("shake"); }
            public void onSlide(View v, InteractionData data) { }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds an ad around the given extension string, with a component URL on the server,
     * cookieAccess on and a wobble threshold of 12, and loads it for position "pos1". It then
     * fetches the registered "nativeGlobal" interface so the test can act as the page.
     */
    private void load(String extension) throws Exception {
        view.loadAd(new AdItemData(new JSONObject().put("adId", "ad1")
                .put("component", new JSONObject().put("url", server.baseUrl() + "/light/page.html").put("extension", extension))
                .put("adConfig", new JSONObject().put("cookieAccess", true))
                .put("interaction", new JSONObject().put("wobble", new JSONObject().put("threshold", 12)))), parent, "pos1");
        page = (NativeJsInterface) shadowOf(view).getJavascriptInterface("nativeGlobal");
    }

    /**
     * Wraps params in the page's request envelope; e.g. req("c1", "{}") gives
     * {"__callback_id":"c1","__params":{}}.
     */
    private static String req(String callbackId, String params) {
        return "{\"__callback_id\":\"" + callbackId + "\",\"__params\":" + params + "}";
    }

    /** The messages sent to the page since the last call, as JSON. */
    private List<JSONObject> sent() throws Exception {
        // Idles first, so replies posted to the main looper are in scripts before they are read.
        // Any script that does not start with PREFIX fails the test and is shown as the failure
        // message.
        shadowOf(Looper.getMainLooper()).idle();
        List<JSONObject> result = new ArrayList<>();
        for (String s : scripts) {
            assertTrue(s, s.startsWith(PREFIX));
            result.add(new JSONObject(s.substring(PREFIX.length(), s.length() - 2)));
        }
        scripts.clear();
        return result;
    }

    /**
     * The reply payload sits under __params.__data, and is returned as a string for exact
     * comparison.
     */
    private static String data(JSONObject message) {
        return message.optJSONObject("__params").optJSONObject("__data").toString();
    }

    @Test
    public void pageCallsReachTheAdAndRepliesReachThePage() throws Exception {
        // Neither a null ad nor an ad without a component loads any URL.
        view.loadAd(null, parent, "pos1");
        view.loadAd(new AdItemData(new JSONObject("{\"adId\":\"x\"}")), parent, "pos1");
        assertNull(shadowOf(view).getLastLoadedUrl());

        load("{\"title\":\"Hi\"}");
        assertEquals(server.baseUrl() + "/light/page.html", shadowOf(view).getLastLoadedUrl());
        assertTrue(shadowOf(view).getWebViewClient() instanceof AdWebViewClient);
        // cookieAccess true in the ad's adConfig turns on cookie acceptance.
        assertTrue(CookieManager.getInstance().acceptCookie());

        // State 1 plays and state 0 pauses, clickArea 0 reaches onClickArea(true), and
        // closeWebview releases. The looper is idled because these calls reach the listeners
        // through the main thread.
        page.setVideoState(req("a", "{\"state\":1}"));
        page.setVideoState(req("a", "{\"state\":0}"));
        page.reducePlayTime(req("a", "{\"reduceDuration\":5}"));
        page.adsConvert(req("a", "{\"clickArea\":0}"));
        page.closeWebview(req("a", "{}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[play, pause, reduce5, areatrue, release]", calls.toString());

        // The track label becomes the report type, its params become ext as a JSON string, and
        // posId comes from loadAd.
        page.sendTrack(req("a", "{\"label\":\"click\",\"params\":{\"k\":1}}"));
        Map<String, String> track = server.awaitReport("track", 5000);
        assertEquals("click", track.get("type"));
        assertEquals("{\"k\":1}", track.get("ext"));
        assertEquals("pos1", track.get("posId"));

        // getAdsData replies under the request's callback id with the ad's extension. isReady
        // stays false until onPageFinished.
        page.getAdsData(req("c1", "{}"));
        JSONObject reply = sent().get(0);
        assertEquals("c1", reply.getString("__callback_id"));
        assertEquals("{\"extension\":{\"title\":\"Hi\"}}", data(reply));
        assertFalse(view.isReady());
        shadowOf(view).getWebViewClient().onPageFinished(view, "u");
        assertTrue(view.isReady());

        // After registration, each player event goes to callback "v" as a state with the last
        // progress time: loading 0, start 1, progress 1 at 3000, pause 2, error 3, completion 4.
        // The time stays at 3000 after the progress call.
        page.registerVideoStateChange(req("v", "{}"));
        view.onVideoLoading();
        view.onVideoStart();
        view.onVideoProgress(3000, 9000);
        view.onVideoPause();
        view.onVideoError(1, 0, "u");
        view.onVideoCompletion();
        StringBuilder states = new StringBuilder();
        for (JSONObject m : sent()) {
            assertEquals("v", m.getString("__callback_id"));
            states.append(data(m));
        }
        assertEquals("{\"state\":0,\"time\":0}{\"state\":1,\"time\":0}{\"state\":1,\"time\":3000}"
                + "{\"state\":2,\"time\":3000}{\"state\":3,\"time\":3000}{\"state\":4,\"time\":3000}", states.toString());

        // The accelerometer must be added before startWobbleObserver so that it has a sensor to
        // listen to. With the ad's threshold of 12, the event (5, 5, 9.8) sends nothing, while
        // (25, 5, 9.8) sends one "event" message on wobbleCallback and calls onShake.
        SensorManager sensors = (SensorManager) view.getContext().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowSensors.addSensor(accelerometer);
        page.startWobbleObserver(req("w", "{}"));
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{5, 5, 9.8f}).build());
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{25, 5, 9.8f}).build());
        List<JSONObject> wobble = sent();
        assertEquals(1, wobble.size());
        assertEquals("wobbleCallback", wobble.get(0).getString("__callback_id"));
        assertEquals("event", wobble.get(0).getString("__msg_type"));
        assertTrue(calls.contains("shake"));
        // Closing the observer unregisters its sensor listener.
        page.closeWobbleObserver(req("w", "{}"));
        assertTrue(shadowSensors.getListeners().isEmpty());

        // A load error sets hasError and reports lightComponentError with the position id.
        shadowOf(view).getWebViewClient().onReceivedError(view, -2, "down", "u");
        assertTrue(view.hasError());
        assertEquals("pos1", server.awaitReport("lightComponentError", 5000).get("posId"));

        // Coming to the foreground pushes expressAdShow with adVisible true.
        view.setActivityForeground(true);
        JSONObject shown = sent().get(0);
        assertEquals("expressAdShow", shown.getString("__callback_id"));
        assertEquals("{\"adVisible\":true}", data(shown));
    }

    /**
     * An extension that is not JSON makes getAdsData reply with code "0" and sets hasError. The
     * view then stays not ready even though the page finished earlier.
     */
    @Test
    public void extensionThatIsNotJsonGetsFailure() throws Exception {
        load("not json");
        shadowOf(view).getWebViewClient().onPageFinished(view, "u");
        page.getAdsData(req("c1", "{}"));
        JSONObject reply = sent().get(0);
        assertEquals("c1", reply.getString("__callback_id"));
        assertEquals("0", reply.getJSONObject("__params").getString("code"));
        assertTrue(view.hasError());
        assertFalse(view.isReady());
    }

    /**
     * Loading again clears the error from the first page. After onPageFinished the view is still
     * not ready, because the new page has not called getAdsData.
     */
    @Test
    public void reusedViewKeepsNoFlagsFromTheEarlierPage() throws Exception {
        load("{}");
        page.getAdsData(req("c1", "{}"));
        shadowOf(view).getWebViewClient().onReceivedError(view, -2, "down", "u");
        load("{}");
        shadowOf(view).getWebViewClient().onPageFinished(view, "u");
        assertFalse(view.isReady());
        assertFalse(view.hasError());
    }

    /**
     * With a callback time of 2000, progress at 1000 sends nothing, 2500 fires the callback once,
     * and 3000 does not fire it again.
     */
    @Test
    public void timeCallbackFiresOnceWhenProgressPassesIt() throws Exception {
        load("{}");
        page.requestVideoCallback(req("t", "{\"time\":2000}"));
        view.onVideoProgress(1000, 9000);
        assertTrue(sent().isEmpty());
        view.onVideoProgress(2500, 9000);
        view.onVideoProgress(3000, 9000);
        List<JSONObject> fired = sent();
        assertEquals(1, fired.size());
        assertEquals("t", fired.get(0).getString("__callback_id"));
    }

    /**
     * INVISIBLE sends state 0, and GONE and losing focus send nothing more. The first VISIBLE
     * sends state 1 and the repeated VISIBLE sends nothing, giving two messages in total.
     */
    @Test
    public void visibilityIsSentOnlyOnChange() throws Exception {
        load("{}");
        page.registerVisibilityStateChange(req("vis", "{}"));
        view.setVisibility(View.INVISIBLE);
        view.setVisibility(View.GONE);
        view.onWindowFocusChanged(false);
        view.setVisibility(View.VISIBLE);
        view.setVisibility(View.VISIBLE);
        List<JSONObject> sent = sent();
        assertEquals(2, sent.size());
        assertEquals("{\"state\":0}", data(sent.get(0)));
        assertEquals("{\"state\":1}", data(sent.get(1)));
        assertEquals("vis", sent.get(1).getString("__callback_id"));
    }

    /**
     * Removing the view from its parent while the wobble observer runs unregisters the sensor
     * listener and sends one visibility state 0.
     */
    @Test
    public void detachingTheVisibleViewStopsTheSensorAndTellsThePage() throws Exception {
        load("{}");
        page.registerVisibilityStateChange(req("vis", "{}"));
        SensorManager sensors = (SensorManager) view.getContext().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        page.startWobbleObserver(req("w", "{}"));
        assertFalse(shadowOf(sensors).getListeners().isEmpty());
        parent.removeView(view);
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        List<JSONObject> sent = sent();
        assertEquals(1, sent.size());
        assertEquals("{\"state\":0}", data(sent.get(0)));
    }

    /**
     * release detaches the view. Page calls made afterwards send no message and reach none of the
     * recorded listeners.
     */
    @Test
    public void callsAfterRelease2ReachNoListener() throws Exception {
        load("{}");
        view.release();
        assertNull(view.getParent());
        page.setVideoState(req("a", "{\"state\":1}"));
        page.adsConvert(req("a", "{\"clickArea\":0}"));
        page.closeWebview(req("a", "{}"));
        page.getAdsData(req("c1", "{}"));
        page.startWobbleObserver(req("w", "{}"));
        assertTrue(sent().isEmpty());
        assertTrue(calls.isEmpty());
        SensorManager sensors = (SensorManager) view.getContext().getSystemService(Context.SENSOR_SERVICE);
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }
}
