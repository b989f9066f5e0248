import com.galbetec.init.AdInitManager;
import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.unified.base.VivoAdError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AdPlatformServer;

/**
 * An app's part of using the SDK, run under Robolectric against the stand-in server
 * (mvn -B -q -Pexample test): init, then what the server recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {

    @Test
    public void run() throws Exception {
        AdPlatformServer server = new AdPlatformServer(0).start();
        System.setProperty(Constants.SERVER_PROPERTY, server.baseUrl());
        try {
            AdInitManager.getInstance().init2(RuntimeEnvironment.getApplication(), new VAdConfig("example-media"),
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
            System.out.println("server recorded: " + server.requests());
        } finally {
            server.stop();
        }
    }
}
