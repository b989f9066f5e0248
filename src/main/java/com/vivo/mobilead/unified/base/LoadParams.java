package com.vivo.mobilead.unified.base;

/** One load: the ad type, the timeout in ms as the config gives it, and whether two ads are wanted. */
public class LoadParams {

    public int adType;
    private final String timeout;
    private final boolean twoAds;

    public LoadParams(int adType, String timeout, boolean twoAds) {
        this.adType = adType;
        this.timeout = timeout;
        this.twoAds = twoAds;
    }

    public String getTimeout() {
        return timeout;
    }

    public boolean needsTwoAds() {
        return twoAds;
    }
}
