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

    public ANError(String message, String errorDetail, String errorBody) {
        super(message);
        this.errorDetail = errorDetail;
        this.errorBody = errorBody;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public String getErrorBody() {
        return errorBody;
    }
}
