/*
 * Asks the plugin update endpoint whether an update exists and passes the outcome to an
 * OnPluginUpdateListener. The constructor builds a single HttpRequest from the two version numbers
 * and the app id. call executes that request synchronously, so the calling thread blocks until the
 * response arrives.
 */
package com.vivo.mobilead.plugin2;

import android.net.Uri;

import com.vivo.mobilead.bridge.PluginInterface;
import com.vivo.mobilead.common.ResponseParser;
import com.vivo.mobilead.manager.VivoAdHelper;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.plugin.HttpRequest;
import com.vivo.mobilead.plugin.RequestException;
import com.vivo.mobilead.plugin.RequestExecutor;

import java.util.HashMap;
import java.util.concurrent.Callable;

import org.json.JSONObject;

public class PluginUpdateTask implements Callable<Void> {

    private PluginInterface.OnPluginUpdateListener listener;
    private final HttpRequest request;

    public PluginUpdateTask(int sv, int pluginApiVersion, PluginInterface.OnPluginUpdateListener listener) {
        this.listener = listener;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pluginSv", String.valueOf(sv));
        params.put("pluginApiVersion", String.valueOf(pluginApiVersion));
        params.put("mediaId", Uri.encode(String.valueOf(VivoAdHelper.from().getAppId())));
        request = new HttpRequest(2, Constants.PLUGIN_UPDATE_URL, params, null, new ResponseParser());
    }

    @Override
    public Void call() throws Exception {
        // Only a response whose code is 1 and which has a data object produces onSuccess, which
        // receives that object as a JSON string. Any other code, or missing data, ends without any
        // callback.
        RequestExecutor requestExecutor = new RequestExecutor(request);
        try {
            String rsp = (String) requestExecutor.execute();
            JSONObject obj = new JSONObject(rsp);

            int code = obj.optInt("code");
            if (code == 1) {
                JSONObject data = obj.optJSONObject("data");
                if (data != null) {
                    if (listener != null) {
                        listener.onSuccess(data.toString());
                    }
                }
            }
        } catch (RequestException e) {
            if (listener != null) {
                listener.onFailure(e.getErrorMsg(), e.getErrorCode());
            }
        }
        // Always returns null, because Void carries no result.
        return null;
    }
}
