/*
 * Sets up remote push through the XG push library and schedules local notifications through it,
 * behind a lazily created singleton. init does nothing unless the start-push config flag is true.
 * Otherwise it enables FCM and debug mode, starts registration, and binds the value from
 * ChannelHelper.getChannel as the account. addLocalNotification checks and clamps the caller's
 * message, then copies it into the library's local message type.
 */
package com.branelin.sdk.push;

import android.content.Context;
import android.util.Log;

import com.base.IPublic;
import com.branelin.sdk.config.SDKConfigManager;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import channel.ChannelHelper;

import util.StringUtils;

public class BranelinSDKPushManager implements IPublic {

    private BranelinSDKPushManager() {
    }

    private static class SingletonHolder {
        /**
         * Built when getInstance first loads the holder class, and JVM class initialisation makes
         * that creation thread-safe.
         */
        static BranelinSDKPushManager instance = new BranelinSDKPushManager();
    }

    public static BranelinSDKPushManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 初始化 push 注册并绑定账号，仅在配置开启时执行。
     *
     * @param context 上下文
     */
    public void init(Context context) {
        // The flag defaults to false, so push stays off when the config has no entry for it.
        if (!SDKConfigManager.getConfigBoolean(SDKConfigManager.ConfigName.KEY_ENABLE_START_PUSH, false, context)) {
            return;
        }
        Log.i("LManager", "XGPush---start init push.");
        XGPushConfig.enableFcmPush(context, true);
        // 开启debug
        XGPushConfig.enableDebug(context, true);
        //初始化push推送服务
        XGPushManager.registerPush(context, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int channel) {
                // 注册成功回调
                Log.d("LManager", "XGPush---推送注册成功：" + data);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                // 注册失败回调
                Log.d("LManager", "XGPush---推送注册失败，错误码：" + errCode + ",错误信息：" + msg);
            }
        });
        //绑定账号
        XGPushManager.bindAccount(context, ChannelHelper.getChannel(context));
    }

    //添加定时本地推送
    public boolean addLocalNotification(Context context, BranelinSDKLocalMsg msg) {
        // Content is not checked, so an empty body is accepted. A missing title, date, hour or
        // minute returns false without scheduling anything.
        if (StringUtils.isEmpty(msg.getTitle()) || StringUtils.isEmpty(msg.getDate()) || StringUtils.isEmpty(msg.getHour()) || StringUtils.isEmpty(msg.getMin())) {
            return false;
        }

        try {
            // Out-of-range values are clamped by rewriting the caller's message: hour "25" becomes
            // "23" and minute "-4" becomes "00". In-range strings such as "7" pass through
            // unpadded. A non-numeric hour or minute returns false through the catch below.
            int hour = Integer.valueOf(msg.getHour());
            if (hour < 0) {
                msg.setHour("00");
            } else if (hour > 23) {
                msg.setHour("23");
            }

            int minite = Integer.valueOf(msg.getMin());
            if (minite < 0) {
                msg.setMin("00");
            } else if (minite > 59) {
                msg.setMin("59");
            }
        } catch (NumberFormatException numberFormatException) {
            return false;
        }

        XGLocalMessage xgLocalMessage = new XGLocalMessage();
        xgLocalMessage.setType(1);
        xgLocalMessage.setTitle(msg.getTitle());
        xgLocalMessage.setContent(msg.getContent());
        xgLocalMessage.setDate(msg.getDate());
        xgLocalMessage.setHour(msg.getHour());
        xgLocalMessage.setMin(msg.getMin());
        XGPushManager.addLocalNotification(context, xgLocalMessage);

        // true means the message was handed to the library, not that a notification was shown.
        return true;
    }
}
