package com.mivefen.app.network;

/**
 * Unchecked exception carrying a server error code and message; the message also goes to the
 * superclass, so getMessage returns the same text that ErrorHandler toasts for "SERVER_ERROR".
 */
public class ApiException extends RuntimeException {

    private String errorCode;
    private String errorMsg;

    public ApiException(String errorCode, String errorMsg) {
        super(errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
