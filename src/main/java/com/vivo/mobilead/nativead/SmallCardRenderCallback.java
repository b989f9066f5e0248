package com.vivo.mobilead.nativead;

/** Told by SmallCardView whether it could render its ad. */
public interface SmallCardRenderCallback {

    void onRenderResult(boolean success);
}
