/*
 * Reads a float-layer ad from JSON. The SlideAction constructor parses the element fields from the
 * same object first, and then the float position, the two sizes and the interaction switches are
 * read. Absent booleans are false and the click mode is 0. The background opacity is the only
 * value with its own default: 100 percent when absent.
 */
package com.vivo.ad.model;

import org.json.JSONObject;

/** A float-layer ad: its element plus its position, sizes and interaction switches. */
public class AdData extends SlideAction {

    private final boolean floatAnim;
    private final String positionId;
    private final AdSize floatSize;
    private final AdSize adSize;
    private final boolean interactive;
    private final boolean touchSlide;
    private final boolean slideEnabled;
    private final boolean longPressEnabled;
    private final boolean clickEnabled;
    private final int clickMode;
    private final boolean tapClickEnabled;
    private final int backgroundAlpha;

    public AdData(JSONObject json) {
        // Must run first, and it reads the same object, so keys such as "adStyle" or
        // "slideEnabled" are read by both classes.
        super(json);
        floatAnim = json.optBoolean("floatAnim");
        positionId = json.optString("positionId");
        // Either size is null when its object is absent, so callers must check before scaling.
        floatSize = AdSize.from(json.optJSONObject("floatSize"));
        adSize = AdSize.from(json.optJSONObject("adSize"));
        interactive = json.optBoolean("interactive");
        touchSlide = json.optBoolean("touchSlide");
        // This field hides SlideAction's own slideEnabled, which is read from the same
        // "slideEnabled" key, so both hold the same value.
        slideEnabled = json.optBoolean("slideEnabled");
        longPressEnabled = json.optBoolean("longPressEnabled");
        clickEnabled = json.optBoolean("clickEnabled");
        clickMode = json.optInt("clickMode");
        tapClickEnabled = json.optBoolean("tapClickEnabled");
        // An absent value gives full opacity rather than 0; a value of 0 sent by the server still
        // gives 0.
        backgroundAlpha = json.optInt("backgroundAlpha", 100);
    }

    public boolean hasFloatAnim() {
        return floatAnim;
    }

    public String getPositionId() {
        return positionId;
    }

    public AdSize getFloatSize() {
        return floatSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public boolean isInteractive() {
        return interactive;
    }

    public boolean isTouchSlide() {
        return touchSlide;
    }

    public boolean isSlideEnabled() {
        return slideEnabled;
    }

    public boolean isLongPressEnabled() {
        return longPressEnabled;
    }

    public boolean isClickEnabled() {
        return clickEnabled;
    }

    public int getClickMode() {
        return clickMode;
    }

    public boolean isTapClickEnabled() {
        return tapClickEnabled;
    }

    /** Background opacity in percent. */
    public int getBackgroundAlpha() {
        return backgroundAlpha;
    }
}
