package com.vivo.ad.data;

/** When the small card shows up and how long it stays, in seconds. */
public class CardDisplayConfig {

    private final int showUpTime;
    private final int displayDuration;

    CardDisplayConfig(int showUpTime, int displayDuration) {
        this.showUpTime = showUpTime;
        this.displayDuration = displayDuration;
    }

    public int getShowUpTime() {
        return showUpTime;
    }

    public int getDisplayDuration() {
        return displayDuration;
    }
}
