/*
 * Declares no fields, so serializing it produces an empty JSON object.
 */
package com.garvevio.model.service.PostTicketing.flight;

public class PostTicketing_NonRefundableActionData_Model {
}
