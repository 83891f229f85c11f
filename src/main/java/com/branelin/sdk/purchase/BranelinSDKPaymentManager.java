/*
 * Handles in-app payment for the SDK. It caches the server price catalog, starts a purchase
 * through whichever payment method the user picks, consumes orders, and polls the server for
 * purchased and subscription items. SDKPaymentInit must run first, because it stores the Context
 * and creates the PollHandler that checkLoopStatus and resetLoopIntervalTime post to; the listener
 * setters then start polling once a login exists. Each poll round compares the server lists with
 * keyed caches, reports new unconsumed orders and changed subscriptions to the registered
 * callbacks, and reschedules itself with an interval that grows by 15 s up to 180 s. Channel
 * results such as a successful validation drop that interval back to 1 s so a fresh purchase is
 * picked up quickly.
 */
package com.branelin.sdk.purchase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.base.IPublic;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.CmdConsumePurchased;
import com.branelin.sdk.commond.task.CmdGetPurchasedItems;
import com.branelin.sdk.commond.task.CmdPurchaseGetCatalog;
import com.branelin.sdk.config.SDKConfigManager;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.purchase.ali.AliPayManager;
import com.branelin.sdk.purchase.ali.AliPayResultAdapter;
import com.branelin.sdk.purchase.func.PaymentListManager;
import com.branelin.sdk.purchase.func.BranelinPayInfo;
import com.branelin.sdk.purchase.google.GooglePayManager;
import com.branelin.sdk.purchase.google.GooglePayResultAdapter;
import com.branelin.sdk.purchase.oppo.OppoPayManager;
import com.branelin.sdk.purchase.vivo.VivoPayManager;
import com.branelin.sdk.purchase.vivo.VivoPayResultAdapter;
import com.branelin.sdk.purchase.wechat.WeChatPayManager;
import com.branelin.sdk.purchase.wechat.WeChatPayResultAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import storage.PreferenceHelper;
import util.Logger;
import util.StringUtils;
import util.ThreadUtils;

/**
 * Superera支付管理器
 */
public class BranelinSDKPaymentManager implements IPublic {
    
    /**拉取间隔时间不要小于30s*/
    private static final int INTERVAL = 30 * 1000;
    
    /***轮询间隔时间*/
    private int loopIntervalTime = 1000;
    
    /**
     * Set on every SDKPaymentInit call, including repeated ones, and used for preferences, locale
     * lookup and every channel manager; it stays null until the first init.
     */
    private Context context;
    
    /**
     * Character whose purchases are polled. Either listener setter sets it, login or
     * checkLoopStatus fills it from the current account while it is still empty, and
     * getPurchasedItemsFromServer uses it whenever its caller passes null or an empty ID.
     */
    private String characterID;
    
    /**
     * isClient marks that a listener was registered and lets resetLoopIntervalTime restart
     * polling; hasInit makes init run once; isCheckLoopStatus lets checkLoopStatus act only on its
     * first call; waitingLoop marks that polling must start when login finishes.
     */
    private boolean isClient, hasInit, isCheckLoopStatus, waitingLoop;
    
    /**
     * When false, startPayment fails at once with error 10050, before any login check;
     * enableStartPayment sets it.
     */
    private boolean enable = true;
    
    /**
     * Created in SDKPaymentInit and null before it. Every poll round is a message with what 0
     * posted here, and removeCallbacksAndMessages(null) is how polling is cancelled or restarted.
     */
    private PollHandler looper;
    
    /**
     * Catalog keyed by item ID. It is null until the first successful catalog fetch, which swaps
     * in a whole new map, and startPayment treats null as no item found.
     */
    private Map<String, BranelinSDKPaymentItemDetails> listCachedPaymentItem;
    /**
     * Last consumable purchase list from the server, handed out as-is on cache hits in
     * fetchAllPurchasedItems; null until the first successful fetch, so an early cache hit
     * delivers null.
     */
    private List<BranelinSDKPurchasedItem> listCachedPurchasedItems;
    /**
     * Unconsumed orders keyed by SDK order ID, so an order appears once however often it is
     * fetched. The poller only adds to it, while unconsumedPurchasedItemsFilter and
     * setUnconsumedItemUpdatedListener clear it.
     */
    private Map<String, BranelinSDKPurchasedItem> listCachedUnconsumedPurchasedItems = new HashMap<>();
    /**
     * Last subscription list from the server, handed out as-is on cache hits in
     * fetchAllPurchasedSubscriptionItems.
     */
    private List<BranelinSDKSubscriptionItem> listCachedSubscriptionItems;
    /**
     * Subscriptions keyed by SDK order ID, which the poller compares against to find new or
     * changed subscriptions.
     */
    private Map<String, BranelinSDKSubscriptionItem> listCachedSubscriptionPurchasedItems = new HashMap<>();
    
    /**
     * Receives unconsumed orders from the poller; each setUnconsumedItemUpdatedListener call
     * replaces it rather than adding a second one.
     */
    private BranelinSDKUnconsumedItemUpdatedCallback updatedCallback;
    
    /**
     * Receives new or changed subscriptions from the poller; like the unconsumed callback, only
     * the latest one registered is kept.
     */
    private BranelinSDKSubscriptionItemUpdatedCallback subscriptionItemUpdatedCallback;
    
    /**
     * Each holds the time of the last call to its method, not of the last server fetch. Starting
     * at 0 makes the first call of each go to the server, because now minus 0 is far above
     * INTERVAL.
     */
    private long lastFetchPaymentItemDetailsTime, lastFetchUnconsumedPurchasedItemsTime,
            lastFetchAllPurchasedItemsTime, lastFetchAllSubscriptionItemsTime;
    
    /**
     * Private so that the holder class below supplies the only instance.
     */
    private BranelinSDKPaymentManager() {
    }
    
    /**
     * The JVM initialises this holder lazily on the first getInstance call, and class
     * initialisation runs once under the JVM's lock, so a single instance is created without
     * explicit synchronization.
     */
    private static class InstanceHolder {
        /**
         * The instance keeps the Context passed to SDKPaymentInit for the life of the process,
         * which is what this lint check flags.
         */
        @SuppressLint("StaticFieldLeak")
        static BranelinSDKPaymentManager instance = new BranelinSDKPaymentManager();
    }
    
    public static BranelinSDKPaymentManager getInstance() {
        return InstanceHolder.instance;
    }
    
    /**
     * SDK支付初始化
     *
     * @param context Context
     */
    public void SDKPaymentInit(Context context) {
        // Stored before the hasInit check, so a later call swaps in a new Context but skips the
        // rest of the setup.
        this.context = context;
        if (hasInit) {
            return;
        }
        
        // Set before any setup step, so every later call returns early; destroy does not clear it,
        // so the login listener is never re-registered on this instance.
        hasInit = true;
        
        //初始化Handler
        looper = new PollHandler(this);
        
        //登录后更新一次价格清单
        if (isLoggedIn()) {
            // Goes straight to the server and bypasses fetchPaymentItemDetails' throttle.
            // lastFetchPaymentItemDetailsTime stays at 0, so the next fetchPaymentItemDetails call
            // also goes to the server.
            getPaymentItemFromServer(null, null);
        }
        //监听登录完成
        CommonLoginManager.getInstance().addLoginFinishedListener(loginFinishedListener);
        
        //支付列表初始化
        PaymentListManager.getInstance().initPaymentList(context);
        //功能事件统计
        BranelinSDKEvents.logSDKInfo("SDK_paymentInit", new BranelinSDKModuleInfo(
                "sdk", "purchase"));
    }
    
    /**
     * 登录完成
     */
    private CommonLoginManager.OnLoginFinishedListener loginFinishedListener = new CommonLoginManager
            .OnLoginFinishedListener() {
        // Runs once per registration: its first step unregisters itself, so a later login does not
        // repeat channel init or the catch-up consumption unless the listener is added again.
        @Override
        public void onLoginFinished() {
            CommonLoginManager.getInstance().removeLoginFinishedListener(this);
            // Distributor comes from SDK config, with an empty string as default. An empty or
            // unknown value falls into the default branch, so no channel manager is initialised
            // for it.
            String distributor = SDKConfigManager.getConfigStringOrDefault(
                    SDKConfigManager.ConfigName.KEY_DISTRIBUTOR, context, "");
            Logger.d("SDK login finished" + "---" + "distributor：" + distributor);
            switch (distributor) {
                case "GOOGLE_PLAY":
                    GooglePayManager.getInstance().init(context, new GooglePayResultAdapter() {
                        @Override
                        public void onPaymentResult(int action) {
                            // Only action 105 from this init flow restarts polling; every other
                            // action is ignored here.
                            if (action == 105) {
                                Logger.d("\u8c37\u6b4c\u652f\u4ed8\u6a21\u5757\u521d\u59cb\u5316\uff0cSDK\u6210\u529f\u8c03\u7528\u670d\u52a1\u5668\u9a8c\u8bc1\u7968\u636e\u63a5\u53e3\u540e\u5c06\u91cd\u7f6e\u95f4\u9694\u65f6\u95f4\u4e3a1s\uff0c\u4e14\u91cd\u65b0\u52a0\u957f");
                                resetLoopIntervalTime();
                            }
                        }
                    });
                    break;
                // This distributor prepares two managers: AliPayManager init and resumption of a
                // pending WeChatPayManager payment. Each resets the poll interval to 1 s on
                // success.
                case "CHN_ANDROID":
                    /*渠道初始化*/
                    //支付宝初始化
                    AliPayManager.getInstance().init(context, new AliPayResultAdapter() {
                        @Override
                        public void onPaySuccess() {
                            Logger.d("\u652f\u4ed8\u5b9d\u652f\u4ed8\u6a21\u5757\u521d\u59cb\u5316\uff0cSDK\u6210\u529f\u8c03\u7528\u670d\u52a1\u5668\u9a8c\u8bc1\u7968\u636e\u63a5\u53e3\u540e\u5c06\u91cd\u7f6e\u95f4\u9694\u65f6\u95f4\u4e3a1s\uff0c\u4e14\u91cd\u65b0\u52a0\u957f");
                            resetLoopIntervalTime();
                        }
                    });
                    //微信支付初始化
                    WeChatPayManager.getInstance().resumePendingPayment(context, new WeChatPayResultAdapter() {
                        @Override
                        public void onValidateSuccess() {
                            Logger.d("\u5fae\u4fe1\u652f\u4ed8\u6a21\u5757\u521d\u59cb\u5316\uff0cSDK\u6210\u529f\u8c03\u7528\u670d\u52a1\u5668\u9a8c\u8bc1\u7968\u636e\u63a5\u53e3\u540e\u5c06\u91cd\u7f6e\u95f4\u9694\u65f6\u95f4\u4e3a1s\uff0c\u4e14\u91cd\u65b0\u52a0\u957f");
                            resetLoopIntervalTime();
                        }
                    });
                    break;
                // VivoPayManager gets the same treatment through payFromInit: a successful
                // validation restarts polling at 1 s.
                case "VIVO":
                    //VIVO初始化支付
                    VivoPayManager.getInstance().payFromInit(context, new VivoPayResultAdapter() {
                        @Override
                        public void onValidateSuccess() {
                            Logger.d("VIVO\u652f\u4ed8\u6a21\u5757\u521d\u59cb\u5316\uff0cSDK\u6210\u529f\u8c03\u7528\u670d\u52a1\u5668\u9a8c\u8bc1\u7968\u636e\u63a5\u53e3\u540e\u5c06\u91cd\u7f6e\u95f4\u9694\u65f6\u95f4\u4e3a1s\uff0c\u4e14\u91cd\u65b0\u52a0\u957f");
                            resetLoopIntervalTime();
                        }
                    });
                    break;
                default:
                    break;
            }
            //价格清单缓存为空时拉取一次
            if (listCachedPaymentItem == null || listCachedPaymentItem.size() == 0) {
                // Goes through fetchPaymentItemDetails with no callback, so the only effects are a
                // throttled catalog refresh and the logged events.
                fetchPaymentItemDetails(null, null);
            }
            //登录后补发一次货
            fetchUnconsumedPurchasedItems(characterID, new BranelinSDKCallback<List<BranelinSDKPurchasedItem>>() {
                // Every unconsumed order found at login is consumed right away, and an empty list
                // consumes nothing. consumePurchase writes a local record first, which keeps the
                // poller from reporting these orders to the game while the consume is pending.
                @Override
                public void success(List<BranelinSDKPurchasedItem> paymentUnconsumedItems) {
                    //补发货
                    for (BranelinSDKPurchasedItem item : paymentUnconsumedItems) {
                        consumePurchase(item.getSdkOrderID());
                    }
                }
                
                // Failures are dropped; nothing here retries the catch-up.
                @Override
                public void failure(BranelinSDKError error) {
                
                }
            });
            //设置监听时尚未登录，登录完成后开启轮询
            if (waitingLoop) {
                //未在listen中设置characterID，这里重新获取一次
                if (StringUtils.isEmpty(characterID)) {
                    // The listener setter may have stored a null or empty ID before login, so the
                    // now-logged-in account supplies it.
                    CommonAccount account = CommonLoginManager.getInstance().getCurrentAccount();
                    characterID = account.getCharacterID();
                }
                // Cleared before posting, so this login starts the queued polling only once.
                waitingLoop = false;
                // The first poll waits one interval, which checkLoopStatus set to 1000 ms unless
                // resetLoopIntervalTime or a poll changed it since.
                looper.sendEmptyMessageDelayed(0, loopIntervalTime);
            }
        }
    };
    
    /**
     * 检查characterID一致性
     */
    private void checkCharacterID(String characterID) {
        // Only logs on a mismatch, and the caller overwrites the stored ID anyway, so the later of
        // the two listener calls decides which character is polled. A null stored ID skips the
        // check.
        if (this.characterID != null && !this.characterID.equals(characterID)) {
            Logger.e("characterID in SubscriptionItemUpdatedListener and UnconsumedItemUpdatedListener are not the same");
        }
    }
    
    /**
     * 设置重新拉取未消耗型支付列表，并且连续监听直至删除
     *
     * @param characterID 角色ID
     * @param callback    含{@link BranelinSDKUnconsumedItemUpdatedCallback#unconsumedItemUpdated} 回调函数
     */
    public void setUnconsumedItemUpdatedListener(final String characterID,
                                                 BranelinSDKUnconsumedItemUpdatedCallback callback) {
        // Compares with whatever ID is stored, whether it came from this setter, the subscription
        // setter or a fill-in from the logged-in account.
        checkCharacterID(characterID);
        
        this.characterID = characterID;
        // Marks that polling is wanted, which lets resetLoopIntervalTime restart the handler after
        // a channel validates a purchase.
        isClient = true;
        
        // Clearing the unconsumed map before polling starts makes the next poll treat every
        // unconsumed order as new, so the new callback receives them all.
        updatedCallback = callback;
        
        //清空已拉取到的未消耗商品缓存
        listCachedUnconsumedPurchasedItems.clear();
        
        //检查登录状态并开启轮询
        checkLoopStatus();
        //功能事件统计
        BranelinSDKEvents.logSDKInfo("SDK_setUnconsumedItemUpdatedListener", new HashMap<String, Object>() {{
            // The double-brace map is an anonymous HashMap subclass; it records the character ID
            // as passed in, possibly null.
            put("characterID", characterID);
        }}, new BranelinSDKModuleInfo("sdk", "purchase"));
    }
    
    /**
     * 设置重新拉取已订阅商品列表，并且连续监听直至删除
     *
     * @param characterID                    角色ID
     * @param subscriptionItemUpdatedCallback 含 {@link BranelinSDKSubscriptionItemUpdatedCallback#subscriptionItemUpdated}  回调函数
     */
    public void setSubscriptionItemUpdatedListener(final String characterID,
                                                   BranelinSDKSubscriptionItemUpdatedCallback subscriptionItemUpdatedCallback) {
        // Shares characterID with the unconsumed listener, so both pollers always query one
        // character.
        checkCharacterID(characterID);
        
        this.characterID = characterID;
        isClient = true;
        
        this.subscriptionItemUpdatedCallback = subscriptionItemUpdatedCallback;
        
        // Clearing means the next poll sees every subscription as new and passes all of them to
        // this callback.
        listCachedSubscriptionPurchasedItems.clear();
        
        // checkLoopStatus returns immediately after its first call, so the second kind of listener
        // reuses the polling already running or waiting for login.
        checkLoopStatus();
        //功能事件统计
        BranelinSDKEvents.logSDKInfo("SDK_setSubscriptionItemUpdatedListener", new HashMap<String, Object>() {{
            put("characterID", characterID);
        }}, new BranelinSDKModuleInfo("sdk", "purchase"));
    }
    
    /**
     * 恢复订阅
     *
     * @see GooglePayManager#restoreSubscriptions(Context, GooglePayManager.OnRestoreSubsResultListener)
     */
    public void restoreSubscription(final RestoreSubscriptionListener listener) {
        // The not-logged-in error 10049 is delivered only when a listener exists.
        if (!isLoggedIn() && listener != null) {
            listener.restoreFailed(BranelinSDKError.newBuilder(10049)
                    .setErrorType("SDKIsNotLoggedIn")
                    .setDomain("SDKErrorDomainSDKClient")
                    .build());
            return;
        }
        
        // Restoration always goes through GooglePayManager, whatever distributor is configured.
        GooglePayManager.getInstance().restoreSubscriptions(context, new GooglePayManager.OnRestoreSubsResultListener() {
            @Override
            public void onRestoreSuccess() {
                // After a restore, polling restarts at 1 s when a listener is registered, and
                // restored subscriptions then reach the subscription callback through a poll.
                if (listener != null) {
                    listener.restoreSuccess();
                }
                Logger.d("\u8ba2\u9605\u6062\u590d\u6210\u529f---\u91cd\u7f6e\u8f6e\u8be2\u65f6\u95f4");
                resetLoopIntervalTime();
            }
            
            @Override
            public void onRestoreError(BranelinSDKError err) {
                if (listener != null) {
                    listener.restoreFailed(err);
                }
            }
        });
    }
    
    /**
     * 获取价格清单，如果已经拉取过则从缓存取
     */
    public void fetchPaymentItemDetails(final String[] itemIDs, final BranelinSDKCallback<List<BranelinSDKPaymentItemDetails>> callback) {
        final long nowTime = System.currentTimeMillis();
        // Example: a first call at t=100000 sees 100000 and goes to the server; a call at t=120000
        // sees 20000 and uses the cache if it is filled; a call at t=145000 sees 25000, still a
        // cache hit, because every call moves the timestamp.
        long intervalTime = nowTime - lastFetchPaymentItemDetailsTime;
        //每次都要更新一次上次时间
        lastFetchPaymentItemDetailsTime = nowTime;
        
        // Both conditions must hold. Inside the window with no catalog yet, for example while the
        // first reply is still pending or after it failed, the call goes to the server again.
        if (intervalTime < INTERVAL && listCachedPaymentItem != null) {
            if (callback != null) {
                // Cache hits are delivered through ThreadUtils.runOnMainThread, the same route the
                // server branch uses; paymentItemFilter runs inside the runnable and reads the
                // catalog at delivery time.
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.success(paymentItemFilter(itemIDs));
                    }
                });
            }
            //功能事件：拉取频繁
            BranelinSDKEvents.logSDKInfo("SDK_paymentItemDetailsFetchFrequently",
                    new BranelinSDKModuleInfo("sdk", "purchase"));
        } else {
            //从服务器拉取
            getPaymentItemFromServer(itemIDs, callback);
        }
        //功能事件：调用拉取支付列表接口
        BranelinSDKEvents.logSDKInfo("SDK_fetchPaymentItemDetailsCalled",
                new BranelinSDKModuleInfo("sdk", "purchase"));
    }
    
    /**
     * 获取未消耗购买商品,拉取间隔内取缓存，否则从服务器拉取，拉取后更新缓存数据
     *
     * @param characterID 角色ID
     * @param listener    含 {@link BranelinSDKCallback#success} 成功回调与 {@link BranelinSDKCallback#failure} 失败回调
     */
    public void fetchUnconsumedPurchasedItems(final String characterID,
                                              final BranelinSDKCallback<List<BranelinSDKPurchasedItem>> listener) {
        //未登录则直接返回
        if (!isLoggedIn()) return;
        // When logged out the method returns without calling the listener, so a caller gets
        // neither success nor failure.
        final long nowTime = System.currentTimeMillis();
        // The test is strictly greater than INTERVAL, so a call exactly 30000 ms after the last
        // one uses the cache, whereas fetchPaymentItemDetails goes to the server at that gap.
        long intervalTime = nowTime - lastFetchUnconsumedPurchasedItemsTime;
        //每次都要更新一次上次时间
        lastFetchUnconsumedPurchasedItemsTime = nowTime;
        //超过拉取间隔则从服务器拉取，否则从缓存内取未消耗购买数据
        if (intervalTime > INTERVAL) {
            // The server branch goes through fetchAllPurchasedItems, which has its own timestamp;
            // if that method ran within 30 s, this receives its cached consumable list instead of
            // a server reply.
            fetchAllPurchasedItems(characterID, new BranelinSDKCallback<List<BranelinSDKPurchasedItem>>() {
                @Override
                public void success(List<BranelinSDKPurchasedItem> paymentAllPurchasedItems) {
                    if (listener != null) {
                        unconsumedPurchasedItemsFilter(paymentAllPurchasedItems);
                        // Hands back a new list built from the map's values, so the caller does
                        // not hold the live cache; the order follows HashMap iteration, not server
                        // order.
                        listener.success(new ArrayList<>(listCachedUnconsumedPurchasedItems.values()));
                    }
                }
                
                @Override
                public void failure(BranelinSDKError error) {
                    if (listener != null) {
                        listener.failure(error);
                    }
                }
            });
        } else {
            // The cache branch returns whatever the unconsumed map holds now, which is empty if no
            // filter or poll has filled it.
            if (listener != null) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.success(new ArrayList<>(listCachedUnconsumedPurchasedItems.values()));
                    }
                });
            }
            //功能事件：未消耗商品返回从缓存
            BranelinSDKEvents.logSDKInfo("SDK_unconsumedItemsReturnCache", new HashMap<String, Object>() {{
                put("characterID", characterID);
            }}, new BranelinSDKModuleInfo("sdk", "purchase"));
        }
    }
    
    /**
     * 获取所有购买商品（消耗型）,传入null表示获取当前登录用户角色下的商品
     *
     * @param characterID 角色ID
     * @param callback    含 {@link BranelinSDKCallback#success} 成功回调与 {@link BranelinSDKCallback#failure} 失败回调
     */
    public void fetchAllPurchasedItems(String characterID, BranelinSDKCallback<List<BranelinSDKPurchasedItem>> callback) {
        // When logged out it returns silently. Otherwise account is non-null, which the fallback
        // to the account's character ID below depends on.
        if (!isLoggedIn()) return;
        CommonAccount account = CommonLoginManager.getInstance().getCurrentAccount();
        
        long nowTime = System.currentTimeMillis();
        // Same strictly-greater test as fetchUnconsumedPurchasedItems. Example: calls at t=40000
        // and t=55000 give a gap of 15000, so the second is served from listCachedPurchasedItems.
        long intervalTime = nowTime - lastFetchAllPurchasedItemsTime;
        //每次都要更新一次上次时间
        lastFetchAllPurchasedItemsTime = nowTime;
        
        //超过拉取间隔则从服务器拉取
        if (intervalTime > INTERVAL) {
            //从服务器拉取
            getPurchasedItemsFromServer(StringUtils.isEmpty(characterID) ? account.getCharacterID() : characterID,
                    callback, null);
        } else {
            Logger.d("Pull purchased items from the cache");
            if (callback != null) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Delivers the stored list object itself, not a copy.
                        callback.success(listCachedPurchasedItems);
                    }
                });
            }
            //功能事件：已购商品返回从缓存
            BranelinSDKEvents.logSDKInfo("SDK_purchasedItemsReturnCache", new HashMap<String, Object>() {{
                put("characterID", characterID);
            }}, new BranelinSDKModuleInfo("sdk", "purchase"));
        }
    }
    
    /**
     * 获取当前登录用户的所有购买订阅商品,传入null表示获取当前登录用户角色下的商品
     *
     * @param characterID 角色的唯一ID
     * @param callback    含 {@link BranelinSDKCallback#success} 成功回调与 {@link BranelinSDKCallback#failure} 失败回调
     */
    public void fetchAllPurchasedSubscriptionItems(String characterID, BranelinSDKCallback<List<BranelinSDKSubscriptionItem>> callback) {
        // Same login precondition and account fallback as fetchAllPurchasedItems, with a separate
        // timestamp, so the two throttles do not affect each other.
        if (!isLoggedIn()) return;
        CommonAccount account = CommonLoginManager.getInstance().getCurrentAccount();
        
        long nowTime = System.currentTimeMillis();
        long intervalTime = nowTime - lastFetchAllSubscriptionItemsTime;
        //每次都要更新一次上次时间
        lastFetchAllSubscriptionItemsTime = nowTime;
        
        // The server branch passes null as the consumable callback, so only onSubscriptionSuccess
        // reaches this caller; the consumable cache is still refreshed by the same request.
        if (intervalTime > INTERVAL) {
            //走拉取
            getPurchasedItemsFromServer(StringUtils.isEmpty(characterID) ? account.getCharacterID() :
                            characterID,
                    null, callback);
        } else {
            Logger.d("Pull subscription items from the cache");
            if (callback != null) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.success(listCachedSubscriptionItems);
                    }
                });
            }
            //功能事件：已订阅商品返回从缓存
            BranelinSDKEvents.logSDKInfo("SDK_subscriptionItemsReturnCache", new HashMap<String, Object>() {{
                put("characterID", characterID);
            }}, new BranelinSDKModuleInfo("sdk", "purchase"));
        }
    }
    
    /**
     * 商品消耗
     *
     * @param sdkOrderID SDK订单ID
     */
    public void consumePurchase(String sdkOrderID) {
        // Logged-out calls are ignored: no record is written and no event is logged.
        if (!isLoggedIn()) {
            return;
        }
        //保存消耗记录
        PreferenceHelper.putString(context, sdkOrderID, sdkOrderID);
        // The preference entry, keyed and valued by the order ID, is written before the server
        // call so the poller leaves this order out of its reports while the consume is pending. It
        // is removed only on success, so after a failure the poller keeps leaving the order out.
        new CmdConsumePurchased().execute(sdkOrderID, new CmdConsumePurchased.CmdConsumePurchasedListener() {
            @Override
            public void onSuccess() {
                //功能事件：消耗商品Succeeded
                BranelinSDKEvents.logSDKInfo("SDK_consumePurchasedSuc", new HashMap<String, Object>() {{
                    put("sdkOrderId", sdkOrderID);
                }}, new BranelinSDKModuleInfo("sdk", "purchase"));
                // After success, purchases are pulled again with a null character ID, which falls
                // back to the stored characterID. The pull bypasses fetchAllPurchasedItems'
                // throttle, and the filter then rebuilds the whole unconsumed map from the fresh
                // list.
                Logger.d("SDK consumed success");
                //清除消耗记录
                PreferenceHelper.remove(context, sdkOrderID);
                //从服务器拉取已购，重新筛选未消耗购买商品
                getPurchasedItemsFromServer(null, new BranelinSDKCallback<List<BranelinSDKPurchasedItem>>() {
                    @Override
                    public void success(List<BranelinSDKPurchasedItem> paymentAllPurchasedItems) {
                        Logger.d("Update unconsumed item cache success");
                        unconsumedPurchasedItemsFilter(paymentAllPurchasedItems);
                    }
                    
                    @Override
                    public void failure(BranelinSDKError error) {
                    }
                }, null);
            }
            
            @Override
            public void onFailure(BranelinSDKError error) {
                //功能事件：消耗商品Failed
                BranelinSDKEvents.logSDKError("SDK_consumePurchasedFail", new HashMap<String, Object>() {{
                    put("sdkOrderId", sdkOrderID);
                }}, error, new BranelinSDKModuleInfo("sdk", "purchase"));
                // Failure only logs; the order stays unconsumed on the server and its local record
                // stays in place.
                Logger.e("SDK consumed fail：" + error.toString());
            }
        });
        
        //功能事件：即将消耗已拉取到的商品
        BranelinSDKEvents.logSDKInfo("SDK_willConsumePurchasedItem", new HashMap<String, Object>() {{
            put("sdkOrderId", sdkOrderID);
        }}, new BranelinSDKModuleInfo("sdk", "purchase"));
    }
    
    /**
     * 是否允许发起支付请求
     *
     * @param isEnableStartPayment 是否允许发起支付请求
     */
    public void enableStartPayment(boolean isEnableStartPayment) {
        // Only affects startPayment calls made later; callbacks of payments already started still
        // run.
        this.enable = isEnableStartPayment;
    }
    
    /**
     * 发起支付请求
     *
     * @param paymentInfo 支付信息体  {@link BranelinSDKPaymentInfo}
     * @param callback    含 {@link BranelinSDKPaymentCallback#paymentProcessing} 处理状态回调
     *                    与 {@link BranelinSDKPaymentCallback#paymentFailed} 错误回调
     */
    public void startPayment(final BranelinSDKPaymentInfo paymentInfo,
                             final BranelinSDKPaymentCallback callback) {
        // The enable check runs first and is the only early exit that reports to the callback; a
        // logged-out call returns without any callback.
        if (!enable) {
            if (callback != null) {
                callback.paymentFailed(paymentInfo, BranelinSDKError.newBuilder(10050)
                        .setErrorType("SDKNotAllowedPayment")
                        .setDomain("SDKErrorDomainSDKClient")
                        .build());
            }
            return;
        }
        if (!isLoggedIn()) {
            return;
        }
        // A missing item ID throws rather than calling paymentFailed, and only after the enable
        // and login checks have passed.
        if (StringUtils.isEmpty(paymentInfo.getItemID())) {
            throw new IllegalArgumentException("BranelinSDKPaymentInfo.itemID must be set");
        }
        
        // Fills in the caller's own paymentInfo object; getCurrentAccount is non-null here because
        // isLoggedIn just passed.
        if (StringUtils.isEmpty(paymentInfo.getCharacterID())) {
            paymentInfo.setCharacterID(CommonLoginManager.getInstance().getCurrentAccount().getCharacterID());
        }
        
        // Region defaults to the country of the app's first configured locale: getLocales() exists
        // from API 24 (N), and older versions use the single locale field. A zh_CN locale gives
        // "CN", while a language-only locale such as "en" gives an empty string, which is stored
        // as is.
        if (StringUtils.isEmpty(paymentInfo.getRegion())) {
            Locale defaultLocale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                defaultLocale = context.getResources().getConfiguration().getLocales().get(0);
            } else {
                defaultLocale = context.getResources().getConfiguration().locale;
            }
            paymentInfo.setRegion(defaultLocale.getCountry());
        }
        
        //价格清单尚未拉取时按商品不存在处理
        final BranelinSDKPaymentItemDetails details = listCachedPaymentItem != null
                ? listCachedPaymentItem.get(paymentInfo.getItemID()) : null;
        // An item missing from the catalog, or a catalog not fetched yet, only logs an error, and
        // the callback receives neither failure nor processing.
        if (details != null) {
            //弹出支付列表界面
            PaymentListManager.getInstance().showPaymentListUI(context, details,
                    paymentInfo, new PaymentListManager.PaymentListAction() {
                        @Override
                        public void onInitResult(boolean initSucceed, BranelinSDKError error) {
                            // If the payment list fails to initialise, its own error goes to
                            // paymentFailed; on success it only logs and waits for a method to be
                            // picked.
                            if (initSucceed) {
                                Logger.d("Get payment list success");
                            } else if (callback != null) {
                                callback.paymentFailed(paymentInfo, error);
                            }
                        }
                        
                        // Called with the server order ID once a method is picked. It builds a
                        // BranelinPayInfo that does not depend on the channel, from the method's
                        // store item ID, payload, price and currency plus the request's region,
                        // and hands it to the matching launcher.
                        @Override
                        public void onPaymentMethodSelected(String sdkOrderID, BranelinSDKPaymentMethods paymentMethods) {
                            Logger.d("Payment types：" + paymentMethods.getType());
                            //如果传入的是null或空字符串，使用原item id
                            String storeItemId = paymentMethods.getStoreItemId();
                            BranelinPayInfo payInfo = new BranelinPayInfo(
                                    StringUtils.isEmpty(storeItemId) ? paymentInfo.getItemID()
                                            : storeItemId,
                                    sdkOrderID,
                                    paymentMethods.getPayload(),
                                    String.valueOf(paymentMethods.getPrice()),
                                    paymentMethods.getCurrency(),
                                    paymentInfo.getRegion());
                            // Method types not listed fall into the default branch, where nothing
                            // runs and neither callback is invoked.
                            switch (paymentMethods.getType()) {
                                //google支付方式
                                case "GOOGLE_PLAY_STORE":
                                    Logger.d("Check google pay");
                                    // A catalog type of "1" marks a subscription, and
                                    // GooglePayManager receives the negation, so it gets true for
                                    // a one-time item and false for a subscription.
                                    launchGooglePay(payInfo, details.getType().equals("1"),
                                            paymentInfo, callback, sdkOrderID);
                                    break;
                                //国内支付宝
                                case "ALI_PAY":
                                    Logger.d("Check ali pay");
                                    launchAliPay(payInfo, paymentInfo, callback, sdkOrderID);
                                    break;
                                //国内微信支付
                                case "WECHAT_PAY":
                                    Logger.d("Check wechat pay");
                                    launchWeChatPay(payInfo, paymentInfo, callback, sdkOrderID);
                                    break;
                                case "OPPO_PAY":
                                    Logger.d("Check oppo pay");
                                    launchOppoPay(payInfo, paymentInfo, callback, sdkOrderID);
                                    break;
                                case "VIVO_PAY":
                                    Logger.d("Check vivo pay");
                                    launchVivoPay(payInfo, paymentInfo, callback, sdkOrderID);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
        } else {
            Logger.e("itemId is not exist");
        }
        
        //功能事件：发起支付请求
        BranelinSDKEvents.logSDKInfo("SDK_startPaymentCalled", new HashMap<String, Object>() {{
            // This event is logged for every call that passes the early checks, whether or not the
            // item was found in the catalog.
            put("itemID", paymentInfo.getItemID());
            put("cpOrderId", paymentInfo.getCpOrderID());
            put("price", paymentInfo.getPrice());
            put("currency", paymentInfo.getCurrency());
            put("characterName", paymentInfo.getCharacterName());
            put("characterID", paymentInfo.getCharacterID());
            put("serverName", paymentInfo.getServerName());
            put("serverID", paymentInfo.getServerID());
        }}, new BranelinSDKModuleInfo("sdk", "purchase"));
    }
    
    /**Supereraitem展示名字
     * @return 商品的展示名字
     */
    public String getItemDisplayName(String itemID) {
        // Reads the cached catalog directly without fetching, so the catalog must already be
        // loaded and contain itemID.
        return listCachedPaymentItem.get(itemID).getDisplayName();
    }

    /**
     * Stops polling and removes the login listener, but leaves caches, callbacks and the init flag
     * as they are.
     */
    public void destroy() {
        CommonLoginManager.getInstance().removeLoginFinishedListener(loginFinishedListener);
        // looper is null when init never ran, which this check allows for.
        if (looper != null) looper.removeCallbacksAndMessages(null);
    }
    
    /**
     * 从服务器拉取商品列表
     */
    private void getPaymentItemFromServer(final String[] itemIDs, final BranelinSDKCallback<List<BranelinSDKPaymentItemDetails>> callback) {
        // Always contacts the server; only fetchPaymentItemDetails applies the 30 s throttle, and
        // this method does not touch its timestamp.
        Logger.d("Pull the price list from the server");
        new CmdPurchaseGetCatalog().execute(new CmdPurchaseGetCatalog.CmdGetCatalogListener() {
            @Override
            public void onSuccess(List<BranelinSDKPaymentItemDetails> paymentItemDetails) {
                Logger.d("Get the price list success：" + paymentItemDetails);
                BranelinSDKEvents.logSDKInfo("SDK_getCatalogSuc", new BranelinSDKModuleInfo(
                        "sdk", "purchase"));
                
                // The map is rebuilt and swapped in under the class lock. The callback's filter
                // runs later, at delivery, and reads whichever map is current then; items that
                // share an ID keep the last one in the list.
                synchronized (BranelinSDKPaymentManager.class) {
                    listCachedPaymentItem = new HashMap<>();
                    for (BranelinSDKPaymentItemDetails details : paymentItemDetails) {
                        listCachedPaymentItem.put(details.getItemID(), details);
                    }
                    if (callback != null) {
                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.success(paymentItemFilter(itemIDs));
                            }
                        });
                    }
                }
            }
            
            @Override
            public void onFailure(final BranelinSDKError error) {
                // The ID array is logged as given, possibly null; on failure the previous catalog
                // stays in place.
                BranelinSDKEvents.logSDKError("SDK_getCatalogFail", new HashMap<String, Object>() {{
                    put("itemIDs", itemIDs);
                }}, error, new BranelinSDKModuleInfo("sdk", "purchase"));
                if (callback != null) {
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.failure(error);
                        }
                    });
                }
            }
        });
    }
    
    /**
     * 根据itemIds从缓存中过滤列表
     *
     * @param itemIDs 商品Item ID
     */
    private List<BranelinSDKPaymentItemDetails> paymentItemFilter(String[] itemIDs) {
        // Null itemIDs returns the whole catalog, unknown IDs are skipped, and an empty array
        // gives an empty list. Example: with catalog {A, B}, the request [B, X] gives [B] and [A,
        // A] gives [A, A]. Both callers reach this only once a catalog exists.
        List<BranelinSDKPaymentItemDetails> filteredResult = new ArrayList<>();
        if (itemIDs != null) {
            for (String itemID : itemIDs) {
                BranelinSDKPaymentItemDetails details = listCachedPaymentItem.get(itemID);
                if (details != null) {
                    filteredResult.add(details);
                }
            }
        } else {
            filteredResult.addAll(listCachedPaymentItem.values());
        }
        return filteredResult;
    }
    
    /**
     * 从服务器拉取已购商品数据
     */
    private void getPurchasedItemsFromServer(final String characterID,
                                             final BranelinSDKCallback<List<BranelinSDKPurchasedItem>> callback,
                                             final BranelinSDKCallback<List<BranelinSDKSubscriptionItem>> subscriptionCallback) {
        // One CmdGetPurchasedItems request reports consumables and subscriptions through separate
        // listener methods. Each success replaces its cache list before the matching callback is
        // posted, and either callback may be null.
        Logger.d("Pull purchased items from the server");
        //防止传入为null或空字符
        new CmdGetPurchasedItems().execute(StringUtils.isEmpty(characterID) ? this.characterID : characterID,
                new CmdGetPurchasedItems.CmdGetPurchasedItemsListener() {
            @Override
            public void onConsumableSuccess(final List<BranelinSDKPurchasedItem> paymentAllPurchasedItems) {
                BranelinSDKEvents.logSDKInfo("SDK_getPurchasedItems_onConsumableSuc",
                        new BranelinSDKModuleInfo("sdk", "purchase"));
                
                // Stored before delivery, so a fetchAllPurchasedItems cache hit right afterwards
                // sees this list.
                listCachedPurchasedItems = paymentAllPurchasedItems;
                if (callback != null) {
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.success(paymentAllPurchasedItems);
                        }
                    });
                }
            }
            
            @Override
            public void onSubscriptionSuccess(final List<BranelinSDKSubscriptionItem> paymentAllPurchasedItems) {
                BranelinSDKEvents.logSDKInfo("SDK_getPurchasedItems_onSubscriptionSuc",
                        new BranelinSDKModuleInfo("sdk", "purchase"));
                
                // Stored before delivery, so a fetchAllPurchasedSubscriptionItems cache hit right
                // afterwards sees this list.
                listCachedSubscriptionItems = paymentAllPurchasedItems;
                if (subscriptionCallback != null) {
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            subscriptionCallback.success(paymentAllPurchasedItems);
                        }
                    });
                }
            }
            
            @Override
            public void onFailure(final BranelinSDKError error) {
                // Logged with the same character fallback the request used. Only the consumable
                // callback is told, and the poller relies on that single failure call to schedule
                // its next round.
                BranelinSDKEvents.logSDKError("SDK_getPurchasedItemsFail", new HashMap<String, Object>() {{
                    put("characterID", StringUtils.isEmpty(characterID) ? BranelinSDKPaymentManager.this.characterID : characterID);
                }}, error, new BranelinSDKModuleInfo("sdk", "purchase"));
                if (callback != null) {
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.failure(error);
                        }
                    });
                }
            }
        });
    }
    
    /**
     * 筛选未消耗的商品
     *
     * @param paymentUnconsumedItems 从服务器获取的已购商品列表
     */
    private void unconsumedPurchasedItemsFilter(List<BranelinSDKPurchasedItem> paymentUnconsumedItems) {
        // A null list leaves the cache untouched. Any other list, even an empty one, clears it
        // first, so the map holds exactly the consume-state-0 entries of the latest list. Example:
        // [A state 0, B state 1, C state 0] leaves {A, C}.
        if (paymentUnconsumedItems == null) return;
        //清除缓存
        listCachedUnconsumedPurchasedItems.clear();
        for (BranelinSDKPurchasedItem item : paymentUnconsumedItems) {
            if (item.getConsumeState() == 0) {
                listCachedUnconsumedPurchasedItems.put(item.getSdkOrderID(), item);
            }
        }
    }
    
    /**
     * 检测登录状态
     */
    private void checkLoopStatus() {
        // Acts only on its first call: the flag is set at the end and never cleared, so later
        // listener calls neither restart nor reschedule polling.
        if (isCheckLoopStatus) return;
        if (looper != null) {
            // Cancels any pending poll before restarting at 1000 ms.
            looper.removeCallbacksAndMessages(null);
        }
        loopIntervalTime = 1000;
        if (isLoggedIn()) {
            Logger.d("The SDK is logged in, query polling is turned on, and it is queried immediately.");
            //未设置characterID时取当前登录账号的
            if (StringUtils.isEmpty(characterID)) {
                characterID = CommonLoginManager.getInstance().getCurrentAccount().getCharacterID();
            }
            // Polls immediately rather than after one interval. This branch needs SDKPaymentInit
            // to have run, since looper is created there.
            looper.sendEmptyMessage(0);
        } else {
            // While logged out, waitingLoop leaves the start of polling to the login listener.
            Logger.d("The SDK is not logged in, waiting for login to open query polling");
            //标记为正在排队登陆，登陆完成后，将开启轮训
            waitingLoop = true;
        }
        // Set in both branches, so a call made while logged out also counts as the one handled
        // call.
        isCheckLoopStatus = true;
    }
    
    /**
     * @see PollHandler#scheduleIntervalUpdate()
     */
    private void updateLoopIntervalTime() {
        // Adds 15 s each time a poll round succeeds, up to 180 s: 1000, 16000, 31000, and so on to
        // 166000; the twelfth step would give 181000 and is capped to 180000.
        loopIntervalTime += 15 * 1000;
        if (loopIntervalTime > 180 * 1000) {
            loopIntervalTime = 180 * 1000;
        }
    }
    
    /**
     * 重置轮询间隔为1s，已设置监听时重新开始轮询
     */
    public void resetLoopIntervalTime() {
        // Resets to 1000 ms. Polling restarts only once a listener setter has run; otherwise only
        // the stored value changes. Calling it before SDKPaymentInit is not possible with a
        // listener set, because looper would not exist yet.
        loopIntervalTime = 1000;
        if (isClient) {
            // Removing first leaves a single pending poll, which fires after 1 s.
            looper.removeCallbacksAndMessages(null);
            looper.sendEmptyMessageDelayed(0, loopIntervalTime);
        }
    }
    
    /**
     * 用户是否已登录
     */
    private boolean isLoggedIn() {
        // A current account is what counts as logged in. Consume, payment and purchase fetches
        // check this first; the catalog fetch does not.
        return CommonLoginManager.getInstance().getCurrentAccount() != null;
    }
    
    /**
     * 谷歌支付
     */
    private void launchGooglePay(final BranelinPayInfo payInfo, boolean isSub, final BranelinSDKPaymentInfo paymentInfo,
                                 final BranelinSDKPaymentCallback callback, final String sdkOrderId) {
        // Passes !isSub, so a one-time item gets true. Action 105 restarts polling and 106 reports
        // processing. In the error path, 100, 101, 102 and 107 report failure, while 103 and 104
        // report processing.
        GooglePayManager.getInstance().startPurchase(context, payInfo, !isSub,
                new GooglePayManager.OnGooglePayResultListener() {
                    
                    @Override
                    public void onPaymentResult(int action) {
                        switch (action) {
                            //validate
                            case 105:
                                Logger.d("CP\u8c03\u7528\u652f\u4ed8\u63a5\u53e3\uff0c\u5e76\u4e14SDK\u6210\u529f\u8c03\u7528\u670d\u52a1\u5668\u9a8c\u8bc1\u7968\u636e\u63a5\u53e3\u540e\u5c06\u91cd\u7f6e\u95f4\u9694\u65f6\u95f4\u4e3a1s\uff0c\u4e14\u91cd\u65b0\u52a0\u957f");
                                // Nothing here reports success to the caller; the purchase reaches
                                // the game when a poll finds it and passes it to the unconsumed or
                                // subscription callback.
                                resetLoopIntervalTime();
                                break;
                            case 106:
                                if (callback != null) {
                                    ThreadUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.paymentProcessing(paymentInfo);
                                        }
                                    });
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    
                    @Override
                    public void onPaymentError(int action, final BranelinSDKError error) {
                        switch (action) {
                            //init
                            case 100:
                                if (callback != null) {
                                    ThreadUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.paymentFailed(paymentInfo, error);
                                        }
                                    });
                                }
                                //功能事件：init Error
                                BranelinSDKEvents.logSDKError("GooglePayApiInitFail",
                                        new HashMap<String, Object>() {{
                                            put("sdkOrderID", sdkOrderId);
                                        }}, error, new BranelinSDKModuleInfo("sdk", "purchase"));
                                break;
                            case 101:
                                if (callback != null) {
                                    ThreadUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.paymentFailed(paymentInfo, error);
                                        }
                                    });
                                }
                                break;
                            //query sku
                            case 102:
                                if (callback != null) {
                                    ThreadUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.paymentFailed(paymentInfo, error);
                                        }
                                    });
                                }
                                //功能事件：query sku Error
                                BranelinSDKEvents.logSDKError("GoogleQueryProductFail",
                                        new HashMap<String, Object>() {{
                                            put("sdkOrderID", sdkOrderId);
                                        }}, error, new BranelinSDKModuleInfo("sdk", "purchase"));
                                break;
                            //launch
                            case 103:
                                // Action 103 reports processing rather than failure and logs an
                                // info event, not an error, so the caller keeps waiting and any
                                // result arrives through polling.
                                if (callback != null) {
                                    ThreadUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.paymentProcessing(paymentInfo);
                                        }
                                    });
                                }
                                //功能事件：launch Error
                                BranelinSDKEvents.logSDKInfo("GooglePayLaunchFailOrOvertime",
                                        new HashMap<String, Object>() {{
                                            put("sdkOrderID", sdkOrderId);
                                        }}, new BranelinSDKModuleInfo("sdk", "purchase"));
                                
                                break;
                            case 104:
                                if (callback != null) {
                                    ThreadUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.paymentProcessing(paymentInfo);
                                        }
                                    });
                                }
                                break;
                            case 107:
                                if (callback != null) {
                                    ThreadUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.paymentFailed(paymentInfo, error);
                                        }
                                    });
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
    }
    
    /**
     * 支付宝支付
     */
    private void launchAliPay(BranelinPayInfo payInfo, final BranelinSDKPaymentInfo paymentInfo,
                              final BranelinSDKPaymentCallback callback, final String sdkOrderId) {
        // onPayFailed and onValidateFailed report processing, and only onPayError ends in
        // paymentFailed. onPayFailed calls the callback directly rather than through
        // runOnMainThread, so it runs on whatever thread AliPayManager calls it from.
        AliPayManager.getInstance().pay(context, payInfo, new AliPayManager.OnAliPayResultListener() {
            @Override
            public void onPayFailed() {
                if (callback != null) {
                    callback.paymentProcessing(paymentInfo);
                }
                //功能事件：支付宝支付失败
                BranelinSDKEvents.logSDKInfo("AliPayLaunchFailOrOvertime",
                        new HashMap<String, Object>() {{
                            put("sdkOrderID", sdkOrderId);
                        }}, new BranelinSDKModuleInfo("sdk", "purchase"));
            }
            
            @Override
            public void onPaySuccess() {
                Logger.d("CP\u8c03\u7528\u652f\u4ed8\u63a5\u53e3\uff0c\u5e76\u4e14SDK\u6210\u529f\u8c03\u7528\u670d\u52a1\u5668\u9a8c\u8bc1\u7968\u636e\u63a5\u53e3\u540e\u5c06\u91cd\u7f6e\u95f4\u9694\u65f6\u95f4\u4e3a1s\uff0c\u4e14\u91cd\u65b0\u52a0\u957f");
                resetLoopIntervalTime();
            }
            
            @Override
            public void onValidateFailed() {
                if (callback != null) {
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.paymentProcessing(paymentInfo);
                        }
                    });
                }
            }
            
            @Override
            public void onPayError(final BranelinSDKError error) {
                if (callback != null) {
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.paymentFailed(paymentInfo, error);
                        }
                    });
                }
            }
        });
    }
    
    /**
     * 微信支付
     */
    private void launchWeChatPay(BranelinPayInfo branelinPayInfo, final BranelinSDKPaymentInfo paymentInfo,
                                 final BranelinSDKPaymentCallback callback, final String sdkOrderId) {
        // onPayStartError and onParamsFetchError report failure, onPayFailure and
        // onValidateFailure report processing, and onValidateSuccess only restarts polling so a
        // poll can deliver the order.
        WeChatPayManager.getInstance().pay(context, branelinPayInfo,
                new WeChatPayManager.OnWeChatPayResultListener() {
            @Override
            public void onPayStartError(final BranelinSDKError error) {
                if (callback != null) {
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.paymentFailed(paymentInfo, error);
                        }
                    });
                }
                //功能事件：微信支付发起失败
                BranelinSDKEvents.logSDKError("WeChatPayApiInitFail", new HashMap<String, Object>() {{
                    put("sdkOrderID", sdkOrderId);
                }}, error, new BranelinSDKModuleInfo("sdk", "purchase"));
            }
            
            @Override
            public void onPayFailure() {
                if (callback != null) {
                    callback.paymentProcessing(paymentInfo);
                }
                //功能事件：微信支付失败
                BranelinSDKEvents.logSDKInfo("WeChatPayLaunchFailOrOvertime",
                        new HashMap<String, Object>() {{
                            put("sdkOrderID", sdkOrderId);
                        }}, new BranelinSDKModuleInfo("sdk", "purchase"));
            }
            
            @Override
            public void onValidateSuccess() {
                Logger.d("CP\u8c03\u7528\u652f\u4ed8\u63a5\u53e3\uff0c\u5e76\u4e14SDK\u6210\u529f\u8c03\u7528\u670d\u52a1\u5668\u9a8c\u8bc1\u7968\u636e\u63a5\u53e3\u540e\u5c06\u91cd\u7f6e\u95f4\u9694\u65f6\u95f4\u4e3a1s\uff0c\u4e14\u91cd\u65b0\u52a0\u957f");
                resetLoopIntervalTime();
            }
            
            @Override
            public void onValidateFailure() {
                if (callback != null) {
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.paymentProcessing(paymentInfo);
                        }
                    });
                }
            }
            
            @Override
            public void onParamsFetchError(final BranelinSDKError error) {
                if (callback != null) {
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.paymentFailed(paymentInfo, error);
                        }
                    });
                }
            }
        });
    }
    
    /**
     * OPPO
     */
    private void launchOppoPay(BranelinPayInfo branelinPayInfo, final BranelinSDKPaymentInfo paymentInfo,
                               final BranelinSDKPaymentCallback callback, final String sdkOrderId) {
        // Here success reports processing and restarts polling at 1 s, so the item still reaches
        // the game through a poll; onPayFailed also reports processing and logs an info event.
        OppoPayManager.getInstance().pay(context, branelinPayInfo,
                new OppoPayManager.OnOppoPayResultListener() {
            @Override
            public void onPaySuccess() {
                if (callback != null) {
                    callback.paymentProcessing(paymentInfo);
                }
                // Restarts polling only when a listener was set, as resetLoopIntervalTime requires
                // isClient.
                resetLoopIntervalTime();
            }
            
            @Override
            public void onPayFailed() {
                if (callback != null) {
                    callback.paymentProcessing(paymentInfo);
                }
                //功能事件：OPPO支付失败
                BranelinSDKEvents.logSDKInfo("OppoPayLaunchFailOrOvertime",
                        new HashMap<String, Object>() {{
                            put("sdkOrderID", sdkOrderId);
                        }}, new BranelinSDKModuleInfo("sdk", "purchase"));
            }
            
            @Override
            public void onPayError(final BranelinSDKError error) {
                if (callback != null) {
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.paymentFailed(paymentInfo, error);
                        }
                    });
                }
            }
        });
    }
    
    /**
     * VIVO
     */
    private void launchVivoPay(BranelinPayInfo payInfo, final BranelinSDKPaymentInfo paymentInfo,
                               final BranelinSDKPaymentCallback callback, final String sdkOrderId) {
        // Same split as the other channels: onPayFailed and onValidateFailed report processing,
        // onError reports failure, and onValidateSuccess restarts polling.
        VivoPayManager.getInstance().pay(context, payInfo, new VivoPayManager.OnVivoPayResultListener() {
            @Override
            public void onPayFailed() {
                if (callback != null) {
                    callback.paymentProcessing(paymentInfo);
                }
                //功能事件：VIVO支付失败
                BranelinSDKEvents.logSDKInfo("VivoPayLaunchFailOrOvertime",
                        new HashMap<String, Object>() {{
                            put("sdkOrderID", sdkOrderId);
                        }}, new BranelinSDKModuleInfo("sdk", "purchase"));
            }
            
            @Override
            public void onValidateSuccess() {
                Logger.d("CP\u8c03\u7528\u652f\u4ed8\u63a5\u53e3\uff0c\u5e76\u4e14SDK\u6210\u529f\u8c03\u7528\u670d\u52a1\u5668\u9a8c\u8bc1\u7968\u636e\u63a5\u53e3\u540e\u5c06\u91cd\u7f6e\u95f4\u9694\u65f6\u95f4\u4e3a1s\uff0c\u4e14\u91cd\u65b0\u52a0\u957f");
                resetLoopIntervalTime();
            }
            
            @Override
            public void onValidateFailed() {
                if (callback != null) {
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.paymentProcessing(paymentInfo);
                        }
                    });
                }
            }
            
            @Override
            public void onError(final BranelinSDKError error) {
                if (callback != null) {
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.paymentFailed(paymentInfo, error);
                        }
                    });
                }
            }
        });
    }
    
    /**
     * 主线程轮询----支付验证
     */
    private static class PollHandler extends Handler {
        /**
         * Both flags guard one round. The consumable and subscription replies of a single request
         * would otherwise grow the interval twice and post two next polls.
         */
        boolean intervalUpdatePending, pollPending;
        /**
         * A weak reference to the manager; the holder's static field keeps the singleton
         * reachable, so get() returns it while the process lives.
         */
        private WeakReference<BranelinSDKPaymentManager> managerRef;
        
        PollHandler(BranelinSDKPaymentManager paymentManager) {
            this.managerRef = new WeakReference<>(paymentManager);
        }
        
        /**
         * The first success in a round grows the interval, and the second is ignored until
         * handleMessage clears the flag.
         */
        void scheduleIntervalUpdate() {
            if (!intervalUpdatePending) {
                intervalUpdatePending = true;
                managerRef.get().updateLoopIntervalTime();
            }
        }
        
        /**
         * The first reply in a round, success or failure, posts the next poll after the current
         * interval. Example: a consumable success at 1000 ms first grows the interval to 16000, so
         * the next poll is posted 16000 ms later.
         */
        void schedulePoll() {
            if (!pollPending) {
                pollPending = true;
                managerRef.get().looper.sendEmptyMessageDelayed(0, managerRef.get().loopIntervalTime);
            }
        }
        
        @Override
        public void handleMessage(Message message) {
            // Cleared at the start of each round so that round's replies can schedule again.
            intervalUpdatePending = false;
            pollPending = false;
            super.handleMessage(message);
            
            // When the reference is cleared, the round is skipped and nothing reschedules, which
            // ends polling.
            final BranelinSDKPaymentManager localManager = managerRef.get();
            if (localManager != null) {
                // The single request passes null as characterID, so the stored characterID is
                // used. It bypasses the fetch throttles and overwrites listCachedPurchasedItems
                // and listCachedSubscriptionItems.
                localManager.getPurchasedItemsFromServer(null, new BranelinSDKCallback<List<BranelinSDKPurchasedItem>>() {
                    @Override
                    public void success(List<BranelinSDKPurchasedItem> paymentAllPurchasedItems) {
                        Logger.d("\u8f6e\u8be2\u4e2d\uff0c\u5df2\u8d2d\u6d88\u8017\u578b\u5546\u54c1\u62c9\u53d6\u6210\u529f\uff1a" + paymentAllPurchasedItems);
                        //轮询间隔增加
                        scheduleIntervalUpdate();
                        // Becomes true only when this round adds an order that was not in the map
                        // yet.
                        boolean cached = false;
                        List<BranelinSDKPurchasedItem> paymentItems = new ArrayList<>();
                        BranelinSDKPurchasedItem purchasedItem;
                        for (int i = 0; i < paymentAllPurchasedItems.size(); i++) {
                            purchasedItem = paymentAllPurchasedItems.get(i);
                            //拉回来的数据未消耗
                            if (purchasedItem.getConsumeState() == 0) {
                                // The two checks serve different ends: the map decides whether
                                // anything is new, while the preference record written by
                                // consumePurchase keeps orders that are or were being consumed out
                                // of the list sent to the game.
                                if (!localManager.listCachedUnconsumedPurchasedItems.containsKey(purchasedItem.getSdkOrderID())) {
                                    localManager.listCachedUnconsumedPurchasedItems.put(purchasedItem.getSdkOrderID(), purchasedItem);
                                    cached = true;
                                }
                                //本地没有该订单的消耗记录
                                if (StringUtils.isEmpty(PreferenceHelper.getString(localManager.context,
                                        purchasedItem.getSdkOrderID()))) {
                                    paymentItems.add(purchasedItem);
                                }
                            }
                        }
                        Logger.d("\u5df2\u8d2d\u672a\u6d88\u8017\u5546\u54c1\u7f13\u5b58\uff1a" + String.valueOf(localManager.listCachedUnconsumedPurchasedItems));
                        //轮询中，一次拉取已支付尚未消耗商品。
                        if (localManager.updatedCallback != null
                                && cached && paymentItems.size() > 0) {
                            localManager.updatedCallback.unconsumedItemUpdated(paymentItems);
                            //功能事件：将调用unconsumedItemUpdated(List<SDKPurchasedItem paymentItems>)
                            BranelinSDKEvents.logSDKInfo("SDK_unconsumedItemUpdatedWillCallback",
                                    new HashMap<String, Object>() {
                                        {
                                            List<String> sdkOrderIDs = new ArrayList<>();
                                            for (BranelinSDKPurchasedItem item : paymentItems) {
                                                sdkOrderIDs.add(item.getSdkOrderID());
                                            }
                                            put("sdkOrderID", sdkOrderIDs);
                                        }
                                    }, new BranelinSDKModuleInfo("sdk", "purchase"));
                        }
                        
                        // Rescheduled after the callback returns, at the interval
                        // scheduleIntervalUpdate may just have raised.
                        schedulePoll();
                    }
                    
                    @Override
                    public void failure(BranelinSDKError error) {
                        Logger.e("\u8f6e\u8be2\u4e2d\uff0c\u5df2\u8d2d\u6d88\u8017\u578b\u5546\u54c1\u62c9\u53d6\u5931\u8d25" + error.toString());
                        // A failed fetch reschedules at the current interval without growing it.
                        schedulePoll();
                    }
                }, new BranelinSDKCallback<List<BranelinSDKSubscriptionItem>>() {
                    @Override
                    public void success(List<BranelinSDKSubscriptionItem> paymentAllPurchasedItems) {
                        Logger.d("\u8f6e\u8be2\u4e2d\uff0c\u5df2\u8d2d\u8ba2\u9605\u578b\u5546\u54c1\u62c9\u53d6\u6210\u529f\uff1a" + paymentAllPurchasedItems);
                        //轮询间隔增加
                        scheduleIntervalUpdate();
                        boolean flag = false;
                        BranelinSDKSubscriptionItem paymentSubscriptionItem;
                        //更新一次缓存数据
                        List<BranelinSDKSubscriptionItem> updateItems = new ArrayList<>();
                        for (int i = 0; i < paymentAllPurchasedItems.size(); i++) {
                            paymentSubscriptionItem = paymentAllPurchasedItems.get(i);
                            
                            // Known orders are reported only when valid time, invalid time or
                            // state differs from the cached copy, and unknown orders are always
                            // reported. Example: the cache holds S with state 1 and the server
                            // sends S with state 2, so S replaces the entry and is sent. Orders
                            // missing from the reply stay in the map.
                            if (localManager.listCachedSubscriptionPurchasedItems.containsKey(paymentSubscriptionItem.getSdkOrderID())) {
                                BranelinSDKSubscriptionItem cItem = localManager.listCachedSubscriptionPurchasedItems
                                        .get(paymentSubscriptionItem.getSdkOrderID());
                                //有效期或状态有任一变化时更新
                                if (cItem.getValidTime() != paymentSubscriptionItem.getValidTime()
                                        || cItem.getInvalidTime() != paymentSubscriptionItem.getInvalidTime()
                                        || cItem.getState() != paymentSubscriptionItem.getState()) {
                                    localManager.listCachedSubscriptionPurchasedItems.put(
                                            paymentSubscriptionItem.getSdkOrderID(),
                                            paymentSubscriptionItem);
                                    updateItems.add(paymentSubscriptionItem);
                                    flag = true;
                                }
                            } else {
                                localManager.listCachedSubscriptionPurchasedItems.put(paymentSubscriptionItem.getSdkOrderID(), paymentSubscriptionItem);
                                updateItems.add(paymentSubscriptionItem);
                                flag = true;
                            }
                        }
                        Logger.d("\u5df2\u8d2d\u8ba2\u9605\u5546\u54c1\u7f13\u5b58\uff1a" + String.valueOf(localManager.listCachedSubscriptionPurchasedItems) +
                                "  flag:" + flag + " update items:" + updateItems);
                        //轮询中，一次拉取已订阅商品。
                        if (localManager.subscriptionItemUpdatedCallback != null && flag) {
                            localManager.subscriptionItemUpdatedCallback.subscriptionItemUpdated(updateItems);
                            //功能事件：将调用subscriptionItemUpdated(List<SDKSubscriptionItem> updatedItems)
                            BranelinSDKEvents.logSDKInfo("SDK_subscriptionItemUpdatedWillCallback",
                                    new HashMap<String, Object>() {
                                        {
                                            List<String> sdkOrderIDs = new ArrayList<>();
                                            for (BranelinSDKSubscriptionItem item : updateItems) {
                                                sdkOrderIDs.add(item.getSdkOrderID());
                                            }
                                            put("sdkOrderID", sdkOrderIDs);
                                        }
                                    }, new BranelinSDKModuleInfo("sdk", "purchase"));
                        }
                        
                        schedulePoll();
                    }
                    
                    @Override
                    public void failure(BranelinSDKError error) {
                        Logger.e("\u8f6e\u8be2\u4e2d\uff0c\u5df2\u8d2d\u8ba2\u9605\u578b\u5546\u54c1\u62c9\u53d6\u5931\u8d25" + error.toString());
                        // Rescheduled even on failure, so polling keeps running at the same
                        // interval until a reply succeeds.
                        schedulePoll();
                    }
                });
            }
        }
    }
}
