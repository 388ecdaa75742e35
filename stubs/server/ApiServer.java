/*
 * STAND-IN for the app's back end, as described by shared/API.md. This is NOT the real server:
 * it is a small local replacement used to run and test the app on this machine. It keeps its
 * data in memory, seeded from stubs/server/data.json (or the file named by the system property
 * callcenter.data), and computes every answer from that data. Start: ApiServer.start(port) or
 * `java -cp <classes>:<gson.jar> server.ApiServer [port]`; point the app at baseUrl() with
 * -Dcallcenter.baseUrl=http://127.0.0.1:PORT/ws/ .
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;

public class ApiServer {
    static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final int PAGE_SIZE = 10;
    static final String[] REASONS = {"reson_bad_food", "reson_expensive_price", "reson_bad_service",
            "reson_bad_shipper", "reson_other"};
    static final Gson GSON = new com.google.gson.GsonBuilder().disableHtmlEscaping().create();

    /** Error answer: {"error": {"code", "message"}}. */
    static class ApiError extends RuntimeException {
        final int code;
        ApiError(int code, String message) { super(message); this.code = code; }
    }

    /** One request: query, form body and headers, read in that order by p(). */
    static class Req {
        final Map<String, String> query, body;
        final HttpExchange ex;
        JsonObject manager;      // set for token calls
        int isNext = 0;
        Req(HttpExchange ex, Map<String, String> query, Map<String, String> body) {
            this.ex = ex; this.query = query; this.body = body;
        }
        String p(String k) {
            if (body.containsKey(k)) return body.get(k).trim();
            if (query.containsKey(k)) return query.get(k).trim();
            String h = ex.getRequestHeaders().getFirst(k);
            return h == null ? "" : h.trim();
        }
        String header(String k) {
            String h = ex.getRequestHeaders().getFirst(k);
            return h == null ? "" : h.trim();
        }
        int i(String k, int def) {
            try { return (int) Double.parseDouble(p(k)); } catch (Exception e) { return def; }
        }
        double d(String k, double def) {
            try { return Double.parseDouble(p(k)); } catch (Exception e) { return def; }
        }
        String need(String k) {
            String v = p(k);
            if (v.isEmpty()) throw new ApiError(1003, "Thiếu tham số " + k);
            return v;
        }
    }

    interface Handler { JsonElement handle(Req r); }

    private final HttpServer http;
    private final JsonObject db;
    private final LocalDateTime loadedAt = LocalDateTime.now();
    private final Map<String, JsonObject> tokens = new HashMap<>();      // manager tokens
    private final Map<String, String> customerTokens = new HashMap<>();  // token -> customer Id
    private final Map<String, Handler> routes = new HashMap<>();
    private final Set<String> open = new HashSet<>();                    // paths without manager token
    private boolean syncing;
    private long seq = 1000;

    // ------------------------------------------------------------------ start / stop / state

    public static ApiServer start(int port) {
        try {
            return new ApiServer(port, loadData());
        } catch (IOException e) {
            throw new RuntimeException("stand-in server could not start", e);
        }
    }

    public static void main(String[] args) throws Exception {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in API server at " + s.baseUrl());
        Thread.currentThread().join();
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/ws/"; }

    public void stop() { http.stop(0); }

    /** A copy of one of the data lists (orders, bookings, customers, campaigns, events,
     *  voucher_logs, ratings, reviews, managers, ...), internal "_" keys included. */
    public synchronized JsonArray list(String name) {
        JsonArray a = db.getAsJsonArray(name);
        return a == null ? new JsonArray() : a.deepCopy();
    }

    /** The orders as getOrderOnlineHistory sends them, newest first. */
    public synchronized JsonArray orders() {
        JsonArray out = new JsonArray();
        for (JsonObject o : sortedOrders()) out.add(orderOut(o));
        return out;
    }

    /** Switches get_all_data's error-1602 ("system syncing") mode. */
    public synchronized void setSyncing(boolean on) { syncing = on; }

    private static JsonObject loadData() throws IOException {
        Path p = Paths.get(System.getProperty("callcenter.data", "stubs/server/data.json"));
        InputStream in = Files.exists(p) ? Files.newInputStream(p) : ApiServer.class.getResourceAsStream("data.json");
        if (in == null) throw new IOException("data.json not found: " + p.toAbsolutePath());
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    private ApiServer(int port, JsonObject data) throws IOException {
        db = data;
        seed();
        routes();
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/ws/", this::serve);
        http.start();
    }

    // ------------------------------------------------------------------ seeding

    private void seed() {
        syncing = db.has("system_syncing") && db.get("system_syncing").getAsBoolean();
        for (JsonObject m : objs("managers")) {
            if (!s(m, "token").isEmpty()) tokens.put(s(m, "token"), m);
        }
        for (JsonObject o : objs("orders")) {
            stamp(o, "updated_at");
            o.addProperty("username", s(customer(s(o, "user_id")), "Member_Name"));
            o.addProperty("created_by", "CALLCENTER");
            if (!o.has("note")) o.addProperty("note", "");
            o.add("order_data_item", lines(o.getAsJsonArray("_items"), "TA".equals(s(o, "_sale_type"))));
            o.remove("_items");
        }
        for (JsonObject b : objs("bookings")) {
            stamp(b, "Book_Date");
            LocalDateTime t = dt(s(b, "Book_Date")).withHour(i(b, "Hour")).withMinute(i(b, "Minute")).withSecond(0);
            b.addProperty("Book_Date", DT.format(t));
            b.addProperty("Pos_Parent", s(db, "pos_parent"));
            b.addProperty("Created_By", "CALLCENTER");
            b.addProperty("remark", "");
            b.add("Order_Data_Item", lines(b.getAsJsonArray("_items"), false));
            b.remove("_items");
        }
        for (JsonObject r : objs("ratings")) stamp(r, "created_at");
        for (JsonObject r : objs("reviews")) stamp(r, "Created_At");
        for (JsonObject c : objs("campaigns")) {
            stamp(c, "date_start");
            c.addProperty("date_end", DT.format(dt(s(c, "date_start")).plusDays(i(c, "duration"))));
            c.addProperty("_active", true);
        }
        for (JsonObject l : objs("voucher_logs")) stamp(l, "created_at");
        for (JsonObject e : objs("events")) stamp(e, "date_start");
        for (String k : new String[]{"orders", "bookings", "campaigns", "voucher_logs", "events"})
            for (JsonObject o : objs(k))
                for (String key : new String[]{"id", "Id", "foodbook_code", "Foodbook_Code"}) {
                    String digits = s(o, key).replaceAll("[^0-9]", "");
                    if (!digits.isEmpty()) seq = Math.max(seq, Long.parseLong(digits));
                }
    }

    /** "_days_ago" (may be fractional or negative) becomes a date under key, relative to now. */
    private void stamp(JsonObject o, String key) {
        if (!o.has("_days_ago")) return;
        long minutes = Math.round(o.get("_days_ago").getAsDouble() * 24 * 60);
        o.addProperty(key, DT.format(loadedAt.minusMinutes(minutes)));
        o.remove("_days_ago");
    }

    /** [[item id, quantity], ...] -> SaleItem objects priced from the menu. */
    private JsonArray lines(JsonArray spec, boolean takeAway) {
        JsonArray out = new JsonArray();
        if (spec == null) return out;
        for (JsonElement e : spec) {
            JsonArray pair = e.getAsJsonArray();
            JsonObject item = find("items", "Item_Id", pair.get(0).getAsString());
            if (item == null) continue;
            JsonObject li = new JsonObject();
            li.addProperty("Item_Id", s(item, "Item_Id"));
            li.addProperty("Item_Name", s(item, "Item_Name"));
            li.addProperty("User_Id", "");
            li.addProperty("Item_Type_Id", s(item, "Item_Type_Id"));
            li.addProperty("Price", d(item, takeAway ? "Ta_Price" : "Ots_Price"));
            li.addProperty("Quantity", pair.get(1).getAsDouble());
            li.addProperty("Note", "");
            li.addProperty("Discount", 0);
            li.addProperty("Foc", 0);
            out.add(li);
        }
        return out;
    }

    // ------------------------------------------------------------------ HTTP

    private void serve(HttpExchange ex) throws IOException {
        JsonObject env = new JsonObject();
        try {
            String path = ex.getRequestURI().getPath().substring("/ws/".length());
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            Map<String, String> body = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            Req r = new Req(ex, query, body);
            synchronized (this) {
                Handler h = routes.get(path);
                if (h == null) throw new ApiError(1404, "Không tìm thấy " + path);
                if (!open.contains(path)) r.manager = auth(r.header("token"));
                JsonElement data = h.handle(r);
                env.add("data", data);
                env.addProperty("is_next", r.isNext);
            }
        } catch (ApiError e) {
            JsonObject err = new JsonObject();
            err.addProperty("code", e.code);
            err.addProperty("message", e.getMessage());
            env = new JsonObject();
            env.add("error", err);
        } catch (RuntimeException e) {
            JsonObject err = new JsonObject();
            err.addProperty("code", 1500);
            err.addProperty("message", "Lỗi máy chủ: " + e);
            env = new JsonObject();
            env.add("error", err);
        }
        byte[] out = GSON.toJson(env).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private JsonObject auth(String token) {
        JsonObject m = token.isEmpty() ? null : tokens.get(token);
        if (m == null) throw new ApiError(1400, "Phiên đăng nhập đã hết hạn, vui lòng đăng nhập lại");
        if (bool(m, "_locked")) throw new ApiError(1601, "Tài khoản đã bị khóa, vui lòng gọi tổng đài hỗ trợ");
        return m;
    }

    private void route(String path, boolean needsToken, Handler h) {
        routes.put(path, h);
        if (!needsToken) open.add(path);
    }

    // ------------------------------------------------------------------ endpoints

    private void routes() {
        route("common/setting", false, r -> db.get("settings").deepCopy());

        // --- managers
        route("auth/manager_login", false, r -> {
            JsonObject m = managerNamed(r.p("username"), r.p("pos_parent"));
            if (m == null || !s(m, "_password").equals(r.p("password")))
                throw new ApiError(1001, "Sai tên đăng nhập hoặc mật khẩu");
            if (bool(m, "_locked")) throw new ApiError(1601, "Tài khoản đã bị khóa, vui lòng gọi tổng đài hỗ trợ");
            return issueToken(m, r);
        });
        route("auth/manager_renew_token", false, r -> {
            // The last token stays valid: requests already on their way carry it.
            JsonObject m = tokens.get(r.p("last_token"));
            if (m == null || !s(m, "username").equals(r.p("username")))
                throw new ApiError(1400, "Phiên đăng nhập đã hết hạn, vui lòng đăng nhập lại");
            if (bool(m, "_locked")) throw new ApiError(1601, "Tài khoản đã bị khóa, vui lòng gọi tổng đài hỗ trợ");
            return issueToken(m, r);
        });
        route("auth/manager_logout", true, r -> {
            tokens.remove(r.header("token"));
            return ok();
        });
        route("auth/manager_change_pwd", true, r -> {
            JsonObject m = r.manager;
            if (!s(m, "username").equals(r.p("username"))) throw new ApiError(1400, "Phiên đăng nhập không khớp tài khoản");
            if (!s(m, "_password").equals(r.p("password_old"))) throw new ApiError(1002, "Mật khẩu cũ không đúng");
            m.addProperty("_password", r.need("password_new"));
            return ok();
        });
        route("employee/register_push_id", true, r -> {
            r.manager.addProperty("_push_id", r.p("push_id"));
            r.manager.addProperty("_device_id", r.p("device_id"));
            return ok();
        });

        // --- customers placing orders and bookings
        route("auth/partner_login", true, r -> {
            String phone = phone(r.need("msisdn"));
            JsonObject c = customer(phone);
            if (c == null) {
                c = new JsonObject();
                c.addProperty("Id", phone);
                c.addProperty("Member_Name", r.p("username"));
                c.addProperty("Phone_Number", phone);
                c.addProperty("Email", "");
                c.addProperty("Address", "");
                c.addProperty("Facebook_Id", "");
                db.getAsJsonArray("customers").add(c);
            } else if (s(c, "Member_Name").isEmpty()) {
                c.addProperty("Member_Name", r.p("username"));
            }
            String token = UUID.randomUUID().toString();
            customerTokens.put(token, phone);
            JsonObject out = memberOut(c);
            out.addProperty("Token", token);
            return out;
        });
        route("partner/order_online", false, r -> {
            JsonObject c = customerByToken(r);
            JsonObject o = new JsonObject();
            o.addProperty("foodbook_code", "FB" + (++seq));
            o.addProperty("user_id", s(c, "Id"));
            o.addProperty("username", s(c, "Member_Name"));
            o.addProperty("pos_id", branch(r.need("pos_id")));
            o.addProperty("status", "WAIT_CONFIRM");
            o.addProperty("to_address", r.p("full_address"));
            o.addProperty("created_by", "CALLCENTER");
            o.addProperty("ship_price_real", r.d("ship_fee_manual", 0));
            o.addProperty("updated_at", now());
            o.addProperty("note", r.p("note"));
            o.add("order_data_item", saleItems(r.need("orders"), false));
            String bi = r.p("booking_info");
            if (!bi.isEmpty()) {
                JsonObject b = json(bi);
                b.addProperty("Pos_Id", s(o, "pos_id"));
                b.addProperty("User_Id", userIdLong(c));
                o.add("booking_info", b);
            }
            o.addProperty("_sale_type", "TA");
            o.addProperty("_payment_method", r.p("payment_method"));
            o.addProperty("_payment_amount", r.d("payment_amount", 0));
            db.getAsJsonArray("orders").add(o);
            return ok();
        });
        route("partner/booking_online", false, r -> {
            JsonObject c = customerByToken(r);
            JsonObject info = json(r.need("booking_info"));
            JsonObject b = new JsonObject();
            long id = ++seq;
            b.addProperty("Id", String.valueOf(id));
            b.addProperty("Foodbook_Code", "BK" + id);
            b.addProperty("Pos_Parent", s(db, "pos_parent"));
            b.addProperty("Created_By", "CALLCENTER");
            b.addProperty("Status", "WAIT_CONFIRMED");
            b.addProperty("Pos_Id", branch(r.need("pos_id")));
            b.addProperty("User_Id", userIdLong(c));
            b.addProperty("Book_Date", s(info, "Book_Date"));
            b.addProperty("Hour", i(info, "Hour"));
            b.addProperty("Minute", i(info, "Minute"));
            b.addProperty("Number_People", i(info, "Number_People"));
            b.addProperty("Note", r.p("note").isEmpty() ? s(info, "Note") : r.p("note"));
            b.addProperty("remark", s(info, "remark"));
            b.add("Order_Data_Item", saleItems(r.p("orders"), true));
            db.getAsJsonArray("bookings").add(b);
            return ok();
        });

        // --- online orders and bookings seen by the call center
        route("ipcc/getOrderOnlineHistory", true, r -> {
            List<JsonObject> all = sortedOrders();
            JsonArray out = new JsonArray();
            for (JsonObject o : page(all, r)) out.add(orderOut(o));
            return out;
        });
        route("ipcc/order_online_update_status", true, r -> {
            JsonObject o = find("orders", "foodbook_code", r.need("foodbook_code"));
            String st = r.need("status");
            if (o == null) throw new ApiError(1404, "Không tìm thấy đơn hàng");
            checkStatusChange(s(o, "status"), "WAIT_CONFIRM", st, "Đơn hàng không còn chờ xác nhận");
            o.addProperty("status", st);
            o.addProperty("updated_at", now());
            return ok();
        });
        route("ipcc/getBookingOnlineHistory", true, r -> {
            List<JsonObject> all = objs("bookings");
            all.sort((a, b) -> Long.compare(Long.parseLong(s(b, "Id")), Long.parseLong(s(a, "Id"))));
            JsonArray out = new JsonArray();
            for (JsonObject b : page(all, r)) out.add(pub(b));
            return out;
        });
        route("ipcc/booking_online_update_status", true, r -> {
            JsonObject b = find("bookings", "Foodbook_Code", r.need("foodbook_code"));
            String st = r.need("status");
            if (b == null) throw new ApiError(1404, "Không tìm thấy đặt bàn");
            checkStatusChange(s(b, "Status"), "WAIT_CONFIRMED", st, "Đặt bàn không còn chờ xác nhận");
            b.addProperty("Status", st);
            return ok();
        });
        route("ipcc/get_all_data", true, r -> {
            if (syncing) throw new ApiError(1602, "Hệ thống đang đồng bộ dữ liệu");
            JsonObject out = new JsonObject();
            out.add("list_pos", pubAll(objs("branches")));
            out.add("list_item", pubAll(objs("items")));
            out.add("list_item_type", pubAll(objs("item_types")));
            return out;
        });

        // --- figures
        route("ipcc/total_info_v2", true, r -> summary(day(r.need("date_start")), day(r.need("date_end")).plusDays(1)));
        route("ipcc/get_customer_statics", true, r -> customerStats());
        route("ipcc/get_member_rate_by_score", true, r -> {
            int score = r.i("score", 0);
            return rateVisitors(r, rt -> i(rt, "score") == score);
        });
        route("ipcc/get_member_rate_by_reason_rate", true, r -> {
            String reason = r.need("reason_rate");
            return rateVisitors(r, rt -> reasons(rt).contains(reason));
        });
        route("ipcc/get_comments_in_rate", true, r -> {
            LocalDateTime from = day(r.need("date_start")), to = day(r.need("date_end")).plusDays(1);
            List<JsonObject> sel = new ArrayList<>();
            for (JsonObject rt : objs("ratings"))
                if (in(rt, "created_at", from, to) && !s(rt, "reason_note").isEmpty()) sel.add(rt);
            sel.sort((a, b) -> s(b, "created_at").compareTo(s(a, "created_at")));
            JsonArray out = new JsonArray();
            for (JsonObject rt : page(sel, r)) {
                JsonObject f = pub(rt);
                JsonObject c = customer(s(rt, "member_id"));
                if (c != null) f.add("dmMember", memberOut(c));
                out.add(f);
            }
            return out;
        });
        route("ipcc/get_comments_in_fb", true, r -> {
            LocalDateTime from = day(r.need("date_start")), to = day(r.need("date_end")).plusDays(1);
            List<JsonObject> sel = new ArrayList<>();
            for (JsonObject rv : objs("reviews")) if (in(rv, "Created_At", from, to)) sel.add(rv);
            sel.sort((a, b) -> s(b, "Created_At").compareTo(s(a, "Created_At")));
            JsonArray out = new JsonArray();
            for (JsonObject rv : page(sel, r)) {
                JsonObject o = pub(rv);
                JsonObject c = customer(s(rv, "User_Id"));
                if (c == null) {
                    c = new JsonObject();
                    c.addProperty("Id", s(rv, "User_Id"));
                    c.addProperty("Member_Name", s(rv, "_user_name"));
                    c.addProperty("Facebook_Id", s(rv, "User_Id"));
                    o.add("User", c);
                } else {
                    o.add("User", memberOut(c));
                }
                o.addProperty("reply", "");
                out.add(o);
            }
            return out;
        });
        route("ipcc/get_member_info", true, r -> {
            JsonObject c = customer(phone(r.need("member_id")));
            if (c == null) throw new ApiError(1404, "Không tìm thấy khách hàng");
            return memberOut(c);
        });
        route("ipcc/member_extra_info", true, r -> {
            JsonObject c = customer(phone(r.need("member_id")));
            if (c == null) throw new ApiError(1404, "Không tìm thấy khách hàng");
            return eatHistory(s(c, "Id"), r.p("pos_id"));
        });

        // --- vouchers, campaigns, events
        route("ipcc/create_voucher_log", true, r -> {
            String phone = phone(r.need("phone_number"));
            if (r.d("discount_amount", 0) <= 0) throw new ApiError(1003, "Giá trị giảm giá không hợp lệ");
            addLog(0, 0, phone, r.i("discount_type", 1), r.d("discount_amount", 0), r.d("discount_extra", 0));
            return ok();
        });
        route("ipcc/create_campaign", true, r -> {
            int type = r.i("campaign_type", 0);
            if (type != 7 && type != 8) throw new ApiError(1003, "Loại chương trình không hợp lệ");
            JsonObject c = new JsonObject();
            c.addProperty("id", ++seq);
            c.addProperty("voucher_campaign_name", r.need("campaign_name"));
            c.addProperty("campaign_type", type);
            c.addProperty("discount_type", r.i("discount_type", 1));
            c.addProperty("discount_amount", r.d("discount_amount", 0));
            c.addProperty("discount_extra", r.d("discount_extra", 0));
            c.addProperty("quantity_per_day", r.i("quantity_per_day", 0));
            c.addProperty("duration", r.i("duration", 0));
            c.addProperty("date_start", now());
            c.addProperty("date_end", DT.format(LocalDateTime.now().plusDays(r.i("duration", 0))));
            c.addProperty("_active", true);
            db.getAsJsonArray("campaigns").add(c);
            return ok();
        });
        route("ipcc/get_campaign_of_pos_parent", true, r -> campaigns(0));
        route("ipcc/get_campaign_send_sms", true, r -> campaigns(7));
        route("ipcc/get_campaign_event", true, r -> campaigns(8));
        route("ipcc/deactive_campaign", true, r -> {
            JsonObject c = activeCampaign(r.need("campaign_id"));
            c.addProperty("_active", false);
            c.addProperty("date_end", now());
            return ok();
        });
        route("ipcc/send_gift_voucher_sms", true, r -> {
            String phone = phone(r.need("phone_number"));
            JsonObject c = activeCampaign(r.need("voucher_campaign_id"));
            int today = 0;
            for (JsonObject l : objs("voucher_logs"))
                if (l(l, "campaign_id") == l(c, "id") && dt(s(l, "created_at")).toLocalDate().equals(LocalDate.now())) today++;
            if (i(c, "quantity_per_day") > 0 && today >= i(c, "quantity_per_day"))
                throw new ApiError(1410, "Đã hết số lượng voucher trong ngày");
            addLog(l(c, "id"), 0, phone, i(c, "discount_type"), d(c, "discount_amount"), d(c, "discount_extra"));
            return ok();
        });
        route("ipcc/expected_approach", true, r -> {
            JsonObject c = activeCampaign(r.need("campaign_id"));
            List<String> hit = reach(r);
            Map<String, Stat> st = stats("");
            double amount = 0;
            for (String id : hit) { Stat x = st.get(id); if (x != null && x.count > 0) amount += x.amount / x.count; }
            JsonObject out = new JsonObject();
            out.addProperty("sms_event", sms(r.p("event_name"), c));
            out.addProperty("expected_approach", hit.size());
            out.addProperty("expected_amount", Math.round(amount));
            return out;
        });
        route("ipcc/create_event", true, r -> {
            JsonObject c = activeCampaign(r.need("campaign_id"));
            if (i(c, "campaign_type") != 8) throw new ApiError(1003, "Chương trình không dùng cho sự kiện");
            JsonObject e = new JsonObject();
            e.addProperty("id", ++seq);
            e.addProperty("event_name", r.need("event_name"));
            e.addProperty("campaign_id", l(c, "id"));
            e.addProperty("date_start", DT.format(dt(r.need("date_start"))));
            e.addProperty("min_eat_count", r.i("min_eat_count", 0));
            e.addProperty("max_eat_count", r.i("max_eat_count", 99999));
            e.addProperty("min_pay_amount", r.d("min_eat_amount", 0));
            e.addProperty("max_pay_amount", r.d("max_eat_amount", 1e12));
            e.addProperty("last_visit_frequency", r.i("last_visit_frequency", 0));
            e.addProperty("expected_approach", r.p("expected_approach").isEmpty() ? reach(r).size() : (long) r.d("expected_approach", 0));
            db.getAsJsonArray("events").add(e);
            return ok();
        });
        route("ipcc/get_events", true, r -> {
            List<JsonObject> all = objs("events");
            all.sort((a, b) -> Long.compare(l(b, "id"), l(a, "id")));
            JsonArray out = new JsonArray();
            for (JsonObject e : all) out.add(eventOut(e));
            return out;
        });
        route("ipcc/remove_event", true, r -> {
            JsonObject e = find("events", "id", r.need("event_id"));
            if (e == null) throw new ApiError(1404, "Không tìm thấy sự kiện");
            if (!dt(s(e, "date_start")).isAfter(LocalDateTime.now())) throw new ApiError(1409, "Sự kiện đã chạy, không thể xóa");
            db.getAsJsonArray("events").remove(e);
            return ok();
        });
        route("ipcc/get_partners", true, r -> pubAll(objs("partners")));
    }

    // ------------------------------------------------------------------ managers / customers

    private JsonObject managerNamed(String username, String posParent) {
        for (JsonObject m : objs("managers"))
            if (s(m, "username").equals(username) && s(m, "pos_parent").equalsIgnoreCase(posParent)) return m;
        return null;
    }

    private JsonObject issueToken(JsonObject m, Req r) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, m);
        m.addProperty("token", token);
        if (!r.p("push_id").isEmpty()) m.addProperty("_push_id", r.p("push_id"));
        JsonObject out = pub(m);
        JsonObject pos = find("branches", "Id", s(m, "pos_id"));
        if (pos != null) out.add("Dm_Pos", pub(pos));
        return out;
    }

    private JsonObject customer(String id) {
        return id.isEmpty() ? null : find("customers", "Id", id);
    }

    private JsonObject customerByToken(Req r) {
        String id = customerTokens.get(r.header("token"));
        if (id == null) throw new ApiError(1400, "Khách hàng chưa đăng nhập");
        return customer(id);
    }

    private static long userIdLong(JsonObject c) {
        try { return Long.parseLong(s(c, "Id")); } catch (NumberFormatException e) { return 0; }
    }

    /** Digits only; a leading 0 becomes the country code 84 ("0912..." -> "84912..."). */
    static String phone(String raw) {
        String p = raw.replaceAll("[^0-9]", "");
        return p.startsWith("0") ? "84" + p.substring(1) : p;
    }

    private JsonObject memberOut(JsonObject c) {
        JsonObject out = pub(c);
        out.add("Member_Extra_Info", eatHistory(s(c, "Id"), ""));
        return out;
    }

    private String branch(String posId) {
        if (find("branches", "Id", posId) == null) throw new ApiError(1003, "Nhà hàng không tồn tại");
        return posId;
    }

    /** The app's SaleItem JSON array, keeping only SaleItem's Gson keys. */
    private JsonArray saleItems(String json, boolean mayBeEmpty) {
        JsonArray in;
        if (json.isEmpty() && mayBeEmpty) return new JsonArray();
        try { in = JsonParser.parseString(json).getAsJsonArray(); } catch (RuntimeException e) { throw new ApiError(1003, "Danh sách món không hợp lệ"); }
        if (in.size() == 0 && !mayBeEmpty) throw new ApiError(1003, "Chưa chọn món");
        JsonArray out = new JsonArray();
        for (JsonElement e : in) {
            JsonObject src = e.getAsJsonObject(), li = new JsonObject();
            for (String k : new String[]{"Item_Id", "Item_Name", "User_Id", "Item_Type_Id", "Note"}) li.addProperty(k, s(src, k));
            for (String k : new String[]{"Price", "Quantity", "Discount"}) li.addProperty(k, d(src, k));
            li.addProperty("Foc", i(src, "Foc"));
            JsonObject menu = find("items", "Item_Id", s(src, "Item_Id"));
            if (menu != null && s(li, "Item_Type_Id").isEmpty()) li.addProperty("Item_Type_Id", s(menu, "Item_Type_Id"));
            if (menu != null && s(li, "Item_Name").isEmpty()) li.addProperty("Item_Name", s(menu, "Item_Name"));
            out.add(li);
        }
        return out;
    }

    private static JsonObject json(String s) {
        try { return JsonParser.parseString(s).getAsJsonObject(); } catch (RuntimeException e) { throw new ApiError(1003, "Dữ liệu không hợp lệ"); }
    }

    // ------------------------------------------------------------------ orders and figures

    private List<JsonObject> sortedOrders() {
        List<JsonObject> all = objs("orders");
        Collections.reverse(all); // of two orders in the same second, the later one comes first
        all.sort((a, b) -> s(b, "updated_at").compareTo(s(a, "updated_at")));
        return all;
    }

    private JsonObject orderOut(JsonObject o) {
        JsonObject out = pub(o);
        out.add("MemberExtraInfo", eatHistory(s(o, "user_id"), ""));
        return out;
    }

    /** Item lines (rounded, after the Discount fraction) plus the shipping fee. */
    static double amount(JsonObject o) {
        double total = 0;
        for (JsonElement e : o.getAsJsonArray("order_data_item")) {
            JsonObject li = e.getAsJsonObject();
            total += Math.round(d(li, "Price") * d(li, "Quantity") * (1 - d(li, "Discount")));
        }
        return total + Math.max(0, d(o, "ship_price_real"));
    }

    /** A waiting order or booking may be confirmed or cancelled, a confirmed one only cancelled. */
    static void checkStatusChange(String from, String waiting, String to, String refusal) {
        if (!to.equals("CONFIRMED") && !to.equals("CANCELLED")) throw new ApiError(1003, "Trạng thái không hợp lệ");
        if (!from.equals(waiting) && !(to.equals("CANCELLED") && from.equals("CONFIRMED"))) throw new ApiError(1409, refusal);
    }

    static boolean done(JsonObject o) { return "COMPLETED".equals(s(o, "status")); }

    static boolean failed(JsonObject o) {
        String st = s(o, "status");
        return st.equals("CANCELLED") || st.equals("FAILED") || st.equals("AHA_CANCELLED");
    }

    /** One customer's completed orders: count, amount, first and last date. */
    static class Stat {
        String id;
        int count, fail;
        double amount;
        LocalDateTime first, last;
        JsonObject lastOrder;
    }

    /** Per customer, over all orders (or one branch's when pos is not empty). */
    private Map<String, Stat> stats(String pos) {
        Map<String, Stat> m = new LinkedHashMap<>();
        for (JsonObject c : objs("customers")) { Stat st = new Stat(); st.id = s(c, "Id"); m.put(st.id, st); }
        for (JsonObject o : objs("orders")) {
            if (!pos.isEmpty() && !pos.equals(s(o, "pos_id"))) continue;
            Stat st = m.computeIfAbsent(s(o, "user_id"), k -> { Stat x = new Stat(); x.id = k; return x; });
            if (failed(o)) st.fail++;
            if (!done(o)) continue;
            LocalDateTime t = dt(s(o, "updated_at"));
            st.count++;
            st.amount += amount(o);
            if (st.first == null || t.isBefore(st.first)) st.first = t;
            if (st.last == null || t.isAfter(st.last)) { st.last = t; st.lastOrder = o; }
        }
        return m;
    }

    private JsonObject eatHistory(String memberId, String pos) {
        Stat st = stats(pos).get(memberId);
        JsonObject h = new JsonObject();
        h.addProperty("eat_first_date", st == null || st.first == null ? "" : DT.format(st.first));
        h.addProperty("eat_last_date", st == null || st.last == null ? "" : DT.format(st.last));
        h.addProperty("eat_count", st == null ? 0 : st.count);
        h.addProperty("eat_count_fail", st == null ? 0 : st.fail);
        double sum = 0; int n = 0;
        for (JsonObject rt : objs("ratings"))
            if (s(rt, "member_id").equals(memberId) && (pos.isEmpty() || pos.equals(s(rt, "pos_id")))) { sum += d(rt, "score"); n++; }
        h.addProperty("order_rate", n == 0 ? 0 : Math.round(sum / n * 10) / 10.0);
        StringBuilder desc = new StringBuilder();
        if (st != null && st.lastOrder != null)
            for (JsonElement e : st.lastOrder.getAsJsonArray("order_data_item")) {
                JsonObject li = e.getAsJsonObject();
                if (desc.length() > 0) desc.append(", ");
                desc.append((long) d(li, "Quantity")).append(" x ").append(s(li, "Item_Name"));
            }
        h.addProperty("last_sale_desc", desc.toString());
        return h;
    }

    private JsonObject visitor(String memberId, String posId, String note, String createdAt, int eatCount) {
        JsonObject v = new JsonObject();
        v.addProperty("Pos_Parent", s(db, "pos_parent"));
        v.addProperty("Member_Id", memberId);
        JsonObject c = customer(memberId);
        v.addProperty("Member_Name", c == null ? "" : s(c, "Member_Name"));
        v.addProperty("Total_Eat_Count", eatCount);
        v.addProperty("Pos_Id", posId);
        v.addProperty("Note", note);
        v.addProperty("Created_At", createdAt);
        return v;
    }

    /** total_info_v2: completed orders, ratings and reviews with a date in [from, to). */
    private JsonObject summary(LocalDateTime from, LocalDateTime to) {
        double total = 0;
        long count = 0, ta = 0, ots = 0;
        Map<String, JsonObject> perPos = new LinkedHashMap<>();
        Map<String, Integer> visits = new LinkedHashMap<>();
        Map<String, String> visitPos = new HashMap<>(), visitAt = new HashMap<>();
        JsonArray checkins = new JsonArray();
        for (JsonObject b : objs("branches")) {
            JsonObject ps = new JsonObject();
            ps.addProperty("Pos_Id", s(b, "Id"));
            for (String k : new String[]{"Amount", "Order_Count", "OTS_Count", "TA_Count"}) ps.addProperty(k, 0);
            perPos.put(s(b, "Id"), ps);
        }
        for (JsonObject o : sortedOrders()) {
            if (!done(o) || !in(o, "updated_at", from, to)) continue;
            boolean isTa = "TA".equals(s(o, "_sale_type"));
            double a = amount(o);
            total += a; count++;
            if (isTa) ta++; else ots++;
            JsonObject ps = perPos.get(s(o, "pos_id"));
            if (ps != null) {
                ps.addProperty("Amount", d(ps, "Amount") + a);
                ps.addProperty("Order_Count", l(ps, "Order_Count") + 1);
                ps.addProperty(isTa ? "TA_Count" : "OTS_Count", l(ps, isTa ? "TA_Count" : "OTS_Count") + 1);
            }
            String u = s(o, "user_id");
            visits.merge(u, 1, Integer::sum);
            visitPos.putIfAbsent(u, s(o, "pos_id"));
            visitAt.putIfAbsent(u, s(o, "updated_at"));
        }
        Map<String, Stat> st = stats("");
        long fresh = 0;
        JsonArray members = new JsonArray();
        for (Map.Entry<String, Integer> e : visits.entrySet()) {
            Stat x = st.get(e.getKey());
            if (x != null && x.first != null && !x.first.isBefore(from)) fresh++;
            members.add(visitor(e.getKey(), visitPos.get(e.getKey()), "", visitAt.get(e.getKey()), e.getValue()));
        }
        for (JsonObject b : objs("branches")) {
            JsonObject ps = perPos.get(s(b, "Id"));
            if (l(ps, "Order_Count") == 0) continue;
            JsonObject ci = new JsonObject();
            ci.addProperty("Workstation_Name", s(b, "Pos_Name"));
            ci.addProperty("Total_Bill", l(ps, "Order_Count"));
            ci.addProperty("Total_Bill_CheckIn", l(ps, "OTS_Count"));
            checkins.add(ci);
        }
        List<JsonObject> rates = new ArrayList<>();
        long rateComments = 0, fb = 0;
        for (JsonObject rt : objs("ratings"))
            if (in(rt, "created_at", from, to)) { rates.add(rt); if (!s(rt, "reason_note").isEmpty()) rateComments++; }
        for (JsonObject rv : objs("reviews")) if (in(rv, "Created_At", from, to)) fb++;

        JsonObject out = new JsonObject();
        out.addProperty("Total_Amount", total);
        out.addProperty("Order_Count", count);
        out.addProperty("TA_Count", ta);
        out.addProperty("OTS_Count", ots);
        out.addProperty("Comment_In_Rate_Count", rateComments);
        out.addProperty("Comment_In_Fb_Count", fb);
        out.addProperty("Customer_Count", visits.size());
        out.addProperty("Customer_Old", visits.size() - fresh);
        out.addProperty("Customer_New", fresh);
        out.add("Order_Rate_Info", ratingStats(rates));
        JsonArray revenue = new JsonArray();
        for (JsonObject ps : perPos.values()) if (l(ps, "Order_Count") > 0) revenue.add(ps);
        out.add("List_Revenue_Pos", revenue);
        out.add("List_Member_Statics", members);
        out.add("Checkin_Infos", checkins);
        return out;
    }

    private static List<String> reasons(JsonObject rt) {
        List<String> out = new ArrayList<>();
        if (rt.has("_reasons")) for (JsonElement e : rt.getAsJsonArray("_reasons")) out.add(e.getAsString());
        return out;
    }

    private static JsonObject ratingStats(List<JsonObject> rates) {
        JsonObject rs = new JsonObject();
        long[] stars = new long[6];
        long[] why = new long[REASONS.length];
        double sum = 0;
        for (JsonObject rt : rates) {
            int sc = Math.max(1, Math.min(5, i(rt, "score")));
            stars[sc]++;
            sum += sc;
            for (String reason : reasons(rt)) {
                int k = Arrays.asList(REASONS).indexOf(reason);
                if (k >= 0) why[k]++;
            }
        }
        rs.addProperty("total_rate", rates.size());
        rs.addProperty("avg_rate", rates.isEmpty() ? 0 : Math.round(sum / rates.size() * 100) / 100.0);
        for (int sc = 5; sc >= 1; sc--) rs.addProperty("count_" + sc + "_star", stars[sc]);
        rs.addProperty("count_reason_bad_food", why[0]);
        rs.addProperty("count_reason_expensive_price", why[1]);
        rs.addProperty("count_reason_bad_service", why[2]);
        rs.addProperty("count_reason_bad_shipper", why[3]);
        rs.addProperty("count_reason_other", why[4]);
        return rs;
    }

    interface RatingFilter { boolean test(JsonObject rating); }

    private JsonArray rateVisitors(Req r, RatingFilter f) {
        LocalDateTime from = day(r.need("date_start")), to = day(r.need("date_end")).plusDays(1);
        Map<String, Stat> st = stats("");
        JsonArray out = new JsonArray();
        for (JsonObject rt : objs("ratings")) {
            if (!in(rt, "created_at", from, to) || !f.test(rt)) continue;
            Stat x = st.get(s(rt, "member_id"));
            out.add(visitor(s(rt, "member_id"), s(rt, "pos_id"), s(rt, "reason_note"), s(rt, "created_at"), x == null ? 0 : x.count));
        }
        return out;
    }

    /** get_customer_statics: customers with at least one completed order, in blocks. */
    private JsonObject customerStats() {
        List<Stat> eaters = new ArrayList<>();
        for (Stat x : stats("").values()) if (x.count > 0) eaters.add(x);
        double amount = 0; long bills = 0;
        for (Stat x : eaters) { amount += x.amount; bills += x.count; }
        JsonObject out = new JsonObject();
        out.add("block_total", block(eaters, amount, bills, 1, 99999));
        out.add("block_eat_1_time", block(eaters, amount, bills, 1, 1));
        out.add("block_eat_2_time", block(eaters, amount, bills, 2, 2));
        out.add("block_eat_over_3_time", block(eaters, amount, bills, 3, 99999));
        JsonObject freq = block(eaters, amount, bills, 1, 99999);
        int[] buckets = new int[6];
        int[] limits = {7, 14, 21, 31, 62};
        int returning = 0;
        for (Stat x : eaters) {
            long days = Duration.between(x.last, LocalDateTime.now()).toDays();
            int k = 0;
            while (k < limits.length && days > limits[k]) k++;
            buckets[k]++;
            if (x.count >= 2) returning++;
        }
        String[] keys = {"count_1_week_frequency", "count_2_weeks_frequency", "count_3_weeks_frequency",
                "count_1_month_frequency", "count_2_months_frequency", "count_over_2_months_frequency"};
        for (int k = 0; k < keys.length; k++) freq.addProperty(keys[k], buckets[k]);
        int min = Integer.MAX_VALUE, max = 0;
        for (Stat x : eaters) { min = Math.min(min, x.count); max = Math.max(max, x.count); }
        freq.addProperty("min_time_eat_count", eaters.isEmpty() ? 0 : min);
        freq.addProperty("max_time_eat_count", max);
        freq.addProperty("percent_frequency", eaters.isEmpty() ? 0 : round2((double) returning / eaters.size()));
        out.add("block_visit_frequency", freq);
        return out;
    }

    private static JsonObject block(List<Stat> all, double totalAmount, long totalBills, int min, int max) {
        long users = 0, bills = 0, y = 0, w = 0, mo = 0;
        double amount = 0;
        LocalDateTime now = LocalDateTime.now();
        for (Stat x : all) {
            if (x.count < min || x.count > max) continue;
            users++; bills += x.count; amount += x.amount;
            if (x.first.isAfter(now.minusDays(1))) y++;
            if (x.first.isAfter(now.minusDays(7))) w++;
            if (x.first.isAfter(now.minusDays(30))) mo++;
        }
        JsonObject b = new JsonObject();
        b.addProperty("quantity_of_user", users);
        b.addProperty("amount", amount);
        b.addProperty("quantity_of_bill", bills);
        b.addProperty("percent_amount", totalAmount == 0 ? 0 : round2(amount / totalAmount));
        b.addProperty("percent_bills", totalBills == 0 ? 0 : round2((double) bills / totalBills));
        b.addProperty("avenger_bill", bills == 0 ? 0 : Math.round(amount / bills));
        b.addProperty("increase_yesterday", y);
        b.addProperty("increase_week", w);
        b.addProperty("increase_month", mo);
        b.addProperty("min_time_eat_count", min);
        b.addProperty("max_time_eat_count", max);
        return b;
    }

    /** Customer ids matching an event's criteria: eat count and amount within [min, max] and
     *  no visit for at least last_visit_frequency days. */
    private List<String> reach(Req r) {
        int minCount = r.i("min_eat_count", 0), maxCount = r.i("max_eat_count", 99999);
        double minAmount = r.d("min_eat_amount", 0), maxAmount = r.d("max_eat_amount", 1e12);
        int away = r.i("last_visit_frequency", 0);
        List<String> out = new ArrayList<>();
        for (Stat x : stats("").values()) {
            if (x.count < minCount || x.count > maxCount || x.amount < minAmount || x.amount > maxAmount) continue;
            if (x.last != null && Duration.between(x.last, LocalDateTime.now()).toDays() < away) continue;
            out.add(x.id);
        }
        return out;
    }

    // ------------------------------------------------------------------ campaigns, logs, events

    private JsonArray campaigns(int type) {
        List<JsonObject> all = objs("campaigns");
        all.sort((a, b) -> Long.compare(l(b, "id"), l(a, "id")));
        JsonArray out = new JsonArray();
        for (JsonObject c : all) {
            if (!bool(c, "_active") || (type != 0 && i(c, "campaign_type") != type)) continue;
            JsonObject o = pub(c);
            int logs = 0, used = 0;
            double usedAmount = 0, discount = 0;
            for (JsonObject lg : objs("voucher_logs")) {
                if (l(lg, "campaign_id") != l(c, "id")) continue;
                logs++;
                if (!bool(lg, "used")) continue;
                used++;
                usedAmount += d(lg, "used_amount");
                discount += discountOf(lg);
            }
            o.addProperty("total_voucher_log", logs);
            o.addProperty("total_used", used);
            o.addProperty("total_used_amount", usedAmount);
            o.addProperty("total_discount_amount", discount);
            o.addProperty("total_amount_after_discount", usedAmount - discount);
            out.add(o);
        }
        return out;
    }

    /** Money taken off a used voucher: the amount (type 1) or the bill times the fraction
     *  discount_extra (type 2; the app sends percent discounts as fractions there). */
    private static double discountOf(JsonObject lg) {
        if (i(lg, "discount_type") == 2) return Math.round(d(lg, "used_amount") * d(lg, "discount_extra"));
        return Math.min(d(lg, "discount_amount"), d(lg, "used_amount"));
    }

    private JsonObject activeCampaign(String id) {
        JsonObject c = find("campaigns", "id", id);
        if (c == null || !bool(c, "_active")) throw new ApiError(1404, "Không tìm thấy chương trình voucher");
        return c;
    }

    private void addLog(long campaignId, long eventId, String phone, int type, double amount, double extra) {
        JsonObject lg = new JsonObject();
        lg.addProperty("id", ++seq);
        lg.addProperty("campaign_id", campaignId);
        lg.addProperty("event_id", eventId);
        lg.addProperty("phone_number", phone);
        lg.addProperty("discount_type", type);
        lg.addProperty("discount_amount", amount);
        lg.addProperty("discount_extra", extra);
        lg.addProperty("created_at", now());
        lg.addProperty("used", false);
        lg.addProperty("used_amount", 0);
        db.getAsJsonArray("voucher_logs").add(lg);
    }

    private String sms(String eventName, JsonObject c) {
        String off = i(c, "discount_type") == 2 ? money(d(c, "discount_extra") * 100) + "%" : money(d(c, "discount_amount")) + "đ";
        return "[" + s(db, "pos_parent") + "] " + eventName + ": tặng quý khách voucher " + s(c, "voucher_campaign_name")
                + " giảm " + off + ", hạn dùng " + i(c, "duration") + " ngày.";
    }

    private JsonObject eventOut(JsonObject e) {
        JsonObject o = pub(e);
        boolean ran = !dt(s(e, "date_start")).isAfter(LocalDateTime.now());
        JsonObject c = find("campaigns", "id", s(e, "campaign_id"));
        o.addProperty("status", ran ? 1 : 0);
        if (c != null) {
            o.addProperty("discount_type", i(c, "discount_type"));
            o.addProperty("discount_amount", d(c, "discount_amount"));
            o.addProperty("discount_extra", d(c, "discount_extra"));
        }
        long sent = 0, usedBy = 0;
        double total = 0, discount = 0;
        for (JsonObject lg : objs("voucher_logs")) {
            if (l(lg, "event_id") != l(e, "id")) continue;
            sent++;
            if (!bool(lg, "used")) continue;
            usedBy++;
            total += d(lg, "used_amount");
            discount += discountOf(lg);
        }
        o.addProperty("practical_approach", ran ? sent : 0);
        JsonObject res = new JsonObject();
        res.addProperty("discount_amount", discount);
        res.addProperty("total_amount", total);
        res.addProperty("member_used_voucher", usedBy);
        o.add("running_result", res);
        return o;
    }

    // ------------------------------------------------------------------ small helpers

    private List<JsonObject> objs(String name) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray a = db.getAsJsonArray(name);
        if (a != null) for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonObject o : objs(list)) {
            String v = s(o, key);
            if (v.equals(value)) return o;
            try { if (Double.parseDouble(v) == Double.parseDouble(value)) return o; } catch (NumberFormatException ignored) { }
        }
        return null;
    }

    /** Pages of PAGE_SIZE from page 1; sets is_next. */
    private static List<JsonObject> page(List<JsonObject> all, Req r) {
        int p = Math.max(1, r.i("page", 1));
        int from = Math.min(all.size(), (p - 1) * PAGE_SIZE), to = Math.min(all.size(), from + PAGE_SIZE);
        r.isNext = to < all.size() ? 1 : 0;
        return all.subList(from, to);
    }

    /** A copy without the internal "_" keys. */
    static JsonObject pub(JsonObject o) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet())
            if (!e.getKey().startsWith("_")) out.add(e.getKey(), e.getValue().deepCopy());
        return out;
    }

    static JsonArray pubAll(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject o : list) out.add(pub(o));
        return out;
    }

    static JsonElement ok() { return new com.google.gson.JsonPrimitive("OK"); }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    static double d(JsonObject o, String k) {
        try { return Double.parseDouble(s(o, k)); } catch (NumberFormatException e) { return 0; }
    }

    static int i(JsonObject o, String k) { return (int) d(o, k); }

    static long l(JsonObject o, String k) { return (long) d(o, k); }

    static boolean bool(JsonObject o, String k) { return "true".equals(s(o, k)); }

    static double round2(double v) { return Math.round(v * 100) / 100.0; }

    static String money(double v) { return String.format(Locale.GERMANY, "%,d", Math.round(v)); }

    static String now() { return DT.format(LocalDateTime.now()); }

    /** "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd". */
    static LocalDateTime dt(String v) {
        try {
            return v.length() > 10 ? LocalDateTime.parse(v.substring(0, 19), DT) : LocalDate.parse(v).atStartOfDay();
        } catch (RuntimeException e) {
            throw new ApiError(1003, "Ngày không hợp lệ: " + v);
        }
    }

    static LocalDateTime day(String v) { return dt(v.length() >= 10 ? v.substring(0, 10) : v); }

    static boolean in(JsonObject o, String key, LocalDateTime from, LocalDateTime to) {
        String v = s(o, key);
        if (v.isEmpty()) return false;
        LocalDateTime t = dt(v);
        return !t.isBefore(from) && t.isBefore(to);
    }
}
