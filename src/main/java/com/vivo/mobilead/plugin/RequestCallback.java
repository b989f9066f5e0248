package com.vivo.mobilead.plugin;

/** Told by the RequestExecutor how a request ended. */
public interface RequestCallback {

    void onSuccess(Object result);

    void onFailure(int code, String msg);
}
