/*
 * Filled only by BillingHelper through its package-private adders and then read by the game. Both
 * maps are keyed by product id, so a second entry for the same id replaces the first.
 */
package billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the store reports: the purchases the player owns and the details of products asked about.
 */
public class Inventory {
    private final Map<String, String> skuDetails = new HashMap<>();
    /**
     * LinkedHashMap keeps the order in which purchases were added, so getAllOwnedSkus lists in-app
     * products before subscriptions, as the query adds them.
     */
    private final Map<String, Purchase> purchases = new LinkedHashMap<>();

    /**
     * The product's details as the store gives them (JSON); null for a product the store does not
     * know or that was not asked about.
     */
    public String getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    public List<String> getAllOwnedSkus() {
        // Returns a copy, so changing the list does not change the inventory.
        return new ArrayList<>(purchases.keySet());
    }

    void addSkuDetails(String sku, String details) {
        skuDetails.put(sku, details);
    }

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }
}
