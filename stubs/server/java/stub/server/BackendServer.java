// Backend stand-in: answers every URL the app calls, on 127.0.0.1:80 (HTTP) and :443 (HTTPS), from the State in memory;
// over plain HTTP it refuses any request that carries a token or a sign-in code.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves an in-memory copy of the app's backend on loopback, over plain HTTP and over HTTPS using
 * the key pair in server.p12 beside the seed file. Each request's query, form or multipart body is
 * parsed into a Req. Unless the request is refused, it is then routed by the last two path
 * segments while holding a lock on the current State. The answer is a code/msg/data JSON envelope,
 * an HTML page, raw upload bytes or a 404. Calls under /api/ other than pages and sign-in steps
 * must first resolve their token in the State. reset builds a fresh State from the seed JSON and
 * generates a file for every upload URL the seed names.
 */
public class BackendServer {
    static final String UPLOADS = "http://service.example/uploads/";
    static final String PAGES = "http://service.example/api/Index/";
    private static BackendServer instance;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Path seed;
    private State state;

    BackendServer(Path seed) throws IOException {
        this.seed = seed.toAbsolutePath();
        reset();
    }

    /**
     * Starts the stand-in once per JVM (tests); later calls return the running one. Its threads are
     * daemons, so they do not keep a test JVM alive.
     */
    public static synchronized BackendServer startOnce() {
        if (instance == null) {
            try {
                BackendServer made = new BackendServer(Paths.get("stubs/server/seed.json"));
                made.start();
                instance = made;
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in did not start", e);
            }
        }
        return instance;
    }

    /** Forgets every change and starts again from the seed. */
    public synchronized void reset() throws IOException {
        String text = Files.readString(seed, StandardCharsets.UTF_8);
        State fresh = State.load(text);
        Matcher m = Pattern.compile(Pattern.quote(UPLOADS) + "([A-Za-z0-9_.-]+)").matcher(text);
        while (m.find()) fresh.files.put(m.group(1), seedFile(m.group(1)));
        state = fresh;
    }

    /** The latest SMS code sent to phone and not yet used, or null. */
    public String lastSmsCode(String phone) {
        return state.smsCodes.get(phone);
    }

    /** Switches a sign-in button ("wx" or "qq") on ("1") or off ("0") in what login_open answers, as an operator would. */
    public void setLoginOpen(String button, String open) {
        synchronized (state) {
            state.login_open.put(button, open);
        }
    }

    void start() throws Exception {
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(seed.getParent().resolve("server.p12"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer s : new HttpServer[]{http, https}) {
            s.createContext("/", this::exchange);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }));
            s.start();
        }
    }

    // ---------------- HTTP plumbing ----------------

    static class Req {
        String path;
        Map<String, String> p = new HashMap<>();
        Map<String, String> fileNames = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();

        String get(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        int num(String k, int def) {
            String v = get(k);
            return v.isEmpty() ? def : Integer.parseInt(v);
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json;charset=utf-8";
        byte[] out;
        try {
            Req r = parse(ex);
            Object answer;
            if (!(ex instanceof HttpsExchange) && (r.p.containsKey("token") || r.p.containsKey("code"))) {
                answer = res(403, "请使用HTTPS", null); // tokens and sign-in codes travel over TLS only
            } else synchronized (state) {
                answer = route(r);
            }
            if (answer instanceof byte[]) {
                out = (byte[]) answer;
                type = contentType(r.path);
            } else if (answer instanceof String) {
                out = ((String) answer).getBytes(StandardCharsets.UTF_8);
                type = "text/html;charset=utf-8";
            } else if (answer == null) {
                status = 404;
                out = gson.toJson(res(404, "接口不存在", null)).getBytes(StandardCharsets.UTF_8);
            } else {
                out = gson.toJson((JsonElement) answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (IllegalArgumentException | java.time.DateTimeException e) {
            out = gson.toJson(res(400, "参数错误", null)).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = gson.toJson(res(500, "服务器内部错误", null)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.path = ex.getRequestURI().getPath();
        form(ex.getRequestURI().getRawQuery(), r.p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.toLowerCase().startsWith("multipart/form-data")) {
            multipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "").split(";")[0], r);
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8), r.p);
        }
        return r;
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Splits a multipart/form-data body into text fields and files (Latin-1 keeps bytes one to one). */
    private static void multipart(byte[] body, String boundary, Req r) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (file.find()) {
                r.files.put(name.group(1), bytes);
                r.fileNames.put(name.group(1), new String(file.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            } else {
                r.p.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    /** A seed file: a small PNG in a colour taken from its name, or for a video an MP4 header box. */
    static byte[] seedFile(String name) throws IOException {
        if (name.endsWith(".mp4")) {
            return new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        }
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        int h = name.hashCode();
        g.setColor(new Color(64 + (h & 0x7f), 64 + ((h >> 8) & 0x7f), 64 + ((h >> 16) & 0x7f)));
        g.fillRect(0, 0, 64, 64);
        g.setColor(Color.WHITE);
        g.fillOval(20, 20, 24, 24);
        g.dispose();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bos);
        return bos.toByteArray();
    }

    // ---------------- answers ----------------

    static JsonObject res(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) o.add("data", data);
        return o;
    }

    static JsonObject ok(String msg) {
        return res(200, msg, null);
    }

    static JsonObject fail(String msg) {
        return res(400, msg, null);
    }

    JsonElement tree(Object o) {
        return gson.toJsonTree(o);
    }

    static JsonObject page(List<JsonObject> all, Req r) {
        int limit = Math.max(1, r.num("limit", 10)), page = Math.max(1, r.num("page", 1));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(all.size(), page * limit); i++) items.add(all.get(i));
        JsonObject o = new JsonObject();
        o.add("data", items);
        return o;
    }

    /** The signed-in technician as UserBean / LoginUserBean and tripartiteLogin read it. */
    JsonObject profile(State.Account a, String token, String openid) {
        int accepted = 0, closed = 0, done = 0;
        for (State.Order o : state.ordersOf(a)) {
            if (o.status >= 2 && o.status <= 4) accepted++;
            if (o.status == 5) closed++;
            if (o.status == 3) done++;
        }
        State.Merchant m = state.merchant(a.shop_id);
        JsonObject d = new JsonObject();
        d.addProperty("artificer_token", token);
        d.addProperty("token", token);
        d.addProperty("artificer_name", a.artificer_name);
        d.addProperty("nick_name", a.artificer_name);
        d.addProperty("artificer_image", a.artificer_image);
        d.addProperty("image", a.artificer_image);
        d.addProperty("sex", a.sex);
        d.addProperty("phone", a.phone);
        d.addProperty("is_identity", a.is_identity);
        d.addProperty("is_image", a.is_image);
        d.addProperty("is_seniority", a.is_seniority);
        d.addProperty("sign_name", a.sign_name);
        d.addProperty("label", a.label);
        d.addProperty("vip", a.vip);
        d.addProperty("integral", a.integral);
        d.addProperty("artificer_status", a.artificer_status);
        d.addProperty("rad_name", a.rad_name);
        d.addProperty("jiedan", (accepted + closed == 0 ? 100 : accepted * 100 / (accepted + closed)) + "%");
        d.addProperty("complete_num", done);
        d.addProperty("shop_name", m == null ? "未加入商户" : m.name);
        if (openid != null) d.addProperty("openid", openid);
        return d;
    }

    JsonObject listItem(State.Account a, State.Order o) {
        State.Project p = state.project(o.project_id);
        int start = State.slot(o.service_start), len = p == null ? 60 : p.server_time;
        JsonObject d = new JsonObject();
        d.addProperty("id", o.id);
        d.addProperty("status", o.status);
        d.addProperty("reason_status", String.valueOf(o.reason_status));
        d.addProperty("projectName", p == null ? "" : p.name);
        d.addProperty("image", p == null ? "" : p.image);
        d.addProperty("price", p == null ? "0.00" : p.price);
        d.addProperty("money", State.money(p == null ? "0" : p.price, o.car_money));
        d.addProperty("artificerMoney", o.artificer_money);
        d.addProperty("juli", State.km(a.artificer_lat, a.artificer_lng, o.address_lat, o.address_lng));
        d.addProperty("addressName", o.address_name);
        d.addProperty("addressPhone", o.address_phone);
        d.addProperty("addTime", o.addTime);
        d.addProperty("serverTimeQuantum", o.day + " " + o.service_start + "-" + State.clock(start * 30 + len));
        d.addProperty("yuTime", state.secondsLeft(o));
        d.addProperty("tuiTime", o.tuiTime);
        d.addProperty("reasonMsg", o.reason_msg);
        return d;
    }

    JsonObject details(State.Account a, State.Order o) {
        State.Project p = state.project(o.project_id);
        JsonObject d = new JsonObject();
        d.addProperty("order", o.order);
        d.addProperty("status", o.status);
        d.addProperty("reason_status", o.reason_status);
        d.addProperty("yu_time", state.secondsLeft(o));
        d.addProperty("label", p == null ? "" : p.label);
        d.addProperty("money", State.money(p == null ? "0" : p.price, o.car_money));
        d.addProperty("car_money", o.car_money);
        d.addProperty("address_name", o.address_name);
        d.addProperty("address_phone", o.address_phone);
        d.addProperty("address_details", o.address_details);
        d.addProperty("address_lat", String.valueOf(o.address_lat));
        d.addProperty("address_lng", String.valueOf(o.address_lng));
        return d;
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private Object route(Req r) throws IOException {
        String path = r.path.toLowerCase();
        if (path.startsWith("/uploads/")) return state.files.get(r.path.substring("/uploads/".length()));
        String[] seg = path.replaceAll("^/+|/+$", "").split("/");
        String key = seg.length < 2 ? path : seg[seg.length - 2] + "/" + seg[seg.length - 1];
        switch (key) {
            // ---- WeChat sign-in service ----
            case "oauth2/access_token": {
                // The real WeChat oauth2/access_token call also needs appid, secret and
                // grant_type, and it rejects a code that is reused or has expired. This stub reads
                // only code, ignores the other parameters and accepts any non-empty code any
                // number of times.
                String code = r.get("code");
                JsonObject o = new JsonObject();
                if (code.isEmpty()) {
                    o.addProperty("errcode", 40029);
                    o.addProperty("errmsg", "invalid code");
                    return o;
                }
                // The real WeChat service returns the same openid for the same user and app
                // whichever code is used. Here the openid is built from the code itself, so every
                // distinct code gives a new openid. For example, code "abc" gives openid "wx_abc",
                // and a later sign-in with code "xyz" gives "wx_xyz", which matches none of the
                // first one's bindings.
                String token = state.hex(16), openid = "wx_" + code;
                state.wxTokens.put(token, openid);
                o.addProperty("access_token", token);
                o.addProperty("expires_in", 7200);
                o.addProperty("refresh_token", state.hex(16));
                o.addProperty("openid", openid);
                o.addProperty("scope", "snsapi_userinfo");
                o.addProperty("unionid", "union_" + openid);
                return o;
            }
            case "sns/userinfo": {
                String openid = r.get("openid");
                JsonObject o = new JsonObject();
                // As with the real service, a token only works for the openid it was issued with.
                // A missing or unknown access_token leaves get() returning null, so the check
                // fails and gives errcode 40001.
                if (!openid.equals(state.wxTokens.get(r.get("access_token")))) {
                    o.addProperty("errcode", 40001);
                    o.addProperty("errmsg", "invalid credential, access_token is invalid or not latest");
                    return o;
                }
                o.addProperty("openid", openid);
                // The real service returns the user's own nickname, sex and avatar. This stub
                // makes up the nickname from the openid's last four characters, but never starts
                // inside the "wx_" prefix. For example, "wx_abc123" has length 9, so the substring
                // starts at max(3, 5) = 5 and gives "c123". Sex is always 0, and every user gets
                // the same seed avatar.
                o.addProperty("nickname", "微信用户" + openid.substring(Math.max(3, openid.length() - 4)));
                o.addProperty("sex", 0);
                o.addProperty("headimgurl", state.wx_avatar);
                o.addProperty("unionid", "union_" + openid);
                return o;
            }
            // ---- pages ----
            case "index/agreement": {
                for (State.Agreement g : state.agreements)
                    if (String.valueOf(g.id).equals(r.get("id"))) return html(g.title, "<p>" + esc(g.content) + "</p>");
                return null;
            }
            case "index/shop": {
                State.Merchant m = state.merchant(r.num("id", 0));
                return m == null ? null : html(m.name, "<p>" + esc(m.intro) + "</p><p>地址：" + esc(m.address) + "</p><p>电话：" + esc(m.phone) + "</p>");
            }
            case "index/notice": {
                for (State.Notice n : state.notices)
                    if (String.valueOf(n.id).equals(r.get("id"))) return html(n.title, "<p>" + esc(n.add_time) + "</p><p>" + esc(n.content) + "</p>");
                return null;
            }
            case "index/faq": {
                for (State.Problem q : state.problems)
                    if (String.valueOf(q.id).equals(r.get("id"))) return html(q.name, "<p>" + esc(q.text) + "</p>");
                return null;
            }
            // ---- sign-in ----
            case "login/login_open":
                return res(200, "获取成功", tree(state.login_open));
            case "login/code": {
                String phone = r.get("phone");
                if (!phone.matches("\\d{11}")) return fail("请输入正确的手机号");
                String code = state.newSmsCode(phone);
                System.out.println("SMS " + phone + " " + code);
                return ok("发送成功");
            }
            case "login/registerlogin": {
                String phone = r.get("phone");
                if (!state.useSmsCode(phone, r.get("code"))) return fail("验证码错误");
                State.Account a = state.byPhone(phone);
                if (a == null) a = state.createAccount(phone, null, null);
                return res(200, "登录成功", profile(a, state.issueToken(a), null));
            }
            case "login/tripartitelogin": {
                String openid = r.get("openid"), type = r.get("type");
                if (openid.isEmpty()) return fail("授权信息缺失");
                State.Account a = state.byOpenid(type, openid);
                if (a != null) return res(200, "登录成功", profile(a, state.issueToken(a), openid));
                State.Pending p = state.pending(type, openid, r.get("nick_name"), r.get("header_pic"));
                JsonObject d = new JsonObject();
                d.addProperty("id", p.id);
                return res(100, "请绑定手机号", d);
            }
            case "login/bindingphone": {
                String phone = r.get("phone");
                State.Pending p = state.pendings.get(r.num("user_id", 0));
                if (p == null) return fail("绑定信息已失效，请重新授权");
                if (!state.useSmsCode(phone, r.get("code"))) return fail("验证码错误");
                State.Account a = state.byPhone(phone);
                if (a == null) a = state.createAccount(phone, p.nick_name, p.header_pic);
                a.openids.add(p.type + ":" + p.openid);
                state.pendings.remove(p.id);
                return res(200, "绑定成功", profile(a, state.issueToken(a), p.openid));
            }
            case "login/up_image": {
                if (r.files.isEmpty()) return fail("请选择文件");
                String field = r.files.containsKey("file") ? "file" : r.files.keySet().iterator().next();
                String name = "u" + (++state.nextId) + "_" + r.fileNames.get(field).replaceAll("[^A-Za-z0-9_.-]", "_");
                state.files.put(name, r.files.get(field));
                return res(200, "上传成功", new JsonPrimitive(UPLOADS + name));
            }
        }
        if (!path.startsWith("/api/")) return null;

        // ---- everything below needs a token issued at sign-in ----
        String token = r.get("token");
        State.Account a = state.byToken(token);
        if (a == null) return res(401, "请登录", null);
        String today = LocalDate.now().format(State.DAY);
        switch (key) {
            case "index/indexhome":
                return res(200, "获取成功", profile(a, token, null));
            case "index/noticelist": {
                List<JsonObject> list = new ArrayList<>();
                for (State.Notice n : state.notices) {
                    JsonObject d = new JsonObject();
                    d.addProperty("id", n.id);
                    d.addProperty("title", n.title);
                    d.addProperty("url", PAGES + "notice?id=" + n.id);
                    list.add(d);
                }
                return res(200, "获取成功", page(list, r));
            }
            case "my/signout":
                state.tokens.remove(token);
                return ok("退出成功");
            case "my/cancellation":
                state.deleteAccount(a);
                return ok("注销成功");
            case "my/problem":
            case "my/joinmerchant": {
                boolean merchant = key.equals("my/joinmerchant");
                JsonArray list = new JsonArray();
                for (State.Problem q : state.problems) {
                    if (q.type != (merchant ? 2 : 1)) continue;
                    JsonObject d = new JsonObject();
                    d.addProperty("name", q.name);
                    d.addProperty("url", PAGES + "faq?id=" + q.id);
                    if (merchant) {
                        d.addProperty("id", q.id);
                        d.addProperty("text", q.text);
                        d.addProperty("type", q.type);
                    }
                    list.add(d);
                }
                if (!merchant) return res(200, "获取成功", list);
                State.Merchant m = state.merchant(a.shop_id);
                JsonObject d = new JsonObject();
                d.addProperty("shops_id", m == null ? "" : String.valueOf(m.id));
                d.addProperty("shop_name", m == null ? "" : m.name);
                d.add("problem", list);
                return res(200, "获取成功", d);
            }
            case "my/joinmerchantup": {
                State.Merchant m = state.merchantByCode(r.get("shop_invite_code"));
                if (m == null) return fail("邀请码无效");
                if (a.shop_id == m.id) return fail("您已加入该商户");
                if (state.merchant(a.shop_id) != null) return fail("请先与当前商户解约");
                a.shop_id = m.id;
                return ok("加入成功");
            }
            case "my/joinmerchantout":
                if (state.merchant(a.shop_id) == null) return fail("您还未加入商户");
                a.shop_id = 0;
                return ok("解约成功");
            case "my/labelall": {
                JsonArray list = new JsonArray();
                List<String> mine = List.of(a.label.split(","));
                for (State.Label l : state.labels) {
                    JsonObject d = new JsonObject();
                    d.addProperty("name", l.name);
                    d.addProperty("isSelect", mine.contains(l.name));
                    list.add(d);
                }
                return res(200, "获取成功", list);
            }
            case "my/labelup": {
                LinkedHashSet<String> chosen = new LinkedHashSet<>();
                for (String s : r.get("label").split(",")) if (!s.trim().isEmpty()) chosen.add(s.trim());
                if (chosen.isEmpty()) return fail("请选择标签");
                if (chosen.size() > 3) return fail("最多可三个标签");
                for (String s : chosen) if (state.labels.stream().noneMatch(l -> l.name.equals(s))) return fail("标签不存在：" + s);
                a.label = String.join(",", chosen);
                return ok("保存成功");
            }
            case "my/evaluatelist": {
                List<JsonObject> list = new ArrayList<>();
                for (State.Evaluation e : state.evaluations) if (e.artificer_id == a.id) list.add(tree(e).getAsJsonObject());
                for (JsonObject o : list) {
                    o.remove("artificer_id");
                    o.remove("id");
                }
                return res(200, "获取成功", page(list, r));
            }
            case "my/introduceup":
                if (r.get("sign_name").isEmpty()) return fail("请输入内容");
                a.sign_name = r.get("sign_name");
                return ok("提交成功");
            case "my/update_name":
                if (r.get("artificer_name").isEmpty()) return fail("请输入昵称");
                a.artificer_name = r.get("artificer_name");
                return ok("修改成功");
            case "my/areashow": {
                JsonObject d = new JsonObject();
                d.addProperty("city", a.city);
                d.addProperty("artificer_address", a.artificer_address);
                d.addProperty("artificerLat", String.valueOf(a.artificer_lat));
                d.addProperty("artificerLng", String.valueOf(a.artificer_lng));
                d.addProperty("radius", a.radius);
                return res(200, "获取成功", d);
            }
            case "my/areaup": {
                if (r.get("artificer_lat").isEmpty() || r.get("artificer_lng").isEmpty()) return fail("请先定位");
                double lat = Double.parseDouble(r.get("artificer_lat")), lng = Double.parseDouble(r.get("artificer_lng"));
                if (Math.abs(lat) > 90 || Math.abs(lng) > 180) return fail("位置信息错误");
                a.artificer_lat = lat;
                a.artificer_lng = lng;
                if (!r.get("city").isEmpty()) a.city = r.get("city");
                if (!r.get("artificer_address").isEmpty()) a.artificer_address = r.get("artificer_address");
                if (!r.get("radius").isEmpty()) a.radius = r.num("radius", a.radius);
                return ok("修改成功");
            }
            case "my/timeshow": {
                String day = r.get("day").isEmpty() ? today : LocalDate.parse(r.get("day")).format(State.DAY);
                int[] s = state.slots(a, day);
                String[] period = state.period(a, day);
                JsonArray text = new JsonArray();
                for (int i = 0; i < 48; i++) {
                    JsonObject t = new JsonObject();
                    t.addProperty("startTime", State.hhmm(i));
                    t.addProperty("endTime", State.hhmm(i + 1));
                    t.addProperty("status", s[i]);
                    text.add(t);
                }
                JsonObject d = new JsonObject();
                d.addProperty("startTime", period[0]);
                d.addProperty("endTime", period[1]);
                d.add("text", text);
                return res(200, "获取成功", d);
            }
            case "my/timeup":
            case "my/timeupone":
            case "my/timeuponebusy":
            case "my/timeupallbusy": {
                String day = LocalDate.parse(r.get("day")).format(State.DAY);
                int[] now = state.slots(a, day);
                if (key.equals("my/timeup")) {
                    String from = "1".equals(r.get("all")) ? "00:00" : r.get("start_time"), to = "1".equals(r.get("all")) ? "24:00" : r.get("end_time");
                    if (State.slot(from) >= State.slot(to)) return fail("结束时间须晚于开始时间");
                    a.periods.put(day, new String[]{State.hhmm(State.slot(from)), State.hhmm(State.slot(to))});
                    a.overrides.remove(day);
                    return ok("设置成功");
                }
                int[] o = state.overrides(a, day);
                if (key.equals("my/timeupallbusy")) {
                    for (int i = 0; i < 48; i++) if (now[i] != 2) o[i] = "1".equals(r.get("type")) ? 1 : 0;
                    return ok("1".equals(r.get("type")) ? "已设为全忙" : "已设为全闲");
                }
                List<Integer> chosen = new ArrayList<>();
                for (String s : r.get("start_time").split(",")) if (!s.trim().isEmpty()) chosen.add(State.slot(s));
                if (chosen.isEmpty()) return fail("请选择时间段");
                for (int i : chosen) if (i >= 48 || now[i] == 2) return fail("该时段已有订单");
                for (int i : chosen) o[i] = key.equals("my/timeupone") || !"1".equals(r.get("type")) ? 0 : 1;
                return ok("设置成功");
            }
            case "my/albumshow": {
                JsonArray list = new JsonArray();
                for (State.AlbumItem x : state.album) {
                    if (x.artificer_id != a.id || x.type != r.num("type", 0)) continue;
                    JsonObject d = new JsonObject();
                    d.addProperty("id", x.id);
                    d.addProperty("url", x.url);
                    if (x.type == 1) d.addProperty("videoImage", x.videoImage);
                    list.add(d);
                }
                JsonObject d = new JsonObject();
                d.add("list", list);
                return res(200, "获取成功", d);
            }
            case "my/albumadd": {
                if (r.get("url").isEmpty()) return fail("请先上传文件");
                State.AlbumItem x = new State.AlbumItem();
                x.id = ++state.nextId;
                x.artificer_id = a.id;
                x.type = r.num("type", 0);
                x.url = r.get("url");
                x.videoImage = x.type == 1 ? state.video_cover : null;
                state.album.add(x);
                return ok("添加成功");
            }
            case "my/albumdel":
                return state.album.removeIf(x -> x.artificer_id == a.id && String.valueOf(x.id).equals(r.get("id"))) ? ok("删除成功") : fail("该内容不存在");
            case "my/projectlist": {
                List<JsonObject> list = new ArrayList<>();
                for (State.Project p : state.projects) {
                    JsonObject d = new JsonObject();
                    d.addProperty("projectId", String.valueOf(p.id));
                    d.addProperty("projectName", p.name);
                    d.addProperty("image", p.image);
                    d.addProperty("price", p.price);
                    d.addProperty("vip_price", p.vip_price);
                    d.addProperty("serverTime", p.server_time);
                    d.addProperty("label", p.label);
                    d.addProperty("xuan", a.projects.contains(p.id) ? 1 : 0);
                    list.add(d);
                }
                if (r.get("limit").isEmpty()) r.p.put("limit", String.valueOf(Math.max(1, list.size())));
                return res(200, "获取成功", page(list, r));
            }
            case "my/projectselect":
            case "my/projectout": {
                State.Project p = state.project(r.num("project_id", 0));
                if (p == null) return fail("项目不存在");
                if (key.equals("my/projectselect")) return a.projects.add(p.id) ? ok("选择成功") : fail("已选择该项目");
                return a.projects.remove(p.id) ? ok("移除成功") : fail("未选择该项目");
            }
            case "orders/orderlist": {
                int status = r.num("status", 0);
                List<JsonObject> list = new ArrayList<>();
                for (State.Order o : state.ordersOf(a)) if (status == 0 || o.status == status) list.add(listItem(a, o));
                return res(200, "获取成功", page(list, r));
            }
            case "orders/orderarrive": {
                State.Order o = state.orderByNumber(a, r.get("order"));
                if (o == null) return fail("订单不存在");
                if (o.status != 2) return fail("该订单不在待服务状态");
                return res(200, "扫码成功", new JsonPrimitive(String.valueOf(o.id)));
            }
        }
        if (!key.startsWith("orders/")) return null;
        State.Order o = state.order(a, r.get("id"));
        if (o == null) return fail("订单不存在");
        switch (key) {
            case "orders/orderdetails":
                return res(200, "获取成功", details(a, o));
            case "orders/orderreceiving": {
                if (o.status != 1) return fail("该订单不是待接单状态");
                int[] s = state.slots(a, o.day);
                State.Project p = state.project(o.project_id);
                int start = State.slot(o.service_start), n = (int) Math.ceil((p == null ? 60 : p.server_time) / 30.0);
                for (int i = start; i < Math.min(48, start + n); i++) if (s[i] == 2) return fail("该时段已有订单");
                o.status = 2;
                return ok("接单成功");
            }
            case "orders/orderreceivingrefuse":
                if (o.status != 1) return fail("该订单不是待接单状态");
                o.status = 5;
                return ok("已拒绝接单");
            case "orders/refundorderagree":
            case "orders/refundorderrefuse":
                if (o.status != 4 || o.reason_status != 0) return fail("该订单没有待处理的退款");
                o.reason_status = key.equals("orders/refundorderagree") ? 1 : 2;
                return ok(o.reason_status == 1 ? "已同意退款" : "已拒绝退款");
            case "orders/orderdel":
                if (o.status != 5) return fail("只能删除已关闭的订单");
                state.orders.remove(o);
                return ok("删除成功");
        }
        return null;
    }
}
