package com.sq.jz.sqtravel;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sq.jz.sqtravel.activity.busline.AddPeopleActivity;
import com.sq.jz.sqtravel.activity.busline.BusOrderActivity;
import com.sq.jz.sqtravel.activity.busline.BusPayActivity;
import com.sq.jz.sqtravel.activity.busline.BusTicketsActivity;
import com.sq.jz.sqtravel.activity.busline.ChooseStationActivity;
import com.sq.jz.sqtravel.activity.busline.RidersActivity;
import com.sq.jz.sqtravel.activity.busline.ShuttleBusActivity;
import com.sq.jz.sqtravel.activity.userinfo.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Calendar;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 6: riders (J08), shuttle-bus search (J17) and ticket booking (J18), driven from the launcher's
 * tabs against the backend replacement; then the rules these jobs rest on.
 */
@SuppressWarnings("unchecked")
public class BusBookingTest extends AppTest {
    private static final AtomicInteger USERS = new AtomicInteger();
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

    @Test
    public void managesRiders() throws Exception {
        String phone = register();
        Activity main = launch(MainActivity.class, null);
        tap(main, "我的");
        logIn(phone);
        tap(main, "我的乘客");
        Activity riders = open(RidersActivity.class);
        tap(riders, "添加");
        Activity add = open(AddPeopleActivity.class);
        type(add, R.id.ed_user_name, "王小明");
        type(add, R.id.ed_user_phones, "12");
        type(add, R.id.ed_user_idCard, "110101199003071233");
        click(add, "保存");
        waitForToast("手机号有误请核对");
        type(add, R.id.ed_user_phones, "13800000001");
        type(add, R.id.ed_user_idCard, "110101199003071234");
        click(add, "保存");
        waitForToast("身份证号有误请核对");
        type(add, R.id.ed_user_idCard, "110101199003071233");
        save(riders, add, "添加成功", "王小明");
        tap(riders, "添加");
        add = open(AddPeopleActivity.class);
        type(add, R.id.ed_user_name, "李小红");
        type(add, R.id.ed_user_phones, "13800000002");
        type(add, R.id.ed_user_idCard, "330602201506010023");
        save(riders, add, "添加成功", "李小红");
        tap(riders, "王小明");
        Activity edit = open(AddPeopleActivity.class);
        text(edit, "修改乘客信息");
        type(edit, R.id.ed_user_phones, "13900000009");
        save(riders, edit, "修改成功", "13900000009");
        click(riders, "删除");
        waitForToast("请选择要删除的乘车人");
        tick(riders, "王小明");
        tick(riders, "李小红");
        click(riders, "删除");
        waitForToast("删除成功");
        waitFor(() -> !shows(riders, "王小明") && !shows(riders, "李小红"));
    }

    @Test
    public void searchesShifts() throws Exception {
        Activity main = launch(MainActivity.class, null);
        tap(main, "定制专线");
        Activity bus = open(ShuttleBusActivity.class);
        waitFor(() -> ((android.support.v4.view.ViewPager) ((android.view.ViewGroup) bus.findViewById(R.id.bl_shuttle_bus)).getChildAt(0)).getAdapter() != null);
        click(bus, "查询");
        waitForToast("请选择出发地点");
        String day = pickDay(bus.findViewById(R.id.ll_select_date), 23);
        Activity tickets = query(bus, "火车站", "机场");
        text(tickets, day);
        for (String shown : new String[]{"13:00", "火车站", "机场", "火车站-机场", "30.0元", "余45张"}) {
            text(tickets, shown);
        }
        click(tickets, "后一天");
        waitFor(() -> shows(tickets, day(24)) && shows(tickets, "13:00"));
        click(tickets, "返回");
        back();
        tap(bus, "火车站-机场");
        Activity again = open(BusTicketsActivity.class);
        waitFor(() -> shows(again, "火车站-机场"));
    }

    @Test
    public void booksTickets() throws Exception {
        String phone = register();
        String token = token(phone);
        rider(token, "赵大", "13800000011", "33060219851212345X");
        rider(token, "赵小", "13800000012", "330602201506010023");
        Activity main = launch(MainActivity.class, null);
        tap(main, "定制专线");
        Activity bus = open(ShuttleBusActivity.class);
        Activity tickets = query(bus, "汽车北站", "机场");
        tap(tickets, "06:30");
        logIn(phone);
        String day = pickDay(tickets.findViewById(R.id.btn_date), 2);
        answered();
        text(tickets, day);
        tap(tickets, "06:30");
        Activity order = open(BusOrderActivity.class);
        click(order, "去支付");
        waitForToast("请添加乘客");
        click(order, "添加乘客");
        Activity picker = open(RidersActivity.class);
        waitFor(() -> shows(picker, "赵小"));
        tick(picker, "赵大");
        tick(picker, "赵小");
        click(picker, "确定");
        back();
        text(order, "50.0");
        tap(order, "成人票");
        text(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "儿童票").performClick();
        ShadowLooper.idleMainLooper();
        text(order, "37.5");
        tap(order.findViewById(R.id.mlv_go_car), "汽车北站");
        tap(order.findViewById(R.id.mlv_down_car), "机场");
        click(order, "去支付");
        waitForToast("下单成功，请在15分钟内完成支付");
        text(open(BusPayActivity.class), "37.5");
        Map<String, Object> placed = lastOrder();
        List<Map<String, Object>> children = (List<Map<String, Object>>) placed.get("childrenOrders");
        assertEquals("1 3750.0 " + shift("2", "6", day).get("task_id"), placed.get("order_type") + " " + placed.get("total_price") + " " + (double) (long) placed.get("task_id"));
        assertEquals("赵大 2 1250.0 " + day + " 06:30", ticket(children.get(0)));
        assertEquals("赵小 1 2500.0 " + day + " 06:30", ticket(children.get(1)));
        assertTrue(children.get(0).get("seat_number") != null && !children.get(0).get("seat_number").equals(children.get(1).get("seat_number")));
    }

    // ---- helpers: the server's side of a user, and screens as the system runs them ----

    /** A new account, registered with the code the SMS gateway would send; returns its phone. */
    private static String register() {
        String phone = String.format("1570606%04d", USERS.incrementAndGet());
        call("/getregistcode", "captcha.phone", phone, "captcha.captcha_type", "1");
        call("/register", "user.phone", phone, "user.password", "123456", "user.captcha", backend.lastCaptcha(phone));
        return phone;
    }

    private static String token(String phone) {
        return (String) call("/clientlogin", "user.phone", phone, "user.password", "123456").get("user_token");
    }

    private static void rider(String token, String name, String tel, String card) {
        call("/addpeople", "token", token, "passengerTab.passenger_name", name, "passengerTab.passenger_tel", tel, "passengerTab.passenger_card", card);
    }

    private static Map<String, Object> shift(String from, String to, String day) {
        List<Map<String, Object>> shifts = (List<Map<String, Object>>) call("/queryshift", "routeTab.buyData", day, "routeTab.route_start_station_id", from,
                "routeTab.route_end_station_id", to, "routeTab.route_type", "1").get("list");
        return shifts.get(0);
    }

    private static Map<String, Object> lastOrder() {
        List<Map<String, Object>> orders = backend.state().orders();
        return orders.get(orders.size() - 1);
    }

    private static String ticket(Map<String, Object> child) {
        return child.get("passenger_name") + " " + child.get("ticket_type") + " " + child.get("ticket_price") + " " + child.get("order_start_time");
    }

    private static Map<String, Object> call(String path, String... keyValues) {
        Map<String, String> form = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.put(keyValues[i], keyValues[i + 1]);
        }
        return new Gson().fromJson(backend.state().call(path, form, null), new TypeToken<Map<String, Object>>() {
        }.getType());
    }

    private void logIn(String phone) throws Exception {
        Activity login = open(LoginActivity.class);
        type(login, R.id.ed_user_phone, phone);
        type(login, R.id.ed_user_key, "123456");
        click(login, "登录");
        waitFor(login::isFinishing);
        back();
    }

    private void save(Activity list, Activity form, String toast, String row) throws Exception {
        click(form, "保存");
        waitForToast(toast);
        back();
        waitFor(() -> shows(list, row));
    }

    private Activity query(Activity bus, String from, String to) throws Exception {
        bus.findViewById(R.id.ll_select_str).performClick();
        pickStation(from);
        bus.findViewById(R.id.ll_select_end).performClick();
        pickStation(to);
        click(bus, "查询");
        Activity tickets = open(BusTicketsActivity.class);
        waitFor(() -> shows(tickets, from + "-" + to));
        return tickets;
    }

    private void pickStation(String name) throws Exception {
        Activity choose = open(ChooseStationActivity.class);
        waitFor(() -> shows(choose, name));
        tap(choose, name);
        back();
    }

    /** Opens the calendar and picks the day so many days from today; returns it as yyyy-MM-dd. */
    private String pickDay(View opener, int days) {
        opener.performClick();
        Activity calendar = open(galbevan.MainActivity.class);
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DAY_OF_MONTH, days);
        calendar.getWindow().getDecorView().findViewWithTag(day.getTime()).performClick();
        back();
        return day(days);
    }

    private static String day(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
    }

    private <A extends Activity> A launch(Class<A> cls, Intent intent) {
        ActivityController<A> screen = Robolectric.buildActivity(cls, intent).setup();
        screens.push(screen);
        ShadowLooper.idleMainLooper();
        return screen.get();
    }

    /** The screen the top one started comes up over it; the top one pauses and stops, as on a device. */
    private <A extends Activity> A open(Class<A> cls) {
        ActivityController<? extends Activity> below = screens.peek();
        Intent intent = shadowOf(below.get()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        below.pause();
        A top = launch(cls, parcelled(intent));
        below.stop();
        return top;
    }

    /** The top screen has finished: the one below restarts, gets its result and resumes (Android 9+ order). */
    private void back() {
        ActivityController<? extends Activity> done = screens.pop();
        assertTrue(done.get().isFinishing());
        done.pause();
        ActivityController<? extends Activity> below = screens.peek();
        below.restart();
        ShadowActivity result = shadowOf(done.get());
        if (result.getResultCode() != Activity.RESULT_CANCELED) {
            shadowOf(below.get()).receiveResult(done.get().getIntent(), result.getResultCode(), parcelled(result.getResultIntent()));
        }
        below.resume();
        done.stop().destroy();
        ShadowLooper.idleMainLooper();
    }

    /** The intent as another screen gets it: a copy through a parcel, extras and all. */
    private static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** Taps the text as a user would: its clickable view, or the list row holding it. */
    private static void tap(Activity activity, String label) {
        tap(activity.getWindow().getDecorView(), label);
    }

    private static void tap(View root, String label) {
        for (View view = text(root, label); ; view = (View) view.getParent()) {
            if (view.hasOnClickListeners()) {
                view.performClick();
                break;
            }
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                list.performItemClick(view, list.getPositionForView(view), 0);
                break;
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Ticks the check box in the list row showing this name. */
    private static void tick(Activity activity, String name) {
        View row = text(activity, name);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.cb_sel).performClick();
    }

    /** Waits until the screen's waiting dialog has closed: the server has answered. */
    private static void answered() throws Exception {
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static boolean shows(Activity activity, String text) {
        try {
            text(activity, text);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }
}
