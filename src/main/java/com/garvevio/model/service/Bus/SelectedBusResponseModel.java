/*
 * Reply to selecting a service: per-passenger price, user and type, the search log, full service
 * detail with seats, messages, expiry and default contact. SearchExpireDate is a Date here, while
 * BusSearchResponseModel keeps it as a String.
 */
package com.garvevio.model.service.Bus;

import com.garvevio.model.service.BaseResponse;
import com.garvevio.model.service.Passenger.ContactInfoModel;
import com.garvevio.model.service.enums.PassengerType;

import java.util.Date;
import java.util.List;

public class SelectedBusResponseModel extends BaseResponse {

    public String BSL_ID;
    public double PerPassengerChargeable;
    public int UserId;
    public PassengerType UserType;
    public BusSearchLog SearchLog;
    public BusServiceDetail ServiceDetail;
    public List<String> MessageList;
    public Date SearchExpireDate;
    public ContactInfoModel DefaultContact;
}
