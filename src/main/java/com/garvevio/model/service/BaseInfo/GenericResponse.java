/*
 * Generic reply that adds one typed Data payload to the BaseResponse fields.
 */
package com.garvevio.model.service.BaseInfo;

import com.garvevio.model.service.BaseResponse;

public class GenericResponse<T> extends BaseResponse {
    public T Data;
}
