/*
 * Robolectric tests that walk a user through the bus-line screens by tapping views found by their
 * visible text, then check both what the screens show and what the backend reached through
 * backend.state() has stored. The screens deque mirrors the activity back stack: launch pushes a
 * controller, open takes the intent the top screen just started and launches it above, and back
 * pops a finished screen and hands its result to the one below. So open must follow the action
 * that started a screen, and back must follow that screen's finishing. Accounts and riders are
 * made by posting forms straight to the backend, as another device would, and a few tests point a
 * ConfigUtils URL at a loopback HttpServer that answers as scripted, putting the URL back in
 * finally.
 */
package com.sq.jz.sqtravel;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sq.jz.sqtravel.activity.busline.AddPeopleActivity;
import com.sq.jz.sqtravel.activity.busline.BusOrderActivity;
import com.sq.jz.sqtravel.activity.busline.BusPayActivity;
import com.sq.jz.sqtravel.activity.busline.BusTicketsActivity;
import com.sq.jz.sqtravel.activity.busline.ChooseStationActivity;
import com.sq.jz.sqtravel.activity.busline.RidersActivity;
import com.sq.jz.sqtravel.activity.busline.ShuttleBusActivity;
import com.sq.jz.sqtravel.activity.userinfo.LoginActivity;
import com.sq.jz.sqtravel.adapter.BusTicketsAdapter;
import com.sq.jz.sqtravel.adapter.SiteEndAdapter;
import com.sq.jz.sqtravel.bean.RouteTab;
import com.sq.jz.sqtravel.bean.StationTab;
import com.sq.jz.sqtravel.utils.ConfigUtils;
import com.sq.jz.sqtravel.utils.SPUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Riders, shuttle-bus search and ticket booking, driven from the launcher's
 * tabs against the backend replacement; then the rules these jobs rest on.
 */
@SuppressWarnings("unchecked")
public class BusBookingTest extends AppTest {
    /**
     * Static, so the count runs on across all tests of this class in one JVM and each register()
     * call gets a phone no earlier call got: the first gives 15706060001, the second 15706060002.
     */
    private static final AtomicInteger USERS = new AtomicInteger();
    /**
     * JUnit makes a new instance for each test, so every test starts with an empty stack whose top
     * is the screen in front.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

    /**
     * Adds two riders, edits one and deletes both, after checking that a bad phone and a bad ID
     * number are each refused with their own toast.
     */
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
        fill(add, "王小明", "12", "110101199003071233");
        click(add, "保存");
        waitForToast("手机号有误请核对");
        // This ID number differs from the accepted one only in its last character; with a valid
        // phone the form now fails on the ID number.
        fill(add, "王小明", "13800000001", "110101199003071234");
        click(add, "保存");
        waitForToast("身份证号有误请核对");
        fill(add, "王小明", "13800000001", "110101199003071233");
        save(riders, add, "添加成功", "王小明");
        tap(riders, "添加");
        add = open(AddPeopleActivity.class);
        fill(add, "李小红", "13800000002", "330602201506010023");
        save(riders, add, "添加成功", "李小红");
        // Tapping a listed rider opens the same form as for adding, in edit mode, which its title
        // shows.
        tap(riders, "王小明");
        Activity edit = open(AddPeopleActivity.class);
        text(edit, "修改乘客信息");
        type(edit, R.id.ed_user_phones, "13900000009");
        save(riders, edit, "修改成功", "13900000009");
        // With no row ticked, 删除 only raises a toast and removes nothing.
        click(riders, "删除");
        waitForToast("请选择要删除的乘车人");
        // Both riders are ticked before a single 删除, so one delete clears them both.
        tick(riders, "王小明");
        tick(riders, "李小红");
        click(riders, "删除");
        waitForToast("删除成功");
        waitFor(() -> !shows(riders, "王小明") && !shows(riders, "李小红"));
    }

    /**
     * An empty query is refused, the chosen day and the shift's details show, 后一天 moves the day
     * on, the exchange icon swaps the stations, and a history chip repeats the search.
     */
    @Test
    public void searchesShifts() throws Exception {
        Activity main = launch(MainActivity.class, null);
        tap(main, "定制专线");
        Activity bus = open(ShuttleBusActivity.class);
        // The banner's pager is the first child of that layout; its adapter holding two pages
        // shows the banner data has arrived.
        ViewPager banner = (ViewPager) ((ViewGroup) bus.findViewById(R.id.bl_shuttle_bus)).getChildAt(0);
        waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 2);
        click(bus, "查询");
        waitForToast("请选择出发地点");
        String day = pickDay(bus.findViewById(R.id.ll_select_date), 23);
        Activity tickets = query(bus, "火车站", "机场");
        text(tickets, day);
        for (String shown : new String[]{"13:00", "火车站", "机场", "火车站-机场", "30.0元", "余45张"}) {
            text(tickets, shown);
        }
        // 后一天 reloads the shifts for the following day, so after the answer the list shows day(24)
        // with the same 45 seats left.
        click(tickets, "后一天");
        answered();
        text(tickets, day(24));
        text(tickets, "余45张");
        click(tickets, "返回");
        back();
        bus.findViewById(R.id.img_exchange).performClick();
        assertEquals("机场 火车站", ((TextView) bus.findViewById(R.id.tv_str_city)).getText() + " " + ((TextView) bus.findViewById(R.id.tv_end_city)).getText());
        // The chip reads 火车站-机场 because it comes from the search made earlier, and tapping it
        // opens the ticket list again.
        tap(bus, "火车站-机场");
        Activity again = open(BusTicketsActivity.class);
        waitFor(() -> shows(again, "30.0元"));
    }

    /**
     * Books two tickets end to end, with riders made on the server before the app starts, and
     * checks the order the backend stored.
     */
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
        // Tapping a shift while logged out leads to the login screen; once logged in, a request
        // follows, hence the wait for its answer.
        tap(tickets, "06:30");
        logIn(phone);
        answered();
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
        // Two adult fares of 25.0 make 50.0.
        assertEquals("50.0", total(order));
        // The first 成人票 found is switched to 儿童票 from the popup, making 12.5 + 25.0 = 37.5; the
        // stored order shows this was 赵大's ticket.
        tap(order, "成人票");
        text(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "儿童票").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("37.5", total(order));
        tap(order.findViewById(R.id.mlv_go_car), "汽车北站");
        tap(order.findViewById(R.id.mlv_down_car), "机场");
        click(order, "去支付");
        waitForToast("下单成功，请在15分钟内完成支付");
        text(open(BusPayActivity.class), "37.5");
        // The backend holds amounts in hundredths of a yuan: the 37.5 total is 3750.0, the 12.5
        // child fare is 1250.0 with ticket_type 2, and the 25.0 adult fare is 2500.0 with
        // ticket_type 1.
        Map<String, Object> placed = lastOrder();
        List<Map<String, Object>> children = (List<Map<String, Object>>) placed.get("childrenOrders");
        // The order's task_id must equal that of the first shift the backend lists from station id
        // 2 to station id 6 on the booked day.
        long shift = ((Number) shift("2", "6", day).get("task_id")).longValue();
        assertEquals("1 3750.0 " + shift, placed.get("order_type") + " " + placed.get("total_price") + " " + placed.get("task_id"));
        assertEquals("赵大 2 1250.0 " + day + " 06:30", ticket(children.get(0)));
        assertEquals("赵小 1 2500.0 " + day + " 06:30", ticket(children.get(1)));
        // Each child ticket carries a seat number, and the two differ.
        assertTrue(children.get(0).get("seat_number") != null && !children.get(0).get("seat_number").equals(children.get(1).get("seat_number")));
    }

    /**
     * One rider on the 06:30 shift: stops and the agreement box must both be set before 去支付 goes
     * through, and the child fare is half the adult one.
     */
    @Test
    public void ticketPriceAndTotalFollowEachRidersType() throws Exception {
        riders(signIn());
        Activity order = orderWith("乘客1");
        assertEquals("25.0", total(order));
        click(order, "去支付");
        waitForToast("请选择上下车点");
        tap(order.findViewById(R.id.mlv_go_car), "市民广场");
        tap(order.findViewById(R.id.mlv_down_car), "机场");
        // The box starts ticked, so this first click unticks it and 去支付 is refused; the next click
        // ticks it again.
        order.findViewById(R.id.cb_by_deal).performClick();
        click(order, "去支付");
        waitForToast("请同意协议");
        order.findViewById(R.id.cb_by_deal).performClick();
        tap(order, "成人票");
        text(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "儿童票").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("12.5", total(order));
        click(order, "去支付");
        waitForToast("下单成功，请在15分钟内完成支付");
        Map<String, Object> placed = lastOrder();
        assertEquals(1250.0, placed.get("total_price"));
        // With 市民广场 as boarding stop the ticket's start time is 06:50, not the 06:30 shown on the
        // shift list.
        assertEquals("乘客1 2 1250.0 " + day(3) + " 06:50", ticket(((List<Map<String, Object>>) placed.get("childrenOrders")).get(0)));
    }

    /**
     * History keeps at most four routes, each once, oldest first.
     */
    @Test
    public void historyKeepsFourRoutesWithoutRepeats() throws Exception {
        Activity bus = launch(ShuttleBusActivity.class, null);
        // The same search twice must leave a single chip.
        search(bus, 1, "火车站", 4, "科技园");
        search(bus, 1, "火车站", 4, "科技园");
        // After the swap 科技园 is the start and 火车站, id 1, the end, so the search sent carries endId
        // 1.
        bus.findViewById(R.id.img_exchange).performClick();
        click(bus, "查询");
        assertEquals(1, shadowOf(bus).getNextStartedActivity().getLongExtra("endId", 0));
        // Routes made so far and next: 火车站-科技园, 科技园-火车站, 汽车北站-机场, 市民广场-大学城, 火车站-机场; five different
        // ones, so the first drops out and the other four stay in the order made.
        search(bus, 2, "汽车北站", 6, "机场");
        search(bus, 3, "市民广场", 5, "大学城");
        search(bus, 1, "火车站", 6, "机场");
        // A new instance of the screen is launched, so the chips it shows were kept past the
        // screen that made them.
        Activity again = launch(ShuttleBusActivity.class, null);
        GridView chips = (GridView) again.findViewById(R.id.mgv_history_add);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < chips.getChildCount(); i++) {
            shown.add(((TextView) chips.getChildAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList("科技园-火车站", "汽车北站-机场", "市民广场-大学城", "火车站-机场"), shown);
        // A chip repeats its search with the stored ids, start 4 and end 1.
        tap(again, "科技园-火车站");
        Intent repeated = shadowOf(again).getNextStartedActivity();
        assertEquals("4 1", repeated.getLongExtra("strId", 0) + " " + repeated.getLongExtra("endId", 0));
    }

    /**
     * Start stations filter by the text typed, in pinyin or in Chinese, and the search icon brings
     * back all four; end stations depend on the chosen start.
     */
    @Test
    public void stationPickerListsStartsByKeyAndEndsAfterTheStart() throws Exception {
        Activity start = launch(ChooseStationActivity.class, new Intent().putExtra("chooseType", 1).putExtra("strId", 1));
        waitFor(() -> stations(start).equals("[火车站, 汽车北站, 市民广场, 大学城]"));
        type(start, R.id.ed_search_key, "qiche");
        waitFor(() -> stations(start).equals("[汽车北站]"));
        type(start, R.id.ed_search_key, "广场");
        waitFor(() -> stations(start).equals("[市民广场]"));
        start.findViewById(R.id.img_search).performClick();
        waitFor(() -> stations(start).equals("[火车站, 汽车北站, 市民广场, 大学城]"));
        // From start 3 (市民广场) the ends are 科技园, 大学城 and 机场; from start 2 (汽车北站) only 机场.
        Activity fromSquare = launch(ChooseStationActivity.class, new Intent().putExtra("chooseType", 2).putExtra("strId", 3L));
        waitFor(() -> stations(fromSquare).equals("[科技园, 大学城, 机场]"));
        Activity fromNorth = launch(ChooseStationActivity.class, new Intent().putExtra("chooseType", 2).putExtra("strId", 2L));
        waitFor(() -> stations(fromNorth).equals("[机场]"));
    }

    /**
     * Riders come ten to a page; dragging down reloads the first page and dragging up at the end
     * appends the next.
     */
    @Test
    public void riderListLoadsTheNextPageAndTicksTheRowTapped() throws Exception {
        String token = riders(signIn());
        Activity riders = launch(RidersActivity.class, new Intent().putExtra("queryType", 1));
        PullToRefreshListView pull = (PullToRefreshListView) riders.findViewById(R.id.prlv_rider_list);
        ListView list = pull.getRefreshableView();
        // The list counts one row beyond the riders, as the empty list counting 1 in the
        // expired-login test shows, so 11 here means ten riders.
        waitFor(() -> list.getCount() == 11 && shows(riders, "乘客1"));
        // The first rider is deleted on the server behind the app's back; Gson reads the id as a
        // Double, and %.0f writes it back as a whole number.
        Map<String, Object> first = ((List<Map<String, Object>>) call("/passengerlist", "token", token).get("list")).get(0);
        call("/deletemore", "token", token, "passengerTab.passenger_ids", String.format("%.0f", first.get("passenger_id")));
        // Dragging down refreshes, and the first page now starts at 乘客2.
        drag(pull, 200);
        waitFor(() -> !shows(riders, "乘客1"));
        scrollToEnd(riders);
        // Dragging up at the end loads page 2, which now holds only 乘客12, so the count reaches 12.
        drag(pull, -200);
        waitFor(() -> list.getCount() == 12);
        scrollToEnd(riders);
        // Ticking a row appended from page 2 must delete that rider: the server keeps ten, 乘客2 to
        // 乘客11.
        tick(riders, "乘客12");
        click(riders, "删除");
        waitForToast("删除成功");
        List<String> left = new ArrayList<>();
        for (Map<String, Object> rider : (List<Map<String, Object>>) call("/passengerlist", "token", token).get("list")) {
            left.add((String) rider.get("passenger_name"));
        }
        assertEquals(10, left.size());
        assertTrue(left.toString(), left.contains("乘客2") && !left.contains("乘客12"));
    }

    /**
     * Once the stored token no longer works, reloading the rider list shows the busy toast and
     * leaves no rider rows.
     */
    @Test
    public void riderListEmptiesWhenTheLoginHasExpired() throws Exception {
        rider(signIn(), "王小明", "13800000001", "110101199003071233");
        Activity riders = launch(RidersActivity.class, new Intent().putExtra("queryType", 1));
        PullToRefreshListView pull = (PullToRefreshListView) riders.findViewById(R.id.prlv_rider_list);
        waitFor(() -> shows(riders, "王小明"));
        SPUtils.put(riders, "user_token", "expired");
        // Leaving and returning to the screen as a device would makes it load again, now with the
        // bad token.
        screens.peek().pause().stop().restart().resume();
        waitForToast("网络繁忙，请稍后重试！");
        ShadowLooper.idleMainLooper();
        assertEquals(1, pull.getRefreshableView().getCount());
    }

    /**
     * Against a scripted server: the next page is appended, a new day starts again at page 1, and
     * an error answer empties the list.
     */
    @Test
    public void shiftListAppendsPagesAndEachDayStartsAtPageOne() throws Exception {
        // Copy-on-write because the server's own thread adds forms while the test thread reads
        // them.
        List<String> forms = new CopyOnWriteArrayList<>();
        // A one-element array lets the test change the server's answer after the lambda is made;
        // null means normal pages.
        String[] halted = {null};
        // Twelve shifts a day, ten to a page; once halted, the server answers with code 3 and its message.
        HttpServer server = serve(forms, form -> halted[0] != null ? "{\"code\":\"3\",\"message\":\"" + halted[0] + "\"}" : shifts(page(form) == 1 ? 10 : page(form) == 2 ? 2 : 0));
        // QUERYSHIFT is a static that the other shift queries in this class go through, so its
        // value is kept and put back in finally.
        String path = ConfigUtils.QUERYSHIFT;
        ConfigUtils.QUERYSHIFT = "http://127.0.0.1:" + server.getAddress().getPort() + "/queryshift";
        try {
            Activity tickets = launch(BusTicketsActivity.class, new Intent().putExtra("queryDate", day(1)).putExtra("strId", 1L).putExtra("endId", 6L));
            PullToRefreshListView pull = (PullToRefreshListView) tickets.findViewById(R.id.prlv_bus_tickets);
            ListView list = pull.getRefreshableView();
            // Page 1 brings 10 shifts, so with the extra row the count is 11.
            waitFor(() -> list.getCount() == 11);
            scrollToEnd(list);
            drag(pull, -200);
            // The second form asks for page 2, whose two shifts are appended: 10 + 2 + 1 = 13.
            waitFor(() -> forms.size() == 2);
            answered();
            assertEquals(13, list.getCount());
            // The new day's first page replaces the list instead of adding to it, as the count of
            // 13 after one more page shows.
            click(tickets, "后一天");
            waitFor(() -> forms.size() == 3);
            answered();
            scrollToEnd(list);
            drag(pull, -200);
            waitFor(() -> forms.size() == 4);
            answered();
            // The regex picks the buyData value out of the fourth form; asking for the new day's
            // page 2 proves the page counter went back to 1 with the day.
            assertEquals(day(2) + " 2", forms.get(3).replaceAll(".*buyData=([-0-9]+).*", "$1") + " " + page(forms.get(3)));
            assertEquals(13, list.getCount());
            // From here the server answers with an error; cycling the screen makes it reload, show
            // the server's message and clear the shifts.
            halted[0] = "该线路暂停售票";
            screens.peek().pause().stop().restart().resume();
            waitForToast("该线路暂停售票");
            ShadowLooper.idleMainLooper();
            assertEquals(1, list.getCount());
            assertFalse(shows(tickets, "07:01"));
        } finally {
            ConfigUtils.QUERYSHIFT = path;
            server.stop(0);
        }
    }

    @Test
    public void orderGetsTheTimesOfTheShiftTapped() throws Exception {
        signIn();
        Activity tickets = launch(BusTicketsActivity.class, new Intent().putExtra("queryDate", day(3)).putExtra("strId", 3L).putExtra("endId", 6L));
        waitFor(() -> shows(tickets, "06:30") && shows(tickets, "13:00"));
        tap(tickets, "06:30");
        Intent order = shadowOf(tickets).getNextStartedActivity();
        // For the 06:30 shift from station 3 to 6, the order gets 06:30 as start and 07:40 as end,
        // each with the queried day.
        assertEquals(day(3) + " 06:30 " + day(3) + " 07:40", order.getStringExtra("orderStrTime") + " " + order.getStringExtra("orderEndTime"));
    }

    /**
     * Station picker against a server whose answers hold no stations: code 3 with a message for
     * the search zz, otherwise a message and no code.
     */
    @Test
    public void stationPickerEmptiesItsListOnAnAnswerWithoutStations() throws Exception {
        HttpServer server = serve(new ArrayList<>(), form -> form.contains("likeStr=zz") ? "{\"code\":\"3\",\"message\":\"没有该站点\"}" : "{\"message\":\"系统维护中\"}");
        String starts = ConfigUtils.CHOOSESTATION, ends = ConfigUtils.CHOOSEENDSTATION;
        try {
            // The start list loads from the real backend before the URLs are swapped, so it begins
            // with four stations.
            Activity start = launch(ChooseStationActivity.class, new Intent().putExtra("chooseType", 1).putExtra("strId", 1));
            waitFor(() -> stations(start).equals("[火车站, 汽车北站, 市民广场, 大学城]"));
            ConfigUtils.CHOOSESTATION = "http://127.0.0.1:" + server.getAddress().getPort() + "/choosestation";
            ConfigUtils.CHOOSEENDSTATION = "http://127.0.0.1:" + server.getAddress().getPort() + "/chooseendstation";
            type(start, R.id.ed_search_key, "zz");
            waitForToast("没有该站点");
            assertEquals("[]", stations(start));
            // Clearing the search brings the reply without a code, and the list stays empty rather
            // than getting its four stations back.
            type(start, R.id.ed_search_key, "");
            answered();
            assertEquals("[]", stations(start));
            // The end picker, launched with the swapped URL, also gets the reply without a code
            // and shows nothing.
            Activity end = launch(ChooseStationActivity.class, new Intent().putExtra("chooseType", 2).putExtra("strId", 3L));
            answered();
            assertEquals("[]", stations(end));
        } finally {
            ConfigUtils.CHOOSESTATION = starts;
            ConfigUtils.CHOOSEENDSTATION = ends;
            server.stop(0);
        }
    }

    /**
     * The passport-style number E12345678 shows as its first three characters and eleven
     * asterisks, both in the rider list and on the order, and still gets the adult fare.
     */
    @Test
    public void riderWithAPassportNumberIsListedAndPicked() throws Exception {
        rider(signIn(), "外宾", "13800000031", "E12345678");
        Activity riders = launch(RidersActivity.class, new Intent().putExtra("queryType", 1));
        waitFor(() -> shows(riders, "E12***********"));
        Activity order = orderWith("外宾");
        text(order, "E12***********");
        assertEquals("25.0", total(order));
    }

    /**
     * A reused row view must not keep the earlier row's price and seat count, and a stop ticked in
     * a recycled row must stay chosen.
     */
    @Test
    public void recycledRowsShowTheirOwnPriceAndKeepTheChosenStop() throws Exception {
        Activity host = launch(Activity.class, null);
        FrameLayout parent = new FrameLayout(host);
        Gson gson = new Gson();
        List<RouteTab> routes = Arrays.asList(gson.fromJson("{\"schedules_price\":3000,\"total_seat\":45,\"buied_seat_count\":0,\"disable_seat_count\":0}", RouteTab.class),
                gson.fromJson("{\"departure_time\":\"09:00\"}", RouteTab.class));
        BusTicketsAdapter shifts = new BusTicketsAdapter(host, routes);
        // Row 0's view, filled with price 3000 and 45 seats, is passed as the view to reuse for
        // row 1, which has only a departure time; both fields must end empty, leaving just the
        // joining space.
        View row = shifts.getView(1, shifts.getView(0, null, parent), parent);
        assertEquals(" ", ((TextView) row.findViewById(R.id.tv_tickets_price)).getText() + " " + ((TextView) row.findViewById(R.id.tv_surplus)).getText());
        List<StationTab> stops = Arrays.asList(gson.fromJson("{\"station_name\":\"机场\"}", StationTab.class), gson.fromJson("{\"station_name\":\"大学城\"}", StationTab.class));
        SiteEndAdapter ends = new SiteEndAdapter(host, stops);
        // nums is static, so it is set to -1 here; otherwise it would carry over from earlier use.
        SiteEndAdapter.nums = -1;
        View first = ends.getView(0, null, parent);
        ((SiteEndAdapter.ViewHolder) first.getTag()).cb_choice.performClick();
        ends.getView(1, first, parent);
        assertEquals(0, SiteEndAdapter.nums);
    }

    // ---- the server's side: accounts and riders made as another device would, and what it stored ----

    /** A new account, registered with the code the SMS gateway would send; returns its phone. */
    private static String register() {
        // %04d pads the counter to four digits, giving an eleven-digit phone up to the 9999th
        // account; token() later logs in with the same 123456.
        String phone = String.format("1570606%04d", USERS.incrementAndGet());
        register(phone, "123456");
        return phone;
    }

    /**
     * Logs in on the backend with the phone and 123456 and returns the user_token from the reply.
     */
    private static String token(String phone) {
        return (String) call("/clientlogin", "user.phone", phone, "user.password", "123456").get("user_token");
    }

    /** A new user whose login the app has stored; returns its token. */
    private static String signIn() {
        String token = token(register());
        // Stored under user_token, the key the app reads its login from, as the expired-login test
        // shows by overwriting it.
        SPUtils.put(RuntimeEnvironment.getApplication(), "user_token", token);
        return token;
    }

    private static void rider(String token, String name, String tel, String card) {
        call("/addpeople", "token", token, "passengerTab.passenger_name", name, "passengerTab.passenger_tel", tel, "passengerTab.passenger_card", card);
    }

    /** Twelve riders on the server, 乘客1 to 乘客12; returns the token. */
    private static String riders(String token) {
        for (int n = 1; n <= 12; n++) {
            // Phones run from 13800000111 to 13800000122 and cards from 330602201506000001 to
            // 330602201506000012, one per rider n.
            rider(token, "乘客" + n, "138000001" + (10 + n), String.format("3306022015060%05d", n));
        }
        return token;
    }

    /**
     * Keys and values alternate, so keyValues needs an even count, and a repeated key keeps its
     * last value. Gson parses the reply into a map in which every number comes back as a Double.
     */
    private static Map<String, Object> call(String path, String... keyValues) {
        Map<String, String> form = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.put(keyValues[i], keyValues[i + 1]);
        }
        return new Gson().fromJson(backend.state().call(path, form, null), new TypeToken<Map<String, Object>>() {
        }.getType());
    }

    /**
     * Asks for route type 1 shifts between two station ids on a day and returns the first; the
     * backend must list at least one.
     */
    private static Map<String, Object> shift(String from, String to, String day) {
        List<Map<String, Object>> shifts = (List<Map<String, Object>>) call("/queryshift", "routeTab.buyData", day, "routeTab.route_start_station_id", from,
                "routeTab.route_end_station_id", to, "routeTab.route_type", "1").get("list");
        return shifts.get(0);
    }

    /** A server on a loopback port answering each form posted to it as answer says; the forms are kept. */
    private static HttpServer serve(List<String> forms, Function<String, String> answer) throws IOException {
        // Port 0 lets the system choose a free port, read back through getAddress().getPort() when
        // the test builds its URLs.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The \A delimiter makes next() return the whole request body, the posted form, in one
            // piece.
            String form = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
            forms.add(form);
            // Every reply is status 200 with a UTF-8 body of exactly its byte length, whatever the
            // answer's code field says.
            byte[] body = answer.apply(form).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    private static int page(String form) {
        // The key must start the form or follow an &, so a key such as routeTab.page does not
        // match; for a=1&page=2 the result is 2, and with no page key it is 0, which the scripted
        // shift server answers with an empty page.
        Matcher m = Pattern.compile("(^|&)page=(\\d+)").matcher(form);
        return m.find() ? Integer.parseInt(m.group(2)) : 0;
    }

    /** A page of so many shifts of a line, leaving at 07:01, 07:02 and on. */
    private static String shifts(int count) {
        // Shift n gets route_id n and the price 3000 on the 火车站-机场 line; the reply carries code 1
        // even when count is 0.
        List<Map<String, Object>> list = new ArrayList<>();
        for (int n = 1; n <= count; n++) {
            Map<String, Object> shift = new HashMap<>();
            shift.put("route_id", n);
            shift.put("rtab_route_name", "火车站-机场");
            shift.put("departure_time", String.format("07:%02d", n));
            shift.put("schedules_price", 3000);
            list.add(shift);
        }
        Map<String, Object> page = new HashMap<>();
        page.put("code", "1");
        page.put("list", list);
        return new Gson().toJson(page);
    }

    private static Map<String, Object> lastOrder() {
        // The most recently stored order; one must have been placed first.
        List<Map<String, Object>> orders = backend.state().orders();
        return orders.get(orders.size() - 1);
    }

    private static String ticket(Map<String, Object> child) {
        // Joins name, ticket type, price and start time with spaces, e.g. 赵小 1 2500.0 followed by
        // the day and 06:30.
        return child.get("passenger_name") + " " + child.get("ticket_type") + " " + child.get("ticket_price") + " " + child.get("order_start_time");
    }

    // ---- screens as the system runs them ----

    private <A extends Activity> A launch(Class<A> cls, Intent intent) {
        // setup() takes the screen through create, start and resume; idling the main looper then
        // runs what those steps posted.
        ActivityController<A> screen = Robolectric.buildActivity(cls, intent).setup();
        screens.push(screen);
        ShadowLooper.idleMainLooper();
        return screen.get();
    }

    /** The order form of the 06:30 shift with this rider picked from the rider list. */
    private Activity orderWith(String rider) throws Exception {
        // The 06:30 shift from station 2 to station 6, three days ahead.
        Activity tickets = launch(BusTicketsActivity.class, new Intent().putExtra("queryDate", day(3)).putExtra("strId", 2L).putExtra("endId", 6L));
        waitFor(() -> shows(tickets, "06:30"));
        tap(tickets, "06:30");
        Activity order = open(BusOrderActivity.class);
        click(order, "添加乘客");
        Activity picker = open(RidersActivity.class);
        waitFor(() -> shows(picker, rider));
        tick(picker, rider);
        // Scrolling before 确定 makes the rows be recycled, so the tick must survive recycling for
        // the rider to reach the order.
        scrollToEnd(picker);
        click(picker, "确定");
        back();
        return order;
    }

    /** The screen the top one started comes up over it; the top one pauses and stops, as on a device. */
    private <A extends Activity> A open(Class<A> cls) {
        ActivityController<? extends Activity> below = screens.peek();
        // getNextStartedActivity consumes the intent it returns, so each started screen can be
        // opened only once.
        Intent intent = shadowOf(below.get()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // The lower screen pauses before the new one is created and stops only after the new one
        // has resumed.
        below.pause();
        A top = launch(cls, parcel(intent));
        below.stop();
        return top;
    }

    /** The top screen has finished: the one below restarts, gets its result and resumes (Android 9+ order). */
    private void back() {
        ActivityController<? extends Activity> done = screens.pop();
        // Only a screen that has called finish() may be popped.
        assertTrue(done.get().isFinishing());
        done.pause();
        ActivityController<? extends Activity> below = screens.peek();
        below.restart();
        ShadowActivity result = shadowOf(done.get());
        // A cancelled screen delivers nothing; otherwise the finished screen's starting intent is
        // passed so Robolectric can find the request it answers.
        if (result.getResultCode() != Activity.RESULT_CANCELED) {
            shadowOf(below.get()).receiveResult(done.get().getIntent(), result.getResultCode(), parcel(result.getResultIntent()));
        }
        below.resume();
        // The finished screen is stopped and destroyed only after the one below has resumed.
        done.stop().destroy();
        ShadowLooper.idleMainLooper();
    }

    // ---- a user's steps ----

    /** Taps the text as a user would: its clickable view, or the list row holding it. */
    private static void tap(Activity activity, String label) {
        tap(activity.getWindow().getDecorView(), label);
    }

    private static void tap(View root, String label) {
        // The walk goes up from the view showing the text, and an ancestor with a click listener
        // is met before the list row, so a button inside a row is clicked rather than the row.
        for (View view = text(root, label); ; view = (View) view.getParent()) {
            if (view.hasOnClickListeners()) {
                view.performClick();
                break;
            }
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                // The row is clicked at its adapter position, with id 0.
                list.performItemClick(view, list.getPositionForView(view), 0);
                break;
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Ticks the check box in the list row showing this name. */
    private static void tick(Activity activity, String name) {
        View row = text(activity, name);
        // The row is the ancestor whose parent is the list; its own cb_sel box is the one clicked.
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.cb_sel).performClick();
    }

    private static void fill(Activity form, String name, String phone, String card) {
        type(form, R.id.ed_user_name, name);
        type(form, R.id.ed_user_phones, phone);
        type(form, R.id.ed_user_idCard, card);
    }

    private void save(Activity list, Activity form, String toast, String row) throws Exception {
        // Earlier toasts are cleared first; the same toast text can come up twice in one test, as
        // 添加成功 does.
        ShadowToast.reset();
        click(form, "保存");
        waitForToast(toast);
        back();
        waitFor(() -> shows(list, row));
    }

    private void logIn(String phone) throws Exception {
        // The screen on top must already have started the login screen.
        Activity login = open(LoginActivity.class);
        type(login, R.id.ed_user_phone, phone);
        type(login, R.id.ed_user_key, "123456");
        click(login, "登录");
        // Login finishes its own screen on success; back then returns to the screen that opened
        // it.
        waitFor(login::isFinishing);
        back();
    }

    private Activity query(Activity bus, String from, String to) throws Exception {
        // Each station is chosen on its picker screen; the from-to line name appearing on the
        // ticket list shows the query has been answered.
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
        // findViewWithTag compares tags with equals, so the cell's tag must be a Date equal to
        // local midnight of that day to the millisecond.
        calendar.getWindow().getDecorView().findViewWithTag(midnight(days).getTime()).performClick();
        back();
        return day(days);
    }

    private static String day(int days) {
        return new SimpleDateFormat("yyyy-MM-dd").format(midnight(days).getTime());
    }

    private static Calendar midnight(int days) {
        // The clock is zeroed before days are added, and add carries into the next month or year,
        // so 23 days from the 20th lands in the following month.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DAY_OF_MONTH, days);
        return day;
    }

    /** On 定制专线: the station pickers answer with these stations, then 查询. */
    private static void search(Activity bus, long fromId, String from, long toId, String to) {
        // 200 and 201 are the result codes the screen takes as start and end station, as the
        // history test's stored ids show.
        pick(bus, R.id.ll_select_str, 200, fromId, from);
        pick(bus, R.id.ll_select_end, 201, toId, to);
        click(bus, "查询");
        // The search's intent is taken off, so later checks see only later starts.
        shadowOf(bus).getNextStartedActivity();
    }

    private static void pick(Activity bus, int opener, int resultCode, long id, String name) {
        bus.findViewById(opener).performClick();
        StationTab station = new StationTab();
        station.setStation_id(id);
        station.setStation_name(name);
        // The picker is never run: its result, a StationTab with the given id and name, goes
        // straight to the screen that asked for it.
        shadowOf(bus).receiveResult(shadowOf(bus).getNextStartedActivity(), resultCode, new Intent().putExtra("station", station));
    }

    /** Scrolls the rider list to its end as a finger would, row views leaving and coming back recycled. */
    private static void scrollToEnd(Activity riders) {
        scrollToEnd(((PullToRefreshListView) riders.findViewById(R.id.prlv_rider_list)).getRefreshableView());
    }

    // ---- what the user sees ----

    /** Waits until the screen's waiting dialog has closed: the server has answered. */
    private static void answered() throws Exception {
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }


    private static String stations(Activity choose) {
        // The names come from the adapter's items, each a StationTab, and are joined as a list
        // string such as [机场].
        ListView list = (ListView) choose.findViewById(R.id.prlv_choose_station);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(((StationTab) list.getItemAtPosition(i)).getStation_name());
        }
        return names.toString();
    }

    private static String total(Activity order) {
        // The total as shown, e.g. 37.5 for one child and one adult ticket.
        return ((TextView) order.findViewById(R.id.tv_pay_total)).getText().toString();
    }
}
