package com.vivo.mobilead.model.constant;

/** Where a tracked event comes from, sent as the "source" of track reports. */
public class SourceType {

    /** A light web component page shown in an ad. */
    public static final int CSJ_LIGHT_COMPONENT = 1;
}
