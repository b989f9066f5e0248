package com.vivo.mobilead.model;

/** One source's result in a selection, as the response report gives it. */
public class ResponseInfo {

    /** Reasons: the source won, bid lower than the winner, or had no ad. */
    public static final int REASON_WIN = 0;
    public static final int REASON_LOWER_PRICE = 1;
    public static final int REASON_NO_AD = 2;

    public String positionId;
    public int sourceType;
    public String winnerPositionId;
    public int price;
    public String token;
    public int showPrice;
    public int reason;
    public String materialId;
}
