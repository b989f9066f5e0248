/*
 * Callable that fetches splash configuration for a media id and the current screen orientation,
 * using an HttpRequest parsed by SplashConfigParser. call() runs the request synchronously through
 * RequestExecutor, then reports the result both to the optional callback and through its return
 * value.
 */
package com.vivo.mobilead.plugin;

import com.vivo.mobilead.model.ApiUrls;
import com.vivo.mobilead.model.SplashModel;
import com.vivo.mobilead.parser.SplashConfigParser;
import com.vivo.mobilead.util.DeviceUtils;

import java.util.HashMap;
import java.util.concurrent.Callable;

public class SplashFetchCallable implements Callable<SplashModel> {

    private HttpRequest request;

    private SplashFetchListener callback;

    public SplashFetchCallable(String mediaId, SplashFetchListener callback) {
        this.callback = callback;
        // The orientation is captured at construction, so repeated call() invocations reuse the
        // same request parameters.
        HashMap<String, String> params = new HashMap<>();
        params.put("mediaId", mediaId);
        params.put("orientationSplash", String.valueOf(DeviceUtils.getScreenOrientation()));
        request = new HttpRequest(2, ApiUrls.SPLASH_CONFIG, params,
                null, new SplashConfigParser());
    }

    @Override
    public SplashModel call() throws Exception {
        RequestExecutor executor = new RequestExecutor(request);
        try {
            // The callback runs on the thread executing call(), before the model is returned.
            SplashModel splashModel = (SplashModel) executor.execute();
            if (callback != null) {
                callback.onSuccess(splashModel);
            }
            return splashModel;
        } catch (RequestException e) {
            if (callback != null) {
                callback.onFailure(e.getErrorCode(), e.getErrorMessage());
            }
        }

        return null;
    }
}
