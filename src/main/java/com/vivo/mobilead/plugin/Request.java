package com.vivo.mobilead.plugin;

import java.util.Map;

/** An HTTP GET whose response body is turned into a T; RequestExecutor runs it. The type is not used. */
public abstract class Request<T> {

    private final String url;
    private final RequestCallback callback;

    public Request(int type, String url, RequestCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getParams() {
        return null;
    }

    public Map<String, String> getHeaders() {
        return null;
    }

    public RequestCallback getCallback() {
        return callback;
    }

    public abstract T parseResponse(Response response) throws Exception;
}
