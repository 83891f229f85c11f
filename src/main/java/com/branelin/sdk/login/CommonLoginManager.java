/*
 * Logs a user in through one of several account platforms and then through the SDK server, and
 * links further platform accounts to the logged-in account. A public login call runs
 * LoginAdditionAccountTask, which asks a platform login manager for a platform account, then sends
 * a signed JSON request to the SDK server and keeps the parsed account in currentAccount. The
 * private constructor of the singleton builds the platform lookup by reflection over the nested
 * classes of LoginProviderRegistry. Two error cases fall back to a relogin with the token of the
 * stored last account: a platform error with client code 10012, and a first server reply with
 * state code 5005. Binding checks the stored current account, runs a platform login, posts a link
 * request and appends the linked account to currentAccount, and both successful logins and binds
 * notify the login-finished listeners.
 */
package com.branelin.sdk.login;

import android.app.Activity;
import android.content.Context;

import storage.PreferenceHelper;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.login.BaseAdditionAccount.AccountType;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.account.CommonAccountManager;
import com.branelin.sdk.login.google.GoogleLoginManager;
import com.branelin.sdk.login.oppoNet.OppoNetLoginManager;
import com.branelin.sdk.login.vivoNet.VivoNetLoginManager;
import com.branelin.sdk.network.UrlManager;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.branelin.sdk.network.retrofit2.sdk.SDKRetrofitHelper;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;
import com.branelin.sdk.network.routers.LinkAccountRequest;
import com.branelin.sdk.network.routers.LoginAccountRequest;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.SingleTask;
import com.branelin.sdk.task.TaskResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import channel.ChannelHelper;
import org.json.JSONException;
import org.json.JSONObject;

import r.RequestParamProvider;
import util.Logger;
import util.RequestSigner;
import util.StringUtils;

/**
 * 登录管理类
 */

public class CommonLoginManager {
    /**
     * Preference file name and key used together by saveLastLoginType to write the value string of
     * the account type of the last successful server login, and by getLastLoginType to read it
     * back.
     */
    final String PrefName = "PrefLastLoginType";
    final String lastLoginTypeKey = "lastLoginType";
    /**
     * 当前用户登录信息
     */
    CommonAccount currentAccount = null;
    /**
     * 所有的账号类型到账号管理类实例的对应关系
     */
    Map<String,LoginProvider> loginManagers = new HashMap<String, LoginProvider>();

    /**
     * Plain ArrayList with no duplicate check, so adding the same listener twice makes
     * notifyLoginFinished call it twice, and one remove call drops only one of those entries.
     */
    private List<OnLoginFinishedListener> loginFinishedListeners = new ArrayList<OnLoginFinishedListener>();
    /**
     * 所有的支持的AccountType
     */
    interface LoginProvider {
        /**
         * Its value string is the key in loginManagers, so if two providers return the same type,
         * the one stored later replaces the other, and the order of getDeclaredClasses is not
         * specified.
         */
        public AccountType getAccountType();
        /**
         * Called on every lookup by getAdditionLoginManager rather than once at registration, so
         * each provider decides whether a call yields a fresh manager or a shared one.
         */
        public BaseAdditionLoginManager getLoginManager();
    }

    /**
     * The constructor instantiates every nested class declared here by reflection. To support
     * another account type, add a static nested class with a no-argument constructor that
     * implements LoginProvider; a class that cannot be instantiated or cast is skipped without
     * notice.
     */
    static class LoginProviderRegistry {
        static class DeviceLoginProvider implements LoginProvider {
            @Override
            public AccountType getAccountType() {
                return AccountType.DEVICE;
            }

            @Override
            public BaseAdditionLoginManager getLoginManager() {
                // Returns a new manager on every lookup; DeviceLoginManager has no fields, so
                // nothing is lost between calls.
                return new DeviceLoginManager();
            }
        }


        static class VivoLoginProvider implements LoginProvider {
            @Override
            public AccountType getAccountType() {
                return AccountType.VIVO;
            }

            @Override
            public BaseAdditionLoginManager getLoginManager() {
                // Uses the shared instance from the platform manager's own getInstance, so every
                // lookup of VIVO returns that same object.
                return VivoNetLoginManager.getInstance();
            }
        }

        static class OppoLoginProvider implements LoginProvider {
            @Override
            public AccountType getAccountType() {
                return AccountType.OPPO;
            }

            @Override
            public BaseAdditionLoginManager getLoginManager() {
                // Shared instance as well, as with VIVO, instead of a new manager per lookup.
                return OppoNetLoginManager.getInstance();
            }
        }

        static class GoogleLoginProvider implements LoginProvider {
            @Override
            public AccountType getAccountType() {
                return AccountType.GOOGLE;
            }

            @Override
            public BaseAdditionLoginManager getLoginManager() {
                // Shared instance as well; the provider only maps the GOOGLE type to it.
                return GoogleLoginManager.getInstance();
            }
        }
    }
    /**
     * Used both by outside callers and internally. reloginWithAccountId and the 5005 retry wrap a
     * caller's listener in another LoginListener that logs events or relays each callback.
     */
    public interface LoginListener {
        public void onLoginSucceeded(CommonAccount commonAccount);

        public void onLoginFailed(BranelinSDKError error);

        public void onLoginCancelled();
    }

    /**
     * Carries no arguments, so a listener that needs the account reads it through
     * getCurrentAccount, which is already set by the time notifyLoginFinished runs after a login.
     */
    public interface OnLoginFinishedListener{
        public void onLoginFinished();
    }

    /**
     * Result callbacks for bindAdditionAccount; success carries no data, because the linked
     * account is added to currentAccount instead.
     */
    public interface BindAccountListener {
        public void onBindSucceeded();

        public void onBindFailed(BranelinSDKError error);

        public void onBindCancelled();
    }

    /**
     * 单例模式
     */
    private static class InstanceHolder {
        /**
         * Holder idiom: the JVM runs this initializer only once, when getInstance first touches
         * InstanceHolder, so the reflective setup in the constructor runs once and lazily.
         */
        static CommonLoginManager instance = new CommonLoginManager();
    }

    /**
     * Fills loginManagers from LoginProviderRegistry, so every type that can be logged in or bound
     * is fixed when the singleton is created.
     */
    private CommonLoginManager() {
        // getDeclaredClasses lists the member classes declared in the registry, including the
        // package-private provider classes.
        Class<?>[] list = LoginProviderRegistry.class.getDeclaredClasses();
        if(list != null){
            for(Class<?> cls:list){
                try {
                    // Any exception here, for example from a missing no-argument constructor or a
                    // failed cast, is swallowed. That type is then absent from the map, and login
                    // or bind for it later fails with 10025.
                    LoginProvider provider = (LoginProvider) cls.newInstance();
                    // Keyed by the type's value string rather than by the enum, so lookups must
                    // also go through getValue.
                    loginManagers.put(provider.getAccountType().getValue(),provider);
                }catch (Exception e){}

            }
        }
    }

    /**
     * Every internal path, including the static LoginAdditionAccountTask, reaches the shared state
     * through this instance.
     */
    public static CommonLoginManager getInstance() {
        return InstanceHolder.instance;
    }


    /**
     * 获取AccoutType对应的登录管理类
     */
    private BaseAdditionLoginManager getAdditionLoginManager(AccountType type) {
        // A type with no registered provider, such as UNKNOWN, yields null, and callers report
        // that as error 10025.
        LoginProvider provider = loginManagers.get(type.getValue());
        if(provider == null){
            return null;
        }
        else{
            return provider.getLoginManager();
        }

    }

    /**
     * 获取当前的登录账号
     *
     * @return CommonAccount, 如果当前没有登录账号, 返回null
     */
    public CommonAccount getCurrentAccount() {
        // The field is only replaced by a successful server login, with whatever
        // CommonAccount.parse returned, so it is null before the first login and also after a
        // login whose response could not be parsed.
        return currentAccount;
    }

    /**
     * Public entry for platform login. The arguments are packed into AdditionAccountTaskInfo and
     * run as LoginAdditionAccountTask through BaseTask, and this finish listener turns the
     * TaskResult back into LoginListener callbacks after logging success or failure events.
     */
    public void loginAdditionAccount(final Activity context, final AccountType type, final boolean taskAutoCreateAccount, final LoginListener listener) {
        BaseTask.runTask(LoginAdditionAccountTask.class, new AdditionAccountTaskInfo(context, type,taskAutoCreateAccount),
                new BaseTask.FinishListner<CommonAccount>() {
                    @Override
                    public void onFinish(final TaskResult<CommonAccount> result) {
                        // A null listener returns before anything is logged, so no success or
                        // failure event is recorded for that attempt.
                        if (listener == null) {
                            return;
                        }
                        if (result.isSuccess()) {
                            final CommonAccount account = result.getData();
                            BranelinSDKEvents.logSDKInfo("SDK_loginAdditionAccountSucceed", new HashMap<String, String>() {
                                {
                                    // The result may succeed with null data, so the accountId
                                    // entry is only added when an account is present.
                                    if (account != null) {
                                        put("accountId", account.getAccountId());
                                    }
                                }
                            }, new BranelinSDKModuleInfo("sdk", "login"));
                            listener.onLoginSucceeded(result.getData());
                        } else {
                            BranelinSDKEvents.logSDKError("SDK_loginAdditionAccountFail", new HashMap<String, Object>() {
                                {
                                    put("error", result.getError());
                                }
                            }, result.getError(), new BranelinSDKModuleInfo("sdk", "login"));
                            // Client code 2 is the error LoginAdditionAccountTask builds for a
                            // cancelled login, so mapping it back here gives callers
                            // onLoginCancelled instead of a failure.
                            if (result.getError().getClientCode() == 2) {
                                listener.onLoginCancelled();
                            } else {
                                listener.onLoginFailed(result.getError());
                            }
                        }
                    }
                });
    }

    /**
     * Runs the platform step of a login and then the server step. When a manager exists, the
     * platform account goes to loginSdkServer with the relogin retry enabled. BaseAdditionAccount
     * is passed there as SdkLoginInfo, so it supplies the type, id, auth method and auth params of
     * the request.
     */
    private void doLoginAdditionAccount(final Activity activity, final AccountType accountType, final boolean createAccount, final LoginListener listener) {
        BranelinSDKEvents.logSDKInfo("SDK_loginAdditionAccount", new HashMap<String, String>() {
            {
                put("accountType", accountType == null ? "empty" : accountType.getValue());
            }
        }, new BranelinSDKModuleInfo("sdk", "login"));
        // Without a manager for the type, the platform login never starts and the listener
        // receives 10025.
        BaseAdditionLoginManager manager = CommonLoginManager.getInstance().getAdditionLoginManager(accountType);
        if (manager == null) {
            if (listener != null) {
                listener.onLoginFailed(BranelinSDKError.newBuilder(10025).setMessage("BaseAdditionLoginManager not found for " + accountType).build());
            }
            return;
        }
        manager.login(activity,
                new BaseAdditionLoginManager.AdditionLoginListener() {
                    /**
                     * 成功回调
                     *
                     * @param account AdditionAccount
                     */
                    @Override
                    public void onSucceed(final BaseAdditionAccount account) {
                        if (account != null) {
                            Logger.e("testLog CmdLogin onSucceed:" + account.getId());
                        }
                        // A null platform account still goes on, and loginSdkServerWithRetry
                        // reports it as 10020 "SdkLoginInfoEmpty".
                        loginSdkServer(activity, account, createAccount, listener);
                    }

                    /**
                     * 失败回调
                     *
                     * @param error BranelinSDKError
                     */
                    @Override
                    public void onFail(BranelinSDKError error) {
                        Logger.e("testLog loginAdditionAccount onFail:" + error.toString());
                        // 10012 is the client code this class builds for transport failures of a
                        // server call. When a platform manager reports it, login falls back to a
                        // relogin with the stored account instead of failing.
                        if (error.getClientCode() == 10012) {
                            // No account id is passed, so any stored last account that has this
                            // type is accepted for the relogin.
                            startReloginFlow(activity, accountType, listener);
                        } else if (listener != null) {
                            listener.onLoginFailed(error);
                        }
                    }

                    /**
                     * 取消回调
                     */
                    @Override
                    public void onCancel() {
                        Logger.e("testLog loginAdditionAccount onCancel");
                        if (listener != null) {
                            listener.onLoginCancelled();
                        }
                    }
                });
    }

    /**
     * 尝试重新登录.之前有登录过.
     *
     * @param context     上下文
     * @param accountType 期望的accountType
     * @param listener    登录回调
     */
    private void startReloginFlow(Context context, final AccountType accountType, final LoginListener listener) {
        // Passes a null id, which skips the id check in reloginWithAccountId.
        reloginWithAccountId(context, accountType, null, listener);
    }

    /**
     * Logs in again with the stored last account instead of platform credentials. It checks in
     * order that an account is stored (10021), that it has the wanted type (10025) and, if an id
     * was given, that it is linked to that id (10020). The request is then sent with the retry
     * turned off, so a second 5005 reply cannot start another relogin.
     */
    private void reloginWithAccountId(final Context context, final AccountType accountType, final String accountId, final LoginListener listener) {
        Logger.e("testLogstartReloginFlow accountType：" + accountType + " accountId：" + accountId);
        BranelinSDKEvents.logSDKInfo("SDK_startReloginFlow", new HashMap<String, String>() {
            {
                put("accounttype", accountType == null ? "empty" : accountType.getValue());
            }
        }, new BranelinSDKModuleInfo("sdk", "login"));
        // Every outcome, including the early validation failures below, goes through this wrapper,
        // so each is logged as a relogin event before the caller's listener hears about it.
        final LoginListener reloginListener = new LoginListener() {
            @Override
            public void onLoginSucceeded(final CommonAccount commonAccount) {
                BranelinSDKEvents.logSDKInfo("SDK_startReloginFlowSucceed", new HashMap<String, String>() {
                    {
                        put("sdkAccountid", commonAccount.getAccountId());
                    }
                }, new BranelinSDKModuleInfo("sdk", "login"));
                if (listener != null) {
                    listener.onLoginSucceeded(commonAccount);
                }
            }

            @Override
            public void onLoginFailed(final BranelinSDKError error) {
                BranelinSDKEvents.logSDKError("SDK_startReloginFlowFail", new HashMap<String, String>() {
                    {
                        put("error", error == null ? "empty" : error.toString());
                    }
                }, error, new BranelinSDKModuleInfo("sdk", "login"));
                if (listener != null) {
                    listener.onLoginFailed(error);
                }
            }

            @Override
            public void onLoginCancelled() {
                BranelinSDKEvents.logSDKInfo("SDK_startReloginFlowCancel", new BranelinSDKModuleInfo("sdk", "login"));
                if (listener != null) {
                    listener.onLoginCancelled();
                }
            }
        };

        // The stored account comes from CommonAccountManager, not from the in-memory
        // currentAccount, so a relogin can run before any login in this process has set the field.
        final CommonAccount account = CommonAccountManager.getInstance(context).getLastAccount();
        //上一次登录信息不存在
        if (account == null) {
            // Early failures also go through reloginListener, so they are logged as relogin
            // failures before the caller hears about them.
            reloginListener.onLoginFailed(BranelinSDKError.newBuilder(10021).setMessage("reloginErrorLastAccountEmpty").build());
            return;
        }
        // Reached only with a stored account, so getAccountId is not called on null here.
        Logger.d("testLoglastAccount:" + account.getAccountId());
        //accountType 不一致
        if (!account.hasAccountType(accountType)) {
            reloginListener.onLoginFailed(BranelinSDKError.newBuilder(10025).setMessage("reloginErrorLastAccountTypeError").build());
            return;
        }
        //accountId不一致
        if (!StringUtils.isEmpty(accountId)) {
            // Applies only when the 5005 retry supplied an id. Example: a DEVICE login with id d1
            // gets 5005, and the relogin then proceeds only if the stored account is linked to d1.
            if (!account.hasLinkedAccountId(accountId)) {
                reloginListener.onLoginFailed(BranelinSDKError.newBuilder(10020).setMessage("reloginErrorLastAccountIdError").build());
                return;
            }
        }
        // Builds the request from the stored account's linked account: its type and id identify
        // the account, and the auth block uses method RELOGIN_AUTH with a relogin_token param in
        // place of platform credentials. getLinkedAccount is read again in each getter.
        SdkLoginInfo sdkLoginInfo = new SdkLoginInfo() {

            @Override
            public AccountType getAccountType() {
                return account.getLinkedAccount().getAccountType();
            }

            @Override
            public JSONObject getAuthParams() {
                JSONObject ret = new JSONObject();
                try {
                    // If put throws, the exception is printed and the params object is sent
                    // without relogin_token.
                    ret.put("relogin_token", account.getLinkedAccount().getReloginToken());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return ret;
            }

            @Override
            public String getId() {
                return account.getLinkedAccount().getAccountId();
            }

            @Override
            public String getAuthMethod() {
                return "RELOGIN_AUTH";
            }
        };
        // Passes createAccount false and the retry flag false, which ends the relogin chain after
        // this single request.
        loginSdkServerWithRetry(context, sdkLoginInfo, false, reloginListener, false);
    }

    /**
     * 绑定AdditionAccount 到SDKAccout
     *
     * @param activity BaseAdditionLoginManager在登录过程中可能会使用到Activity上下文
     * @param subType  必选, 要绑定的accountType
     * @param listener 绑定结果回调
     */
    public void bindAdditionAccount(final Activity activity, final AccountType subType, final BindAccountListener listener) {
        // Bind flow: log the request, wrap the listener, find the platform manager, require a
        // stored current account, run the platform login, then post the link request. Each outcome
        // reaches the caller through bindListener.
        BranelinSDKEvents.logSDKInfo("SDK_bindAdditionAccount", new HashMap<String, String>() {
            {
                put("bindAccountType", subType == null ? "empty" : subType.getValue());
            }
        }, new BranelinSDKModuleInfo("sdk", "login"));

        // Wraps the caller's listener so that each bind outcome, including the early checks below,
        // is logged as a bind event before it is relayed.
        final BindAccountListener bindListener = new BindAccountListener() {
            @Override
            public void onBindSucceeded() {
                BranelinSDKEvents.logSDKInfo("SDK_bindAdditionAccountSucceed", new HashMap<String, String>() {
                    {
                        put("bindAccountType", subType == null ? "empty" : subType.getValue());
                    }
                }, new BranelinSDKModuleInfo("sdk", "login"));
                if (listener != null) {
                    listener.onBindSucceeded();
                }
            }

            @Override
            public void onBindFailed(final BranelinSDKError error) {
                BranelinSDKEvents.logSDKError("SDK_bindAdditionAccountFail", new HashMap<String, String>() {
                    {
                        put("error", error.toString());
                    }
                }, error, new BranelinSDKModuleInfo("sdk", "login"));
                if (listener != null) {
                    listener.onBindFailed(error);
                }
            }

            @Override
            public void onBindCancelled() {
                BranelinSDKEvents.logSDKInfo("SDK_bindAdditionAccountCancel", new BranelinSDKModuleInfo("sdk", "login"));
                if (listener != null) {
                    listener.onBindCancelled();
                }
            }
        };

        //获取相关AdditAccount登录管理类
        final BaseAdditionLoginManager loginManager = getInstance().getAdditionLoginManager(subType);
        if (loginManager == null) {
            // Fails before any check of the stored account, so an unsupported type reports 10025
            // even when nobody is logged in.
            bindListener.onBindFailed(BranelinSDKError.newBuilder(10025).setMessage("BaseAdditionLoginManager not found for " + subType).build());
            return;
        }
        // The precondition reads the account stored by CommonAccountManager, while a successful
        // link is later recorded on the in-memory currentAccount field.
        CommonAccount lastAccount = CommonAccountManager.getInstance(activity).getCurrentAccount();
        // A type that is already present counts as bound. Success and the login-finished notice
        // are sent with no platform login and no server call.
        if (lastAccount != null && lastAccount.hasAccountType(subType)) {//已经绑定过了,不需要再次绑定
            bindListener.onBindSucceeded();
            notifyLoginFinished();
            return;
        }
        // Checked after the already-bound case, so a missing stored account fails here with 10021
        // "had not Login".
        if (lastAccount == null) {
            bindListener.onBindFailed(BranelinSDKError.newBuilder(10021).setMessage("had not Login").build());
            return;
        }
        // The platform manager is asked for a full login, not silentLogin, to obtain the account
        // that will be linked.
        loginManager.login(activity, new BaseAdditionLoginManager.AdditionLoginListener() {
            /**
             * 成功回调
             * @param account AdditionAccount
             */
            @Override
            public void onSucceed(BaseAdditionAccount account) {
                if (account != null) {
                    Logger.e("testLog bind onSucceed:" + account.getId());
                }
                // A null platform account still reaches bindAdditionAccountToServer, which answers
                // it with 10026.
                bindAdditionAccountToServer(account, bindListener);
            }

            @Override
            public void onFail(BranelinSDKError error) {
                // Platform errors are relayed as they are; unlike login, bind has no relogin
                // fallback for 10012.
                bindListener.onBindFailed(error);
            }

            /**
             * 取消回调
             */
            @Override
            public void onCancel() {
                bindListener.onBindCancelled();
            }
        });
    }

    /**
     * 登录默认平台
     */
    public void loginWithDefaultType(Activity activity, LoginListener listener) {
        // Default login uses the DEVICE type with createAccount true, so the server request
        // carries create_account 1.
        loginAdditionAccount(activity, AccountType.DEVICE, true, listener);
    }

    /**
     * 把AdditionAccout 绑定到 SDKserver账号
     *
     * @param account  AdditionAccout
     * @param listener 绑定回调
     */
    private void bindAdditionAccountToServer(final BaseAdditionAccount account, final BindAccountListener listener) {
        // Posts the link request for a platform account to the SDK server. On a success state, the
        // account is appended to the in-memory currentAccount and the listeners are told. Other
        // outcomes map to 10014 for a bad or missing state, 10013 for a non-2xx HTTP reply and
        // 10012 for a transport failure.
        BranelinSDKEvents.logSDKInfo("SDK_bindAdditionAccountAtSdkServer", new HashMap<String, Object>() {
            {
                if (account != null) {
                    put("additonAccountType", account.getAccountType());
                    put("additonAccountId", account.getId());
                }
            }
        }, new BranelinSDKModuleInfo("sdk", "login"));
        // The event above is logged even for a null account, with an empty map, before this
        // returns 10026.
        if (account == null) {
            if (listener != null) {
                listener.onBindFailed(BranelinSDKError.newBuilder(10026).setMessage("BindError AdditionAccountEmpty").build());
            }
            return;
        }
        // Body shape: {"linked_account":{"type","id","auth":{"method","params"}},"timestamp"}.
        // Each put has its own try, so one failing field is printed and dropped while the rest are
        // still sent.
        JSONObject jsonRequestObject = new JSONObject();
        JSONObject accountInfo = new JSONObject();
        JSONObject authObj = new JSONObject();
        try {
            authObj.put("method", account.getAuthMethod());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            authObj.put("params", account.getAuthParams());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        try {
            accountInfo.put("type", account.getAccountType());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            accountInfo.put("id", account.getId());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        try {
            accountInfo.put("auth", authObj);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        try {
            jsonRequestObject.put("linked_account", accountInfo);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        try {
            // Seconds, not milliseconds: 12345678 ms divided by 1000 gives 12345, since long
            // division truncates.
            jsonRequestObject.put("timestamp", System.currentTimeMillis() / 1000);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // Called after the last put, so it operates on the complete request object before toString
        // sends it.
        RequestSigner.sign(jsonRequestObject);
        // Query parameters come from RequestParamProvider, which gains a session-token entry once
        // a server login succeeds, and the JSON body is sent as a string.
        Call<SDKServerRespone> linkCall = UrlManager.getSdkRetrofit().create(LinkAccountRequest.class).linkAccount(
                RequestParamProvider.getInstance().getParams()
                , jsonRequestObject.toString()
        );
        linkCall.enqueue(new Callback<SDKServerRespone>() {
            @Override
            public void onResponse(Call<SDKServerRespone> call, Response<SDKServerRespone> response) {
                Logger.e("testLogbindAccount onResponse 0");
                // isSuccessful only means an HTTP 2xx status; the server's own state in the body
                // decides whether the link worked.
                if (response.isSuccessful()) {
                    Logger.e("testLogbindAccount onResponse：" + response.body().toString());
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        // Appended only to the in-memory account; this path does not call
                        // CommonAccountManager.saveAccount.
                        currentAccount.addLinkedAccount(account);

                        BranelinSDKEvents.logSDKInfo("game_account_link_client", new HashMap<String, Object>() {
                            {
                                put("account_type", account.getAccountType().toString());
                                put("game_account_id", account.getId());
                            }
                        }, new BranelinSDKModuleInfo("sdk", "login"));
                        if (listener != null) {
                            listener.onBindSucceeded();
                        }
                        notifyLoginFinished();
                    } else {
                        if (listener != null) {
                            // Both branches use client code 10014, and only a non-null state adds
                            // the server code and message.
                            if (response.body().getState() == null) {
                                listener.onBindFailed(BranelinSDKError.newBuilder(10014).setMessage("BindError BindSDKStateEmpty").build());
                            } else {
                                listener.onBindFailed(BranelinSDKError.newBuilder(10014).setMessage("BindError BindSDKCodeError").setServerCode(response.body().getState().getCode()).setServerMessage(response.body().getState().getMessage()).build());
                            }
                        }
                    }
                } else {
                    // Non-2xx status: the error body text, or "loginHttpCodeError" if it cannot be
                    // read, goes out as the server message together with the HTTP code under
                    // client code 10013.
                    if (listener != null) {
                        String errorStr = null;
                        try {
                            errorStr = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (errorStr == null) {
                            errorStr = "loginHttpCodeError";
                        }
                        listener.onBindFailed(BranelinSDKError.newBuilder(10013).setMessage("BindError BindHttpCodeError").setServerCode(response.code()).setServerMessage(errorStr).build());
                    }
                }
            }

            @Override
            public void onFailure(Call<SDKServerRespone> call, Throwable t) {
                Logger.e("testLogloginAccount onFailure");
                t.printStackTrace();
                if (listener != null) {
                    listener.onBindFailed(BranelinSDKError.newBuilder(10012).setMessage("BindError SDKLoginError").setCause(t).build());
                }
            }
        });

    }

    /**
     * 把AdditionAccout 登录到 SDKserver
     */
    private void loginSdkServer(final Context activity, final SdkLoginInfo sdkLoginInfo, boolean createAccount, final LoginListener listener) {
        // First server attempt after a platform login, so a 5005 reply may still start one
        // relogin.
        loginSdkServerWithRetry(activity, sdkLoginInfo, createAccount, listener, true);
    }

    /**
     * Sends the login request and handles the reply. On a success state, it parses the account
     * into currentAccount, persists it, records the login type, sets the session-token parameter
     * for later requests, then calls the listener and the login-finished listeners in that order.
     * With retryWhenReloginRequest true, state code 5005 hands over to reloginWithAccountId.
     */
    private void loginSdkServerWithRetry(final Context activity, final SdkLoginInfo sdkLoginInfo, boolean createAccount, final LoginListener listener, final boolean retryWhenReloginRequest) {
        if (sdkLoginInfo == null) {
            if (listener != null) {
                listener.onLoginFailed(BranelinSDKError.newBuilder(10020).setMessage("SdkLoginInfoEmpty").build());
            }
            return;
        }
        BranelinSDKEvents.logSDKInfo("SDK_loginSdkServer", new HashMap<String, String>() {
            {
                put("accountype", sdkLoginInfo.getAccountType().getValue());
                put("accountid", sdkLoginInfo.getId());
            }
        }, new BranelinSDKModuleInfo("sdk", "login"));
        // UNKNOWN is refused locally with 10026, before any request is built.
        if (AccountType.UNKNOWN.equals(sdkLoginInfo.getAccountType())) {
            if (listener != null) {
                listener.onLoginFailed(BranelinSDKError.newBuilder(10026).setMessage("cannotLoginWithUnknowAccuntType").build());
            }
            return;
        }
        JSONObject jsonRequestObject = new JSONObject();
        JSONObject accountInfo = new JSONObject();
        JSONObject authObj = new JSONObject();
        try {
            authObj.put("method", sdkLoginInfo.getAuthMethod());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            authObj.put("params", sdkLoginInfo.getAuthParams());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        try {
            accountInfo.put("type", sdkLoginInfo.getAccountType());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            accountInfo.put("id", sdkLoginInfo.getId());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        try {
            accountInfo.put("auth", authObj);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        try {
            // The login request nests the account under "link_account", while the bind request
            // uses "linked_account"; each key stays with its own call.
            jsonRequestObject.put("link_account", accountInfo);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        try {
            jsonRequestObject.put("timestamp", System.currentTimeMillis() / 1000);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            // The server flag is sent as integer 1 or 0, not as a JSON boolean.
            jsonRequestObject.put("create_account", createAccount ? 1 : 0);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // As with bind, this runs after every field is in place, so it operates on the complete
        // request.
        RequestSigner.sign(jsonRequestObject);
        Logger.e("testLogloginSdkAccount accountType:" + sdkLoginInfo.getAccountType());
        Call<SDKServerRespone> loginCall = UrlManager.getSdkRetrofit().create(LoginAccountRequest.class).loginAccount(
                RequestParamProvider.getInstance().getParams()
                , jsonRequestObject.toString()
        );

        loginCall.enqueue(new Callback<SDKServerRespone>() {
            @Override
            public void onResponse(Call<SDKServerRespone> call, Response<SDKServerRespone> response) {
                Logger.e("testLogloginAccount onResponse 0");
                if (response.isSuccessful()) {
                    Logger.e("testLogloginAccount onResponse：" + response.body().getState());
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        // The field is assigned before the null check, so a parse failure also
                        // clears any earlier account and reports 10015.
                        currentAccount = CommonAccount.parse(response.body().getData());
                        if (currentAccount != null) {
                            // The account and the login type are persisted only after a successful
                            // parse, so a later relogin or getLastLoginType reflects only accounts
                            // the server accepted.
                            CommonAccountManager.getInstance(activity).saveAccount(currentAccount);
                            saveLastLoginType(activity, sdkLoginInfo.getAccountType());
                            BranelinSDKEvents.logSDKInfo("game_account_login_client", new HashMap<String, Object>() {
                                {
                                    put("account_type", sdkLoginInfo.getAccountType().toString());
                                    put("game_account_id", sdkLoginInfo.getId());
                                }
                            }, new BranelinSDKModuleInfo("sdk", "login"));
                            // Later server calls, such as the link request in a bind, pick up this
                            // session-token through RequestParamProvider.getParams.
                            RequestParamProvider.getInstance().putParam("session-token", currentAccount.getSessionToken());
                            if (listener != null) {
                                listener.onLoginSucceeded(currentAccount);
                            }
                            // Runs after the caller's listener, so the caller sees the account
                            // before the login-finished listeners run.
                            notifyLoginFinished();
                        } else if (listener != null) {
                            listener.onLoginFailed(BranelinSDKError.newBuilder(10015).setMessage("LoginSDKParseServiceInfoError").build());
                        }
                    } else {
                        if (response.body().getState() == null) {
                            if (listener != null) {
                                listener.onLoginFailed(BranelinSDKError.newBuilder(10014).setMessage("LoginSDKStateEmpty").build());
                            }
                        } else {
                            // Example: a DEVICE login with id d1 gets 5005, so
                            // reloginWithAccountId(DEVICE, d1) runs with the retry off; if that
                            // request also gets 5005, it ends as 10014 "LoginSDKCodeError" and no
                            // third attempt is made.
                            if (retryWhenReloginRequest && response.body().getState().getCode() == 5005) {
                                // This wrapper only relays; the relogin success, failure and
                                // cancel events are logged by reloginWithAccountId's own listener.
                                reloginWithAccountId(activity, sdkLoginInfo.getAccountType(), sdkLoginInfo.getId(), new LoginListener() {
                                    @Override
                                    public void onLoginSucceeded(CommonAccount commonAccount) {
                                        if(listener != null){
                                            listener.onLoginSucceeded(commonAccount);
                                        }
                                    }

                                    @Override
                                    public void onLoginFailed(BranelinSDKError error) {
                                        if(listener != null){
                                            listener.onLoginFailed(error);
                                        }
                                    }

                                    @Override
                                    public void onLoginCancelled() {
                                        if(listener != null){
                                            listener.onLoginCancelled();
                                        }
                                    }
                                });
                            } else if (listener != null) {
                                listener.onLoginFailed(BranelinSDKError.newBuilder(10014).setMessage("LoginSDKCodeError").setServerCode(response.body().getState().getCode()).setServerMessage(response.body().getState().getMessage()).build());
                            }
                        }
                    }
                } else {
                    // Same non-2xx handling as bind, under client code 10013, with the HTTP code
                    // and the error body or a placeholder.
                    if (listener != null) {
                        String errorStr = null;
                        try {
                            errorStr = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (errorStr == null) {
                            errorStr = "loginHttpCodeError";
                        }
                        listener.onLoginFailed(BranelinSDKError.newBuilder(10013).setMessage("LoginHttpCodeError").setServerCode(response.code()).setServerMessage(errorStr).build());
                    }
                }
            }

            @Override
            public void onFailure(Call<SDKServerRespone> call, Throwable t) {
                Logger.e("testLogloginAccount onFailure");
                t.printStackTrace();
                if (listener != null) {
                    // Login transport failures use 10012, the same client code that sends a
                    // platform error into the relogin fallback in doLoginAdditionAccount.
                    listener.onLoginFailed(BranelinSDKError.newBuilder(10012).setMessage("SDKLoginError").setCause(t).build());
                }
            }
        });
    }

    /**
     * Any Throwable is swallowed, so a failed preference write never turns an already successful
     * login into an error.
     */
    private void saveLastLoginType(Context context,AccountType accountType)
    {
        try {
            PreferenceHelper.putString(context, PrefName, lastLoginTypeKey, accountType.getValue());
        }catch (Throwable t){

        }
    }

    /**
     * Returns null when context is null or no non-empty value is stored; otherwise it returns
     * whatever AccountType.fromValue makes of the stored string. Every call logs the result, or
     * "notFound".
     */
    public AccountType getLastLoginType(Context context)
    {
        AccountType accountType = null;
        if(context != null){
            String strType = PreferenceHelper.getString(context,PrefName,lastLoginTypeKey,null);
            if(!StringUtils.isEmpty(strType)){
                accountType = AccountType.fromValue(strType);
            }
        }
        Map<String,String> data = new HashMap<>();
        if(accountType != null){
            data.put("lastAccountType",accountType.getValue());
        }
        else{
            data.put("lastAccountType","notFound");
        }
        BranelinSDKEvents.logSDKInfo("SDK_getLastLoginType",
                data,
                new BranelinSDKModuleInfo("sdk", "login"));

        return accountType;
    }

    /**
     * Iterates over a copy, so a listener may add or remove listeners inside onLoginFinished
     * without disturbing this loop.
     */
    private void notifyLoginFinished(){
        // This iterates a copy, so a listener may add or remove listeners inside onLoginFinished.
        if(loginFinishedListeners.size() > 0){
            for (OnLoginFinishedListener listener : new ArrayList<OnLoginFinishedListener>(loginFinishedListeners)){
                listener.onLoginFinished();
            }
        }
    }

    /**
     * No null or duplicate check; a null entry would make the next notifyLoginFinished throw when
     * it calls that entry.
     */
    public void addLoginFinishedListener(OnLoginFinishedListener listener)
    {
        loginFinishedListeners.add(listener);
    }
    public void removeLoginFinishedListener(OnLoginFinishedListener listener){
        loginFinishedListeners.remove(listener);
    }
    /**
     * Carries the login arguments through BaseTask to LoginAdditionAccountTask.onStart; the
     * context handed to super is the Activity from loginAdditionAccount.
     */
    static class AdditionAccountTaskInfo extends BaseTaskStartInfo {
        AccountType accountType;
        boolean createAccount;

        public AdditionAccountTaskInfo(Activity context, AccountType accountType,boolean createAccount) {
            super(context);
            this.accountType = accountType;
            this.createAccount = createAccount;
        }

        public AccountType getAccountType() {
            return this.accountType;
        }

        public boolean getCreateAccount(){
            return this.createAccount;
        }
    }

    /**
     * Task wrapper for doLoginAdditionAccount. Success and failure map onto the helper directly,
     * and cancellation becomes an error with client code 2, which loginAdditionAccount's finish
     * listener turns back into onLoginCancelled.
     */
    public static class LoginAdditionAccountTask extends SingleTask<AdditionAccountTaskInfo, CommonAccount> {
        @Override
        protected void onStart(AdditionAccountTaskInfo info, final BaseTask<AdditionAccountTaskInfo, CommonAccount>.CallbackHelper helper) {
            // The cast holds because loginAdditionAccount builds the task info from an Activity.
            getInstance().doLoginAdditionAccount((Activity) info.getContext(), info.getAccountType(), info.getCreateAccount() ,new LoginListener() {
                @Override
                public void onLoginSucceeded(CommonAccount commonAccount) {
                    helper.onSuccess(commonAccount);
                }

                @Override
                public void onLoginFailed(BranelinSDKError error) {
                    helper.onError(error);
                }

                @Override
                public void onLoginCancelled() {
                    helper.onError(BranelinSDKError.newBuilder(2).setMessage("loginCancel").build());
                }
            });
        }

        @Override
        public String getTaskName() {
            return "LoginAdditionAccountTask";
        }
    }

    /**
     * Platform account for device login: the device id is both its id and its token, and the auth
     * params are empty. getAuthMethod is not overridden here, so it comes from
     * BaseAdditionAccount.
     */
    static class DeviceAccount extends BaseAdditionAccount {
        String accountId = null;

        @Override
        public Object getToken() {
            return getAccountId();
        }

        public DeviceAccount(String accountId) {
            this.accountId = accountId;
        }

        @Override
        public AccountType getAccountType() {
            return AccountType.DEVICE;
        }

        public String getAccountId() {
            return accountId;
        }

        @Override
        public JSONObject getAuthParams() {
            return new JSONObject();
        }

        @Override
        public String getId() {
            return accountId;
        }


    }

    /**
     * Device login needs no UI. Both login and silentLogin succeed at once on the calling thread
     * with an account made from ChannelHelper.getDeviceId, and in this code they differ only in
     * the logged isSilently flag. They never report failure or cancellation.
     */
    static class DeviceLoginManager extends BaseAdditionLoginManager<DeviceAccount> {
        @Override
        public void login(final Activity acitvity, final AdditionLoginListener<DeviceAccount> listener) {
            BranelinSDKEvents.logSDKInfo("SDK_DeviceLogin", new HashMap<String,Boolean>(){{
                put("isSilently",false);
            }},new BranelinSDKModuleInfo("sdk","login"));
            if (listener != null) {
                listener.onSucceed(new DeviceAccount(ChannelHelper.getDeviceId(acitvity)));
            }
        }

        @Override
        public void silentLogin(Activity acitvity, AdditionLoginListener<DeviceAccount> listener) {
            BranelinSDKEvents.logSDKInfo("SDK_DeviceLogin", new HashMap<String,Boolean>(){{
                put("isSilently",true);
            }},new BranelinSDKModuleInfo("sdk","login"));
           if (listener != null) {
                listener.onSucceed(new DeviceAccount(ChannelHelper.getDeviceId(acitvity)));
            }
        }

        @Override
        public void logout(Activity acitvity, AdditionLogoutListener listener) {
            // Device login keeps no session of its own, so logout only logs the event and reports
            // success.
            BranelinSDKEvents.logSDKInfo("SDK_DeviceLogout",new BranelinSDKModuleInfo("sdk","login"));
            if (listener != null) {
                listener.onSucceed();
            }
        }
    }
}
