package com.vivo.mobilead.util.thread;

import com.vivo.mobilead.util.VADLog;

/** A Runnable whose errors are logged instead of ending the thread. */
public abstract class SafeRunnable implements Runnable {

    @Override
    public final void run() {
        try {
            safelyRun();
        } catch (Throwable t) {
            VADLog.print(t);
        }
    }

    public abstract void safelyRun();
}
