/*
 * Lists the ids of the passengers chosen for refund in an info step action.
 */
package com.garvevio.model.service.PostTicketing.flight;

import java.util.List;

public class PostTicketing_InfoActionData_Model {

    public List<String> PassengerIdsToRefund;
}
