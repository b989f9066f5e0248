package com.vivo.mobilead.model;

/** The splash config the server sent: how long the splash shows (s) and how long an ad fetch may take (ms). */
public class SplashModel {

    public final int showTime;
    public final int fetchTimeout;

    public SplashModel(int showTime, int fetchTimeout) {
        this.showTime = showTime;
        this.fetchTimeout = fetchTimeout;
    }
}
