/*
 * Pairs a URL and a query map with the ResponseParser that reads the body, so RequestExecutor can
 * run any parser-backed request.
 */
package com.vivo.mobilead.plugin;

import com.vivo.mobilead.common.ResponseParser;

import java.util.Map;

/** A request with query parameters whose body is read by a ResponseParser. */
public class HttpRequest extends Request<Object> {

    private final Map<String, String> params;
    private final ResponseParser parser;

    public HttpRequest(int type, String url, Map<String, String> params, RequestCallback callback,
                       ResponseParser parser) {
        super(type, url, callback);
        this.params = params;
        this.parser = parser;
    }

    @Override
    public Map<String, String> getParams() {
        // Returned as given; null means RequestExecutor appends no query.
        return params;
    }

    @Override
    public Object parseResponse(Response response) throws Exception {
        // Whatever the parser throws reaches RequestExecutor.execute.
        return parser.parse(response);
    }
}
