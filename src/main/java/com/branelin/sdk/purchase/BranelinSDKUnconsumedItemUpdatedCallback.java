/*
 * Takes the pending orders as one list of BranelinSDKPurchasedItem, each carrying its SDK and game
 * order ids.
 */
package com.branelin.sdk.purchase;

import com.base.IPublic;

import java.util.List;

/**
 * Told of paid orders the game has not consumed yet.
 */
public interface BranelinSDKUnconsumedItemUpdatedCallback extends IPublic {
    void unconsumedItemUpdated(List<BranelinSDKPurchasedItem> items);
}
