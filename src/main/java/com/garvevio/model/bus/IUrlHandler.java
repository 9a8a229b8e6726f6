/*
 * Contract for objects that act on a URL through a no-argument handleUrl call.
 */
package com.garvevio.model.bus;

public interface IUrlHandler {
    void handleUrl();
}
