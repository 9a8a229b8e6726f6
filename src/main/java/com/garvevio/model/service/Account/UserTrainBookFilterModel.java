/*
 * Filter type with no fields of its own.
 */
package com.garvevio.model.service.Account;

public class UserTrainBookFilterModel {
}
