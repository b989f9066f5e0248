/*
 * execute fetches the request's URL with its params as the query and its headers set, hands the
 * body to the request's parser, and reports the outcome both to the request's callback and to its
 * own caller, by return value or by a thrown RequestException.
 */
package com.vivo.mobilead.plugin;

import android.net.Uri;

import com.vivo.mobilead.model.Constants;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/** Runs a Request synchronously over HTTP and returns what its parser makes of the body. */
public class RequestExecutor {

    /**
     * Applied to both connecting and reading, so a stalled server fails after about 10 s in either
     * phase.
     */
    private static final int TIMEOUT_MS = 10000;

    private final Request<?> request;

    public RequestExecutor(Request<?> request) {
        this.request = request;
    }

    public Object execute() throws RequestException {
        RequestCallback callback = request.getCallback();
        try {
            Object result = request.parseResponse(fetch());
            if (callback != null) {
                callback.onSuccess(result);
            }
            return result;
        } catch (RequestException e) {
            if (callback != null) {
                callback.onFailure(e.getErrorCode(), e.getErrorMsg());
            }
            throw e;
        } catch (Exception e) {
            // Any other failure becomes code -1, and a null message turns into the text "null".
            RequestException error = new RequestException(-1, String.valueOf(e.getMessage()));
            if (callback != null) {
                callback.onFailure(error.getErrorCode(), error.getErrorMsg());
            }
            throw error;
        }
    }

    private Response fetch() throws Exception {
        // Uri.Builder encodes each key and value as it appends them to the query.
        Uri.Builder builder = Uri.parse(Constants.resolveUrl(request.getUrl())).buildUpon();
        Map<String, String> params = request.getParams();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(builder.build().toString()).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        Map<String, String> headers = request.getHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        try {
            int code = connection.getResponseCode();
            // Only a 2xx status counts as success; the body is not read otherwise.
            if (code < 200 || code >= 300) {
                throw new RequestException(code, "http error " + code);
            }
            InputStream in = connection.getInputStream();
            byte[] body = StreamUtils.read(in);
            return new Response(body.length == 0 ? null : body);
        } finally {
            // Disconnects however the try ends: a failed status check, a failed read, or success.
            connection.disconnect();
        }
    }
}
