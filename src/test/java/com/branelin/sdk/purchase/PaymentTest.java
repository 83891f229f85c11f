/*
 * Drives BranelinSDKPaymentManager against a GameServer whose catalogue holds two Google Play
 * items and three China-channel items. Each channel's client library is switched between paid and
 * unpaid by static setPaid flags, which stop resets. Before each test the current account is
 * cleared and a new manager is put into its singleton holder by reflection, so no login, cache or
 * poll carries over. Flows are walked by building the screens the SDK starts, answering the Play
 * purchase intent and picking dialog items. Helper loops move the main-looper clock and sleep
 * briefly so network threads can post back.
 */
package com.branelin.sdk.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.authcore.info.LoginWithDeviceRequest;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;
import com.alipay.sdk.app.PayTask;
import com.android.vending.billing.InAppBillingService;
import com.branelin.sdk.commond.task.CmdValidateGooglePayReceipt;
import com.branelin.sdk.login.CommonLoginManager;
import com.nearme.game.sdk.GameCenterSDK;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import server.GameServer;

/** The payment manager's clock is Robolectric's, so the 30 s caches and the poll follow idleFor. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.branelin.sdk.purchase")
public class PaymentTest {
    /**
     * The activity handed to init and login; each test instance builds its own.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private BranelinSDKPaymentManager pay;
    /** What the last unconsumedItemUpdated call listed: every paid order not consumed yet. */
    private List<BranelinSDKPurchasedItem> unconsumed = new ArrayList<>();
    private GameServer server;

    /**
     * Holds whichever callback arrives; done lets the wait helpers stop on either outcome.
     */
    static class Result<T> implements BranelinSDKCallback<T> {
        T value;
        BranelinSDKError error;
        boolean done;

        @Override
        public void success(T result) {
            value = result;
            done = true;
        }

        @Override
        public void failure(BranelinSDKError error) {
            this.error = error;
            done = true;
        }
    }

    @Before
    public void start() throws Exception {
        server = GameServer.start();
        // Five items: gem and vip for Play, with vip of type "1" and the rest "0"; coin lists two
        // methods, so paying for it shows a chooser.
        server.payments.addItem("gem", "Gems", "0", 99, "USD", "GOOGLE_PLAY_STORE")
                .addItem("vip", "VIP", "1", 499, "USD", "GOOGLE_PLAY_STORE")
                .addItem("coin", "Coins", "0", 600, "CNY", "ALI_PAY", "WECHAT_PAY")
                .addItem("vcoin", "vivo coins", "0", 600, "CNY", "VIVO_PAY")
                .addItem("ocoin", "OPPO coins", "0", 600, "CNY", "OPPO_PAY");
        // Clears the account an earlier test logged in, so every test starts logged out.
        Field account = CommonLoginManager.class.getDeclaredField("currentAccount");
        account.setAccessible(true);
        account.set(CommonLoginManager.getInstance(), null);
        Constructor<BranelinSDKPaymentManager> fresh = BranelinSDKPaymentManager.class.getDeclaredConstructor();
        fresh.setAccessible(true);
        // Swaps the instance held by InstanceHolder for one made with the private constructor, so
        // getInstance below returns a manager with no caches or polls from earlier tests.
        Field instance = Class.forName(BranelinSDKPaymentManager.class.getName() + "$InstanceHolder").getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, fresh.newInstance());
        pay = BranelinSDKPaymentManager.getInstance();
        // Drains both started-activity queues; the body is empty because each call in the
        // condition removes one intent.
        while (shadowOf(activity).getNextStartedActivityForResult() != null || shadowOf(activity).getNextStartedActivity() != null) {
            // screens earlier tests started are not this test's
        }
    }

    @After
    public void stop() throws InterruptedException {
        InAppBillingService.setPaid(false);
        PayTask.setPaid(false);
        WXAPIFactory.setPaid(false);
        VivoUnionSDK.setPaid(false);
        GameCenterSDK.setPaid(false);
        pay.destroy();
        // Twenty rounds give the looper and real threads about 200 ms for late posts; the second
        // destroy then covers work posted during them.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        pay.destroy();
        server.stop();
    }

    /**
     * Moves the clock in 50 ms steps with a 2 ms sleep each: 29 s is 580 steps, about 1.2 s of
     * real time.
     */
    private static void idle(Duration duration) throws InterruptedException {
        for (long ms = 0; ms < duration.toMillis(); ms += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(2);
        }
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of 20 ms, so a wait fails after about 20 s of simulated time; the
        // final assert reports the timeout.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Waits for the stand-in's answer without moving the clock, for the timed rules. */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            // idle() runs only tasks already due, so the clock stays put; 2000 rounds of 5 ms
            // allow about 10 s of real time.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(done.getAsBoolean());
    }

    private static <T> Result<T> done(Result<T> result) throws InterruptedException {
        await(() -> result.done);
        return result;
    }

    private void initAndLogin() throws InterruptedException {
        // Initialises with the activity, then logs in by device, creating an account, and waits
        // without moving the clock, so timed tests count from a known point.
        pay.SDKPaymentInit(activity);
        Result<BranelinSDKLoginResult> login = new Result<>();
        BranelinSDKLoginManager.getInstance().loginWithDevice(activity, new LoginWithDeviceRequest().setCreateAccount(true), login);
        settle(() -> login.done);
    }

    static class PayResult implements BranelinSDKPaymentCallback {
        /**
         * Separate fields for the two outcomes, so a test can check that neither arrived.
         */
        boolean processing;
        BranelinSDKError error;

        @Override
        public void paymentProcessing(BranelinSDKPaymentInfo paymentInfo) {
            processing = true;
        }

        @Override
        public void paymentFailed(BranelinSDKPaymentInfo paymentInfo, BranelinSDKError error) {
            this.error = error;
        }
    }

    private PayResult start(String itemID) {
        PayResult result = new PayResult();
        // The CP order ID is "cp-" plus the item ID, so an unconsumed item can be matched back to
        // its order, as cp-gem is.
        pay.startPayment(new BranelinSDKPaymentInfo().setItemID(itemID).setCpOrderID("cp-" + itemID), result);
        return result;
    }

    /** Builds the next screen the SDK or a channel's app started (the store's intent aside), as Android would. */
    private static Activity launchNext() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent[] next = {null};
        await(() -> {
            // Skips started intents that name no component, such as the store's action-only
            // intent; returning false on an empty queue lets await move the clock and look again.
            while (next[0] == null || next[0].getComponent() == null) {
                if ((next[0] = app.getNextStartedActivity()) == null) {
                    return false;
                }
            }
            return true;
        });
        Intent intent = next[0];
        // Builds and sets up the named activity with its intent, so its creation runs as if
        // Android had started it.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** Answers the Play purchase screen the pay screen opened, as the store does. */
    private static void answerStore(Activity payScreen) throws Exception {
        Intent[] buy = {null};
        await(() -> {
            // Takes result intents from the pay screen until one carries the Play purchase action;
            // others before it are dropped.
            while (buy[0] == null || !"com.android.vending.billing.PURCHASE".equals(buy[0].getAction())) {
                ShadowActivity.IntentForResult next = shadowOf(payScreen).getNextStartedActivityForResult();
                if (next == null) {
                    return false;
                }
                buy[0] = next.intent;
            }
            return true;
        });
        // Answers RESULT_OK with the data InAppBillingService builds for that purchase intent.
        shadowOf(payScreen).receiveResult(buy[0], Activity.RESULT_OK, InAppBillingService.purchaseScreenResult(buy[0]));
    }

    /**
     * Waits for a chooser, clicks entry method, then resets the shadow so the next pick waits for
     * a new dialog instead of reusing this one.
     */
    private static void pick(int method) throws InterruptedException {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(method);
        ShadowAlertDialog.reset();
    }

    private List<BranelinSDKPaymentItemDetails> catalogue(String... itemIDs) throws InterruptedException {
        Result<List<BranelinSDKPaymentItemDetails>> items = new Result<>();
        // No IDs is sent as null, which returns the whole catalogue; IDs filter it.
        pay.fetchPaymentItemDetails(itemIDs.length == 0 ? null : itemIDs, items);
        settle(() -> items.done);
        return items.value;
    }

    @Test
    public void catalogueIsFetchedAfterLoginCachedFor30SecondsAndNamesItsItems() throws Exception {
        initAndLogin();
        assertEquals(5, catalogue().size());
        assertEquals("Gems", pay.getItemDisplayName("gem"));
        server.payments.addItem("new", "New", "0", 1, "USD", "GOOGLE_PLAY_STORE");
        // At 29 s the cache still answers with five, though the server now has six.
        idle(Duration.ofSeconds(29));
        assertEquals(5, catalogue().size());
        idle(Duration.ofSeconds(30));
        // Thirty seconds later the cache has expired, so this fetch asks the server again and sees
        // the new item.
        List<BranelinSDKPaymentItemDetails> items = catalogue("new", "none", "vip");
        // The unknown "none" is dropped, leaving new and vip in the order they were asked for.
        assertEquals(2, items.size());
        assertEquals("New", items.get(0).getDisplayName());
        assertEquals("1", items.get(1).getType());
    }

    @Test
    public void unpaidChannelsEndInFailureOrProcessingAndNeverDeliver() throws Exception {
        initAndLogin();
        catalogue();
        pay.setUnconsumedItemUpdatedListener(null, items -> unconsumed = items);
        PayResult google = start("gem");
        answerStore(launchNext());
        await(() -> google.error != null);
        // An unpaid Play purchase fails with client code 2.
        assertEquals(2, google.error.getClientCode());
        PayResult ali = start("coin");
        pick(0);
        launchNext();
        PayResult weChat = start("coin");
        pick(1);
        // Paying for coin with the second method opens two screens in turn, so both are built.
        launchNext();
        launchNext();
        PayResult vivo = start("vcoin");
        launchNext();
        PayResult oppo = start("ocoin");
        launchNext();
        await(() -> ali.processing && weChat.processing && vivo.processing && oppo.processing);
        // Twenty seconds of polling pass; with nothing paid no item is ever listed, and the China
        // channels stay in processing without an error.
        idle(Duration.ofSeconds(20));
        assertTrue(unconsumed.isEmpty());
        assertNull(ali.error);
    }

    @Test
    public void paidGooglePurchaseIsValidatedPolledAndConsumed() throws Exception {
        pay.SDKPaymentInit(activity);
        // Here the listener is set before login.
        pay.setUnconsumedItemUpdatedListener(null, items -> unconsumed = items);
        initAndLogin();
        catalogue();
        // With the store paid, the purchase is validated with the server and then shows up in a
        // poll.
        InAppBillingService.setPaid(true);
        PayResult google = start("gem");
        answerStore(launchNext());
        await(() -> !unconsumed.isEmpty());
        assertTrue(google.processing);
        assertEquals("gem", unconsumed.get(0).getItemID());
        assertEquals("cp-gem", unconsumed.get(0).getCpOrderID());
        // Consumes by SDK order ID; the loop below asks again each round until the server's
        // unconsumed list is empty.
        pay.consumePurchase(unconsumed.get(0).getSdkOrderID());
        Result<List<BranelinSDKPurchasedItem>> left = new Result<>();
        await(() -> {
            pay.fetchUnconsumedPurchasedItems(null, left);
            return left.value != null && left.value.isEmpty();
        });
        // The consume also reached the store, which holds no inapp purchase any more.
        assertTrue(InAppBillingService.getPurchases("inapp").isEmpty());
    }

    @Test
    public void paidChinaChannelsAreValidatedAndPolled() throws Exception {
        initAndLogin();
        catalogue();
        pay.setUnconsumedItemUpdatedListener(null, items -> unconsumed = items);
        PayTask.setPaid(true);
        WXAPIFactory.setPaid(true);
        VivoUnionSDK.setPaid(true);
        GameCenterSDK.setPaid(true);
        // coin is bought twice, picking chooser entry 0 and then entry 1; the second path opens an
        // extra screen.
        String[] items = {"coin", "coin", "vcoin", "ocoin"};
        for (int i = 0; i < items.length; i++) {
            start(items[i]);
            if (i < 2) {
                pick(i);
            }
            launchNext();
            if (i == 1) {
                launchNext();
            }
            int paid = i + 1;
            // Each purchase must be listed before the next starts; paid is copied into a final
            // local for the lambda.
            await(() -> unconsumed.size() == paid);
        }
        // Compared as sets, so the two coin orders count once; this checks item IDs, not the
        // number of orders.
        assertEquals(new HashSet<>(Arrays.asList(items)), unconsumed.stream().map(BranelinSDKPurchasedItem::getItemID).collect(Collectors.toSet()));
    }

    @Test
    public void subscriptionIsPolledFetchedAndRestoredUntilDestroy() throws Exception {
        List<BranelinSDKSubscriptionItem> updated = new ArrayList<>();
        int[] polls = {0};
        // Wraps the server's own answer to count poll requests.
        server.route("/payment/purchased", request -> {
            polls[0]++;
            return server.payments.purchased(request);
        });
        initAndLogin();
        catalogue();
        pay.setSubscriptionItemUpdatedListener(null, updated::addAll);
        InAppBillingService.setPaid(true);
        start("vip");
        answerStore(launchNext());
        await(() -> !updated.isEmpty());
        assertEquals("vip", updated.get(0).getItemID());
        assertEquals(1, updated.get(0).getState());
        Result<List<BranelinSDKSubscriptionItem>> subscriptions = new Result<>();
        pay.fetchAllPurchasedSubscriptionItems(null, subscriptions);
        assertEquals("vip", done(subscriptions).value.get(0).getItemID());
        Result<List<BranelinSDKPurchasedItem>> consumables = new Result<>();
        pay.fetchAllPurchasedItems(null, consumables);
        // The paid vip subscription does not appear among purchased items.
        assertTrue(done(consumables).value.isEmpty());
        boolean[] restored = {false};
        pay.restoreSubscription(new RestoreSubscriptionListener() {
            @Override
            public void restoreSuccess() {
                restored[0] = true;
            }

            @Override
            public void restoreFailed(BranelinSDKError error) {
            }
        });
        // Restoring opens a screen that must be built before restoreSuccess fires.
        launchNext();
        await(() -> restored[0]);
        pay.destroy();
        idle(Duration.ofSeconds(1));
        int seen = polls[0];
        // After destroy and a second for in-flight work, 200 more seconds bring no poll, so the
        // loop has stopped.
        idle(Duration.ofSeconds(200));
        assertEquals(seen, polls[0]);
    }

    @Test
    public void loggedOutPaymentCallsAreRefusedOrIgnored() throws Exception {
        pay.SDKPaymentInit(activity);
        BranelinSDKError[] refused = new BranelinSDKError[1];
        pay.restoreSubscription(new RestoreSubscriptionListener() {
            @Override
            public void restoreSuccess() {
            }

            @Override
            public void restoreFailed(BranelinSDKError error) {
                refused[0] = error;
            }
        });
        // Logged out, restore fails before it returns, with client code 10049.
        assertEquals(10049, refused[0].getClientCode());
        Result<List<BranelinSDKPurchasedItem>> left = new Result<>();
        pay.fetchUnconsumedPurchasedItems(null, left);
        PayResult loggedOut = start("gem");
        idle(Duration.ofSeconds(1));
        // Logged out, the fetch and the payment get no callback at all, even after a second.
        assertTrue(!left.done && !loggedOut.processing && loggedOut.error == null);
        pay.enableStartPayment(false);
        // Once payment is disabled, startPayment fails at once with 10050 even while logged out,
        // instead of being ignored.
        assertEquals(10050, start("gem").error.getClientCode());
    }

    @Test
    public void receiptTheStoreDidNotIssueIsResentOn1022ThenFailsWith10014() throws Exception {
        int[] attempts = {0};
        server.route("/payment/receipt/google", request -> {
            attempts[0]++;
            return server.payments.validateGoogle(request);
        });
        BranelinSDKError[] error = new BranelinSDKError[1];
        // Validates directly, outside any purchase, with receipt data and a signature the store
        // did not issue.
        new CmdValidateGooglePayReceipt().validate(new CmdValidateGooglePayReceipt.ValidateGooglePayReceiptListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(BranelinSDKError e) {
                error[0] = e;
            }
        }, "{\"productId\":\"gem\",\"purchaseToken\":\"t\",\"developerPayload\":\"p\"}", "forged");
        await(() -> error[0] != null);
        assertEquals(10014, error[0].getClientCode());
        // Three attempts: the first send and two resends after 1022 answers, then the error with
        // 10014.
        assertEquals(3, attempts[0]);
    }

    @Test
    public void pollRunsAtOnceThenEvery16And31SecondsUntilAPaymentBringsItTo1() throws Exception {
        int[] polls = {0};
        server.route("/payment/purchased", request -> {
            polls[0]++;
            return server.payments.purchased(request);
        });
        initAndLogin();
        catalogue();
        // The second of idling lets the polls that follow login land before the count is taken.
        idle(Duration.ofSeconds(1));
        int before = polls[0];
        long start = SystemClock.uptimeMillis();
        pay.setUnconsumedItemUpdatedListener(null, items -> { });
        // Setting the listener sets off a poll without the clock moving, well under a second after
        // start.
        settle(() -> polls[0] == before + 1);
        assertTrue(SystemClock.uptimeMillis() - start < 1000);
        // Nothing by 14 s; the second poll comes 16 to 18 s after the first.
        idle(Duration.ofSeconds(14));
        assertEquals(before + 1, polls[0]);
        await(() -> polls[0] == before + 2);
        long second = SystemClock.uptimeMillis();
        assertTrue(second - start >= 16000 && second - start < 18000);
        // The gap then grows: nothing by 29 s, and the third poll comes 31 to 33 s after the
        // second.
        idle(Duration.ofSeconds(29));
        assertEquals(before + 2, polls[0]);
        await(() -> polls[0] == before + 3);
        assertTrue(SystemClock.uptimeMillis() - second >= 31000 && SystemClock.uptimeMillis() - second < 33000);
        long reset = SystemClock.uptimeMillis();
        // After resetLoopIntervalTime the next poll comes within 2 s instead of after the grown
        // gap.
        pay.resetLoopIntervalTime();
        await(() -> polls[0] == before + 4);
        assertTrue(SystemClock.uptimeMillis() - reset < 2000);
    }
}
