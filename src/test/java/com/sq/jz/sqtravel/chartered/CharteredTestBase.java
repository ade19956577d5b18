/*
 * Gives chartered-car tests shared steps: screens are opened by tapping through the app as a user
 * would, while orders are placed, read and priced directly through the backend state from AppTest.
 * login() must run before charter() or any call(), because call() sends the token that login()
 * sets with every request, and login() also stores that token in SPUtils. Each screen helper taps
 * a view found by its text and then drains the main looper. Results pass between activities
 * through Robolectric shadows.
 */
package com.sq.jz.sqtravel.chartered;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sq.jz.sqtravel.AppTest;
import com.sq.jz.sqtravel.MainActivity;
import com.sq.jz.sqtravel.R;
import com.sq.jz.sqtravel.activity.chartered.CarDetailsActivity;
import com.sq.jz.sqtravel.activity.chartered.CarOrderActivity;
import com.sq.jz.sqtravel.activity.chartered.CharteredActivity;
import com.sq.jz.sqtravel.activity.chartered.MapActivity;
import com.sq.jz.sqtravel.activity.chartered.OrderDetailsActivity;
import com.sq.jz.sqtravel.activity.userinfo.OrdersManagementActivity;
import com.sq.jz.sqtravel.bean.ParentOrderTab;
import com.sq.jz.sqtravel.bean.UserTab;
import com.sq.jz.sqtravel.utils.SPUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the chartered-car tests: a user, orders placed as the order form does, and screen steps. */
abstract class CharteredTestBase extends AppTest {
    /**
     * Shared by charter(), order() and login() to turn backend JSON into the app's beans.
     */
    final Gson gson = new Gson();
    /**
     * Set by login() and null until then; call() sends it as the token parameter on every request.
     */
    String token;

    CharteredActivity openChartered() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        tap(main, "包车");
        CharteredActivity list = next(main, CharteredActivity.class);
        // Polls until the list shows four car types, so callers can tap one without racing the
        // load.
        waitFor(() -> carTypes(list) == 4);
        return list;
    }

    CarOrderActivity openOrder() throws Exception {
        CharteredActivity list = openChartered();
        tap(list, "经济型轿车");
        CarDetailsActivity details = next(list, CarDetailsActivity.class);
        click(details, "立即预定");
        return next(details, CarOrderActivity.class);
    }

    /** Mine, 订单管理, the 包车 tab, then the order's row. */
    OrderDetailsActivity openOrderDetails(long id) throws Exception {
        MainActivity main = start(MainActivity.class, null);
        click(main, "我的");
        tap(main, "订单管理");
        OrdersManagementActivity orders = next(main, OrdersManagementActivity.class);
        ((TabLayout) orders.findViewById(R.id.tabLayout)).getTabAt(2).select();
        // The row is found by the order's deposit trade number, read back from the backend, so an
        // unknown id fails here with an AssertionError.
        String no = order(id).getDeposit_out_trade_no();
        waitFor(() -> shows(orders, no));
        tap(orders, no);
        return next(orders, OrderDetailsActivity.class);
    }

    /** An order of car type 1 from 绍兴站 to 杭州东站 over two days, sent as the order form sends it. */
    long charter(String method, String journey) {
        // Posts the form's fields to /charteredorder with order_type 3 and the trip as a JSON
        // array of child orders, then returns parent_order_id from the reply; method and journey
        // pass through unchanged as charging_method and journey_type.
        return gson.fromJson(call("/charteredorder", "parentOrderTab.order_type", "3", "parentOrderTab.car_type_id", "1",
                "parentOrderTab.charging_method", method, "parentOrderTab.journey_type", journey, "parentOrderTab.upChildrenOrders",
                "[{start_addr:'绍兴站',end_addr:'杭州东站',start_latitude:30.0183,start_longitude:120.5795,end_latitude:30.291,"
                        + "end_longitude:120.213,order_start_time:'2030-05-01 08:00',order_end_time:'2030-05-03 08:00',passenger_name:'王五'}]"),
                ParentOrderTab.class).getParent_order_id();
    }

    /** The order as the backend sends it now. */
    ParentOrderTab order(long id) {
        // Round-trips the backend map through JSON so the test sees the ParentOrderTab fields the
        // app would parse; each call reads the current state, so later pricing shows up.
        return gson.fromJson(gson.toJson(backendOrder(id)), ParentOrderTab.class);
    }

    static Map<String, Object> backendOrder(long id) {
        for (Map<String, Object> o : backend.state().orders()) {
            // The id is read through Number, so any numeric type stored in the map compares as a
            // long.
            if (((Number) o.get("parent_order_id")).longValue() == id) {
                return o;
            }
        }
        throw new AssertionError("no order " + id);
    }

    /** The back office: a dispatcher takes the order and, with a price in fen, prices it. */
    static void price(long id, Double fen, String remarks) {
        backend.state().priceOrder(id, "调度小李", "13700000000", fen, remarks);
    }

    static void see(Activity a, String... texts) {
        for (String t : texts) {
            text(a, t);
        }
    }

    static Intent with(String key, ParentOrderTab order) {
        return new Intent().putExtra(key, order);
    }

    static Callable<Boolean> started(Activity a) {
        // For waitFor(): true once the activity has started another, peeked so the intent stays
        // queued for next().
        return () -> shadowOf(a).peekNextStartedActivity() != null;
    }

    /**
     * The adapter count minus one, so an adapter of 5 rows gives 4 car types.
     */
    static int carTypes(Activity list) {
        return ((PullToRefreshListView) list.findViewById(R.id.prlv_chartered)).getRefreshableView().getAdapter().getCount() - 1;
    }

    /** Picks a price or seat range, then waits until the reload's waiting dialog is gone. */
    static void filter(Activity list, int button, String choice) throws Exception {
        // The range buttons open a popup window; idling lets it show before its content is
        // searched for the choice.
        list.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), choice);
        // getLatestDialog() gives the last dialog shown, so this waits until the reload's dialog
        // is dismissed.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Taps the list or grid row showing this text, or else the nearest clickable view. */
    static void tap(View root, String text) {
        View v = text(root, text);
        // Climbs to the first ancestor with a click listener, but stops at a row of an
        // AdapterView, because a row click goes through performItemClick rather than a listener on
        // the row.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        if (v.getParent() instanceof AdapterView) {
            AdapterView<?> av = (AdapterView<?>) v.getParent();
            av.performItemClick(v, av.getPositionForView(v), 0);
        } else {
            v.performClick();
        }
        // Runs the posted main-thread work so the click's effects are visible on return.
        ShadowLooper.idleMainLooper();
    }

    static void tap(Activity a, String text) {
        tap(a.getWindow().getDecorView(), text);
    }

    /** MapActivity: type, tap the suggestion, then 确定 on the 地图选点 tab. */
    static void pickAddress(Activity order, int field, String typed, String place) {
        order.findViewById(field).performClick();
        MapActivity map = next(order, MapActivity.class);
        // Typing triggers the suggestion search, whose answer is posted to the main looper, hence
        // the idle before tapping a suggestion.
        type(map, R.id.et_adress, typed);
        ShadowLooper.idleMainLooper();
        tap(map.findViewById(R.id.lv_listview), place);
        ((TabLayout) map.findViewById(R.id.tabLayout)).getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        click(map, "确定");
        // Robolectric does not deliver activity results by itself, so returnTo() passes the map's
        // pick back to the order screen.
        returnTo(order, map);
    }

    static void pickTime(Activity order, int field, int day, int hour) {
        order.findViewById(field).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 4 is May: a day of 1 gives 2030-05-01, the date
        // used in charter().
        date.updateDate(2030, 4, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Expects confirming the date to open a TimePickerDialog, which is found as the latest
        // dialog after idling.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The hour is on the 24-hour clock and minutes are always 0, so 8 gives 08:00.
        time.updateTime(hour, 0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Hands a finished screen's result back to the one that started it. */
    static void returnTo(Activity parent, Activity child) {
        // Fails unless the child called finish(); the result code and intent come from its shadow.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** A new user, registered with the code the SMS gateway would send, and logged in as LoginActivity stores it. */
    void login() {
        // 1771 plus seven digits from the clock gives a fresh eleven-digit number each run: a
        // nanoTime of 123456789012345 gives 123456789012 µs, whose last seven digits make
        // 17716789012.
        String phone = String.format("1771%07d", System.nanoTime() / 1000 % 10000000);
        UserTab user = gson.fromJson(register(phone, "123456"), UserTab.class);
        token = user.getUser_token();
        Context app = RuntimeEnvironment.getApplication();
        SPUtils.put(app, "user_token", token);
        SPUtils.put(app, "userId", user.getUser_id());
        SPUtils.put(app, "userPhone", phone);
        SPUtils.put(app, "login_status", true);
    }

    String call(String path, String... kv) {
        Map<String, String> p = new HashMap<>();
        // The token is put first, so a kv pair named token overrides it.
        p.put("token", token);
        // kv alternates names and values; an odd length throws ArrayIndexOutOfBoundsException on
        // the last name.
        for (int i = 0; i < kv.length; i += 2) {
            p.put(kv[i], kv[i + 1]);
        }
        return backend.state().call(path, p, null);
    }
}
