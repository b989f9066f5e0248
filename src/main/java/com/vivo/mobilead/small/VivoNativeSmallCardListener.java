package com.vivo.mobilead.small;

import com.vivo.mobilead.unified.base.VivoAdError;

/** The app's callbacks for a native small card ad. */
public interface VivoNativeSmallCardListener {

    void onAdReady();

    void onAdFailed(VivoAdError error);

    void onAdShow();

    void onAdClick();

    void onAdClose();
}
