/*
 * Robolectric tests for the order screens, run against the shared backend: each test logs in a
 * newly numbered user and creates orders with the request parameters the booking screens send.
 * Some tests then edit the backend's stored order maps directly. Each test opens the orders list
 * from the main screen and checks rows, detail screens, dialogs and toasts, as well as the backend
 * state the app leaves behind. The list helpers read the current ViewPager tab and treat adapter
 * position 0 as a non-order row, so the order shown at zero-based index r sits at position r+1.
 */
package com.sq.jz.sqtravel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sq.jz.sqtravel.activity.busline.BusDriverLocationActivity;
import com.sq.jz.sqtravel.activity.busline.BusOrderDetailsActivity;
import com.sq.jz.sqtravel.activity.busline.BusPayActivity;
import com.sq.jz.sqtravel.activity.userinfo.OrdersManagementActivity;
import com.sq.jz.sqtravel.bean.ParentOrderTab;
import com.sq.jz.sqtravel.utils.SPUtils;
import com.sq.jz.sqtravel.utils.WaitingDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order tabs, paying, and a bus or scenic order's details, cancel, refund and driver. */
public class OrdersTest extends AppTest {
    /**
     * Tomorrow as yyyy-MM-dd, computed once when the class loads: the ride day for every booking
     * and shift query, and part of the expected ride-time text.
     */
    private static final String DAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
    /**
     * Static, so it keeps counting across the new instance JUnit creates for each test method and
     * keeps phone numbers apart.
     */
    private static int users;
    /**
     * Set by login() and sent with every request made on the user's behalf.
     */
    private String token;

    @Test
    public void ordersByType() throws Exception {
        // The expected rows are newest first: the charter order waits for acceptance, while bus
        // and scenic orders wait for payment.
        login();
        String bus = book(1, 1).getDeposit_out_trade_no(), scenic = book(2, 1).getDeposit_out_trade_no();
        String car = charter().getDeposit_out_trade_no();
        OrdersManagementActivity orders = openOrders();
        assertEquals(Arrays.asList(car + " 待受理", scenic + " 待支付", bus + " 待支付"), rows(orders, 3));
        String[] tabs = {"定制专线", "包车", "景区直通车"}, only = {bus + " 待支付", car + " 待受理", scenic + " 待支付"};
        // The tab labels map to order types 1, 3 and 2, so each type tab must list exactly its one
        // order; the click goes to the label's parent view.
        for (int i = 0; i < 3; i++) {
            ((View) text(orders, tabs[i]).getParent()).performClick();
            assertEquals(Arrays.asList(only[i]), rows(orders, 1));
        }
    }

    @Test
    public void hideOrder() throws Exception {
        login();
        String kept = book(1, 1).getDeposit_out_trade_no();
        ParentOrderTab hidden = book(1, 1);
        OrdersManagementActivity orders = openOrders();
        rows(orders, 2);
        // Adapter position 1 is the newest order, the one to hide; its delete control leaves the
        // order stored and sets user_visible to 2.
        list(orders).getAdapter().getView(1, null, list(orders)).findViewById(R.id.tv_delete).performClick();
        assertEquals(Arrays.asList(kept + " 待支付"), rows(orders, 1));
        assertEquals(2, field(hidden, "user_visible"));
        String third = book(1, 1).getDeposit_out_trade_no();
        // A positive drag on the list's parent pulls down to refresh; the reloaded list shows the
        // new order ahead of the kept one and still leaves out the hidden one.
        drag((View) list(orders).getParent(), 590);
        assertEquals(Arrays.asList(third + " 待支付", kept + " 待支付"), rows(orders, 2));
    }

    @Test
    public void payBusOrder() throws Exception {
        login();
        // Two riders at 1200.0 each give total_price 2400.0, which the pay screen shows as 24.0.
        ParentOrderTab o = book(1, 2);
        BusPayActivity pay = payScreen(o);
        text(pay, "24.0");
        text(pay, "07:30");
        // The first confirm, made before any channel is chosen, is expected to end with 支付取消 and
        // close the screen, leaving child 0 at status 3 (unpaid).
        click(pay, "确认支付");
        waitForToast("支付取消");
        assertTrue(pay.isFinishing());
        assertEquals(3, status(o, 0));
        pay = payScreen(o);
        // After this tap the test expects the cb_vx_play box to be ticked, so the confirm goes to
        // the WeChat SDK; that is detected by a logged message starting with sendReq.
        click(pay, "支付宝支付");
        assertTrue(((CheckBox) pay.findViewById(R.id.cb_vx_play)).isChecked());
        click(pay, "确认支付");
        waitForToast("生成预支付Id成功");
        boolean asked = false;
        for (ShadowLog.LogItem l : ShadowLog.getLogs()) {
            asked |= l.msg.startsWith("sendReq");
        }
        assertTrue("WeChat SDK asked to pay", asked);
        assertEquals(3, status(o, 0));
        // The PayTask flag makes payment succeed; the finally clears it again, so later tests keep
        // the default.
        PayTask.setPayForTest(true);
        try {
            pay = payScreen(o);
            // The two taps on 微信支付 leave the choice on the channel that the backend afterwards
            // records as pay_channel 1.
            click(pay, "微信支付");
            click(pay, "微信支付");
            click(pay, "确认支付");
            waitForToast("支付成功");
        } finally {
            PayTask.setPayForTest(false);
        }
        assertEquals(4, status(o, 1));
        assertEquals(1, field(o, "pay_channel"));
        text(onlyOrder(), "已支付");
    }

    @Test
    public void viewScenicOrderAndPay() throws Exception {
        login();
        ParentOrderTab o = book(2, 2);
        BusOrderDetailsActivity details = onlyOrder();
        // Expected texts include each rider's name and the second rider's masked ID card: 17
        // digits plus index 1, shown with its first 3 and last 4 digits and 11 stars between.
        for (String t : new String[]{o.getDeposit_out_trade_no(), "古镇景区直通车", "乘车时间 " + DAY + " 07:30", "24", "待支付", "乘客0",
                "乘客1", "330***********1231", "古镇一日游", "取消订单"}) {
            text(details, t);
        }
        // One second of looper time lets the countdown tick, so the pay button must read 13 or 14
        // minutes and some seconds left of the 15-minute pay window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView pay = details.findViewById(R.id.tv_orders_pay);
        assertTrue(pay.getText().toString(), pay.getText().toString().matches("立即支付\\(剩余1[34]分\\d+秒\\)"));
        // Paying from the details finishes that screen and starts the pay screen, which carries
        // the scenic package name and the 24.0 amount.
        pay.performClick();
        assertTrue(details.isFinishing());
        BusPayActivity screen = next(details, BusPayActivity.class);
        text(screen, "古镇一日游");
        text(screen, "24.0");
    }

    @Test
    public void cancelUnpaidOrder() throws Exception {
        login();
        // buied_seat_count of the first shift must rise by the two booked riders and drop back
        // once the order is cancelled.
        int taken = seatsTaken();
        ParentOrderTab o = book(1, 2);
        assertEquals(taken + 2, seatsTaken());
        BusOrderDetailsActivity details = onlyOrder();
        click(details, "取消订单");
        waitForToast("订单已取消");
        // Cancelling returns to MainActivity; the backend then holds is_delete 2 and child status
        // 12.
        next(details, MainActivity.class);
        assertEquals(2, field(o, "is_delete"));
        assertEquals(12, status(o, 1));
        assertEquals(taken, seatsTaken());
    }

    @Test
    public void refundSomeTickets() throws Exception {
        login();
        ParentOrderTab o = book(1, 2);
        // The order is marked paid through channel 1 with no transaction id, so its details offer
        // 投诉退票.
        backend.state().markPaid(o.getDeposit_out_trade_no(), 1, null);
        BusOrderDetailsActivity details = onlyOrder();
        Dialog dialog = refundDialog(details);
        text(dialog.getWindow().getDecorView(), "选择退票数量");
        // Ticking row 1 selects only the second rider: after the confirm, child 0 stays at 4
        // (paid) and child 1 moves to 14 (refunded).
        tap(dialog, 1);
        text(dialog.getWindow().getDecorView(), "确定").performClick();
        waitForToast("退票成功，票款将原路退回");
        assertTrue(details.isFinishing());
        assertEquals(4, status(o, 0));
        assertEquals(14, status(o, 1));
        details = onlyOrder();
        text(details, "已退票");
        dialog = refundDialog(details);
        // When the dialog reopens, the refunded rider's row shows tv_no and hides its checkbox, so
        // that rider can't be chosen again.
        assertEquals(View.VISIBLE, dialogRow(dialog, 1).findViewById(R.id.tv_no).getVisibility());
        assertEquals(View.GONE, dialogRow(dialog, 1).findViewById(R.id.cb_choose).getVisibility());
        tap(dialog, 0);
        // Resetting toasts makes the wait below need a new refund toast rather than match the one
        // already recorded.
        ShadowToast.reset();
        text(dialog.getWindow().getDecorView(), "确定").performClick();
        waitForToast("退票成功，票款将原路退回");
        assertEquals(14, status(o, 0));
    }

    @Test
    public void seeBusDriver() throws Exception {
        login();
        ParentOrderTab o = book(1, 1);
        // Paid, driver 1 assigned, status 6 and a driver position: the details then show the
        // driver's name and offer 查看司机位置.
        backend.state().markPaid(o.getDeposit_out_trade_no(), 1, null);
        backend.state().assignDriver(o.getParent_order_id(), 1);
        backend.state().setStatus(o.getParent_order_id(), 6);
        backend.state().moveDriver(1, 30.05, 120.61);
        BusOrderDetailsActivity details = onlyOrder();
        text(details, "张师傅");
        click(details, "查看司机位置");
        final BusDriverLocationActivity driver = next(details, BusDriverLocationActivity.class);
        // The location text arrives asynchronously, so the check polls until it shows the
        // coordinates set above.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) driver.findViewById(R.id.tv_driver_location)).getText().toString().equals("司机位置：30.05, 120.61");
            }
        });
        text(driver, "司机：张师傅");
        text(driver, "电话：13900000001");
        text(driver, "车辆：浙A·12345 白色");
    }

    /** The list tag, the status and the actions a bus order's details offer follow its state. */
    @Test
    public void statusDecidesLabelAndActions() throws Exception {
        login();
        // Order i is booked i-th, so it is shown at row 5-i: row 0 is the cancelled one, rows 1 to
        // 4 carry statuses 8, 6, 5 and 4, and row 5 is the unpaid one.
        long[] ids = new long[6];
        int[] status = {3, 4, 5, 6, 8, 12};
        for (int i = 0; i < 6; i++) {
            ParentOrderTab o = book(1, 1);
            ids[i] = o.getParent_order_id();
            // The last order is cancelled through the app's own endpoint; the others after the
            // first are paid, given a driver and set to their status.
            if (i == 5) {
                post("/cancelorder", "token", token, "parentOrderTab.parent_order_id", "" + ids[i]);
            } else if (i > 0) {
                backend.state().markPaid(o.getDeposit_out_trade_no(), 1, null);
                backend.state().assignDriver(ids[i], 1);
                backend.state().setStatus(ids[i], status[i]);
            }
        }
        OrdersManagementActivity orders = openOrders();
        List<String> tags = rows(orders, 6);
        String[] shown = {" 已作废", "", "", "", "", " 待支付"};
        String[] label = {"", "已完成", "已上车", "待出行", "已支付", "待支付"};
        String[] actions = {"", "", "查看司机位置", "投诉退票", "投诉退票", "取消订单 立即支付"};
        for (int row = 0; row < 6; row++) {
            // A tag is expected only on the void and unpaid rows; such a row splits into two
            // words, any other row into one.
            assertTrue(tags.get(row), tags.get(row).endsWith(shown[row]) && tags.get(row).split(" ").length == (shown[row].isEmpty() ? 1 : 2));
            BusOrderDetailsActivity details = details(orders, row);
            assertEquals(label[row], ((TextView) details.findViewById(R.id.tv_orders_status)).getText().toString());
            assertEquals(actions[row], actions(details));
        }
    }

    /** Pay and cancel last 15 minutes from the order; refunds are offered until an hour after the ride starts. */
    @Test
    public void payAndRefundWindows() throws Exception {
        login();
        SimpleDateFormat sec = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"), min = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long now = System.currentTimeMillis();
        ParentOrderTab late = book(1, 1), ending = book(1, 1), ridden = book(1, 1), riding = book(1, 1);
        // add_time 20 minutes ago puts this order past the 15-minute pay window; 10 minutes ago
        // leaves the next one about 5 minutes.
        order(late.getDeposit_out_trade_no()).put("add_time", sec.format(new Date(now - 20 * 60000)));
        order(ending.getDeposit_out_trade_no()).put("add_time", sec.format(new Date(now - 10 * 60000)));
        for (ParentOrderTab o : new ParentOrderTab[]{ridden, riding}) {
            backend.state().markPaid(o.getDeposit_out_trade_no(), 1, null);
            // The first paid order's ride started 120 minutes ago, past the one-hour refund limit;
            // the second's started 30 minutes ago, still inside it.
            kid(o, 0).put("order_start_time", min.format(new Date(now - (o == ridden ? 120 : 30) * 60000)));
        }
        OrdersManagementActivity orders = openOrders();
        rows(orders, 4);
        // Newest first: row 0 is the ride 30 minutes in, row 1 the one 120 minutes in, row 2 the
        // order 10 minutes old, and row 3 the one 20 minutes old.
        assertEquals("投诉退票", actions(details(orders, 0)));
        assertEquals("", actions(details(orders, 1)));
        BusOrderDetailsActivity details = details(orders, 2);
        assertEquals("取消订单 立即支付", actions(details));
        // Ten more minutes pass the 15-minute mark, so the details already open drop both actions
        // without being reopened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertEquals("", actions(details));
        assertEquals("", actions(details(orders, 3)));
    }

    /** Only the tickets ticked when confirming are refunded, through the channel that paid; a refunded one can't be again. */
    @Test
    public void refundSelection() throws Exception {
        login();
        ParentOrderTab o = book(1, 3);
        // Paid through channel 2 with a wx- transaction id, so refunds must go back through that
        // channel.
        backend.state().markPaid(o.getDeposit_out_trade_no(), 2, "wx-" + o.getDeposit_out_trade_no());
        BusOrderDetailsActivity details = onlyOrder();
        Dialog dialog = refundDialog(details);
        // Two taps on row 0 untick it again, so only row 1 stays ticked and only child 1 reaches
        // 14.
        tap(dialog, 0);
        tap(dialog, 0);
        tap(dialog, 1);
        assertTrue(((CheckBox) dialogRow(dialog, 1).findViewById(R.id.cb_choose)).isChecked());
        text(dialog.getWindow().getDecorView(), "确定").performClick();
        waitForToast("退票成功，票款将原路退回");
        assertEquals(Arrays.asList(4, 14, 4), Arrays.asList(status(o, 0), status(o, 1), status(o, 2)));
        // Row 1 is already refunded, so tapping it selects nothing and the confirm is refused with
        // 请选择可退票的乘车人.
        dialog = refundDialog(onlyOrder());
        tap(dialog, 1);
        text(dialog.getWindow().getDecorView(), "确定").performClick();
        waitForToast("请选择可退票的乘车人");
        assertEquals(4, status(o, 0));
    }

    /** The refund dialog, closed with the back key, opens on the next details screen afresh. */
    @Test
    public void refundDialogAfterBack() throws Exception {
        login();
        ParentOrderTab o = book(1, 1);
        backend.state().markPaid(o.getDeposit_out_trade_no(), 1, null);
        BusOrderDetailsActivity details = onlyOrder();
        refundDialog(details).onBackPressed();
        ShadowLooper.idleMainLooper();
        details.finish();
        BusOrderDetailsActivity again = onlyOrder();
        Context c = refundDialog(again).getContext();
        // Unwraps ContextWrapper layers until the new activity is reached; the dialog must belong
        // to the second details screen, not to the finished first one.
        while (c instanceof ContextWrapper && c != again) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        assertSame(again, c);
    }

    /** An order without a type draws and ignores a tap; a void order shows its label on a row that hid its tag. */
    @Test
    public void untypedAndVoidRows() throws Exception {
        login();
        ParentOrderTab paid = book(1, 1), voided = book(1, 1), untyped = book(1, 1);
        backend.state().markPaid(paid.getDeposit_out_trade_no(), 1, null);
        post("/cancelorder", "token", token, "parentOrderTab.parent_order_id", "" + voided.getParent_order_id());
        order(untyped.getDeposit_out_trade_no()).remove("order_type");
        OrdersManagementActivity orders = openOrders();
        rows(orders, 3);
        ListView lv = list(orders);
        // Position 3 is the paid order, whose tag is hidden; that view is reused as convertView
        // for the void order at position 2, which must show the tag again.
        View row = lv.getAdapter().getView(3, null, lv);
        assertEquals(View.GONE, row.findViewById(R.id.tv_order_tag).getVisibility());
        TextView tag = lv.getAdapter().getView(2, row, lv).findViewById(R.id.tv_order_tag);
        assertEquals(View.VISIBLE, tag.getVisibility());
        assertEquals("已作废", tag.getText().toString());
        // Position 1 is the order without order_type; clicking it must start no activity.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 0);
        assertNull(shadowOf(orders).getNextStartedActivity());
    }

    /** Each tab's waiting dialog goes when the order list answers empty, and shows again after a back key. */
    @Test
    public void waitingDialogEnds() throws Exception {
        login();
        backend.fail("/orderlist", false);
        try {
            OrdersManagementActivity orders = openOrders();
            // Four tabs: all orders, then one per order type.
            for (int tab = 0; tab < 4; tab++) {
                tab(orders, tab);
                waitFor(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        // Done only once no dialog that was shown is still showing.
                        for (Dialog d : ShadowDialog.getShownDialogs()) {
                            if (d.isShowing()) {
                                return false;
                            }
                        }
                        return true;
                    }
                });
            }
            // After a WaitingDialog is dismissed with back, the next show must put up a new dialog
            // that is showing, not the cancelled one.
            WaitingDialog waiting = new WaitingDialog(orders);
            waiting.showWaitingDialog();
            Dialog first = ShadowDialog.getLatestDialog();
            first.onBackPressed();
            ShadowLooper.idleMainLooper();
            waiting.showWaitingDialog();
            assertTrue(ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
        } finally {
            backend.mend("/orderlist");
        }
    }

    /** A refresh the server refuses (login expired) empties each tab's list and tells the list view. */
    @Test
    public void refusedRefreshEmptiesList() throws Exception {
        login();
        book(1, 1);
        book(2, 1);
        charter();
        OrdersManagementActivity orders = openOrders();
        // With every page kept, switching tabs later reuses the loaded lists.
        keepTabs(orders);
        for (int tab = 0; tab < 4; tab++) {
            tab(orders, tab);
            // Tab 0 lists all three orders and each type tab lists one.
            rows(orders, tab == 0 ? 3 : 1);
        }
        // Removing the token from the backend's private tokens map, while holding the state
        // object's monitor, makes later requests with this token refused as an expired login.
        Field tokens = backend.state().getClass().getDeclaredField("tokens");
        tokens.setAccessible(true);
        synchronized (backend.state()) {
            ((Map<?, ?>) tokens.get(backend.state())).remove(token);
        }
        for (int tab = 0; tab < 4; tab++) {
            tab(orders, tab);
            final ListView lv = list(orders);
            final boolean[] told = {false};
            // The observer is registered before the refresh, so its onChanged shows the adapter
            // was told; a count of 1 leaves only the non-order position.
            lv.getAdapter().registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    told[0] = true;
                }
            });
            drag((View) lv.getParent(), 590);
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return told[0];
                }
            });
            assertEquals(1, lv.getAdapter().getCount());
        }
    }

    /** A pull-up appends the next page; a page that failed to load is asked for again by the next pull-up. */
    @Test
    public void pullUpAfterFailedPage() throws Exception {
        login();
        List<String> all = new ArrayList<>();
        // Eleven rounds of bus, scenic and charter give 33 orders, with bus and scenic ones
        // cancelled; adding each at index 0 keeps all newest first.
        for (int i = 0; i < 11; i++) {
            for (int type = 1; type <= 3; type++) {
                ParentOrderTab o = type == 3 ? charter() : book(type, 1);
                if (type < 3) {
                    post("/cancelorder", "token", token, "parentOrderTab.parent_order_id", "" + o.getParent_order_id());
                }
                all.add(0, o.getDeposit_out_trade_no());
            }
        }
        OrdersManagementActivity orders = openOrders();
        keepTabs(orders);
        for (int tab = 0; tab < 4; tab++) {
            tab(orders, tab);
            // The first page of each tab holds 10 orders.
            rows(orders, 10);
        }
        for (int tab = 0; tab < 4; tab++) {
            tab(orders, tab);
            // The failed pull-up must show 服务器异常!; mend restores the endpoint even if that wait
            // fails.
            backend.fail("/orderlist", true);
            try {
                pullUp(list(orders));
                waitForToast("服务器异常!");
            } finally {
                backend.mend("/orderlist");
            }
            ShadowToast.reset();
            // The next pull-up must ask for the same page again: tab 0 grows to 10+10 = 20 rows
            // and each type tab to all 11 of its orders.
            pullUp(list(orders));
            List<String> shown = rows(orders, tab == 0 ? 20 : 11);
            // Only tab 0 is checked row by row against the newest-first order numbers.
            for (int i = 0; tab == 0 && i < 20; i++) {
                assertEquals(all.get(i), shown.get(i).split(" ")[0]);
            }
        }
    }



    /**
     * Follows the user's path: main screen, 我的 tab, the orders entry, then the
     * OrdersManagementActivity that this click starts.
     */
    private OrdersManagementActivity openOrders() {
        MainActivity main = start(MainActivity.class, null);
        click(main, "我的");
        main.findViewById(R.id.ll_user_order).performClick();
        return next(main, OrdersManagementActivity.class);
    }

    /**
     * Waits until exactly one order is listed and then opens its details, so callers need a fresh
     * user with only that order.
     */
    private BusOrderDetailsActivity onlyOrder() throws Exception {
        OrdersManagementActivity orders = openOrders();
        rows(orders, 1);
        return details(orders, 0);
    }

    /**
     * Takes the fragment that getItem returns for the current page and reads the ListView inside
     * its pull-to-refresh wrapper; that fragment's view must already exist.
     */
    private static ListView list(OrdersManagementActivity a) {
        ViewPager pager = a.findViewById(R.id.pager);
        View page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        return ((PullToRefreshListView) page.findViewById(R.id.lv_guide_select)).getRefreshableView();
    }

    /** The order numbers and shown status tags of the current tab's rows, once it lists n orders. */
    private static List<String> rows(OrdersManagementActivity a, final int n) throws Exception {
        final ListView lv = list(a);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The count is n+1 because position 0 is not an order; polling waits for the
                // asynchronous load to land.
                return lv.getAdapter().getCount() == n + 1;
            }
        });
        List<String> out = new ArrayList<>();
        for (int i = 1; i <= n; i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            TextView tag = row.findViewById(R.id.tv_order_tag);
            // Each row reads as the order number, plus a space and the tag only if the tag is
            // visible, e.g. "number 待支付".
            out.add(((TextView) row.findViewById(R.id.tv_orders_id)).getText() + (tag.getVisibility() == View.VISIBLE ? " " + tag.getText() : ""));
        }
        return out;
    }

    /**
     * row is zero-based over orders, hence the +1 for the leading adapter position.
     */
    private static BusOrderDetailsActivity details(OrdersManagementActivity a, int row) {
        ListView lv = list(a);
        lv.performItemClick(lv.getAdapter().getView(row + 1, null, lv), row + 1, 0);
        return next(a, BusOrderDetailsActivity.class);
    }

    /** The visible actions at the foot of a bus order's details. */
    private static String actions(Activity a) {
        StringBuilder sb = new StringBuilder();
        for (int id : new int[]{R.id.tv_orders_cancel, R.id.tv_user_comment, R.id.tv_seed_driver, R.id.tv_orders_pay}) {
            TextView v = a.findViewById(id);
            if (v.getVisibility() == View.VISIBLE) {
                // Everything from the first '(' on is cut, so the counting pay label compares as
                // 立即支付; labels are joined by single spaces in id order.
                sb.append(sb.length() == 0 ? "" : " ").append(v.getText().toString().replaceAll("\\(.*", ""));
            }
        }
        return sb.toString();
    }

    /**
     * Returns the latest dialog shown, which the 投诉退票 click is expected to open.
     */
    private static Dialog refundDialog(Activity details) {
        click(details, "投诉退票");
        return ShadowDialog.getLatestDialog();
    }

    private static View dialogRow(Dialog d, int i) {
        ListView lv = d.findViewById(R.id.mlv_dialog);
        return lv.getAdapter().getView(i, null, lv);
    }

    /**
     * Clicks through the ListView so the item listener runs, then drains the looper for its
     * updates.
     */
    private static void tap(Dialog d, int i) {
        ListView lv = d.findViewById(R.id.mlv_dialog);
        lv.performItemClick(dialogRow(d, i), i, 0);
        ShadowLooper.idleMainLooper();
    }

    /** Keeps all four tabs' pages, so switching tabs reloads none. */
    private static void keepTabs(OrdersManagementActivity a) {
        ((ViewPager) a.findViewById(R.id.pager)).setOffscreenPageLimit(3);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Switching the page can start that tab's load; draining the looper lets its fragment view
     * appear before list() reads it.
     */
    private static void tab(OrdersManagementActivity a, int tab) {
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(tab);
        ShadowLooper.idleMainLooper();
    }

    /** Drags the list up from its last row. */
    private static void pullUp(ListView lv) {
        // Selecting the last row first puts the list at its end, where the negative drag below
        // reads as a pull-up.
        lv.setSelection(lv.getCount() - 1);
        ShadowLooper.idleMainLooper();
        drag((View) lv.getParent(), -590);
    }

    /** Booking hands the order to the pay screen this way (BusOrderActivity). */
    private static BusPayActivity payScreen(ParentOrderTab o) {
        return start(BusPayActivity.class, new Intent().putExtra("parentOrderTab", o).putExtra("orderType", o.getOrder_type()));
    }

    private void login() throws Exception {
        // Phone is 177 plus 8 digits from time and the counter, e.g. 1700000000123 ms / 10 + 1 =
        // 170000000013, mod 10^8 = 13, giving 17700000013; logins within the same 10 ms still
        // differ.
        String phone = "177" + String.format("%08d", (System.currentTimeMillis() / 10 + ++users) % 100000000);
        Map<?, ?> u = new Gson().fromJson(register(phone, "123456"), Map.class);
        // Token and user id go into SPUtils under user_token and userId, the keys under which the
        // app is expected to find the logged-in user.
        token = (String) u.get("user_token");
        SPUtils.put(RuntimeEnvironment.getApplication(), "user_token", token);
        SPUtils.put(RuntimeEnvironment.getApplication(), "userId", ((Number) u.get("user_id")).longValue());
    }

    /** Places a bus (1) or scenic (2) order for tomorrow with the parameters the booking screens send. */
    private ParentOrderTab book(int type, int riders) throws Exception {
        // A bus order uses the first shift that /queryshift returns; a scenic order uses the first
        // task of route 4 on DAY.
        String shifts = type == 1 ? shift() : post("/checkhavetask", "taskTab.route_id", "4", "taskTab.task_start_time", DAY);
        Object task = ((Map<?, ?>) ((List<?>) new Gson().fromJson(shifts, Map.class).get("list")).get(0)).get("task_id");
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < riders; i++) {
            // Each rider becomes one JSON child order from 07:30 to 08:10 at 1200.0, with phone
            // and ID card ending in the rider's index; the ']' added in the post closes the array.
            kids.append(i == 0 ? "[" : ",").append("{\"order_start_time\":\"").append(DAY).append(" 07:30\",\"order_end_time\":\"")
                    .append(DAY).append(" 08:10\",\"passenger_name\":\"乘客").append(i).append("\",\"passenger_tel\":\"1380000000")
                    .append(i).append("\",\"passenger_card\":\"33010219900101123").append(i)
                    .append("\",\"start_addr\":\"火车站\",\"end_addr\":\"大学城\",\"ticket_type\":1,\"ticket_price\":1200.0}");
        }
        // package_id is 1 for scenic and empty for bus; total_price is 1200.0 per rider, e.g.
        // 3600.0 for three.
        String reply = post("/charteredorder", "token", token, "parentOrderTab.order_type", "" + type, "parentOrderTab.task_id",
                "" + ((Number) task).longValue(), "parentOrderTab.package_id", type == 2 ? "1" : "",
                "parentOrderTab.total_price", "" + 1200.0 * riders, "parentOrderTab.upChildrenOrders", kids + "]");
        ParentOrderTab o = new Gson().fromJson(reply, ParentOrderTab.class);
        // Code "1" marks success; on failure the whole reply becomes the assertion message.
        assertEquals(reply, "1", o.getCode());
        return o;
    }

    private ParentOrderTab charter() throws Exception {
        // Car type 1 with a 09:00 start tomorrow; unlike book(), the reply code is not checked.
        return new Gson().fromJson(post("/charteredorder", "token", token, "parentOrderTab.order_type", "3", "parentOrderTab.car_type_id", "1",
                "parentOrderTab.start_addr", "火车站", "parentOrderTab.end_addr", "机场", "parentOrderTab.order_start_time", DAY + " 09:00"),
                ParentOrderTab.class);
    }

    private static String shift() throws Exception {
        return post("/queryshift", "routeTab.route_type", "1", "routeTab.route_start_station_id", "1", "routeTab.route_end_station_id", "4",
                "routeTab.buyData", DAY);
    }

    /**
     * Reads the first shift of the same query that bus bookings use, so its count reflects those
     * bookings.
     */
    private static int seatsTaken() throws Exception {
        return ((Number) ((Map<?, ?>) ((List<?>) new Gson().fromJson(shift(), Map.class).get("list")).get(0)).get("buied_seat_count")).intValue();
    }

    /**
     * Finds the map in backend.state().orders() whose deposit_out_trade_no matches; tests edit it
     * in place to change what the app loads next, and an unknown number fails the test.
     */
    private static Map<String, Object> order(String no) {
        for (Map<String, Object> o : backend.state().orders()) {
            if (no.equals(o.get("deposit_out_trade_no"))) {
                return o;
            }
        }
        throw new AssertionError(no);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> kid(ParentOrderTab o, int i) {
        return ((List<Map<String, Object>>) order(o.getDeposit_out_trade_no()).get("childrenOrders")).get(i);
    }

    /**
     * Child statuses these tests rely on: 3 unpaid, 4 paid, 12 cancelled, 14 refunded.
     */
    private static int status(ParentOrderTab o, int i) {
        return ((Number) kid(o, i).get("child_order_status")).intValue();
    }

    private static int field(ParentOrderTab o, String key) {
        return ((Number) order(o.getDeposit_out_trade_no()).get(key)).intValue();
    }

}
