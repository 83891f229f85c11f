/*
 * Performs the one-time process setup behind every AppinitDependentSingleTask. The static
 * hadAppinit flag guards the body, so only the first run reads the game id, AppsFlyer key and
 * android-id flag from SDKConfigManager, stores Puid for other code, registers game_id and puid
 * with RequestParamProvider, and starts AppsFlyer. Every run, first or later, reports success with
 * the same message.
 */
package com.branelin.sdk.commond.task;

import android.content.Context;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.branelin.sdk.commond.Info.AppinitFinishMessage;
import com.branelin.sdk.commond.Info.AppinitInfo;
import com.branelin.sdk.config.SDKConfigManager;
import com.branelin.sdk.task.BaseTask;

import java.util.Map;

import k.AdIdProvider;
import r.RequestParamProvider;
import util.Logger;

/**
 * Once per process: reads the SDK config, keeps the puid, puts the params every request carries
 * and starts AppsFlyer. Later runs finish at once.
 */
public class CmdAppinit extends BaseTask<AppinitInfo, AppinitFinishMessage> {
    /**
     * Public and static; null until the first run sets it.
     */
    public static String Puid;
    /**
     * Package-visible; it turns true only at the end of a complete first run.
     */
    static boolean hadAppinit = false;

    @Override
    protected void onStart(AppinitInfo info, CallbackHelper callbackHelper) {
        Logger.d("appinit from " + info.getFrom());
        if (!hadAppinit) {
            // Application context, so the SDKs keep no reference to the calling activity.
            Context context = info.getContext().getApplicationContext();
            String gameId = SDKConfigManager.getConfigString(SDKConfigManager.ConfigName.KEY_GAMEID, context);
            Puid = AdIdProvider.getInstance(context).getPuid(context);
            RequestParamProvider.getInstance().putParam("game_id", gameId);
            RequestParamProvider.getInstance().putParam("puid", Puid);

            AppsFlyerLib appsFlyer = AppsFlyerLib.getInstance();
            // Android id collection defaults to false when the config has no value.
            appsFlyer.setCollectAndroidID(SDKConfigManager.getConfigBoolean(SDKConfigManager.ConfigName.KEY_AF_COLLECT_ANDROID_ID, false, context));
            // The conversion listener only logs the data it receives.
            appsFlyer.init(SDKConfigManager.getConfigString(SDKConfigManager.ConfigName.KEY_APPSFLYER_KEY, context), new AppsFlyerConversionListener() {
                @Override
                public void onConversionDataSuccess(Map<String, Object> data) {
                    Logger.d("AppsFlyer conversion:" + data);
                }

                @Override
                public void onConversionDataFail(String error) {
                    Logger.e("AppsFlyer conversion failed:" + error);
                }
            }, context);
            appsFlyer.start(context);
            // Set last, so an exception earlier in the setup leaves the flag false and a later run
            // repeats the setup.
            hadAppinit = true;
        }
        callbackHelper.onSuccess(new AppinitFinishMessage("CmdAppinitFinish"));
    }

    @Override
    public String getTaskName() {
        return "CmdAppinit";
    }
}
