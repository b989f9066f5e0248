import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.vivo.ad.entity.AdInfo;
import com.vivo.ad.entity.AdSourceConfig;
import com.vivo.mobilead.constant.source.AdSourceType;
import com.vivo.mobilead.model.Constants;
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

/** An app's use of the SDK, run under Robolectric against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {

    @Test
    public void run() throws Exception {
        AdPlatformServer server = new AdPlatformServer(0).start();
        System.setProperty(Constants.SERVER_PROPERTY, server.baseUrl());
        try {
            // One ad load from every source of a position, through one combined request.
            PositionSources.set("example-position", new AdSourceConfig(AdSourceType.APKG, "apkg-1"),
                    new AdSourceConfig(AdSourceType.QB, "qb-1"), new AdSourceConfig(AdSourceType.MIMG, "mimg-1"));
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
            for (int i = 0; i < 1000 && !done.await(10, TimeUnit.MILLISECONDS); i++) {
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            server.stop();
        }
    }
}
