/*
 * Stand-in for the game's gateway server (a game's server, not rebuilt here): a small HTTP server
 * on loopback that keeps accounts, orders and subscriptions in memory and answers each path that
 * the client posts, from what it is sent, as {code,msg,data}. Its shop catalogue is
 * shop-items.json beside this class.
 */
package com.peldafen.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class GatewayServer {
    private static final long SUBSCRIPTION_MILLIS = 30L * 24 * 3600 * 1000;

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final JsonObject catalogue;
    /** Login type and its params, as text, to the account that it logs in. */
    private final Map<String, Long> logins = new HashMap<>();
    private final Map<Long, Account> accounts = new HashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<Long, Order> orders = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> subscriptions = new HashMap<>();
    private long nextAccountId = 10001;
    private long nextOrderId = 500001;

    private static class Account {
        long id;
        String gameName;
        /** Login type to its key in logins. */
        Map<String, String> loginKeys = new TreeMap<>();
    }

    private static class Order {
        long id;
        long accountId;
        String itemId;
        String orderData;
        boolean paid;
        boolean consumed;
    }

    private static class Refused extends Exception {
        final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private GatewayServer(int port) throws IOException {
        catalogue = JsonParser.parseReader(new InputStreamReader(
                GatewayServer.class.getResourceAsStream("shop-items.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Port 0 takes a free port.
     */
    public static GatewayServer start(int port) throws IOException {
        return new GatewayServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String answer;
        if (path.equals("/health")) {
            answer = "ok";
        } else {
            Map<String, Object> reply = new LinkedHashMap<>();
            try {
                JsonObject body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
                reply.put("data", answer(path, body, exchange.getRequestHeaders().getFirst("token")));
                reply.put("code", 0);
                reply.put("msg", "ok");
            } catch (Refused refused) {
                reply.put("code", refused.code);
                reply.put("msg", refused.getMessage());
            }
            answer = gson.toJson(reply);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object answer(String path, JsonObject body, String token) throws Refused {
        switch (path) {
            case "/user/login":
                return login(body);
            case "/user/auth":
                Account account = account(token);
                return map("gameId", account.gameName, "gameAccountId", account.id);
            case "/user/bind":
                return bind(account(token), body.get("loginType").getAsString(), loginKey(body));
            case "/user/unbind":
                account = account(token);
                logins.remove(account.loginKeys.remove(body.get("loginType").getAsString()));
                return userInfo(account);
            case "/user/info":
                return userInfo(account(token));
            case "/shop/items":
                return catalogue;
            case "/pay/params":
                return newOrder(account(token), body.get("itemId").getAsString(), body.get("orderData").getAsString());
            case "/pay/google/check":
                Order order = orderOfPurchase(purchase(body));
                order.paid = true;
                return map("gameOrderId", order.id);
            case "/pay/google/subcheck":
                return checkSubscription(body);
            case "/pay/google/querysub":
                List<Object> items = new ArrayList<>();
                for (JsonElement id : body.getAsJsonArray("originalTransactionIds")) {
                    if (subscriptions.containsKey(id.getAsString())) {
                        items.add(subscriptions.get(id.getAsString()));
                    }
                }
                return map("subscriptionItems", items);
            case "/pay/unconsumed":
                return unconsumed(account(token));
            case "/pay/consume":
                return consume(account(token), body.get("orderId").getAsLong());
            default:
                throw new Refused(404, "no such path " + path);
        }
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private String loginKey(JsonObject body) {
        return body.get("loginType").getAsString() + new TreeMap<>(gson.fromJson(body.get("params"), Map.class));
    }

    private Account account(String token) throws Refused {
        Long id = token == null ? null : tokens.get(token);
        if (id == null) {
            throw new Refused(2001, "session token is not valid");
        }
        return accounts.get(id);
    }

    private Object login(JsonObject body) {
        String loginType = body.get("loginType").getAsString();
        String key = loginKey(body);
        boolean isNew = !logins.containsKey(key);
        if (isNew) {
            Account account = new Account();
            account.id = nextAccountId++;
            account.gameName = body.get("gameName").getAsString();
            account.loginKeys.put(loginType, key);
            accounts.put(account.id, account);
            logins.put(key, account.id);
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, logins.get(key));
        return map("gameAccountId", logins.get(key), "sessionToken", token, "loginType", loginType, "isNew", isNew);
    }

    private Object bind(Account account, String loginType, String key) throws Refused {
        Long owner = logins.get(key);
        if (owner != null && owner != account.id) {
            throw new Refused(2002, "this login belongs to another account");
        }
        logins.remove(account.loginKeys.put(loginType, key));
        logins.put(key, account.id);
        return userInfo(account);
    }

    private static Object userInfo(Account account) {
        return map("gameAccountId", account.id, "loginTypes", new ArrayList<>(account.loginKeys.keySet()));
    }

    private Object newOrder(Account account, String itemId, String orderData) throws Refused {
        boolean known = false;
        for (JsonElement item : catalogue.getAsJsonArray("items")) {
            known |= item.getAsJsonObject().get("itemId").getAsString().equals(itemId);
        }
        if (!known) {
            throw new Refused(2003, "no such item " + itemId);
        }
        Order order = new Order();
        order.id = nextOrderId++;
        order.accountId = account.id;
        order.itemId = itemId;
        order.orderData = orderData;
        orders.put(order.id, order);
        return map("gameOrderId", order.id);
    }

    private static JsonObject purchase(JsonObject body) {
        return JsonParser.parseString(body.get("originalJson").getAsString()).getAsJsonObject();
    }

    /**
     * The purchase names its game order as its profile id.
     */
    private Order orderOfPurchase(JsonObject purchase) throws Refused {
        JsonElement profileId = purchase.get("obfuscatedProfileId");
        Order order = profileId == null ? null : orders.get(profileId.getAsLong());
        if (order == null) {
            throw new Refused(2004, "no game order for this purchase");
        }
        return order;
    }

    private Object checkSubscription(JsonObject body) throws Refused {
        JsonObject purchase = purchase(body);
        Order order = orderOfPurchase(purchase);
        String orderId = purchase.get("orderId").getAsString();
        String originalId = orderId.contains("..") ? orderId.substring(0, orderId.indexOf("..")) : orderId;
        long expireTime = purchase.get("purchaseTime").getAsLong() + SUBSCRIPTION_MILLIS;
        subscriptions.put(originalId, map("itemId", order.itemId, "originalTransactionId", originalId, "expireTime", expireTime));
        return map("gameOrderId", order.id);
    }

    private Object unconsumed(Account account) {
        List<Object> items = new ArrayList<>();
        for (Order order : orders.values()) {
            if (order.accountId == account.id && order.paid && !order.consumed) {
                items.add(map("orderId", order.id, "itemId", order.itemId, "orderData", order.orderData));
            }
        }
        return map("items", items);
    }

    private Object consume(Account account, long orderId) throws Refused {
        Order order = orders.get(orderId);
        if (order == null || order.accountId != account.id || !order.paid || order.consumed) {
            throw new Refused(2005, "order " + orderId + " is not a paid order to consume");
        }
        order.consumed = true;
        return map("orderId", orderId);
    }
}
