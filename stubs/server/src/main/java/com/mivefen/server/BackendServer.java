// Stand-in for the app's backend, for running and testing here.
/*
 * Answers the app's service interfaces under /user, /chat, /mobile and /res with in-memory state.
 * ApiService paths: fetchContacts GET /user/api/v1/friends; follow, followUser, followContactUser
 * POST /user/api/v1/follow {uid}; unfollow, cancelFollow POST /user/api/v1/unfollow {uid};
 * getUserInfo GET /user/api/v1/user/{uid}; searchContactUser GET /user/api/v1/search/mobile?mobile=
 * (items empty when not registered); inviteContactUser POST /user/api/v1/invite {mobile};
 * getBlacklist GET /user/api/v1/blacklist; addToBlacklist POST /user/api/v1/blacklist/add {uid};
 * removeBlacklist, removeFromBlacklist POST /user/api/v1/blacklist/remove {uid}; updateContactNote
 * POST /user/api/v1/contact/note {uid, alias, mobile, description, card}; uploadFile(md5, part)
 * POST /res/api/v1/chat/image/{md5}; joinChatGroup POST /chat/api/v1/chat/{id}/join; getChat
 * GET /chat/api/v1/chat/{id}.
 * Also served: GET /res/api/v1/avatar/{uid}/{file}, /res/api/v1/chat/file/thumbnail/{file},
 * /res/api/v1/chat/file/preview/{file}, /res/api/v1/user/agreement/, /res/api/v1/user/privacy/.
 * QR contents: {url}qr/user/{uid}, qr/chat/{chatId}, qr/pay/{payId}, qr/login/{token}. IM: see ImPush.
 * Errors answer HTTP 200 {success:false, error:{code, message}}; a missing or unknown token answers 401.
 */
package com.mivefen.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    static { System.setProperty("java.awt.headless", "true"); }
    /**
     * HTML escaping is off so characters such as < and = stay literal. LONG_OR_DOUBLE parses whole
     * JSON numbers as Long and others as Double, so "1.0" becomes a Double that Req.s turns back
     * into "1".
     */
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    /**
     * One SecureRandom is shared for SMS codes and captcha angles.
     */
    static final SecureRandom RND = new SecureRandom();

    public static final class Order {
        public final String id, uid, kind, channel, amount;
        /**
         * Starts as "pending". It is volatile, so a reader outside the server lock still sees the
         * latest value.
         */
        public volatile String status = "pending";
        public final List<Map<String, Object>> feedback = new ArrayList<>();
        final long cents, createdAt = System.currentTimeMillis();
        final String jobId;
        boolean applied;

        Order(String id, String uid, String kind, String channel, long cents, String jobId) {
            this.id = id; this.uid = uid; this.kind = kind; this.channel = channel;
            // amount is made once from cents: 1234 gives "12.34".
            this.cents = cents; this.amount = money(cents); this.jobId = jobId;
        }
    }

    /**
     * A handler may throw anything. Fail becomes an error body with status 200, and any other
     * exception a 500.
     */
    interface H { Object run(Req r) throws Exception; }
    /**
     * names lists the {placeholders} in path order, matching the capture groups of pattern.
     */
    record Route(String method, Pattern pattern, List<String> names, boolean open, H h) {}
    record Part(String filename, String type, byte[] data) {}
    /**
     * The short constructor uses status 200.
     */
    record Raw(byte[] data, String type, String filename, int status) {
        Raw(byte[] data, String type, String filename) { this(data, type, filename, 200); }
    }
    /**
     * Sent with items under data, while hasNext and eventId sit beside data at the top level.
     */
    record Page(List<?> items, boolean hasNext, long eventId) {}

    /**
     * code goes to error.code and the message to error.message, with HTTP status 200.
     */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;
        Fail(String code, String message) { super(message); this.code = code; }
    }

    static Fail fail(String code, String message) { return new Fail(code, message); }

    final Accounts acc = new Accounts(this);
    final Chats chats = new Chats(this);
    final Money money = new Money(this);
    final ImPush im = new ImPush(this);
    private final List<Route> routes = new ArrayList<>();
    private final int requestedPort;
    private HttpServer http;
    private ExecutorService pool;
    /**
     * One counter serves every prefix, so ids are unique across the server: u1, a2, u3.
     */
    private long counter;

    public BackendServer(int port) {
        requestedPort = port;
        // Routes are registered here and not in the component constructors, because the routes
        // list is set up after the component fields; registering earlier would hit a null list.
        acc.routes(); chats.routes(); money.routes(); im.routes();
    }

    public synchronized void start() throws IOException {
        // Binds to loopback only, and port 0 takes a free port that port() then reports. A backlog
        // of 0 leaves it to the system default.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() { return http.getAddress().getPort(); }

    public String url() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() {
        // stop(0) does not wait for open exchanges, and shutdownNow interrupts the worker threads.
        http.stop(0);
        pool.shutdownNow();
    }

    public synchronized String lastSmsCode(String phone) {
        // Gives the latest code for the phone even after it has been used.
        Accounts.Sms s = acc.sms.get(phone);
        return s == null ? null : s.code;
    }

    public synchronized String lastCaptchaToken() { return acc.lastCaptcha; }

    public synchronized int lastCaptchaAnswer() { return acc.lastAnswer; }

    /**
     * Returns a copy, so the caller can iterate while requests go on changing the orders.
     */
    public synchronized List<Order> orders() { return new ArrayList<>(money.orders.values()); }

    /** A recall made from another client (the app's interfaces have no recall call): the message is gone for every member. */
    public synchronized void recallMessage(String msgId) { chats.recall(msgId); }

    public synchronized void publishRelease(String versionName, int versionCode, String url, String description) {
        acc.release = m("appName", "mivefen", "versionName", versionName, "versionCode", versionCode, "url", url,
                "md5", "", "forceUpdate", "0", "description", description);
    }

    public static void main(String[] args) throws IOException {
        // The first argument, if given, is the port; otherwise 8080.
        BackendServer s = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        s.start();
        System.out.println("Backend stand-in at " + s.url());
    }

    void on(String method, String path, H h) { add(method, path, false, h); }

    void open(String method, String path, H h) { add(method, path, true, h); }

    private void add(String method, String path, boolean open, H h) {
        List<String> names = new ArrayList<>();
        // Each {name} becomes ([^/]+), which matches one path segment.
        // "/res/api/v1/avatar/{uid}/{file}" gives names [uid, file]. The rest of the path is used
        // as a regex as written.
        Matcher m = Pattern.compile("\\{(\\w+)}").matcher(path);
        while (m.find()) names.add(m.group(1));
        routes.add(new Route(method, Pattern.compile(path.replaceAll("\\{\\w+}", "([^/]+)")), names, open, h));
    }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getRawPath();
            // One trailing slash is dropped except on "/" itself, so "/res/api/v1/user/agreement/"
            // finds the agreement route.
            if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            Route route = null;
            Matcher m = null;
            for (Route r : routes) {
                if (!r.method.equals(ex.getRequestMethod())) continue;
                m = r.pattern.matcher(path);
                // The first match in registration order wins. A path served only under another
                // method gets 404.
                if (m.matches()) { route = r; break; }
            }
            if (route == null) { send(ex, 404, err("NOT_FOUND", "no such endpoint")); return; }
            Req r = new Req(ex);
            // Path parameters are decoded only after matching, so an encoded %2F stays within one
            // segment.
            for (int i = 0; i < route.names.size(); i++) r.p.put(route.names.get(i), dec(m.group(i + 1)));
            Object out;
            try {
                // The request body is parsed before this lock. All handler state is then touched
                // under this object's lock, so components need no locks of their own, but handlers
                // run one at a time.
                synchronized (this) {
                    acc.authenticate(r);
                    if (!route.open && r.uid == null) { send(ex, 401, err("UNAUTHORIZED", "请先登录")); return; }
                    // Runs before every handler, open routes included.
                    money.settle();
                    out = route.h.run(r);
                }
            } catch (Fail f) {
                send(ex, 200, err(f.code, f.getMessage()));
                return;
            }
            if (out instanceof Raw raw) {
                if (raw.filename != null) ex.getResponseHeaders().set("Content-Disposition",
                        "attachment; filename=\"" + java.net.URLEncoder.encode(raw.filename, StandardCharsets.UTF_8) + "\"");
                ex.getResponseHeaders().set("Content-Type", raw.type);
                // A length of -1 tells HttpServer there is no body, for empty data.
                ex.sendResponseHeaders(raw.status, raw.data.length == 0 ? -1 : raw.data.length);
                ex.getResponseBody().write(raw.data);
            } else if (out instanceof Page p) {
                send(ex, 200, m("success", true, "data", m("items", p.items), "hasNext", p.hasNext, "eventId", p.eventId));
            } else {
                send(ex, 200, m("success", true, "data", out));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Sending the 500 can fail if headers were already sent; that is ignored and the
            // exchange is still closed.
            try { send(ex, 500, err("SERVER_ERROR", String.valueOf(e))); } catch (IOException ignored) { }
        } finally {
            ex.close();
        }
    }

    private static Map<String, Object> err(String code, String message) {
        return m("success", false, "error", m("code", code, "message", message));
    }

    private static void send(HttpExchange ex, int status, Object body) throws IOException {
        byte[] b = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        ex.getResponseBody().write(b);
    }

    /**
     * Built once per request. q holds the query, b the form, JSON or multipart text fields, and
     * files the multipart file parts. handle fills p, and authenticate sets uid and token.
     */
    static final class Req {
        final String method;
        final com.sun.net.httpserver.Headers headers;
        final Map<String, String> p = new HashMap<>(), q = new HashMap<>();
        final Map<String, Object> b = new LinkedHashMap<>();
        final Map<String, Part> files = new LinkedHashMap<>();
        final String base;
        String uid, token;

        @SuppressWarnings("unchecked")
        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            headers = ex.getRequestHeaders();
            String host = headers.getFirst("Host");
            // Base URL for links built in replies, taken from the Host header or else the loopback
            // address.
            base = "http://" + (host == null ? "127.0.0.1" : host) + "/";
            form(ex.getRequestURI().getRawQuery(), q);
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = Objects.toString(headers.getFirst("Content-Type"), "");
            // The boundary is read from the Content-Type with any quotes removed.
            if (ct.startsWith("multipart/")) multipart(body, ct.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"));
            else if (ct.startsWith("application/x-www-form-urlencoded")) form(new String(body, StandardCharsets.UTF_8), b);
            else if (body.length > 0) {
                Object o = GSON.fromJson(new String(body, StandardCharsets.UTF_8), Object.class);
                // Only a top-level JSON object is merged; an array or a scalar body is ignored.
                if (o instanceof Map) b.putAll((Map<String, Object>) o);
            }
        }

        private static void form(String s, Map<String, ? super String> into) {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                // A key without '=' gets "", and a repeated key keeps its last value.
                into.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
            }
        }

        private void multipart(byte[] body, String boundary) {
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                // Skips the delimiter and its CRLF. Part data ends two bytes before the next
                // delimiter to drop the CRLF in front of it. The closing "--boundary--" has no
                // delimiter after it, which ends the loop.
                int start = pos + delim.length + 2;
                int next = indexOf(body, delim, start);
                if (next < 0 || start > body.length) break;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] data = Arrays.copyOfRange(body, headEnd + 4, next - 2);
                String name = head.replaceFirst("(?is).*?\\bname=\"([^\"]*)\".*", "$1");
                Matcher fn = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(head);
                Matcher type = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(head);
                // A part with a filename goes to files, with application/octet-stream when it has
                // no Content-Type. Other parts become text fields in b.
                if (fn.find()) files.put(name, new Part(fn.group(1), type.find() ? type.group(1) : "application/octet-stream", data));
                else b.put(name, new String(data, StandardCharsets.UTF_8));
                pos = next;
            }
        }

        private static int indexOf(byte[] a, byte[] x, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= a.length - x.length; i++) {
                for (int j = 0; j < x.length; j++) if (a[i + j] != x[j]) continue outer;
                return i;
            }
            return -1;
        }

        String s(String k) {
            // A body value wins over a query value of the same name. A whole Double such as 3.0
            // gives "3", not "3.0".
            Object v = b.containsKey(k) ? b.get(k) : q.get(k);
            if (v instanceof Double d && d == Math.floor(d) && !d.isInfinite()) return String.valueOf(d.longValue());
            return v == null ? null : v.toString();
        }

        /**
         * Gives def for a value that is missing or empty.
         */
        String s(String k, String def) { String v = s(k); return v == null || v.isEmpty() ? def : v; }

        String need(String k) {
            String v = s(k);
            // Rejects missing and empty values alike.
            if (v == null || v.isEmpty()) throw fail("INVALID_PARAM", "缺少参数 " + k);
            return v;
        }

        long l(String k) {
            String v = s(k);
            // Parses with BigDecimal and drops any fraction, so "2.9" gives 2. A missing, empty or
            // unparsable value gives 0.
            try { return v == null || v.isEmpty() ? 0 : new BigDecimal(v).longValue(); } catch (NumberFormatException e) { return 0; }
        }

        List<String> list(String k) {
            Object v = b.containsKey(k) ? b.get(k) : q.get(k);
            List<String> out = new ArrayList<>();
            // A JSON array gives each element as a string. Any other value is split on commas,
            // trimmed and stripped of blanks, so "a, ,b" gives [a, b].
            if (v instanceof List<?> l) for (Object o : l) out.add(String.valueOf(o));
            else if (v != null) for (String x : v.toString().split(",")) if (!x.isBlank()) out.add(x.trim());
            return out;
        }
    }

    synchronized String id(String prefix) { return prefix + (++counter); }

    static long now() { return System.currentTimeMillis(); }

    static boolean empty(String s) { return s == null || s.isEmpty(); }

    static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> out = new LinkedHashMap<>();
        // Takes alternating keys and values. A pair with a null value is skipped, so the key is
        // absent rather than null.
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) out.put((String) kv[i], kv[i + 1]);
        return out;
    }

    static String money(long cents) {
        // Cents are shown with two decimals: 5 gives "0.05" and -150 gives "-1.50". Scale 2 is
        // always exact, so UNNECESSARY never throws.
        return BigDecimal.valueOf(cents).movePointLeft(2).setScale(2, RoundingMode.UNNECESSARY).toPlainString();
    }

    static long cents(String amount) {
        if (empty(amount)) return 0;
        try {
            // Rounds half up to whole cents: "12.345" gives 1235, and an empty value gives 0.
            // Non-numeric text and amounts beyond a long both give INVALID_AMOUNT.
            return new BigDecimal(amount.trim()).movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValueExact();
        } catch (ArithmeticException | NumberFormatException e) {
            throw fail("INVALID_AMOUNT", "金额格式不正确");
        }
    }

    static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            // Gives 32 lowercase hex characters, two per digest byte.
            for (byte x : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String code(int digits) {
        StringBuilder sb = new StringBuilder();
        // Each digit is drawn on its own, so leading zeros can occur, as in "042917".
        for (int i = 0; i < digits; i++) sb.append(RND.nextInt(10));
        return sb.toString();
    }

    static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static Raw qr(String text) {
        try {
            // Asks for a 360×360 QR matrix, then paints set modules black and all other pixels
            // white.
            BitMatrix bits = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 360, 360);
            BufferedImage img = new BufferedImage(bits.getWidth(), bits.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < bits.getWidth(); x++)
                for (int y = 0; y < bits.getHeight(); y++) img.setRGB(x, y, bits.get(x, y) ? 0x000000 : 0xFFFFFF);
            return new Raw(png(img), "image/png", null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
