/*
 * On a worker thread, hands ThreadUtils.execute a task that downloads the request's URLs in order,
 * decodes each to a Bitmap and caches it by URL. URLs already cached are skipped unless the
 * request asks for preload. The worker waits up to the request's timeout; a timeout or a failure
 * cancels the fetch and builds an error text. The listener, if any, is then told of success or
 * failure through ThreadHelper.post.
 */
package com.vivo.mobilead.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.vivo.ad.data.AdInfo;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.common.ResponseParser;
import com.vivo.mobilead.plugin.HttpRequest;
import com.vivo.mobilead.plugin.RequestExecutor;
import com.vivo.mobilead.plugin.Response;
import com.vivo.mobilead.unified.base.MaterialRequest;
import com.vivo.mobilead.util.thread.SafeRunnable;
import com.vivo.mobilead.util.thread.ThreadHelper;
import com.vivo.mobilead.util.thread.ThreadUtils;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/** Fetches an ad's images through the request layer into a cache, then tells the request's listener. */
public class MaterialLoader {

    /**
     * Error code that the AdError carries whenever a load fails.
     */
    public static final int ERROR_MATERIAL = 40220;

    /**
     * Static and shared by every load, so an image fetched for one request serves later ones
     * through getBitmap.
     */
    private static final Map<String, Bitmap> CACHE = new ConcurrentHashMap<>();
    private static final ResponseParser BITMAP_PARSER = new ResponseParser() {
        @Override
        public Object parse(Response response) {
            // Gives null when the answer has no data or the bytes do not decode as an image.
            return response.data == null ? null : BitmapFactory.decodeByteArray(response.data, 0, response.data.length);
        }
    };

    /** A fetched image; null when it is not cached. */
    public static Bitmap getBitmap(String url) {
        return url == null ? null : CACHE.get(url);
    }

    public static void load(final MaterialRequest request) {
        ThreadUtils.runOnWorker(new SafeRunnable() {
            @Override
            public void safelyRun() {
                String error = null;
                Future<Void> fetch = ThreadUtils.execute(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        for (String url : request.getUrls()) {
                            // With preload on, cached URLs are fetched again and their entries
                            // replaced.
                            if (request.isNeedPreload() || !CACHE.containsKey(url)) {
                                Object bitmap = new RequestExecutor(new HttpRequest(3, url, null, null, BITMAP_PARSER)).execute();
                                // The first URL that is not an image stops the loop; images
                                // fetched before it stay cached.
                                if (bitmap == null) {
                                    throw new IllegalStateException("not an image: " + url);
                                }
                                CACHE.put(url, (Bitmap) bitmap);
                            }
                        }
                        return null;
                    }
                });
                try {
                    // Example: timeout 3000 ms and three images of 1500 ms each. get throws after
                    // 3000 ms, the fetch is cancelled with interruption, and the listener hears of
                    // a failure, even though the first two images may already be cached.
                    fetch.get(request.getTimeout(), TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                    fetch.cancel(true);
                    // For a failed fetch the cause, the download's own exception, is reported; for
                    // a timeout, the exception itself.
                    error = "素材加载失败: " + (e.getCause() != null ? e.getCause() : e);
                }
                notifyListener(request, error);
            }
        });
    }

    private static void notifyListener(final MaterialRequest request, final String error) {
        final MaterialRequest.MaterialListener listener = request.getListener();
        if (listener == null) {
            return;
        }
        ThreadHelper.post(new SafeRunnable() {
            @Override
            public void safelyRun() {
                AdInfo adInfo = request.getAdInfo();
                if (error == null) {
                    listener.onMaterialSuccess(adInfo);
                } else {
                    // A failure carries the request ad's token and show priority; a success hands
                    // back the ad itself.
                    listener.onMaterialFailed(new AdError(ERROR_MATERIAL, error, null, adInfo.getToken(), adInfo.getShowPriority()));
                }
            }
        });
    }
}
