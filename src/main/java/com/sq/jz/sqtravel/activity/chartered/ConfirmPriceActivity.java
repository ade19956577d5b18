/*
 * Shows a chartered-car order passed in through the launching intent so the user can check the
 * price, then pay, call the dispatcher or cancel. onCreate reads the order, initView binds the
 * widgets, and initData fills them from the first child order. If the order was placed less than
 * an hour ago, initData also starts a one-second countdown that rewrites the pay button until the
 * hour runs out. The time field and the runnable are shared by initData, the countdown ticks and
 * onDestroy, which removes pending ticks. Cancelling posts a request and uses mHandler to show and
 * hide a waiting dialog around it.
 */
package com.sq.jz.sqtravel.activity.chartered;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sq.jz.sqtravel.MainActivity;
import com.sq.jz.sqtravel.R;
import com.sq.jz.sqtravel.activity.BaseActivity;
import com.sq.jz.sqtravel.activity.userinfo.LoginActivity;
import com.sq.jz.sqtravel.bean.ParentOrderTab;
import com.sq.jz.sqtravel.utils.APPUtils;
import com.sq.jz.sqtravel.utils.ConfigUtils;
import com.sq.jz.sqtravel.utils.L;
import com.sq.jz.sqtravel.utils.OkHttpUtils;
import com.sq.jz.sqtravel.utils.SPUtils;
import com.sq.jz.sqtravel.utils.T;
import com.sq.jz.sqtravel.utils.TimeUtils;
import com.sq.jz.sqtravel.utils.WaitingDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 确定价格界面
 */

public class ConfirmPriceActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title;
    private TextView tv_left_title;
    private TextView tv_right_title;
    private TextView tv_orders_total_time; //总天数
    private TextView tv_add_time; //下单时间
    private TextView tv_dispatcher_remarks;//调度员备注
    private TextView ed_user_phone;//手机号
    private TextView tv_user_name;   //用户名
    private TextView tv_order_id;//订单号
    private TextView tv_str_address;//上车地点
    private TextView tv_end_address;//下车地点
    private TextView tv_mach_people;//人数
    private TextView tv_lease_type;//出租类型
    private TextView tv_start_time;//开时间
    private TextView tv_end_time;//结时间
    private TextView tv_confirm;//调度员调价
    private TextView tv_dispatcher_name; //调度员姓名
    private TextView tv_dispatcher_phone;//调度员电话
    private TextView tv_order_remarks; //用户备注
    private Button btn_commit; //立即支付
    private Button btn_dispatcher_call;//联系调度
    private Button btn_cancel;//取消订单
    private LinearLayout ll_dispatcher_fee;
    private ParentOrderTab parentOrder;
    private Context context;
    /**
     * Pricing mode from the order. It stays 0 when the order has none, and initData then writes no
     * lease-type text, because it only handles 1 and 2.
     */
    private int charging_method;
    private WaitingDialog waitingDialog;
    private Date strDate;

    private Date endDate;
    private int orders;
    /**
     * Must match the format of the child order's start and end time strings. A mismatch throws
     * ParseException in initData, which leaves strDate and endDate null.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Order creation time, compared with nowTimes in milliseconds. It stays null when the order
     * carries none, and then no countdown starts.
     */
    private Long addTimestamp;
    private Long nowTimes;
    /**
     * Seconds left to pay. It is set once in initData and lowered by one on each runnable tick.
     */
    private long time;
    /**
     * Assigned only in the cancel response. onClick declares a local of the same name for the
     * payment intent, which shadows this field.
     */
    private Intent mIntent;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_price);
        context = this;
        waitingDialog = new WaitingDialog(context);
        Intent get = getIntent();
        if (get != null) {
            // The order is read under the extras key "parentOrderTab", while the payment screen
            // receives it under "parentOrder".
            parentOrder = (ParentOrderTab) get.getExtras().getSerializable("parentOrderTab");
            if (parentOrder != null && parentOrder.getCharging_method() != null) {
                charging_method = parentOrder.getCharging_method();
            }
        }
        initView();//初始化view
        initData();//初始化数据
    }

    private void initView() {
        //标题
        tv_title = (TextView) findViewById(R.id.tv_title);
        //返回按钮
        tv_left_title = (TextView) findViewById(R.id.tv_left_title);
        tv_right_title = (TextView) findViewById(R.id.tv_right_small_title);

        //订单描述
        tv_orders_total_time = (TextView) findViewById(R.id.tv_orders_total_time);
        tv_add_time = (TextView) findViewById(R.id.tv_add_time);

        //订单信息
        tv_dispatcher_remarks = (TextView) findViewById(R.id.tv_dispatcher_remarks);
        ed_user_phone = (TextView) findViewById(R.id.ed_user_phone);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_order_id = (TextView) findViewById(R.id.tv_order_id);
        tv_str_address = (TextView) findViewById(R.id.tv_str_address);
        tv_end_address = (TextView) findViewById(R.id.tv_end_address);
        tv_mach_people = (TextView) findViewById(R.id.tv_mach_people);
        tv_lease_type = (TextView) findViewById(R.id.tv_lease_type);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_dispatcher_name = (TextView) findViewById(R.id.tv_dispatcher_name);
        tv_dispatcher_phone = (TextView) findViewById(R.id.tv_dispatcher_phone);
        tv_order_remarks = (TextView) findViewById(R.id.tv_order_remarks);

        //按钮
        btn_commit = (Button) findViewById(R.id.btn_commit);
        btn_dispatcher_call = (Button) findViewById(R.id.btn_dispatcher_call);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        ll_dispatcher_fee = (LinearLayout) findViewById(R.id.ll_dispatcher_fee);
    }

    private void initData() {
        tv_title.setText("确定价格");

        tv_left_title.setOnClickListener(this);//返回
        btn_commit.setOnClickListener(this);//付款
        btn_dispatcher_call.setOnClickListener(this);//联系调度员
        btn_cancel.setOnClickListener(this);//取消订单

        try {

            // Only the first child order supplies the dates and all the trip fields shown below,
            // so the children list is expected to hold at least one entry.
            strDate = sdf.parse(parentOrder.getChildrenOrders().get(0).getOrder_start_time());
            endDate = sdf.parse(parentOrder.getChildrenOrders().get(0).getOrder_end_time());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If parsing failed above, the null dates are passed on to TimeUtils.daysBetween.
        tv_orders_total_time.setText(TimeUtils.daysBetween(strDate, endDate) + "天");


        if (charging_method == 1) {
            // Prices are divided by 100 before being formatted to two decimals with the 元 unit.
            tv_lease_type.setText("按天数" + "  " + "预估价" + APPUtils.keepTwoDecimalPlaces(parentOrder.getFuture_price() / 100) + "元");
        } else if (charging_method == 2) {
            // Under mileage charging the label depends on journey type: 1 is one-way and 2 is
            // round trip. Any other value leaves the label unset.
            if (parentOrder.getJourney_type() == 1) { //单程
                tv_lease_type.setText("按里程" + "  " + "预估价为" + APPUtils.keepTwoDecimalPlaces(parentOrder.getFuture_price() / 100) + "元");
            } else if (parentOrder.getJourney_type() == 2) { //往返
                tv_lease_type.setText("按往返" + "  " + "预估价为" + APPUtils.keepTwoDecimalPlaces(parentOrder.getFuture_price() / 100) + "元");
            }

        }

        tv_order_id.setText(parentOrder.getDeposit_out_trade_no());
        tv_str_address.setText(parentOrder.getChildrenOrders().get(0).getStart_addr());
        tv_end_address.setText(parentOrder.getChildrenOrders().get(0).getEnd_addr());
        tv_mach_people.setText(parentOrder.getChildrenOrders().get(0).getSeat_number() + "");
        tv_user_name.setText(parentOrder.getChildrenOrders().get(0).getPassenger_name());
        ed_user_phone.setText(parentOrder.getChildrenOrders().get(0).getPassenger_tel());
        tv_start_time.setText(parentOrder.getChildrenOrders().get(0).getOrder_start_time());
        tv_end_time.setText(parentOrder.getChildrenOrders().get(0).getOrder_end_time());


        if (parentOrder.getAdd_timestamp() != null) {
            addTimestamp = parentOrder.getAdd_timestamp();
        }

        if (parentOrder.getDispatcher_remarks() != null)
            tv_dispatcher_remarks.setText("调度员备注:" + parentOrder.getDispatcher_remarks());
        else {
            tv_dispatcher_remarks.setText("调度员备注:");
        }
        if (parentOrder.getAdd_time() != null)
            tv_add_time.setText(parentOrder.getAdd_time());
        if (parentOrder.getDispatcher_name() != null)
            tv_dispatcher_name.setText(parentOrder.getDispatcher_name());

        if (parentOrder.getDispatcher_phone() != null)
            tv_dispatcher_phone.setText(parentOrder.getDispatcher_phone());

        if (parentOrder.getUser_remarks() != null) {
            tv_order_remarks.setText("用户备注:" + parentOrder.getUser_remarks());
        } else {
            tv_order_remarks.setText("用户备注:");
        }
        // The dispatcher's adjusted-price row is shown only when a bargain price exists.
        if (parentOrder.getBargain_price() != null) {
            ll_dispatcher_fee.setVisibility(View.VISIBLE);
            // The bargain price is divided by 100 like the estimate, but without two-decimal
            // formatting.
            tv_confirm.setText(parentOrder.getBargain_price() / 100 + "");
        } else {
            ll_dispatcher_fee.setVisibility(View.GONE);
        }

        //下单后一小时内开始支付倒计时
        nowTimes = APPUtils.getTimeStamp();
        // Elapsed time is in milliseconds, so it is divided by 1000 and compared with 3600
        // seconds; once an hour has passed no countdown is started. addTimestamp is only assigned
        // when the order carries an add timestamp; without one no countdown is started either.
        if (addTimestamp == null || (nowTimes - addTimestamp) / 1000 > 60 * 60) {

        } else {
            // When the device clock is behind the order's timestamp, the elapsed time is negative,
            // and the full hour less one second is granted.
            if (nowTimes - addTimestamp < 0) {
                time = 3599;
            } else {
                // Example: 1,500,000 ms elapsed is 1500 s, giving time = 2100, and the first tick
                // a second later shows 34分59秒. An elapsed time of exactly 3600 s passes the check
                // above and yields 0, so the first tick drops to -1 and ends the countdown at
                // once.
                time = 60 * 60 - (nowTimes - addTimestamp) / 1000;
            }

            // The first tick runs one second later, and each tick then schedules the next.
            handler.postDelayed(runnable, 1000);

        }


    }



    /**
     * Turns message 0 into showing the waiting dialog and message 1 into dismissing it. It is
     * built without a looper argument, so it handles messages on the thread that constructed the
     * activity. getCancelOrder's callbacks reach the dialog through it rather than touching it
     * directly.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                waitingDialog.showWaitingDialog();
            } else if (msg.what == 1) {
                waitingDialog.dismissWaitingDialog();
            }
        }
    };


    //格式化时间
    public String formatLongToTimeStr(Long l) {
        // Splits a count of seconds into hour, minute and second fields joined by the full-width
        // colon "：", which the countdown's split depends on. Example: 2099 gives 34 minutes and 59
        // seconds, so "0：34：59". The countdown passes at most 3599 seconds, so minute never
        // exceeds 59 and hour stays 0.
        int hour = 0;
        int minute = 0;
        int second = 0;

        second = l.intValue();

        if (second > 60) {
            minute = second / 60;          //取整
            second = second % 60;          //取余
        }
        if (minute > 60) {
            hour = minute / 60;
            minute = minute % 60;
        }
        return hour + "：" + minute + "：" + second;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left_title: //退出
                finish();
                break;
            case R.id.btn_commit: //付款
                // Passes the whole order to the payment screen and finishes this one, whose
                // onDestroy then stops the countdown.
                Intent mIntent = new Intent(context, CarPayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("parentOrder", parentOrder);
                mIntent.putExtras(bundle);
                startActivity(mIntent);
                finish();
                break;
            case R.id.btn_dispatcher_call: //联系调度
                // ACTION_DIAL only opens the dialer with the number filled in, and the user still
                // places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + parentOrder.getDispatcher_phone());
                intent.setData(data);
                startActivity(intent);
                break;
            case R.id.btn_cancel://取消订单
                getCancelOrder();
                break;

        }
    }

    private void getCancelOrder() {
        // Shows the waiting dialog before the request. Both callbacks send 1 first, so the dialog
        // is dismissed on an error and on any response.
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
                        // Code "1" opens MainActivity without finishing this screen.
                        if (response.getCode().equals("1")) {
                            mIntent = new Intent(context, MainActivity.class);
                            startActivity(mIntent);
                        } else if (response.getCode().equals("2")) { //登录失效或者已过期
                            T.showshort(context, "登录已失效或者已过期,请重新登录!");
                            // Code "2" stores the login as invalid so later checks of login_status
                            // see it, then opens the login screen.
                            SPUtils.put(context, "login_status", false);
                            startActivity(new Intent(context, LoginActivity.class));
                        } else if (response.getCode().equals("3")) {
                            // Codes 3, 4 and 6 to 9 show the server's message. Any other code, or
                            // a null code, gives the user no feedback.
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
                        }
                    }

                } else {
                    // A null response body is reported as a busy network.
                    T.showshort(context, "网络繁忙，请稍后重试！");
                }
            }
        });
    }

    private Map<String, Object> requestCancelOrder() {
        Map<String, Object> object = new HashMap<>();
        // The token comes from shared preferences, with an empty string when none is stored.
        object.put("token", (String) SPUtils.get(context, "user_token", ""));
        object.put("parentOrderTab.parent_order_id", parentOrder.getParent_order_id());
        // The request names the parent order and only its first child order.
        object.put("parentOrderTab.cotab_child_order_id", parentOrder.getChildrenOrders().get(0).getChild_order_id());
        object.put("parentOrderTab.cancelType", 1);//1.主动取消
        return object;

    }

    Handler handler = new Handler();
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // Decrements before displaying, so the first value shown is one second below the value
            // set in initData.
            time--;
            String[] s = formatLongToTimeStr(time).split("：");
            for (int i = 0; i < s.length; i++) {
                // s[1] and s[2] are the minute and second fields; the hour field is never shown.
                btn_commit.setText("立即支付(剩余" + s[1] + "分" + s[2] + "秒)");
            }
            // A positive count schedules the next tick. At zero or below, the chain stops, a
            // timeout toast appears and the pay button stops responding to taps.
            if (time > 0) {
                handler.postDelayed(this, 1000);
            } else {
                T.showshort(context,"支付超时，请重新下单");
                btn_commit.setClickable(false);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Removes any pending tick so the runnable no longer updates the views of a destroyed
        // activity.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }
}
