/*
 * Stand-in for Fast Android Networking's error: a network failure has the error detail
 * "connectionError"; a reply with a non-2xx status has "responseFromServerError" and its body as
 * the error body; a reply that is not what the listener reads has "parseError".
 */
package com.androidnetworking.error;

public class ANError extends Exception {
    public static final String CONNECTION_ERROR = "connectionError";
    public static final String RESPONSE_FROM_SERVER_ERROR = "responseFromServerError";
    public static final String PARSE_ERROR = "parseError";

    private final String errorDetail;
    private final String errorBody;
    private final int errorCode;

    public ANError(String message, String errorDetail, String errorBody, int errorCode) {
        super(message);
        this.errorDetail = errorDetail;
        this.errorBody = errorBody;
        this.errorCode = errorCode;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public String getErrorBody() {
        return errorBody;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
