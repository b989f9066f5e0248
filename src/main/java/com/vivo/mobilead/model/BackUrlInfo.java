package com.vivo.mobilead.model;

/** Where the app wants the user sent back to after a jump out of the ad. */
public class BackUrlInfo {

    public final String backUrl;
    public final String btnName;

    public BackUrlInfo(String backUrl, String btnName) {
        this.backUrl = backUrl;
        this.btnName = btnName;
    }
}
