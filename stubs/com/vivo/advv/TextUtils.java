/*
 * Stand-in for the outside template renderer's text helper. Only the members that the SDK calls.
 */
package com.vivo.advv;

public class TextUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
