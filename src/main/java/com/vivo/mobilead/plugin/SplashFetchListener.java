package com.vivo.mobilead.plugin;

import com.vivo.mobilead.model.SplashModel;

/** The result of a splash config fetch. */
public interface SplashFetchListener {

    void onSuccess(SplashModel model);

    void onFailure(int code, String msg);
}
