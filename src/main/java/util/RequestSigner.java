/*
 * Adds an MD5 "sign" field to a JSON request body, computed from its other fields in sorted key
 * order.
 */
package util;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Signs a request body in place: "sign" is the MD5 (lower-case hex) of its other fields as
 * key=value pairs, sorted by key and joined with '&'.
 */
public class RequestSigner {
    private static final String SIGN_KEY = "sign";

    public static void sign(JSONObject json) {
        // Removed first so that an old sign is not part of the signed text, and signing the same
        // body twice gives the same value.
        json.remove(SIGN_KEY);
        List<String> keys = new ArrayList<>();
        Iterator<String> it = json.keys();
        while (it.hasNext()) {
            keys.add(it.next());
        }
        // Keys sort in String order, which is case-sensitive, so "B" comes before "a".
        Collections.sort(keys);
        StringBuilder text = new StringBuilder();
        for (String key : keys) {
            if (text.length() > 0) {
                text.append('&');
            }
            // Example: {"b":2,"a":"x"} gives the text "a=x&b=2"; a nested object or array appears
            // as its JSON text.
            text.append(key).append('=').append(json.opt(key));
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            json.put(SIGN_KEY, hex.toString());
        } catch (NoSuchAlgorithmException | JSONException e) {
            Logger.e(e);
        }
    }
}
