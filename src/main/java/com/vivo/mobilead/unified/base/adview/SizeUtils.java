package com.vivo.mobilead.unified.base.adview;

import com.vivo.advv.vaf.framework.VafContext;

/** Template sizes of native ad elements. */
class SizeUtils extends com.vivo.mobilead.unified.base.template.util.SizeUtils {

    static int dpToPx(VafContext vafContext, float dp) {
        return toPx(vafContext, dp);
    }
}
