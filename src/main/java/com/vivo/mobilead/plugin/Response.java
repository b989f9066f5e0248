package com.vivo.mobilead.plugin;

/** The answer of one HTTP request: its status code and its body. */
public class Response {

    public final int code;
    public final byte[] data;

    public Response(int code, byte[] data) {
        this.code = code;
        this.data = data;
    }
}
