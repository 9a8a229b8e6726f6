/*
 * Holds the list of passenger id strings to refund; it is null until set.
 */
package com.garvevio.model.service.PostTicketing;

import java.util.List;

public class PostTicketing_InfoActionData_Model {

    public List<String> PassengerIdsToRefund;

}
