/*
 * Parses the purchase JSON once, in the constructor, and keeps productId and purchaseToken next to
 * the raw text and signature. The constructor throws JSONException when the text is not JSON or
 * lacks either key, so no half-built Purchase exists.
 */
package billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store hands it over: its data (JSON) and the store's signature of it.
 */
public class Purchase {
    private final String itemType;
    private final String originalJson;
    private final String signature;
    private final String sku;
    private final String token;

    public Purchase(String itemType, String originalJson, String signature) throws JSONException {
        JSONObject json = new JSONObject(originalJson);
        this.itemType = itemType;
        this.originalJson = originalJson;
        // The signature is only stored here and is never checked.
        this.signature = signature;
        this.sku = json.getString("productId");
        this.token = json.getString("purchaseToken");
    }

    /**
     * "inapp" or "subs".
     */
    public String getItemType() {
        return itemType;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }
}
