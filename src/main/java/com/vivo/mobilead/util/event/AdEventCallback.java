package com.vivo.mobilead.util.event;

/** Receives the events posted for one registered ad. */
public interface AdEventCallback {

    void onEvent(AdEvent event);
}
