/*
 * Immutable values for one request, set once in the constructor; BaseAdLoader reads the position
 * id to look up its sources, the source append as its extra and the back-URL info as its session
 * info.
 */
package com.vivo.mobilead.unified.base;

import com.vivo.mobilead.model.BackUrlInfo;

/** The app's parameters for one ad request. */
public class AdParams {

    private final String positionId;
    private final String sourceAppend;
    private final BackUrlInfo backUrlInfo;

    public AdParams(String positionId, String sourceAppend, BackUrlInfo backUrlInfo) {
        this.positionId = positionId;
        this.sourceAppend = sourceAppend;
        this.backUrlInfo = backUrlInfo;
    }

    public String getPositionId() {
        return positionId;
    }

    public String getSourceAppend() {
        return sourceAppend;
    }

    public BackUrlInfo getBackUrlInfo() {
        return backUrlInfo;
    }
}
