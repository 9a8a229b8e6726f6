package com.garvevio.app.bus.types;

/**
 * Transport-level outcome of an ApiRequest, told apart from the server's own ResponseStatus
 * inside a reply: Success (a reply was parsed), ServiceError (the server answered with an HTTP
 * error), ConnectionError (no answer), NetworkNotAvailable (no network, nothing sent) and
 * Failure (the reply could not be read).
 */
public enum ResultStatus {
    Success,
    ServiceError,
    ConnectionError,
    NetworkNotAvailable,
    Failure;
}
