package com.vivo.mobilead.model;

/** The app's SDK init config: its media id. */
public class VAdConfig {

    private final String mediaId;

    public VAdConfig(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getMediaId() {
        return mediaId;
    }
}
