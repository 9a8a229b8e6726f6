/*
 * Declares no fields and does not extend BaseResponse, unlike the other response models shown
 * here.
 */
package com.garvevio.model.service.PostTicketing.flight;

public class PostTicketingRestartProcessPostResponseModel {
}
