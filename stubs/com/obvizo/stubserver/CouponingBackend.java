package com.obvizo.stubserver;

import com.obvizo.stubserver.StubServer.Reply;
import com.obvizo.stubserver.StubServer.Request;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the couponing service at https://api.appbuilder.example/front/couponing/{webzineId}/
 * (GBCouponingApiManager). The coupons come from stubs/data/couponing/coupons.json ("page_size",
 * "enabled" and "coupons"); what each user saved and redeemed is kept in memory.
 * GET coupons/?page=&categories=&sort=&user_id= pages the coupons the user has not redeemed
 * ({"stat":"ok","items":[…],"page":n,"next_page":n+1 or -1}; sort "distance", "enddate" or the
 * file's order); GET saved/ and redeemed/ need a user_id; GET coupon/{id}/ is one coupon with its
 * description, its code once redeemed, and the user's saved/redeemed flags; POST coupon/{id}/save/
 * (saved=true|false) and coupon/{id}/redeem/ (once per user, 409 after) need a user_id (403
 * without). While the service is switched off (enabled false, or {@link StubServer#setCouponingEnabled})
 * every call answers 410.
 */
final class CouponingBackend {

    private static final String PREFIX = "/front/couponing/([^/]+)/";

    private final StubServer server;
    private final Map<String, Set<Integer>> savedByUser = new HashMap<>();
    private final Map<String, LinkedHashMap<Integer, String>> redeemedByUser = new HashMap<>();
    private Boolean enabledOverride;

    CouponingBackend(StubServer server) {
        this.server = server;
    }

    void register(StubServer server) {
        String host = StubServer.HOST_APP;
        server.route(host, "GET", PREFIX + "coupons/?", this::coupons);
        server.route(host, "GET", PREFIX + "saved/?", request -> userList(request, false));
        server.route(host, "GET", PREFIX + "redeemed/?", request -> userList(request, true));
        server.route(host, "GET", PREFIX + "coupon/(\\d+)/?", this::coupon);
        server.route(host, "POST", PREFIX + "coupon/(\\d+)/save/?", this::save);
        server.route(host, "POST", PREFIX + "coupon/(\\d+)/redeem/?", this::redeem);
    }

    synchronized void setEnabled(Boolean enabled) {
        enabledOverride = enabled;
    }

    /** The coupon ids a user redeemed, in the order of redemption (for tests). */
    synchronized List<Integer> redeemedBy(String userId) {
        return new ArrayList<>(redeemedByUser.getOrDefault(userId, new LinkedHashMap<>()).keySet());
    }

    private JSONObject data() throws Exception {
        File file = new File(server.dataDir, "couponing/coupons.json");
        return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    private synchronized Reply coupons(Request request) throws Exception {
        JSONObject data = data();
        if (!enabled(data)) {
            return gone();
        }
        String userId = request.param("user_id");
        Set<Integer> redeemed = redeemedByUser.getOrDefault(userId, new LinkedHashMap<>()).keySet();
        String categories = request.param("categories");
        List<String> wanted = categories == null || categories.isEmpty() ? null : Arrays.asList(categories.split(","));
        List<JSONObject> list = new ArrayList<>();
        JSONArray all = data.getJSONArray("coupons");
        for (int i = 0; i < all.length(); i++) {
            JSONObject coupon = all.getJSONObject(i);
            if (!redeemed.contains(coupon.getInt("id")) && (wanted == null || wanted.contains(coupon.optString("category")))) {
                list.add(coupon);
            }
        }
        String sort = request.param("sort");
        if ("distance".equals(sort)) {
            list.sort(Comparator.comparingDouble(coupon -> coupon.optDouble("distance", Double.MAX_VALUE)));
        } else if ("enddate".equals(sort)) {
            list.sort(Comparator.comparing(coupon -> LocalDate.parse(coupon.optString("end_date", "9999-12-31"))));
        }
        int pageSize = data.optInt("page_size", 10);
        int page = Math.max(1, Integer.parseInt(request.param("page") == null ? "1" : request.param("page")));
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * pageSize; i < Math.min(list.size(), page * pageSize); i++) {
            items.put(listed(list.get(i)));
        }
        int nextPage = page * pageSize < list.size() ? page + 1 : -1;
        return Reply.json(200, new JSONObject().put("stat", "ok").put("items", items).put("page", page).put("next_page", nextPage));
    }

    private synchronized Reply userList(Request request, boolean redeemedList) throws Exception {
        JSONObject data = data();
        if (!enabled(data)) {
            return gone();
        }
        String userId = request.param("user_id");
        if (userId == null || userId.isEmpty()) {
            return needsUser();
        }
        List<Integer> ids = redeemedList ? new ArrayList<>(redeemedByUser.getOrDefault(userId, new LinkedHashMap<>()).keySet())
                : new ArrayList<>(savedByUser.getOrDefault(userId, new LinkedHashSet<>()));
        if (redeemedList) {
            java.util.Collections.reverse(ids);
        }
        JSONArray items = new JSONArray();
        for (int id : ids) {
            JSONObject coupon = find(data, id);
            if (coupon != null) {
                items.put(listed(coupon));
            }
        }
        return Reply.json(200, new JSONObject().put("stat", "ok").put("items", items).put("page", 1).put("next_page", -1));
    }

    private synchronized Reply coupon(Request request) throws Exception {
        JSONObject data = data();
        if (!enabled(data)) {
            return gone();
        }
        JSONObject coupon = find(data, Integer.parseInt(request.group(2)));
        if (coupon == null) {
            return Reply.error(404, "404", "no coupon " + request.group(2), "error_coupon_not_found");
        }
        return Reply.json(200, new JSONObject().put("stat", "ok").put("item", detailed(coupon, request.param("user_id"))));
    }

    private synchronized Reply save(Request request) throws Exception {
        JSONObject data = data();
        if (!enabled(data)) {
            return gone();
        }
        String userId = request.param("user_id");
        if (userId == null || userId.isEmpty()) {
            return needsUser();
        }
        JSONObject coupon = find(data, Integer.parseInt(request.group(2)));
        if (coupon == null) {
            return Reply.error(404, "404", "no coupon " + request.group(2), "error_coupon_not_found");
        }
        Set<Integer> saved = savedByUser.computeIfAbsent(userId, id -> new LinkedHashSet<>());
        if (Boolean.parseBoolean(request.param("saved"))) {
            saved.add(coupon.getInt("id"));
        } else {
            saved.remove(coupon.getInt("id"));
        }
        return Reply.json(200, new JSONObject().put("stat", "ok").put("item", detailed(coupon, userId)));
    }

    private synchronized Reply redeem(Request request) throws Exception {
        JSONObject data = data();
        if (!enabled(data)) {
            return gone();
        }
        String userId = request.param("user_id");
        if (userId == null || userId.isEmpty()) {
            return needsUser();
        }
        JSONObject coupon = find(data, Integer.parseInt(request.group(2)));
        if (coupon == null) {
            return Reply.error(404, "404", "no coupon " + request.group(2), "error_coupon_not_found");
        }
        LinkedHashMap<Integer, String> redeemed = redeemedByUser.computeIfAbsent(userId, id -> new LinkedHashMap<>());
        if (redeemed.containsKey(coupon.getInt("id"))) {
            return Reply.error(409, "409", "this coupon was already redeemed", "error_coupon_already_redeemed");
        }
        redeemed.put(coupon.getInt("id"), LocalDate.now().toString());
        savedByUser.getOrDefault(userId, new LinkedHashSet<>()).remove(coupon.getInt("id"));
        return Reply.json(200, new JSONObject().put("stat", "ok").put("item", detailed(coupon, userId)));
    }

    private boolean enabled(JSONObject data) {
        return enabledOverride != null ? enabledOverride : data.optBoolean("enabled", true);
    }

    private static JSONObject find(JSONObject data, int id) throws Exception {
        JSONArray all = data.getJSONArray("coupons");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getInt("id") == id) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    /** A coupon as lists show it: no description, no code. */
    private static JSONObject listed(JSONObject coupon) throws Exception {
        JSONObject item = new JSONObject(coupon.toString());
        item.remove("description");
        item.remove("code");
        return item;
    }

    private JSONObject detailed(JSONObject coupon, String userId) throws Exception {
        JSONObject item = new JSONObject(coupon.toString());
        int id = coupon.getInt("id");
        boolean redeemed = userId != null && redeemedByUser.getOrDefault(userId, new LinkedHashMap<>()).containsKey(id);
        item.put("saved", userId != null && savedByUser.getOrDefault(userId, new LinkedHashSet<>()).contains(id));
        item.put("redeemed", redeemed);
        if (redeemed) {
            item.put("redeemed_on", redeemedByUser.get(userId).get(id));
        } else {
            item.remove("code");
        }
        return item;
    }

    private static Reply gone() throws Exception {
        return Reply.error(410, "410", "the couponing service is switched off", "error_service_gone");
    }

    private static Reply needsUser() throws Exception {
        return Reply.error(403, "403", "a signed-in member is needed", "error_user_needed");
    }
}
