/*
 * Robolectric tests for the scenic train flow: browsing and filtering routes, viewing a route's
 * details and packages, and submitting a package order. Totals and saved orders are checked
 * against the local backend. Screens are chained by hand. open builds the activity another one
 * started, and back replays the caller's return with its result. Both idle the main looper so
 * posted work runs. Accounts come from a per-class counter, riders are saved straight into the
 * backend's state, and orders are read back by the user's id.
 */
package com.sq.jz.sqtravel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sq.jz.sqtravel.activity.busline.BusPayActivity;
import com.sq.jz.sqtravel.activity.busline.ChooseStationActivity;
import com.sq.jz.sqtravel.activity.busline.RidersActivity;
import com.sq.jz.sqtravel.activity.scenictrain.ScenicDetailsActivity;
import com.sq.jz.sqtravel.activity.scenictrain.ScenicOrderActivity;
import com.sq.jz.sqtravel.activity.scenictrain.ScenicPackageActivity;
import com.sq.jz.sqtravel.activity.scenictrain.ScenicTrainActivity;
import com.sq.jz.sqtravel.activity.scenictrain.ScenicWriteOrderActivity;
import com.sq.jz.sqtravel.activity.userinfo.LoginActivity;
import com.sq.jz.sqtravel.bean.ParentOrderTab;
import com.sq.jz.sqtravel.bean.RouteTab;
import com.sq.jz.sqtravel.utils.ConfigUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scenic trains: routes, details and packages, ordering a package. */
@Config(qualifiers = "h1200dp")
public class ScenicTest extends AppTest {
    /**
     * Numbers the phones this class registers. It is pre-incremented, so the first phone is
     * 13790000001.
     */
    private static int users;

    @Test
    public void browseAndFilterRoutes() throws Exception {
        Activity main = start(MainActivity.class, null);
        // The entry is a row in an AdapterView on the main screen, hence clickRow rather than
        // click.
        clickRow(main.getWindow().getDecorView(), "景区直通车");
        final ActivityController<ScenicTrainActivity> train = open(main, ScenicTrainActivity.class);
        // Both route names must load before the price and image are checked.
        waitFor(() -> shows(train.get(), "古镇景区直通车") && shows(train.get(), "湖山景区直通车"));
        text(train.get(), "30.0");
        final ImageView image = (ImageView) train.get().findViewById(R.id.sdv_scenic_train);
        waitFor(() -> image.getDrawable() != null);
        final View empty = train.get().findViewById(R.id.img_scenic_no);
        // Filtering by 大学城 shows the empty picture and hides 湖山景区直通车. 汽车北站 then leaves only that
        // route and hides the picture again.
        filter(train, "大学城");
        waitFor(() -> empty.getVisibility() == View.VISIBLE && !shows(train.get(), "湖山景区直通车"));
        filter(train, "汽车北站");
        waitFor(() -> !shows(train.get(), "古镇景区直通车") && shows(train.get(), "湖山景区直通车"));
        text(train.get(), "汽车北站");
        assertEquals(View.GONE, empty.getVisibility());
    }

    private static void filter(ActivityController<ScenicTrainActivity> train, String station) throws Exception {
        ((View) text(train.get(), "出发站：").getParent()).performClick();
        final ChooseStationActivity choose = next(train.get(), ChooseStationActivity.class);
        // Waits for the picker's list to contain the wanted station before tapping it.
        waitFor(() -> shows(choose, station));
        clickRow(choose.getWindow().getDecorView(), station);
        // Choosing a station finishes the picker, and back feeds its result to the route screen.
        back(train, choose);
    }

    @Test
    public void routeDetailsAndPackages() throws Exception {
        // Built before any login, so tapping a route first leads to the login screen.
        final ActivityController<ScenicTrainActivity> train = Robolectric.buildActivity(ScenicTrainActivity.class).setup();
        waitFor(() -> shows(train.get(), "古镇景区直通车"));
        clickRow(train.get().getWindow().getDecorView(), "古镇景区直通车");
        LoginActivity login = next(train.get(), LoginActivity.class);
        logIn(login, newUser());
        back(train, login);
        final AdapterView<?> routes = ((PullToRefreshListView) train.get().findViewById(R.id.prlv_scenic)).getRefreshableView();
        // After login and return, the test waits until the route list's adapter reports 3 and the
        // route name is back.
        waitFor(() -> routes.getAdapter().getCount() == 3 && shows(train.get(), "古镇景区直通车"));
        clickRow(train.get().getWindow().getDecorView(), "古镇景区直通车");
        final ScenicDetailsActivity details = next(train.get(), ScenicDetailsActivity.class);
        waitFor(() -> shows(details, "古镇一日游") && shows(details, "古镇景区"));
        for (String s : new String[]{"98.0元", "往返车票+门票+午餐", "古镇车票", "30.0元", "千年水乡古镇，石桥乌篷，老街临河。"}) {
            text(details, s);
        }
        final PullToRefreshListView packages = (PullToRefreshListView) details.findViewById(R.id.prlv_scenic_view1);
        drag(packages, -300);
        waitFor(() -> packages.getChildAt(2).getVisibility() == View.GONE);
        assertEquals(2, packages.getRefreshableView().getAdapter().getCount() - 1);
        // The banner's pager is the first child of the banner layout and holds two pages.
        ViewPager banner = (ViewPager) ((ViewGroup) details.findViewById(R.id.bl_scenic_details)).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());
        String[][] tabs = {{"景点介绍", "乌篷船、老街、古戏台"}, {"预订须知", "景区开放时间 8:00-17:00。"}, {"注意事项", "请随身携带身份证，儿童须由成人陪同。"}};
        ViewPager pages = (ViewPager) details.findViewById(R.id.vp_scenic);
        // Tab i moves the pager to page i + 1; for example, 景点介绍 shows page 1. Idling applies the
        // change before the tab's text is checked.
        for (int i = 0; i < tabs.length; i++) {
            ((View) text(details, tabs[i][0]).getParent()).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(i + 1, pages.getCurrentItem());
            text(details, tabs[i][1]);
        }
    }

    @Test
    public void orderPackage() throws Exception {
        String phone = newUser();
        final ActivityController<ScenicWriteOrderActivity> order = openOrder(phone, "古镇一日游", "陈一");
        ScenicWriteOrderActivity a = order.get();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The order screen opens with today's date, an 08:00 shift and 火车站 to 古镇景区 already shown.
        for (String s : new String[]{"填写订单", "古镇一日游", "往返车票+门票+午餐", "98.0元", "49.0元)", today, "08:00", "火车站", "古镇景区"}) {
            text(a, s);
        }
        ((View) text(a, "出行日期").getParent()).performClick();
        // Picks the day three days ahead. The stop list then reloads and must include 市民广场.
        String day = pickDate(order, 3);
        waitFor(() -> shows(order.get(), day) && shows(order.get(), "市民广场"));
        pickStops(a, "市民广场", "古镇景区");
        addRiders(order, "陈一");
        // One adult at 98.0 gives a total of 98.0.
        assertEquals("98.0", total(a));
        click(a, "《购票须知》");
        Dialog deal = ShadowDialog.getLatestDialog();
        // The terms dialog loads DEALSCENICIP in its web view and closes on the confirm button.
        assertEquals(ConfigUtils.DEALSCENICIP, shadowOf((WebView) deal.findViewById(R.id.wv_deal)).getLastLoadedUrl());
        text(deal.getWindow().getDecorView(), "绍兴出行景区直通车购票须知");
        text(deal.getWindow().getDecorView(), "我已阅读").performClick();
        assertTrue(!deal.isShowing());
        click(a, "提交订单");
        // A successful submit finishes this screen and starts the payment screen, taken with open.
        waitForToast("下单成功，请在15分钟内完成支付");
        assertTrue(a.isFinishing());
        BusPayActivity pay = open(a, BusPayActivity.class).get();
        text(pay, "支付");
        // Payment gets orderType 2 and the parent order, whose id must match this user's last
        // order at the backend.
        assertEquals(2, pay.getIntent().getExtras().getInt("orderType"));
        Map<String, Object> o = lastOrder(phone);
        assertEquals(((ParentOrderTab) pay.getIntent().getExtras().getSerializable("parentOrderTab")).getParent_order_id().longValue(), ((Number) o.get("parent_order_id")).longValue());
        assertEquals(2, ((Number) o.get("order_type")).intValue());
        assertEquals(1, ((Number) o.get("package_id")).intValue());
        // The backend stores prices in hundredths: 98.0 on screen is 9800.0.
        assertEquals(9800.0, ((Number) o.get("total_price")).doubleValue(), 0);
        Map<String, Object> kid = kids(o).get(0);
        assertEquals("市民广场", kid.get("start_addr"));
        assertEquals("古镇景区", kid.get("end_addr"));
        // The child order keeps the picked stops, and the picked day with 08:20.
        assertEquals(day + " 08:20", kid.get("order_start_time"));
    }

    @Test
    public void totalByAdultAndChildPrice() throws Exception {
        String phone = newUser();
        ActivityController<ScenicWriteOrderActivity> order = openOrder(phone, "古镇一日游", "王一", "王二");
        ScenicWriteOrderActivity a = order.get();
        pickStops(a, "火车站", "古镇景区");
        addRiders(order, "王一", "王二");
        // Two adult tickets: 2 × 98.0 = 196.0. Switching 王二 to a child ticket gives 98.0 + 49.0 =
        // 147.0.
        assertEquals("196.0", total(a));
        setTicket(a, "王二", "儿童票");
        assertEquals("147.0", total(a));
        click(a, "提交订单");
        waitFor(a::isFinishing);
        Map<String, Object> o = lastOrder(phone);
        assertEquals(14700.0, ((Number) o.get("total_price")).doubleValue(), 0);
        // field turns Gson's doubles into longs, so the lists print as [1, 2] and [9800, 4900].
        // The adult rider has ticket type 1 and the child type 2.
        assertEquals("[1, 2]", String.valueOf(field(kids(o), "ticket_type")));
        assertEquals("[9800, 4900]", String.valueOf(field(kids(o), "ticket_price")));
        // a single rider on a child ticket
        order = openOrder(phone, "古镇一日游");
        a = order.get();
        pickStops(a, "火车站", "古镇景区");
        addRiders(order, "王二");
        setTicket(a, "王二", "儿童票");
        // A lone child ticket totals 49.0, stored as 4900.
        assertEquals("49.0", total(a));
        click(a, "提交订单");
        waitFor(a::isFinishing);
        o = lastOrder(phone);
        assertEquals(4900.0, ((Number) o.get("total_price")).doubleValue(), 0);
        assertEquals("[2]", String.valueOf(field(kids(o), "ticket_type")));
        assertEquals("[4900]", String.valueOf(field(kids(o), "ticket_price")));
    }

    @Test
    public void dateWithoutShiftAsksForAnotherDate() throws Exception {
        final ActivityController<ScenicWriteOrderActivity> order = openOrder(newUser(), "古镇车票");
        ((View) text(order.get(), "出行日期").getParent()).performClick();
        // 45 days ahead has no shift, so the no-shift dialog appears. Its confirm button closes it
        // and leaves the order screen open.
        pickDate(order, 45);
        waitFor(() -> noShift() != null);
        text(noShift(), "提示");
        text(noShift(), "确定").performClick();
        assertNull(noShift());
        // 29 days ahead has a shift: the date label takes the picked day and no dialog shows.
        String day = pickDate(order, 29);
        waitFor(() -> shows(order.get(), day) && ((TextView) order.get().findViewById(R.id.tv_choose_date)).getText().toString().equals(day));
        assertNull(noShift());
        ((View) text(order.get(), "出行日期").getParent()).performClick();
        // 30 days ahead again has no shift. This time cancelling closes the order screen itself.
        pickDate(order, 30);
        waitFor(() -> noShift() != null);
        text(noShift(), "取消").performClick();
        assertTrue(order.get().isFinishing());
    }

    /** The showing no-shift dialog, or null. */
    private static View noShift() {
        // Robolectric's latest dialog may already be closed, so isShowing is checked first.
        Dialog d = ShadowDialog.getLatestDialog();
        View v = d == null || !d.isShowing() ? null : d.getWindow().getDecorView();
        // v is null when no dialog is showing. The catch turns that case, and a dialog without the
        // message, into null.
        try {
            text(v, "该日无班次,请选择其他出行日期或其他套餐");
            return v;
        } catch (AssertionError | NullPointerException e) {
            return null;
        }
    }

    @Test
    public void riderStopsAndAgreementAreChecked() throws Exception {
        String phone = newUser();
        ActivityController<ScenicWriteOrderActivity> order = openOrder(phone, "古镇车票", "李一");
        ScenicWriteOrderActivity a = order.get();
        // Checks run in this order: riders, then stops, then the agreement; each refused submit
        // shows its own toast.
        click(a, "提交订单");
        waitForToast("请添加乘客");
        addRiders(order, "李一");
        click(a, "提交订单");
        waitForToast("请选择上下车点");
        pickStops(a, "火车站", "古镇景区");
        // The agreement box starts ticked; this click unticks it.
        a.findViewById(R.id.cb_by_deal).performClick();
        click(a, "提交订单");
        waitForToast("请同意协议");
        // None of the refused submits left an order at the backend.
        assertNull(lastOrderOrNull(phone));
        // With /checkhavetask failing and the flag false, picking a date shows the busy-network
        // toast.
        backend.fail("/checkhavetask", false);
        try {
            ((View) text(a, "出行日期").getParent()).performClick();
            pickDate(order, 4);
            waitForToast("网络繁忙，请稍后重试！");
        } finally {
            backend.mend("/checkhavetask");
        }
    }

    @Test
    public void packageAndOrderScreensOpenAndClose() {
        // Both screens are started without extras; each shows its title and closes from the left
        // title button.
        Activity[] screens = {start(ScenicPackageActivity.class, null), start(ScenicOrderActivity.class, null)};
        String[] titles = {"班次选择", "订单填写"};
        for (int i = 0; i < screens.length; i++) {
            text(screens[i], titles[i]);
            screens[i].findViewById(R.id.tv_left_title).performClick();
            assertTrue(screens[i].isFinishing());
        }
    }

    @Test
    public void packageDayArrowsStepTheDate() {
        Activity a = start(ScenicPackageActivity.class, null);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        // The forward arrow moves the shown day to tomorrow, and the back arrow then returns it to
        // today.
        click(a, "后一天");
        text(a, f.format(c.getTime()));
        click(a, "前一天");
        text(a, f.format(new Date()));
    }

    @Test
    public void emptyAnswersEndTheWaitAndLeaveNoStaleRoutes() throws Exception {
        // Routes load once from a working backend, so the name is on screen before the failures
        // start.
        final ActivityController<ScenicTrainActivity> train = Robolectric.buildActivity(ScenicTrainActivity.class).setup();
        waitFor(() -> shows(train.get(), "古镇景区直通车"));
        String[] paths = {"/getrouteandpackageprice", "/sceniclist", "/getpackagelist"};
        for (String path : paths) {
            backend.fail(path, false);
        }
        try {
            // the routes screen comes back to the front
            train.pause().stop().restart().start().resume();
            waitForToast("网络繁忙，请稍后重试！");
            // Idles 100 ms of main-looper time so delayed work runs. Afterwards the old route must
            // be gone and no waiting dialog shown.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            assertTrue(!shows(train.get(), "古镇景区直通车") && !ShadowDialog.getLatestDialog().isShowing());
            // a route's details
            RouteTab route = new RouteTab().setRoute_id(1L);
            route.setStation_id(1L);
            start(ScenicDetailsActivity.class, new Intent().putExtra("station", route));
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            for (String path : paths) {
                backend.mend(path);
            }
        }
    }

    // ---- helpers ----


    private static void clickRow(View root, String s) {
        // Climbs from the matched text to a direct child of an AdapterView, so the text must sit
        // inside an adapter row.
        View row = text(root, s);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        // performItemClick calls the list's item listener as a tap would, with id 0. Idling then
        // runs what the listener posted.
        list.performItemClick(row, list.getPositionForView(row), 0);
        ShadowLooper.idleMainLooper();
    }

    /** Starts the screen the given one asked for, its extras copied through a Parcel as Android does. */
    private static <A extends Activity> ActivityController<A> open(Activity from, Class<A> cls) {
        // Peeks first, so a wrong screen fails the class check without consuming the intent. Then
        // it takes the intent so later peeks see later starts.
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(cls, parcel(intent)).setup();
    }


    /** The child screen has finished: the caller returns as on Android 9+ (onRestart, onStart, onActivityResult, onResume). */
    private static void back(ActivityController<?> caller, Activity child) {
        // The child must already be finishing; back only replays the caller's side.
        assertTrue(child.isFinishing());
        caller.pause().stop().restart();
        shadowOf(caller.get()).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        caller.resume();
        // Idles so work posted by onActivityResult and onResume runs before the test reads the
        // screen.
        ShadowLooper.idleMainLooper();
    }

    private static String newUser() {
        // For example, the third call gives 13790000003. The password 123456 is the one logIn and
        // backendUser use.
        String phone = String.format("1379%07d", ++users);
        register(phone, "123456");
        return phone;
    }

    private static void logIn(final LoginActivity login, String phone) throws Exception {
        type(login, R.id.ed_user_phone, phone);
        type(login, R.id.ed_user_key, "123456");
        click(login, "登录");
        // Polls until the login screen finishes, which it does after a successful login.
        waitFor(login::isFinishing);
    }

    /** Logs in, saves the riders at the backend, and goes from the routes to the package's order screen. */
    private static ActivityController<ScenicWriteOrderActivity> openOrder(String phone, String pkg, String... riders) throws Exception {
        // The route screen is built first. The separate LoginActivity logs this phone in, so
        // tapping a route afterwards goes to details instead of login.
        final ActivityController<ScenicTrainActivity> train = Robolectric.buildActivity(ScenicTrainActivity.class).setup();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, phone);
        // The token comes from a login at the backend, not from the app's preferences.
        String token = (String) backendUser(phone).get("user_token");
        for (int i = 0; i < riders.length; i++) {
            Map<String, String> p = new HashMap<>();
            p.put("token", token);
            p.put("passengerTab.passenger_name", riders[i]);
            // The index gives each rider its own phone and ID ending; for example, the second
            // rider gets 13800000001 and 330602199001011231.
            p.put("passengerTab.passenger_tel", "1380000000" + i);
            p.put("passengerTab.passenger_card", "33060219900101123" + i);
            // Riders are added through the backend's state directly, not through the app.
            backend.state().call("/addpeople", p, null);
        }
        waitFor(() -> shows(train.get(), "古镇景区直通车"));
        clickRow(train.get().getWindow().getDecorView(), "古镇景区直通车");
        final ScenicDetailsActivity details = next(train.get(), ScenicDetailsActivity.class);
        waitFor(() -> shows(details, pkg));
        clickRow(details.getWindow().getDecorView(), pkg);
        final ActivityController<ScenicWriteOrderActivity> order = open(details, ScenicWriteOrderActivity.class);
        // The order screen is returned only once its drop-off list has rows, which pickStops
        // needs.
        waitFor(() -> ((AdapterView<?>) order.get().findViewById(R.id.mlv_down_car)).getCount() > 0);
        return order;
    }

    private static Map<String, Object> backendUser(String phone) {
        Map<String, String> p = new HashMap<>();
        p.put("user.phone", phone);
        p.put("user.password", "123456");
        // Logs in at the backend's state; Gson parses the reply into a map with numbers as Double.
        return new Gson().fromJson(backend.state().call("/clientlogin", p, null), Map.class);
    }

    /** Picks the day that many days from today in the calendar and returns to the order screen; gives yyyy-MM-dd. */
    private static String pickDate(ActivityController<?> caller, int days) {
        // The calendar is a separate activity started by the caller; next takes it.
        Activity cal = next(caller.get(), galbevan.MainActivity.class);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        String want = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        // Fails unless a day cell for the wanted date was found and clicked.
        assertTrue(clickDate(cal.getWindow().getDecorView(), want));
        back(caller, cal);
        return want;
    }

    private static boolean clickDate(View v, String want) {
        // A day cell is a view whose tag is a Date; it matches when that tag formats to the wanted
        // yyyy-MM-dd.
        if (v.getTag() instanceof Date && new SimpleDateFormat("yyyy-MM-dd").format(v.getTag()).equals(want)) {
            return v.performClick();
        }
        // Searches depth-first and stops at the first match; a view that is not a ViewGroup ends
        // the loop at once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (clickDate(((ViewGroup) v).getChildAt(i), want)) {
                return true;
            }
        }
        return false;
    }

    private static void pickStops(Activity a, String up, String down) {
        // The boarding stop is chosen in the go list and the drop-off stop in the down list.
        clickRow(a.findViewById(R.id.mlv_go_car), up);
        clickRow(a.findViewById(R.id.mlv_down_car), down);
    }

    /** 添加乘客, ticks these riders in the rider list and confirms. */
    private static void addRiders(ActivityController<?> order, String... names) throws Exception {
        click(order.get(), "添加乘客");
        final RidersActivity riders = open(order.get(), RidersActivity.class).get();
        // Waits until the rider list shows the first name.
        waitFor(() -> shows(riders, names[0]));
        for (String name : names) {
            View row = text(riders, name);
            // Climbs from the name to the row holding the cb_sel checkbox, then ticks it.
            while (row.findViewById(R.id.cb_sel) == null) {
                row = (View) row.getParent();
            }
            row.findViewById(R.id.cb_sel).performClick();
        }
        // Confirming finishes the rider list, and back hands its result to the order screen.
        click(riders, "确定");
        back(order, riders);
    }

    private static Map<String, Object> lastOrder(String phone) {
        Map<String, Object> last = lastOrderOrNull(phone);
        // Fails the test when this user has no order.
        assertNotNull(last);
        return last;
    }

    private static Map<String, Object> lastOrderOrNull(String phone) {
        // Finds the user's id through a backend login. It then keeps the last matching order in
        // the backend's list, comparing ids as longs because Gson gives doubles.
        Object uid = backendUser(phone).get("user_id");
        Map<String, Object> last = null;
        for (Map<String, Object> o : backend.state().orders()) {
            if (((Number) o.get("user_id")).longValue() == ((Number) uid).longValue()) {
                last = o;
            }
        }
        return last;
    }

    private static List<Object> field(List<Map<String, Object>> rows, String key) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : rows) {
            // Numbers become longs, so 9800.0 prints as 9800. Other values, null included, pass
            // unchanged.
            out.add(r.get(key) instanceof Number ? ((Number) r.get(key)).longValue() : r.get(key));
        }
        return out;
    }

    private static String total(Activity a) {
        // The total as shown, for example 147.0, compared as text.
        return ((TextView) a.findViewById(R.id.tv_pay_total)).getText().toString();
    }

    /** Taps the rider's ticket type and picks the given one in the pop-up. */
    private static void setTicket(Activity a, String rider, String type) {
        View row = text(a.findViewById(R.id.mlv_people), rider);
        // Climbs from the rider name to the row holding the ticket type selector.
        while (row.findViewById(R.id.tv_select_type) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.tv_select_type).performClick();
        // The choice is taken from the latest popup window the application shows; idling applies
        // it to the total.
        text(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), type).performClick();
        ShadowLooper.idleMainLooper();
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> kids(Map<String, Object> o) {
        // Unchecked cast of the childrenOrders list from Gson's parsed map.
        return (List<Map<String, Object>>) o.get("childrenOrders");
    }
}
