/*
 * Stand-in for the game server's accounts: the login and link routes. A game account is found by
 * a linked id (type:id) it is sent, or created for it when the login allows; each login renews its
 * session token and relogin token. Provider tokens are single-use: one sent again is answered
 * 5005, after which the SDK relogs with the relogin token (method RELOGIN_AUTH). A link adds the
 * id to the account of the request's session token.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class Accounts {
    static class Account {
        final String id;
        final List<String[]> links = new ArrayList<>();
        String sessionToken;
        String reloginToken;

        Account(String id) {
            this.id = id;
        }
    }

    private final Map<String, Account> byLink = new HashMap<>();
    private final Set<String> usedTokens = new HashSet<>();
    private int created;

    /** The account whose session token this is; null for none. */
    synchronized Account bySessionToken(String sessionToken) {
        for (Account account : byLink.values()) {
            if (account.sessionToken != null && account.sessionToken.equals(sessionToken)) {
                return account;
            }
        }
        return null;
    }

    synchronized GameServer.Reply login(GameServer.Request request) {
        JsonObject link = request.body.getAsJsonObject("link_account");
        JsonObject auth = link.getAsJsonObject("auth");
        JsonObject params = auth.getAsJsonObject("params");
        String type = link.get("type").getAsString();
        String id = link.get("id").getAsString();
        Account account = byLink.get(type + ":" + id);
        if ("RELOGIN_AUTH".equals(auth.get("method").getAsString())) {
            if (account == null || !account.reloginToken.equals(params.get("relogin_token").getAsString())) {
                return GameServer.Reply.error(5006, "relogin token refused");
            }
        } else if (params.has("token") && !usedTokens.add(params.get("token").getAsString())) {
            return GameServer.Reply.error(5005, "token already used, relogin");
        } else if (account == null) {
            if (request.body.get("create_account").getAsInt() != 1) {
                return GameServer.Reply.error(5004, "no account for " + type + ":" + id);
            }
            account = new Account("ga" + ++created);
            account.links.add(new String[]{type, id});
            byLink.put(type + ":" + id, account);
        }
        account.sessionToken = UUID.randomUUID().toString();
        account.reloginToken = UUID.randomUUID().toString();
        return GameServer.Reply.ok(data(account, type, id));
    }

    synchronized GameServer.Reply link(GameServer.Request request) {
        Account account = bySessionToken(request.header("session-token"));
        if (account == null) {
            return GameServer.Reply.error(5001, "session token refused");
        }
        JsonObject link = request.body.getAsJsonObject("linked_account");
        String type = link.get("type").getAsString();
        String id = link.get("id").getAsString();
        Account owner = byLink.get(type + ":" + id);
        if (owner != null && owner != account) {
            return GameServer.Reply.error(5003, type + ":" + id + " is linked to another account");
        }
        if (owner == null) {
            account.links.add(new String[]{type, id});
            byLink.put(type + ":" + id, account);
        }
        return GameServer.Reply.ok(data(account, type, id));
    }

    private static JsonObject data(Account account, String type, String id) {
        JsonObject data = new JsonObject();
        data.addProperty("game_account_id", account.id);
        data.addProperty("character_id", account.id);
        data.addProperty("session_token", account.sessionToken);
        data.addProperty("last_login_time", String.valueOf(System.currentTimeMillis() / 1000));
        JsonObject linked = new JsonObject();
        linked.addProperty("type", type);
        linked.addProperty("id", id);
        linked.addProperty("relogin_token", account.reloginToken);
        data.add("linked_account", linked);
        JsonArray links = new JsonArray();
        for (String[] each : account.links) {
            JsonObject one = new JsonObject();
            one.addProperty("type", each[0]);
            one.addProperty("id", each[1]);
            links.add(one);
        }
        data.add("linked_accounts", links);
        return data;
    }
}
