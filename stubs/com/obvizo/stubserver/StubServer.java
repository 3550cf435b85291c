package com.obvizo.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the app's backend, which can't be had here: the hosts users.example (accounts),
 * subscriptions.backend.example (purchases), api.appbuilder.example (settings, content, apiv3 uploads,
 * submissions and newsletter) and api.push-settings.example (push topics). One HTTPS server on
 * 127.0.0.1:443 (the app's URLs carry no port); stubs/stub-server-setup.sh points those hosts at
 * 127.0.0.1 and makes its certificate, which the tests' JVM trusts through javax.net.ssl.trustStore.
 * This file is the HTTP plumbing and routing; each backend area is one class beside it, and data
 * files live in stubs/data. State is kept in memory for the life of the JVM.
 */
public final class StubServer {

    static final String HOST_USERS = "users.example";
    static final String HOST_SUBSCRIPTIONS = "subscriptions.backend.example";
    static final String HOST_APP = "api.appbuilder.example";
    static final String HOST_PUSH = "api.push-settings.example";

    private static StubServer sInstance;

    final File dataDir = new File(System.getProperty("stubserver.data", "stubs/data"));
    final UsersBackend users = new UsersBackend();
    final SubscriptionsBackend subscriptions = new SubscriptionsBackend(this);
    final ContentBackend content = new ContentBackend(this);
    final AppApiBackend appApi = new AppApiBackend(this);
    final CommentsBackend comments = new CommentsBackend();
    final FormsBackend forms = new FormsBackend(appApi);
    final CouponingBackend couponing = new CouponingBackend(this);
    final LoyaltyBackend loyalty = new LoyaltyBackend(this);
    final ChatBackend chat = new ChatBackend(this);
    final TwitterOAuthBackend twitter = new TwitterOAuthBackend(this);
    final ClassicUsersBackend classicUsers = new ClassicUsersBackend();
    final UsersSearchBackend usersSearch = new UsersSearchBackend(this);
    private final List<Route> routes = new ArrayList<>();
    private HttpsServer server;

    private StubServer() {
        users.register(this);
        subscriptions.register(this);
        content.register(this);
        appApi.register(this);
        comments.register(this);
        forms.register(this);
        couponing.register(this);
        loyalty.register(this);
        chat.register(this);
        twitter.register(this);
        classicUsers.register(this);
        usersSearch.register(this);
        new LiveRadioBackend(this).register(this);
    }

    /** The settings document served (-Dstubserver.settings, read at each request, e.g. stubs/data/settings-classic.json). */
    File settingsFile() {
        return new File(System.getProperty("stubserver.settings", "src/main/assets/settings.json"));
    }

    /** Starts the server once per JVM (tests and StartApp call this); it stops with the JVM. */
    public static synchronized StubServer ensureStarted() {
        if (sInstance == null) {
            StubServer stub = new StubServer();
            try {
                stub.start();
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server could not start on 127.0.0.1:443", e);
            }
            sInstance = stub;
        }
        return sInstance;
    }

    /** The comments stored for an item, oldest first. */
    public static List<JSONObject> commentsOf(String itemId) {
        return ensureStarted().comments.of(itemId);
    }

    /** The mails the account backend "sent" to this address (password resets), oldest first. */
    public static List<String> mailsTo(String email) {
        return ensureStarted().users.mailsTo(email);
    }

    /** The mails the classic (v1) account API "sent" to this address (new passwords), oldest first. */
    public static List<String> classicMailsTo(String email) {
        return ensureStarted().classicUsers.mailsTo(email);
    }

    /** The push topics recorded for a device token. */
    public static List<String> pushTopics(String deviceToken) {
        return ensureStarted().appApi.pushTopics(deviceToken);
    }

    /** Switches the couponing service off (every call answers 410) or on; null goes back to its data file. */
    public static void setCouponingEnabled(Boolean enabled) {
        ensureStarted().couponing.setEnabled(enabled);
    }

    /** The coupon ids a user redeemed, oldest first. */
    public static List<Integer> couponsRedeemedBy(String userId) {
        return ensureStarted().couponing.redeemedBy(userId);
    }

    /** The punches on a user's current card of a shop. */
    public static int loyaltyPunches(String userId, int cardId) {
        return ensureStarted().loyalty.punchesOf(userId, cardId);
    }

    /** The chat messages two members exchanged, oldest first, as "sender: text". */
    public static List<String> chatMessagesBetween(String userA, String userB) {
        return ensureStarted().chat.messagesBetween(userA, userB);
    }

    /** A chat message a member sends from elsewhere (another device). */
    public static void deliverChatMessage(String fromUserId, String toUserId, String text) {
        ensureStarted().chat.deliver(fromUserId, toUserId, text);
    }

    /** The store (the billing stand-in) issued this purchase token for a purchase of the product. */
    public static void storeIssuedPurchase(String token, String productId) {
        ensureStarted().subscriptions.storeIssued(token, productId);
    }

    private void start() throws Exception {
        String password = System.getProperty("stubserver.keystorePassword", "stubserver");
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stubserver.keystore", "target/stub-server/keystore.p12"))) {
            keyStore.load(in, password.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password.toCharArray());
        // the JDK's own provider: the tests' JVM may have put another TLS provider first
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        // sets up SunJSSE's static tables now, from the JDK's providers: Robolectric later puts
        // Conscrypt first, whose EC parameters fail SunJSSE's class initialisation
        ssl.createSSLEngine();

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "stub-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", this::dispatch);
        server.start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> server.stop(0)));
    }

    // region routing

    interface Handler {
        Reply handle(Request request) throws Exception;
    }

    private static final class Route {
        final String host;
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String host, String method, String path, Handler handler) {
            this.host = host;
            this.method = method;
            this.path = Pattern.compile(path);
            this.handler = handler;
        }
    }

    /** Adds a route: method "*" takes any method; path is a regex on the whole path, groups go to Request.group. */
    void route(String host, String method, String path, Handler handler) {
        routes.add(new Route(host, method, path, handler));
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            answer(exchange);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private void answer(HttpExchange exchange) throws IOException, JSONException {
        Reply reply;
        try {
            Request request = new Request(exchange);
            reply = Reply.error(404, "404", "no such endpoint: " + request.method + " " + request.path, "error_not_found");
            for (Route route : routes) {
                Matcher matcher = route.path.matcher(request.path);
                if (route.host.equals(request.host) && matcher.matches()) {
                    if (route.method.equals("*") || route.method.equals(request.method)) {
                        request.match = matcher;
                        reply = route.handler.handle(request);
                        break;
                    }
                    reply = Reply.error(405, "405", "method not allowed", "error_method_not_allowed");
                }
            }
        } catch (Exception e) {
            reply = Reply.error(400, "400", "bad request: " + e.getMessage(), "error_bad_request");
        }
        System.out.println("stub-server: " + exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Host")
                + exchange.getRequestURI() + " -> " + reply.status);
        reply.headers.forEach((name, value) -> exchange.getResponseHeaders().add(name, value));
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        boolean empty = reply.body.length == 0 || exchange.getRequestMethod().equals("HEAD");
        exchange.sendResponseHeaders(reply.status, empty ? -1 : reply.body.length);
        if (!empty) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        }
        exchange.close();
    }

    /** The reply a path of this server gives to a GET, or null (used to answer requests that name our URLs). */
    Reply get(String url) throws Exception {
        Matcher matcher = Pattern.compile("https?://([^/:]+)(/[^?]*)").matcher(url);
        if (!matcher.lookingAt()) {
            return null;
        }
        for (Route route : routes) {
            Matcher path = route.path.matcher(matcher.group(2));
            if (route.host.equals(matcher.group(1)) && path.matches() && (route.method.equals("GET") || route.method.equals("*"))) {
                Request request = new Request(matcher.group(1), "GET", matcher.group(2));
                request.match = path;
                Reply reply = route.handler.handle(request);
                return reply.status / 100 == 2 ? reply : null;
            }
        }
        return null;
    }

    // endregion

    /** One request: host, method, path, query and body parameters, JSON body, uploaded files, headers. */
    static final class Request {
        final String host;
        final String method;
        final String path;
        final Map<String, List<String>> params = new LinkedHashMap<>();
        final Map<String, Upload> files = new LinkedHashMap<>();
        final Map<String, String> headers = new LinkedHashMap<>();
        byte[] body = new byte[0];
        Matcher match;

        Request(String host, String method, String path) {
            this.host = host;
            this.method = method;
            this.path = path;
        }

        Request(HttpExchange exchange) throws IOException {
            this(hostOf(exchange.getRequestHeaders().getFirst("Host")), exchange.getRequestMethod(),
                    exchange.getRequestURI().getRawPath() == null ? "/" : URLDecoder.decode(exchange.getRequestURI().getRawPath(), StandardCharsets.UTF_8));
            exchange.getRequestHeaders().forEach((name, values) -> headers.put(name.toLowerCase(), values.get(0)));
            parseForm(exchange.getRequestURI().getRawQuery());
            body = exchange.getRequestBody().readAllBytes();
            String type = headers.getOrDefault("content-type", "");
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            } else if (type.startsWith("multipart/form-data")) {
                parseMultipart(type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"));
            }
        }

        private static String hostOf(String hostHeader) {
            return hostHeader == null ? "" : hostHeader.replaceFirst(":\\d+$", "").toLowerCase();
        }

        String group(int index) {
            return match.group(index);
        }

        /** A parameter from the query, a form body or a JSON body; null when absent. */
        String param(String name) {
            List<String> values = params.get(name);
            if (values != null && !values.isEmpty()) {
                return values.get(0);
            }
            JSONObject json = json();
            return json.has(name) && !json.isNull(name) ? json.opt(name).toString() : null;
        }

        List<String> params(String name) {
            return params.getOrDefault(name, new ArrayList<>());
        }

        /** The body as a JSON object (empty when the body is not JSON). */
        JSONObject json() {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            try {
                return text.startsWith("{") ? new JSONObject(text) : new JSONObject();
            } catch (Exception e) {
                return new JSONObject();
            }
        }

        /** The token of an "Authorization: Bearer|JWT|Token <token>" header, or null. */
        String bearer() {
            String authorization = headers.get("authorization");
            if (authorization == null || authorization.isBlank()) {
                return null;
            }
            String[] words = authorization.trim().split("\\s+");
            return words[words.length - 1];
        }

        String cookie(String name) {
            String cookies = headers.getOrDefault("cookie", "");
            for (String cookie : cookies.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals(name)) {
                    return pair[1];
                }
            }
            return null;
        }

        private void parseForm(String form) {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                String[] parts = pair.split("=", 2);
                String name = URLDecoder.decode(parts[0], StandardCharsets.UTF_8);
                params.computeIfAbsent(name, key -> new ArrayList<>())
                        .add(parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }

        private void parseMultipart(String boundary) {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, delimiter, 0);
            while (start >= 0) {
                int partStart = start + delimiter.length + 2;
                int next = indexOf(body, delimiter, partStart);
                if (next < 0) {
                    break;
                }
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
                String partHeaders = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
                byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
                String name = partHeaders.replaceFirst("(?s).*\\bname=\"([^\"]*)\".*", "$1");
                Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(partHeaders);
                if (fileName.find()) {
                    Matcher type = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(partHeaders);
                    files.put(name, new Upload(fileName.group(1), type.find() ? type.group(1) : "application/octet-stream", content));
                } else {
                    params.computeIfAbsent(name, key -> new ArrayList<>()).add(new String(content, StandardCharsets.UTF_8));
                }
                start = next;
            }
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }

    /** A file sent in a multipart body. */
    static final class Upload {
        final String fileName;
        final String contentType;
        final byte[] content;

        Upload(String fileName, String contentType, byte[] content) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.content = content;
        }
    }

    /** One reply: status, content type, body and extra headers. */
    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(int status, Object json) {
            return new Reply(status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Reply text(int status, String text) {
            return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        /** The error shape the app parses (GBClassicUserV3ResponseUtils). */
        static Reply error(int status, String code, String description, String languageVar) throws JSONException {
            return json(status, new JSONObject().put("error_code", code).put("error_description", description)
                    .put("error_language_var", languageVar));
        }

        static Reply file(File file) throws Exception {
            if (!file.isFile()) {
                return error(404, "404", "no such file: " + file.getName(), "error_not_found");
            }
            String type = Files.probeContentType(file.toPath());
            return new Reply(200, type != null ? type : "application/octet-stream", Files.readAllBytes(file.toPath()));
        }

        Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }
}
