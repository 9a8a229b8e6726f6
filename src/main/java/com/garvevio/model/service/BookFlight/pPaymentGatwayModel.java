package com.garvevio.model.service.BookFlight;

/**
 * Type of FBookResultResponse.pPaymentGatwayModel; nothing in the app reads its contents.
 */
public class pPaymentGatwayModel {
}
