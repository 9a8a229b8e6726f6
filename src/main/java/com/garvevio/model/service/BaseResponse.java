/*
 * Common response envelope holding a status enum, a message for the end user and a message code,
 * extended by many response models.
 */
package com.garvevio.model.service;

import com.garvevio.model.service.enums.ResponseStatus;

public class BaseResponse {


    public ResponseStatus Status;


    public String EndUserMessage;


    public String MessageCode;



}
