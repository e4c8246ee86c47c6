// Stand-in for the app's backend, for running and testing here: accounts, sessions, contacts, settings.
package com.mivefen.server;

import com.mivefen.server.BackendServer.Req;

import javax.crypto.Cipher;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.*;

import static com.mivefen.server.BackendServer.*;

final class Accounts {
    /**
     * Session lifetime in seconds: 30 days is 2,592,000. session() multiplies it by 1000 because
     * Session.expires is in epoch milliseconds.
     */
    static final long TTL = 30L * 24 * 3600;
    /**
     * Six-digit province codes with names. The first two digits give the id in /address/provinces
     * (110000 / 10000 = 11), and regionName maps a code to its name.
     */
    static final String[][] PROVINCES = {{"110000", "北京市"}, {"120000", "天津市"}, {"130000", "河北省"},
            {"140000", "山西省"}, {"150000", "内蒙古自治区"}, {"210000", "辽宁省"}, {"220000", "吉林省"},
            {"230000", "黑龙江省"}, {"310000", "上海市"}, {"320000", "江苏省"}, {"330000", "浙江省"},
            {"340000", "安徽省"}, {"350000", "福建省"}, {"360000", "江西省"}, {"370000", "山东省"},
            {"410000", "河南省"}, {"420000", "湖北省"}, {"430000", "湖南省"}, {"440000", "广东省"},
            {"450000", "广西壮族自治区"}, {"460000", "海南省"}, {"500000", "重庆市"}, {"510000", "四川省"},
            {"520000", "贵州省"}, {"530000", "云南省"}, {"540000", "西藏自治区"}, {"610000", "陕西省"},
            {"620000", "甘肃省"}, {"630000", "青海省"}, {"640000", "宁夏回族自治区"}, {"650000", "新疆维吾尔自治区"},
            {"710000", "台湾省"}, {"810000", "香港特别行政区"}, {"820000", "澳门特别行政区"}};

    /**
     * A null pwd means no login password has been set yet (accounts made by rapid login or WeChat
     * bind), which session() reports as password:false. imPwd and sdkPwd are fixed at creation,
     * and logged is the current web login or null. follows and black keep insertion order, so the
     * list endpoints return contacts in the order they were added.
     */
    static final class User {
        String uid, mobile, name, email, avatar = "", gender = "", region = "", pwd, payPwd, imPwd, sdkPwd, wechat, alipay;
        long updatedAt = now(), cash, frozen;
        Map<String, Object> logged;
        final Set<String> follows = new LinkedHashSet<>(), black = new LinkedHashSet<>();
        final Map<String, Map<String, Object>> notes = new HashMap<>();
        final List<Map<String, Object>> addresses = new ArrayList<>();
    }

    /**
     * A session with a null uid and an openid is a pending WeChat login with no account yet.
     * authenticate leaves r.uid null for it, so only open routes, in practice the bind route, can
     * use it. expires is in epoch milliseconds.
     */
    static final class Session { String uid, openid; long expires; }

    /**
     * Holds one entry per mobile, so a new code replaces the old one. useCode sets purpose to
     * "used" after a match, so the same code cannot pass twice.
     */
    static final class Sms { String code, purpose; long sentAt; }

    final BackendServer s;
    /**
     * Keyed by uid in creation order. byMobile maps a mobile to a uid and must change together
     * with it, as create and mobile/bind do.
     */
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> byMobile = new HashMap<>();
    /**
     * Sessions are keyed by their 32-hex-character token. Expired sessions stay in the map;
     * authenticate simply ignores them.
     */
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, Sms> sms = new HashMap<>();
    /**
     * Maps a verification token to {mobile, purpose, expiry in ms as a decimal string}; verify
     * adds entries and useToken removes them.
     */
    final Map<String, String[]> verified = new HashMap<>();
    /**
     * Maps a captcha token to its rotation answer in degrees. checkCaptcha removes the entry on
     * the first check, whether or not it passes.
     */
    final Map<String, Integer> captchas = new HashMap<>();
    /**
     * Mobiles whose last password login failed; their next login must carry a solved captcha.
     */
    final Set<String> loginCaptcha = new HashSet<>();
    /**
     * Maps a QR login token to {uid or null, state}. The state goes from "scanned" to either
     * "confirmed" or "cancelled".
     */
    final Map<String, String[]> pcLogins = new HashMap<>();
    final KeyPair keys;
    /**
     * Copies of the newest captcha, read through BackendServer's lastCaptchaToken and
     * lastCaptchaAnswer.
     */
    String lastCaptcha;
    int lastAnswer;
    /**
     * Set by BackendServer.publishRelease. While it is null the update check returns no release.
     */
    Map<String, Object> release;

    /**
     * A fresh 2048-bit RSA key pair is made for each instance, so a client must fetch the public
     * key from this same instance. Keys from an earlier run cannot decrypt.
     */
    Accounts(BackendServer s) {
        this.s = s;
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            keys = g.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Routes added with open() serve requests without a session. Routes added with on() get a 401
     * from BackendServer.handle when authenticate found no uid.
     */
    void routes() {
        // Serves PEM text: Base64 of the encoded public key, wrapped at 64 characters with "\n"
        // line breaks.
        s.open("GET", "/user/api/v1/public/key", r -> "-----BEGIN PUBLIC KEY-----\n" + Base64.getMimeEncoder(64,
                "\n".getBytes()).encodeToString(keys.getPublic().getEncoded()) + "\n-----END PUBLIC KEY-----\n");
        // Six captcha paths share one generator; an answer works on whichever route checks it, not
        // only the path that made it.
        for (String p : new String[]{"payment/pwd", "mobile", "login", "reset", "reg", "third/{type}"})
            s.open("GET", "/user/api/v1/" + p + "/image", r -> captcha());
        s.open("POST", "/user/api/v1/reg/sms/send", r -> sendSms(r, "reg", r.s("mobile")));
        s.open("POST", "/user/api/v1/login/sms/send", r -> sendSms(r, "login", r.s("mobile")));
        s.open("POST", "/user/api/v1/reset/sms/send", r -> sendSms(r, "reset", r.s("mobile")));
        s.open("POST", "/user/api/v1/third/{type}/sms/send", r -> sendSms(r, "third", r.s("mobile")));
        // These two need a login. The payment-password route sends to the account's own mobile and
        // ignores any mobile in the request.
        s.on("POST", "/user/api/v1/mobile/sms/send", r -> sendSms(r, "mobile", r.s("mobile")));
        s.on("POST", "/user/api/v1/payment/pwd/sms/send", r -> sendSms(r, "paypwd", me(r).mobile));
        s.open("POST", "/user/api/v1/reg/sms/verify", r -> verify(r.s("mobile"), r.s("captcha"), "reg"));
        s.open("POST", "/user/api/v1/reset/sms/verify", r -> verify(r.s("mobile"), r.s("captcha"), "reset"));
        s.on("POST", "/user/api/v1/payment/pwd/sms/verify", r -> verify(me(r).mobile, r.s("captcha"), "paypwd"));
        s.open("POST", "/user/api/v1/reg/mobile", this::setPassword);
        s.open("POST", "/user/api/v1/pwd/reset", this::setPassword);
        s.open("POST", "/user/api/v1/login", this::login);
        // A valid login code for an unknown mobile creates an account with no password and logs it
        // in.
        s.open("POST", "/user/api/v1/login/rapid", r -> {
            String mobile = r.s("mobile");
            useCode(mobile, r.s("captcha"), "login");
            User u = byMobile(mobile);
            return session(u != null ? u : create(mobile), null);
        });
        // The token parameter is used directly as the WeChat openid. If no user holds it, the
        // client gets a pending session with no uid, plus bind:false, to be completed by the bind
        // route.
        s.open("POST", "/user/api/v1/third/{type}/login", r -> {
            String openid = r.need("token");
            for (User u : users.values()) if (openid.equals(u.wechat)) return session(u, null);
            Map<String, Object> pending = session(null, openid);
            pending.put("message", "请绑定手机号");
            return pending;
        });
        // The bind needs the pending token from the third-party login. The mobile's existing
        // account, or a new one, takes over the openid. The pending session is dropped and a full
        // session is issued in its place.
        s.open("POST", "/user/api/v1/third/{type}/bind", r -> {
            Session pending = sessions.get(r.token);
            if (pending == null || pending.openid == null) throw fail("UNAUTHORIZED", "请先使用微信登录");
            String mobile = r.s("mobile");
            useCode(mobile, r.s("captcha"), "third");
            User u = byMobile(mobile);
            if (u == null) u = create(mobile);
            u.wechat = pending.openid;
            sessions.remove(r.token);
            return session(u, null);
        });
        s.on("POST", "/user/api/v1/logout", r -> { sessions.remove(r.token); return null; });
        s.on("POST", "/user/api/v1/account/password", r -> {
            User u = me(r);
            // An account that has no password yet can set one without giving the old one.
            if (u.pwd != null && !u.pwd.equals(decrypt(r.s("password")))) throw fail("INVALID_PASSWORD", "原密码错误");
            u.pwd = newPassword(r.s("newPassword"));
            return null;
        });
        s.on("POST", "/user/api/v1/mobile/bind", r -> {
            User u = me(r);
            String mobile = r.s("mobile");
            // The code is spent before the registered check, so a rejected bind still uses up the
            // code.
            useCode(mobile, r.s("captcha"), "mobile");
            if (byMobile.containsKey(mobile)) throw fail("MOBILE_REGISTERED", "该手机号已注册");
            // The old mobile is unmapped before the new one is put, which keeps byMobile
            // one-to-one with users.
            byMobile.remove(u.mobile);
            u.mobile = mobile;
            byMobile.put(mobile, u.uid);
            return null;
        });
        s.on("POST", "/user/api/v1/payment/pwd", r -> {
            User u = me(r);
            // The old payment password is checked only when one is already set, so the first call
            // just sets it.
            if (u.payPwd != null && !u.payPwd.equals(decrypt(r.s("paymentPwd"))))
                throw fail("INVALID_PAYMENT_PWD", "支付密码错误");
            u.payPwd = newPayPwd(r.s("newPaymentPwd"));
            return null;
        });
        s.on("POST", "/user/api/v1/payment/pwd/reset", r -> {
            User u = me(r);
            // Needs a token from /payment/pwd/sms/verify, made for this account's mobile with
            // purpose "paypwd".
            useToken(r.s("token"), u.mobile, "paypwd");
            u.payPwd = newPayPwd(r.s("paymentPwd"));
            return null;
        });
        s.on("POST", "/user/api/v1/payment/pwd/verify", r -> { checkPayPwd(me(r), r.s("paymentPwd")); return null; });
        s.on("GET", "/user/api/v1/account/me", r -> {
            User u = me(r);
            return m("uid", u.uid, "mobile", u.mobile, "name", u.name, "email", u.email, "paymentPwd", u.payPwd != null,
                    "avatar", u.avatar, "taskPending", s.money.pending(u.uid, "task"), "payPending", s.money.pending(u.uid, "pay"),
                    "userType", "person", "updatedAt", u.updatedAt);
        });
        s.on("GET", "/user/api/v1/account/status", r -> {
            User u = me(r);
            return m("uid", u.uid, "mobile", u.mobile, "name", u.name, "email", u.email, "avatar", u.avatar,
                    "paymentPwd", u.payPwd != null, "logged", u.logged, "updateAt", u.updatedAt);
        });
        s.on("GET", "/user/api/v1/account/profile", r -> {
            User u = me(r);
            return m("uid", u.uid, "name", u.name, "avatar", u.avatar, "gender", u.gender, "region", u.region,
                    "email", u.email, "emailActivated", 0);
        });
        s.on("POST", "/user/api/v1/account/profile", r -> {
            User u = me(r);
            // Only the fields present in the request change. A name that is present must be
            // non-empty, since need rejects empty values. changed() then bumps updatedAt and
            // notifies.
            if (r.s("name") != null) u.name = r.need("name");
            if (r.s("gender") != null) u.gender = r.s("gender");
            // The region arrives as a province code and is stored as its name; an unknown code is
            // stored as given.
            if (r.s("region") != null) u.region = regionName(r.s("region"));
            if (r.s("email") != null) u.email = email(r.s("email"));
            changed(u);
            return m("message", "已保存");
        });
        s.on("POST", "/user/api/v1/account/email", r -> { me(r).email = email(r.s("email")); return m("message", "已保存"); });
        s.on("POST", "/user/api/v1/account/avatar", r -> {
            User u = me(r);
            // The avatar is decoded from a data URI and stored through Chats, and the user keeps
            // only the stored filename.
            u.avatar = s.chats.store(Chats.dataUri(r.need("base64")), "avatar.jpg", null).filename;
            changed(u);
            return m("avatar", u.avatar, "updatedAt", u.updatedAt, "message", "头像已更新");
        });
        s.on("GET", "/res/api/v1/avatar/{uid}/{file}", r -> s.chats.download(r.p.get("file"), false));
        contactRoutes();
        s.on("POST", "/user/api/v1/login/qrcode/confirm", r -> {
            // The token must already be in the "scanned" state set by pcScan. A second confirm or
            // cancel fails because the state has moved on.
            String[] login = pcLogins.get(r.need("token"));
            if (login == null || !"scanned".equals(login[1])) throw fail("INVALID_QRCODE", "二维码已失效");
            User u = me(r);
            login[0] = u.uid;
            login[1] = "confirmed";
            // The web login expires one day later, given as epoch seconds in a string: now / 1000
            // + 86400.
            u.logged = m("site", "web", "siteDesc", "网页版", "expires", String.valueOf(now() / 1000 + 86400));
            s.im.push(u.uid, "status", "login", u.uid, u.logged, "");
            return null;
        });
        s.on("POST", "/user/api/v1/login/qrcode/cancel", r -> {
            String[] login = pcLogins.get(r.need("token"));
            if (login == null || !"scanned".equals(login[1])) throw fail("INVALID_QRCODE", "二维码已失效");
            login[1] = "cancelled";
            return null;
        });
        s.on("POST", "/user/api/v1/logout/{site}", r -> {
            User u = me(r);
            // Logout is accepted only for the site of the current web login. The status push is
            // sent before logged is cleared, so it still carries the login details.
            if (u.logged == null || !r.p.get("site").equals(u.logged.get("site"))) throw fail("NOT_LOGGED", "该站点未登录");
            s.im.push(u.uid, "status", "logout", u.uid, u.logged, "");
            u.logged = null;
            return null;
        });
        addressRoutes();
        // Offers the release only when its versionCode is greater than the client's. With release
        // 12, a client at 11 gets it and a client at 12 gets null data. A non-numeric versionCode
        // ends in a 500.
        s.open("GET", "/res/api/v1/app/{channel}/{versionName}/{versionCode}/{brand}", r ->
                release != null && ((Number) release.get("versionCode")).longValue() > Long.parseLong(r.p.get("versionCode")) ? release : null);
        s.open("GET", "/res/api/v1/user/agreement", r -> page("用户协议", "本服务为测试用替身，注册即表示同意在本机测试环境中使用。"));
        s.open("GET", "/res/api/v1/user/privacy", r -> page("隐私政策", "本服务只在内存中保存数据，进程结束后全部清除。"));
    }

    private void contactRoutes() {
        s.on("GET", "/user/api/v1/friends", r -> {
            User u = me(r);
            // Friends and blacklist are sent as a Page with hasNext false and eventId 0, so
            // everything comes in one page.
            return new Page(u.follows.stream().map(uid -> contact(u, users.get(uid))).toList(), false, 0);
        });
        s.on("GET", "/user/api/v1/blacklist", r -> {
            User u = me(r);
            return new Page(u.black.stream().map(uid -> contact(u, users.get(uid))).toList(), false, 0);
        });
        s.on("GET", "/user/api/v1/user/{uid}", r -> contact(me(r), user(r.p.get("uid"))));
        s.on("GET", "/user/api/v1/search/mobile", r -> {
            User x = byMobile(r.s("mobile"));
            // A missing or unregistered mobile gives an empty items list, not an error.
            return m("items", x == null ? List.of() : List.of(contact(me(r), x)));
        });
        s.on("POST", "/user/api/v1/invite", r -> {
            String mobile = r.need("mobile");
            if (byMobile.containsKey(mobile)) throw fail("MOBILE_REGISTERED", "该用户已注册");
            // No SMS is sent; the invite is only printed to stdout, and only unregistered mobiles
            // are accepted.
            System.out.println("SMS " + mobile + " invite from " + me(r).name);
            return m("message", "邀请短信已发送");
        });
        s.on("POST", "/user/api/v1/follow", r -> follow(r, true));
        s.on("POST", "/user/api/v1/unfollow", r -> follow(r, false));
        s.on("POST", "/user/api/v1/blacklist/add", r -> {
            User u = me(r), x = user(r.need("uid"));
            // Comparing references is enough here because each uid maps to a single User object.
            if (x == u) throw fail("INVALID_PARAM", "不能拉黑自己");
            u.black.add(x.uid);
            return m("message", "已加入黑名单");
        });
        s.on("POST", "/user/api/v1/blacklist/remove", r -> { me(r).black.remove(user(r.need("uid")).uid); return m("message", "已移出黑名单"); });
        s.on("POST", "/user/api/v1/contact/note", r -> {
            User x = user(r.need("uid"));
            // Each save replaces the whole note. Fields left out of the request are dropped by m()
            // and then vanish from contact().
            me(r).notes.put(x.uid, m("alias", r.s("alias"), "mobile", r.s("mobile"), "description", r.s("description"), "card", r.s("card")));
            return m("message", "已保存");
        });
    }

    private void addressRoutes() {
        s.on("GET", "/user/api/v1/account/addresses", r -> m("items", me(r).addresses));
        s.on("POST", "/user/api/v1/account/addresses", r -> {
            // The address id comes from the server-wide counter, as in "a7". The address is added
            // to the list before fillAddress, so the isDefault reset also passes over this new
            // entry.
            Map<String, Object> a = m("id", s.id("a"));
            me(r).addresses.add(a);
            fillAddress(me(r), a, r);
            return m("id", a.get("id"));
        });
        s.on("POST", "/user/api/v1/account/address/{id}", r -> { fillAddress(me(r), address(r), r); return m("message", "已保存"); });
        s.on("DELETE", "/user/api/v1/account/address/{id}", r -> { me(r).addresses.remove(address(r)); return m("message", "已删除"); });
        // The province id is the code divided by 10000, so 440000 gives 44.
        s.on("GET", "/user/api/v1/address/provinces", r -> m("items", Arrays.stream(PROVINCES)
                .map(p -> m("id", Integer.parseInt(p[0]) / 10000, "code", p[0], "name", p[1])).toList()));
    }

    private Map<String, Object> address(Req r) {
        // Looks up an address by its string id among the caller's own addresses only; another
        // user's id is not found.
        return me(r).addresses.stream().filter(a -> a.get("id").equals(r.p.get("id"))).findFirst()
                .orElseThrow(() -> fail("NOT_FOUND", "地址不存在"));
    }

    private void fillAddress(User u, Map<String, Object> a, Req r) {
        for (String k : new String[]{"name", "mobile", "province", "city", "area", "address", "postalCode"})
            if (r.s(k) != null) a.put(k, r.s(k));
        // isDefault is read with r.l, so a missing or unparsable value gives 0. Any save without
        // isDefault=1 therefore makes this address non-default. A value of 1 first clears the flag
        // on all of the user's addresses.
        int def = (int) r.l("isDefault");
        if (def == 1) for (Map<String, Object> other : u.addresses) other.put("isDefault", 0);
        a.put("isDefault", def);
    }

    void authenticate(Req r) {
        String h = r.headers.getFirst("Authorization");
        // A Bearer header takes priority over a token query parameter.
        String token = h != null && h.startsWith("Bearer ") ? h.substring(7).trim() : r.q.get("token");
        Session x = token == null ? null : sessions.get(token);
        // An unknown or expired token leaves uid and token null without raising an error; the 401
        // comes from BackendServer.handle. A pending WeChat session sets the token while uid stays
        // null.
        if (x != null && x.expires > now()) { r.token = token; r.uid = x.uid; }
    }

    /**
     * Gives null when the request has no uid, so it is only dereferenced on login-only routes.
     */
    User me(Req r) { return users.get(r.uid); }

    User user(String uid) {
        User u = uid == null ? null : users.get(uid);
        if (u == null) throw fail("NOT_FOUND", "用户不存在");
        return u;
    }

    /**
     * Gives null for a null or unknown mobile; users.get(null) on this LinkedHashMap just gives
     * null.
     */
    User byMobile(String mobile) { return mobile == null ? null : users.get(byMobile.get(mobile)); }

    String name(String uid) { User u = users.get(uid); return u == null ? null : u.name; }

    String avatar(String uid) { User u = users.get(uid); return u == null ? null : u.avatar; }

    private User create(String mobile) {
        User u = new User();
        u.uid = s.id("u");
        u.mobile = mobile;
        // The default name is 用户 plus the last four digits, so 13800001234 gives 用户1234. A mobile
        // shorter than four characters is used whole.
        u.name = "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
        u.imPwd = code(16);
        // The 16-digit IM password is RSA-encrypted with the server's private key and
        // Base64-encoded, then handed to clients as sdkPwd on every login.
        u.sdkPwd = Base64.getEncoder().encodeToString(rsa(Cipher.ENCRYPT_MODE, u.imPwd.getBytes(StandardCharsets.UTF_8)));
        users.put(u.uid, u);
        byMobile.put(mobile, u.uid);
        return u;
    }

    private Map<String, Object> session(User u, String openid) {
        // The token is a random UUID with its dashes removed, giving 32 hex characters.
        String token = UUID.randomUUID().toString().replace("-", "");
        Session x = new Session();
        x.uid = u == null ? null : u.uid;
        x.openid = openid;
        x.expires = now() + TTL * 1000;
        sessions.put(token, x);
        // Both replies give expires in epoch seconds. A pending WeChat session gets no uid or SDK
        // credentials.
        if (u == null) return m("token", token, "ttl", TTL, "expires", x.expires / 1000, "bind", false, "password", false);
        return m("token", token, "ttl", TTL, "expires", x.expires / 1000, "uid", u.uid, "sdkUser", u.uid,
                "sdkPwd", u.sdkPwd, "bind", u.wechat != null, "password", u.pwd != null);
    }

    private Object login(Req r) {
        String mobile = r.need("mobile");
        // A captcha is demanded only after an earlier failure for this mobile. Any failure adds
        // the mobile, and a success clears it.
        checkCaptcha(r, loginCaptcha.contains(mobile));
        User u = byMobile(mobile);
        // A missing password decrypts to "", which never matches a stored password because
        // newPassword needs at least 6 characters.
        String pwd = decrypt(r.s("password"));
        if (u == null || u.pwd == null || !u.pwd.equals(pwd)) {
            loginCaptcha.add(mobile);
            throw fail("INVALID_PASSWORD", "手机号或密码错误");
        }
        loginCaptcha.remove(mobile);
        return session(u, null);
    }

    private Object setPassword(Req r) {
        String mobile = r.need("mobile");
        // Serves both registration and reset. With a null purpose useToken accepts a token of any
        // purpose and returns it. The token is spent even when a later check fails.
        String purpose = useToken(r.s("token"), mobile, null);
        User u = byMobile(mobile);
        // Registration is refused only when the account already has a password, so a rapid-login
        // account can register to set one.
        if (u != null && "reg".equals(purpose) && u.pwd != null) throw fail("MOBILE_REGISTERED", "该手机号已注册");
        // The password is checked before create, so a bad password does not leave a new account
        // behind.
        String pwd = newPassword(r.s("password"));
        if (u == null) u = create(mobile);
        u.pwd = pwd;
        return session(u, null);
    }

    private Object captcha() {
        // The answer is a random angle from 20 to 90 degrees inclusive. The arrow is drawn rotated
        // that far counterclockwise around the centre (80,80), and the client must turn it back
        // upright.
        int answer = 20 + RND.nextInt(71);
        String token = UUID.randomUUID().toString().replace("-", "");
        BufferedImage img = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(0xE8F0FE));
        g.fillRect(0, 0, 160, 160);
        g.rotate(Math.toRadians(-answer), 80, 80);
        g.setColor(new Color(0x3366CC));
        // An upward arrow: tip at (80,18), head 35 to 125 wide at y=70, shaft 64 to 96 down to
        // y=140.
        g.fillPolygon(new int[]{80, 125, 96, 96, 64, 64, 35}, new int[]{18, 70, 70, 140, 140, 70, 70}, 7);
        g.setColor(Color.WHITE);
        g.setStroke(new BasicStroke(4));
        g.drawLine(80, 40, 80, 120);
        g.dispose();
        captchas.put(token, answer);
        lastCaptcha = token;
        lastAnswer = answer;
        // Token and answer are printed so a tester can solve it by hand.
        System.out.println("CAPTCHA " + token + " " + answer);
        return m("token", token, "captcha", "data:image/png;base64," + Base64.getEncoder().encodeToString(png(img)), "ttl", 300);
    }

    private void checkCaptcha(Req r, boolean required) {
        String token = r.s("token"), answer = r.s("captcha");
        // With no token the check passes unless a captcha is required. A token that is sent is
        // checked even when none is required.
        if (empty(token)) {
            if (required) throw fail("CAPTCHA_REQUIRED", "请完成图片验证");
            return;
        }
        // The entry is removed before comparing, so every attempt spends the captcha.
        Integer expected = captchas.remove(token);
        // Allows ±8 degrees: for an answer of 45, any whole number from 37 to 53 passes.
        if (expected == null || answer == null || !answer.matches("-?\\d+") || Math.abs(Integer.parseInt(answer) - expected) > 8)
            throw fail("INVALID_CAPTCHA", "图片验证失败");
    }

    private Object sendSms(Req r, String purpose, String mobile) {
        // A mobile must be 11 digits starting with 1.
        if (mobile == null || !mobile.matches("1\\d{10}")) throw fail("INVALID_MOBILE", "手机号格式不正确");
        boolean registered = byMobile.containsKey(mobile);
        // Registration is refused only for an account that already has a password; a change of
        // mobile is refused for any registered number.
        if (registered && (purpose.equals("reg") && byMobile(mobile).pwd != null || purpose.equals("mobile")))
            throw fail("MOBILE_REGISTERED", "该手机号已注册");
        if (!registered && purpose.equals("reset")) throw fail("ACCOUNT_NOT_FOUND", "该手机号未注册");
        Sms old = sms.get(mobile);
        // A second SMS to the same mobile within 10 minutes (600,000 ms) of the last one needs a
        // captcha.
        checkCaptcha(r, old != null && now() - old.sentAt < 600_000);
        Sms x = new Sms();
        x.code = code(6);
        x.purpose = purpose;
        x.sentAt = now();
        sms.put(mobile, x);
        System.out.println("SMS " + mobile + " " + x.code);
        return null;
    }

    private void useCode(String mobile, String code, String purpose) {
        Sms x = mobile == null ? null : sms.get(mobile);
        // A code is valid for 5 minutes (300,000 ms) and only for the purpose it was sent for.
        if (x == null || !x.code.equals(code) || !x.purpose.equals(purpose) || now() - x.sentAt > 300_000)
            throw fail("INVALID_CODE", "验证码错误或已过期");
        x.purpose = "used";
    }

    private Object verify(String mobile, String code, String purpose) {
        useCode(mobile, code, purpose);
        String token = UUID.randomUUID().toString().replace("-", "");
        // The token is valid for 10 minutes, and its expiry is kept as a decimal string of epoch
        // milliseconds.
        verified.put(token, new String[]{mobile, purpose, String.valueOf(now() + 600_000)});
        return m("token", token, "ttl", 600, "message", "验证成功");
    }

    private String useToken(String token, String mobile, String purpose) {
        // The token is removed on first use, even when the mobile, expiry or purpose then fails. A
        // null purpose accepts any purpose.
        String[] v = token == null ? null : verified.remove(token);
        if (v == null || !v[0].equals(mobile) || Long.parseLong(v[2]) < now() || purpose != null && !purpose.equals(v[1]))
            throw fail("INVALID_TOKEN", "验证已失效，请重新获取验证码");
        return v[1];
    }

    private byte[] rsa(int mode, byte[] data) {
        try {
            // Both modes use the private key: decrypt reads client passwords encrypted with the
            // served public key, and create encrypts sdkPwd. Any cipher failure becomes
            // INVALID_PASSWORD.
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(mode, keys.getPrivate());
            return c.doFinal(data);
        } catch (Exception e) {
            throw fail("INVALID_PASSWORD", "密码无法解密");
        }
    }

    String decrypt(String base64) {
        // An empty or missing value gives "" instead of failing. The MIME decoder skips line
        // breaks inside the Base64, and invalid Base64 becomes INVALID_PASSWORD.
        if (empty(base64)) return "";
        try {
            return new String(rsa(Cipher.DECRYPT_MODE, Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw fail("INVALID_PASSWORD", "密码无法解密");
        }
    }

    private String newPassword(String encrypted) {
        String pwd = decrypt(encrypted);
        // Length is counted in UTF-16 characters and must be 6 to 32.
        if (pwd.length() < 6 || pwd.length() > 32) throw fail("INVALID_PASSWORD", "密码长度不正确");
        return pwd;
    }

    private String newPayPwd(String encrypted) {
        String pwd = decrypt(encrypted);
        // Payment passwords must be exactly six ASCII digits.
        if (!pwd.matches("\\d{6}")) throw fail("INVALID_PAYMENT_PWD", "支付密码须为6位数字");
        return pwd;
    }

    /**
     * Kept package-visible so other components can check a payment password. An unset password
     * gets its own error code, not a mismatch.
     */
    void checkPayPwd(User u, String encrypted) {
        if (u.payPwd == null) throw fail("PAY_PWD_NOT_SET", "请先设置支付密码");
        if (!u.payPwd.equals(decrypt(encrypted))) throw fail("INVALID_PAYMENT_PWD", "支付密码错误");
    }

    private static String email(String email) {
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw fail("INVALID_EMAIL", "邮箱格式不正确");
        return email;
    }

    private static String regionName(String code) {
        for (String[] p : PROVINCES) if (p[0].equals(code)) return p[1];
        return code;
    }

    private Object follow(Req r, boolean on) {
        User u = me(r), x = user(r.need("uid"));
        if (x == u) throw fail("INVALID_PARAM", "不能关注自己");
        // Following and unfollowing repeat safely because follows is a set.
        if (on) u.follows.add(x.uid); else u.follows.remove(x.uid);
        return m("message", on ? "已关注" : "已取消关注");
    }

    /**
     * Builds x as seen by me: me's note, blacklist flag and follow status. Note fields that are
     * null are left out by m(), and pinyin is simply the name.
     */
    Map<String, Object> contact(User me, User x) {
        Map<String, Object> note = me.notes.getOrDefault(x.uid, Map.of());
        return m("uid", x.uid, "name", x.name, "userType", "person", "pinyin", x.name, "noteName", note.get("alias"),
                "number", x.mobile, "desc", note.get("description"), "callingCard", note.get("card"),
                "phoneNumber", note.get("mobile"), "blacklist", me.black.contains(x.uid) ? 1 : 0,
                "status", me.follows.contains(x.uid) ? "followed" : "registered", "avatar", x.avatar,
                "updatedAt", x.updatedAt, "cancelable", 1);
    }

    private void changed(User u) {
        u.updatedAt = now();
        // The recipients are the user's chat co-members plus every user who follows them, with no
        // one twice. Each gets a contact built from their own viewpoint.
        Set<String> to = new LinkedHashSet<>(s.chats.coMembers(u.uid));
        for (User x : users.values()) if (x.follows.contains(u.uid)) to.add(x.uid);
        for (String uid : to) s.im.push(uid, "user", "update", u.uid, contact(users.get(uid), u), "");
    }

    void pcScan(String token) {
        // putIfAbsent means scanning again does not undo a confirmed or cancelled state.
        pcLogins.putIfAbsent(token, new String[]{null, "scanned"});
    }

    private static BackendServer.Raw page(String title, String text) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p></body></html>";
        // The page is returned as Raw with no filename, so handle sends it inline as HTML and not
        // as an attachment.
        return new BackendServer.Raw(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8", null);
    }
}
