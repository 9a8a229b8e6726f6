/*
 * Wraps a single string value in its ValueObject field.
 */
package com.garvevio.model.service;

public class PostValue {

    public String ValueObject;
}
