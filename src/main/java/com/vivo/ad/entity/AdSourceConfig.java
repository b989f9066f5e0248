package com.vivo.ad.entity;

/** One ad source of a position: its source type and the source's own position id. */
public class AdSourceConfig {

    public final int sourceType;
    public String positionId;

    public AdSourceConfig(int sourceType, String positionId) {
        this.sourceType = sourceType;
        this.positionId = positionId;
    }
}
