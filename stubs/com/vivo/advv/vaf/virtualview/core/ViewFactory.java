/* Stand-in for the outside template renderer's view factory; trees are built in code, so it is empty. */
package com.vivo.advv.vaf.virtualview.core;

public class ViewFactory {
}
