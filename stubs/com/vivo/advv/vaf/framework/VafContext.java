/* Stand-in for the outside template renderer's context. */
package com.vivo.advv.vaf.framework;

import android.content.Context;

public class VafContext {

    private final Context context;
    private final ViewManager viewManager = new ViewManager();

    public VafContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public ViewManager getViewManager() {
        return viewManager;
    }
}
