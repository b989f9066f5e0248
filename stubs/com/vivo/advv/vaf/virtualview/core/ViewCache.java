/*
 * Stand-in for the outside template renderer's view cache, which its views are built with. Trees
 * are built in code here, so it holds nothing.
 */
package com.vivo.advv.vaf.virtualview.core;

public class ViewCache {
}
