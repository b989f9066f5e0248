/*
 * Stand-in for the outside template renderer's view factory. Trees are built in code here, so it
 * only makes the layout params that a Layout hands its children.
 */
package com.vivo.advv.vaf.virtualview.core;

public class ViewFactory {

    public Layout.Params newParams() {
        return new Layout.Params();
    }
}
