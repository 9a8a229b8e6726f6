/*
 * One seat of a bus as read from JSON: grid column and row, number, ticket number, status, and
 * flags for conflict and current reservation.
 */
package com.garvevio.model.service.Bus;

import com.google.gson.annotations.SerializedName;

import com.garvevio.model.service.enums.BusSeatStatus;

public class BusSeatsModel {

    @SerializedName("Column")
    public Integer column;
    @SerializedName("Row")
    public Integer row;
    @SerializedName("Number")
    public Integer number;
    @SerializedName("TicketNumber")
    public Object ticketNumber;
    @SerializedName("Status")
    public BusSeatStatus status;
    @SerializedName("Conflicted")
    public Boolean conflicted;
    @SerializedName("CurrentReserve")
    public Boolean currentReserve;
    /**
     * _class maps the JSON key Class, since class is a reserved word in Java.
     */
    @SerializedName("Class")
    public String _class;

    /**
     * Returns the nullable Integer unchanged, so a caller unboxing it to int must handle null
     * first.
     */
    public Integer getColumn() {
        return column;
    }

    public Integer getRow() {
        return row;
    }

}
