/*
 * Runs the SDK start-up step after the app-init task it depends on has finished. It sets up the
 * log library, the ad system, an optional TeaAgent analytics agent and the payment manager, then
 * fetches online parameters from the server and reports the outcome through the task's callback
 * helper. onAppinitFinish drives the flow. initOnlineParam waits for the advertising-id lookup,
 * then posts a signed JSON body built by getNetworkParam through the retrying Retrofit helper.
 * Success reaches the caller only when the update check calls onUpdateDismissed, which sets the
 * static hadinitSucceed flag so later runs answer at once.
 */
package com.branelin.sdk.commond.task;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.base.log.JMData;
import com.base.log.config.JMConfiguration;
import com.lansania.common.LansaNia;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.branelin.BraneLinSDK;
import com.branelin.BranelinUnityPlugin;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.apkupdate.ApkUpdateManager;
import com.branelin.sdk.commond.Info.SdkinitFinishMessage;
import com.branelin.sdk.commond.Info.SdkinitInfo;
import com.branelin.sdk.config.DeviceConfigManager;
import com.branelin.sdk.config.GameConfigManager;
import com.branelin.sdk.config.SDKConfigManager;
import com.branelin.sdk.network.UrlManager;
import retrofit2.Call;
import retrofit2.Response;
import com.branelin.sdk.network.retrofit2.sdk.SDKRetrofitHelper;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;
import com.branelin.sdk.network.routers.OnlineParamRequest;
import com.branelin.sdk.purchase.BranelinSDKPaymentManager;
import com.branelin.sdk.rating.RatingActivity;
import com.branelin.sdk.task.BaseTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import k.AdIdProvider;
import channel.ChannelHelper;
import r.RequestParamProvider;
import w.AppStartupHelper;
import util.Logger;
import util.RequestSigner;

/**
 * Task that takes SdkinitInfo and finishes with an SdkinitFinishMessage; all of its start-up work
 * runs inside the onAppinitFinish override.
 */
public class CmdSdkinit extends AppinitDependentSingleTask<SdkinitInfo, SdkinitFinishMessage> {

    //字节跳动是否激活
    static boolean activeToutiao = false ;
    /**
     * Static, so every instance in the process shares it. Once it is true, later runs skip all
     * setup and succeed at once. It is set only on the online-parameter success path and is never
     * reset here.
     */
    static boolean hadinitSucceed = false ;

    @Override
    protected void onAppinitFinish(SdkinitInfo info,
                                   BaseTask<SdkinitInfo, SdkinitFinishMessage>.CallbackHelper callbackHelper
    ) {
        Logger.e("testLog CmdSdkInit start");
        Logger.e("Branelin SDK is debug mode:false");
        // Checked before any config or network work, so a repeated init does not set up logging,
        // ads or payments again; the caller still gets a new finish message.
        if (hadinitSucceed) {
            callbackHelper.onSuccess(new SdkinitFinishMessage("CmdSdkInitFinish"));
            return;
        }

        //从配置获取gameId
        String key_gameId = SDKConfigManager.getConfigString(SDKConfigManager.ConfigName.KEY_GAMEID,info.getContext());
        //初始化日志库
        JMData.init(info.getContext(),JMConfiguration.init("branelin",key_gameId)
                .setPostUrl(UrlManager.getLogPostUrl()).setTimeUrl(UrlManager.getLogTimeUrl())
                .setPostMaskKey("YOUR_POST_MASK_KEY"));
        // The caller's content version is stored first and then read back from GameConfigManager,
        // so cp_content_version carries whatever value the manager holds after the update.
        GameConfigManager.getInstance().updateContentVersion(info.getContentVersion());
        //更新发送url参数信息中的content_version
        RequestParamProvider.getInstance().putParam("cp_content_version", GameConfigManager.getInstance().getContentVersion());
         // The log library is already set up by this point, even when init fails. On failure
         // nothing else runs (no ads, analytics, network or payment setup) and the task ends with
         // error 10022 flagged SdkConfigFileError.
         if (!SDKConfigManager.hasRequiredConfig(info.getContext())) {
            callbackHelper.onError(BranelinSDKError.newBuilder(10022)
                    .setAtFlag("SdkConfigFileError")
                    .setDomain("SDKErrorDomainSDKClient")
                    .build());
            return;
        }


        final Context context = info.getContext();
        // Same key as key_gameId above, read again from the same context.
        String gameId = SDKConfigManager.getConfigString(SDKConfigManager.ConfigName.KEY_GAMEID,context);

        // Unity ad callbacks are wired only when the Unity plugin holds an activity.
        if (BranelinUnityPlugin.mActivity != null){
            //设置unity广告的回调
            LansaNia.setUnityAdsCallBack();
        }

        //初始化广告系统
        BraneLinSDK.initAds(context,gameId,ChannelHelper.getChannel(context),new LansaNia.AdsEventInterface() {

            @Override
            public void onEvent(String eventName, Map eventParams) {
                // Every ad event is forwarded unchanged, with its name and parameter map, to the
                // SDK's custom event log.
                BranelinSDKEvents.logCustomEvent(eventName,eventParams);
            }
        });

        // Integer.parseInt throws NumberFormatException for a non-numeric app id. The catch only
        // prints it, activeToutiao stays false and init carries on.
        try{
            //Toutiao Init
            final String toutiaoMobileAppid = SDKConfigManager.getConfigString(SDKConfigManager.ConfigName.KEY_TOUTIAO_MOBILE_APPID,context);
            final String channel = SDKConfigManager.getConfigString(SDKConfigManager.ConfigName.KEY_TOUTIAO_CHANNEL,context);
            final String appName = SDKConfigManager.getConfigString(SDKConfigManager.ConfigName.KEY_TOUTIAO_APPNAME,context);
            // The agent starts only when all three config values are non-empty; if any one is
            // missing, the step is skipped without an error.
            if (!TextUtils.isEmpty(toutiaoMobileAppid) && !TextUtils.isEmpty(channel) && !TextUtils.isEmpty(appName)) {
                TeaAgent.init(TeaConfigBuilder.create(context)
                        .setAppName(appName)
                        .setChannel(channel)
                        .setAid(Integer.parseInt(toutiaoMobileAppid))
                        .createTeaConfig());
                activeToutiao = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Payment init below runs as soon as initOnlineParam returns, whether the online-parameter
        // request later succeeds or fails.
        initOnlineParam(info.getContext(), new InitCallback() {
            @Override
            public void onSuccess() {
                // The flag is set before AppStartupHelper starts and before the caller is told. An
                // init call made from inside the success handler therefore takes the early-return
                // path.
                hadinitSucceed = true;
                AppStartupHelper.start(context);
                callbackHelper.onSuccess(new SdkinitFinishMessage("CmdSdkInitFinish"));

            }

            @Override
            public void onError(BranelinSDKError error) {
                callbackHelper.onError(error);
            }
        });

        //初始化支付系统
        BranelinSDKPaymentManager.getInstance().SDKPaymentInit(context);

    }
    /**
     * Logs the start event, waits for the advertising-id lookup, builds the request body, then
     * posts it to the online-parameter endpoint. It hands SDKRetrofitHelper a retry count of 3 and
     * a fixed 5-second delay. Each failure path calls callback.onError once. Success is signalled
     * only from the update check's dismissed callback.
     */
    private void initOnlineParam(final Context context, final InitCallback callback) {
        BranelinSDKEvents.logSDKInfo("BranelinSdkInitStart", new BranelinSDKModuleInfo("sdk", "sdkinit"));
        AdIdProvider.getInstance(context).requestAdId(context, new AdIdProvider.AdIdCallback() {
            @Override
            public void onAdIdLoaded(AdIdProvider adIdProvider) {
                // The id is sent as idfa only when it is present and is neither the literal NULL
                // nor the __IDFA__ placeholder; otherwise the idfa parameter is left as it was.
                if(adIdProvider != null && adIdProvider.getAdvertisingId() != null && !adIdProvider.getAdvertisingId().equals("NULL") && !adIdProvider.getAdvertisingId().equals("__IDFA__")){
                    //更新发送的idfa参数
                    RequestParamProvider.getInstance().putParam("idfa",adIdProvider.getAdvertisingId());
                }

                final JSONObject  networkParam = getNetworkParam(context);

                // getNetworkParam returns null only for a null context. That case ends with client
                // error 10022 flagged getNetworkParamError before any request is made.
                if (networkParam == null){
                    if (callback != null){
                        callback.onError(BranelinSDKError.newBuilder(10022)
                                .setAtFlag("getNetworkParamError")
                                .setDomain("SDKErrorDomainSDKClient").build());
                    }
                    return;
                }
                Logger.d("testLognetworkParam:" + networkParam.toString());

                //获取服务器策略必要参数
                // 设置需要使用的Url
                Call<SDKServerRespone> call = UrlManager.getSdkRetrofit()
                        .create(OnlineParamRequest.class)//动态创建Request
                        .post(RequestParamProvider.getInstance()
                                        .getParams()
                                , networkParam.toString());

                // The trailing 3 is the retry count passed to the helper, and onRetryDelay sets
                // the wait between those attempts.
                SDKRetrofitHelper.getInstance().enqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerRespone>() {
                    @Override
                    public void onResponse(Call<SDKServerRespone> call, Response<SDKServerRespone> response) {
                        //检查当前请求是否有效
                        if (response.isSuccessful()) {
                            // A 2xx response still counts as a failure unless
                            // SDKRetrofitHelper.isSucceedState accepts the state in the body.
                            if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                                BranelinSDKEvents.logSDKInfo("BranelinSdkInitSucceed"
                                        , new BranelinSDKModuleInfo("sdk", "sdkinit"));

                                // onUpdateAvailable is empty. While the update prompt shows, neither
                                // callback fires and hadinitSucceed stays false.
                                ApkUpdateManager.create().checkUpdate(context, response.body().getData(), new ApkUpdateManager.CheckCallback() {
                                    @Override
                                    public void onUpdateAvailable() {
                                    }

                                    @Override
                                    public void onUpdateDismissed() {
                                        if (callback != null) {
                                            callback.onSuccess();
                                        }
                                    }
                                });

                                //内置字段addChatGroupUrl及评分配置
                                try {
                                    // This parsing runs after checkUpdate is called. If onUpdateDismissed
                                    // runs synchronously, success is reported before
                                    // addChatGroupUrl and the rating settings are assigned. JSON
                                    // errors here are only printed and do not change the result.
                                    JSONObject responseJson = new JSONObject(response.body().getData());
                                    // Each level is checked with has before getJSONObject, so a
                                    // missing open_params, social or askRating leaves the matching
                                    // static fields as they were. A key that is present but holds
                                    // a non-object throws JSONException, which is caught below.
                                    if (responseJson.has("open_params")) {
                                        JSONObject openParams = responseJson.getJSONObject("open_params");
                                        if (openParams.has("social")) {
                                            JSONObject openSocial = openParams.getJSONObject("social");
                                            // optString returns an empty string when the key is
                                            // missing, so addChatGroupUrl becomes "" rather than
                                            // null.
                                            String addChatGroupUrl = openSocial.optString("addChatGroupUrl");
                                            BranelinSDKCore.addChatGroupUrl = addChatGroupUrl;
                                        } else {
                                            Log.e("LManager", "OpenParams no exit social:" + response.body().getData());
                                        }
                                        if(openParams.has("askRating")){
                                            //添加评分有关的初始化信息
                                            JSONObject askRating = openParams.getJSONObject("askRating");
                                            if(askRating.has("isEnableRating")){
                                                // Boolean.parseBoolean is true only for "true" in
                                                // any letter case; any other text, such as "yes" or
                                                // "1", gives false.
                                                RatingActivity.enableRating = Boolean.parseBoolean(askRating.optString("isEnableRating"));
                                            }
                                            if(askRating.has("rating_pgk")){
                                                RatingActivity.marketPackageName = askRating.optString("rating_pgk");
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Log.d("LManager", "addChatGroupUrl:" + BranelinSDKCore.addChatGroupUrl);
                            } else {
                                // A 2xx response whose state is not a success is logged and
                                // reported as server error 10014, with the HTTP code and the body
                                // text as detail.
                                HashMap<String, String> params = new HashMap<>();
                                params.put("error", "BranelinSdkInitFail");
                                BranelinSDKEvents.logSDKError("BranelinSdkInitFail", params
                                        , BranelinSDKError.newBuilder(10014)
                                                .setAtFlag("onLineParamNetworkError")
                                                .setException(new Exception("response not success state"))
                                                .setDomain("SDKErrorDomainSDKServer").build()
                                        , new BranelinSDKModuleInfo("sdk", "sdkinit"));
                                if (callback != null) {
                                    callback.onError(BranelinSDKError.newBuilder(10014)
                                            .setAtFlag("onLineParamNetworkError")
                                            .setNetworkCode(response.code())
                                            .setDetail(response.body() == null ? "" : response.body().toString())
                                            .setDomain("SDKErrorDomainSDKServer").build());
                                }
                            }
                        } else {
                            // For a non-2xx response the logged error carries 10014, while the
                            // callback receives 10013 together with the HTTP status code.
                            HashMap<String, String> params = new HashMap<>();
                            params.put("error", "BranelinSdkInitFail");
                            BranelinSDKEvents.logSDKError("BranelinSdkInitFail", params,
                                    BranelinSDKError.newBuilder(10014)
                                            .setAtFlag("onLineParamNetworkError")
                                            .setException(new Exception("response not success"))
                                            .setDomain("SDKErrorDomainSDKServer").build()
                                    , new BranelinSDKModuleInfo("sdk", "sdkinit"));

                            if (callback != null) {
                                callback.onError(BranelinSDKError.newBuilder(10013)
                                        .setAtFlag("onLineParamNetworkError")
                                        .setNetworkCode(response.code())
                                        .setDetail(response.body() == null ? "" : response.body().toString())
                                        .setDomain("SDKErrorDomainSDKServer").build());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<SDKServerRespone> call, Throwable e) {
                        // Transport failures are logged and reported as 10012, with the throwable
                        // attached to both the event and the callback error.
                        e.printStackTrace();
                        HashMap<String, String> params = new HashMap<>();
                        params.put("error", "BranelinSdkInitFail");
                        BranelinSDKEvents.logSDKError("BranelinSdkInitFail", params
                                , BranelinSDKError.newBuilder(10012)
                                        .setAtFlag("onLineParamNetworkError")
                                        .setException(e)
                                        .setDomain("SDKErrorDomainSDKServer").build()
                                , new BranelinSDKModuleInfo("sdk", "sdkinit"));
                        if (callback != null) {
                            callback.onError(BranelinSDKError.newBuilder(10012)
                                    .setAtFlag("onLineParamNetworkError")
                                    .setException(e)
                                    .setDomain("SDKErrorDomainSDKServer").build());
                        }
                    }

                    @Override
                    public long onRetryDelay(int triedTimes) {
                        // The same 5000 ms wait applies whatever triedTimes is, so there is no
                        // backoff.
                        return 5 * 1000;
                    }

                    @Override
                    public void onRetryFailure(Call<SDKServerRespone> call, Throwable t, int triedTimes) {

                    }
                }, 3);
            }

        });


    }

    /**
     * Each section goes in its own try, so a JSONException in one leaves only that key out and the
     * rest are still sent. The timestamp is in Unix seconds: for example 12345678 ms becomes
     * 12345. Signing runs last, once every field is in place.
     */
    private JSONObject getNetworkParam(Context context){
        if (context == null){
            return null;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("device_info", DeviceConfigManager.getInstance().getDeviceInfoJson(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            json.put("sdk_info", SDKConfigManager.getSdkInfoArray());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            json.put("package_info", GameConfigManager.getInstance().getConfigJson(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            json.put("pub_info", SDKConfigManager.getPublisherInfoJson(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            json.put("timestamp", System.currentTimeMillis()/1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //对之前的参数进行sign签名
        RequestSigner.sign(json);
        return json;
    }

    @Override
    public String getTaskName() {
        return "CmdSdkInit";
    }
    @Override
    protected boolean onAppinitError(SdkinitInfo info, BranelinSDKError error) {
        // Returns false for every app-init error without looking at it.
        return false;
    }


    /**
     * Internal result channel from initOnlineParam back to onAppinitFinish. onSuccess sets the
     * init flag and finishes the task, and onError passes the error straight to the callback
     * helper.
     */
    interface InitCallback {
        void onSuccess();
        void onError(BranelinSDKError error);
    }

}
