/*
 * Contract for objects that supply a key identifying their cached content.
 */
package com.garvevio.model.bus;

public interface ICachableContent {
    String getContentKey();
}
