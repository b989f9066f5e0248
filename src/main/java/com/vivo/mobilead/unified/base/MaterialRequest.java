package com.vivo.mobilead.unified.base;

import com.vivo.ad.data.AdInfo;
import com.vivo.ad.model.AdError;

import java.util.List;

/** Which material URLs of an ad to fetch, within what time, and who hears the result. */
public class MaterialRequest {

    /** Told on the main thread whether an ad's material arrived. */
    public interface MaterialListener {
        void onMaterialSuccess(AdInfo adInfo);

        void onMaterialFailed(AdError error);
    }

    private long timeout;
    private AdInfo adInfo;
    private List<String> urls;
    private boolean needPreload = true;
    private MaterialListener listener;

    public static MaterialRequest builder() {
        return new MaterialRequest();
    }

    public MaterialRequest setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    public MaterialRequest setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
        return this;
    }

    public MaterialRequest setUrls(List<String> urls) {
        this.urls = urls;
        return this;
    }

    /** True: fetch every URL again; false: URLs already cached are kept. */
    public MaterialRequest setNeedPreload(boolean needPreload) {
        this.needPreload = needPreload;
        return this;
    }

    public MaterialRequest setListener(MaterialListener listener) {
        this.listener = listener;
        return this;
    }

    public long getTimeout() {
        return timeout;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public List<String> getUrls() {
        return urls;
    }

    public boolean isNeedPreload() {
        return needPreload;
    }

    public MaterialListener getListener() {
        return listener;
    }
}
