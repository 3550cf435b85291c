package com.obvizo.stubserver;

import com.obvizo.stubserver.StubServer.Reply;
import com.obvizo.stubserver.StubServer.Request;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Stands in for the classic (v1) account API at https://users.example/userapi/v1/front/{webzineId}/
 * (GBApiUserManager): POST signup/ (name, login, password), login/ (login, password), social/login/
 * (service, social_id or an Apple id_token, name, picture, email: the account of that social
 * identity, made on first sign-in with "created": true), logout/ (user_id), password/forgot/ (email: a new password is
 * "mailed", see {@link #mailsTo}), user/{id}/settings/ (login, allow_contact "1"/"0"), user/{id}/profile/
 * (fields: a JSON object of profile field ids and values; "name", the Name-type field, renames the member), user/{id}/password/ (old_password,
 * password) and user/{id}/delete/. Successes answer {"user": {…}} in the member form the app reads
 * (GBUser, with the public page of a linked Twitter account); failures an HTTP error with {"message": "…"}. Passwords are kept as salted PBKDF2
 * hashes; accounts live in memory.
 */
final class ClassicUsersBackend {

    private static final String PREFIX = "/userapi/v1/front/([^/]+)/";

    private static final class Account {
        final int id;
        String name;
        String login;
        byte[] salt;
        byte[] passwordHash;
        String socialKey;
        String picture;
        boolean allowContact = true;
        final JSONObject attributes = new JSONObject();

        Account(int id) {
            this.id = id;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, Account> accounts = new LinkedHashMap<>();
    private final Map<String, List<String>> outbox = new HashMap<>();
    private int nextId = 5001;

    void register(StubServer server) {
        String host = StubServer.HOST_USERS;
        server.route(host, "POST", PREFIX + "signup/", this::signup);
        server.route(host, "POST", PREFIX + "login/", this::login);
        server.route(host, "POST", PREFIX + "social/login/", this::socialLogin);
        server.route(host, "POST", PREFIX + "logout/", this::logout);
        server.route(host, "POST", PREFIX + "password/forgot/", this::forgotPassword);
        server.route(host, "POST", PREFIX + "user/(\\d+)/settings/", this::settings);
        server.route(host, "POST", PREFIX + "user/(\\d+)/profile/", this::profile);
        server.route(host, "POST", PREFIX + "user/(\\d+)/password/", this::changePassword);
        server.route(host, "POST", PREFIX + "user/(\\d+)/delete/", this::delete);
    }

    /** The mails "sent" to an address, oldest first. */
    synchronized List<String> mailsTo(String email) {
        return new ArrayList<>(outbox.getOrDefault(email.toLowerCase(), new ArrayList<>()));
    }

    private synchronized Reply signup(Request request) throws Exception {
        String name = request.param("name");
        String login = request.param("login");
        String password = request.param("password");
        if (blank(name) || blank(login) || blank(password)) {
            return failure(400, "Please fill in every field.");
        }
        if (!login.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return failure(400, "Please enter a valid email address.");
        }
        if (byLogin(login) != null) {
            return failure(409, "An account already uses this email.");
        }
        Account account = new Account(nextId++);
        account.name = name.trim();
        account.login = login.trim().toLowerCase();
        setPassword(account, password);
        accounts.put(account.id, account);
        return Reply.json(200, new JSONObject().put("user", json(account)));
    }

    private synchronized Reply login(Request request) throws Exception {
        Account account = byLogin(request.param("login"));
        if (account == null || account.passwordHash == null || !passwordMatches(account, request.param("password"))) {
            return failure(401, "Wrong login or password.");
        }
        return Reply.json(200, new JSONObject().put("user", json(account)));
    }

    private synchronized Reply socialLogin(Request request) throws Exception {
        String service = request.param("service");
        String socialId = request.param("social_id");
        String email = request.param("email");
        if (blank(socialId) && !blank(request.param("id_token"))) {
            // Sign in with Apple: the identity token's subject is the account, its email the login
            JSONObject claims = jwtClaims(request.param("id_token"));
            socialId = claims == null ? null : claims.optString("sub", null);
            if (claims != null && blank(email)) {
                email = claims.optString("email", null);
            }
        }
        if (blank(service) || blank(socialId)) {
            return failure(400, "Missing social account.");
        }
        String key = service + ":" + socialId;
        for (Account account : accounts.values()) {
            if (key.equals(account.socialKey)) {
                return Reply.json(200, new JSONObject().put("user", json(account)).put("created", false));
            }
        }
        Account account = new Account(nextId++);
        account.socialKey = key;
        account.name = blank(request.param("name")) ? service + " member" : request.param("name").trim();
        account.login = blank(email) ? key : email.trim().toLowerCase();
        account.picture = request.param("picture");
        accounts.put(account.id, account);
        return Reply.json(200, new JSONObject().put("user", json(account)).put("created", true));
    }

    private synchronized Reply logout(Request request) throws Exception {
        if (blank(request.param("user_id")) || !accounts.containsKey(Integer.parseInt(request.param("user_id")))) {
            return failure(404, "Unknown member.");
        }
        return Reply.json(200, new JSONObject().put("stat", "ok"));
    }

    private synchronized Reply forgotPassword(Request request) throws Exception {
        Account account = byLogin(request.param("email"));
        if (account == null) {
            return failure(404, "No account uses this email.");
        }
        String password = Long.toString(Math.abs(random.nextLong()), 36).substring(0, 8);
        setPassword(account, password);
        outbox.computeIfAbsent(account.login, k -> new ArrayList<>()).add("Your new password: " + password);
        return Reply.json(200, new JSONObject().put("message", "A new password was sent to " + account.login + "."));
    }

    private synchronized Reply settings(Request request) throws Exception {
        Account account = accounts.get(Integer.parseInt(request.group(2)));
        if (account == null) {
            return failure(404, "Unknown member.");
        }
        String login = request.param("login");
        if (!blank(login)) {
            Account other = byLogin(login);
            if (other != null && other != account) {
                return failure(409, "An account already uses this email.");
            }
            account.login = login.trim().toLowerCase();
        }
        if (request.param("allow_contact") != null) {
            account.allowContact = "1".equals(request.param("allow_contact")) || Boolean.parseBoolean(request.param("allow_contact"));
        }
        return Reply.json(200, new JSONObject().put("user", json(account)));
    }

    private synchronized Reply profile(Request request) throws Exception {
        Account account = accounts.get(Integer.parseInt(request.group(2)));
        if (account == null) {
            return failure(404, "Unknown member.");
        }
        JSONObject fields = new JSONObject(request.param("fields") == null ? "{}" : request.param("fields"));
        for (Iterator<String> it = fields.keys(); it.hasNext(); ) {
            String id = it.next();
            String value = fields.optString(id, "");
            if (id.equals("name") && !blank(value)) {
                account.name = value.trim(); // the Name-type field: the member's name (title, firstname, lastname)
            } else if (value.isEmpty()) {
                account.attributes.remove(id);
            } else {
                account.attributes.put(id, value);
            }
        }
        return Reply.json(200, new JSONObject().put("user", json(account)));
    }

    private synchronized Reply changePassword(Request request) throws Exception {
        Account account = accounts.get(Integer.parseInt(request.group(2)));
        if (account == null) {
            return failure(404, "Unknown member.");
        }
        if (account.passwordHash == null || !passwordMatches(account, request.param("old_password"))) {
            return failure(403, "The current password is wrong.");
        }
        if (blank(request.param("password"))) {
            return failure(400, "Please enter a new password.");
        }
        setPassword(account, request.param("password"));
        return Reply.json(200, new JSONObject().put("stat", "ok"));
    }

    private synchronized Reply delete(Request request) throws Exception {
        if (accounts.remove(Integer.parseInt(request.group(2))) == null) {
            return failure(404, "Unknown member.");
        }
        return Reply.json(200, new JSONObject().put("stat", "ok"));
    }

    /** The payload of a JWT (not checked: the stand-in trusts the sign-in page's token). */
    private static JSONObject jwtClaims(String jwt) {
        String[] parts = jwt.split("\\.");
        if (parts.length < 2) {
            return null;
        }
        try {
            return new JSONObject(new String(java.util.Base64.getUrlDecoder().decode(parts[1]), java.nio.charset.StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    private Account byLogin(String login) {
        if (login == null) {
            return null;
        }
        for (Account account : accounts.values()) {
            if (account.login.equalsIgnoreCase(login.trim())) {
                return account;
            }
        }
        return null;
    }

    /** The member as the app reads it (GBUser / GBAppUser). */
    private static JSONObject json(Account account) throws Exception {
        String[] names = account.name.split(" ", 2);
        JSONObject user = new JSONObject()
                .put("id", String.valueOf(account.id))
                .put("type", "user")
                .put("title", account.name)
                .put("firstname", names[0])
                .put("lastname", names.length > 1 ? names[1] : "")
                .put("login", account.login)
                .put("email", account.login.contains("@") ? account.login : "")
                .put("allowContact", account.allowContact)
                .put("attributes", new JSONObject(account.attributes.toString()))
                .put("location", account.attributes.optString("location", ""))
                .put("description", account.attributes.optString("description", ""))
                .put("authorizedSections", new JSONArray());
        if (account.picture != null) {
            user.put("photoUrl", account.picture);
        }
        // a member made through a social sign-in links to that account's public page
        if (account.socialKey != null && account.socialKey.startsWith("twitter:")) {
            user.put("socialAccounts", new JSONObject().put("twitter", "https://twitter.com/intent/user?user_id=" + account.socialKey.substring(8)));
        }
        return user;
    }

    private void setPassword(Account account, String password) throws Exception {
        account.salt = new byte[16];
        random.nextBytes(account.salt);
        account.passwordHash = hash(password, account.salt);
    }

    private static boolean passwordMatches(Account account, String password) throws Exception {
        return password != null && MessageDigest.isEqual(account.passwordHash, hash(password, account.salt));
    }

    private static byte[] hash(String password, byte[] salt) throws Exception {
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 10000, 256);
        return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
    }

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static Reply failure(int status, String message) throws Exception {
        return Reply.json(status, new JSONObject().put("message", message));
    }
}
