package com.vivo.mobilead.nativead;

import com.vivo.ad.data.AdInfo;

/** Hands the app the rendered small card view, or tells it that none came. */
public interface SmallCardLoadCallback {

    void onLoadSuccess(SmallCardView view, AdInfo adInfo);

    void onLoadFailed();
}
