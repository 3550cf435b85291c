package com.obvizo.stubserver;

import com.obvizo.stubserver.StubServer.Reply;
import com.obvizo.stubserver.StubServer.Request;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the loyalty service at https://api.appbuilder.example/front/loyalty/{webzineId}/
 * (LoyaltyManager). The shops' punch cards come from stubs/data/loyalty/cards.json (each with
 * punches_needed and a reward naming the shop's qrcode_validation_url); each user's punches and
 * gifts are kept in memory. POST punch/ (user_id, qrcode: the scanned text, card: the card's
 * validation URL) punches the card when the code is that shop's (else 400 "This QR code belongs to
 * another shop"); the punch that fills the card turns it into a gift and starts a new card.
 * GET cards/ lists the shops' cards with the user's punches on each, GET gifts/ lists the user's gifts, GET gift/{id}/ one of them, POST gift/{id}/redeem/ redeems it
 * (409 when redeemed already or expired). Every call needs a user_id (403: a 401 to a streamed POST never reaches the app); while the service is
 * switched off (enabled false in the file) every call answers 410.
 */
final class LoyaltyBackend {

    private static final String PREFIX = "/front/loyalty/([^/]+)/";
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final StubServer server;
    /** user → card id → punches on the current card. */
    private final Map<String, Map<Integer, Integer>> punches = new HashMap<>();
    private final Map<String, List<JSONObject>> gifts = new HashMap<>();
    private int nextGiftId = 1;

    LoyaltyBackend(StubServer server) {
        this.server = server;
    }

    void register(StubServer server) {
        String host = StubServer.HOST_APP;
        server.route(host, "POST", PREFIX + "punch/?", this::punch);
        server.route(host, "GET", PREFIX + "cards/?", this::cards);
        server.route(host, "GET", PREFIX + "gifts/?", this::gifts);
        server.route(host, "GET", PREFIX + "gift/(\\d+)/?", this::gift);
        server.route(host, "POST", PREFIX + "gift/(\\d+)/redeem/?", this::redeem);
    }

    /** The punches on a user's current card of a shop (for tests). */
    synchronized int punchesOf(String userId, int cardId) {
        return punches.getOrDefault(userId, new HashMap<>()).getOrDefault(cardId, 0);
    }

    private JSONObject data() throws Exception {
        File file = new File(server.dataDir, "loyalty/cards.json");
        return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    private synchronized Reply punch(Request request) throws Exception {
        JSONObject data = data();
        Reply refused = refuse(data, request);
        if (refused != null) {
            return refused;
        }
        String userId = request.param("user_id");
        JSONObject card = null;
        JSONArray cards = data.getJSONArray("cards");
        for (int i = 0; i < cards.length(); i++) {
            if (sameUrl(cards.getJSONObject(i).getJSONObject("reward").optString("qrcode_validation_url"), request.param("card"))) {
                card = cards.getJSONObject(i);
            }
        }
        if (card == null) {
            return Reply.error(404, "404", "No punch card is available for this shop", "error_no_punch_card");
        }
        String code = request.param("qrcode");
        if (code == null || !sameUrl(card.getJSONObject("reward").optString("qrcode_validation_url"), code)) {
            return Reply.error(400, "400", "This QR code belongs to another shop", "error_qrcode_other_shop");
        }
        Map<Integer, Integer> userPunches = punches.computeIfAbsent(userId, id -> new HashMap<>());
        int count = userPunches.getOrDefault(card.getInt("id"), 0) + 1;
        JSONObject reply = new JSONObject(card.toString());
        if (count >= card.getInt("punches_needed")) {
            JSONObject gift = new JSONObject()
                    .put("id", nextGiftId++)
                    .put("webzine_id", request.group(1))
                    .put("user_id", userId)
                    .put("rewarded_on", LocalDateTime.now().format(DATE))
                    .put("has_expired", false)
                    .put("reward", card.getJSONObject("reward"));
            gifts.computeIfAbsent(userId, id -> new ArrayList<>()).add(gift);
            reply.put("gift", gift);
            count = 0;
        }
        userPunches.put(card.getInt("id"), count);
        reply.put("punches", count);
        return Reply.json(200, new JSONObject().put("stat", "ok").put("item", reply));
    }

    private synchronized Reply cards(Request request) throws Exception {
        JSONObject data = data();
        Reply refused = refuse(data, request);
        if (refused != null) {
            return refused;
        }
        JSONArray cards = data.getJSONArray("cards");
        for (int i = 0; i < cards.length(); i++) {
            cards.getJSONObject(i).put("punches", punchesOf(request.param("user_id"), cards.getJSONObject(i).getInt("id")));
        }
        return Reply.json(200, new JSONObject().put("stat", "ok").put("items", cards));
    }

    private synchronized Reply gifts(Request request) throws Exception {
        Reply refused = refuse(data(), request);
        if (refused != null) {
            return refused;
        }
        return Reply.json(200, new JSONObject().put("stat", "ok")
                .put("items", new JSONArray(gifts.getOrDefault(request.param("user_id"), new ArrayList<>()))));
    }

    private synchronized Reply gift(Request request) throws Exception {
        Reply refused = refuse(data(), request);
        if (refused != null) {
            return refused;
        }
        JSONObject gift = findGift(request.param("user_id"), Integer.parseInt(request.group(2)));
        if (gift == null) {
            return Reply.error(404, "404", "No such gift", "error_gift_not_found");
        }
        return Reply.json(200, new JSONObject().put("stat", "ok").put("item", gift));
    }

    private synchronized Reply redeem(Request request) throws Exception {
        Reply refused = refuse(data(), request);
        if (refused != null) {
            return refused;
        }
        JSONObject gift = findGift(request.param("user_id"), Integer.parseInt(request.group(2)));
        if (gift == null) {
            return Reply.error(404, "404", "No such gift", "error_gift_not_found");
        }
        if (gift.has("redeemed_on") || gift.optBoolean("has_expired")) {
            return Reply.error(409, "409", "This gift can no longer be redeemed", "error_gift_not_redeemable");
        }
        gift.put("redeemed_on", LocalDateTime.now().format(DATE));
        return Reply.json(200, new JSONObject().put("stat", "ok").put("item", gift));
    }

    private JSONObject findGift(String userId, int id) throws Exception {
        for (JSONObject gift : gifts.getOrDefault(userId, new ArrayList<>())) {
            if (gift.getInt("id") == id) {
                return gift;
            }
        }
        return null;
    }

    private static Reply refuse(JSONObject data, Request request) throws Exception {
        if (!data.optBoolean("enabled", true)) {
            return Reply.error(410, "410", "the loyalty service is switched off", "error_service_gone");
        }
        String userId = request.param("user_id");
        if (userId == null || userId.isEmpty()) {
            return Reply.error(403, "403", "a signed-in member is needed", "error_user_needed");
        }
        return null;
    }

    /** Same address whatever the scheme and letter case. */
    private static boolean sameUrl(String a, String b) {
        if (a == null || b == null) {
            return false;
        }
        return a.replaceFirst("(?i)^https?://", "").equalsIgnoreCase(b.replaceFirst("(?i)^https?://", ""));
    }
}
