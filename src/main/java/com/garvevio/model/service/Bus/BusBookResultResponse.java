package com.garvevio.model.service.Bus;

import com.garvevio.model.service.Passenger.BusPassengerInfoModel;
import com.garvevio.model.service.enums.PassengerType;

import java.util.Date;

/**
 * Result of a bus booking, with price, passenger, seat-conflict and user financial details.
 */
public class BusBookResultResponse {

    public boolean TicketFailed;//در صورتی که بلیت توسط دستگاه اتوماسیون صادر نشد
    public boolean AnyConflictedSeat;//در صورتی که یکی از صندلی ها توسط مسافر پر شده است
    public boolean CanIssueTicket;
    public String PNR;   //pnr
    public String BookID;
    public double TotalChargeable;   //قیمت بلیت
    public PassengerType UserType;
    public String CorporationSettlementType;

    public String Description;
    public String BSL_ID;

    public int UserId;
    public String UserName;
    /**
     * PassengerCount and RefundedPassengerCount are boxed and may be null, while the primitive
     * flags above read false when missing.
     */
    public double PerPassengerChargeable;
    public Integer PassengerCount;
    public Integer RefundedPassengerCount;
    public Date LastTicketingDate;

    public BusSearchLog SearchLog;
    public BusServiceDetail ServiceDetail;
    public BusUserFinancialDetail UserFinancialDetail;
    public BusPassengerInfoModel PassengerInfo;


}
