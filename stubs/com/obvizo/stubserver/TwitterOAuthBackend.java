/*
 * The stub keeps requests and accounts only in memory and trusts whatever screen name the sign-in
 * form receives. Its ids and user objects are smaller than Twitter's, and it checks signatures
 * without the timestamp and nonce checks Twitter makes.
 */
package com.obvizo.stubserver;

import com.obvizo.stubserver.StubServer.Reply;
import com.obvizo.stubserver.StubServer.Request;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for Twitter's sign-in (OAuth 1.0a, as scribe's TwitterApi calls it) at
 * https://api.twitter.com: POST /oauth/request_token (the app's consumer key from
 * stubs/data/twitter/apps.json, an oauth_callback) gives a request token; GET /oauth/authorize
 * is the sign-in page, whose form (GET /oauth/authorize/allow, screen_name) sends the browser to
 * the callback with an oauth_verifier (or with denied when cancelled); POST /oauth/access_token
 * trades the request token and verifier for an access token; GET
 * /1.1/account/verify_credentials.json is the signed-in account. Every OAuth call's HMAC-SHA1
 * signature is checked against the consumer and token secrets (401 otherwise). Accounts are made
 * on first sign-in of a screen name and kept in memory.
 */
final class TwitterOAuthBackend {

    static final String HOST = "api.twitter.com";

    private static final class PendingToken {
        final String consumerKey;
        final String secret;
        final String callback;
        String verifier;
        String screenName;

        PendingToken(String consumerKey, String secret, String callback) {
            this.consumerKey = consumerKey;
            this.secret = secret;
            this.callback = callback;
        }
    }

    private final StubServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, PendingToken> requestTokens = new HashMap<>();
    /** access token → {secret, screen name, consumer key}. */
    private final Map<String, String[]> accessTokens = new HashMap<>();
    private final Map<String, JSONObject> accounts = new LinkedHashMap<>();

    TwitterOAuthBackend(StubServer server) {
        this.server = server;
    }

    void register(StubServer server) {
        server.route(HOST, "POST", "/oauth/request_token", this::requestToken);
        // /oauth/authenticate gets the same form as /oauth/authorize here, while on Twitter
        // authenticate can send a user who has already authorized the app straight back to the
        // callback without asking again.
        server.route(HOST, "GET", "/oauth/(authorize|authenticate)", this::authorizePage);
        server.route(HOST, "GET", "/oauth/authorize/allow", this::allow);
        server.route(HOST, "POST", "/oauth/access_token", this::accessToken);
        server.route(HOST, "GET", "/1.1/account/verify_credentials.json", this::verifyCredentials);
    }

    private synchronized Reply requestToken(Request request) throws Exception {
        Map<String, String> oauth = oauthParams(request);
        String consumerSecret = consumerSecret(oauth.get("oauth_consumer_key"));
        if (consumerSecret == null || !signatureValid(request, oauth, consumerSecret, "")) {
            return Reply.text(401, "Could not authenticate you.");
        }
        String token = newToken();
        String secret = newToken();
        requestTokens.put(token, new PendingToken(oauth.get("oauth_consumer_key"), secret, oauth.getOrDefault("oauth_callback", "oob")));
        return Reply.text(200, "oauth_token=" + token + "&oauth_token_secret=" + secret + "&oauth_callback_confirmed=true");
    }

    private synchronized Reply authorizePage(Request request) throws Exception {
        String token = request.param("oauth_token");
        if (token == null || !requestTokens.containsKey(token)) {
            return Reply.text(400, "This page is no longer valid.");
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Sign in with Twitter</title></head><body>"
                + "<h1>Sign in with Twitter</h1><form action=\"/oauth/authorize/allow\" method=\"get\">"
                + "<input type=\"hidden\" name=\"oauth_token\" value=\"" + token + "\">"
                + "<label>Username <input name=\"screen_name\"></label> <button type=\"submit\">Authorize app</button></form>"
                + "<p><a href=\"/oauth/authorize/allow?oauth_token=" + token + "&amp;deny=1\">Cancel</a></p></body></html>";
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private synchronized Reply allow(Request request) throws Exception {
        PendingToken pending = requestTokens.get(request.param("oauth_token"));
        if (pending == null) {
            return Reply.text(400, "This page is no longer valid.");
        }
        String callback = pending.callback + (pending.callback.contains("?") ? "&" : "?");
        String screenName = request.param("screen_name");
        // Any non-blank screen_name is accepted with no password and becomes an account at the
        // access-token step, whereas Twitter's sign-in page asks for that account's credentials.
        if (request.param("deny") != null || screenName == null || screenName.trim().isEmpty()) {
            requestTokens.remove(request.param("oauth_token"));
            return new Reply(302, "text/plain", new byte[0]).header("Location", callback + "denied=" + request.param("oauth_token"));
        }
        pending.screenName = screenName.trim();
        pending.verifier = newToken();
        return new Reply(302, "text/plain", new byte[0])
                .header("Location", callback + "oauth_token=" + request.param("oauth_token") + "&oauth_verifier=" + pending.verifier);
    }

    private synchronized Reply accessToken(Request request) throws Exception {
        Map<String, String> oauth = oauthParams(request);
        PendingToken pending = requestTokens.get(oauth.get("oauth_token"));
        String consumerSecret = consumerSecret(oauth.get("oauth_consumer_key"));
        if (pending == null || consumerSecret == null || !pending.consumerKey.equals(oauth.get("oauth_consumer_key"))
                || pending.verifier == null || !pending.verifier.equals(oauth.get("oauth_verifier"))
                || !signatureValid(request, oauth, consumerSecret, pending.secret)) {
            return Reply.text(401, "Invalid request token.");
        }
        requestTokens.remove(oauth.get("oauth_token"));
        JSONObject account = accounts.computeIfAbsent(pending.screenName.toLowerCase(), name -> newAccount(pending.screenName));
        String token = account.getString("id_str") + "-" + newToken();
        String secret = newToken();
        accessTokens.put(token, new String[]{secret, pending.screenName.toLowerCase(), pending.consumerKey});
        return Reply.text(200, "oauth_token=" + token + "&oauth_token_secret=" + secret + "&user_id=" + account.getString("id_str")
                + "&screen_name=" + account.getString("screen_name"));
    }

    private synchronized Reply verifyCredentials(Request request) throws Exception {
        Map<String, String> oauth = oauthParams(request);
        String[] access = accessTokens.get(oauth.get("oauth_token"));
        String consumerSecret = consumerSecret(oauth.get("oauth_consumer_key"));
        if (access == null || consumerSecret == null || !access[2].equals(oauth.get("oauth_consumer_key"))
                || !signatureValid(request, oauth, consumerSecret, access[0])) {
            return Reply.json(401, new JSONObject().put("errors", new JSONArray().put(new JSONObject().put("code", 89).put("message", "Invalid or expired token."))));
        }
        return Reply.json(200, accounts.get(access[1]));
    }

    private JSONObject newAccount(String screenName) {
        try {
            // Ids count up from 1001 in the order screen names first sign in (the first gets 1001,
            // the second 1002), unlike Twitter's large generated ids. The object holds only these
            // few fields, where Twitter's user object carries many more.
            String id = String.valueOf(1000 + accounts.size() + 1);
            return new JSONObject().put("id", Long.parseLong(id)).put("id_str", id).put("screen_name", screenName).put("name", screenName)
                    .put("profile_image_url_https", "https://" + StubServer.HOST_APP + "/media/placeholder-blue_normal.png")
                    .put("lang", "en").put("location", "").put("followers_count", 0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String consumerSecret(String consumerKey) throws Exception {
        if (consumerKey == null) {
            return null;
        }
        File file = new File(server.dataDir, "twitter/apps.json");
        JSONArray apps = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getJSONArray("apps");
        for (int i = 0; i < apps.length(); i++) {
            if (consumerKey.equals(apps.getJSONObject(i).getString("consumer_key"))) {
                return apps.getJSONObject(i).getString("consumer_secret");
            }
        }
        return null;
    }

    /** The oauth_* parameters of the Authorization header. */
    private static Map<String, String> oauthParams(Request request) {
        Map<String, String> params = new LinkedHashMap<>();
        String header = request.headers.get("authorization");
        if (header == null || !header.startsWith("OAuth ")) {
            return params;
        }
        Matcher matcher = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(header);
        while (matcher.find()) {
            params.put(matcher.group(1), URLDecoder.decode(matcher.group(2), StandardCharsets.UTF_8));
        }
        return params;
    }

    /** RFC 5849 HMAC-SHA1 over the method, the URL and every parameter but the signature. */
    private static boolean signatureValid(Request request, Map<String, String> oauth, String consumerSecret, String tokenSecret) throws Exception {
        // Only the HMAC-SHA1 signature is checked. Twitter also refuses an oauth_timestamp too far
        // from its clock and an oauth_nonce used before, and neither this method nor its callers
        // look at those values.
        TreeMap<String, List<String>> all = new TreeMap<>();
        for (Map.Entry<String, String> entry : oauth.entrySet()) {
            if (!entry.getKey().equals("oauth_signature") && !entry.getKey().equals("realm")) {
                all.computeIfAbsent(encode(entry.getKey()), k -> new ArrayList<>()).add(encode(entry.getValue()));
            }
        }
        for (Map.Entry<String, List<String>> entry : request.params.entrySet()) {
            for (String value : entry.getValue()) {
                all.computeIfAbsent(encode(entry.getKey()), k -> new ArrayList<>()).add(encode(value));
            }
        }
        StringBuilder normalized = new StringBuilder();
        for (Map.Entry<String, List<String>> entry : all.entrySet()) {
            List<String> values = new ArrayList<>(entry.getValue());
            values.sort(String::compareTo);
            for (String value : values) {
                if (normalized.length() > 0) normalized.append('&');
                normalized.append(entry.getKey()).append('=').append(value);
            }
        }
        String base = request.method + "&" + encode("https://" + request.host + request.path) + "&" + encode(normalized.toString());
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec((encode(consumerSecret) + "&" + encode(tokenSecret)).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String expected = Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)));
        return expected.equals(oauth.get("oauth_signature"));
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    private String newToken() {
        byte[] bytes = new byte[18];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }
}
