package com.garvevio.app.bus;

import com.garvevio.app.bus.types.RequestType;
import com.garvevio.app.bus.types.ResultStatus;

/**
 * Told on the UI thread how an ApiRequest ended. On Success the result is the reply parsed into
 * the request type's response class; on any other status it is an ApiError.
 */
public interface ResponseListener {
    void onResponse(RequestType requestType, ResultStatus resultStatus, Object result);
}
