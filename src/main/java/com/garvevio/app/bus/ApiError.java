package com.garvevio.app.bus;

/**
 * What an ApiRequest hands its listener when the call fails: the HTTP status code (0 when no
 * answer came) and a message, the reply's text when the server sent one.
 */
public class ApiError {
    public final int statusCode;
    public final String errorMessage;

    public ApiError(int statusCode, String errorMessage) {
        this.statusCode = statusCode;
        this.errorMessage = errorMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
