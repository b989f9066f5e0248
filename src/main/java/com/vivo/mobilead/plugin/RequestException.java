/*
 * Carries a numeric error code alongside the message; RequestExecutor fills the code with an HTTP
 * status or -1, and SplashConfigParser fills it with the server's code.
 */
package com.vivo.mobilead.plugin;

public class RequestException extends Exception {

    private final int errorCode;

    public RequestException(int errorCode, String errorMsg) {
        super(errorMsg);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return getMessage();
    }

    public String getErrorMessage() {
        return getErrorMsg();
    }
}
