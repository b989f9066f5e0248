/*
 * loadAd builds one query map, runs it synchronously through RequestExecutor with the shared ads
 * parser, then posts either the parsed list or an AdError through ThreadHelper. setReqId should be
 * called before loadAd, since the id is read while the map is built; the listener is read only at
 * delivery, so it can be set later.
 */
package com.vivo.mobilead.unified.base;

import android.content.Context;

import com.vivo.ad.entity.AdInfo;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.plugin.HttpRequest;
import com.vivo.mobilead.plugin.RequestException;
import com.vivo.mobilead.plugin.RequestExecutor;
import com.vivo.mobilead.unified.base.listener.AdLoadListener;
import com.vivo.mobilead.util.AdInfoUtil;
import com.vivo.mobilead.util.thread.SafeRunnable;
import com.vivo.mobilead.util.thread.ThreadHelper;
import com.vivo.mobilead.util.thread.ThreadUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One combined ad request for every enabled source. It is sent on a worker thread and its listener
 * hears on the main thread, so loadAd returns before the listener does.
 */
public class ConfigAdRequest {

    private final AdParams adParams;
    private final int adType;
    private String reqId;
    private AdLoadListener loadListener;

    public ConfigAdRequest(Context context, AdParams adParams, int adType) {
        this.adParams = adParams;
        this.adType = adType;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public void setLoadListener(AdLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void loadAd(int adCount, int style, int channelId, boolean separate, Map<String, String> param) {
        // Copies the caller's map, which stays unchanged; the fixed keys below overwrite any
        // same-named entries, and a null map throws here.
        final HashMap<String, String> params = new HashMap<>(param);
        params.put("positionId", adParams.getPositionId());
        params.put("adType", String.valueOf(adType));
        params.put("reqId", reqId);
        params.put("adCount", String.valueOf(adCount));
        params.put("style", String.valueOf(style));
        params.put("channelId", String.valueOf(channelId));
        params.put("separate", String.valueOf(separate));
        // Taken before the worker runs, so timeDiff counts the queue wait plus the request; for
        // example, 50 ms of waiting and 300 ms of fetching give 350.
        final long start = System.currentTimeMillis();
        ThreadUtils.runOnWorker(new SafeRunnable() {
            @Override
            public void safelyRun() {
                List<AdInfo> ads = null;
                AdError error = null;
                try {
                    ads = (List<AdInfo>) new RequestExecutor(new HttpRequest(1, Constants.MULTI_AD_CONFIG_URL,
                            params, null, AdInfoUtil.ADS_PARSER)).execute();
                } catch (RequestException e) {
                    error = new AdError(e.getErrorCode(), e.getErrorMsg(), reqId, null, null);
                }
                deliver(ads, error, System.currentTimeMillis() - start);
            }
        });
    }

    private void deliver(final List<AdInfo> ads, final AdError error, final long timeDiff) {
        ThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                // If there is no listener at delivery time, the result is dropped.
                if (loadListener == null) {
                    return;
                }
                // The error is checked first; ads is null whenever an error is set.
                if (error != null) {
                    loadListener.onFailed(error);
                } else {
                    loadListener.onSuccess(ads, timeDiff);
                }
            }
        });
    }
}
