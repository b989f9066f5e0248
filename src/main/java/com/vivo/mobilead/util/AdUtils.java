package com.vivo.mobilead.util;

import com.vivo.ad.model.AdInfo;
import com.vivo.ad.model.AdMaterial;

/** Switches read from an ad. */
public class AdUtils {

    /** Bit 3 of the material's display flags turns on the end card's anim layout. */
    public static boolean isAnimLayoutEnabled(AdInfo adInfo) {
        AdMaterial material = adInfo != null ? adInfo.getMaterial() : null;
        return material != null && BitUtils.getBit(material.getDisplayFlags(), 3) == 1;
    }
}
