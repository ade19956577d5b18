/*
 * Shows the details of one bus or scenic-charter order passed in the launching Intent and offers
 * pay, cancel, refund and driver-location actions. onCreate reads the order, then initView binds
 * the widgets and initData fills them and picks visible actions from the child-order statuses and
 * timestamps. An unpaid order within its 15-minute window starts a one-second Runnable that counts
 * down the field time and hides the pay and cancel views at zero. Cancel and refund post form maps
 * through OkHttpUtils, and mHandler shows or dismisses the waiting dialog around each request.
 */
package com.sq.jz.sqtravel.activity.busline;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sq.jz.sqtravel.MainActivity;
import com.sq.jz.sqtravel.R;
import com.sq.jz.sqtravel.activity.BaseActivity;
import com.sq.jz.sqtravel.activity.userinfo.LoginActivity;
import com.sq.jz.sqtravel.adapter.BusOrderDetailsAdapter;
import com.sq.jz.sqtravel.bean.ParentOrderTab;
import com.sq.jz.sqtravel.overrideview.MyListView;
import com.sq.jz.sqtravel.utils.APPUtils;
import com.sq.jz.sqtravel.utils.ConfigUtils;
import com.sq.jz.sqtravel.utils.L;
import com.sq.jz.sqtravel.utils.ListviewDialog;
import com.sq.jz.sqtravel.utils.OkHttpUtils;
import com.sq.jz.sqtravel.utils.SPUtils;
import com.sq.jz.sqtravel.utils.T;
import com.sq.jz.sqtravel.utils.WaitingDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class BusOrderDetailsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView img_end, img_str;
    private TextView ed_orders_user_name, ed_orders_user_phone, tv_orders_type,
            tv_orders_id, tv_orders_pay, tv_go_times, tv_total_fee, tv_orders_status,
            tv_orders_str_address, tv_orders_end_address, tv_seed_driver, tv_user_comment,
            tv_orders_cancel, tv_car_number, tv_title, tv_left_title, tv_right_title,tv_orders_route;
    private Button btn_drivers_call;//巴士联系司机
    private MyListView lv_passenger;
    private LinearLayout ll_scenic_package;
    private TextView tv_scenic_discs, tv_scenic_name;
    private Context context;
    private WaitingDialog waitingDialog;
    private BusOrderDetailsAdapter busOrderDetailsAdapter;
    private ParentOrderTab parentOrderTab;
    private Intent mIntent;
    private String totalDay;
    /**
     * payType comes from the order's pay channel and picks the refund endpoint and field names: 1
     * uses the Alipay keys, 2 the WeChat keys; it stays 0 when the channel is null.
     */
    private int orderStatus, payType;
    private String strStatus;
    private String url;
    /**
     * Comma-joined child order ids returned by the refund dialog's selectYes; it is also sent by
     * the cancel request, where it is still null unless a refund selection happened first.
     */
    private String cdIds;

    SimpleDateFormat sdf;
    private Long startTimestamp, addTimestamp;//乘车时间与下单时间的时间戳
    private Long nowTimes;//当前时间戳

    /**
     * Seconds left to pay, set in initData and decremented once per tick by runnable.
     */
    private long time;
    /**
     * Messages are handled on the main looper: what 0 shows the waiting dialog and what 1
     * dismisses it, so request code can toggle it by sending a message.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0)
                waitingDialog.showWaitingDialog();
            else if (msg.what == 1)
                waitingDialog.dismissWaitingDialog();
        }
    };
    Handler handler = new Handler();
    /**
     * Each run takes one second off time, rewrites the pay label and reposts itself until time
     * reaches zero, then hides pay and cancel and disables pay clicks.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // handler自带方法实现定时器
            time--;
            // formatLongToTimeStr joins hours, minutes and seconds with a full-width colon, so
            // splitting on that same character gives three parts; index 1 is minutes and 2 is
            // seconds. For time 599 this gives "0：9：59" and the label reads 剩余9分59秒.
            String[] split = formatLongToTimeStr(time).split("：");
            for (int i = 0; i < split.length; i++) {
                tv_orders_pay.setVisibility(View.VISIBLE);
                tv_orders_cancel.setVisibility(View.VISIBLE);
                tv_orders_pay.setText("立即支付(剩余" + split[1] + "分" + split[2] + "秒)");
            }
            // The check runs after the decrement, so a countdown starting at 600 makes 600 ticks
            // before hiding the buttons.
            if (time > 0) {
                handler.postDelayed(this, 1000);
            } else {
                tv_orders_pay.setVisibility(View.GONE);
                tv_orders_cancel.setVisibility(View.GONE);
                tv_orders_pay.setClickable(false);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_order_details);
        context = this;
        waitingDialog = new WaitingDialog(context);
        Intent mIntent = getIntent();
        if (mIntent != null) {
            // The order arrives as a Serializable under "parentOrder", the same key this screen
            // passes on to BusDriverLocationActivity.
            parentOrderTab = (ParentOrderTab) mIntent.getExtras().getSerializable("parentOrder");
            if (parentOrderTab.getPay_channel() != null) {
                payType = parentOrderTab.getPay_channel();
            }
        }
        // initView must run first because initData calls setText and setOnClickListener on the
        // fields it assigns.
        initView();
        initData();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_left_title = (TextView) findViewById(R.id.tv_left_title);
        tv_right_title = (TextView) findViewById(R.id.tv_right_small_title);
        tv_total_fee = (TextView) findViewById(R.id.tv_total_fee);
        tv_orders_cancel = (TextView) findViewById(R.id.tv_orders_cancel);
        tv_go_times = (TextView) findViewById(R.id.tv_go_times);
        tv_orders_id = (TextView) findViewById(R.id.tv_orders_id);
        tv_orders_status = (TextView) findViewById(R.id.tv_orders_status);
        tv_orders_str_address = (TextView) findViewById(R.id.tv_orders_str_address);
        tv_orders_end_address = (TextView) findViewById(R.id.tv_orders_end_address);
        ed_orders_user_name = (TextView) findViewById(R.id.ed_orders_user_name);
        tv_orders_type = (TextView) findViewById(R.id.tv_orders_type);
        ed_orders_user_phone = (TextView) findViewById(R.id.ed_orders_user_phone);
        tv_car_number = (TextView) findViewById(R.id.tv_car_number);//车牌号码
        tv_orders_pay = (TextView) findViewById(R.id.tv_orders_pay);//支付
        tv_user_comment = (TextView) findViewById(R.id.tv_user_comment);
        tv_seed_driver = (TextView) findViewById(R.id.tv_seed_driver);
        btn_drivers_call = (Button) findViewById(R.id.btn_drivers_call);//联系司机
        lv_passenger = (MyListView) findViewById(R.id.lv_passenger);
        ll_scenic_package = (LinearLayout) findViewById(R.id.ll_scenic_package);
        tv_scenic_discs = (TextView) findViewById(R.id.tv_scenic_discs);
        tv_scenic_name = (TextView) findViewById(R.id.tv_scenic_name);
        tv_orders_route = (TextView)findViewById(R.id.tv_orders_route);
        img_end = (ImageView) findViewById(R.id.img_end);
        img_str = (ImageView) findViewById(R.id.img_str);
    }

    /**
     * 逻辑数据
     */
    private void initData() {
        tv_title.setText("订单详情");
        tv_left_title.setOnClickListener(this);
        btn_drivers_call.setOnClickListener(this);
        tv_orders_pay.setOnClickListener(this);
        tv_seed_driver.setOnClickListener(this);
        tv_user_comment.setOnClickListener(this);
        tv_orders_cancel.setOnClickListener(this);
        // The adapter lists every child order, while the address, passenger and time fields below
        // read only the first child. The name and phone views are set twice, so they end up
        // showing the driver's name and phone. The total is the stored price divided by 100 and
        // floored, e.g. 12345 becomes "123".
        busOrderDetailsAdapter = new BusOrderDetailsAdapter(context, parentOrderTab.getChildrenOrders(), parentOrderTab.getOrder_type());
        lv_passenger.setAdapter(busOrderDetailsAdapter);
        //起点
        tv_orders_str_address.setText(parentOrderTab.getChildrenOrders().get(0).getStart_addr());
        //终点
        tv_orders_end_address.setText(parentOrderTab.getChildrenOrders().get(0).getEnd_addr());
        //用户名
        ed_orders_user_name.setText(parentOrderTab.getChildrenOrders().get(0).getPassenger_name());
        //手机号码
        ed_orders_user_phone.setText(parentOrderTab.getChildrenOrders().get(0).getPassenger_tel());
        //下单日期
        tv_orders_type.setText("下单日期 " + parentOrderTab.getAdd_time());
        //乘车时间
        tv_go_times.setText("乘车时间 " + parentOrderTab.getChildrenOrders().get(0).getOrder_start_time());
        //订单编号
        tv_orders_id.setText(parentOrderTab.getDeposit_out_trade_no());
        //计算总价格
        tv_total_fee.setText("" + (int) Math.floor(parentOrderTab.getTotal_price().doubleValue() / 100.0));
        //司机姓名
        ed_orders_user_name.setText(parentOrderTab.getDtab_name());
        //司机电话
        ed_orders_user_phone.setText(parentOrderTab.getDtab_phone());
        //车牌号
        tv_car_number.setText(parentOrderTab.getCar_code());

        // The route name is written only when present, so the layout's default text stays
        // otherwise.
        if (parentOrderTab.getRoute_name() != null) {
            tv_orders_route.setText(parentOrderTab.getRoute_name());//线路名称
        }
        // The first child's status drives the status text and the initial button choice; the loop
        // further down then checks every child.
        orderStatus = parentOrderTab.getChildrenOrders().get(0).getChild_order_status();
        // The status text is looked up only when is_delete is set and not 2; otherwise strStatus
        // stays null.
        if (parentOrderTab.getIs_delete() != null && parentOrderTab.getIs_delete() != 2) {
            strStatus = APPUtils.OrderOfBusStates(orderStatus);
        }
        tv_orders_status.setText(strStatus);
        // Status 3 is the unpaid state: it shows pay and hides the driver-location and comment
        // entries.
        if (orderStatus == 3) {
            tv_orders_pay.setVisibility(View.VISIBLE);
            tv_seed_driver.setVisibility(View.GONE);
            tv_user_comment.setVisibility(View.GONE);
        } else {
            tv_user_comment.setVisibility(View.GONE);
        }
        // Cancel is shown for status 3 or lower, but the countdown block at the end hides it again
        // unless the status is exactly 3 and the order is still inside its 15-minute window.
        if (orderStatus <= 3) {
            tv_orders_cancel.setVisibility(View.VISIBLE);
        } else {
            tv_orders_cancel.setVisibility(View.GONE);
        }

        // Order type 1 hides the scenic package box; type 2 shows it only when a travel package is
        // attached, filling name and description only where they are non-null.
        if (parentOrderTab.getOrder_type() == 1) {

            ll_scenic_package.setVisibility(View.GONE);

        } else if (parentOrderTab.getOrder_type() == 2) {//景区包车
            if (parentOrderTab.getTravelPackage() != null) {
                ll_scenic_package.setVisibility(View.VISIBLE);
                if (parentOrderTab.getTravelPackage().getPackage_name() != null) {
                    tv_scenic_name.setText(parentOrderTab.getTravelPackage().getPackage_name());//景区名称
                }
                if (parentOrderTab.getTravelPackage().getPackage_disc() != null) {
                    tv_scenic_discs.setText(parentOrderTab.getTravelPackage().getPackage_disc());//景区描述
                }
            }
        }

        //乘车时间与下单时间
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Both time strings must match the "yyyy-MM-dd HH:mm" pattern; on a ParseException the
        // stack trace is printed and the timestamps keep their previous values.
        try {
            startTimestamp = sdf.parse(parentOrderTab.getChildrenOrders().get(0).getOrder_start_time()).getTime();
            addTimestamp = sdf.parse(parentOrderTab.getAdd_time()).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //当前的时间
        nowTimes = APPUtils.getTimeStamp();
        /**
         * 对订单状态进行筛选
         */
        for (int i = 0; i < parentOrderTab.getChildrenOrders().size(); i++) {
            //判断是否在一个小时的点评时间内
            if (parentOrderTab.getChildrenOrders().get(i).getChild_order_status() >= 4 && parentOrderTab.getChildrenOrders().get(i).getChild_order_status() < 7) {
                // startTimestamp is the ride start time, so comments are offered only within 3600 s
                // after the ride starts, and only for child statuses 4 to 6.
                if ((nowTimes - startTimestamp) / 1000 >= 60 * 60) {
                    // Visibility is reassigned for each matching child in turn, so the last child
                    // in the list with status 4 to 6 decides whether the comment entry shows.
                    tv_user_comment.setVisibility(View.GONE);
                } else {
                    tv_user_comment.setVisibility(View.VISIBLE);
                }
            }
            // Any child with status 6 or 7 hides pay and comment and shows driver location,
            // overriding what earlier steps set for those views.
            if (parentOrderTab.getChildrenOrders().get(i).getChild_order_status() == 6 || parentOrderTab.getChildrenOrders().get(i).getChild_order_status() == 7) {
                tv_orders_pay.setVisibility(View.GONE);
                tv_seed_driver.setVisibility(View.VISIBLE);
                tv_user_comment.setVisibility(View.GONE);
            }
        }
        //待付款订单的支付倒计时
        if (orderStatus == 3 && (nowTimes - addTimestamp) / 1000 <= 60 * 15) {
            // Reached only for status 3 when no more than 900 s have passed since the order was
            // added. A negative difference, where the add time is later than the device clock,
            // starts the count at 899.
            if (nowTimes - addTimestamp < 0) {
                time = 60 * 15 - 1;
            } else {
                // Elapsed seconds are subtracted from 900, so an order added 300 s ago gets time
                // 600.
                time = 60 * 15 - (nowTimes - addTimestamp) / 1000;
            }
            // The first tick runs one second later, and onDestroy removes the pending callback.
            handler.postDelayed(runnable, 1000);
        } else {
            // Every other case, including all statuses other than 3, hides both pay and cancel, so
            // cancel never stays visible outside a running countdown.
            tv_orders_pay.setVisibility(View.GONE);
            tv_orders_cancel.setVisibility(View.GONE);
        }
    }

    /**
     * 格式化时间
     */
    public String formatLongToTimeStr(Long l) {
        // Splits a count of seconds into hours, minutes and seconds; 3725 gives 1 hour, 2 minutes
        // and 5 seconds, returned as "1：2：5" with no zero padding.
        int hour = 0;
        int minute = 0;
        int second = 0;
        // intValue keeps only the low 32 bits of the long, which is enough for the 900-second
        // countdown this method formats.
        second = l.intValue();
        if (second >= 60) {
            minute = second / 60;         // 取整
            second = second % 60;         // 取余
        }
        if (minute >= 60) {
            hour = minute / 60;
            minute = minute % 60;
        }
        return hour + "：" + minute + "：" + second;

    }

    @Override
    public void onClick(View view) {
        // Pay and driver-location both start a new screen and finish this one. Cancel sends a
        // request directly, and the comment entry opens the refund selection dialog.
        switch (view.getId()) {
            case R.id.tv_left_title:
                finish();
                break;
            case R.id.tv_orders_cancel:
                getCancelOrder();
                break;
            case R.id.tv_orders_pay://去支付
                mIntent = new Intent(context, BusPayActivity.class);
                Bundle bundle = new Bundle();
                // The pay screen receives the order type only for types 1 and 2, and the order
                // under the key "parentOrderTab".
                if (parentOrderTab.getOrder_type() == 1) {
                    bundle.putInt("orderType", 1);
                } else if (parentOrderTab.getOrder_type() == 2) {
                    bundle.putInt("orderType", 2);
                }
                bundle.putSerializable("parentOrderTab", parentOrderTab);
                mIntent.putExtras(bundle);
                startActivity(mIntent);
                finish();
                break;
            case R.id.tv_seed_driver://查询司机位置
                mIntent = new Intent(context, BusDriverLocationActivity.class);
                Bundle bundles = new Bundle();
                bundles.putSerializable("parentOrder", parentOrderTab);
                mIntent.putExtras(bundles);
                startActivity(mIntent);
                finish();
                break;
            case R.id.tv_user_comment://进行投诉退票
                // The dialog lists the child orders; choosing confirm calls callback.selectYes
                // with the chosen ids, which starts the refund request.
                ListviewDialog.getInstance(context).showIKnowDialog(context, callback, "选择退票数量", true, parentOrderTab.getChildrenOrders());
                break;
            default:
                break;
        }
    }

    /**
     * Only selectYes acts: it stores the chosen ids in cdIds before getALIPayRefund builds its
     * request map from them.
     */
    ListviewDialog.ListviewSelectCallBack callback = new ListviewDialog.ListviewSelectCallBack() {
        @Override
        public void selectYes(String child_ids) {
            cdIds = child_ids;
            getALIPayRefund();
        }

        @Override
        public void selectNo() {

        }

        @Override
        public void selectNormal() {

        }
    };

    /**
     * 请求退款（支付宝或微信）
     */
    private void getALIPayRefund() {
        // The waiting dialog is shown before the request and dismissed first thing in both onError
        // and onResponse.
        mHandler.sendEmptyMessage(0);
        // The endpoint depends on payType: 1 uses the Alipay refund URL and 2 the WeChat refund
        // request URL.
        if (payType == 1) {
            url = ConfigUtils.ALIPAYREFUND;
        } else if (payType == 2) {
            url = ConfigUtils.WXPAYREFUNDREQUEST;
        }
        OkHttpUtils.getInstance().postForMapAsynchronization(url, requestALIPayRound(), new OkHttpUtils.RequestCallBack<ParentOrderTab>() {
            @Override
            public void onError(Call call, Exception e) {
                mHandler.sendEmptyMessage(1);
                T.showshort(context, "服务器异常!");
                L.e("错误信息：" + call.request().toString() + e.toString());
            }

            @Override
            public void onResponse(ParentOrderTab response) {
                mHandler.sendEmptyMessage(1);
                // Code "1" means success, so the message is shown and the screen closes. Code "2"
                // clears login_status and opens LoginActivity. The other listed codes only show
                // the server message, and unlisted codes show nothing. A null code gets the busy
                // toast; a null response is ignored.
                if (response != null) {
                    if (response.getCode() != null) {
                        if (response.getCode().equals("1")) {
                            T.showshort(context, response.getMessage());
                            finish();
                        } else if (response.getCode().equals("2")) {
                            T.showshort(context, "登录已失效或者已过期,请重新登录!");
                            SPUtils.put(context, "login_status", false);
                            startActivity(new Intent(context, LoginActivity.class));
                        } else if (response.getCode().equals("3")) {
                            T.showshort(context, response.getMessage());
                        } else if (response.getCode().equals("4")) {
                            T.showshort(context, response.getMessage());
                        } else if (response.getCode().equals("6")) {
                            T.showshort(context, response.getMessage());
                        } else if (response.getCode().equals("7")) {
                            T.showshort(context, response.getMessage());
                        } else if (response.getCode().equals("8")) {
                            T.showshort(context, response.getMessage());
                        } else if (response.getCode().equals("9")) {
                            T.showshort(context, response.getMessage());
                        } else if (response.getCode().equals("500")) {
                            T.showshort(context, response.getMessage());
                        } else if (response.getCode().equals("0")) {
                            T.showshort(context, response.getMessage());
                        }
                    } else {
                        T.showshort(context, "网络繁忙，请稍后重试！");
                    }
                }
            }
        });
    }

    /**
     * 退款请求参数
     */
    private Map<String, Object> requestALIPayRound() {
        // The token comes from saved preferences, with an empty string when absent, and the refund
        // keys match the payment channel: transaction_id for WeChat and trade_no for Alipay, both
        // filled from the deposit trade number.
        Map<String, Object> object = new HashMap<>();
        object.put("token", SPUtils.get(context, "user_token", ""));
        object.put("parentOrderTab.parent_order_id", parentOrderTab.getParent_order_id());
        object.put("parentOrderTab.task_id", parentOrderTab.getTask_id());
        object.put("parentOrderTab.child_order_ids", cdIds);
        if (payType == 2) {
            object.put("weixinRefundVo.out_trade_no", parentOrderTab.getDeposit_out_trade_no());
            object.put("weixinRefundVo.transaction_id", parentOrderTab.getDeposit_trade_no());
        } else if (payType == 1) {

            object.put("alipayRefundVo.out_trade_no", parentOrderTab.getDeposit_out_trade_no());
            object.put("alipayRefundVo.trade_no", parentOrderTab.getDeposit_trade_no());
        }
        return object;
    }

    /**
     * 请求取消订单
     */
    private void getCancelOrder() {
        // Success here opens MainActivity before closing this screen. Unlike the refund handler, a
        // null response shows the busy toast and a null code shows nothing.
        mHandler.sendEmptyMessage(0);
        OkHttpUtils.getInstance().postForMapAsynchronization(ConfigUtils.CANCELORDER, requestCancelOrder(), new OkHttpUtils.RequestCallBack<ParentOrderTab>() {
            @Override
            public void onError(Call call, Exception e) {
                mHandler.sendEmptyMessage(1);
                T.showshort(context, "服务器异常!");
                L.e("chartered错误信息：" + call.request().toString() + e.toString());
            }

            @Override
            public void onResponse(ParentOrderTab response) {
                mHandler.sendEmptyMessage(1);
                if (response != null) {
                    if (response.getCode() != null) {
                        if (response.getCode().equals("1")) {
                            mIntent = new Intent(context, MainActivity.class);
                            startActivity(mIntent);
                            T.showshort(context, response.getMessage());
                            finish();
                        } else if (response.getCode().equals("2")) {
                            T.showshort(context, "登录已失效或者已过期,请重新登录!");
                            SPUtils.put(context, "login_status", false);
                            startActivity(new Intent(context, LoginActivity.class));
                        } else if (response.getCode().equals("3")) {
                            T.showshort(context, response.getMessage());
                        } else if (response.getCode().equals("4")) {
                            T.showshort(context, response.getMessage());
                        } else if (response.getCode().equals("6")) {
                            T.showshort(context, response.getMessage());
                        } else if (response.getCode().equals("7")) {
                            T.showshort(context, response.getMessage());
                        } else if (response.getCode().equals("8")) {
                            T.showshort(context, response.getMessage());
                        } else if (response.getCode().equals("9")) {
                            T.showshort(context, response.getMessage());
                        } else if (response.getCode().equals("500")) {
                            T.showshort(context, response.getMessage());
                        } else if (response.getCode().equals("0")) {
                            T.showshort(context, response.getMessage());
                        }
                    }
                } else {
                    T.showshort(context, "网络繁忙，请稍后重试！");
                }
            }
        });
    }

    /**
     * cotab_child_order_id and cancelType are always sent as 1. child_order_ids carries cdIds,
     * which only the refund dialog sets.
     */
    private Map<String, Object> requestCancelOrder() {
        Map<String, Object> object = new HashMap<>();
        object.put("token", SPUtils.get(context, "user_token", ""));
        object.put("parentOrderTab.parent_order_id", parentOrderTab.getParent_order_id());
        object.put("parentOrderTab.task_id", parentOrderTab.getTask_id());
        object.put("parentOrderTab.cotab_child_order_id", 1);
        object.put("parentOrderTab.child_order_ids", cdIds);
        object.put("parentOrderTab.cancelType", 1);
        return object;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the pay countdown, which would otherwise keep reposting after the screen is gone.
        handler.removeCallbacks(runnable);
    }
}
