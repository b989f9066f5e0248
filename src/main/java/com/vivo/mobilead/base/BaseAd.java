/*
 * Runs one ad request in two phases. load stores the listener and sends the request id and ad type
 * to the position's load path on a worker thread, where the JSON reply is parsed into an AdInfo.
 * The result is then posted through ThreadHelper. There, no ad becomes error 40218, and a found ad
 * sets adItemData and renderType before the subclass's materialLoad runs. Material results return
 * through the MaterialListener methods: success replaces adItemData, and failure takes the same
 * onFailed path as a load failure.
 */
package com.vivo.mobilead.base;

import android.content.Context;

import com.vivo.ad.data.AdInfo;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.common.ResponseParser;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.plugin.HttpRequest;
import com.vivo.mobilead.plugin.RequestException;
import com.vivo.mobilead.plugin.RequestExecutor;
import com.vivo.mobilead.plugin.Response;
import com.vivo.mobilead.small.VivoNativeSmallCardListener;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.MaterialRequest;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.thread.SafeRunnable;
import com.vivo.mobilead.util.thread.ThreadHelper;
import com.vivo.mobilead.util.thread.ThreadUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * An ad of one position: {@link #load} fetches its data from the ad server, the subclass loads
 * its material, and failures reach the app's listener on the main thread.
 */
public abstract class BaseAd implements MaterialRequest.MaterialListener {

    /** How long the material may take to arrive. */
    protected static final long MATERIAL_TIMEOUT_MS = 10000;

    protected final Context context;
    protected final AdParams adParams;
    /**
     * One id per instance. It is sent with every load and carried in the 40218 error, so repeated
     * load calls on one instance share it.
     */
    protected final String reqId = UUID.randomUUID().toString();
    protected AdInfo adItemData;
    protected int renderType;
    /**
     * Cleared by destroy. After that, onFailed reports nothing.
     */
    private VivoNativeSmallCardListener adListener;

    protected BaseAd(Context context, AdParams adParams) {
        this.context = context;
        this.adParams = adParams;
    }

    protected abstract int getAdType();

    protected abstract String getReportAdType();

    protected abstract boolean materialLoad(long loadTimeout);

    protected abstract void callbackBidPriceError();

    /** Fetches the position's ad; the listener hears of a failure. */
    public void load(VivoNativeSmallCardListener listener) {
        adListener = listener;
        // The params are built on the caller's thread and only read by the worker afterwards.
        final Map<String, String> params = new HashMap<>();
        params.put("reqId", reqId);
        params.put("adType", String.valueOf(getAdType()));
        ThreadUtils.runOnWorker(new SafeRunnable() {
            @Override
            public void safelyRun() {
                AdInfo ad = null;
                try {
                    // The position id is appended to AD_LOAD_URL. For example, position "123"
                    // gives "/ad/native/123".
                    ad = (AdInfo) new RequestExecutor(new HttpRequest(1,
                            Constants.AD_LOAD_URL + adParams.getPositionId(), params, null, new ResponseParser() {
                        @Override
                        public Object parse(Response response) throws Exception {
                            // super.parse decodes the body as UTF-8 text. A null body gives a null
                            // ad instead of a JSON error.
                            return response.data == null ? null : new AdInfo(new JSONObject((String) super.parse(response)));
                        }
                    })).execute();
                } catch (RequestException e) {
                    // Only RequestException is caught here. A failed request leaves ad null, which
                    // the posted step turns into the no-ad error.
                    VADLog.e("BaseAd", "ad load failed: " + e.getErrorMsg());
                }
                // Copied into a final local because ad is assigned twice, and the anonymous
                // runnable can only capture effectively final values.
                final AdInfo loaded = ad;
                ThreadHelper.post(new SafeRunnable() {
                    @Override
                    public void safelyRun() {
                        if (loaded == null) {
                            onFailed(new AdError(40218, "没有广告，建议过一会儿重试", reqId, null, null));
                            return;
                        }
                        adItemData = loaded;
                        renderType = loaded.getRenderType();
                        // Starts the subclass's material loading with the 10-second timeout. Its
                        // boolean result is not used here.
                        materialLoad(MATERIAL_TIMEOUT_MS);
                    }
                });
            }
        });
    }

    public void destroy() {
        adListener = null;
    }

    public void onFailed(AdError error) {
        if (adListener != null) {
            // Converts the internal AdError into the public VivoAdError, keeping its code and
            // message.
            adListener.onAdFailed(new VivoAdError(error.getErrorCode(), error.getErrorMsg()));
        }
    }

    @Override
    public void onMaterialSuccess(AdInfo adInfo) {
        // Replaces the data from the load step with the AdInfo delivered by the material phase.
        adItemData = adInfo;
    }

    @Override
    public void onMaterialFailed(AdError error) {
        onFailed(error);
    }
}
