package com.vivo.ad.data;

import java.util.List;

/** A click for the third-party monitors: their URLs and when the press began and ended. */
public class ThirdPartyClickParams {

    private final List<String> clickUrls;
    private long pressTime;
    private long releaseTime;

    public ThirdPartyClickParams(AdInfo.MonitorInfo monitorInfo) {
        clickUrls = monitorInfo == null ? null : monitorInfo.clickUrls;
    }

    public void setPressTime(long pressTime) {
        this.pressTime = pressTime;
    }

    public void setReleaseTime(long releaseTime) {
        this.releaseTime = releaseTime;
    }

    public List<String> getClickUrls() {
        return clickUrls;
    }

    public long getPressTime() {
        return pressTime;
    }

    public long getReleaseTime() {
        return releaseTime;
    }
}
