package com.vivo.mobilead.plugin;

/** The body of one HTTP answer, null when it was empty. */
public class Response {

    public final byte[] data;

    public Response(byte[] data) {
        this.data = data;
    }
}
