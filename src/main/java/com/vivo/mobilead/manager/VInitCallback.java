package com.vivo.mobilead.manager;

import com.vivo.mobilead.unified.base.VivoAdError;

/** The result of SDK init. */
public interface VInitCallback {

    void suceess();

    void failed(VivoAdError error);
}
