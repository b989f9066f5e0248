package com.vivo.mobilead.unified.base.reward.express.floating;

import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.mobilead.unified.base.widget.view.FloatAnimView;

/**
 * The float layer over the end card. It shows when there is no anim, when the anim has ended, or
 * when the anim closes by itself (auto close); otherwise it waits hidden.
 */
public class FloatController {

    private ViewBase floatLayer;
    private FloatAnimView animView;
    private boolean animEnd;
    private boolean autoClose;

    public void attach(ViewBase floatLayer, FloatAnimView animView, ViewBase slideView) {
        this.floatLayer = floatLayer;
        this.animView = animView;
        update();
    }

    public void setAnimEnd(boolean animEnd) {
        this.animEnd = animEnd;
        update();
    }

    public void setAutoClose(boolean autoClose) {
        this.autoClose = autoClose;
        update();
    }

    private void update() {
        if (floatLayer != null) {
            floatLayer.setVisibility(animView == null || animEnd || autoClose ? 1 : 2);
        }
    }
}
