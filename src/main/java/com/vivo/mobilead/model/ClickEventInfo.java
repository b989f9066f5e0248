/*
 * A chaining event for native ad elements. Each setter assigns a public field and returns this, so
 * ShakeHandler can chain them with the EventInfo setters.
 */
package com.vivo.mobilead.model;

/** A click or slide on a native ad element. */
public class ClickEventInfo extends EventInfo<ClickEventInfo> {

    /** -1 none, 1 upward. */
    public int slideType = -1;
    /**
     * slideValue stays 0 and clicked stays false unless set. The shake path in ShakeHandler sets
     * neither.
     */
    public double slideValue;
    /** 1 touch, 2 shake. */
    public int triggerWay;
    public boolean clicked;
    public int actionType;

    public ClickEventInfo setSlideType(int slideType) {
        this.slideType = slideType;
        return this;
    }

    public ClickEventInfo setSlideValue(double slideValue) {
        this.slideValue = slideValue;
        return this;
    }

    public ClickEventInfo setTriggerWay(int triggerWay) {
        this.triggerWay = triggerWay;
        return this;
    }

    public ClickEventInfo setClicked(boolean clicked) {
        this.clicked = clicked;
        return this;
    }

    public ClickEventInfo setActionType(int actionType) {
        this.actionType = actionType;
        return this;
    }
}
