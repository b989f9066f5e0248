package com.vivo.mobilead.unified.base.callback;

import com.vivo.ad.entity.AdInfo;
import com.vivo.mobilead.unified.base.VivoAdError;

import java.util.List;

/** The app's listener of an ad load: the winning source's ads, best first, or the error. */
public interface BaseAdListener {

    void onAdReady(List<AdInfo> ads);

    void onAdFailed(VivoAdError error);
}
