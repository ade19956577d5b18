/*
 * Replacement for the app's backend server (its state), written for this project: users, tokens,
 * captchas, passengers, orders, comments and feedback in memory, master data from data.json, one
 * method per endpoint, and the back-office steps no app screen performs (pricing, driver, status,
 * payment) as public methods for tests.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.UUID;

@SuppressWarnings("unchecked")
public class State {
    private static final List<String> PUBLIC = Arrays.asList(("clientlogin getregistcode register forgetpassword feedback banner version "
            + "choosestation chooseendstation queryshift cartype getrouteandpackageprice sceniclist getpackagelist checkhavetask").split(" "));
    private static final List<String> PRIVATE = Arrays.asList(("modifypassword userupdatainfo pushcid addpeople modifypassenger passengerlist "
            + "deletemore charteredorder cancelorder alipayrefund wxpayrefundrequest commitinvoice setcannotvisible orderlist commitcomment "
            + "commentlist driverlocation").split(" "));
    private static final String[] CHILD_TEXT = {"start_addr", "end_addr", "order_start_time", "order_end_time", "passenger_name", "passenger_tel", "passenger_card"};
    private static final String[] CHILD_COORD = {"start_longitude", "start_latitude", "end_longitude", "end_latitude"};
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private final Map<String, Object> data;
    private final List<Map<String, Object>> users = new ArrayList<>(), passengers = new ArrayList<>(), orders = new ArrayList<>(),
            comments = new ArrayList<>(), feedbacks = new ArrayList<>();
    private final Map<String, Map<String, Object>> tokens = new HashMap<>(), tasks = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>(), lastCaptcha = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Random random = new Random();
    private long id = 100;

    State() {
        InputStream in = State.class.getResourceAsStream("data.json");
        try (Reader r = new InputStreamReader(in != null ? in : new FileInputStream("stubs/server/server/data.json"), StandardCharsets.UTF_8)) {
            data = gson.fromJson(r, new TypeToken<Map<String, Object>>() {
            }.getType());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static class Req {
        final Map<String, String> p;
        Map<String, Object> user;
        Object uid;

        Req(Map<String, String> p) {
            this.p = p;
        }

        String s(String k) {
            String v = p.get(k);
            return v == null || v.trim().isEmpty() || v.equals("null") ? null : v;
        }

        Double d(String k) {
            try {
                return s(k) == null ? null : Double.valueOf(s(k).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }

        Long l(String k) {
            return d(k) == null ? null : d(k).longValue();
        }

        int i(String k, int def) {
            return l(k) == null ? def : l(k).intValue();
        }
    }

    /** Answers one app endpoint as JSON, or null for an unknown path. */
    public synchronized String call(String path, Map<String, String> p, Map<String, byte[]> f) {
        String n = path.substring(1);
        if (!PUBLIC.contains(n) && !PRIVATE.contains(n)) {
            return null;
        }
        Req r = new Req(p);
        r.user = tokens.get(r.s("token"));
        r.uid = r.user == null ? null : r.user.get("user_id");
        if (r.user == null && PRIVATE.contains(n)) {
            return gson.toJson(res("2", "登录已失效或者已过期,请重新登录!"));
        }
        return gson.toJson(endpoint(n, r, f));
    }

    private Map<String, Object> endpoint(String n, Req r, Map<String, byte[]> f) {
        Map<String, Object> u = r.user, o;
        List<Map<String, Object>> out = new ArrayList<>();
        switch (n) {
            case "clientlogin":
                u = find(users, "phone", r.s("user.phone"));
                return u == null || !u.get("password").equals(r.s("user.password")) ? fail("手机号或密码错误") : ok("登录成功", u);
            case "getregistcode": {
                String phone = r.s("captcha.phone");
                int type = r.i("captcha.captcha_type", 1);
                if (phone == null || !phone.matches("1\\d{10}")) {
                    return fail("手机号格式不正确");
                }
                if ((find(users, "phone", phone) != null) == (type == 1)) {
                    return fail(type == 1 ? "该手机号已注册" : "该手机号未注册");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                captchas.put(phone + "|" + type, code);
                lastCaptcha.put(phone, code);
                System.out.println("[SMS] " + phone + " 验证码: " + code);
                return res("1", "验证码已发送");
            }
            case "register": {
                String phone = r.s("user.phone");
                if (find(users, "phone", phone) != null) {
                    return fail("该手机号已注册");
                }
                if (phone == null || r.s("user.password") == null || !captcha(phone, 1, r.s("user.captcha"))) {
                    return fail("验证码错误");
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                u = m("user_id", ++id, "phone", phone, "password", r.s("user.password"), "user_type", 1, "client_type", r.l("user.client_type"),
                        "imei", r.s("user.imei"), "nickname", "", "user_card", "", "is_delete", 0, "add_time", now(), "user_token", token);
                users.add(u);
                tokens.put(token, u);
                return ok("注册成功", u);
            }
            case "forgetpassword":
                u = find(users, "phone", r.s("user.phone"));
                if (u == null || r.s("user.password") == null || !captcha(r.s("user.phone"), 2, r.s("user.captcha"))) {
                    return fail("验证码错误");
                }
                u.put("password", r.s("user.password"));
                return res("1", "密码重置成功，请重新登录");
            case "modifypassword":
                if (!u.get("password").equals(r.s("user.password"))) {
                    return fail("原密码错误");
                }
                if (r.s("user.newPassword") == null) {
                    return fail("请输入新密码");
                }
                u.put("password", r.s("user.newPassword"));
                return ok("密码修改成功", u);
            case "userupdatainfo":
                if (r.s("user.nickname") == null && r.s("user.user_card") == null && f.get("user.avatar") == null) {
                    return fail("没有要修改的内容");
                }
                for (String k : new String[]{"nickname", "user_card"}) {
                    if (r.s("user." + k) != null) {
                        u.put(k, r.s("user." + k));
                    }
                }
                if (f.get("user.avatar") != null) {
                    String path = "/files/avatar" + r.uid + "_" + (++id) + ".jpg";
                    files.put(path, f.get("user.avatar"));
                    u.put("head_url", "{base}" + path);
                }
                return ok("修改成功", u);
            case "pushcid":
                u.put("user_cid", r.s("user.user_cid"));
                return ok("设置成功", u);
            case "feedback":
                if (r.s("feedbackTab.content") == null) {
                    return fail("请输入反馈内容");
                }
                o = m("id", ++id, "user_id", u != null ? r.uid : r.l("feedbackTab.user_id"), "phone", r.s("feedbackTab.phone"),
                        "content", r.s("feedbackTab.content"), "add_time", now(), "is_delete", 0);
                feedbacks.add(o);
                return ok("提交成功", o);
            case "banner":
                for (Map<String, Object> b : t("banners")) {
                    if (eq(b.get("is_delete"), 0) && (r.l("bannerTab.banner_type") == null || eq(b.get("banner_type"), r.l("bannerTab.banner_type")))) {
                        out.add(b);
                    }
                }
                return list(out);
            case "version":
                for (Map<String, Object> v : t("versions")) {
                    if (match(v, r, "versionTab.", "version_client", "version_type")) {
                        out.add(v);
                    }
                }
                out.sort((a, b) -> Double.compare(num(b.get("version_code")), num(a.get("version_code"))));
                return list(out);
            case "addpeople": {
                String name = r.s("passengerTab.passenger_name"), tel = r.s("passengerTab.passenger_tel"), card = r.s("passengerTab.passenger_card");
                if (name == null || tel == null || card == null) {
                    return fail("请填写完整的乘车人信息");
                }
                for (Map<String, Object> ps : mine(passengers, r.uid)) {
                    if (eq(ps.get("is_delete"), 0) && card.equalsIgnoreCase((String) ps.get("passenger_card"))) {
                        return fail("该乘车人已存在");
                    }
                }
                o = m("passenger_id", ++id, "user_id", r.uid, "passenger_name", name, "passenger_tel", tel, "passenger_card", card,
                        "is_delete", 0, "add_time", now());
                passengers.add(o);
                return ok("添加成功", o);
            }
            case "modifypassenger":
                o = find(mine(passengers, r.uid), "passenger_id", r.l("passengerTab.passenger_id"));
                if (o == null || !eq(o.get("is_delete"), 0) || r.s("passengerTab.passenger_tel") == null) {
                    return fail("乘车人不存在");
                }
                o.put("passenger_tel", r.s("passengerTab.passenger_tel"));
                return ok("修改成功", o);
            case "passengerlist":
                for (Map<String, Object> ps : mine(passengers, r.uid)) {
                    if (eq(ps.get("is_delete"), 0)) {
                        out.add(ps);
                    }
                }
                return list(page(r, out));
            case "deletemore": {
                Set<String> ids = ids(r.s("passengerTab.passenger_ids"));
                for (Map<String, Object> ps : mine(passengers, r.uid)) {
                    if (eq(ps.get("is_delete"), 0) && ids.contains(String.valueOf(ps.get("passenger_id")))) {
                        ps.put("is_delete", 1);
                        out.add(ps);
                    }
                }
                return out.isEmpty() ? fail("请选择要删除的乘车人") : res("1", "删除成功");
            }
            case "choosestation":
            case "sceniclist": {
                Long type = r.l("stationTab.station_type"), sid = r.l("stationTab.station_id");
                String like = r.s("stationTab.likeStr") == null ? "" : r.s("stationTab.likeStr").trim().toLowerCase();
                for (Map<String, Object> st : t("stations")) {
                    boolean boards = false;
                    for (Map<String, Object> route : t("routes")) {
                        boards |= span(route, (Long) st.get("station_id"), null) != null;
                    }
                    if ((type == null || (type == 3 ? boards : eq(st.get("station_type"), type))) && (sid == null || eq(st.get("station_id"), sid))
                            && (((String) st.get("station_name")).contains(like) || ((String) st.get("station_pinyin")).contains(like))) {
                        out.add(st);
                    }
                }
                return list(out);
            }
            case "chooseendstation": {
                Set<Object> ends = new HashSet<>();
                for (Map<String, Object> route : routes(r.l("stationTab.route_type"))) {
                    int[] sp = span(route, r.l("stationTab.station_id"), null);
                    for (int k = sp == null ? Integer.MAX_VALUE : sp[0] + 1; k < stops(route).size(); k++) {
                        if (num(stops(route).get(k).get(2)) >= 3) {
                            ends.add(stops(route).get(k).get(0));
                        }
                    }
                }
                for (Map<String, Object> st : t("stations")) {
                    if (ends.contains(st.get("station_id"))) {
                        out.add(st);
                    }
                }
                return list(out);
            }
            case "queryshift":
                for (Map<String, Object> route : routes(r.l("routeTab.route_type"))) {
                    int[] sp = span(route, r.l("routeTab.route_start_station_id"), r.l("routeTab.route_end_station_id"));
                    Map<String, Object> task = sp == null ? null : task(route, r.s("routeTab.buyData"));
                    if (task != null) {
                        o = routeRow(route, task);
                        o.put("departure_time", stops(route).get(sp[0]).get(1));
                        out.add(o);
                    }
                }
                return list(page(r, out));
            case "cartype":
                for (Map<String, Object> c : t("cartypes")) {
                    if (in(num(c.get("starting_price")), r.d("carTypeTab.low_price"), r.d("carTypeTab.up_price"))
                            && in(num(c.get("car_seat_number")), r.d("carTypeTab.low_car_seat_num"), r.d("carTypeTab.up_car_seat_number"))) {
                        out.add(c);
                    }
                }
                return list(page(r, out));
            case "getrouteandpackageprice":
                for (Map<String, Object> route : routes(2L)) {
                    if (span(route, r.l("routeTab.route_start_station_id"), null) != null) {
                        out.add(routeRow(route, null));
                    }
                }
                return list(page(r, out));
            case "getpackagelist":
                for (Map<String, Object> pk : t("packages")) {
                    if (eq(pk.get("route_id"), r.l("travelPackageTab.route_id"))) {
                        out.add(pk);
                    }
                }
                return list(out);
            case "checkhavetask": {
                Map<String, Object> route = find(routes(2L), "route_id", r.l("taskTab.route_id"));
                Map<String, Object> task = route == null ? null : task(route, r.s("taskTab.task_start_time"));
                return list(task == null ? out : Collections.singletonList(routeRow(route, task)));
            }
            case "charteredorder":
                return r.i("parentOrderTab.order_type", 1) == 3 ? charter(r) : order(r);
            case "cancelorder":
                o = myOrder(r, "parentOrderTab.parent_order_id");
                if (o == null || !eq(o.get("is_delete"), 1)) {
                    return fail("订单不存在或已作废");
                }
                for (Map<String, Object> c : kids(o)) {
                    if (num(c.get("child_order_status")) > 3) {
                        return fail("订单已支付或已在服务中，不能取消");
                    }
                }
                o.put("is_delete", 2);
                for (Map<String, Object> c : kids(o)) {
                    release(o, c);
                    c.put("child_order_status", 12);
                }
                return res("1", "订单已取消");
            case "alipayrefund":
            case "wxpayrefundrequest": {
                int channel = n.equals("alipayrefund") ? 1 : 2;
                o = myOrder(r, "parentOrderTab.parent_order_id");
                if (o == null || !eq(o.get("pay_channel"), channel)) {
                    return fail("未找到该笔" + (channel == 1 ? "支付宝" : "微信") + "支付的订单");
                }
                Set<String> ids = ids(r.s("parentOrderTab.child_order_ids"));
                for (Map<String, Object> c : kids(o)) {
                    double s = num(c.get("child_order_status"));
                    if (ids.contains(String.valueOf(c.get("child_order_id"))) && s >= 4 && s <= 6) {
                        release(o, c);
                        c.put("child_order_status", 14);
                        out.add(c);
                    }
                }
                return out.isEmpty() ? fail("请选择可退票的乘车人") : res("1", "退票成功，票款将原路退回");
            }
            case "commitinvoice":
                o = myOrder(r, "parentOrderTab.parent_order_id");
                if (o == null || r.s("parentOrderTab.invoice_header") == null || r.s("parentOrderTab.invoice_address") == null) {
                    return fail("请填写发票抬头和邮寄地址");
                }
                o.put("invoice_header", r.s("parentOrderTab.invoice_header"));
                o.put("invoice_address", r.s("parentOrderTab.invoice_address"));
                return ok("发票信息已提交", o);
            case "setcannotvisible": {
                Set<String> ids = ids(r.s("parentOrderTab.parent_order_ids"));
                for (Map<String, Object> od : mine(orders, r.uid)) {
                    if (ids.contains(String.valueOf(od.get("parent_order_id")))) {
                        od.put("user_visible", 2);
                        out.add(od);
                    }
                }
                return out.isEmpty() ? fail("订单不存在") : res("1", "删除成功");
            }
            case "orderlist":
                for (Map<String, Object> od : mine(orders, r.uid)) {
                    if (eq(od.get("user_visible"), 1) && match(od, r, "parentOrderTab.", "order_type")) {
                        out.add(0, od);
                    }
                }
                return list(page(r, out));
            case "commitcomment": {
                o = find(mine(orders, r.uid), "parent_order_id", r.l("commentTab.parent_order_id"));
                Map<String, Object> c = o == null ? null : find(kids(o), "child_order_id", r.l("commentTab.child_order_id"));
                if (c == null) {
                    return fail("订单不存在");
                }
                if (!eq(c.get("child_order_status"), 8)) {
                    return fail("行程结束后才能评价");
                }
                if (find(comments, "child_order_id", c.get("child_order_id")) != null) {
                    return fail("该订单已评价");
                }
                if (r.d("commentTab.comment_level") == null && r.s("commentTab.comment_content") == null) {
                    return fail("请评分或填写评价内容");
                }
                Map<String, Object> cm = m("comment_id", ++id, "user_id", r.uid, "parent_order_id", o.get("parent_order_id"),
                        "child_order_id", c.get("child_order_id"), "driver_id", o.get("driver_id"), "comment_level", r.d("commentTab.comment_level"),
                        "comment_content", r.s("commentTab.comment_content"), "add_time", now(), "deposit_out_trade_no", o.get("deposit_out_trade_no"),
                        "start_addr", c.get("start_addr"), "end_addr", c.get("end_addr"));
                comments.add(cm);
                return ok("评价成功", cm);
            }
            case "commentlist":
                for (Map<String, Object> cm : mine(comments, r.uid)) {
                    out.add(0, cm);
                }
                return list(page(r, out));
            case "driverlocation": {
                o = myOrder(r, "parentOrderTab.parent_order_id");
                Map<String, Object> d = o == null ? null : find(t("drivers"), "driver_id", o.get("driver_id"));
                if (d == null) {
                    return fail("暂未分配司机");
                }
                return ok("查询成功", m("driver_id", d.get("driver_id"), "task_id", o.get("task_id"), "dtab_name", d.get("name"),
                        "dtab_phone", d.get("phone"), "car_code", d.get("car_code"), "car_color", d.get("car_color"),
                        "latitude", d.get("latitude"), "longitude", d.get("longitude")));
            }
            default:
                return null;
        }
    }

    /** A bus (1) or scenic (2) order from upChildrenOrders on a shift: awaiting payment, seats taken. */
    private Map<String, Object> order(Req r) {
        Map<String, Object> task = null, pkg = null;
        for (Map<String, Object> t : tasks.values()) {
            task = eq(t.get("task_id"), r.l("parentOrderTab.task_id")) ? t : task;
        }
        if (task == null) {
            return fail("该班次不存在");
        }
        Map<String, Object> route = (Map<String, Object>) task.get("route");
        if (r.i("parentOrderTab.order_type", 1) == 2) {
            pkg = find(t("packages"), "package_id", r.l("parentOrderTab.package_id"));
            if (pkg == null || !eq(pkg.get("route_id"), route.get("route_id"))) {
                return fail("套餐不存在");
            }
        }
        List<Map<String, Object>> kids = children(r);
        TreeSet<Integer> seats = (TreeSet<Integer>) task.get("seats");
        if (kids.isEmpty()) {
            return fail("请选择乘车人");
        }
        if (seats.size() + kids.size() > num(route.get("total_seat"))) {
            return fail("余票不足");
        }
        Map<String, Object> o = newOrder(r);
        double total = 0;
        for (Map<String, Object> c : kids) {
            int seat = 1;
            while (seats.contains(seat)) {
                seat++;
            }
            seats.add(seat);
            c.putAll(m("child_order_id", ++id, "parent_order_id", o.get("parent_order_id"), "seat_number", seat, "child_order_status", 3, "is_delete", 0));
            total += c.get("ticket_price") == null ? 0 : num(c.get("ticket_price"));
        }
        o.putAll(m("task_id", task.get("task_id"), "route_id", route.get("route_id"), "route_name", route.get("route_name"),
                "start_city", route.get("start_city"), "end_city", route.get("end_city"), "childrenOrders", kids,
                "total_price", r.d("parentOrderTab.total_price") != null ? r.d("parentOrderTab.total_price") : total));
        if (pkg != null) {
            o.put("package_id", pkg.get("package_id"));
            o.put("travelPackage", pkg);
        }
        return ok("下单成功，请在15分钟内完成支付", o);
    }

    /** A chartered order (3): awaits a dispatcher (status 1); the estimate comes from the car type. */
    private Map<String, Object> charter(Req r) {
        Map<String, Object> car = find(t("cartypes"), "car_type_id", r.l("parentOrderTab.car_type_id"));
        List<Map<String, Object>> kids = children(r);
        Map<String, Object> c = kids.isEmpty() ? new LinkedHashMap<String, Object>() : kids.get(0);
        for (String k : CHILD_TEXT) {
            c.put(k, c.get(k) != null ? c.get(k) : r.s("parentOrderTab." + k));
        }
        for (String k : CHILD_COORD) {
            c.put(k, c.get(k) != null ? c.get(k) : r.d("parentOrderTab." + k));
        }
        if (c.get("order_end_time") == null) {
            c.put("order_end_time", c.get("order_start_time"));
        }
        Date start = time(c.get("order_start_time")), end = time(c.get("order_end_time"));
        if (car == null) {
            return fail("请选择车型");
        }
        if (c.get("start_addr") == null || c.get("end_addr") == null) {
            return fail("请填写出发地和目的地");
        }
        if (start == null || end == null || end.before(start)) {
            return fail("请选择正确的用车时间");
        }
        int method = r.i("parentOrderTab.charging_method", 2);
        double journey = r.d("parentOrderTab.journey_type") != null ? r.d("parentOrderTab.journey_type") : 1;
        TimeZone tz = TimeZone.getDefault();
        // calendar days, both ends counted, as the app shows them (TimeUtils.daysBetween)
        long days = 1 + (end.getTime() + tz.getOffset(end.getTime())) / 86400000 - (start.getTime() + tz.getOffset(start.getTime())) / 86400000;
        double km = 0;
        if (c.get("start_latitude") != null && c.get("end_latitude") != null && c.get("start_longitude") != null && c.get("end_longitude") != null) {
            double la1 = Math.toRadians(num(c.get("start_latitude"))), la2 = Math.toRadians(num(c.get("end_latitude")));
            double dla = la2 - la1, dlo = Math.toRadians(num(c.get("end_longitude")) - num(c.get("start_longitude")));
            km = 12742 * Math.asin(Math.sqrt(Math.pow(Math.sin(dla / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dlo / 2), 2)));
        }
        double price = Math.round(method == 1 ? num(car.get("day_price")) * days
                : (num(car.get("starting_price")) + Math.max(0, km - num(car.get("free_mileage"))) * num(car.get("mileage_price"))) * (journey == 2 ? 2 : 1));
        Map<String, Object> o = newOrder(r);
        c.putAll(m("child_order_id", ++id, "parent_order_id", o.get("parent_order_id"), "seat_number", car.get("car_seat_number"),
                "child_order_status", 1, "is_delete", 0, "estimate_mileage", Math.round(km * 10) / 10.0, "estimate_days", (double) days));
        o.putAll(m("car_type_id", car.get("car_type_id"), "car_type_name", car.get("car_type_name"), "charging_method", method,
                "journey_type", journey, "future_price", price, "total_price", price, "user_remarks", r.s("parentOrderTab.user_remarks"),
                "invoice_header", r.s("parentOrderTab.invoice_header"), "invoice_address", r.s("parentOrderTab.invoice_address"),
                "childrenOrders", Collections.singletonList(c)));
        return ok("订单已提交，请等待调度员确认", o);
    }

    private Map<String, Object> newOrder(Req r) {
        String no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++id);
        Map<String, Object> o = m("parent_order_id", id, "user_id", r.uid, "order_type", r.i("parentOrderTab.order_type", 1), "add_time", now(),
                "add_timestamp", System.currentTimeMillis(), "deposit_out_trade_no", no, "is_delete", 1, "user_visible", 1);
        orders.add(o);
        return o;
    }

    private List<Map<String, Object>> children(Req r) {
        String s = r.s("parentOrderTab.upChildrenOrders");
        List<Map<String, Object>> l = s == null ? null : gson.<List<Map<String, Object>>>fromJson(s, new TypeToken<List<Map<String, Object>>>() {
        }.getType());
        if (l == null) {
            return new ArrayList<>();
        }
        for (Map<String, Object> c : l) {
            c.remove("isselect");
        }
        return l;
    }

    private void release(Map<String, Object> o, Map<String, Object> c) {
        for (Map<String, Object> t : tasks.values()) {
            if (eq(t.get("task_id"), o.get("task_id")) && c.get("seat_number") != null) {
                ((TreeSet<Integer>) t.get("seats")).remove((int) num(c.get("seat_number")));
            }
        }
    }

    /** The shift of a route on a date (yyyy-MM-dd...): one per route and day, today or later, within the route's sale_days if set. */
    private Map<String, Object> task(Map<String, Object> route, String date) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        day.setLenient(false);
        Calendar last = Calendar.getInstance();
        last.add(Calendar.DAY_OF_MONTH, route.get("sale_days") == null ? 36500 : (int) num(route.get("sale_days")));
        try {
            date = day.format(day.parse(date));
            if (date.compareTo(day.format(new Date())) < 0 || date.compareTo(day.format(last.getTime())) >= 0) {
                return null;
            }
        } catch (ParseException | NullPointerException e) {
            return null;
        }
        String k = route.get("route_id") + "|" + date;
        if (!tasks.containsKey(k)) {
            tasks.put(k, m("task_id", ++id, "route", route, "date", date, "seats", new TreeSet<Integer>()));
        }
        return tasks.get(k);
    }

    private Map<String, Object> routeRow(Map<String, Object> route, Map<String, Object> task) {
        Map<String, Object> row = new LinkedHashMap<>(route);
        row.remove("stops");
        List<List<Object>> stops = stops(route);
        List<Map<String, Object>> arr = new ArrayList<>();
        for (int k = 0; k < stops.size(); k++) {
            arr.add(m("station_id", stops.get(k).get(0), "station_name", find(t("stations"), "station_id", stops.get(k).get(0)).get("station_name"),
                    "departure_time", stops.get(k).get(1), "schedules_station_type", stops.get(k).get(2), "station_sequence", k + 1));
        }
        row.putAll(m("rtab_route_name", route.get("route_name"), "route_start_station", arr.get(0).get("station_name"),
                "route_end_station", arr.get(arr.size() - 1).get("station_name"), "departure_time", stops.get(0).get(1)));
        for (Map<String, Object> pk : t("packages")) {
            if (eq(pk.get("route_id"), route.get("route_id")) && (row.get("minprice") == null || num(pk.get("package_price")) < num(row.get("minprice")))) {
                row.put("minprice", pk.get("package_price"));
            }
        }
        if (task != null) {
            TreeSet<Integer> seats = (TreeSet<Integer>) task.get("seats");
            row.putAll(m("task_id", task.get("task_id"), "task_type", route.get("route_type"), "task_start_time", task.get("date") + " " + stops.get(0).get(1),
                    "buied_seat_count", seats.size(), "disable_seat_count", 0, "buied_seat_numbers", seats.toString().replaceAll("[\\[\\] ]", ""),
                    "station_array", gson.toJson(arr)));
        }
        return row;
    }

    /** Indices of a boarding stop (type 1/2) at start and a later alighting stop (3/4) at end; null or 0 = any. */
    private int[] span(Map<String, Object> route, Long start, Long end) {
        List<List<Object>> s = stops(route);
        for (int i = 0; i < s.size(); i++) {
            for (int j = i + 1; j < s.size(); j++) {
                if (num(s.get(i).get(2)) <= 2 && num(s.get(j).get(2)) >= 3 && (start == null || start == 0 || eq(s.get(i).get(0), start))
                        && (end == null || end == 0 || eq(s.get(j).get(0), end))) {
                    return new int[]{i, j};
                }
            }
        }
        return null;
    }

    // ---- back office and stand-in hooks (no app screen does these) ----

    /** The code the SMS gateway would have sent last to this phone. */
    public synchronized String lastCaptcha(String phone) {
        return lastCaptcha.get(phone);
    }

    /** The payment notify: marks the live order with this merchant number paid (3, or a chartered 1-2 paid at its estimate → 4). */
    public synchronized boolean markPaid(String outTradeNo, int payChannel, String tradeNo) {
        Map<String, Object> o = find(orders, "deposit_out_trade_no", outTradeNo);
        if (o == null || !eq(o.get("is_delete"), 1)) {
            return false;
        }
        o.put("pay_channel", payChannel);
        o.put("deposit_trade_no", tradeNo != null ? tradeNo : (payChannel == 1 ? "ALI" : "WX") + System.currentTimeMillis());
        for (Map<String, Object> c : kids(o)) {
            if (num(c.get("child_order_status")) <= 3) {
                c.put("child_order_status", 4);
            }
        }
        return true;
    }

    /** A dispatcher takes a chartered order (status 2) and, with a price in fen, prices it (3, awaiting payment). */
    public synchronized void priceOrder(long parentOrderId, String dispatcherName, String dispatcherPhone, Double bargainFen, String remarks) {
        Map<String, Object> o = find(orders, "parent_order_id", parentOrderId);
        o.putAll(m("dispatcher_name", dispatcherName, "dispatcher_phone", dispatcherPhone, "dispatcher_remarks", remarks));
        if (bargainFen != null) {
            o.put("bargain_price", bargainFen);
            o.put("total_price", bargainFen);
        }
        setStatus(parentOrderId, bargainFen != null ? 3 : 2);
    }

    /** Assigns a driver of data.json (name, phone, car) to the order: status 5. */
    public synchronized void assignDriver(long parentOrderId, long driverId) {
        Map<String, Object> d = find(t("drivers"), "driver_id", driverId);
        find(orders, "parent_order_id", parentOrderId).putAll(m("driver_id", driverId, "dtab_name", d.get("name"), "dtab_phone", d.get("phone"),
                "car_code", d.get("car_code"), "car_color", d.get("car_color")));
        setStatus(parentOrderId, 5);
    }

    /** Moves every child of the order (except refunded ones) to a child order status, e.g. 6/7 in service, 8 finished. */
    public synchronized void setStatus(long parentOrderId, int status) {
        for (Map<String, Object> c : kids(find(orders, "parent_order_id", parentOrderId))) {
            if (!eq(c.get("child_order_status"), 14)) {
                c.put("child_order_status", status);
            }
        }
    }

    public synchronized void moveDriver(long driverId, double latitude, double longitude) {
        find(t("drivers"), "driver_id", driverId).putAll(m("latitude", latitude, "longitude", longitude));
    }

    /** All orders, oldest first (live maps: fields as ORDERLIST sends them). */
    public synchronized List<Map<String, Object>> orders() {
        return new ArrayList<>(orders);
    }

    synchronized byte[] file(String path) {
        return files.get(path);
    }

    String page(String name) {
        return (String) ((Map<String, Object>) data.get("pages")).get(name);
    }

    // ---- helpers ----

    private boolean captcha(String phone, int type, String code) {
        return code != null && code.equals(captchas.get(phone + "|" + type)) && captchas.remove(phone + "|" + type) != null;
    }

    private Map<String, Object> myOrder(Req r, String key) {
        return find(mine(orders, r.uid), "parent_order_id", r.l(key));
    }

    private List<Map<String, Object>> routes(Long type) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> route : t("routes")) {
            if (type == null || eq(route.get("route_type"), type)) {
                l.add(route);
            }
        }
        return l;
    }

    private List<Map<String, Object>> t(String table) {
        return (List<Map<String, Object>>) data.get(table);
    }

    private static List<List<Object>> stops(Map<String, Object> route) {
        return (List<List<Object>>) route.get("stops");
    }

    private static List<Map<String, Object>> kids(Map<String, Object> o) {
        return (List<Map<String, Object>>) o.get("childrenOrders");
    }

    private static List<Map<String, Object>> mine(List<Map<String, Object>> l, Object uid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : l) {
            if (eq(row.get("user_id"), uid)) {
                out.add(row);
            }
        }
        return out;
    }

    private static Map<String, Object> find(List<Map<String, Object>> l, String key, Object value) {
        for (Map<String, Object> row : l) {
            if (value instanceof String ? value.equals(row.get(key)) : eq(row.get(key), value)) {
                return row;
            }
        }
        return null;
    }

    private static boolean match(Map<String, Object> row, Req r, String prefix, String... keys) {
        for (String k : keys) {
            if (r.l(prefix + k) != null && !eq(row.get(k), r.l(prefix + k))) {
                return false;
            }
        }
        return true;
    }

    private static Set<String> ids(String s) {
        Set<String> set = new HashSet<>();
        for (String v : s == null ? new String[0] : s.split(",")) {
            set.add(v.trim());
        }
        return set;
    }

    private static <T> List<T> page(Req r, List<T> l) {
        int size = r.i("pagesize", 0), from = Math.min(l.size(), Math.max(0, (r.i("page", 1) - 1) * size));
        return size <= 0 ? l : new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
    }

    private static boolean in(double v, Double low, Double up) {
        return (low == null || v >= low) && (up == null || v <= up);
    }

    private static double num(Object o) {
        return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(String.valueOf(o));
    }

    private static boolean eq(Object a, Object b) {
        try {
            return a != null && b != null && num(a) == num(b);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static Date time(Object s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(String.valueOf(s));
        } catch (ParseException e) {
            return null;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> res(String code, String message) {
        return m("code", code, "message", message);
    }

    private static Map<String, Object> ok(String message, Map<String, Object> bean) {
        Map<String, Object> m = res("1", message);
        m.putAll(bean);
        return m;
    }

    private static Map<String, Object> list(List<Map<String, Object>> l) {
        Map<String, Object> m = res("1", "查询成功");
        m.put("list", l);
        return m;
    }

    private static Map<String, Object> fail(String message) {
        return res("3", message);
    }
}
