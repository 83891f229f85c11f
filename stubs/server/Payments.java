/*
 * Stand-in for the game server's payment service: the catalogue (items added with addItem), the
 * SDK order it creates when asked for an item's payment methods, the parameters of each payment
 * of an order, the receipt validations, the paid orders of a character and their consumption.
 * A validation asks the channel's stand-in whether it took the money: a receipt the channel does
 * not confirm is answered 1022 (not confirmed yet), one it confirms for a payment this server did
 * not issue, or for another item, 6002. OPPO reports payments to the callback address instead of
 * the client sending a receipt; the server reads those reports when it lists a character's orders.
 */
package server;

import com.alipay.sdk.app.PayTask;
import com.android.vending.billing.InAppBillingService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nearme.game.sdk.GameCenterSDK;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Payments {
    private static final long MONTH = 30 * 24 * 3600;

    static class Item {
        String id, name, type, currency;
        int price;
        List<String> methods;
    }

    static class Order {
        String id, account, characterId, cpOrderId, payload, prepayId, transNo;
        Item item;
        boolean paid, consumed;
        long validTime;
    }

    private final GameServer server;
    private final Map<String, Item> catalog = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Order> byPayment = new HashMap<>();
    private final String appId = "wx" + id(16);

    Payments(GameServer server) {
        this.server = server;
    }

    /** Adds a catalogue item; type "1" is a subscription. methods are payment types, e.g. "ALI_PAY". */
    public synchronized Payments addItem(String id, String name, String type, int price, String currency, String... methods) {
        Item item = new Item();
        item.id = id;
        item.name = name;
        item.type = type;
        item.price = price;
        item.currency = currency;
        item.methods = Arrays.asList(methods);
        catalog.put(id, item);
        return this;
    }

    synchronized GameServer.Reply catalog(GameServer.Request request) {
        JsonArray items = new JsonArray();
        for (Item item : catalog.values()) {
            JsonObject json = new JsonObject();
            json.addProperty("item_id", item.id);
            json.addProperty("display_name", item.name);
            json.addProperty("type", item.type);
            price(json, item);
            items.add(json);
        }
        JsonObject data = new JsonObject();
        data.add("items", items);
        return GameServer.Reply.ok(data);
    }

    /** Creates the SDK order for an item and answers its payment methods. */
    synchronized GameServer.Reply methods(GameServer.Request request) {
        Accounts.Account account = server.accounts.bySessionToken(request.header("session-token"));
        Item item = catalog.get(text(request.body, "item_id"));
        if (account == null) {
            return GameServer.Reply.error(5001, "session token refused");
        }
        if (item == null || item.methods.isEmpty()) {
            return GameServer.Reply.error(6001, "no such item for sale");
        }
        Order order = new Order();
        order.id = "so" + id(12);
        order.account = account.id;
        order.characterId = text(request.body, "character_id");
        order.cpOrderId = text(request.body, "cp_order_id");
        order.item = item;
        order.payload = id(16);
        orders.put(order.id, order);
        JsonArray methods = new JsonArray();
        for (int i = 0; i < item.methods.size(); i++) {
            JsonObject params = new JsonObject();
            params.addProperty("payload", order.payload);
            if (item.methods.get(i).equals("GOOGLE_PLAY_STORE")) {
                params.addProperty("store_item_id", item.id);
                params.addProperty("pay_app_package_name", "com.android.vending");
            }
            JsonObject action = new JsonObject();
            action.addProperty("type", item.methods.get(i));
            action.add("params", params);
            JsonObject method = new JsonObject();
            method.addProperty("display_name", item.methods.get(i));
            method.addProperty("sn", i + 1);
            method.add("action", action);
            price(method, item);
            methods.add(method);
        }
        JsonObject data = new JsonObject();
        data.addProperty("sdk_order_id", order.id);
        data.add("methods", methods);
        return GameServer.Reply.ok(data);
    }

    /** Starts a payment of one of the session's orders: the parameters of each of its methods. */
    synchronized GameServer.Reply params(GameServer.Request request) {
        Order order = ownOrder(request);
        if (order == null) {
            return GameServer.Reply.error(6002, "no such order");
        }
        String paymentId = "pay" + id(12);
        byPayment.put(paymentId, order);
        JsonObject data = new JsonObject();
        data.addProperty("payment_id", paymentId);
        data.addProperty("developer_payload", paymentId);
        data.addProperty("order_info", "out_trade_no=" + paymentId + "&total_amount=" + order.item.price / 100.0
                + "&subject=" + order.item.name);
        order.prepayId = "wx" + id(24);
        data.addProperty("appid", appId);
        data.addProperty("partnerid", appId.substring(2, 12));
        data.addProperty("prepay_id", order.prepayId);
        data.addProperty("noncestr", id(16));
        data.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        data.addProperty("package", "Sign=WXPay");
        data.addProperty("sign", Integer.toHexString((order.prepayId + paymentId).hashCode()));
        order.transNo = "vt" + id(12);
        data.addProperty("trans_no", order.transNo);
        data.addProperty("access_key", Integer.toHexString((order.transNo + order.item.price).hashCode()));
        data.addProperty("product_des", order.item.name);
        data.addProperty("callback_url", server.url() + "payment/notify/oppo");
        return GameServer.Reply.ok(data);
    }

    public synchronized GameServer.Reply validateGoogle(GameServer.Request request) {
        String data = text(request.body, "purchase_data");
        if (!InAppBillingService.verify(data, text(request.body, "data_signature"))) {
            return GameServer.Reply.error(1022, "purchase not confirmed by the store");
        }
        JsonObject purchase = JsonParser.parseString(data).getAsJsonObject();
        Order order = byPayment.get(text(purchase, "developerPayload"));
        if (order == null || !order.item.id.equals(text(purchase, "productId"))) {
            return GameServer.Reply.error(6002, "purchase is not for an order of this server");
        }
        return paid(order);
    }

    synchronized GameServer.Reply validateAlipay(GameServer.Request request) {
        String paymentId = text(request.body, "payment_id");
        String outTradeNo = PayTask.tradeOf(text(request.body, "trade_no"));
        if (outTradeNo == null) {
            return GameServer.Reply.error(1022, "trade not confirmed by Alipay");
        }
        Order order = byPayment.get(paymentId);
        if (order == null || !outTradeNo.equals(paymentId)) {
            return GameServer.Reply.error(6002, "trade is not for a payment of this server");
        }
        return paid(order);
    }

    /** WeChat receipts, and the OPPO payments the client checks on. */
    synchronized GameServer.Reply validateWeChat(GameServer.Request request) {
        String paymentId = text(request.body, "payment_id");
        Order order = byPayment.get(paymentId);
        if (order != null && oppoReported(order, paymentId)) {
            return paid(order);
        }
        String prepayId = text(request.body, "transaction_id");
        if (!WXAPIFactory.isPaid(prepayId)) {
            return GameServer.Reply.error(1022, "payment not confirmed by WeChat");
        }
        if (order == null || !prepayId.equals(order.prepayId)) {
            return GameServer.Reply.error(6002, "payment is not for an order of this server");
        }
        return paid(order);
    }

    synchronized GameServer.Reply validateVivo(GameServer.Request request) {
        String transNo = VivoUnionSDK.transNoOf(text(request.body, "order_number"));
        if (transNo == null) {
            return GameServer.Reply.error(1022, "order not confirmed by vivo");
        }
        Order order = byPayment.get(text(request.body, "payment_id"));
        if (order == null || !transNo.equals(order.transNo)) {
            return GameServer.Reply.error(6002, "payment is not for an order of this server");
        }
        return paid(order);
    }

    /** The paid orders of the session's account, of one character when one is named. */
    public synchronized GameServer.Reply purchased(GameServer.Request request) {
        Accounts.Account account = server.accounts.bySessionToken(request.header("session-token"));
        if (account == null) {
            return GameServer.Reply.error(5001, "session token refused");
        }
        String characterId = text(request.body, "character_id");
        JsonArray consumable = new JsonArray();
        JsonArray subscription = new JsonArray();
        long now = System.currentTimeMillis() / 1000;
        for (Map.Entry<String, Order> payment : byPayment.entrySet()) {
            Order order = payment.getValue();
            if (!order.paid && oppoReported(order, payment.getKey())) {
                paid(order);
            }
        }
        for (Order order : orders.values()) {
            if (!order.paid || !order.account.equals(account.id)
                    || characterId != null && !characterId.equals(order.characterId)) {
                continue;
            }
            JsonObject json = new JsonObject();
            json.addProperty("sdk_order_id", order.id);
            json.addProperty("item_id", order.item.id);
            if ("1".equals(order.item.type)) {
                json.addProperty("valid_time", order.validTime);
                json.addProperty("invalid_time", order.validTime + MONTH);
                json.addProperty("state", now < order.validTime + MONTH ? 1 : 0);
                subscription.add(json);
            } else {
                json.addProperty("cp_order_id", order.cpOrderId);
                json.addProperty("consume_state", order.consumed ? 1 : 0);
                consumable.add(json);
            }
        }
        JsonObject data = new JsonObject();
        data.add("consumable", consumable);
        data.add("subscription", subscription);
        return GameServer.Reply.ok(data);
    }

    synchronized GameServer.Reply consume(GameServer.Request request) {
        Order order = ownOrder(request);
        if (order == null || !order.paid || "1".equals(order.item.type)) {
            return GameServer.Reply.error(6003, "no paid consumable order");
        }
        order.consumed = true;
        return GameServer.Reply.ok(new JsonObject());
    }

    private Order ownOrder(GameServer.Request request) {
        Accounts.Account account = server.accounts.bySessionToken(request.header("session-token"));
        Order order = orders.get(text(request.body, "sdk_order_id"));
        return account == null || order == null || !order.account.equals(account.id) ? null : order;
    }

    private boolean oppoReported(Order order, String paymentId) {
        Integer amount = GameCenterSDK.paidAmountOf(paymentId);
        return amount != null && amount == order.item.price;
    }

    private GameServer.Reply paid(Order order) {
        if (!order.paid) {
            order.paid = true;
            order.validTime = System.currentTimeMillis() / 1000;
        }
        return GameServer.Reply.ok(new JsonObject());
    }

    private static void price(JsonObject json, Item item) {
        json.addProperty("price", item.price);
        json.addProperty("currency", item.currency);
        json.addProperty("formatted_price", String.format("%s %.2f", item.currency, item.price / 100.0));
    }

    private static String text(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : null;
    }

    private static String id(int length) {
        return UUID.randomUUID().toString().replace("-", "").substring(0, length);
    }
}
