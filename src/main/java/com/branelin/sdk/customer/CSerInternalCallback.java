package com.branelin.sdk.customer;

/**
 * What the customer-service page's script asks of its screen.
 */
public interface CSerInternalCallback {
    /**
     * Sends the game, account and player info back to the page.
     */
    void sendSDKInfo();
}
