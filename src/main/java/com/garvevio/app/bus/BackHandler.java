package com.garvevio.app.bus;

/**
 * A fragment that may consume the back key; MasterActivity asks the current fragment first.
 */
public interface BackHandler {
    /**
     * @return true when the press was handled and the activity must not go back
     */
    boolean handleBack();
}
