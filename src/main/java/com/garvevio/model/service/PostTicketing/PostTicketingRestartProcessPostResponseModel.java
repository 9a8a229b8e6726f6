/*
 * Declares no fields, so reading a response body into it with Gson keeps none of that body's
 * content.
 */
package com.garvevio.model.service.PostTicketing;

public class PostTicketingRestartProcessPostResponseModel {

}
