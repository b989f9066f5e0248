/*
 * Keeps the ad sources that are turned off in a concurrent set, so any thread can switch them. A
 * source is on while it is absent, and the QB, MIMG and VIDEO checks read that same set.
 */
package com.vivo.mobilead.util;

import com.vivo.mobilead.constant.source.AdSourceType;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The SDK's config of which ad sources are on; every source is on until turned off. */
public class SdkAvailability {

    private static final Set<Integer> DISABLED = ConcurrentHashMap.newKeySet();

    public static void setEnabled(int sourceType, boolean enabled) {
        // Turning a source off twice, or on when it is already on, changes nothing.
        if (enabled) {
            DISABLED.remove(sourceType);
        } else {
            DISABLED.add(sourceType);
        }
    }

    public static boolean isEnabled(int sourceType) {
        return !DISABLED.contains(sourceType);
    }

    public static boolean isQbEnabled() {
        return isEnabled(AdSourceType.QB);
    }

    public static boolean isMimgEnabled() {
        return isEnabled(AdSourceType.MIMG);
    }

    public static boolean isVideoEnabled() {
        return isEnabled(AdSourceType.VIDEO);
    }
}
