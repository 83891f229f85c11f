/*
 * Receives a whole list of BranelinSDKSubscriptionItem in one call rather than one call per
 * subscription.
 */
package com.branelin.sdk.purchase;

import com.base.IPublic;

import java.util.List;

/**
 * Told of subscriptions that are new or whose validity or state changed.
 */
public interface BranelinSDKSubscriptionItemUpdatedCallback extends IPublic {
    void subscriptionItemUpdated(List<BranelinSDKSubscriptionItem> items);
}
