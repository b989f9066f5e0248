package com.vivo.ad.model;

/** The SDK's internal error: a code and message, and the request, token and priority of the ad. */
public class AdError {

    private final int errorCode;
    private final String errorMsg;
    private final String requestId;
    private final String token;
    private final Integer showPriority;

    public AdError(int errorCode, String errorMsg, String requestId, String token, Integer showPriority) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.requestId = requestId;
        this.token = token;
        this.showPriority = showPriority;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
