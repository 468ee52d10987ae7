// Stands in for the Coral API server (sign-in and billing): in-memory state, for tests and the example.
package com.garrorel.coralserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A small HTTP server on 127.0.0.1 that answers the client's API paths and the H5 pay pages.
 * Every API call is a POST with a JSON body, a {@code Signature} header and, outside "/open/"
 * paths, an {@code Authorization} token. Answers use the envelope
 * {@code {"code":20000,"msg":"ok","data":...}}; failures are {@code {"code":N,"msg":"..."}}.
 * <p>
 * The state is public so tests can read and change it between requests. Billing never marks an
 * order paid by itself: a test sets {@link Order#state} to {@link Order#PAID}.
 */
public class CoralServer {

    public static final int CODE_OK = 20000;

    /** Every API path served (no leading slash, no query). */
    private static final Set<String> PATHS = new HashSet<>(Arrays.asList(
            "api/v1/open/sdk-init", "api/v1/open/gen-username", "api/v1/open/fast-register",
            "api/v1/open/login", "api/v1/open/phone-login", "api/v1/open/sms-code",
            "api/v1/open/reset-password", "api/v1/token-login", "api/v1/user-info", "api/v1/logout",
            "api/v1/update-password", "api/v1/bind-phone", "api/v1/unbind-phone",
            "api/v1/update-user-info", "api/v2/update-real-name", "api/v2/get-real-name-status",
            "api/v1/sync-role", "api/v1/create-order", "api/v1/app/create-order",
            "api/v1/cancel-order", "api/v1/payoff-orders", "api/v1/coupons", "api/v1/get-coupons",
            "api/v1/receive-coupons", "api/v1/get-gifts", "api/v1/receive-gifts",
            "api/v2/user/customer-care", "api/v2/heart", "api/v1/query-latest-role"));

    public final String accessKeyId;
    public final String clientKeySecret;
    /** When false, the Signature header is not checked (it is still recorded). */
    public volatile boolean checkSignature = true;

    // sdk-init settings
    public volatile int timeSwitch = 1;
    public volatile String guestPrompt = "游客模式下，每日游戏时长受限，请尽快完成实名认证。";
    public volatile int heartInterval = 60;
    /** realNameRegister given to accounts the server creates (register, phone login, addUser). */
    public volatile int defaultRealNameRegister = 0;
    public volatile String gameName = "示例游戏";

    // customer care
    public volatile String carePhone = "400-000-0000";
    public volatile String careQq = "800000000";
    public volatile String careWeChat = "https://care.example/wechat";

    /** Accounts by username. */
    public final Map<String, User> users = Collections.synchronizedMap(new LinkedHashMap<String, User>());
    /** Live login tokens. */
    public final Map<String, User> tokens = Collections.synchronizedMap(new LinkedHashMap<String, User>());
    /** Orders by orderToken. */
    public final Map<String, Order> orders = Collections.synchronizedMap(new LinkedHashMap<String, Order>());
    /** Sms codes by phone + "/" + type. */
    public final Map<String, SmsCode> smsCodes = Collections.synchronizedMap(new HashMap<String, SmsCode>());
    public final List<Gift> gifts = new CopyOnWriteArrayList<>();
    /** The coupon center (coupons a user may receive). */
    public final List<Coupon> coupons = new CopyOnWriteArrayList<>();
    /** Every request received, in order (API posts and pay pages). */
    public final List<Request> requests = new CopyOnWriteArrayList<>();

    private final Map<String, Deque<Failure>> failures = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 10001;
    private int nextOrderId = 1;
    private HttpServer server;
    private String baseUrl;

    public CoralServer(String accessKeyId, String clientKeySecret) {
        this.accessKeyId = accessKeyId;
        this.clientKeySecret = clientKeySecret;
        long now = now();
        long day = 24 * 3600;
        gifts.add(new Gift("g1", "新手礼包", "金币x1000，体力x50", 1, 100, now - day, now + 30 * day,
                "进入游戏;打开邮箱;输入礼包码领取"));
        gifts.add(new Gift("g2", "每周礼包", "钻石x20", 1, 50, now - day, now + 7 * day,
                "每个账号限领一次;在游戏设置中兑换"));
        coupons.add(new Coupon("c1", "满6减1", 100, 600, now - day, now + 30 * day));
        coupons.add(new Coupon("c2", "满30减5", 500, 3000, now - day, now + 30 * day));
    }

    // ---------------------------------------------------------------- lifecycle

    /** Binds 127.0.0.1 on a free port; returns "http://127.0.0.1:PORT/" (API and pay base). */
    public synchronized String start() throws IOException {
        if (server != null) return baseUrl;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return baseUrl;
    }

    public void stop() {
        HttpServer s;
        synchronized (this) {
            s = server;
            server = null;
        }
        if (s != null) s.stop(0);
    }

    public String baseUrl() {
        return baseUrl;
    }

    // ---------------------------------------------------------------- test helpers

    /** The latest code made for that phone and sms type, or null. */
    public String smsCode(String phone, int type) {
        SmsCode c = smsCodes.get(phone + "/" + type);
        return c == null ? null : c.code;
    }

    /** The next request to that path (e.g. "api/v2/heart", or "*" for any path) fails with code. */
    public synchronized void failNext(String path, int code, String msg) {
        String p = normalize(path);
        Deque<Failure> q = failures.get(p);
        if (q == null) failures.put(p, q = new ArrayDeque<>());
        q.add(new Failure(code, msg));
    }

    /** Seeds an account; the password is the SHA3-256 hex the client sends. */
    public synchronized User addUser(String username, String passwordSha3Hex) {
        User u = new User(username, passwordSha3Hex, String.valueOf(nextUserId), "cu" + nextUserId);
        nextUserId++;
        u.realNameRegister = defaultRealNameRegister;
        users.put(username, u);
        return u;
    }

    public Order order(String orderToken) {
        return orderToken == null ? null : orders.get(orderToken);
    }

    /** Requests received on that path (no leading slash, no query), in order. */
    public List<Request> requests(String path) {
        List<Request> list = new ArrayList<>();
        for (Request r : requests) if (r.path.equals(normalize(path))) list.add(r);
        return list;
    }

    /** Lowercase hex SHA3-256 of the UTF-8 text (as the client hashes passwords). */
    public static String sha3(String text) {
        return sha3(text.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if ("GET".equals(method) && (path.startsWith("/pay/") || path.startsWith("/app-pay/"))) {
                send(ex, 200, "text/html; charset=utf-8", payPage(ex.getRequestURI().getRawPath()));
            } else if ("GET".equals(method) && path.equals("/pay-result")) {
                requests.add(new Request("GET", "pay-result", new JSONObject(), null, ex.getRequestURI().getRawQuery()));
                send(ex, 200, "text/html; charset=utf-8", page("done", "<p id=\"done\">done</p>"));
            } else if ("POST".equals(method)) {
                byte[] raw = readAll(ex.getRequestBody());
                JSONObject reply = api(normalize(path), raw,
                        ex.getRequestHeaders().getFirst("Signature"),
                        ex.getRequestHeaders().getFirst("Authorization"));
                if (reply == null) {
                    send(ex, 404, "application/json; charset=utf-8", envelope(22000, "no such path", null).toString());
                } else {
                    send(ex, 200, "application/json; charset=utf-8", reply.toString());
                }
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found");
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", "error: " + e);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String normalize(String path) {
        String p = path;
        int q = p.indexOf('?');
        if (q >= 0) p = p.substring(0, q);
        while (p.startsWith("/")) p = p.substring(1);
        return p;
    }

    // ---------------------------------------------------------------- API

    /** One API post; null for an unknown path. */
    private synchronized JSONObject api(String path, byte[] raw, String signature, String auth) throws JSONException {
        String bodyText = new String(raw, StandardCharsets.UTF_8);
        JSONObject in;
        try {
            in = bodyText.trim().isEmpty() ? new JSONObject() : new JSONObject(bodyText);
        } catch (JSONException e) {
            in = null;
        }
        requests.add(new Request("POST", path, in == null ? new JSONObject() : in, auth, bodyText));
        if (!PATHS.contains(path)) return null;
        try {
            Failure f = takeFailure(path);
            if (f != null) {
                if ((f.code == 30011 || f.code == 30013) && auth != null) tokens.remove(auth);
                throw new Fail(f.code, f.msg);
            }
            checkSignature(signature, raw);
            if (in == null) throw new Fail(20008, "JSON解析错误");
            User user = null;
            if (!path.contains("/open/")) {
                user = auth == null ? null : tokens.get(auth);
                if (user == null) throw new Fail(30011, "非法登录token");
            }
            Object data = route(path, in, user, auth);
            return envelope(CODE_OK, path.equals("api/v1/receive-coupons") ? "领取成功" : "ok", data);
        } catch (Fail f) {
            return envelope(f.code, f.getMessage(), null);
        }
    }

    private Failure takeFailure(String path) {
        for (String key : new String[]{path, "*"}) {
            Deque<Failure> q = failures.get(key);
            if (q != null && !q.isEmpty()) return q.poll();
        }
        return null;
    }

    private void checkSignature(String signature, byte[] raw) throws Fail {
        if (!checkSignature) return;
        int colon = signature == null ? -1 : signature.lastIndexOf(':');
        if (colon < 0 || !signature.substring(0, colon).equals(accessKeyId)) {
            throw new Fail(20005, "非法授权Key Id");
        }
        byte[] secret = clientKeySecret.getBytes(StandardCharsets.UTF_8);
        byte[] signed = Arrays.copyOf(raw, raw.length + secret.length);
        System.arraycopy(secret, 0, signed, raw.length, secret.length);
        if (!sha3(signed).equalsIgnoreCase(signature.substring(colon + 1).trim())) {
            throw new Fail(20004, "签名错误");
        }
    }

    private static JSONObject envelope(int code, String msg, Object data) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("code", code);
        o.put("msg", msg == null ? "" : msg);
        if (data != null) o.put("data", data);
        return o;
    }

    private Object route(String path, JSONObject in, User user, String auth) throws Fail, JSONException {
        switch (path) {
            case "api/v1/open/sdk-init":
                return new JSONObject().put("timeSwitch", timeSwitch).put("guestPrompt", nz(guestPrompt))
                        .put("heartInterval", heartInterval);
            case "api/v1/open/gen-username":
                return new JSONObject().put("username", freshUsername());
            case "api/v1/open/fast-register":
                return register(in);
            case "api/v1/open/login":
                return login(in);
            case "api/v1/open/phone-login":
                return phoneLogin(in);
            case "api/v1/open/sms-code":
                makeSmsCode(in);
                return null;
            case "api/v1/open/reset-password":
                resetPassword(in);
                return null;
            case "api/v1/token-login":
            case "api/v1/user-info":
                settleCoins(user);
                return user.info();
            case "api/v1/logout":
                tokens.remove(auth);
                return null;
            case "api/v1/update-password":
                if (!user.passwordHash.equalsIgnoreCase(in.optString("oldPassword"))) {
                    throw new Fail(30002, "密码错误");
                }
                user.passwordHash = required(in, "password");
                return null;
            case "api/v1/bind-phone":
                bindPhone(in, user);
                return null;
            case "api/v1/unbind-phone":
                unbindPhone(in, user);
                return null;
            case "api/v1/update-user-info":
                String nick = in.optString("nickname", in.optString("nickName"));
                if (!nick.isEmpty()) user.nickname = nick;
                if (!in.optString("realName").isEmpty()) user.realName = in.optString("realName");
                if (!in.optString("idCard").isEmpty()) user.idCard = in.optString("idCard");
                return null;
            case "api/v2/update-real-name":
                return updateRealName(in, user);
            case "api/v2/get-real-name-status":
                return new JSONObject().put("realNameVerifyState", user.realNameVerifyState);
            case "api/v1/sync-role":
                user.latestRole = new Role(in);
                return null;
            case "api/v1/create-order":
                return createOrder(in, user, Order.GAME);
            case "api/v1/app/create-order":
                return createOrder(in, user, Order.COIN);
            case "api/v1/cancel-order":
                cancelOrder(in, user);
                return null;
            case "api/v1/payoff-orders":
                return payoffOrders(user);
            case "api/v1/coupons":
                JSONArray vouchers = new JSONArray();
                for (Voucher v : user.vouchers) vouchers.put(v.json());
                return vouchers;
            case "api/v1/get-coupons":
                return couponCenter(in, user);
            case "api/v1/receive-coupons":
                receiveCoupon(in, user);
                return null;
            case "api/v1/get-gifts":
                JSONArray items = new JSONArray();
                for (Gift g : gifts) items.put(g.json(user));
                return new JSONObject().put("items", items);
            case "api/v1/receive-gifts":
                return new JSONObject().put("code", receiveGift(in, user));
            case "api/v2/user/customer-care":
                return new JSONObject().put("qq", nz(careQq)).put("phone", nz(carePhone)).put("weChat", nz(careWeChat));
            case "api/v2/heart":
                return null;
            case "api/v1/query-latest-role":
                Role r = user.latestRole != null ? user.latestRole : new Role(new JSONObject());
                return new JSONObject().put("gameName", nz(gameName)).put("userName", user.username)
                        .put("userId", user.userId).put("zoneName", r.zoneName).put("roleId", r.roleId)
                        .put("roleName", r.roleName);
            default:
                throw new Fail(22000, "记录不存在");
        }
    }

    // ---------------------------------------------------------------- accounts

    private JSONObject register(JSONObject in) throws Fail, JSONException {
        String name = in.optString("username").trim();
        if (!name.matches("[A-Za-z0-9_]{4,20}")) throw new Fail(30023, "用户名格式错误");
        if (users.containsKey(name) || userByPhone(name) != null) throw new Fail(30016, "用户名已存在");
        User u = addUser(name, required(in, "password"));
        return new JSONObject().put("token", newToken(u));
    }

    private JSONObject login(JSONObject in) throws Fail, JSONException {
        String name = in.optString("username").trim();
        User u = users.get(name);
        if (u == null) u = userByPhone(name);
        if (u == null) throw new Fail(30001, "用户不存在");
        if (!u.passwordHash.equalsIgnoreCase(in.optString("password"))) throw new Fail(30002, "密码错误");
        if (u.banned) throw new Fail(30004, "账号禁止登录");
        return new JSONObject().put("token", newToken(u));
    }

    private JSONObject phoneLogin(JSONObject in) throws Fail, JSONException {
        String phone = in.optString("phone").trim();
        useSmsCode(phone, 1, in.optString("smsCode"));
        User u = userByPhone(phone);
        if (u == null && users.containsKey(phone)) u = users.get(phone);
        if (u == null) {
            u = addUser(freshUsername(), "");
            u.phone = phone;
        }
        if (u.banned) throw new Fail(30004, "账号禁止登录");
        return new JSONObject().put("token", newToken(u));
    }

    private void makeSmsCode(JSONObject in) throws Fail {
        String phone = in.optString("phone").trim();
        int type = in.optInt("type");
        if (type < 1 || type > 4) throw new Fail(20003, "参数错误");
        if (!phone.matches("1\\d{10}")) throw new Fail(30022, "手机号格式错误");
        if (type == 2 && userByPhone(phone) == null && !users.containsKey(phone)) {
            throw new Fail(30025, "该手机号不存在，请核对下号码");
        }
        if (type == 3 && userByPhone(phone) != null) throw new Fail(30020, "手机号码已被使用");
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(phone + "/" + type, new SmsCode(code));
    }

    private void useSmsCode(String phone, int type, String code) throws Fail {
        SmsCode c = smsCodes.get(phone + "/" + type);
        if (c == null || c.used || !c.code.equals(code.trim())) throw new Fail(30006, "验证码验证失败");
        c.used = true;
    }

    private void resetPassword(JSONObject in) throws Fail {
        String phone = in.optString("phone").trim();
        String password = required(in, "password");
        User u = userByPhone(phone);
        if (u == null) u = users.get(phone);
        if (u == null) throw new Fail(30025, "该手机号不存在，请核对下号码");
        useSmsCode(phone, 2, in.optString("smsCode"));
        u.passwordHash = password;
    }

    private void bindPhone(JSONObject in, User user) throws Fail {
        String phone = in.optString("phone").trim();
        if (!user.phone.isEmpty()) throw new Fail(30020, "手机号码已被使用");
        if (!phone.matches("1\\d{10}")) throw new Fail(30022, "手机号格式错误");
        User other = userByPhone(phone);
        if (other != null) throw new Fail(30024, "该手机号已经被使用");
        useSmsCode(phone, 3, in.optString("smsCode"));
        user.phone = phone;
    }

    private void unbindPhone(JSONObject in, User user) throws Fail {
        String phone = in.optString("phone").trim();
        if (user.phone.isEmpty() || !user.phone.equals(phone)) throw new Fail(30021, "非法解绑手机号");
        useSmsCode(phone, 4, in.optString("smsCode"));
        user.phone = "";
    }

    private JSONObject updateRealName(JSONObject in, User user) throws Fail, JSONException {
        String name = in.optString("realName").trim();
        String id = in.optString("idCard").trim();
        if (name.isEmpty() || !id.matches("\\d{17}[\\dXx]")) throw new Fail(23000, "非法身份证信息");
        user.realName = name;
        user.idCard = id.toUpperCase();
        user.realNameVerifyState = 2;
        return new JSONObject().put("realNameVerifyState", user.realNameVerifyState)
                .put("realName", user.realName).put("idCard", user.idCard);
    }

    private User userByPhone(String phone) {
        if (phone == null || phone.isEmpty()) return null;
        synchronized (users) {
            for (User u : users.values()) if (phone.equals(u.phone)) return u;
        }
        return null;
    }

    private String freshUsername() {
        String name;
        do {
            name = "cs" + (100000 + random.nextInt(900000));
        } while (users.containsKey(name));
        return name;
    }

    private String newToken(User u) {
        String t = hex(16);
        tokens.put(t, u);
        return t;
    }

    // ---------------------------------------------------------------- billing

    private JSONObject createOrder(JSONObject in, User user, String kind) throws Fail, JSONException {
        int money = in.optInt("money");
        if (money <= 0) throw new Fail(20003, "参数错误");
        Order o = new Order("CO" + (now() * 1000 + nextOrderId++), hex(16), kind, money, user);
        if (Order.COIN.equals(kind)) {
            o.productName = "珊瑚币" + (money / 100) + (money % 100 == 0 ? "" : String.format(".%02d", money % 100));
        } else {
            o.productId = in.optString("productId");
            o.productName = in.optString("productName");
            o.roleId = in.optString("roleId");
            o.roleName = in.optString("roleName");
            o.zoneId = in.optString("zoneId");
            o.zoneName = in.optString("zoneName");
            o.developerOrder = in.optString("developerOrder");
            o.developerPayload = in.optString("developerPayload");
        }
        orders.put(o.orderToken, o);
        return new JSONObject().put("orderToken", o.orderToken);
    }

    private void cancelOrder(JSONObject in, User user) throws Fail {
        String id = in.optString("orderId");
        synchronized (orders) {
            for (Order o : orders.values()) {
                if (o.orderId.equals(id) && o.user == user) {
                    if (!Order.PENDING.equals(o.state)) throw new Fail(22002, "更新失败");
                    o.state = Order.CANCELLED;
                    return;
                }
            }
        }
        throw new Fail(22000, "记录不存在");
    }

    private JSONArray payoffOrders(User user) throws JSONException {
        List<Order> list = new ArrayList<>();
        synchronized (orders) {
            for (Order o : orders.values()) if (o.user == user && Order.PENDING.equals(o.state)) list.add(0, o);
        }
        JSONArray a = new JSONArray();
        for (Order o : list) {
            a.put(new JSONObject().put("orderId", o.orderId).put("orderToken", o.orderToken)
                    .put("productName", nz(o.productName)).put("money", o.money).put("createdTime", o.createdTime));
        }
        return a;
    }

    /** Adds the money of paid coin orders not yet credited to the user's coralCoin. */
    private void settleCoins(User user) {
        synchronized (orders) {
            for (Order o : orders.values()) {
                if (o.user == user && Order.COIN.equals(o.kind) && Order.PAID.equals(o.state) && !o.credited) {
                    o.credited = true;
                    user.coralCoin += o.money;
                }
            }
        }
    }

    // ---------------------------------------------------------------- coupons and gifts

    private JSONObject couponCenter(JSONObject in, User user) throws JSONException {
        int pageNum = Math.max(1, in.optInt("pageNum", 1));
        int pageSize = Math.max(1, in.optInt("pageSize", 20));
        List<Coupon> all = new ArrayList<>(coupons);
        JSONArray items = new JSONArray();
        for (int i = (pageNum - 1) * pageSize; i < all.size() && i < pageNum * pageSize; i++) {
            items.put(all.get(i).json(user));
        }
        return new JSONObject().put("items", items).put("total", all.size());
    }

    private void receiveCoupon(JSONObject in, User user) throws Fail {
        String id = in.optString("id");
        for (Coupon c : coupons) {
            if (!c.id.equals(id)) continue;
            if (c.owners.contains(user)) throw new Fail(22001, "已经领取过了");
            if (user.redeemPoints < c.redeemPoints) throw new Fail(22001, "积分不足");
            user.redeemPoints -= c.redeemPoints;
            c.owners.add(user);
            Voucher v = new Voucher();
            v.couponCode = "V" + hex(6).toUpperCase();
            v.couponName = c.name;
            v.limitGameId = c.limitGameId;
            v.faceValue = c.faceValue;
            v.conditionValue = c.conditionValue;
            v.desc = c.desc;
            v.beginTime = c.beginTime;
            v.endTime = c.endTime;
            user.vouchers.add(v);
            return;
        }
        throw new Fail(22000, "记录不存在");
    }

    private String receiveGift(JSONObject in, User user) throws Fail {
        String id = in.optString("id", in.optString("giftId"));
        for (Gift g : gifts) {
            if (!g.id.equals(id)) continue;
            String had = g.claimed.get(user);
            if (had != null) return had;
            long now = now();
            if (g.limitType == 2) throw new Fail(22001, "请在游戏内领取");
            if (g.endTime != 0 && now > g.endTime || g.beginTime > now) throw new Fail(22001, "不在领取时间内");
            if (g.remainNum <= 0) throw new Fail(22001, "礼包已领完");
            if (user.userLevel < g.userLevel) throw new Fail(30010, "用户没有权限");
            if (user.redeemPoints < g.redeemPoints) throw new Fail(22001, "积分不足");
            user.redeemPoints -= g.redeemPoints;
            g.remainNum--;
            String code = g.id.toUpperCase() + "-" + hex(5).toUpperCase();
            g.claimed.put(user, code);
            return code;
        }
        throw new Fail(22000, "记录不存在");
    }

    // ---------------------------------------------------------------- pay pages

    /** GET /pay/<payload> or /app-pay/<payload>: a page whose #result link carries the order's state. */
    private synchronized String payPage(String rawPath) {
        String kind = rawPath.startsWith("/pay/") ? "pay" : "app-pay";
        JSONObject payload = decodePayload(rawPath.substring(kind.length() + 2));
        requests.add(new Request("GET", kind, payload == null ? new JSONObject() : payload, null, rawPath));
        String orderToken = payload == null ? "" : payload.optString("orderToken");
        Order o = order(orderToken);
        User u = payload == null ? null : tokens.get(payload.optString("authToken"));
        if (o == null || u == null || o.user != u) {
            return page("支付失败", "<p>订单或登录信息无效</p>" + resultLink(1, orderToken, "返回"));
        }
        settleCoins(u);
        int state;
        if (Order.PAID.equals(o.state)) state = 2;
        else if (Order.CANCELLED.equals(o.state)) state = 4;
        else state = 1;
        String body = "<p>" + esc(o.productName) + " ￥" + (o.money / 100) + String.format(".%02d", o.money % 100)
                + "</p><p>订单号 " + esc(o.orderId) + " 状态 " + esc(o.state) + "</p>" + resultLink(state, o.orderToken, "完成");
        return page("收银台", body);
    }

    private static JSONObject decodePayload(String rest) {
        try {
            String s = URLDecoder.decode(rest.replace("+", "%2B"), "UTF-8");
            s = s.replaceAll("[\\r\\n\\t]", "").replace(' ', '+').trim();
            while (s.length() % 4 != 0) s += "=";
            byte[] bytes;
            try {
                bytes = Base64.getDecoder().decode(s);
            } catch (IllegalArgumentException e) {
                bytes = Base64.getUrlDecoder().decode(s);
            }
            return new JSONObject(new String(bytes, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    private static String resultLink(int state, String orderToken, String text) {
        String t;
        try {
            t = URLEncoder.encode(orderToken == null ? "" : orderToken, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            t = "";
        }
        return "<a id=\"result\" href=\"/pay-result?state=" + state + "&orderToken=" + t + "\">" + text + "</a>";
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + body + "</body></html>";
    }

    private static String esc(String s) {
        return nz(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- small helpers

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static String required(JSONObject in, String key) throws Fail {
        String v = in.optString(key).trim();
        if (v.isEmpty()) throw new Fail(20003, "参数错误");
        return v;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return toHex(b);
    }

    private static String sha3(byte[] data) {
        try {
            return toHex(MessageDigest.getInstance("SHA3-256").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    private static final class Fail extends Exception {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static final class Failure {
        final int code;
        final String msg;

        Failure(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    // ---------------------------------------------------------------- state types

    public static final class User {
        public final String username;
        /** SHA3-256 hex as sent by the client; "" for accounts made by phone login. */
        public volatile String passwordHash;
        public volatile String phone = "";
        public volatile String nickname = "";
        public volatile String realName = "";
        public volatile String idCard = "";
        /** 0 none, 1 verifying, 2 verified, 3 failed. */
        public volatile int realNameVerifyState;
        /** 0 real-name off, 1 on. */
        public volatile int realNameRegister;
        public volatile int couponSwitch = 1;
        /** Hundredths of a coin (money in fen is added as is). */
        public volatile int coralCoin;
        public volatile int growthValue;
        public volatile int redeemPoints;
        public volatile int userLevel;
        public volatile boolean banned;
        public final String userId;
        public final String uid;
        /** From the latest sync-role, or null. */
        public volatile Role latestRole;
        /** Vouchers the user owns (coupons endpoint). */
        public final List<Voucher> vouchers = new CopyOnWriteArrayList<>();

        public User(String username, String passwordHash, String userId, String uid) {
            this.username = username;
            this.passwordHash = passwordHash == null ? "" : passwordHash;
            this.userId = userId;
            this.uid = uid;
        }

        JSONObject info() throws JSONException {
            return new JSONObject().put("username", username).put("userId", userId).put("uid", uid)
                    .put("nickname", nz(nickname)).put("realName", nz(realName)).put("idCard", nz(idCard))
                    .put("phone", nz(phone)).put("realNameRegister", realNameRegister)
                    .put("realNameVerifyState", realNameVerifyState).put("couponSwitch", couponSwitch)
                    .put("coralCoin", coralCoin).put("growthValue", growthValue)
                    .put("redeemPoints", redeemPoints).put("userLevel", userLevel);
        }
    }

    public static final class Role {
        public final String type, zoneId, zoneName, roleId, roleName, roleLevel, gameCoin;

        public Role(JSONObject in) {
            type = in.optString("type");
            zoneId = in.optString("zoneId");
            zoneName = in.optString("zoneName");
            roleId = in.optString("roleId");
            roleName = in.optString("roleName");
            roleLevel = in.optString("roleLevel");
            gameCoin = in.optString("gameCoin");
        }
    }

    public static final class Order {
        public static final String GAME = "game", COIN = "coin";
        public static final String PENDING = "pending", PAID = "paid", FAILED = "failed", CANCELLED = "cancelled";

        public final String orderId;
        public final String orderToken;
        /** GAME or COIN. */
        public final String kind;
        /** Fen. */
        public final int money;
        public final User user;
        /** Epoch seconds. */
        public final long createdTime = now();
        /** PENDING, PAID, FAILED or CANCELLED; tests set PAID themselves. */
        public volatile String state = PENDING;
        public volatile String productId = "", productName = "", roleId = "", roleName = "", zoneId = "",
                zoneName = "", developerOrder = "", developerPayload = "";
        /** True once a paid coin order's money went to the user's coralCoin. */
        public volatile boolean credited;

        Order(String orderId, String orderToken, String kind, int money, User user) {
            this.orderId = orderId;
            this.orderToken = orderToken;
            this.kind = kind;
            this.money = money;
            this.user = user;
        }
    }

    public static final class Gift {
        public final String id;
        public volatile String name, desc, usageDesc;
        /** 2 = claim in the game app only (refused here). */
        public volatile int limitType;
        public volatile int count, remainNum, userLevel, redeemPoints;
        /** Epoch seconds. */
        public volatile long beginTime, endTime;
        /** Gift code claimed by each user. */
        public final Map<User, String> claimed = Collections.synchronizedMap(new LinkedHashMap<User, String>());

        public Gift(String id, String name, String desc, int limitType, int count, long beginTime, long endTime,
                    String usageDesc) {
            this.id = id;
            this.name = name;
            this.desc = desc;
            this.limitType = limitType;
            this.count = count;
            this.remainNum = count;
            this.beginTime = beginTime;
            this.endTime = endTime;
            this.usageDesc = usageDesc;
        }

        JSONObject json(User user) throws JSONException {
            String code = claimed.get(user);
            return new JSONObject().put("id", id).put("name", nz(name)).put("desc", nz(desc))
                    .put("ownState", code == null ? 0 : 1).put("code", nz(code)).put("limitType", limitType)
                    .put("remainNum", remainNum).put("count", count).put("beginTime", beginTime)
                    .put("endTime", endTime).put("usageDesc", nz(usageDesc)).put("userLevel", userLevel)
                    .put("redeemPoints", redeemPoints);
        }
    }

    /** A coupon-center entry; receiving it gives the user a {@link Voucher}. */
    public static final class Coupon {
        public final String id;
        public volatile String name, desc = "", limitGameId = "", limitGameName = "全部游戏", userLevelName = "VIP0";
        /** Fen. couponType 1 = spend-threshold coupon. */
        public volatile int faceValue, conditionValue, couponType = 1, redeemPoints;
        /** Epoch seconds. */
        public volatile long beginTime, endTime;
        public final Set<User> owners = Collections.synchronizedSet(new HashSet<User>());

        public Coupon(String id, String name, int faceValue, int conditionValue, long beginTime, long endTime) {
            this.id = id;
            this.name = name;
            this.faceValue = faceValue;
            this.conditionValue = conditionValue;
            this.beginTime = beginTime;
            this.endTime = endTime;
            this.desc = "满" + conditionValue / 100 + "元可用";
        }

        JSONObject json(User user) throws JSONException {
            return new JSONObject().put("id", id).put("name", nz(name)).put("limitGameId", nz(limitGameId))
                    .put("limitGameName", nz(limitGameName)).put("faceValue", faceValue)
                    .put("conditionValue", conditionValue).put("couponType", couponType).put("desc", nz(desc))
                    .put("ownState", owners.contains(user) ? 1 : 0).put("beginTime", beginTime)
                    .put("endTime", endTime).put("userLevelName", nz(userLevelName))
                    .put("redeemPoints", redeemPoints);
        }
    }

    /** A voucher a user owns. */
    public static final class Voucher {
        public volatile String couponCode = "", couponName = "", limitGameId = "", desc = "";
        public volatile int couponType = 1, faceValue, conditionValue;
        /** Epoch seconds; 0 = no limit. */
        public volatile long beginTime, endTime;

        JSONObject json() throws JSONException {
            return new JSONObject().put("couponType", couponType).put("couponCode", nz(couponCode))
                    .put("limitGameId", nz(limitGameId)).put("faceValue", faceValue)
                    .put("conditionValue", conditionValue).put("desc", nz(desc)).put("beginTime", beginTime)
                    .put("endTime", endTime).put("couponName", nz(couponName));
        }
    }

    public static final class SmsCode {
        public final String code;
        public volatile boolean used;

        SmsCode(String code) {
            this.code = code;
        }
    }

    /** A request as received: API posts ("POST", path, body) and pay pages ("GET", "pay"/"app-pay", payload). */
    public static final class Request {
        public final String method;
        /** No leading slash, no query, e.g. "api/v1/open/login". */
        public final String path;
        public final JSONObject body;
        /** Authorization header, or null. */
        public final String authorization;
        /** The body text as sent (or the raw URL part for pages). */
        public final String raw;

        Request(String method, String path, JSONObject body, String authorization, String raw) {
            this.method = method;
            this.path = path;
            this.body = body;
            this.authorization = authorization;
            this.raw = raw;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + body;
        }
    }
}
