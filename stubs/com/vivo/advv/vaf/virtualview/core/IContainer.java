/*
 * Stand-in for the outside template renderer's container: an Android View that hosts a virtual
 * view tree.
 */
package com.vivo.advv.vaf.virtualview.core;

public interface IContainer {

    /** Puts the native views of the tree into the container again, after a layout change. */
    void attachViews();
}
