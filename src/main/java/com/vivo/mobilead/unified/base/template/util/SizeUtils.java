package com.vivo.mobilead.unified.base.template.util;

import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.mobilead.util.DensityUtils;

/** Template sizes: dp to px for the renderer's display. */
public class SizeUtils {

    public static int toPx(VafContext vafContext, float dp) {
        return DensityUtils.dip2px(vafContext.getContext(), dp);
    }
}
