// Backend stand-in: the in-memory state (seeded from seed.json) and the rules that change it.
package stub.server;

import com.google.gson.Gson;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class State {
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    static class Account {
        int id, sex, is_identity, is_image, is_seniority, vip, integral, artificer_status, shop_id, radius;
        String phone, artificer_name, artificer_image, sign_name, label, rad_name, city, artificer_address, work_start, work_end;
        double artificer_lat, artificer_lng;
        Set<Integer> projects = new LinkedHashSet<>();
        List<String> openids = new ArrayList<>();
        Map<String, String[]> periods = new HashMap<>();   // day -> {start, end}
        Map<String, int[]> overrides = new HashMap<>();     // day -> 48 slot states, -1 = follow the period
    }

    static class Project { int id, server_time; String name, image, price, vip_price, label; }
    static class Label { int id; String name; }
    static class Notice { int id; String title, content, add_time; }
    static class Problem { int id, type; String name, text; }
    static class Merchant { int id; String name, invite_code, phone, address, intro; }
    static class Agreement { int id; String title, content; }
    static class Evaluation { int id, artificer_id, zan; String nickName, image, content, addTime; }
    static class AlbumItem { int id, artificer_id, type; String url, videoImage; }

    static class Order {
        int id, artificer_id, project_id, status, reason_status, service_day_offset, placed_minutes_ago, accept_within_minutes, refund_minutes_ago;
        String order, car_money, artificer_money, address_name, address_phone, address_details, service_start, reason_msg;
        double address_lat, address_lng;
        transient String day, addTime, tuiTime;
        transient long deadline;
    }

    /** A third-party sign-in waiting for a phone number (tripartiteLogin answered 100). */
    static class Pending { int id; String type, openid, nick_name, header_pic; }

    Map<String, String> login_open;
    String wx_avatar, default_avatar, video_cover;
    List<Account> accounts;
    List<Project> projects;
    List<Label> labels;
    List<Notice> notices;
    List<Problem> problems;
    List<Merchant> merchants;
    List<Agreement> agreements;
    List<Order> orders;
    List<Evaluation> evaluations;
    List<AlbumItem> album;

    transient Map<String, Integer> tokens = new HashMap<>();
    transient Map<String, String> smsCodes = new ConcurrentHashMap<>();
    transient Map<Integer, Pending> pendings = new HashMap<>();
    transient Map<String, String> wxTokens = new HashMap<>();     // access_token -> openid
    transient Map<String, byte[]> files = new HashMap<>();
    transient int nextId = 1000;
    transient SecureRandom random = new SecureRandom();

    static State load(String seedJson) {
        State s = new Gson().fromJson(seedJson, State.class);
        LocalDateTime now = LocalDateTime.now();
        for (Order o : s.orders) {
            o.day = LocalDate.now().plusDays(o.service_day_offset).format(DAY);
            o.addTime = now.minusMinutes(o.placed_minutes_ago).format(TIME);
            o.tuiTime = o.status == 4 ? now.minusMinutes(o.refund_minutes_ago).format(TIME) : "";
            o.deadline = System.currentTimeMillis() + o.accept_within_minutes * 60_000L;
            if (o.reason_msg == null) o.reason_msg = "";
        }
        return s;
    }

    // ---- accounts, tokens, codes ----

    Account account(int id) {
        for (Account a : accounts) if (a.id == id) return a;
        return null;
    }

    Account byPhone(String phone) {
        for (Account a : accounts) if (a.phone.equals(phone)) return a;
        return null;
    }

    Account byToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : account(id);
    }

    String issueToken(Account a) {
        String t = hex(16);
        tokens.put(t, a.id);
        return t;
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    String newSmsCode(String phone) {
        int digits = 4 + random.nextInt(3);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits; i++) sb.append(random.nextInt(10));
        smsCodes.put(phone, sb.toString());
        return sb.toString();
    }

    /** True when code is the latest one sent to phone; a matching code is used up. */
    boolean useSmsCode(String phone, String code) {
        String c = smsCodes.get(phone);
        if (c == null || !c.equals(code)) return false;
        smsCodes.remove(phone);
        return true;
    }

    Account createAccount(String phone, String name, String image) {
        Account a = new Account();
        a.id = ++nextId;
        a.phone = phone;
        a.artificer_name = name != null && !name.isEmpty() ? name : "技师" + phone.substring(Math.max(0, phone.length() - 4));
        a.artificer_image = image != null && !image.isEmpty() ? image : default_avatar;
        a.sign_name = "";
        a.label = "";
        a.rad_name = "";
        a.city = "";
        a.artificer_address = "";
        a.radius = 3;
        a.work_start = "09:00";
        a.work_end = "21:00";
        accounts.add(a);
        return a;
    }

    void deleteAccount(Account a) {
        accounts.remove(a);
        tokens.values().removeIf(id -> id == a.id);
    }

    Pending pending(String type, String openid, String nick, String pic) {
        for (Pending p : pendings.values()) if (p.type.equals(type) && p.openid.equals(openid)) return p;
        Pending p = new Pending();
        p.id = ++nextId;
        p.type = type;
        p.openid = openid;
        p.nick_name = nick;
        p.header_pic = pic;
        pendings.put(p.id, p);
        return p;
    }

    Account byOpenid(String type, String openid) {
        for (Account a : accounts) if (a.openids.contains(type + ":" + openid)) return a;
        return null;
    }

    // ---- catalogue ----

    Project project(int id) {
        for (Project p : projects) if (p.id == id) return p;
        return null;
    }

    Merchant merchant(int id) {
        for (Merchant m : merchants) if (m.id == id) return m;
        return null;
    }

    Merchant merchantByCode(String code) {
        for (Merchant m : merchants) if (m.invite_code.equalsIgnoreCase(code)) return m;
        return null;
    }

    // ---- orders ----

    /** Orders of the account, after closing those whose acceptance time ran out. */
    List<Order> ordersOf(Account a) {
        long now = System.currentTimeMillis();
        List<Order> list = new ArrayList<>();
        for (Order o : orders) {
            if (o.artificer_id != a.id) continue;
            if (o.status == 1 && o.deadline <= now) o.status = 5;
            list.add(o);
        }
        list.sort((x, y) -> y.addTime.compareTo(x.addTime));
        return list;
    }

    Order order(Account a, String id) {
        for (Order o : ordersOf(a)) if (String.valueOf(o.id).equals(id)) return o;
        return null;
    }

    Order orderByNumber(Account a, String number) {
        for (Order o : ordersOf(a)) if (o.order.equals(number)) return o;
        return null;
    }

    long secondsLeft(Order o) {
        return o.status == 1 ? Math.max(0, (o.deadline - System.currentTimeMillis()) / 1000) : 0;
    }

    static String km(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371.0, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return String.format("%.1f", 2 * r * Math.asin(Math.sqrt(h)));
    }

    static String money(String a, String b) {
        return String.format("%.2f", Double.parseDouble(a) + Double.parseDouble(b));
    }

    // ---- half-hour time slots: 0 bookable/idle, 1 not bookable/busy, 2 taken by an accepted order ----

    static int slot(String hhmm) {
        String[] p = hhmm.trim().split(":");
        int m = Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
        if (m % 30 != 0 || m < 0 || m > 24 * 60) throw new IllegalArgumentException(hhmm);
        return m / 30;
    }

    static String hhmm(int slot) {
        return clock(slot * 30);
    }

    static String clock(int minutes) {
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }

    String[] period(Account a, String day) {
        String[] p = a.periods.get(day);
        return p != null ? p : new String[]{a.work_start, a.work_end};
    }

    int[] slots(Account a, String day) {
        String[] p = period(a, day);
        int from = slot(p[0]), to = slot(p[1]);
        int[] s = new int[48];
        int[] o = a.overrides.get(day);
        for (int i = 0; i < 48; i++) {
            s[i] = i >= from && i < to ? 0 : 1;
            if (o != null && o[i] >= 0) s[i] = o[i];
        }
        for (Order x : ordersOf(a)) {
            if (x.status != 2 || !x.day.equals(day)) continue;
            int start = slot(x.service_start);
            Project pr = project(x.project_id);
            int n = (int) Math.ceil((pr == null ? 60 : pr.server_time) / 30.0);
            for (int i = start; i < Math.min(48, start + n); i++) s[i] = 2;
        }
        return s;
    }

    int[] overrides(Account a, String day) {
        return a.overrides.computeIfAbsent(day, d -> {
            int[] o = new int[48];
            java.util.Arrays.fill(o, -1);
            return o;
        });
    }
}
