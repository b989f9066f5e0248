/*
 * Stand-in for the outside template renderer's view manager, which holds its view factory.
 */
package com.vivo.advv.vaf.framework;

import com.vivo.advv.vaf.virtualview.core.ViewFactory;

public class ViewManager {

    private final ViewFactory viewFactory = new ViewFactory();

    public ViewFactory getViewFactory() {
        return viewFactory;
    }
}
