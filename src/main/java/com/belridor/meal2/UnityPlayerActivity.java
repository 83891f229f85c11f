/*
 * Hosts the Unity game on Android and serves as the native bridge that Unity scripts call through
 * the public meal2_ methods. onCreate runs a fixed chain of setup steps: analytics, launch events,
 * splash, login, push handling, network forwarding, Firebase messaging, the saved uid and a timed
 * loading overlay. Each lifecycle hook forwards its state to Unity via unityOnLifecycle.
 * Asynchronous results such as login outcomes and network messages return to Unity through
 * UnityPlayer.UnitySendMessage, while query methods return values directly. Shared state lives in
 * App static fields (uid, accountId, instance) and in preferences read and written through
 * PreferenceHelper.
 */
package com.belridor.meal2;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.ironsource.mediationsdk.IronSource;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.unity3d.player.UnityPlayer;

import ads.InterstitialAdManager;
import app.callback.StringCallback;
import strings.StringDecoder;
import app.config.AppConfig;
import crypto.CryptoHelper;
import login.LoginCallback;
import login.LoginModule;
import app.model.AccountInfo;
import splash.SplashScreen;
import app.util.FacebookEvents;
import app.util.GameStats;
import storage.PreferenceHelper;
import app.util.SystemUtils;
import app.util.VibrationUtils;

import java.util.Locale;
import java.util.Map;

/**
 * Extends a base Unity activity from com.branelin; its mUnityPlayer field hosts the loading
 * overlay and the delayed hide posted in onCreate.
 */
public class UnityPlayerActivity extends com.branelin.UnityPlayerActivity {

    private String TAG = StringDecoder.decode(new byte[]{},"");

    private boolean isShowingBanner = false;

    /**
     * Created in initLogin during onCreate. meal2_facebookLogin and meal2_googleLogin use it
     * without a null check, so Unity must not call them before onCreate has run.
     */
    public LoginModule mLoginModule;

    /**
     * Built in initNetWork. onDestroy unregisters it only when it is non-null.
     */
    public NetworkChangedReceiver networkChangedReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate because Android accepts window feature requests only
        // before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Initialized before the event reporting below and before the first onResume, which calls
        // UMGameAgent.onResume.
        UMGameAgent.init(this);

        calculateLauncherPage();

        // The splash stays up until Unity calls meal2_hideSplashPage.
        SplashScreen.showSplash(this, StringDecoder.decode(new byte[]{}, ""));
        // Registers this activity in AppConfig before login, network and Firebase setup run.
        AppConfig.setActivity(this);
        //登录接入
        initLogin();
        //账号状态初始化
        initAccountCheck();

        // Covers a launch that came from a push notification. Intents that arrive while the
        // activity is already running go through onNewIntent instead.
        logPushMessage(this.getIntent());

        initNetWork();

        initFireBase();

        // Restores the uid that meal2_sendUID saved on an earlier run. The default is "" when
        // nothing has been stored yet.
        App.uid = PreferenceHelper.getString(this,StringDecoder.decode(new byte[]{}, ""),"");

        initAd();

        // 显示加载遮罩，10 秒后自动隐藏
        LoadingOverlay.getInstance().show(this,mUnityPlayer);
        // Posting through the player view runs the hide on the main thread. If
        // meal2_hideSplashPage hides the overlay first, hide is simply called again when the timer
        // fires.
        mUnityPlayer.postDelayed(new Runnable() {
            @Override
            public void run() {
                LoadingOverlay.getInstance().hide();
            }
        },10000);

        reportOsArch();

        initFBEvent();

    }


    /**
     * Initializes the Facebook SDK with the application context, then activates app-event logging
     * on App.instance so the meal2_onFBEvent calls can log events.
     */
    private void initFBEvent() {
        FacebookSdk.sdkInitialize(this.getApplicationContext());
        FacebookSdk.J(true);
        AppEventsLogger.activateApp(App.instance);
    }


    /**
     * Turns on automatic messaging init, subscribes to a topic, and fetches the instance token
     * asynchronously. Only a success listener is attached, so if the fetch fails the stored token
     * keeps its previous value, or stays absent.
     */
    private void initFireBase() {

        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        FirebaseMessaging.getInstance().subscribeToTopic(StringDecoder.decode(new byte[]{}, ""));
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        String token = instanceIdResult.getToken();
                        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + token);
                        // Persists the token so meal2_getFirebaseToken can return it later, even
                        // from a later session before a new fetch completes.
                        PreferenceHelper.putString(UnityPlayerActivity.this, StringDecoder.decode(new byte[]{}, ""), token);
                    }
                });
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // Android does not replace getIntent() for onNewIntent, so setIntent keeps later
        // getIntent() calls pointing at the newest intent.
        setIntent(intent);
        logPushMessage(intent);
    }

    /**
     * Builds one device label and reports it as a single event. The label starts from a default,
     * is replaced when the device lists any 64-bit ABI, and is replaced by a third value if that
     * check throws. Build.MODEL is then appended.
     */
    private void reportOsArch() {

        String osArch = StringDecoder.decode(new byte[]{}, "");

        try {
            // SUPPORTED_64_BIT_ABIS exists only from API 21, so older devices keep the default
            // label.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (Build.SUPPORTED_64_BIT_ABIS.length > 0) {
                    osArch = StringDecoder.decode(new byte[]{}, "");
                }
            }
        }catch (Exception e){
            osArch = StringDecoder.decode(new byte[]{}, "");
        }

        if (!TextUtils.isEmpty(Build.MODEL)){
            // The model is joined directly, with no separator. For example, model "Pixel 5" is
            // appended straight after the architecture label.
            osArch = osArch+""+ Build.MODEL;
        }

        GameStats.onEvent(this, StringDecoder.decode(new byte[]{}, ""),osArch);
    }

    private void logPushMessage(Intent intent) {
        // getStringExtra returns null when the intent was not opened from a push that carries this
        // extra. In that case nothing is logged.
        String data = intent.getStringExtra(StringDecoder.decode(new byte[]{}, ""));
        if (data != null){
            Log.d(TAG, StringDecoder.decode(new byte[]{}, "") + data);
        }
    }

    /**
     * Creates the receiver and forwards every string that AppConfig's message callback delivers,
     * unchanged, to a fixed Unity object and method.
     */
    private void initNetWork() {
        networkChangedReceiver = new NetworkChangedReceiver(this);
        // 将网络状态消息转发给 Unity
        AppConfig.setMessageCallback(new StringCallback() {
            @Override
            public void onMessage(String message) {
                UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), message);
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Sent before super.onDestroy, unlike onPause, onStart and onStop, which notify Unity
        // after calling super.
        unityOnLifecycle(StringDecoder.decode(new byte[]{}, ""));
        super.onDestroy();
        if (networkChangedReceiver != null){
            this.unregisterReceiver(networkChangedReceiver);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unityOnLifecycle(StringDecoder.decode(new byte[]{}, ""));
        // The IronSource and Umeng SDKs each expect matching pause and resume calls from the host
        // activity.
        IronSource.onPause(this);
        UMGameAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IronSource.onResume(this);
        unityOnLifecycle(StringDecoder.decode(new byte[]{}, ""));
        UMGameAgent.onResume(this);
        // Runs on every resume, including the first one right after onCreate.
        calculateOnResume();
        // The payload is the boolean as text, normally "true" since this branch runs only when the
        // check passed. ShareHelper.recycle is called after each report.
        if (ShareHelper.isDelayElapsed()){
            UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), String.valueOf(ShareHelper.isDelayElapsed()));
            ShareHelper.recycle();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        unityOnLifecycle(StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    protected void onStop() {
        super.onStop();
        unityOnLifecycle(StringDecoder.decode(new byte[]{}, ""));
    }


    // 新增首启事件
    public void calculateLauncherPage(){
        // cal first launch app
        boolean isFirstLaunch = PreferenceHelper.getBoolean(this, StringDecoder.decode(new byte[]{}, ""),true);
        // The stored flag defaults to true when absent. A fresh install therefore reports the
        // first event and writes false, and every later onCreate reports the other event. For
        // example, run one reads true, reports and stores false; run two reads false and takes the
        // else branch.
        if (isFirstLaunch){
            GameStats.onEvent(UnityPlayerActivity.this,StringDecoder.decode(new byte[]{}, ""));
            PreferenceHelper.putBoolean(this, StringDecoder.decode(new byte[]{}, ""),false);
        }else{
            GameStats.onEvent(UnityPlayerActivity.this,StringDecoder.decode(new byte[]{}, ""));
        }
    }

    //  新增次启事件
    public void calculateOnResume(){
        // cal second launch app
        boolean isSecondLaunch = PreferenceHelper.getBoolean(this, StringDecoder.decode(new byte[]{}, ""),true);
        // The flag defaults to true. The first time it reads true, the event is reported and false
        // is written, so later resumes skip the report until app data is cleared.
        if (isSecondLaunch){
            GameStats.onEvent(UnityPlayerActivity.this,StringDecoder.decode(new byte[]{}, ""));
            PreferenceHelper.putBoolean(this, StringDecoder.decode(new byte[]{}, ""),false);
        }

    }

    public void unityOnLifecycle(String result) {
        // Called from every lifecycle hook with a state string, which is delivered to a fixed
        // Unity object and method.
        UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), result);
    }


    // 初始化;
    private void initLogin() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // Both callbacks post their work with runOnUiThread before building the JSON for Unity.
        mLoginModule = new LoginModule(this, ConfigKeys.serverClientId);
        mLoginModule.setLoginCallback(new LoginCallback() {
            @Override
            public void onLoginSuccess(final String type, final String id) {
                // An empty type makes the success callback do nothing, so Unity gets no message at
                // all.
                if (!TextUtils.isEmpty(type)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String jsonStr = "";
                            AccountInfo accountInfo = new AccountInfo();
                            accountInfo.setType(type);
                            accountInfo.setId(id);
                            accountInfo.setSuccess(true);
                            // JSON is built only when Firebase has a current user. Without one,
                            // jsonStr stays "" and Unity receives an empty string even though
                            // login succeeded.
                            FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
                            if (firebaseUser != null) {
                                accountInfo.setNickname(firebaseUser.getDisplayName());
                                accountInfo.setEmail(firebaseUser.getEmail());
                                // The avatar is set only when a photo URL exists, so accounts
                                // without a photo send no avatar value.
                                if (firebaseUser.getPhotoUrl() != null) {
                                    accountInfo.setAvatar(firebaseUser.getPhotoUrl().toString());
                                }
                                jsonStr = new Gson().toJson(accountInfo);
                            }
                            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + jsonStr);
                            UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), jsonStr);

                        }
                    });
                }
            }

            @Override
            public void onLoginFailure(String type, final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The failure payload only marks success as false. The error text is
                        // logged but not sent. Gson omits null fields by default, so unset
                        // AccountInfo fields do not appear.
                        AccountInfo accountInfo = new AccountInfo();
                        accountInfo.setSuccess(false);
                        String errorResult = new Gson().toJson(accountInfo);
                        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + errorResult +StringDecoder.decode(new byte[]{}, "")+ error);
                        UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), errorResult);
                    }
                });
            }
        });
    }

    private void initAccountCheck() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands sign-in results to the login module so its Google or Facebook flow can complete.
        // The null check covers results arriving before initLogin has run.
        if (mLoginModule != null) {
            mLoginModule.onActivityResult(requestCode, resultCode, data);
        }
    }

    public boolean meal2_isNetworkAvailable(){
        return SystemUtils.isNetworkAvailable(this);
    }

    public int meal2_ver_code(){
        return AppUtils.getVersionCode();
    }

    public String meal2_pg(){
        return StringDecoder.decode(new byte[]{}, "");
    }

    public boolean meal2_debug(){

        return AppUtils.isDebug();
    }

    public String meal2_lang(){
        return AppUtils.getLocale();
    }

    public String meal2_ver(){
        Log.e(TAG, AppUtils.getVersion());
        return AppUtils.getVersion();
    }

    public String meal2_dev_fac(){
        return AppUtils.getManufacturer();
    }

    public String meal2_channel(){
        return AppUtils.getChannel();
    }

    public int meal2_sdk_int(){
        return AppUtils.getSdkVersion();
    }

    public String meal2_dev_model(){
        return AppUtils.getModel();
    }

    public String meal2_network(){
        return AppUtils.getNetworkType();
    }

    public boolean meal2_isRoot(){
        return AppUtils.isRoot();
    }

    public String meal2_os_ver(){
        return AppUtils.getOsVersion();
    }

    public String meal2_imsi() {return "";}

    public boolean meal2_isProxy(){
        return AppUtils.isProxy();
    }

    public boolean meal2_isVPN(){
        return AppUtils.isVpn();
    }

    public String meal2_umid(){
        return AppUtils.getUtdid();
    }

    public String meal2_aid(){
        return AppUtils.getAndroidId();
    }

    public String meal2_hash(){
        return AppUtils.getSignatureHash();
    }

    public String meal2_getCountry(){
        return Locale.getDefault().getCountry();
    }

    /**
     * Reports login as true whenever FirebaseAuth has a current user, whatever provider was used.
     */
    public boolean meal2_firebaseIsLogin() {
        return FirebaseAuth.getInstance().getCurrentUser() != null;
    }

    public void meal2_firebaseSignOut() {
        FirebaseAuth.getInstance().signOut();
    }

    public void meal2_facebookLogin() {
        // The outcome arrives later through the LoginCallback set in initLogin, not as a return
        // value.
        mLoginModule.loginWithFacebook();
    }

    public void meal2_googleLogin() {
        mLoginModule.loginWithGoogle();
    }

    public String meal2_getFirebaseToken(){

        // Returns the token that initFireBase stored, or "" until a fetch has succeeded.
        return PreferenceHelper.getString(this,StringDecoder.decode(new byte[]{}, ""),"");

    }


    public String meal2_getAdWords(){

        return PreferenceHelper.getString(this,StringDecoder.decode(new byte[]{}, ""),"");

    }
    public void meal2_clearAdWords(){
        // Writes "" instead of removing the entry, so a later read gets "" either way.
        PreferenceHelper.putString(this,StringDecoder.decode(new byte[]{}, ""),"");
    }


    public void meal2_feedback(final String returnData) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread and passes the feedback address, subject resource id, body
                // text, the App.accountId set by meal2_onProfileSignIn, and the caller's
                // returnData.
                AppUtils.sendFeedback(UnityPlayerActivity.this, getString(R.string.feedback_email), R.string.feedback_subject,  getString(R.string.feedback_text),App.accountId,returnData);
            }
        });
    }

    public void meal2_copy(String message,String returnData){

        AppUtils.copyToClipboard(message,returnData);

    }

    public void meal2_share(String jsonStr){

        AppUtils.share(jsonStr);

    }

    public void meal2_toast(String message){
        AppUtils.showToast(message);
    }

    public void meal2_startLevel(String level){
        UMGameAgent.startLevel(level);
    }

    public void meal2_finishLevel(String level){
        UMGameAgent.finishLevel(level);
    }

    public void meal2_failLevel(String level){
        UMGameAgent.failLevel(level);
    }

    public void meal2_onProfileSignIn(String accountId){
        // The raw id is kept for feedback mail, but Umeng receives only its hashCode as a decimal
        // string. For example, "abc" becomes "96354". A null accountId throws here.
        App.accountId = accountId;
        UMGameAgent.onProfileSignIn(String.valueOf(accountId.hashCode()));
    }
    public void meal2_setPlayerLevel(int level){
        UMGameAgent.setPlayerLevel(level);
    }

    public void meal2_onEvent(String eventName){
        GameStats.onEvent(this,eventName);
    }

    public void meal2_onEventParam(String eventName,String param){
        GameStats.onEvent(this,eventName,param);
    }

    public void meal2_onEvent(String eventName,Map<String, String> map){
        GameStats.onEvent(this,eventName,map);
    }

    public void meal2_onEventValue(String eventName,int value){
        // Passes null for the parameter map and sends only the counted value.
        GameStats.onEventValue(this,eventName,null,value);
    }

    /**
     * Opens the store page for this app's own package, as meal2_rateStar does.
     */
    public void meal2_openAppInGooglePlay(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppUtils.openStorePage(getPackageName());
            }
        });
    }


    public void meal2_updateApp(final String url){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppUtils.openApp(url);
            }
        });
    }

    public void meal2_rateStar(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppUtils.openStorePage(getPackageName());
            }
        });
    }


    /**
     * Preloading runs on the UI thread. The caller gets no result; it can poll
     * meal2_isPreLoadIntersititialAd.
     */
    public void meal2_preLoadInterstitialAd(String adUnitId){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InterstitialAdManager.preLoad(adUnitId);
            }
        });
    }


    public boolean meal2_isPreLoadVideoAdSuccess(String key){
        return false;
    }




    public void meal2_setAdConfig(String adConfig){

    }

    public void resetAdConfig(){

    }

    public void meal2_setAdLimitConfig(String adConfig){

        Log.d(TAG, StringDecoder.decode(new byte[]{}, "") + adConfig);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * The interval is logged on the caller's thread, then applied to the interstitial manager on
     * the UI thread.
     */
    public void meal2_setIntstitlAdInterval(final int interval){
        Log.d(TAG, StringDecoder.decode(new byte[]{}, "") + interval);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InterstitialAdManager.setInterval(interval);
            }
        });
    }

    public boolean meal2_isPreLoadIntersititialAd(String adUnitId){
        Log.d(TAG, StringDecoder.decode(new byte[]{}, "") + adUnitId);
        // Checked on the caller's thread, unlike show, which runs on the UI thread.
        return InterstitialAdManager.isPreLoaded(adUnitId);
    }

    public void meal2_showInterstitialAd(final String adUnitId){
        Log.d(TAG, StringDecoder.decode(new byte[]{}, "") + adUnitId);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When the unit is not preloaded, nothing is shown and Unity is not told.
                if (InterstitialAdManager.isPreLoaded(adUnitId)){
                    InterstitialAdManager.show(adUnitId);
                }
            }
        });
    }


    public void meal2_showVideoAd(final String placementId){

    }

    public void meal2_preLoadVideoAd(String key){

    }


    public void meal2_showBannerAdView(){
    }

    public void meal2_hideBannerAdView(){
    }


    public void meal2_directorInitSuccess(){
    }

    public void meal2_openIronsource(){
    }

    public void meal2_openTayjor(){
    }

    public void meal2_openFyber(){

    }

    /**
     * Same store-page action as meal2_openAppInGooglePlay, but for any package name the caller
     * supplies.
     */
    public void meal2_openAppInGooglePlayByPg(String packageName) {
        runOnUiThread(() -> {
            AppUtils.openStorePage(packageName);
        });
    }

    public void meal2_openWebPage(String url) {
        runOnUiThread(() -> {
            AppUtils.openUri(url);
        });
    }

    /**
     * Runs synchronously on the caller's thread and returns the result straight to Unity.
     */
    public boolean meal2_checkAppInstalled(String packageName) {
        return AppUtils.isAppInstalled(packageName);
    }

    public void meal2_openApp(String pgName) {
        runOnUiThread(() -> {
            AppUtils.launchApp(pgName);
        });
    }

    public void meal2_clickSubscribeBtn(String p) {
        runOnUiThread(()-> {
        });
    }

    public void meal2_clickInAppBtn(String p) {
        runOnUiThread(() -> {
        });
    }

    public void meal2_queryPurchaseHistory() {
        runOnUiThread(()-> {
        });
    }

    /**
     * The four overloads differ only in whether a numeric value and/or a parameter string is
     * attached. Each logs on the UI thread.
     */
    public void meal2_onFBEvent(String eventName){

        runOnUiThread(()->{
            FacebookEvents.logEvent(this,eventName);
        });

    }

    public void meal2_onFBEvent(String eventName,double value){

        runOnUiThread(()->{
            FacebookEvents.logValueEvent(this,eventName,value);
        });

    }


    public void meal2_onFBEvent(String eventName,String params){

        runOnUiThread(()->{
            FacebookEvents.logEventWithParams(this,eventName,params);
        });

    }

    public void meal2_onFBEvent(String eventName,double value,String params){

        runOnUiThread(()->{
            FacebookEvents.logValueEventWithParams(this,eventName,value,params);
        });

    }


    /**
     * App.uid and the stored copy are both updated on the UI thread. onCreate reads the stored
     * copy back on the next launch.
     */
    public void meal2_sendUID(String uid) {
        Log.d(TAG, StringDecoder.decode(new byte[]{}, "") + uid);
        runOnUiThread(()->{
            App.uid = uid;
            PreferenceHelper.putString(this,StringDecoder.decode(new byte[]{}, ""),uid);
        });
    }


    /**
     * Hides the splash and the loading overlay together. The overlay would otherwise stay up until
     * the 10-second timer from onCreate fires.
     */
    public void meal2_hideSplashPage() {
        runOnUiThread(()->{
            SplashScreen.hideSplash(this, StringDecoder.decode(new byte[]{}, ""));
            LoadingOverlay.getInstance().hide();
        });
    }

    public void meal2_accountKitTokenCheck(String result) {
    }

    public void meal2_vibrate(long timeMs, int amplitude) {

        // Each call starts a new background thread for the vibration, so the Unity caller never
        // waits.
        new Thread(new Runnable() {
            @Override
            public void run() {
                VibrationUtils.vibrate(UnityPlayerActivity.this,timeMs, amplitude);
            }
        }).start();
    }

    public void meal2_virateCancel() {
        // Cancellation runs on the UI thread rather than on a fresh thread as vibrate does.
        this.runOnUiThread(() -> {
            VibrationUtils.cancelVibration(UnityPlayerActivity.this);
        });
    }

    public String meal2_encryptedString(String uniqueId, String text, String pg) {
        // Encryption runs only on API 23 and above. Older devices, and any exception thrown during
        // encryption, return "".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                CryptoHelper cryptoHelper = CryptoHelper.getInstance(App.instance);
                String content;
                // When pg is non-empty, a separator and pg are appended to the text before
                // encryption. meal2_decryptedString checks for a suffix built from a separator and
                // pg.
                if (!TextUtils.isEmpty(pg))
                    content = text + StringDecoder.decode(new byte[]{}, "") + pg;
                else
                    content = text;
                return cryptoHelper.encrypt(content, null);
            } catch (Exception e) {
                // Failures are logged and reported to Umeng with uniqueId, so the caller can tell
                // which value failed.
                Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + uniqueId);
                MobclickAgent.reportError(App.instance, StringDecoder.decode(new byte[]{}, "") + uniqueId + StringDecoder.decode(new byte[]{}, "") + e.toString());
                e.printStackTrace();
            }
        }
        return "";
    }

    public String meal2_decryptedString(String uniqueId, String cryptoText, String pg) {
        // Empty input returns "" before any decryption is tried.
        if (TextUtils.isEmpty(cryptoText))
            return "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                CryptoHelper cryptoHelper = CryptoHelper.getInstance(App.instance);
                String totalText = cryptoHelper.decrypt(cryptoText, null);
                // With no pg, or an empty plaintext, the decrypted text is returned as is, with no
                // suffix check.
                if (TextUtils.isEmpty(pg) || TextUtils.isEmpty(totalText))
                    return totalText;
                String suffix = StringDecoder.decode(new byte[]{}, "") + pg;
                // The plaintext must end with the separator plus pg. With pg "p" and plaintext
                // "12" plus that suffix, the result is "12". A plaintext without that ending
                // returns "". Because endsWith passed, lastIndexOf finds the trailing copy.
                if (!totalText.endsWith(suffix))
                    return "";
                else
                    return totalText.substring(0, totalText.lastIndexOf(suffix));
            } catch (Exception e) {
                Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + uniqueId);
                MobclickAgent.reportError(App.instance, StringDecoder.decode(new byte[]{}, "") + uniqueId + StringDecoder.decode(new byte[]{}, "") + e.toString());
                e.printStackTrace();
            }
        }
        return "";
    }

    public String meal2_idfa() {
        // Returns the stored value, or "" when nothing has been saved.
        return PreferenceHelper.getString(this, StringDecoder.decode(new byte[]{}, ""), "");
    }

    private void initAd() {}
}
