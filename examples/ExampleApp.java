/*
 * Runs one pass of the SDK under Robolectric against a local AdPlatformServer, whose base URL is
 * both published as a system property and handed to AdInitManager.init. It then gives one position
 * three sources, loads ads through ConfigAdLoader and prints what the server recorded. Results
 * come back asynchronously through a BaseAdListener. A CountDownLatch joins them with the test
 * thread, which keeps idling the main looper. The server is stopped in the finally block whether
 * or not init or the load throws.
 */
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galbetec.init.AdInitManager;
import com.vivo.ad.entity.AdInfo;
import com.vivo.ad.entity.AdSourceConfig;
import com.vivo.mobilead.constant.source.AdSourceType;
import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.multiad.ConfigAdLoader;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.LoadParams;
import com.vivo.mobilead.unified.base.PositionSources;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.BaseAdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.AdPlatformServer;

/**
 * An app's part of using the SDK, run under Robolectric against the stand-in server
 * (mvn -B -q -Pexample test): init, one ad load, then what the server recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {

    @Test
    public void run() throws Exception {
        AdPlatformServer server = new AdPlatformServer(0).start();
        // The URL is published before init and the load run, so it is already set whenever SDK
        // code reads Constants.SERVER_PROPERTY.
        System.setProperty(Constants.SERVER_PROPERTY, server.baseUrl());
        try {
            // The init callback only prints its outcome; the test neither waits for it nor fails
            // on it.
            AdInitManager.getInstance().init(RuntimeEnvironment.getApplication(), new VAdConfig("example-media"),
                    server.baseUrl(), true, new VInitCallback() {
                        @Override
                        public void suceess() {
                            System.out.println("init: suceess");
                        }

                        @Override
                        public void failed(VivoAdError error) {
                            System.out.println("init: failed " + error);
                        }
                    });

            // One ad load from every source of a position, through one combined request.
            PositionSources.set("example-position", new AdSourceConfig(AdSourceType.APKG, "apkg-1"),
                    new AdSourceConfig(AdSourceType.QB, "qb-1"), new AdSourceConfig(AdSourceType.MIMG, "mimg-1"));
            // A count of one lets whichever of onAdReady or onAdFailed fires first release the
            // wait.
            final CountDownLatch done = new CountDownLatch(1);
            new ConfigAdLoader(RuntimeEnvironment.getApplication(), new AdParams("example-position", null, null),
                    new BaseAdListener() {
                        @Override
                        public void onAdReady(List<AdInfo> ads) {
                            System.out.println("ad load: ready " + ads);
                            done.countDown();
                        }

                        @Override
                        public void onAdFailed(VivoAdError error) {
                            System.out.println("ad load: failed " + error);
                            done.countDown();
                        }
                    }).loadAds(new LoadParams(5, "3000", false));
            // Each round waits 10 ms on the latch and then idles the main looper, so work posted
            // to it, such as listener callbacks, gets to run. At most 1000 rounds gives about 10 s
            // of waiting. If neither callback fires, the loop just ends and the test goes on
            // without failing.
            for (int i = 0; i < 1000 && !done.await(10, TimeUnit.MILLISECONDS); i++) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Gives requests still on their way 200 ms to reach the server before its record is
            // printed.
            Thread.sleep(200);
            System.out.println("server recorded: " + server.requests());
        } finally {
            server.stop();
        }
    }
}
