package com.obvizo.stubserver;

import com.obvizo.stubserver.StubServer.Reply;
import com.obvizo.stubserver.StubServer.Request;
import com.obvizo.stubserver.UsersBackend.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the subscriptions backend at
 * https://subscriptions.backend.example/userapi/v3/front/{webzineId}/ (GBSubscriptionsRequestUtils):
 * restricted/validate/android records a store purchase token for the signed-in user (only a token the store,
 * the billing stand-in, issued for that product), restricted/is_restorable
 * and restricted/transfer/android look up and move recorded tokens, anonymous/bulk/login signs in the owner
 * of recorded tokens, restricted/{userId}/status tells the user's subscriptions. Nothing is bought here:
 * a user is "not subscribed" until a caller's own validate call recorded a purchase token; the purchase's
 * product id becomes one of the user's access_levels, which items name in availableForSubscriptions.
 */
final class SubscriptionsBackend {

    private static final String PREFIX = "/userapi/v3/front/([^/]+)/";

    private static final class Purchase {
        final String token;
        final String productId;
        final String recordedAt = Instant.now().toString();
        int userId;

        Purchase(String token, String productId, int userId) {
            this.token = token;
            this.productId = productId;
            this.userId = userId;
        }
    }

    private final StubServer server;
    private final Map<String, Purchase> purchases = new LinkedHashMap<>();
    /** The store's side: the product of each purchase token it issued (StubServer.storeIssuedPurchase). */
    private final Map<String, String> issuedByStore = new LinkedHashMap<>();

    SubscriptionsBackend(StubServer server) {
        this.server = server;
    }

    void register(StubServer server) {
        String host = StubServer.HOST_SUBSCRIPTIONS;
        server.route(host, "POST", PREFIX + "restricted/validate/android/", this::validate);
        server.route(host, "POST", PREFIX + "restricted/is_restorable/", this::isRestorable);
        server.route(host, "POST", PREFIX + "restricted/transfer/android/", this::transfer);
        server.route(host, "POST", PREFIX + "anonymous/bulk/login/", this::bulkLogin);
        server.route(host, "GET", PREFIX + "restricted/(\\d+)/status/", this::status);
    }

    private synchronized Reply validate(Request request) throws JSONException {
        User user = server.users.authenticated(request);
        if (user == null) {
            return UsersBackend.unauthorized();
        }
        String token = firstParam(request, "purchase_token", "purchaseToken", "token");
        String productId = firstParam(request, "product_id", "productId", "subscription_id", "sku");
        if (token == null || productId == null) {
            return Reply.error(400, "2101", "purchase_token and product_id are required", "subscription_error_invalid_purchase");
        }
        if (!productId.equals(issuedByStore.get(token))) {
            return Reply.error(400, "2103", "the store issued no such purchase", "subscription_error_invalid_purchase");
        }
        Purchase purchase = purchases.get(token);
        if (purchase != null && purchase.userId != user.id) {
            return Reply.error(409, "2102", "this purchase belongs to another account", "subscription_error_purchase_owned");
        }
        purchases.put(token, new Purchase(token, productId, user.id));
        return Reply.json(200, statusJson(user));
    }

    synchronized void storeIssued(String token, String productId) {
        issuedByStore.put(token, productId);
    }

    private synchronized Reply isRestorable(Request request) throws JSONException {
        User user = server.users.authenticated(request);
        JSONArray restorable = new JSONArray();
        for (String token : purchaseIds(request)) {
            Purchase purchase = purchases.get(token);
            if (purchase != null && (user == null || purchase.userId != user.id)) {
                restorable.put(token);
            }
        }
        return Reply.json(200, new JSONObject().put("stat", "ok").put("is_restorable", restorable.length() > 0)
                .put("purchase_ids", restorable));
    }

    private synchronized Reply transfer(Request request) throws JSONException {
        User user = server.users.authenticated(request);
        if (user == null) {
            return UsersBackend.unauthorized();
        }
        for (String token : purchaseIds(request)) {
            Purchase purchase = purchases.get(token);
            if (purchase != null) {
                User former = server.users.byId(purchase.userId);
                purchase.userId = user.id;
                if (former != null) {
                    statusJson(former);
                }
            }
        }
        return Reply.json(200, statusJson(user));
    }

    private synchronized Reply bulkLogin(Request request) throws JSONException {
        for (String token : purchaseIds(request)) {
            Purchase purchase = purchases.get(token);
            User owner = purchase == null ? null : server.users.byId(purchase.userId);
            if (owner != null) {
                statusJson(owner);
                return Reply.json(200, server.users.withTokens(owner));
            }
        }
        return Reply.error(404, "2201", "no account holds these purchases", "subscription_error_not_subscribed");
    }

    private synchronized Reply status(Request request) throws JSONException {
        User user = server.users.authenticatedAs(request, request.group(2));
        if (user == null) {
            return UsersBackend.unauthorized();
        }
        return Reply.json(200, statusJson(user));
    }

    /** The user's subscriptions; also brings the user's access_levels in line with the purchases held. */
    private JSONObject statusJson(User user) throws JSONException {
        synchronized (server.users) {
            JSONArray subscriptions = new JSONArray();
            user.accessLevels.clear();
            for (Purchase purchase : purchases.values()) {
                if (purchase.userId == user.id) {
                    subscriptions.put(new JSONObject().put("purchase_token", purchase.token)
                            .put("product_id", purchase.productId).put("created_at", purchase.recordedAt)
                            .put("platform", "android").put("product_sku", purchase.productId).put("is_renewable", true));
                    user.accessLevels.add(purchase.productId);
                }
            }
            boolean subscribed = subscriptions.length() > 0;
            return new JSONObject().put("stat", "ok").put("user_id", String.valueOf(user.id))
                    .put("is_subscribed", subscribed).put("status", subscribed ? "subscribed" : "not_subscribed")
                    .put("subscriptions", subscriptions).put("access_levels", new JSONArray(user.accessLevels));
        }
    }

    private static List<String> purchaseIds(Request request) {
        List<String> ids = new ArrayList<>();
        JSONArray array = request.json().optJSONArray("purchase_ids");
        for (int i = 0; array != null && i < array.length(); i++) {
            if (!array.isNull(i)) {
                ids.add(array.optString(i));
            }
        }
        return ids;
    }

    private static String firstParam(Request request, String... names) {
        for (String name : names) {
            if (request.param(name) != null) {
                return request.param(name);
            }
        }
        return null;
    }
}
