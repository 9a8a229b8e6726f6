/*
 * Response carrying a single payload of any type in Data, plus the status fields.
 */
package com.garvevio.model.service;

public class GenericResponse<T> extends BaseResponse {


    public T Data;

}
