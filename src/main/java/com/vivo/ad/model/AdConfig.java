package com.vivo.ad.model;

/** Timing of the end card's top card, in ticks of one second: it slides in at startTick and out at endTick. */
public class AdConfig {

    public int startTick;
    public int endTick;
}
