/*
 * Request to create a voucher, naming an HSL_Id and a user id.
 */
package com.garvevio.model.service.Hotel;

public class CreateVoucherRequestModel {
    public String HSL_Id;
    public int UserId;
}
