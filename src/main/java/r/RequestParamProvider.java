/*
 * One eagerly created, process-wide map of parameters added to each server request. putParam adds
 * or replaces a key's value and getParams returns a snapshot; both run under the instance lock.
 */
package r;

import java.util.HashMap;
import java.util.Map;

/**
 * The params every server request carries beside its body (idfa, content version, session token).
 */
public class RequestParamProvider {
    private static final RequestParamProvider instance = new RequestParamProvider();

    private final Map<String, String> params = new HashMap<>();

    public static RequestParamProvider getInstance() {
        return instance;
    }

    public synchronized void putParam(String key, String value) {
        params.put(key, value);
    }

    /**
     * A copy, so a request built from it is not changed by later puts.
     */
    public synchronized Map<String, String> getParams() {
        return new HashMap<>(params);
    }
}
