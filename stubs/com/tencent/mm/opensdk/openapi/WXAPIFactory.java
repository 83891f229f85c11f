/*
 * Stand-in for the WeChat open SDK and the WeChat app behind it. registerApp accepts any non-empty
 * app id. sendReq opens the WeChat pay screen, which answers "not paid" (-1) unless a test's own
 * call setPaid(true), when it pays the prepay id; the answer is handed back as WeChat does, by
 * starting the app's <package>.wxapi.WXPayEntryActivity. isPaid is how the game server asks WeChat
 * whether a prepay id was paid.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class WXAPIFactory {
    private static final String EXTRA_CODE = "wx_err_code";
    private static final String EXTRA_TEXT = "wx_err_str";
    private static final Set<String> paidPrepayIds = Collections.synchronizedSet(new HashSet<String>());
    private static volatile boolean paid;

    /** Whether the player pays in the WeChat screen; only a test sets it. */
    public static void setPaid(boolean paid) {
        WXAPIFactory.paid = paid;
    }

    public static boolean isPaid(String prepayId) {
        return paidPrepayIds.contains(prepayId);
    }

    /**
     * checkSignature is ignored here, whereas the real SDK, when it is true, checks the installed
     * WeChat app's signature before talking to it.
     */
    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            private boolean registered;

            @Override
            public boolean registerApp(String appId) {
                registered = appId != null && !appId.isEmpty();
                return registered;
            }

            @Override
            public boolean sendReq(PayReq req) {
                if (!registered || req.prepayId == null) {
                    return false;
                }
                boolean pays = paid;
                if (pays) {
                    paidPrepayIds.add(req.prepayId);
                }
                context.startActivity(new Intent().setClassName(context.getPackageName(),
                                context.getPackageName() + ".wxapi.WXPayEntryActivity")
                        .putExtra(EXTRA_CODE, pays ? 0 : -1).putExtra(EXTRA_TEXT, pays ? "" : "not paid"));
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_CODE)) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(EXTRA_CODE, -1);
                resp.errStr = intent.getStringExtra(EXTRA_TEXT);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
