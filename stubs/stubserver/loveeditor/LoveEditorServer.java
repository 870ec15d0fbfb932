// Stands in for the older app's server (http://api.app.example/, the audit host and the token host that
// com.library.http.HttpConstants.resolve points here): users by app id, tokens, accounts, SMS codes (printed),
// prices, VIP state, ads, banners, themes, templates, versions, shares, orders and their reports, and the
// lottery page with its chances and prizes. Everything it answers comes from its store: seed.json beside this
// file, then what callers stored. The payment provider is not here: an order stays unpaid until markPaid(...).
package stubserver.loveeditor;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class LoveEditorServer {

    private final JsonObject store;
    private final File dataFile;
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Random random = new Random();
    private HttpServer server;

    /** Loads the store from dataFile when it exists, else from the seed file; writes go to dataFile (if given). */
    public LoveEditorServer(File seed, File dataFile) throws IOException {
        this.dataFile = dataFile;
        File from = dataFile != null && dataFile.exists() ? dataFile : seed;
        store = new JsonParser().parse(new String(Files.readAllBytes(from.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (String list : new String[]{"users", "accounts", "orders", "buyRecords", "grants"}) {
            if (!store.has(list)) store.add(list, new JsonArray());
        }
    }

    /** The seed shipped with the stub, found from the project's root (Maven's basedir, else the working directory). */
    public static File defaultSeed() {
        File f = new File(System.getProperty("basedir", "."), "stubs/stubserver/loveeditor/seed.json");
        return f.exists() ? f : new File("../stubs/stubserver/loveeditor/seed.json");
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        File data = args.length > 1 ? new File(args[1]) : null;
        LoveEditorServer s = new LoveEditorServer(defaultSeed(), data);
        s.start(port);
        System.out.println("[stubserver.loveeditor] listening on " + s.baseUrl());
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL to put in the system property loveeditor.api.base. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The last SMS code sent to the phone (it is printed too, as a text message would reach the user). */
    public synchronized String lastSms(String phone) {
        return smsCodes.get(phone);
    }

    /** The payment provider's word that an order (by MchOrderId or WeChat prepayid) was paid. */
    public synchronized void markPaid(String orderId) {
        JsonObject order = find("orders", o -> orderId.equals(str(o, "MchOrderId")) || orderId.equals(str(o, "prepayid")));
        if (order != null) order.addProperty("paid", true);
    }

    /** WeChat's (or Huawei's) OAuth: the code now stands for that subject (open id). */
    public synchronized void grant(String code, String subject) {
        JsonObject g = new JsonObject();
        g.addProperty("code", code);
        g.addProperty("subject", subject);
        store.getAsJsonArray("grants").add(g);
    }

    /** A stored user by app id (a copy), or null. */
    public synchronized JsonObject user(String appId) {
        JsonObject u = find("users", o -> appId.equals(str(o, "k_appId")));
        return u == null ? null : u.deepCopy();
    }

    public synchronized JsonArray orders() {
        return store.getAsJsonArray("orders").deepCopy();
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("/+$", "");
        Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
        String raw = read(ex.getRequestBody());
        JsonObject body;
        try {
            JsonElement e = new JsonParser().parse(raw);
            body = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            body = new JsonObject();
        }
        String token = ex.getRequestHeaders().getFirst("Token");
        if (path.equals("/Lottery/Index")) {
            send(ex, 200, "text/html", lotteryPage(query));
            return;
        }
        if (path.equals("/pages/app")) {
            // a visit through a user's share link: five of them make the sharer VIP
            JsonObject sharer = find("users", o -> str(o, "k_id").equals(query.get("from")));
            if (sharer != null) {
                int total = (sharer.has("k_shareTotal") ? sharer.get("k_shareTotal").getAsInt() : 0) + 1;
                sharer.addProperty("k_shareTotal", total);
                if (total >= store.getAsJsonObject("appShare").get("sharesForVip").getAsInt()) sharer.addProperty("k_isVip", true);
            }
            send(ex, 200, "text/html", "<!DOCTYPE html><html><body>爱剪辑</body></html>");
            return;
        }
        JsonObject reply;
        try {
            reply = route(path, query, body, token);
        } catch (RuntimeException e) {
            reply = answer(500, e.toString(), null);
        }
        if (reply == null) {
            send(ex, 404, "application/json", "{\"state\":404,\"msg\":\"no such path\"}");
            return;
        }
        if (dataFile != null && ex.getRequestMethod().equals("POST")) {
            Files.write(dataFile.toPath(), store.toString().getBytes(StandardCharsets.UTF_8));
        }
        send(ex, 200, "application/json", reply.toString());
    }

    private JsonObject route(String path, Map<String, String> q, JsonObject b, String token) {
        JsonObject me = token == null || token.isEmpty() ? null : find("users", o -> token.equals(str(o, "token")));
        switch (path) {
            case "/Account/IsAuditingState":
                return ok(store.get("auditing"));
            case "/Account/AddUser": {
                String appId = str(b, "k_appId");
                if (appId == null || appId.isEmpty()) return answer(400, "k_appId required", null);
                JsonObject u = find("users", o -> appId.equals(str(o, "k_appId")));
                if (u == null) {
                    u = new JsonObject();
                    u.addProperty("k_id", UUID.randomUUID().toString());
                    u.addProperty("k_appId", appId);
                    u.addProperty("k_isVip", false);
                    u.addProperty("k_activityTotal", 0);
                    u.addProperty("chances", store.getAsJsonObject("lottery").get("chancesPerUser").getAsInt());
                    store.getAsJsonArray("users").add(u);
                }
                for (String k : new String[]{"k_name", "k_province", "k_city", "k_area", "k_describe", "channel"}) {
                    if (b.has(k)) u.add(k, b.get(k));
                }
                return ok(newToken(u));
            }
            case "/Account/GetToken":
            case "/Account/GetTokenByAppId": {
                String appId = str(b, "AppId");
                JsonObject u = appId == null ? null : find("users", o -> appId.equals(str(o, "k_appId")));
                return u == null ? answer(404, "用户不存在", null) : ok(newToken(u));
            }
            case "/Account/UserLogin": {
                JsonObject acc = find("accounts", o -> str(o, "k_tel") != null && str(o, "k_tel").equals(str(b, "k_tel")));
                if (acc == null || !str(acc, "k_password").equals(str(b, "k_password"))) {
                    return answer(400, "账号或密码错误", null);
                }
                JsonObject u = userOf(str(b, "k_appId"));
                u.addProperty("k_tel", str(acc, "k_tel"));
                return ok(loginInfo(u, acc));
            }
            case "/Account/WechatLogin":
            case "/Account/HuaweiLogin": {
                String code = b.has("Code") ? str(b, "Code") : str(b, "AccessToken");
                JsonObject g = find("grants", o -> str(o, "code").equals(code));
                if (g == null) return answer(401, "授权失败", null);
                store.getAsJsonArray("grants").remove(g);
                String openId = str(g, "subject");
                JsonObject acc = find("accounts", o -> openId.equals(str(o, "openId")));
                if (acc == null) {
                    acc = new JsonObject();
                    acc.addProperty("openId", openId);
                    acc.addProperty("k_nickname", openId);
                    acc.addProperty("k_isVip", false);
                    store.getAsJsonArray("accounts").add(acc);
                }
                JsonObject u = userOf(b.has("AppId") ? str(b, "AppId") : openId);
                u.addProperty("openId", openId);
                return ok(loginInfo(u, acc));
            }
            case "/Payment/GetPrice": {
                JsonElement p = store.getAsJsonObject("prices").get(q.getOrDefault("type", "0"));
                return p == null ? answer(404, "无价格", null) : ok(p);
            }
            case "/Configs/GetVipTurntable": {
                JsonObject l = new JsonObject();
                l.add("open", store.getAsJsonObject("lottery").get("open"));
                l.addProperty("url", absolute(store.getAsJsonObject("lottery").get("url").getAsString()));
                return ok(l);
            }
            case "/Configs/GetAdvertisement": {
                JsonArray ads = store.getAsJsonArray("ads"), out = new JsonArray();
                int rows = b.has("Rows") ? b.get("Rows").getAsInt() : ads.size();
                for (int i = 0; i < ads.size() && i < rows; i++) out.add(ads.get(i));
                return ok(out);
            }
            case "/Configs/GetBanner": {
                JsonArray out = new JsonArray();
                for (JsonElement e : store.getAsJsonArray("banners")) {
                    if (q.getOrDefault("type", "0").equals(str(e.getAsJsonObject(), "type"))) out.add(e);
                }
                JsonObject r = ok(out);
                r.addProperty("total", out.size());
                return r;
            }
            case "/Configs/CheckNewVersion": {
                JsonArray v = store.getAsJsonArray("versions");
                return v.size() == 0 ? answer(404, "无版本", null) : ok(v.get(v.size() - 1));
            }
            case "/Configs/GetShareInfo":
                return ok(store.get("shareInfo"));
            case "/Configs/GetAppShare": {
                // the link names who shared it: each visit counts for them (see /pages/app)
                JsonObject share = store.getAsJsonObject("appShare").deepCopy();
                String url = absolute(str(share, "url"));
                share.addProperty("url", me == null ? url : url + "?from=" + str(me, "k_id"));
                return ok(share);
            }
            case "/Resource/GetThemeWithPage": {
                JsonObject page = page(store.getAsJsonArray("themes"), num(b, "pageNumber"), num(b, "pageSize"));
                JsonObject r = new JsonObject();
                r.add("total", page.get("total"));
                r.add("items", page.get("items"));
                return ok(r);
            }
            case "/Resource/GetJianyingList":
                return ok(page(store.getAsJsonArray("jianying"), num(b, "PageNumber"), num(b, "PageSize")));
            default:
                break;
        }
        // the rest speaks for a user: the Token header names them
        if (!path.startsWith("/User/") && !path.startsWith("/Payment/") && !path.startsWith("/Lottery/")) return null;
        if (me == null) return answer(401, "token无效", null);
        switch (path) {
            case "/User/IsFreeUser":
                return ok(me.get("k_isVip"));
            case "/User/GetUserInfo": {
                JsonObject u = new JsonObject();
                for (String k : new String[]{"k_id", "k_name", "k_appId", "k_describe"}) u.add(k, me.get(k));
                u.add("k_isBuy", me.get("k_isVip"));
                u.add("k_isFree", me.get("k_isVip"));
                JsonObject price = store.getAsJsonObject("prices").getAsJsonObject("0");
                u.addProperty("k_price", Integer.parseInt(str(price, "k_price")));
                u.addProperty("k_priceOrg", Integer.parseInt(str(price, "k_priceOrg")));
                return ok(u);
            }
            case "/User/GetClientUserDetail":
                if (!me.has("k_tel") && !me.has("openId")) return answer(403, "未登录", null);
                JsonObject d = me.deepCopy();
                d.remove("token");
                d.add("k_isFree", me.get("k_isVip"));
                return ok(d);
            case "/User/ChangeArea":
                for (String k : new String[]{"k_province", "k_city", "k_area"}) me.add(k, b.get(k));
                return ok(true);
            case "/User/ChangeGender":
                me.add("k_sex", b.get("k_sex"));
                return ok(true);
            case "/User/SendSms": {
                String code = String.format("%04d", random.nextInt(10000));
                smsCodes.put(str(b, "PhoneNumber"), code);
                System.out.println("[stubserver.loveeditor] SMS to " + str(b, "PhoneNumber") + ": " + code);
                return ok(true);
            }
            case "/User/CheckSms":
                return ok(str(b, "SmsCode") != null && str(b, "SmsCode").equals(smsCodes.get(str(b, "PhoneNumber"))));
            case "/User/BindPhone":
                if (str(b, "SmsCode") == null || !str(b, "SmsCode").equals(smsCodes.remove(str(b, "PhoneNumber")))) {
                    return answer(400, "验证码错误", false);
                }
                me.addProperty("k_tel", str(b, "PhoneNumber"));
                return ok(true);
            case "/User/UpdateActivity":
                me.addProperty("k_activityTotal", me.get("k_activityTotal").getAsInt() + 1);
                return ok(me.get("k_activityTotal"));
            case "/Payment/AddBuyRecord": {
                JsonObject r = b.deepCopy();
                r.addProperty("k_appId", str(me, "k_appId"));
                store.getAsJsonArray("buyRecords").add(r);
                return ok(true);
            }
            case "/Payment/AlipayOrder":
            case "/Payment/WechatOrder":
                return ok(order(me, b, path.equals("/Payment/AlipayOrder")));
            case "/Payment/AlipayReport":
            case "/Payment/WechatReport": {
                String id = b.has("MchOrderId") ? str(b, "MchOrderId") : str(b, "orderId");
                JsonObject o = find("orders", x -> id != null && (id.equals(str(x, "MchOrderId")) || id.equals(str(x, "prepayid"))));
                if (o == null) return answer(404, "订单不存在", false);
                if (!o.get("paid").getAsBoolean()) return answer(402, "订单未支付", false);
                if (!o.has("applied")) {
                    o.addProperty("applied", true);
                    JsonObject owner = find("users", u -> str(u, "k_appId").equals(str(o, "k_appId")));
                    if (o.get("BuyNumber").getAsInt() < 0) {
                        owner.addProperty("chances", owner.get("chances").getAsInt() + 1);
                    } else {
                        owner.addProperty("k_isVip", true);
                    }
                }
                return ok(true);
            }
            case "/Lottery/Draw": {
                // answers what the page hands to the app's bridge: {type 1: chances left 0} or {type 2: prize}
                JsonObject r = new JsonObject();
                int chances = me.get("chances").getAsInt();
                if (chances <= 0) {
                    r.addProperty("type", 1);
                    r.addProperty("data", 0);
                    return ok(r);
                }
                JsonArray prizes = store.getAsJsonObject("lottery").getAsJsonArray("prizes");
                int draws = me.has("draws") ? me.get("draws").getAsInt() : 0;
                int prize = prizes.get(draws % prizes.size()).getAsInt();
                me.addProperty("chances", chances - 1);
                me.addProperty("draws", draws + 1);
                if (prize >= 2) me.addProperty("k_isVip", true);
                r.addProperty("type", 2);
                r.addProperty("data", prize);
                return ok(r);
            }
            default:
                return null;
        }
    }

    private String lotteryPage(Map<String, String> q) {
        String token = q.getOrDefault("token", "");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>幸运转盘</title></head><body>"
                + "<button id=\"go\">抽奖</button><script>document.getElementById('go').onclick=function(){"
                + "var x=new XMLHttpRequest();x.open('GET','/Lottery/Draw');x.setRequestHeader('Token','"
                + token.replace("'", "") + "');x.onload=function(){var d=JSON.parse(x.responseText).data;"
                + "window.bridge.AppTurntable(d.type,d.data);};x.send();};</script></body></html>";
    }

    private JsonObject order(JsonObject me, JsonObject b, boolean alipay) {
        JsonObject o = new JsonObject();
        String mch = (alipay ? "A" : "W") + System.currentTimeMillis() + store.getAsJsonArray("orders").size();
        o.addProperty("MchOrderId", mch);
        o.addProperty("k_appId", str(me, "k_appId"));
        o.addProperty("TotalAmount", str(b, "TotalAmount"));
        o.addProperty("BuyNumber", b.has("BuyNumber") ? b.get("BuyNumber").getAsInt() : 0);
        o.addProperty("paid", false);
        JsonObject reply = new JsonObject();
        if (alipay) {
            reply.addProperty("PayParam", "app_id=stub&method=alipay.trade.app.pay&out_trade_no=" + mch
                    + "&total_amount=" + str(b, "TotalAmount"));
        } else {
            String prepay = "wx" + UUID.randomUUID().toString().replace("-", "");
            o.addProperty("prepayid", prepay);
            reply.addProperty("appid", "wxstub");
            reply.addProperty("partnerid", "stubpartner");
            reply.addProperty("prepayid", prepay);
            reply.addProperty("package", "Sign=WXPay");
            reply.addProperty("noncestr", Integer.toHexString(random.nextInt()));
            reply.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            reply.addProperty("sign", Integer.toHexString((prepay + reply.get("noncestr")).hashCode()));
        }
        store.getAsJsonArray("orders").add(o);
        return reply;
    }

    private JsonObject loginInfo(JsonObject u, JsonObject acc) {
        if (acc.get("k_isVip").getAsBoolean()) u.addProperty("k_isVip", true);
        for (String k : new String[]{"k_nickname", "k_headimg", "k_city"}) {
            if (acc.has(k)) u.add(k, acc.get(k));
        }
        JsonObject info = new JsonObject();
        for (String k : new String[]{"k_id", "k_nickname", "k_headimg", "k_city", "k_isVip", "k_activityTotal"}) {
            info.add(k, u.get(k));
        }
        info.add("k_isFree", u.get("k_isVip"));
        info.addProperty("k_token", newToken(u));
        return info;
    }

    private JsonObject userOf(String appId) {
        JsonObject u = appId == null ? null : find("users", o -> appId.equals(str(o, "k_appId")));
        if (u == null) {
            JsonObject add = new JsonObject();
            add.addProperty("k_appId", appId);
            route("/Account/AddUser", new HashMap<>(), add, null);
            u = find("users", o -> appId.equals(str(o, "k_appId")));
        }
        return u;
    }

    private String newToken(JsonObject u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        u.addProperty("token", t);
        return t;
    }

    private String absolute(String url) {
        return url.startsWith("/") ? baseUrl() + url.substring(1) : url;
    }

    private static JsonObject page(JsonArray all, int number, int size) {
        int n = Math.max(number, 1), s = size <= 0 ? all.size() : size;
        JsonArray items = new JsonArray();
        for (long i = (long) (n - 1) * s; i < all.size() && i < (long) n * s; i++) items.add(all.get((int) i));
        JsonObject p = new JsonObject();
        p.addProperty("index", n);
        p.addProperty("size", s);
        p.addProperty("total", all.size());
        p.add("items", items);
        return p;
    }

    private interface Test {
        boolean test(JsonObject o);
    }

    private JsonObject find(String list, Test t) {
        for (JsonElement e : store.getAsJsonArray(list)) {
            if (t.test(e.getAsJsonObject())) return e.getAsJsonObject();
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int num(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }

    private static JsonObject ok(Object data) {
        return answer(200, "成功", data);
    }

    private static JsonObject answer(int state, String msg, Object data) {
        JsonObject r = new JsonObject();
        r.addProperty("state", state);
        r.addProperty("msg", msg);
        r.add("data", data instanceof JsonElement ? (JsonElement) data : new Gson().toJsonTree(data));
        return r;
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
