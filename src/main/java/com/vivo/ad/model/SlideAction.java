/*
 * Parses one interactive ad element from JSON. Its three optional boxes come in as AdSize, null
 * when absent, and both its tuning objects ("extra" and "upSlide") come in as AdExtra. The shake
 * styles are kept as a raw array for lookups. The only state that changes after construction is
 * the shaken flag. updateShakeState sets it, and nothing in this class clears it.
 */
package com.vivo.ad.model;

import org.json.JSONArray;
import org.json.JSONObject;

/** An interactive ad element; a shake, or a slide on a shake style, uses up its shake. */
public class SlideAction {

    private final String templateId;
    private final int actionType;
    private final int adStyle;
    private final AdSize size;
    private final AdSize clickSize;
    private final AdSize slideSize;
    private final AdExtra extra;
    private final AdExtra upSlideConfig;
    private final AdTouchInfo touchInfo;
    private final boolean related;
    private final boolean slidable;
    private final boolean clickable;
    private final boolean circle;
    private final boolean shakeEnabled;
    private final boolean mask;
    private final JSONArray shakeStyles;
    /**
     * False until updateShakeState; it stays true for the object's life.
     */
    private boolean shaken;
    private final boolean slideEnabled;
    private final boolean landEnabled;
    private final boolean forceLand;
    private final int slideMode;
    private final String animId;

    public SlideAction(JSONObject json) {
        templateId = json.optString("templateId");
        actionType = json.optInt("actionType");
        adStyle = json.optInt("adStyle");
        size = AdSize.from(json.optJSONObject("size"));
        clickSize = AdSize.from(json.optJSONObject("clickSize"));
        slideSize = AdSize.from(json.optJSONObject("slideSize"));
        JSONObject e = json.optJSONObject("extra");
        extra = e == null ? null : new AdExtra(e);
        JSONObject up = json.optJSONObject("upSlide");
        // The up-slide config is parsed like "extra", so its own AdExtra defaults apply, such as a
        // slide distance of 0.
        upSlideConfig = up == null ? null : new AdExtra(up);
        JSONObject t = json.optJSONObject("touchInfo");
        touchInfo = t == null ? null : new AdTouchInfo(t);
        related = json.optBoolean("related");
        slidable = json.optBoolean("slidable");
        clickable = json.optBoolean("clickable");
        circle = json.optBoolean("circle");
        shakeEnabled = json.optBoolean("shakeEnabled");
        mask = json.optBoolean("mask");
        // Kept raw so isShakeStyle can scan it; it is null when absent.
        shakeStyles = json.optJSONArray("shakeStyles");
        slideEnabled = json.optBoolean("slideEnabled");
        landEnabled = json.optBoolean("landEnabled");
        forceLand = json.optBoolean("forceLand");
        // Absent means 0, which counts the straight slide distance.
        slideMode = json.optInt("slideMode");
        animId = json.optString("animId");
    }

    /**
     * A missing templateId reads as "" and a missing actionType as 0. Either one makes the element
     * invalid; for example, templateId "t1" with actionType 0 is invalid.
     */
    public boolean isValid() {
        return !templateId.isEmpty() && actionType > 0;
    }

    public String getTemplateId() {
        return templateId;
    }

    public int getActionType() {
        return actionType;
    }

    public int getAdStyle() {
        return adStyle;
    }

    public AdSize getSize() {
        return size;
    }

    public AdSize getClickSize() {
        return clickSize;
    }

    public AdSize getSlideSize() {
        return slideSize;
    }

    public AdExtra getExtra() {
        return extra;
    }

    public AdTouchInfo getTouchInfo() {
        return touchInfo;
    }

    public boolean isRelated() {
        return related;
    }

    public boolean isSlidable() {
        return slidable;
    }

    public boolean isClickable() {
        return clickable;
    }

    public boolean isCircle() {
        return circle;
    }

    public boolean isShakeEnabled() {
        return shakeEnabled;
    }

    public boolean showMask() {
        return mask;
    }

    /** A slide distance an upward slide needs, or null. */
    public AdExtra getUpSlideConfig() {
        return upSlideConfig;
    }

    /**
     * Both conditions must hold. With its own actionType 3 and an upSlide object present,
     * needsUpSlide(3) is true while needsUpSlide(2) is false. Without an upSlide object, it is
     * false for every action type.
     */
    public boolean needsUpSlide(int actionType) {
        return upSlideConfig != null && actionType == this.actionType;
    }

    public boolean isShakeStyle(int adStyle) {
        // A linear scan. A null array gives false; for example, with [2, 5], style 5 matches and
        // style 3 does not.
        for (int i = 0; shakeStyles != null && i < shakeStyles.length(); i++) {
            if (shakeStyles.optInt(i) == adStyle) {
                return true;
            }
        }
        return false;
    }

    public void updateShakeState() {
        // One-way: repeated calls leave the element shaken.
        shaken = true;
    }

    public boolean isShaken() {
        return shaken;
    }

    public boolean isSlideEnabled() {
        return slideEnabled;
    }

    /** Whether the end card's slide area may be used (with slide on and a size). */
    public boolean isLandEnabled() {
        return landEnabled;
    }

    /** Whether the end card's slide area is used in any case. */
    public boolean isForceLand() {
        return forceLand;
    }

    /** 1 counts only the upward part of a slide; otherwise the straight distance counts. */
    public int getSlideMode() {
        return slideMode;
    }

    /** The id of the end card's anim, ready once AdManager holds it. */
    public String getAnimId() {
        return animId;
    }
}
