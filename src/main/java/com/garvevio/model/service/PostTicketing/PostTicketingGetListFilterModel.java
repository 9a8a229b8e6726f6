/*
 * Narrows the ticket list to one creator end user; the field is an Integer, so it can be left
 * null.
 */
package com.garvevio.model.service.PostTicketing;

public class PostTicketingGetListFilterModel {

    public Integer CreatorEndUserID;

}
