package com.vivo.mobilead.util.event;

import android.content.Intent;

/** Something that happened to an ad after its show or click, to be carried out on its activity. */
public class AdEvent {

    public final Intent intent;

    public AdEvent(Intent intent) {
        this.intent = intent;
    }
}
