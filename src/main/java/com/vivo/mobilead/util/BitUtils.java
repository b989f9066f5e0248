package com.vivo.mobilead.util;

/** Flag bits. */
public class BitUtils {

    /** Bit {@code index} (0 is the lowest) of the flags, as 0 or 1. */
    public static int getBit(int flags, int index) {
        return (flags >> index) & 1;
    }
}
