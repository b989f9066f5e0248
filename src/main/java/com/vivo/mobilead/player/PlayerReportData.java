/*
 * Plain fields for one player report: the ad, its source append, the player type, the video URL,
 * the status, the play and video durations, the reason and the extra.
 */
package com.vivo.mobilead.player;

import com.vivo.ad.model.AdInfo;

/** The data of one player-behaviour report. */
public class PlayerReportData {

    public AdInfo adItem;
    public String sourceAppend;
    public int playerType;
    public String videoUrl;
    /** 1 completed. */
    public int status;
    public long playDuration;
    public long videoDuration;
    public String reason;
    public String extra;
}
