/*
 * Reports the device-side outcome of a payment back to the game, handing back the same payment
 * info with each call and an error on failure.
 */
package com.branelin.sdk.purchase;

import com.base.IPublic;
import com.branelin.core.info.BranelinSDKError;

/**
 * How a payment started by the game ends on the device. Goods never come through here: a paid
 * order reaches the game through the unconsumed-item poll.
 */
public interface BranelinSDKPaymentCallback extends IPublic {
    void paymentProcessing(BranelinSDKPaymentInfo paymentInfo);

    void paymentFailed(BranelinSDKPaymentInfo paymentInfo, BranelinSDKError error);
}
