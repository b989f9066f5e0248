/*
 * Runs plugin networking code against the HTTP server that ServerTest provides, forcing status
 * codes per path and checking what reaches the listeners and the uploaded reports. Every callback
 * lands in the shared events queue through Recorder, so each test makes one call and then polls
 * the queue. The poll uses a timeout wherever the callback may arrive on another thread. The SDK
 * is initialised before each test, and files are written under the app's files directory. Expected
 * plugin bytes are read from the server's data directory on disk.
 */
package com.vivo.mobilead.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.galbetec.init.AdInitManager;
import com.galbetec.init.ServerTest;
import com.vivo.adloadsdk.manager.check.b;
import com.vivo.adloadsdk.manager.check.c;
import com.vivo.adloadsdk.manager.entity.f;
import com.vivo.mobilead.bridge.PluginDownloadListener;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.model.SplashModel;
import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.util.NetworkUtils;
import com.vivo.mobilead.util.PluginFileUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Update query and plugin download errors, resume with Range, plugin save and splash config against the stand-in. */
public class PluginNetworkTest extends ServerTest {

    /**
     * Server path of the plugin jar; the same string is appended to the server's data directory to
     * read the bytes the server serves.
     */
    private static final String PLUGIN = "/plugin/plugin-2.jar";

    /**
     * Filled by Recorder from whichever thread runs the callback; a null poll means nothing
     * arrived within the wait.
     */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
    /**
     * One recorder serves every listener role in a test, so the order in events is the order of
     * the callbacks.
     */
    private final Recorder recorder = new Recorder();

    /**
     * Initialises the SDK with media id media-1, which the splash test later expects to find in
     * the request query.
     */
    @Before
    public void initSdk() {
        AdInitManager.getInstance().init(app, new VAdConfig("media-1"), null, true, null);
    }

    @Test
    public void updateQueryHttpErrorReachesOnFailure() throws Exception {
        // Only the update path fails; Recorder joins code and message with a space, which gives
        // the expected "500 http error 500".
        server.setStatus(Constants.PLUGIN_UPDATE_URL, 500);
        new com.galbetec.PluginDownloader(app).a(0, recorder);
        assertEquals("500 http error 500", events.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void downloadHttpErrorGivesOnErrorAndFailureReport() throws Exception {
        com.galbetec.PluginDownloader downloader = new com.galbetec.PluginDownloader(app);
        // The first call is left to succeed, so the object Recorder.a queued can be reused as
        // input to the download call below.
        downloader.a(0, recorder);
        f info = (f) events.poll(5, TimeUnit.SECONDS);
        info.j = new File(app.getFilesDir(), "p.jar").getPath();
        // The jar path fails only after the first call has already gone through.
        server.setStatus(PLUGIN, 500);
        downloader.a(app, info, recorder);
        assertEquals("HTTP error code: 500", events.poll(5, TimeUnit.SECONDS));
        // Waits up to 5 s for a report of type 242 to reach the server; it must carry status 0 and
        // the same reason text that onError got.
        Map<String, String> report = server.awaitReport("242", 5000);
        assertEquals("0", report.get("pluginDlStatus"));
        assertEquals("HTTP error code: 500", report.get("reason"));
    }

    @Test
    public void resumesPartialDownloadWithRange() throws Exception {
        byte[] served = Files.readAllBytes(new File("stubs/standin/data" + PLUGIN).toPath());
        byte[] partial = "partial-".getBytes();
        File file = new File(app.getFilesDir(), "p.jar");
        // The target file is seeded with the 8 bytes of "partial-", so the download has to
        // continue from offset 8.
        Files.write(file.toPath(), partial);
        PluginDownloader downloader = new PluginDownloader(server.baseUrl() + PLUGIN, file, true, null, 1);
        downloader.setListener(recorder);
        downloader.download();

        // A poll with no wait, because the test expects download() to finish and call
        // onDownloadComplete before it returns.
        assertEquals(file, events.poll());
        // Only the bytes after the partial file came from the server.
        byte[] result = Files.readAllBytes(file.toPath());
        // With a served file of N bytes, the result must also be N bytes, with bytes 0 to 7 still
        // "partial-" and bytes 8 to N-1 equal to served[8..N-1].
        assertEquals(served.length, result.length);
        assertArrayEquals(partial, Arrays.copyOf(result, partial.length));
        assertArrayEquals(Arrays.copyOfRange(served, partial.length, served.length),
                Arrays.copyOfRange(result, partial.length, result.length));
    }

    @Test
    public void networkChangeResumesOnlyOnAnAllowedType() throws Exception {
        // Registered before switchNetwork sends any broadcast, which is what the test relies on to
        // wake the downloader.
        NetworkUtils.register(app);
        File file = new File(app.getFilesDir(), "p.jar");
        PluginDownloader downloader = new PluginDownloader(server.baseUrl() + PLUGIN, file, false,
                Arrays.asList(ConnectivityManager.TYPE_WIFI), ConnectivityManager.TYPE_WIFI);
        downloader.setListener(recorder);
        // Mobile is not in the allowed list of Wi-Fi only, so no completion is expected within one
        // second.
        switchNetwork(ConnectivityManager.TYPE_MOBILE);
        assertNull(events.poll(1, TimeUnit.SECONDS));
        switchNetwork(ConnectivityManager.TYPE_WIFI);
        // Moving to Wi-Fi is expected to run the download to completion within 5 s.
        assertEquals(file, events.poll(5, TimeUnit.SECONDS));
    }

    /**
     * Sets a connected network of the given type as active in Robolectric's shadow, sends the
     * connectivity broadcast, and idles the main looper so receivers run before this returns.
     */
    private void switchNetwork(int type) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pluginSaveWritesNewFileAndDeletesOld() throws Exception {
        PluginFileUtils.ensurePluginDir(app);
        // An existing plugin-1.jar of one byte, which saving plugin-2.jar is expected to delete.
        File old = new File(PluginFileUtils.getPluginPath(app, null, "plugin-1.jar"));
        Files.write(old.toPath(), new byte[]{1});

        Object saved = new RequestExecutor(new PluginSaveRequest(app, PLUGIN, "plugin-2.jar", null)).execute();

        assertEquals(Boolean.TRUE, saved);
        assertFalse(old.exists());
        assertArrayEquals(Files.readAllBytes(new File("stubs/standin/data" + PLUGIN).toPath()),
                Files.readAllBytes(new File(PluginFileUtils.getCurrentPluginPath(app)).toPath()));
    }

    @Test
    public void pluginSaveWithoutDataGivesFalse() throws Exception {
        // A 204 reply has no body, and the save is expected to return FALSE rather than throw.
        server.setStatus(PLUGIN, 204);
        assertEquals(Boolean.FALSE, new RequestExecutor(new PluginSaveRequest(app, PLUGIN, "plugin-2.jar", null)).execute());
    }

    @Test
    public void splashConfigIsFetchedAndParsed() throws Exception {
        // call() runs on the test thread, so the success event is already queued when it returns
        // and the poll needs no wait.
        SplashModel model = new SplashFetchCallable("media-1", recorder).call();
        assertEquals(5, model.showTime);
        assertEquals(3000, model.fetchTimeout);
        assertEquals(model, events.poll());
        // The first recorded request carries the query; orientationSplash is only checked for
        // presence, not value.
        Map<String, String> query = server.requests().get(0).params;
        assertEquals("media-1", query.get("mediaId"));
        assertTrue(query.containsKey("orientationSplash"));
    }

    @Test
    public void splashConfigHttpErrorGivesOnFailure() throws Exception {
        server.setStatus("/splash/config", 503);
        // On 503 the call returns null, and onFailure queues "503 http error 503".
        assertNull(new SplashFetchCallable("media-1", recorder).call());
        assertEquals("503 http error 503", events.poll());
    }

    /** Puts every callback it gets into events. */
    private class Recorder implements c, b, PluginDownloadListener, SplashFetchListener {
        @Override
        public void onFailure(String msg, int code) {
            events.add(code + " " + msg);
        }

        @Override
        public void onFailure(int code, String msg) {
            // Swaps the arguments to reuse the other overload, so both orders queue the same "code
            // message" text.
            onFailure(msg, code);
        }

        @Override
        public void onError(int errorCode, String msg) {
            events.add(msg);
        }

        @Override
        public void a(f info) {
            events.add(info);
        }

        @Override
        public void onSuccess(SplashModel model) {
            events.add(model);
        }

        @Override
        public void onDownloadComplete(File file) {
            events.add(file);
        }

        /**
         * Pause, start and progress callbacks are ignored, so only results and failures reach
         * events.
         */
        @Override
        public void onPaused() {
        }

        @Override
        public void onDownloadStart(long totalSize, long currentSize) {
        }

        @Override
        public void onProgressUpdate(int progress) {
        }
    }
}
