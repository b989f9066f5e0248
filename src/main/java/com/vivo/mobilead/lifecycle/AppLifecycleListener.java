package com.vivo.mobilead.lifecycle;

import android.app.Activity;

/** Told when an activity starts and when the app goes to the background. */
public interface AppLifecycleListener {

    void onActivityStarted(Activity activity);

    void onAppBackground();
}
