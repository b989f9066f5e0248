package com.vivo.mobilead.unified.base.listener;

import com.vivo.ad.entity.AdInfo;
import com.vivo.ad.model.AdError;

import java.util.List;

/** Told how a combined ad request ended; timeDiff is how long it took in ms. */
public interface AdLoadListener {

    void onSuccess(List<AdInfo> adInfos, long timeDiff);

    void onFailed(AdError adError);
}
