package com.vivo.mobilead.util;

/** Number parsing that gives 0 for a missing or bad value. */
public class ParseUtil {

    public static long parseLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
