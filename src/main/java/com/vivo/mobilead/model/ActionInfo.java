/*
 * A mutable record of one click or show. Touch coordinates and times are public fields. Report
 * data sits in private fields behind chaining setters and plain getters, except setClickResult,
 * which returns void.
 */
package com.vivo.mobilead.model;

/** One click or show: where it was pressed and released, when, and what the reports need. */
public class ActionInfo {

    public int clickType;
    public long pressTime;
    public long releaseTime;
    /**
     * -999 marks a coordinate that was never recorded, so a real 0 can be told apart from no
     * touch.
     */
    public int downX = -999;
    public int downY = -999;
    public int upX = -999;
    public int upY = -999;
    public String clickArea;

    private String sourceAppend;
    private String reportAdType;
    private BackUrlInfo backUrlInfo;
    private int clickScene;
    private int renderType;
    private int clickResult;
    private String extraInfo;

    public ActionInfo setSourceAppend(String sourceAppend) {
        this.sourceAppend = sourceAppend;
        return this;
    }

    public ActionInfo setReportAdType(String reportAdType) {
        this.reportAdType = reportAdType;
        return this;
    }

    public ActionInfo setBackUrlInfo(BackUrlInfo backUrlInfo) {
        this.backUrlInfo = backUrlInfo;
        return this;
    }

    public ActionInfo setClickScene(int clickScene) {
        this.clickScene = clickScene;
        return this;
    }

    public ActionInfo setRenderType(int renderType) {
        this.renderType = renderType;
        return this;
    }

    /**
     * Unlike the other setters this returns void, so it cannot sit inside a chain and must be
     * called on its own.
     */
    public void setClickResult(int clickResult) {
        this.clickResult = clickResult;
    }

    public String getSourceAppend() {
        return sourceAppend;
    }

    public String getReportAdType() {
        return reportAdType;
    }

    public int getClickScene() {
        return clickScene;
    }

    public int getClickResult() {
        return clickResult;
    }

    public String getExtraInfo() {
        return extraInfo;
    }
}
