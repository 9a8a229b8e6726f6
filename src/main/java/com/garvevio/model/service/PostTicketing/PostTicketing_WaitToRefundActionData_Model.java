/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.garvevio.model.service.PostTicketing;

public class PostTicketing_WaitToRefundActionData_Model {

}
