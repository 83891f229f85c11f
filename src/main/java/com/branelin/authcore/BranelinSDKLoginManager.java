/*
 * Exposes the login, link and account-query calls through a lazily created singleton. Each login
 * or link call starts an internal command through BaseTask.runTask, with a start info built from
 * the context and request. Its finish listener turns the CommonAccount result into a
 * BranelinSDKAccessToken wrapped in a result object, or passes the task's error on. The callbacks
 * of these task-based calls may be null, and the outcome is then dropped.
 * fetchCurrentLinkedAccount and lastLoginType instead read stored state synchronously.
 */
package com.branelin.authcore;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.base.IPublic;
import com.branelin.authcore.info.FetchLinkedAccountRequest;
import com.branelin.authcore.info.FetchLinkedAccountResult;
import com.branelin.authcore.info.LinkRequest;
import com.branelin.authcore.info.LinkResult;
import com.branelin.authcore.info.LoginWithDeviceRequest;
import com.branelin.authcore.info.LoginWithGooglePlayGameRequest;
import com.branelin.authcore.info.LoginWithOppoNetRequest;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.core.transform.BranelinTransMaker;
import com.branelin.sdk.commond.Info.LoginInfo;
import com.branelin.sdk.commond.Info.SingleLoginTypeStartInfo;
import com.branelin.sdk.commond.task.CmdLinkGooglePlayGame;
import com.branelin.sdk.commond.task.CmdLogin;
import com.branelin.sdk.commond.task.CmdLoginDevice;
import com.branelin.sdk.commond.task.CmdLoginGoogle;
import com.branelin.sdk.commond.task.CmdLoginOppoNet;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.account.CommonAccountManager;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.TaskResult;

import util.StringUtils;

public class BranelinSDKLoginManager implements IPublic {

	private BranelinSDKLoginManager(){

    }

    /**
     * Initialization-on-demand holder: the instance is created when getInstance first loads this
     * class, and JVM class initialization makes that happen once.
     */
    private static class LoginManagerHolder {
        static BranelinSDKLoginManager instance=new BranelinSDKLoginManager();
    }

    public static BranelinSDKLoginManager getInstance(){
        return LoginManagerHolder.instance;
    }


    /**
     * A null request means isCreateAccount is false. On success the token comes from
     * BranelinSDKAccessToken.parse, so a task that succeeds with null data yields a result
     * wrapping a null token.
     */
    public void loginWithGooglePlayGame(Context context, LoginWithGooglePlayGameRequest request, final BranelinSDKCallback<BranelinSDKLoginResult> callback ) {
        boolean isCreateAccount = request == null ? false :request.isCreateAccount();
        // SingleLoginTypeStartInfo carries the context and the create-account flag into
        // CmdLoginGoogle; the listener is typed to CommonAccount, the task's result.
        BaseTask.runTask(CmdLoginGoogle.class, new SingleLoginTypeStartInfo(context, isCreateAccount), new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> result) {
                if (callback != null) {
                    if (result.isSuccess()) {
                        callback.success(new BranelinSDKLoginResult(BranelinSDKAccessToken.parse(result.getData())));
                    }else {
                        callback.failure(result.getError());
                    }
                }
            }
        });
    }

    public void loginWithOppoNet(Context context, LoginWithOppoNetRequest request, final BranelinSDKCallback<BranelinSDKLoginResult> callback ){
        boolean isCreateAccount = request == null ? false :request.isCreateAccount();
        // Same flow as loginWithGooglePlayGame; only the command class differs.
        BaseTask.runTask(CmdLoginOppoNet.class, new SingleLoginTypeStartInfo(context, isCreateAccount), new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> result) {
                if (callback != null) {
                    if (result.isSuccess()) {
                        callback.success(new BranelinSDKLoginResult(BranelinSDKAccessToken.parse(result.getData())));
                    }else {
                        callback.failure(result.getError());
                    }
                }
            }
        });
    }


    public void loginWithDevice(Context context, LoginWithDeviceRequest request, final BranelinSDKCallback<BranelinSDKLoginResult> callback ) {
        boolean isCreateAccount = request == null ? false :request.isCreateAccount();
        // Same flow as loginWithGooglePlayGame, run through CmdLoginDevice.
        BaseTask.runTask(CmdLoginDevice.class, new SingleLoginTypeStartInfo(context, isCreateAccount), new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> result) {
                if (callback != null) {
                    if (result.isSuccess()) {
                        callback.success(new BranelinSDKLoginResult(BranelinSDKAccessToken.parse(result.getData())));
                    }else {
                        callback.failure(result.getError());
                    }
                }
            }
        });
    }


    public void linkGooglePlayGame(Context context, final BranelinSDKCallback<LinkResult> callback) {
        // Delegates with a null request.
        this.linkGooglePlayGame(context, null, callback);
    }

    public void linkGooglePlayGame(Context context, LinkRequest request, final BranelinSDKCallback<LinkResult> callback) {
        BaseTask.runTask(CmdLinkGooglePlayGame.class, new BaseTaskStartInfo(context), new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> result) {
                if (callback != null) {
                    if (result.isSuccess()) {
                        // Success carries a fresh LinkResult with nothing taken from the returned
                        // account.
                        callback.success(new LinkResult());
                    }else {
                        callback.failure(result.getError());
                    }
                }
            }
        });
    }


    public void fetchCurrentLinkedAccount(Context context, final BranelinSDKCallback<FetchLinkedAccountResult> callback) {
        this.fetchCurrentLinkedAccount(context,null, callback);
    }

    public void fetchCurrentLinkedAccount(Context context, FetchLinkedAccountRequest request, final BranelinSDKCallback<FetchLinkedAccountResult> callback) {
        // Runs synchronously on the caller's thread: the callback fires before this method
        // returns, and no task is queued.
        CommonAccountManager manager = CommonAccountManager.getInstance(context);
        CommonAccount account = manager.getCurrentAccount();
        if( account != null ){
            BranelinSDKLinkedAccount linkedAccount = new BranelinSDKLinkedAccount();
            // Filled by BranelinTransMaker from the current account rather than from a login
            // result.
            BranelinTransMaker.transform(linkedAccount, account);
            callback.success(new FetchLinkedAccountResult(linkedAccount));
        }else {
            // Reached when CommonAccountManager reports no current account.
            callback.failure(BranelinSDKError.newBuilder(10021).setMessage("notLogin").build());
        }
    }



    public void autoLoginAndLink(Activity activity, final BranelinSDKCallback<BranelinSDKLoginResult> callback){
        // Passes the Unknow type's name to CmdLogin, where the Google-priority variant below
        // passes Google.
        this.autoLoginAndLink(activity, BranelinSDKAccountType.Unknow, callback);
    }

    public void autoLoginAndLinkWithGooglePlayPriority(Activity activity, final BranelinSDKCallback<BranelinSDKLoginResult> callback){
        Log.i("LManager","autoLoginAndLinkWithGooglePlayPriority");
        this.autoLoginAndLink(activity, BranelinSDKAccountType.Google, callback);
    }

    public void autoLoginAndLink(Activity activity, BranelinSDKAccountType specifiedLoginType, final BranelinSDKCallback<BranelinSDKLoginResult> callback){
        // The type enters LoginInfo as its name string, so specifiedLoginType must be non-null.
        BaseTask.runTask(CmdLogin.class, new LoginInfo(activity).setLoginType(specifiedLoginType.getName()), new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> result) {
                // Branches on isError, unlike the login methods above, which branch on isSuccess;
                // a null callback still drops the outcome.
                if (result.isError()) {
                    if (callback != null) {
                        callback.failure(result.getError());
                    }
                } else {
                    if (callback != null) {
                        callback.success(new BranelinSDKLoginResult(BranelinSDKAccessToken.parse(result.getData())));
                    }
                }
            }
        });
    }

    /**
     * Returns null when no last type is recorded or its name is empty; otherwise the name goes
     * through BranelinSDKAccountType.parse.
     */
    public BranelinSDKAccountType lastLoginType(Context context){

        BaseAdditionAccount.AccountType accountType = CommonLoginManager.getInstance().getLastLoginType(context);
        String typeName = accountType == null ? null : accountType.getName();
        BranelinSDKAccountType type = null;
        if (!StringUtils.isEmpty(typeName)) {
            type = BranelinSDKAccountType.parse(typeName);
        }
        return type;
    }
}
