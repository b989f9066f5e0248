package com.vivo.mobilead.common;

import com.vivo.mobilead.plugin.Response;

import java.nio.charset.StandardCharsets;

/** Reads a response body as text; subclasses turn it into a model. */
public class ResponseParser {

    public Object parse(Response response) throws Exception {
        return response.data == null ? null : new String(response.data, StandardCharsets.UTF_8);
    }
}
