/* Stand-in for the outside template renderer's container: a View hosting a virtual tree. */
package com.vivo.advv.vaf.virtualview.core;

public interface IContainer {

    void attachViews();
}
