/*
 * Pins down the rules behind the chartered-car screens: how the price and seat filters combine,
 * how pull-up paging asks for the next page, how the estimate follows the charging method, which
 * label and actions each order status shows, the one-hour pay window and its edge cases, failed
 * cancels, and how map addresses are saved. Tests change backend data directly through
 * backend.state(), the reflected car-type table or the raw order map from backendOrder. The added
 * car-type rows, failing endpoints and the pay test switch are restored in finally blocks so later
 * tests see the usual backend.
 */
package com.sq.jz.sqtravel.chartered;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sq.jz.sqtravel.MainActivity;
import com.sq.jz.sqtravel.R;
import com.sq.jz.sqtravel.activity.chartered.CarOrderActivity;
import com.sq.jz.sqtravel.activity.chartered.CarPayActivity;
import com.sq.jz.sqtravel.activity.chartered.CharteredActivity;
import com.sq.jz.sqtravel.activity.chartered.ConfirmPriceActivity;
import com.sq.jz.sqtravel.activity.chartered.MapActivity;
import com.sq.jz.sqtravel.activity.chartered.OrderDetailsActivity;
import com.sq.jz.sqtravel.application.ShaoQiApplication;
import com.sq.jz.sqtravel.entiity.Address;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the chartered-car jobs rest on. */
public class CharteredRulesTest extends CharteredTestBase {

    @Test
    public void priceAndSeatFiltersKeepOnlyMatchingCars() throws Exception {
        CharteredActivity list = openChartered();
        // Filters combine: each call changes one filter and keeps the other. For example, 1500元以上
        // with 0-9座 leaves nothing, while 500-999元 with 10-19座 leaves only 中巴19座.
        filter(list, R.id.tv_car_price, "1500元以上");
        assertEquals(1, carTypes(list));
        text(list, "大巴45座");
        filter(list, R.id.tv_car_seat, "0-9座");
        assertEquals(0, carTypes(list));
        filter(list, R.id.tv_car_seat, "40座以上");
        assertEquals(1, carTypes(list));
        filter(list, R.id.tv_car_price, "500-999元");
        assertEquals(0, carTypes(list));
        filter(list, R.id.tv_car_seat, "10-19座");
        assertEquals(1, carTypes(list));
        text(list, "中巴19座");
    }

    @Test
    public void pullUpAsksForThePageAfterTheLastLoaded() throws Exception {
        // The list returned is the one the backend's cartype endpoint reads, so rows added here
        // show up in the app's requests.
        List<Map<String, Object>> cars = carTypeTable();
        int given = cars.size();
        for (int i = 0; i < 10; i++) {
            // Each copy clones the second car type and gets its own id, 50 through 59, and its own
            // name, so the rows stay distinct.
            Map<String, Object> car = new LinkedHashMap<>(cars.get(1));
            car.put("car_type_id", 50L + i);
            car.put("car_type_name", "商务车" + i);
            cars.add(car);
        }
        try {
            MainActivity main = start(MainActivity.class, null);
            tap(main, "包车");
            CharteredActivity list = next(main, CharteredActivity.class);
            // The first load shows one page of 10 rows.
            waitFor(() -> carTypes(list) == 10);
            // While /cartype fails, a pull-up must end in the error toast. The endpoint is mended
            // in finally so a timeout here cannot leave it failing.
            backend.fail("/cartype", true);
            try {
                pullUp(list);
                waitForToast("服务器异常!");
            } finally {
                backend.mend("/cartype");
            }
            pullUp(list);
            // After the failed pull-up, the next one must still ask for the page after the last
            // loaded rows; 14 rows means the second page brought the remaining 4.
            waitFor(() -> carTypes(list) == 14);
            filter(list, R.id.tv_car_price, "100-499元");
            // Filtering restarts from the first page. The 11 matches are the single original
            // 100-499元 type plus the ten copies of the second type, so the first page holds 10 and
            // a pull-up brings 1 more.
            assertEquals(10, carTypes(list));
            pullUp(list);
            waitFor(() -> carTypes(list) == 11);
        } finally {
            // The added rows are removed even on failure, because the table outlives this test.
            cars.subList(given, cars.size()).clear();
        }
    }

    @Test
    public void estimatedPriceFollowsChargingMethod() throws Exception {
        login();
        // charter("1", null) is charged by day and has a fixed 1200.0 estimate, which is shown
        // without 为.
        assertEquals("按天数  预估价1200.0元", leaseType(charter("1", null)));
        long oneWay = charter("2", "1"), roundTrip = charter("2", "2");
        double fen = order(oneWay).getFuture_price();
        // The one-way mileage estimate is stored in fen and must be above 8000, i.e. over 80元, and
        // the round trip must cost exactly twice as much.
        assertTrue(fen > 8000);
        assertEquals(2 * fen, order(roundTrip).getFuture_price(), 0);
        assertEquals("按里程  预估价为" + fen / 100 + "元", leaseType(oneWay));
        assertEquals("按往返  预估价为" + 2 * fen / 100 + "元", leaseType(roundTrip));
    }

    @Test
    public void statusDecidesLabelAndActions() throws Exception {
        login();
        long id = charter("1", null);
        // Each row reads: the status, its label, then the parts shown, in the order of the parts
        // array below. For example, status 3 shows 待支付 with the dispatcher, fee, cancel and pay
        // parts.
        String[] expected = {"1 待受理 cancel", "2 报价中 dispatcher cancel", "3 待支付 dispatcher fee cancel pay", "4 已支付 dispatcher fee",
            "5 已派车 dispatcher fee driver", "6 司机已出发 dispatcher fee driver see", "8 已完成 dispatcher fee driver comment", "11 已关闭 dispatcher fee", "12 已作废"};
        for (String row : expected) {
            int status = Integer.parseInt(row.split(" ")[0]);
            // The same order moves through the rows in turn, so state builds up: the driver
            // assigned at status 5 stays for statuses 6, 8 and 11. Status 1 is the state charter
            // leaves, 2 and 3 come from pricing without and with an amount, and 12 comes from
            // cancelling after resetting to 1.
            if (status == 2) {
                price(id, null, null);
            } else if (status == 3) {
                price(id, 75000.0, null);
            } else if (status == 5) {
                backend.state().assignDriver(id, 1);
            } else if (status == 12) {
                backend.state().setStatus(id, 1);
                call("/cancelorder", "parentOrderTab.parent_order_id", String.valueOf(id));
            } else if (status != 1) {
                backend.state().setStatus(id, status);
            }
            OrderDetailsActivity details = start(OrderDetailsActivity.class, with("parentOrder", order(id)));
            String shown = status + " " + ((TextView) details.findViewById(R.id.tv_orders_status)).getText();
            // parts and ids are matched by index, so a name is added only when the view with the
            // same index is shown.
            String[] parts = {"dispatcher", "fee", "driver", "cancel", "pay", "see", "comment"};
            int[] ids = {R.id.tv_dispatcher_info, R.id.ll_dispatcher_fee, R.id.ll_driver_info, R.id.tv_orders_cancel, R.id.tv_orders_reserve,
                R.id.tv_see_driver, R.id.tv_user_comment};
            for (int i = 0; i < ids.length; i++) {
                shown += details.findViewById(ids[i]).isShown() ? " " + parts[i] : "";
            }
            assertEquals(row, shown);
        }
    }

    @Test
    public void payWindowIsOneHourFromOrdering() throws Exception {
        login();
        long id = charter("1", null);
        price(id, 75000.0, null);
        // The order was placed 3300 s (55 min) ago, so 5 minutes of the one-hour window remain and
        // the pay button is still clickable.
        addedSecondsAgo(id, 3300);
        OrderDetailsActivity details = start(OrderDetailsActivity.class, with("parentOrder", order(id)));
        assertTrue(details.findViewById(R.id.tv_orders_reserve).isClickable());
        // Running 10 simulated minutes passes the one-hour mark, which must raise the timeout
        // toast and make the pay button unclickable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertEquals("支付超时，请重新下单", ShadowToast.getTextOfLatestToast());
        assertFalse(details.findViewById(R.id.tv_orders_reserve).isClickable());
        // Even at 7200 s (two hours) old, the pay screen itself still opens and shows 确认支付 after
        // it settles.
        addedSecondsAgo(id, 7200);
        CarPayActivity pay = start(CarPayActivity.class, with("parentOrder", order(id)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        text(pay, "确认支付");
    }

    @Test
    public void closedScreensShowNoPayTimeout() throws Exception {
        login();
        long id = charter("1", null);
        price(id, 75000.0, null);
        for (ActivityController<?> screen : new ActivityController<?>[]{Robolectric.buildActivity(OrderDetailsActivity.class, with("parentOrder", order(id))),
                Robolectric.buildActivity(ConfirmPriceActivity.class, with("parentOrderTab", order(id)))}) {
            // Each screen goes through its whole lifecycle and is destroyed before its pay window
            // ends.
            screen.setup().pause().stop().destroy();
        }
        // 61 minutes is past the one-hour window, so a countdown left running by either destroyed
        // screen would have shown the timeout toast by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));
        assertFalse(ShadowToast.showedToast("支付超时，请重新下单"));
    }

    @Test
    public void orderWithoutAddStampOpensItsPayScreens() throws Exception {
        login();
        long id = charter("1", null);
        price(id, 75000.0, null);
        // The raw backend order loses its add_timestamp, so each screen below gets an order with
        // no placing time and must still offer payment.
        backendOrder(id).remove("add_timestamp");
        see(start(ConfirmPriceActivity.class, with("parentOrderTab", order(id))), "750.0", "立即支付");
        see(start(OrderDetailsActivity.class, with("parentOrder", order(id))), "待支付", "立即支付");
        see(start(CarPayActivity.class, with("parentOrder", order(id))), "750.0", "确认支付");
    }

    @Test
    public void emptyCancelAnswerClosesTheWaitingDialog() throws Exception {
        login();
        long id = charter("1", null);
        price(id, 75000.0, null);
        backend.fail("/cancelorder", false);
        try {
            for (Activity screen : new Activity[]{start(OrderDetailsActivity.class, with("parentOrder", order(id))),
                    start(ConfirmPriceActivity.class, with("parentOrderTab", order(id)))}) {
                // Toasts are reset for each screen so the wait below sees only the toast from this
                // screen's cancel.
                ShadowToast.reset();
                click(screen, "取消订单");
                waitForToast("网络繁忙，请稍后重试！");
                // After the failed cancel the waiting dialog must be closed, not left spinning.
                assertFalse(ShadowDialog.getLatestDialog().isShowing());
            }
        } finally {
            backend.mend("/cancelorder");
        }
    }

    @Test
    public void unpricedOrderPaysItsEstimate() throws Exception {
        login();
        long id = charter("1", null);
        // An order with no dispatcher price is paid at its 1200.0 estimate and afterwards reaches
        // child status 4.
        CarPayActivity pay = start(CarPayActivity.class, with("parentOrder", order(id)));
        text(pay, "1200.0");
        PayTask.setPayForTest(true);
        try {
            pay.findViewById(R.id.btn_pay_ok).performClick();
            waitForToast("支付成功");
        } finally {
            PayTask.setPayForTest(false);
        }
        assertEquals(4, order(id).getChildrenOrders().get(0).getChild_order_status().intValue());
    }

    @Test
    public void savedAddressIsKeptOnceNewestFirst() throws Exception {
        login();
        CarOrderActivity order = openOrder();
        pickAddress(order, R.id.tv_start_address, "鲁迅", "绍兴市越城区鲁迅故里");
        // Picking the same address twice must leave one stored row, so two picks of one place and
        // one of another give 2 rows.
        pickAddress(order, R.id.tv_start_address, "鲁迅", "绍兴市越城区鲁迅故里");
        pickAddress(order, R.id.tv_end_address, "沈园", "绍兴市越城区沈园");
        assertEquals(2, ShaoQiApplication.db.findAll(Address.class).size());
        order.findViewById(R.id.tv_end_address).performClick();
        MapActivity map = next(order, MapActivity.class);
        ListView saved = (ListView) map.findViewById(R.id.location_listview);
        // The saved list shows the newest address first: 沈园, picked last, comes before 鲁迅故里.
        assertEquals("绍兴市越城区沈园 绍兴市越城区鲁迅故里", ((Address) saved.getItemAtPosition(0)).getStartAdd() + " "
                + ((Address) saved.getItemAtPosition(1)).getStartAdd());
    }

    @Test
    public void suggestionWithoutPointIsNotSaved() throws Exception {
        MapActivity map = start(MapActivity.class, new Intent());
        // The suggestion gets a key, city and empty district but no point, and saving it must add
        // no Address row, so findAll still returns null.
        SuggestionResult.SuggestionInfo district = new SuggestionResult.SuggestionInfo();
        district.key = "越城区";
        district.city = "绍兴市";
        district.district = "";
        map.saveAddr(district);
        assertNull(ShaoQiApplication.db.findAll(Address.class));
    }

    /**
     * Opens the confirm screen for the order as it is stored now and returns the charging text it
     * shows.
     */
    private String leaseType(long id) {
        ConfirmPriceActivity confirm = start(ConfirmPriceActivity.class, with("parentOrderTab", order(id)));
        return ((TextView) confirm.findViewById(R.id.tv_lease_type)).getText().toString();
    }

    /** The backend's car types, as its cartype endpoint reads them. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> carTypeTable() throws Exception {
        // The backend's data field is not public, so it is read by reflection.
        Field data = State.class.getDeclaredField("data");
        data.setAccessible(true);
        return (List<Map<String, Object>>) ((Map<String, Object>) data.get(backend.state())).get("cartypes");
    }

    /** Lays out and scrolls the car list to its end, then drags it up past the pull distance. */
    private static void pullUp(Activity list) {
        PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.prlv_chartered);
        ListView rows = pull.getRefreshableView();
        // The list needs one 100 ms idle to lay out before canScrollList gives a true answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The list scrolls down by half its height per step, idling after each, until it cannot
        // scroll further, so the drag below starts at the end of the list.
        while (rows.canScrollList(1)) {
            rows.scrollListBy(rows.getHeight() / 2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // A negative distance drags upward, which pulls up from the list's end.
        drag(pull, -200);
    }

    private static void addedSecondsAgo(long id, int seconds) {
        // The stamp is in milliseconds. 1000L keeps the multiplication in long arithmetic, so
        // large ages cannot overflow int, e.g. 3300 seconds becomes now minus 3,300,000 ms.
        backendOrder(id).put("add_timestamp", System.currentTimeMillis() - seconds * 1000L);
    }
}
