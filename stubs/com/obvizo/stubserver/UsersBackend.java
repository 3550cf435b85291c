package com.obvizo.stubserver;

import com.obvizo.stubserver.StubServer.Reply;
import com.obvizo.stubserver.StubServer.Request;
import com.obvizo.stubserver.StubServer.Upload;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the account backend at https://users.example/userapi/v3/front/{webzineId}/ (the
 * classicV3 user API of GBClassicUserV3RequestUtils): register, login, logout, refresh, get, update
 * and delete a user, the user's picture, password reset by mail and password change, communication
 * means (push tokens). Passwords are stored as salted PBKDF2 hashes; access tokens are HS256 JWTs
 * that expire (stubserver.tokenSeconds, 900 by default) and are renewed with single-use refresh
 * tokens. Replies carry the user's fields (GBClassicUserV3) with "token" and "refresh_token"
 * (RefreshJWTokenEffect); errors the {error_code, error_description, error_language_var} shape.
 */
final class UsersBackend {

    private static final String PREFIX = "/userapi/v3/front/([^/]+)/";
    private static final long REFRESH_SECONDS = 30L * 24 * 3600;
    private static final long RESET_SECONDS = 3600;

    static final class User {
        final int id;
        String email;
        byte[] salt;
        byte[] passwordHash;
        final JSONObject fields = new JSONObject();
        final List<JSONObject> communications = new ArrayList<>();
        final TreeSet<String> accessLevels = new TreeSet<>();
        String createdAt = Instant.now().toString();
        String lastLogin;
        Upload picture;
        int pictureVersion;

        User(int id) {
            this.id = id;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final byte[] signingKey = new byte[32];
    private final Map<Integer, User> usersById = new LinkedHashMap<>();
    private final Map<String, Integer> refreshTokens = new HashMap<>();
    private final Map<String, Long> refreshExpiry = new HashMap<>();
    private final Map<String, Long> revokedTokens = new HashMap<>();
    private final Map<String, String> resetTokens = new HashMap<>();
    private final Map<String, Long> resetExpiry = new HashMap<>();
    private final Map<String, List<String>> outbox = new HashMap<>();
    private int nextId = 1;

    UsersBackend() {
        random.nextBytes(signingKey);
    }

    void register(StubServer server) {
        String host = StubServer.HOST_USERS;
        server.route(host, "POST", PREFIX + "anonymous/token/", this::anonymousToken);
        server.route(host, "GET", PREFIX + "app-info/", request -> appInfo(server, request));
        server.route(host, "POST", PREFIX + "user/register/", this::registerUser);
        server.route(host, "POST", PREFIX + "user/login/", this::login);
        server.route(host, "POST", PREFIX + "user/logout/", this::logout);
        server.route(host, "POST", PREFIX + "user/refresh/", this::refresh);
        server.route(host, "POST", PREFIX + "mail/pwd-reset/", this::startResetPassword);
        server.route(host, "POST", PREFIX + "user/(\\d+)/reset-pwd/", this::resetPassword);
        server.route(host, "POST", PREFIX + "user/(\\d+)/pwdchange/", this::changePassword);
        server.route(host, "POST", PREFIX + "user/(\\d+)/communication/", this::addCommunication);
        server.route(host, "*", PREFIX + "user/(\\d+)/picture/", this::picture);
        server.route(host, "GET", "/userapi/v3/media/user/(\\d+)/picture/\\d+", this::pictureFile);
        server.route(host, "*", PREFIX + "user/(\\d+)/", this::user);
    }

    // region endpoints

    /** A guest's token: signed and expiring like a user's, but naming no user, so it opens no account. */
    private synchronized Reply anonymousToken(Request request) throws JSONException {
        long now = Instant.now().getEpochSecond();
        long lifetime = Long.getLong("stubserver.tokenSeconds", 900);
        String header = base64Url(new JSONObject().put("alg", "HS256").put("typ", "JWT").toString());
        String claims = base64Url(new JSONObject().put("sub", 0).put("anonymous", true)
                .put("iat", now).put("exp", now + lifetime).put("jti", newSecret()).toString());
        return Reply.json(200, new JSONObject().put("token", header + "." + claims + "." + sign(header + "." + claims)));
    }

    /** The app's information (contact, policies, subscription products) from stubs/data/app-info.json. */
    private Reply appInfo(StubServer server, Request request) throws Exception {
        java.io.File file = new java.io.File(server.dataDir, "app-info.json");
        if (!file.isFile()) {
            return Reply.error(404, "1404", "no app information", "user_error_not_found");
        }
        JSONObject info = new JSONObject(new String(java.nio.file.Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        info.put("webzine_id", request.group(1));
        return Reply.json(200, info);
    }

    private synchronized Reply registerUser(Request request) throws Exception {
        String email = request.param("email");
        String password = request.param("password");
        if (!isEmail(email) || password == null || password.isEmpty()) {
            return Reply.error(400, "1101", "a valid email and a password are required", "user_error_invalid_fields");
        }
        if (!Boolean.parseBoolean(request.param("accept_terms"))) {
            return Reply.error(400, "1102", "the terms must be accepted", "user_error_terms_not_accepted");
        }
        if (findByEmail(email) != null) {
            return Reply.error(409, "1103", "an account already uses this email", "user_error_email_already_used");
        }
        User user = new User(nextId++);
        user.email = email.trim().toLowerCase();
        setPassword(user, password);
        if (request.param("username") != null) {
            user.fields.put("first_name", request.param("username"));
        }
        if (request.param("phone") != null) {
            user.fields.put("phone", request.param("phone"));
        }
        usersById.put(user.id, user);
        return Reply.json(201, withTokens(user));
    }

    private synchronized Reply login(Request request) throws Exception {
        User user = findByEmail(request.param("email"));
        if (user == null) {
            return Reply.error(404, "1201", "no user with this email", "user_error_unknown_user");
        }
        if (!checkPassword(user, request.param("password"))) {
            return Reply.error(401, "1202", "wrong password", "user_error_wrong_password");
        }
        user.lastLogin = Instant.now().toString();
        return Reply.json(200, withTokens(user));
    }

    private synchronized Reply logout(Request request) throws JSONException {
        User user = authenticated(request);
        if (user == null) {
            return unauthorized();
        }
        revokedTokens.put(request.bearer(), Instant.now().getEpochSecond());
        refreshTokens.values().removeIf(id -> id == user.id);
        return Reply.json(200, new JSONObject().put("stat", "ok"));
    }

    private synchronized Reply refresh(Request request) throws Exception {
        String refreshToken = request.param("refresh_token");
        Integer userId = refreshToken == null ? null : refreshTokens.get(refreshToken);
        if (userId == null || refreshExpiry.get(refreshToken) < Instant.now().getEpochSecond()
                || (request.param("user_id") != null && !request.param("user_id").equals(String.valueOf(userId)))) {
            return Reply.error(401, "1302", "invalid or expired refresh token", "user_error_invalid_refresh_token");
        }
        // single use: the answer carries a new refresh token
        refreshTokens.remove(refreshToken);
        refreshExpiry.remove(refreshToken);
        return Reply.json(200, withTokens(usersById.get(userId)));
    }

    private synchronized Reply startResetPassword(Request request) throws JSONException {
        User user = findByEmail(request.param("email"));
        if (user == null) {
            return Reply.error(404, "1201", "no user with this email", "user_error_unknown_user");
        }
        String token = newSecret();
        resetTokens.put(token, String.valueOf(user.id));
        resetExpiry.put(token, Instant.now().getEpochSecond() + RESET_SECONDS);
        String mail = "Reset your password: user " + user.id + ", token " + token;
        outbox.computeIfAbsent(user.email, key -> new ArrayList<>()).add(mail);
        System.out.println("stub-server: mail to " + user.email + ": " + mail);
        return Reply.json(200, new JSONObject().put("stat", "ok"));
    }

    private synchronized Reply resetPassword(Request request) throws Exception {
        String token = request.param("token");
        String password = request.param("password");
        User user = usersById.get(Integer.parseInt(request.group(2)));
        if (user == null) {
            return Reply.error(404, "1201", "no such user", "user_error_unknown_user");
        }
        if (token == null || !request.group(2).equals(resetTokens.get(token)) || resetExpiry.get(token) < Instant.now().getEpochSecond()) {
            return Reply.error(401, "1401", "invalid or expired reset token", "user_error_invalid_reset_token");
        }
        if (password == null || password.isEmpty()) {
            return Reply.error(400, "1101", "a password is required", "user_error_invalid_fields");
        }
        resetTokens.remove(token);
        setPassword(user, password);
        refreshTokens.values().removeIf(id -> id == user.id);
        return Reply.json(200, userJson(user));
    }

    private synchronized Reply changePassword(Request request) throws Exception {
        User user = authenticatedAs(request, request.group(2));
        if (user == null) {
            return unauthorized();
        }
        if (!checkPassword(user, request.param("old_password"))) {
            return Reply.error(401, "1202", "wrong password", "user_error_wrong_password");
        }
        String newPassword = request.param("new_password");
        if (newPassword == null || newPassword.isEmpty()) {
            return Reply.error(400, "1101", "a new password is required", "user_error_invalid_fields");
        }
        setPassword(user, newPassword);
        return Reply.json(200, userJson(user));
    }

    private synchronized Reply addCommunication(Request request) throws JSONException {
        User user = authenticatedAs(request, request.group(2));
        if (user == null) {
            return unauthorized();
        }
        String type = request.param("comtype");
        String value = request.param("value");
        if (type == null || value == null) {
            return Reply.error(400, "1101", "comtype and value are required", "user_error_invalid_fields");
        }
        user.communications.removeIf(mean -> mean.optString("comtype").equals(type) && mean.optString("value").equals(value));
        user.communications.add(new JSONObject().put("comtype", type).put("value", value)
                .put("enabled", Boolean.parseBoolean(request.param("enabled"))));
        return Reply.json(200, userJson(user));
    }

    private synchronized Reply user(Request request) throws JSONException {
        User user = authenticatedAs(request, request.group(2));
        if (user == null) {
            return unauthorized();
        }
        switch (request.method) {
            case "GET":
                return Reply.json(200, userJson(user));
            case "DELETE":
                usersById.remove(user.id);
                refreshTokens.values().removeIf(id -> id == user.id);
                revokedTokens.put(request.bearer(), Instant.now().getEpochSecond());
                return Reply.json(200, new JSONObject().put("stat", "ok"));
            default: // PUT, PATCH or POST: update the fields sent
                JSONObject changes = request.json();
                for (String key : request.params.keySet()) {
                    changes.put(key, request.param(key));
                }
                for (String key : changes.keySet()) {
                    if (key.equals("email")) {
                        String email = changes.optString(key);
                        User other = findByEmail(email);
                        if (!isEmail(email) || (other != null && other != user)) {
                            return Reply.error(409, "1103", "this email can't be used", "user_error_email_already_used");
                        }
                        user.email = email.trim().toLowerCase();
                    } else if (!key.equals("id") && !key.equals("password") && !key.equals("access_levels")) {
                        user.fields.put(key, changes.get(key));
                    }
                }
                return Reply.json(200, userJson(user));
        }
    }

    private synchronized Reply picture(Request request) throws JSONException {
        User user = authenticatedAs(request, request.group(2));
        if (user == null) {
            return unauthorized();
        }
        if (request.method.equals("DELETE")) {
            user.picture = null;
        } else {
            Upload upload = request.files.isEmpty() ? null : request.files.values().iterator().next();
            if (upload == null) {
                String base64 = request.param("picture");
                if (base64 == null) {
                    return Reply.error(400, "1101", "a picture file is required", "user_error_invalid_fields");
                }
                upload = new Upload("picture", "image/png", Base64.getMimeDecoder().decode(base64));
            }
            user.picture = upload;
            user.pictureVersion++;
        }
        return Reply.json(200, userJson(user));
    }

    private synchronized Reply pictureFile(Request request) throws JSONException {
        User user = usersById.get(Integer.parseInt(request.group(1)));
        if (user == null || user.picture == null) {
            return Reply.error(404, "404", "no picture", "error_not_found");
        }
        return new Reply(200, user.picture.contentType, user.picture.content);
    }

    // endregion

    // region users and tokens, also used by the other backends

    /** The user whose valid access token the request carries, or null. */
    synchronized User authenticated(Request request) throws JSONException {
        String token = request.bearer();
        if (token == null || revokedTokens.containsKey(token)) {
            return null;
        }
        String[] parts = token.split("\\.");
        if (parts.length != 3 || !MessageDigest.isEqual(sign(parts[0] + "." + parts[1]).getBytes(StandardCharsets.US_ASCII),
                parts[2].getBytes(StandardCharsets.US_ASCII))) {
            return null;
        }
        JSONObject claims = new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
        if (claims.optLong("exp") < Instant.now().getEpochSecond()) {
            return null;
        }
        return usersById.get(claims.optInt("sub"));
    }

    synchronized User authenticatedAs(Request request, String userId) throws JSONException {
        User user = authenticated(request);
        return user != null && String.valueOf(user.id).equals(userId) ? user : null;
    }

    static Reply unauthorized() throws JSONException {
        return Reply.error(401, "1301", "missing, invalid or expired token", "user_error_unauthorized");
    }

    synchronized JSONObject withTokens(User user) throws JSONException {
        long now = Instant.now().getEpochSecond();
        long lifetime = Long.getLong("stubserver.tokenSeconds", 900);
        String header = base64Url(new JSONObject().put("alg", "HS256").put("typ", "JWT").toString());
        String claims = base64Url(new JSONObject().put("sub", user.id).put("email", user.email)
                .put("iat", now).put("exp", now + lifetime).put("jti", newSecret()).toString());
        String refreshToken = newSecret();
        refreshTokens.put(refreshToken, user.id);
        refreshExpiry.put(refreshToken, now + REFRESH_SECONDS);
        return userJson(user).put("token", header + "." + claims + "." + sign(header + "." + claims))
                .put("refresh_token", refreshToken);
    }

    synchronized JSONObject userJson(User user) throws JSONException {
        JSONObject json = new JSONObject(user.fields.toString());
        json.put("id", String.valueOf(user.id)).put("email", user.email).put("created_at", user.createdAt)
                .put("is_active", true).put("access_levels", new JSONArray(user.accessLevels))
                .put("communications", new JSONArray(user.communications));
        if (user.lastLogin != null) {
            json.put("last_login", user.lastLogin);
        }
        if (user.picture != null) {
            json.put("picture", new JSONObject().put("url", "https://" + StubServer.HOST_USERS + "/userapi/v3/media/user/" + user.id + "/picture/" + user.pictureVersion).put("mimetype", user.picture.contentType));
        }
        return json;
    }

    synchronized User byId(int id) throws JSONException {
        return usersById.get(id);
    }

    synchronized List<String> mailsTo(String email) {
        return new ArrayList<>(outbox.getOrDefault(email == null ? "" : email.trim().toLowerCase(), new ArrayList<>()));
    }

    private User findByEmail(String email) throws JSONException {
        if (email == null) {
            return null;
        }
        for (User user : usersById.values()) {
            if (user.email.equalsIgnoreCase(email.trim())) {
                return user;
            }
        }
        return null;
    }

    private static boolean isEmail(String email) {
        return email != null && email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private void setPassword(User user, String password) throws Exception {
        user.salt = new byte[16];
        random.nextBytes(user.salt);
        user.passwordHash = hash(password, user.salt);
    }

    private static boolean checkPassword(User user, String password) throws Exception {
        return password != null && MessageDigest.isEqual(user.passwordHash, hash(password, user.salt));
    }

    private static byte[] hash(String password, byte[] salt) throws Exception {
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 10000, 256);
        return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
    }

    private String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(signingKey, "HmacSHA256"));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.US_ASCII)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String newSecret() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static String base64Url(String text) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    // endregion
}
