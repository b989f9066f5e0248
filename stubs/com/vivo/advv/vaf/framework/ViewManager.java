/* Stand-in for the outside template renderer's view manager. */
package com.vivo.advv.vaf.framework;

import com.vivo.advv.vaf.virtualview.core.ViewFactory;

public class ViewManager {

    private final ViewFactory viewFactory = new ViewFactory();

    public ViewFactory getViewFactory() {
        return viewFactory;
    }
}
