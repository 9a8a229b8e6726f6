/*
 * Transfer service booked with a flight: ticket type code, total charge, reference number,
 * emergency call string and the individual transfer items.
 */
package com.garvevio.model.service.Account;

public class ExtraServicesTransfer {


    public int TicketType;


    public double TotalChargeable;


    public String RefrenceNumber;


    public String TransferEmergencyCall;

    public TransferItems[] TransferItems;


}
