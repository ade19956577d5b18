package com.sq.jz.sqtravel.chartered;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.sq.jz.sqtravel.AppTest;
import com.sq.jz.sqtravel.MainActivity;
import com.sq.jz.sqtravel.R;
import com.sq.jz.sqtravel.activity.busline.RidersActivity;
import com.sq.jz.sqtravel.activity.chartered.CarDetailsActivity;
import com.sq.jz.sqtravel.activity.chartered.CarOrderActivity;
import com.sq.jz.sqtravel.activity.chartered.CarPayActivity;
import com.sq.jz.sqtravel.activity.chartered.CharteredActivity;
import com.sq.jz.sqtravel.activity.chartered.ConfirmPriceActivity;
import com.sq.jz.sqtravel.activity.chartered.DriverLocationActivity;
import com.sq.jz.sqtravel.activity.chartered.MapActivity;
import com.sq.jz.sqtravel.activity.chartered.OrderDetailsActivity;
import com.sq.jz.sqtravel.activity.chartered.SetInvoiceActivity;
import com.sq.jz.sqtravel.activity.userinfo.InputCommentActivity;
import com.sq.jz.sqtravel.activity.userinfo.LoginActivity;
import com.sq.jz.sqtravel.activity.userinfo.MyCommentActivity;
import com.sq.jz.sqtravel.activity.userinfo.OrdersManagementActivity;
import com.sq.jz.sqtravel.application.ShaoQiApplication;
import com.sq.jz.sqtravel.bean.ParentOrderTab;
import com.sq.jz.sqtravel.bean.UserTab;
import com.sq.jz.sqtravel.entiity.Address;
import com.sq.jz.sqtravel.utils.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chartered-car jobs (J24-J32), each from where its user starts. */
@SuppressWarnings("unchecked")
public class CharteredJobsTest extends AppTest {
    private final Gson gson = new Gson();
    private String token;

    @Test
    public void browseAndFilterCars() throws Exception {
        CharteredActivity list = openChartered();
        text(list, "可乘坐4人");
        text(list, "80.0");
        filter(list, "价格", "100-499元");
        waitFor(rows(list, 1));
        text(list, "商务七座");
        tap(list, "商务七座");
        CarDetailsActivity details = next(list, CarDetailsActivity.class);
        text(details, "商务七座");
        text(details, "7座");
        text(details, "300.0");
        text(details, "限乘7人。");
        text(details, "超出免费里程按每公里4元计。");
        assertEquals(1, ((ViewPager) ((android.view.ViewGroup) details.findViewById(R.id.bl_car_banner)).getChildAt(0)).getAdapter().getCount());
    }

    @Test
    public void orderCharteredCar() throws Exception {
        CharteredActivity list = openChartered();
        tap(list, "经济型轿车");
        CarDetailsActivity details = next(list, CarDetailsActivity.class);
        click(details, "立即预定");
        next(details, LoginActivity.class);
        login();
        call("/addpeople", "passengerTab.passenger_name", "王五", "passengerTab.passenger_tel", "13800000001", "passengerTab.passenger_card", "330602199001011234");
        click(details, "立即预定");
        CarOrderActivity order = next(details, CarOrderActivity.class);
        click(order, "提交订单");
        assertEquals("请选择出发地点", ShadowToast.getTextOfLatestToast());
        pickAddress(order, R.id.tv_start_address, "鲁迅", "绍兴市越城区鲁迅故里");
        pickAddress(order, R.id.tv_end_address, "绍兴北", "绍兴市柯桥区绍兴北站");
        pickTime(order, R.id.tv_start_time, 2030, 5, 1, 8, 0);
        pickTime(order, R.id.tv_end_time, 2030, 5, 3, 8, 0);
        order.findViewById(R.id.tv_passenger).performClick();
        RidersActivity riders = next(order, RidersActivity.class);
        assertEquals(3, riders.getIntent().getIntExtra("queryType", 0));
        waitFor(shows(riders, "王五"));
        tap(riders, "王五");
        returnTo(order, riders);
        text(order, "王五  13800000001");
        tap(order, "按往返计费");
        type(order, R.id.ed_remarks, "带儿童座椅");
        click(order, "提交订单");
        waitFor(started(order));
        ConfirmPriceActivity confirm = next(order, ConfirmPriceActivity.class);
        Map<String, Object> saved = last();
        Map<String, Object> child = ((List<Map<String, Object>>) saved.get("childrenOrders")).get(0);
        assertEquals("3 1 2 2.0 带儿童座椅 2030-05-01 08:00 王五 29.996", saved.get("order_type") + " " + child.get("child_order_status") + " "
                + saved.get("charging_method") + " " + saved.get("journey_type") + " " + saved.get("user_remarks") + " "
                + child.get("order_start_time") + " " + child.get("passenger_name") + " " + child.get("start_latitude"));
        assertEquals(16000.0, (Double) saved.get("future_price"), 0);
        text(confirm, "按往返  预估价为160.0元");
        text(confirm, "绍兴市柯桥区绍兴北站");
    }

    @Test
    public void pickAddress() throws Exception {
        login();
        CarOrderActivity order = openOrder();
        pickAddress(order, R.id.tv_start_address, "鲁迅", "绍兴市越城区鲁迅故里");
        text(order, "绍兴市越城区鲁迅故里");
        Address saved = ShaoQiApplication.db.findAll(Address.class).get(0);
        assertEquals("绍兴市越城区鲁迅故里 29.996 120.587", saved.getStartAdd() + " " + saved.getLatitude() + " " + saved.getLongitude());
        order.findViewById(R.id.tv_end_address).performClick();
        MapActivity map = next(order, MapActivity.class);
        tap(map, "绍兴市越城区鲁迅故里");
        returnTo(order, map);
        assertEquals("绍兴市越城区鲁迅故里", ((TextView) order.findViewById(R.id.tv_end_address)).getText().toString());
        order.findViewById(R.id.tv_end_address).performClick();
        map = next(order, MapActivity.class);
        click(map, "清空历史记录");
        assertEquals(0, ((ListView) map.findViewById(R.id.location_listview)).getCount());
        assertNull(ShaoQiApplication.db.findAll(Address.class));
        type(map, R.id.et_adress, "公司门口");
        click(map, "搜索");
        returnTo(order, map);
        text(order, "公司门口");
    }

    @Test
    public void invoiceScreen() throws Exception {
        login();
        CarOrderActivity order = openOrder();
        click(order, "发票信息");
        SetInvoiceActivity invoice = next(order, SetInvoiceActivity.class);
        text(invoice, "设置发票");
        TabLayout tabs = (TabLayout) invoice.findViewById(R.id.tb_invoice_name);
        assertEquals("个人 公司", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText());
        ViewPager pager = (ViewPager) invoice.findViewById(R.id.nsvp_pager);
        assertEquals(View.GONE, pager.getChildAt(0).findViewById(R.id.ed_company_names).getVisibility());
        tabs.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        text(invoice, "公司名称");
        text(invoice, "税号");
        click(invoice, "返回");
        assertTrue(invoice.isFinishing());
    }

    @Test
    public void confirmPrice() throws Exception {
        login();
        long id = charter("1", null);
        backend.state().priceOrder(id, "调度小李", "13700000000", 75000.0, "含过路费");
        ConfirmPriceActivity confirm = start(ConfirmPriceActivity.class, with("parentOrderTab", order(id)));
        text(confirm, "3天");
        text(confirm, "按天数  预估价800.0元");
        text(confirm, "750.0");
        text(confirm, "调度小李");
        text(confirm, "调度员备注:含过路费");
        text(confirm, "王五");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(((TextView) confirm.findViewById(R.id.btn_commit)).getText().toString().startsWith("立即支付(剩余59分"));
        click(confirm, "联系调度");
        assertEquals("tel:13700000000", shadowOf(confirm).getNextStartedActivity().getDataString());
        click(confirm, "取消订单");
        waitFor(started(confirm));
        next(confirm, MainActivity.class);
        assertEquals(2L, order(id).getIs_delete().longValue());
    }

    @Test
    public void payCharteredOrder() throws Exception {
        login();
        long id = charter("2", "1");
        backend.state().priceOrder(id, "调度小李", "13700000000", 50000.0, null);
        ConfirmPriceActivity confirm = start(ConfirmPriceActivity.class, with("parentOrderTab", order(id)));
        confirm.findViewById(R.id.btn_commit).performClick();
        CarPayActivity pay = next(confirm, CarPayActivity.class);
        text(pay, "500.0");
        click(pay, "需要发票");
        pay.findViewById(R.id.btn_pay_ok).performClick();
        assertEquals("请输入发票抬头", ShadowToast.getTextOfLatestToast());
        type(pay, R.id.ed_invoice_header, "某某公司");
        type(pay, R.id.ed_invoice_add, "绍兴市越城区1号");
        PayTask.setPayForTest(true);
        try {
            pay.findViewById(R.id.btn_pay_ok).performClick();
            waitForToast("发票提交成功请支付");
            waitForToast("支付成功");
        } finally {
            PayTask.setPayForTest(false);
        }
        ParentOrderTab paid = order(id);
        assertEquals("某某公司 1 4", paid.getInvoice_header() + " " + paid.getPay_channel() + " " + paid.getChildrenOrders().get(0).getChild_order_status());
    }

    @Test
    public void viewCharteredOrder() throws Exception {
        login();
        long id = charter("1", null);
        backend.state().priceOrder(id, "调度小李", "13700000000", 75000.0, null);
        OrderDetailsActivity details = openOrderDetails(id);
        text(details, "订单详情");
        text(details, "待支付");
        text(details, "天数计费,合计约800元");
        text(details, "750.0");
        text(details, "取消订单");
        assertEquals(View.GONE, details.findViewById(R.id.ll_driver_info).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.tv_see_driver).getVisibility());
        click(details, "联系调度");
        assertEquals("tel:13700000000", shadowOf(details).getNextStartedActivity().getDataString());
        details.findViewById(R.id.tv_orders_reserve).performClick();
        next(details, CarPayActivity.class);
        click(details, "取消订单");
        waitFor(started(details));
        next(details, MainActivity.class);
        assertEquals(12, order(id).getChildrenOrders().get(0).getChild_order_status().intValue());
    }

    @Test
    public void commentFinishedOrder() throws Exception {
        login();
        long id = charter("1", null);
        backend.state().priceOrder(id, "调度小李", "13700000000", 75000.0, null);
        backend.state().assignDriver(id, 1);
        backend.state().setStatus(id, 8);
        OrderDetailsActivity details = openOrderDetails(id);
        text(details, "已完成");
        click(details, "评价");
        InputCommentActivity comment = next(details, InputCommentActivity.class);
        ((RatingBar) comment.findViewById(R.id.ratingbar)).setRating(5);
        type(comment, R.id.et_comment_body, "司机很准时");
        click(comment, "提交");
        waitForToast("评价成功");
        assertTrue(comment.isFinishing());
        MainActivity main = start(MainActivity.class, null);
        click(main, "我的");
        tap(main, "我的评论");
        MyCommentActivity mine = next(main, MyCommentActivity.class);
        waitFor(shows(mine, "司机很准时"));
        text(mine, "好评");
    }

    @Test
    public void seeDriverLocation() throws Exception {
        login();
        long id = charter("1", null);
        backend.state().priceOrder(id, "调度小李", "13700000000", 75000.0, null);
        backend.state().assignDriver(id, 1);
        backend.state().setStatus(id, 6);
        backend.state().moveDriver(1, 30.1, 120.5);
        OrderDetailsActivity details = openOrderDetails(id);
        text(details, "张师傅");
        click(details, "查看司机位置");
        DriverLocationActivity driver = next(details, DriverLocationActivity.class);
        waitFor(shows(driver, "司机位置：30.1, 120.5"));
        text(driver, "司机：张师傅");
        text(driver, "电话：13900000001");
        text(driver, "车辆：浙A·12345 白色");
    }

    // ---- helpers ----

    private CharteredActivity openChartered() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        tap(main, "包车");
        CharteredActivity list = next(main, CharteredActivity.class);
        waitFor(rows(list, 4));
        return list;
    }

    private CarOrderActivity openOrder() throws Exception {
        CharteredActivity list = openChartered();
        tap(list, "经济型轿车");
        CarDetailsActivity details = next(list, CarDetailsActivity.class);
        click(details, "立即预定");
        return next(details, CarOrderActivity.class);
    }

    /** Mine, 订单管理, the 包车 tab, then the order's row. */
    private OrderDetailsActivity openOrderDetails(long id) throws Exception {
        MainActivity main = start(MainActivity.class, null);
        click(main, "我的");
        tap(main, "订单管理");
        OrdersManagementActivity orders = next(main, OrdersManagementActivity.class);
        ((TabLayout) orders.findViewById(R.id.tabLayout)).getTabAt(2).select();
        String no = order(id).getDeposit_out_trade_no();
        waitFor(shows(orders, no));
        tap(orders, no);
        return next(orders, OrderDetailsActivity.class);
    }

    /** A chartered order of car type 1 from 绍兴站 to 杭州东站, two days, placed as the order form does. */
    private long charter(String method, String journey) {
        return gson.fromJson(call("/charteredorder", "parentOrderTab.order_type", "3", "parentOrderTab.car_type_id", "1",
                "parentOrderTab.charging_method", method, "parentOrderTab.journey_type", journey, "parentOrderTab.upChildrenOrders",
                "[{start_addr:'绍兴站',end_addr:'杭州东站',start_latitude:30.0183,start_longitude:120.5795,end_latitude:30.291,"
                        + "end_longitude:120.213,order_start_time:'2030-05-01 08:00',order_end_time:'2030-05-03 08:00',passenger_name:'王五'}]"),
                ParentOrderTab.class).getParent_order_id();
    }

    /** The order as the backend now sends it. */
    private ParentOrderTab order(long id) {
        for (Map<String, Object> o : backend.state().orders()) {
            if (((Number) o.get("parent_order_id")).longValue() == id) {
                return gson.fromJson(gson.toJson(o), ParentOrderTab.class);
            }
        }
        throw new AssertionError("no order " + id);
    }

    private static Intent with(String key, ParentOrderTab order) {
        return new Intent().putExtra(key, order);
    }

    private static Callable<Boolean> shows(final Activity a, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                try {
                    text(a, text);
                    return true;
                } catch (AssertionError e) {
                    return false;
                }
            }
        };
    }

    private static Callable<Boolean> rows(final Activity a, final int n) {
        return rows(a, R.id.prlv_chartered, n);
    }

    private static Callable<Boolean> rows(final Activity a, final int id, final int n) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView lv = ((com.handmark.pulltorefresh.library.PullToRefreshListView) a.findViewById(id)).getRefreshableView();
                return lv.getAdapter().getCount() - 1 == n;
            }
        };
    }

    private static Callable<Boolean> started(final Activity a) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(a).peekNextStartedActivity() != null;
            }
        };
    }

    private static void filter(Activity list, String button, String choice) {
        click(list, button);
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), choice);
    }

    /** Taps the list or grid row showing this text, or else the view itself. */
    private static void tap(View root, String text) {
        View v = text(root, text);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        if (v.getParent() instanceof AdapterView) {
            AdapterView<?> av = (AdapterView<?>) v.getParent();
            int position = av.getPositionForView(v);
            av.performItemClick(v, position, av.getItemIdAtPosition(position));
        } else {
            v.performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    private static void tap(Activity a, String text) {
        tap(a.getWindow().getDecorView(), text);
    }

    private void pickAddress(Activity order, int field, String typed, String place) throws Exception {
        order.findViewById(field).performClick();
        final MapActivity map = next(order, MapActivity.class);
        type(map, R.id.et_adress, typed);
        ShadowLooper.idleMainLooper();
        tap(map.findViewById(R.id.lv_listview), place);
        ((TabLayout) map.findViewById(R.id.tabLayout)).getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        click(map, "确定");
        returnTo(order, map);
    }

    private static void pickTime(Activity order, int field, int y, int m, int d, int h, int min) {
        order.findViewById(field).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(y, m - 1, d);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(h, min);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Hands a finished screen's result back to the one that started it. */
    private static void returnTo(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    private void login() {
        String phone = String.format("1771%07d", (System.nanoTime() / 1000) % 10000000);
        call("/getregistcode", "captcha.phone", phone, "captcha.captcha_type", "1");
        UserTab user = gson.fromJson(call("/register", "user.phone", phone, "user.password", "123456",
                "user.captcha", backend.lastCaptcha(phone)), UserTab.class);
        token = user.getUser_token();
        SPUtils.put(RuntimeEnvironment.getApplication(), "user_token", token);
        SPUtils.put(RuntimeEnvironment.getApplication(), "userId", user.getUser_id());
        SPUtils.put(RuntimeEnvironment.getApplication(), "userPhone", phone);
        SPUtils.put(RuntimeEnvironment.getApplication(), "login_status", true);
    }

    private String call(String path, String... kv) {
        Map<String, String> p = new HashMap<>();
        p.put("token", token);
        for (int i = 0; i < kv.length; i += 2) {
            p.put(kv[i], kv[i + 1]);
        }
        return backend.state().call(path, p, null);
    }

    private static Map<String, Object> last() {
        List<Map<String, Object>> orders = backend.state().orders();
        return orders.get(orders.size() - 1);
    }
}
