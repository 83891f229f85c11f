/*
 * Stand-in for the Alipay SDK's payment call. payV2 answers resultStatus "6001" (cancelled by the
 * user) unless a test's own call setPaid(true); then it pays the order string it is given
 * (out_trade_no=..&total_amount=..) and answers "9000" with the new trade number. tradeOf is how
 * the game server asks Alipay which order a trade paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PayTask {
    private static final Map<String, String> trades = new ConcurrentHashMap<>();
    private static volatile boolean paid;

    /**
     * The activity is ignored here; the real PayTask opens Alipay's payment screen from it.
     */
    public PayTask(Activity activity) {
    }

    /** Whether the player pays in the Alipay screen; only a test sets it. */
    public static void setPaid(boolean paid) {
        PayTask.paid = paid;
    }

    /** The out_trade_no that trade paid; null for a trade Alipay does not know. */
    public static String tradeOf(String tradeNo) {
        return tradeNo == null ? null : trades.get(tradeNo);
    }

    /**
     * showPayLoading is ignored and no payment screen opens, unlike the real SDK, which shows
     * Alipay's cashier before answering.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> order = new HashMap<>();
        for (String pair : orderInfo.split("&")) {
            int eq = pair.indexOf('=');
            order.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
        }
        Map<String, String> result = new HashMap<>();
        if (!paid || order.get("out_trade_no") == null) {
            result.put("resultStatus", "6001");
            result.put("memo", "cancelled");
            result.put("result", "");
            return result;
        }
        String tradeNo = UUID.randomUUID().toString().replace("-", "");
        trades.put(tradeNo, order.get("out_trade_no"));
        try {
            result.put("result", new JSONObject().put("alipay_trade_app_pay_response", new JSONObject()
                    .put("trade_no", tradeNo).put("out_trade_no", order.get("out_trade_no"))
                    .put("total_amount", order.get("total_amount"))).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        result.put("resultStatus", "9000");
        result.put("memo", "");
        return result;
    }
}
