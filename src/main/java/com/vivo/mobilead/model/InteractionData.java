package com.vivo.mobilead.model;

/** One shake or slide of the user: its strength (for a shake, the acceleration beyond gravity). */
public class InteractionData {

    private final float strength;

    public InteractionData(float strength) {
        this.strength = strength;
    }

    public float getStrength() {
        return strength;
    }
}
