/*
 * Walks the chartered-car flows as a user meets them against the test backend: browsing and
 * filtering car types, booking with login, passenger, addresses, times and invoice, then
 * confirming the price, paying, viewing, cancelling, commenting and tracking the driver. Orders
 * are made either through the screens or with charter, price and backend.state() calls, then read
 * back with order(id), so assertions check what the backend stored, not only what a screen showed.
 * Each screen is reached through next from the screen that started it, and waitFor and
 * waitForToast wait out the asynchronous server answers.
 */
package com.sq.jz.sqtravel.chartered;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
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
import com.sq.jz.sqtravel.application.ShaoQiApplication;
import com.sq.jz.sqtravel.bean.ChildOrderTab;
import com.sq.jz.sqtravel.bean.ParentOrderTab;
import com.sq.jz.sqtravel.entiity.Address;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chartered-car jobs, each from where its user starts. */
public class CharteredJobsTest extends CharteredTestBase {

    @Test
    public void browseAndFilterCars() throws Exception {
        CharteredActivity list = openChartered();
        see(list, "可乘坐4人", "80.0");
        filter(list, R.id.tv_car_price, "100-499元");
        // Only one car type falls in the 100-499元 price band, and its details screen below shows
        // 300.0.
        assertEquals(1, carTypes(list));
        tap(list, "商务七座");
        CarDetailsActivity details = next(list, CarDetailsActivity.class);
        see(details, "商务七座", "7座", "300.0", "限乘7人。", "超出免费里程按每公里4元计。");
        // The banner's first child is its ViewPager, which must hold exactly one page for this
        // car.
        assertEquals(1, ((ViewPager) ((ViewGroup) details.findViewById(R.id.bl_car_banner)).getChildAt(0)).getAdapter().getCount());
    }

    @Test
    public void orderCharteredCar() throws Exception {
        CharteredActivity list = openChartered();
        tap(list, "经济型轿车");
        CarDetailsActivity details = next(list, CarDetailsActivity.class);
        // The first booking tap has no logged-in user, so it must open LoginActivity instead of
        // the order form.
        click(details, "立即预定");
        next(details, LoginActivity.class);
        login();
        // A passenger is stored on the backend before the second booking tap, so the rider list
        // opened later has 王五 to pick.
        call("/addpeople", "passengerTab.passenger_name", "王五", "passengerTab.passenger_tel", "13800000001", "passengerTab.passenger_card", "330602199001011234");
        click(details, "立即预定");
        CarOrderActivity order = next(details, CarOrderActivity.class);
        text(order, "经济型轿车  4座");
        click(order, "提交订单");
        // Submitting with no start address must stop at the first missing field with this toast,
        // before any request is made.
        assertEquals("请选择出发地点", ShadowToast.getTextOfLatestToast());
        pickAddress(order, R.id.tv_start_address, "鲁迅", "绍兴市越城区鲁迅故里");
        pickAddress(order, R.id.tv_end_address, "绍兴北", "绍兴市柯桥区绍兴北站");
        pickTime(order, R.id.tv_start_time, 1, 8);
        pickTime(order, R.id.tv_end_time, 3, 8);
        order.findViewById(R.id.tv_passenger).performClick();
        RidersActivity riders = next(order, RidersActivity.class);
        // The rider list is opened with queryType 3 from the order form.
        assertEquals(3, riders.getIntent().getIntExtra("queryType", 0));
        // The rider list fills from a server answer, so the test waits until 王五 appears before
        // tapping it.
        waitFor(() -> shows(riders, "王五"));
        tap(riders, "王五");
        returnTo(order, riders);
        text(order, "王五  13800000001");
        tap(order, "按往返计费");
        type(order, R.id.ed_remarks, "带儿童座椅");
        click(order, "发票信息");
        SetInvoiceActivity invoice = next(order, SetInvoiceActivity.class);
        ((TabLayout) invoice.findViewById(R.id.tb_invoice_name)).getTabAt(1).select();
        // Selecting a tab only schedules the pager's page change, so the main looper is run before
        // the company page (pager child 1) is read.
        ShadowLooper.idleMainLooper();
        View company = ((ViewPager) invoice.findViewById(R.id.nsvp_pager)).getChildAt(1);
        ((TextView) company.findViewById(R.id.ed_company_names)).setText("绍兴鉴湖旅游有限公司");
        company.findViewById(R.id.btn_invoice_ok).performClick();
        // A company invoice with a name but no mailing address is refused with this toast, so the
        // screen does not finish.
        assertEquals("请输入邮寄地址", ShadowToast.getTextOfLatestToast());
        ((TextView) company.findViewById(R.id.ed_amply_address)).setText("绍兴市越城区解放北路100号");
        company.findViewById(R.id.btn_invoice_ok).performClick();
        returnTo(order, invoice);
        text(order, "绍兴鉴湖旅游有限公司");
        click(order, "提交订单");
        // Submitting calls the server first, and the test waits until the order form has started
        // its next screen.
        waitFor(started(order));
        ConfirmPriceActivity confirm = next(order, ConfirmPriceActivity.class);
        // The id comes from the order handed to the confirm screen, and the order is then fetched
        // from the backend, so the checks below test what was stored.
        ParentOrderTab saved = order(((ParentOrderTab) confirm.getIntent().getSerializableExtra("parentOrderTab")).getParent_order_id());
        ChildOrderTab child = saved.getChildrenOrders().get(0);
        // The fields are joined in one string so one assertion covers them all. The stored price
        // is in fen, so 16000 divided by 100 gives 160.0 for the round trip. The latitude 29.996
        // is the one saved for 鲁迅故里 in the pickAddress test.
        assertEquals("3 1 2 2.0 160.0 带儿童座椅 2030-05-01 08:00 王五 29.996", saved.getOrder_type() + " " + child.getChild_order_status() + " "
                + saved.getCharging_method() + " " + saved.getJourney_type() + " " + saved.getFuture_price() / 100 + " " + saved.getUser_remarks()
                + " " + child.getOrder_start_time() + " " + child.getPassenger_name() + " " + child.getStart_latitude());
        assertEquals("绍兴鉴湖旅游有限公司 绍兴市越城区解放北路100号", saved.getInvoice_header() + " " + saved.getInvoice_address());
        see(confirm, "按往返  预估价为160.0元", "绍兴市柯桥区绍兴北站");
    }

    @Test
    public void pickAddress() throws Exception {
        login();
        CarOrderActivity order = openOrder();
        pickAddress(order, R.id.tv_start_address, "鲁迅", "绍兴市越城区鲁迅故里");
        text(order, "绍兴市越城区鲁迅故里");
        // Picking an address must also store it in the local database with its coordinates, as the
        // first Address row.
        Address saved = ShaoQiApplication.db.findAll(Address.class).get(0);
        assertEquals("绍兴市越城区鲁迅故里 29.996 120.587", saved.getStartAdd() + " " + saved.getLatitude() + " " + saved.getLongitude());
        order.findViewById(R.id.tv_end_address).performClick();
        MapActivity map = next(order, MapActivity.class);
        // The saved address is now listed on the map screen, and tapping it fills the end address
        // without a search.
        tap(map, "绍兴市越城区鲁迅故里");
        returnTo(order, map);
        assertEquals("绍兴市越城区鲁迅故里", ((TextView) order.findViewById(R.id.tv_end_address)).getText().toString());
        order.findViewById(R.id.tv_end_address).performClick();
        map = next(order, MapActivity.class);
        click(map, "清空历史记录");
        assertEquals(0, ((ListView) map.findViewById(R.id.location_listview)).getCount());
        // After 清空历史记录 the list is empty and the database holds no Address rows, so findAll
        // returns null, not an empty list.
        assertNull(ShaoQiApplication.db.findAll(Address.class));
        // Text typed and confirmed with 搜索 is returned as the address as typed, with no suggestion
        // picked.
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
        // On the personal tab (pager child 0) the company name field is GONE, so that page needs
        // only a header, as the next toast shows.
        assertEquals(View.GONE, pager.getChildAt(0).findViewById(R.id.ed_company_names).getVisibility());
        pager.getChildAt(0).findViewById(R.id.btn_invoice_ok).performClick();
        assertEquals("请输入发票抬头", ShadowToast.getTextOfLatestToast());
        tabs.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        see(invoice, "公司名称", "税号");
        click(invoice, "返回");
        assertTrue(invoice.isFinishing());
    }

    @Test
    public void confirmPrice() throws Exception {
        login();
        // charter("1", null) makes an order charged by day, shown below as 3天 with a 1200.0元
        // estimate.
        long id = charter("1", null);
        // The dispatcher's price is given in fen, so 75000.0 shows as 750.0, and the remark shows
        // after 调度员备注:.
        price(id, 75000.0, "含过路费");
        ConfirmPriceActivity confirm = start(ConfirmPriceActivity.class, with("parentOrderTab", order(id)));
        see(confirm, "3天", "按天数  预估价1200.0元", "750.0", "调度小李", "调度员备注:含过路费", "王五", "杭州东站", "2030-05-03 08:00");
        // One simulated second after opening, the pay button counts down from the one-hour window,
        // so it reads 剩余59分.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(((TextView) confirm.findViewById(R.id.btn_commit)).getText().toString().startsWith("立即支付(剩余59分"));
        click(confirm, "联系调度");
        assertEquals("tel:13700000000", shadowOf(confirm).getNextStartedActivity().getDataString());
        click(confirm, "取消订单");
        waitFor(started(confirm));
        next(confirm, MainActivity.class);
        // Cancelling from the confirm screen returns to MainActivity and marks the backend order
        // with is_delete 2.
        assertEquals(2L, order(id).getIs_delete().longValue());
    }

    @Test
    public void payCharteredOrder() throws Exception {
        login();
        // charter("2", "1") makes an order charged by mileage, one way, and 50000.0 fen shows as
        // 500.0.
        long id = charter("2", "1");
        price(id, 50000.0, null);
        ConfirmPriceActivity confirm = start(ConfirmPriceActivity.class, with("parentOrderTab", order(id)));
        confirm.findViewById(R.id.btn_commit).performClick();
        CarPayActivity pay = next(confirm, CarPayActivity.class);
        text(pay, "500.0");
        click(pay, "需要发票");
        pay.findViewById(R.id.btn_pay_ok).performClick();
        assertEquals("请输入发票抬头", ShadowToast.getTextOfLatestToast());
        type(pay, R.id.ed_invoice_header, "某某公司");
        type(pay, R.id.ed_invoice_add, "绍兴市越城区1号");
        // The pay test switch is static, so it is turned off in finally; otherwise a failed
        // assertion here would leave later tests paying in test mode.
        PayTask.setPayForTest(true);
        try {
            pay.findViewById(R.id.btn_pay_ok).performClick();
            // The invoice is sent before payment, so its toast must come first, then the
            // payment's.
            waitForToast("发票提交成功请支付");
            waitForToast("支付成功");
        } finally {
            PayTask.setPayForTest(false);
        }
        ParentOrderTab paid = order(id);
        // After paying, the backend order keeps the invoice header, pay_channel 1 and child status
        // 4, which the status table in CharteredRulesTest labels 已支付.
        assertEquals("某某公司 1 4", paid.getInvoice_header() + " " + paid.getPay_channel() + " " + paid.getChildrenOrders().get(0).getChild_order_status());
    }

    @Test
    public void viewCharteredOrder() throws Exception {
        login();
        long id = charter("1", null);
        price(id, 75000.0, null);
        OrderDetailsActivity details = openOrderDetails(id);
        see(details, "订单详情", "待支付", "天数计费,合计约1200元", "750.0", "取消订单");
        // A priced, unpaid order (status 3) has no driver yet, so the driver panel and the 查看司机位置
        // link stay GONE.
        assertEquals(View.GONE, details.findViewById(R.id.ll_driver_info).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.tv_see_driver).getVisibility());
        click(details, "联系调度");
        assertEquals("tel:13700000000", shadowOf(details).getNextStartedActivity().getDataString());
        details.findViewById(R.id.tv_orders_reserve).performClick();
        CarPayActivity pay = next(details, CarPayActivity.class);
        click(pay, "微信支付");
        pay.findViewById(R.id.btn_pay_ok).performClick();
        // Choosing WeChat only creates a prepay id here; no payment completes, so the child status
        // stays 3.
        waitForToast("生成预支付Id成功");
        assertEquals(3, order(id).getChildrenOrders().get(0).getChild_order_status().intValue());
        click(details, "取消订单");
        waitFor(started(details));
        next(details, MainActivity.class);
        // Cancelling an unpaid order from the details screen sets child status 12, labelled 已作废 in
        // the status table.
        assertEquals(12, order(id).getChildrenOrders().get(0).getChild_order_status().intValue());
    }

    @Test
    public void commentFinishedOrder() throws Exception {
        login();
        long id = charter("1", null);
        // The driver and status 8 are set straight on the backend state, skipping the dispatch
        // steps, so the details screen opens as 已完成 with 评价 shown.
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
        // The comment list loads from the server, so the test waits for the new comment before
        // checking that a 5-star rating is shown as 好评.
        waitFor(() -> shows(mine, "司机很准时"));
        text(mine, "好评");
    }

    @Test
    public void seeDriverLocation() throws Exception {
        login();
        long id = charter("1", null);
        backend.state().assignDriver(id, 1);
        // Status 6 (司机已出发) with a driver assigned is the state that shows both 联系司机 and 查看司机位置.
        backend.state().setStatus(id, 6);
        OrderDetailsActivity details = openOrderDetails(id);
        text(details, "张师傅");
        click(details, "联系司机");
        assertEquals("tel:13900000001", shadowOf(details).getNextStartedActivity().getDataString());
        click(details, "查看司机位置");
        DriverLocationActivity driver = next(details, DriverLocationActivity.class);
        // The position arrives asynchronously, so the test waits for the coordinate line before
        // checking the static driver, phone and car lines.
        waitFor(() -> shows(driver, "司机位置：30.0, 120.58"));
        see(driver, "司机：张师傅", "电话：13900000001", "车辆：浙A·12345 白色");
    }
}
