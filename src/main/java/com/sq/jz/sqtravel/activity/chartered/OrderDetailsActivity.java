/*
 * Shows the details of one chartered-car order passed in through the launching intent, and lets
 * the user pay, cancel, call staff, track the driver or leave a comment. onCreate reads the
 * serialized ParentOrderTab, initView binds every widget, and initData fills them from the parent
 * order and its first child order. The child order's status code decides which panels and action
 * buttons are visible. In status 3, a one-second Runnable on handler counts down the payment
 * window until onDestroy removes it. Cancelling posts to the server, and mHandler shows and hides
 * the waiting dialog around that request.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.sq.jz.sqtravel.MainActivity;
import com.sq.jz.sqtravel.R;
import com.sq.jz.sqtravel.activity.BaseActivity;
import com.sq.jz.sqtravel.activity.userinfo.InputCommentActivity;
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
 * 包车订单详情界面
 */
public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private TextView tv_title;
    private TextView tv_left_title;
    private TextView tv_right_title;
    private TextView tv_second;
    private TextView tv_mins;
    private TextView tv_times;
    private TextView tv_orders_cancel;
    private TextView tv_add_time;
    private TextView tv_order_remarks;
    private TextView tv_cars_orders_name;
    private TextView tv_cars_orders_type;
    private TextView tv_orders_str_address;
    private TextView tv_orders_end_address;
    private TextView tv_orders_type;
    private TextView ed_orders_people;
    private TextView ed_orders_user_name;
    private TextView ed_orders_user_phone;
    private String totalDay;
    private TextView tv_orders_str_time;
    private TextView tv_orders_end_time;
    private TextView tv_orders_price;
    private TextView tv_orders_total_time;
    private TextView tv_orders_id;
    private TextView tv_see_driver;
    private TextView tv_confirm;
    private Button btn_dispatcher_call;
    private Button btn_driver_call;
    private String strStatus;
    private TextView tv_orders_status;
    private TextView tv_dispatcher_name;
    private TextView tv_dispatcher_phone;
    private TextView tv_driver_name;
    private TextView tv_driver_phone;
    private TextView tv_car_number;
    private TextView tv_car_color;
    private LinearLayout ll_driver_info;
    private LinearLayout tv_dispatcher_info;
    private Date strDate;
    private Date endDate;
    private TextView tv_orders_reserve;
    private TextView tv_dispatcher_remarks;
    /**
     * Status of the first child order. initData reads it once and uses it for every visibility
     * choice and for starting the countdown.
     */
    private int orderStatus;
    private LinearLayout ll_dispatcher_fee;
    private ParentOrderTab parentOrderTab;
    private String payType;
    /**
     * Creation time of the order in milliseconds, or null when the order carries none. A null
     * value means no countdown is started.
     */
    private Long addTimestamp;
    /**
     * Current time in milliseconds, read once in initData and compared with addTimestamp.
     */
    private Long nowTimes;
    private TextView tv_user_comment;
    private SimpleDraweeView sdv_orders_img;
    private Intent mIntent;
    private WaitingDialog waitingDialog;
    /**
     * Seconds left to pay. It is set once in initData and then lowered by one on each tick of
     * runnable.
     */
    private long time;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        context = this;
        waitingDialog = new WaitingDialog(context);

        // The order must arrive as the Serializable extra "parentOrder"; initData reads
        // parentOrderTab with no null check, so a launch without it cannot fill the screen.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle b = intent.getExtras();
            parentOrderTab= (ParentOrderTab) b.getSerializable("parentOrder");
        }

        // initView has to run before initData, because initData writes into the views that
        // initView looks up.
        initView();
        initData();
    }

    /**
     * The pattern must match the order's start and end time strings. A string in any other form
     * throws ParseException, which is caught in initData.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_left_title = (TextView) findViewById(R.id.tv_left_title);
        tv_right_title = (TextView) findViewById(R.id.tv_right_small_title);
        tv_second = (TextView) findViewById(R.id.tv_second);
        tv_mins = (TextView) findViewById(R.id.tv_mins);
        tv_times = (TextView) findViewById(R.id.tv_times);
        tv_orders_cancel = (TextView) findViewById(R.id.tv_orders_cancel);
        tv_add_time = (TextView) findViewById(R.id.tv_add_time);
        tv_order_remarks = (TextView) findViewById(R.id.tv_order_remarks);
        tv_cars_orders_name = (TextView) findViewById(R.id.tv_cars_orders_name);
        tv_cars_orders_type = (TextView) findViewById(R.id.tv_cars_orders_type);
        tv_orders_str_address = (TextView) findViewById(R.id.tv_orders_str_address);
        tv_orders_end_address = (TextView) findViewById(R.id.tv_orders_end_address);
        tv_orders_type = (TextView) findViewById(R.id.tv_orders_type);
        ed_orders_people = (TextView) findViewById(R.id.ed_orders_people);
        ed_orders_user_name = (TextView) findViewById(R.id.ed_orders_user_name);
        ed_orders_user_phone = (TextView) findViewById(R.id.ed_orders_user_phone);
        tv_orders_str_time = (TextView) findViewById(R.id.tv_orders_str_time);
        tv_orders_end_time = (TextView) findViewById(R.id.tv_orders_end_time);
        tv_orders_price = (TextView) findViewById(R.id.tv_orders_price);
        tv_orders_total_time = (TextView) findViewById(R.id.tv_orders_total_time);
        tv_orders_id = (TextView) findViewById(R.id.tv_orders_id);
        tv_see_driver = (TextView) findViewById(R.id.tv_see_driver);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        btn_dispatcher_call = (Button) findViewById(R.id.btn_dispatcher_call);
        btn_driver_call = (Button) findViewById(R.id.btn_driver_call);
        tv_orders_status = (TextView) findViewById(R.id.tv_orders_status);
        tv_dispatcher_name = (TextView) findViewById(R.id.tv_dispatcher_name);
        tv_dispatcher_phone = (TextView) findViewById(R.id.tv_dispatcher_phone);
        tv_driver_name = (TextView) findViewById(R.id.tv_driver_name);
        tv_driver_phone = (TextView) findViewById(R.id.tv_driver_phone);
        tv_car_number = (TextView) findViewById(R.id.tv_car_number);
        tv_car_color = (TextView) findViewById(R.id.tv_car_color);
        tv_user_comment = (TextView) findViewById(R.id.tv_user_comment);
        tv_dispatcher_remarks = (TextView) findViewById(R.id.tv_dispatcher_remarks);
        ll_driver_info = (LinearLayout) findViewById(R.id.ll_driver_info);
        tv_dispatcher_info = (LinearLayout) findViewById(R.id.tv_dispatcher_info);
        ll_dispatcher_fee = (LinearLayout) findViewById(R.id.ll_dispatcher_fee);
        tv_orders_reserve = (TextView) findViewById(R.id.tv_orders_reserve);
        sdv_orders_img = (SimpleDraweeView) findViewById(R.id.sdv_orders_img);
    }

    private void initData() {
        tv_title.setText("订单详情");
        tv_left_title.setOnClickListener(this);
        tv_orders_reserve.setOnClickListener(this);
        tv_see_driver.setOnClickListener(this);
        tv_right_title.setText("取消");
        tv_orders_cancel.setOnClickListener(this);
        btn_dispatcher_call.setOnClickListener(this);
        btn_driver_call.setOnClickListener(this);
        tv_user_comment.setOnClickListener(this);
        tv_orders_price.setVisibility(View.GONE);
        // Every route, passenger and time field comes from element 0 of getChildrenOrders, so the
        // list must hold at least one child order.
        tv_orders_str_address.setText(parentOrderTab.getChildrenOrders().get(0).getStart_addr());
        tv_orders_end_address.setText(parentOrderTab.getChildrenOrders().get(0).getEnd_addr());
        ed_orders_people.setText(parentOrderTab.getChildrenOrders().get(0).getSeat_number() + "");
        ed_orders_user_name.setText(parentOrderTab.getChildrenOrders().get(0).getPassenger_name());
        ed_orders_user_phone.setText(parentOrderTab.getChildrenOrders().get(0).getPassenger_tel());
        tv_orders_str_time.setText(parentOrderTab.getChildrenOrders().get(0).getOrder_start_time());
        tv_orders_end_time.setText(parentOrderTab.getChildrenOrders().get(0).getOrder_end_time());
        tv_orders_id.setText(parentOrderTab.getDeposit_out_trade_no());
        if (parentOrderTab.getUser_remarks() != null) {
            tv_order_remarks.setText("用户备注:" + parentOrderTab.getUser_remarks());
        } else {
            tv_order_remarks.setText("用户备注:");
        }
        if(parentOrderTab.getAdd_time()!=null) {
            tv_add_time.setText(parentOrderTab.getAdd_time());
        }
        // If either parse fails, the exception is only printed and the Date field keeps its
        // earlier value, which is null on first use. daysBetween then receives that value.
        try {
            strDate = sdf.parse(parentOrderTab.getChildrenOrders().get(0).getOrder_start_time());
            endDate = sdf.parse(parentOrderTab.getChildrenOrders().get(0).getOrder_end_time());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        tv_orders_total_time.setText(TimeUtils.daysBetween(strDate, endDate) + "天");

        // The price is divided by 100.0 and floored. For example, 12345 shows as about 123元.
        // Charging method 1 is labelled per day, and method 2 is labelled one-way or round trip by
        // journey type 1 or 2. Any other combination leaves the label unchanged.
        if (parentOrderTab.getFuture_price() != null) {
            if (parentOrderTab.getCharging_method()==1) {
                tv_orders_type.setText("天数计费,合计约" + (int)Math.floor(parentOrderTab.getFuture_price() / 100.0)
                        + "元");
            } else if (parentOrderTab.getCharging_method()==2) {
                if (parentOrderTab.getJourney_type()==1) {
                    tv_orders_type.setText("按单程计费,合计约" +(int)Math.floor(parentOrderTab.getFuture_price() / 100.0)
                            + "元");
                } else if (parentOrderTab.getJourney_type()==2) {
                    tv_orders_type.setText("按往返计费,合计约" +(int)Math.floor(parentOrderTab.getFuture_price() / 100.0)
                            + "元");
                }
            }
        }

        if (parentOrderTab.getAdd_timestamp()!= null) {
            addTimestamp = parentOrderTab.getAdd_timestamp();
        }
        if (parentOrderTab.getDispatcher_remarks() != null) {
            tv_dispatcher_remarks.setText("调度员备注:" + parentOrderTab.getDispatcher_remarks());
        } else {
            tv_dispatcher_remarks.setText("调度员备注:");
        }
        // Two separate checks follow, and the second one sets ll_driver_info again. For example,
        // status 3 shows the dispatcher panel but hides the driver panel, status 6 shows both, and
        // status 12 hides both.
        orderStatus = parentOrderTab.getChildrenOrders().get(0).getChild_order_status();
        // Status 0 or 1 and status 12 hide the dispatcher and driver panels. Every other status
        // shows the dispatcher panel, and each dispatcher field that is null is hidden on its own.
        if (orderStatus <= 1) {
            tv_dispatcher_info.setVisibility(View.GONE);
            ll_driver_info.setVisibility(View.GONE);
        } else if (orderStatus == 12) {
            tv_dispatcher_info.setVisibility(View.GONE);
            ll_driver_info.setVisibility(View.GONE);
        } else {
            tv_dispatcher_info.setVisibility(View.VISIBLE);
            if (parentOrderTab.getBargain_price() != null) {
                // The bargain price is divided by 100.0 and printed as a double, so 5000 shows as
                // "50.0". When it is null, the whole fee row is hidden.
                tv_confirm.setText(parentOrderTab.getBargain_price() / 100.0 + "");
            } else {
                ll_dispatcher_fee.setVisibility(View.GONE);
            }
            if (parentOrderTab.getDispatcher_name() != null) {
                tv_dispatcher_name.setText(parentOrderTab.getDispatcher_name());
            } else {
                tv_dispatcher_name.setVisibility(View.GONE);
            }
            if (parentOrderTab.getDispatcher_phone() != null) {
                tv_dispatcher_phone.setText(parentOrderTab.getDispatcher_phone());
            } else {
                tv_dispatcher_phone.setVisibility(View.GONE);
            }
        }

        // This block decides the driver panel's visibility in the end. It is hidden below status 5
        // and for status 11 or 12, and shown otherwise, with each null driver or car field hidden
        // on its own.
        if (orderStatus < 5) {
            ll_driver_info.setVisibility(View.GONE);
        } else if (orderStatus ==11 || orderStatus ==12) {
            ll_driver_info.setVisibility(View.GONE);
        } else {
            ll_driver_info.setVisibility(View.VISIBLE);
            if (parentOrderTab.getDtab_name() != null) {
                tv_driver_name.setText(parentOrderTab.getDtab_name());
            } else {
                tv_driver_name.setVisibility(View.GONE);
            }
            if (parentOrderTab.getDtab_phone() != null) {
                tv_driver_phone.setText(parentOrderTab.getDtab_phone());
            } else {
                tv_driver_phone.setVisibility(View.GONE);
            }
            if (parentOrderTab.getCar_code() != null) {
                tv_car_number.setText(parentOrderTab.getCar_code());
            } else {
                tv_car_number.setVisibility(View.GONE);
            }
            if (parentOrderTab.getCar_color() != null) {
                tv_car_color.setText(parentOrderTab.getCar_color());
            } else {
                tv_car_color.setVisibility(View.GONE);
            }
        }
        // The cancel action is offered only for status 1, 2 or 3. Every other status, including 4,
        // 5 and any unlisted code, hides it.
        switch (orderStatus){
            case 1:
                tv_orders_cancel.setVisibility(View.VISIBLE);
                break;
            case 2:
                tv_orders_cancel.setVisibility(View.VISIBLE);
                break;
            case 3:
                tv_orders_cancel.setVisibility(View.VISIBLE);
                break;
            case 4:
                tv_orders_cancel.setVisibility(View.GONE);
                break;
            case 5:
                tv_orders_cancel.setVisibility(View.GONE);
                break;
            default:
                tv_orders_cancel.setVisibility(View.GONE);
                break;
        }

        // Driver tracking is offered only for status 6 or 7.
        if(orderStatus==6||orderStatus==7){
            tv_see_driver.setVisibility(View.VISIBLE);
        } else {
            tv_see_driver.setVisibility(View.GONE);
        }

        // These two blocks only make their button visible and never hide it. For other statuses,
        // the pay and comment buttons keep whatever visibility the layout gives them.
        if(orderStatus==3){
            tv_orders_reserve.setVisibility(View.VISIBLE);
        }

        if(orderStatus==8){
            tv_user_comment.setVisibility(View.VISIBLE);
        }

        // Is_delete equal to 2 overrides the status-based choices above: it hides all four actions
        // and marks the order as voided. With any other non-null value, the status text comes from
        // APPUtils.QureyOrderStates. When is_delete is null, the status text is never set.
        if (parentOrderTab.getIs_delete() != null) {
            if (parentOrderTab.getIs_delete() == 2) {
                tv_orders_cancel.setVisibility(View.GONE);
                tv_user_comment.setVisibility(View.GONE);
                tv_see_driver.setVisibility(View.GONE);
                tv_orders_reserve.setVisibility(View.GONE);
                tv_orders_status.setText("已作废");
            } else {
                strStatus = APPUtils.QureyOrderStates(orderStatus);
                tv_orders_status.setText(strStatus);
            }
        }
        nowTimes = APPUtils.getTimeStamp();
        if (orderStatus == 3) {
            // Only an order in status 3 gets a countdown. The payment window is 3600 seconds from
            // add_timestamp, and both stamps are in milliseconds. For example, an order added 10
            // minutes ago gives (600000 / 1000) = 600 elapsed seconds, so time = 3000. Past 3600
            // seconds, or without an add_timestamp, no countdown is started.
            if (addTimestamp != null && (nowTimes - addTimestamp) / 1000 <= 3600) {
                // A creation stamp later than the device clock gives a negative difference, which
                // also passes the check above. Such an order starts from 3599 seconds instead of a
                // value above 3600.
                if (nowTimes - addTimestamp < 0) {
                    time = 3599;
                } else {
                    time = 3600 - (nowTimes - addTimestamp) / 1000;
                }
                // The first tick runs one second later. Each tick lowers time before displaying
                // it, so a fresh order with time 3600 first shows 59分59秒.
                handler.postDelayed(runnable, 1000);
            }
        }
    }

    /**
     * Splits a count of seconds into hours, minutes and seconds, joined with the full-width colon
     * that runnable splits on. For example, 3725 gives minute 62 and second 5, then hour 1 and
     * minute 2, so the result is "1：2：5". Numbers are not zero-padded.
     */
    public String formatLongToTimeStr(Long l) {
        int hour = 0;
        int minute = 0;
        int second = l.intValue();
        if (second >= 60) {
            minute = second / 60;
            second = second % 60;
        }
        if (minute >= 60) {
            hour = minute / 60;
            minute = minute % 60;
        }
        return (hour + "：" + minute + "：" + second);
    }

    /**
     * One countdown tick: lower time, show the remaining minutes and seconds on the pay button,
     * and re-post itself one second later while time stays above 0.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            time--;
            // Element 0, the hour, is never shown. Time is at most 3600 when set and is lowered
            // before formatting, so the hour here is 0. For example, time 3000 becomes 2999 and
            // shows as 49分59秒.
            String[] arr = formatLongToTimeStr(time).split("：");
            for (int i = 0; i < arr.length; i++) {
                tv_orders_reserve.setText("立即支付(剩余" + arr[1] + "分" + arr[2] + "秒)");
            }
            if (time > 0) {
                handler.postDelayed(this, 1000);
            } else {
                T.showshort(context, "支付超时，请重新下单");
                tv_orders_reserve.setClickable(false);
            }
        }
    };
    /**
     * Created while the activity is constructed, so the countdown runs on that thread's looper.
     * onDestroy must remove runnable from it, or ticks would keep touching the views after the
     * activity is gone.
     */
    Handler handler = new Handler();

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_dispatcher_call:
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call. A null phone value is put into the URI as the text "null".
                Intent intents = new Intent(Intent.ACTION_DIAL);
                Uri datas = Uri.parse("tel:" + parentOrderTab.getDispatcher_phone());
                intents.setData(datas);
                startActivity(intents);
                break;
            case R.id.btn_driver_call:
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + parentOrderTab.getDtab_phone());
                intent.setData(data);
                startActivity(intent);
                break;
            case R.id.tv_left_title:
                finish();
                break;
            case R.id.tv_orders_cancel:
                getCancelOrder();
                break;
            case R.id.tv_orders_reserve:
                // Paying keeps this screen on the back stack, while driver tracking and commenting
                // below call finish() after starting the next screen. All three pass the same
                // order under the key "parentOrder".
                mIntent = new Intent(context, CarPayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("parentOrder", parentOrderTab);
                mIntent.putExtras(bundle);
                startActivity(mIntent);
                break;
            case R.id.tv_see_driver:
                mIntent = new Intent(context, DriverLocationActivity.class);
                Bundle bundles = new Bundle();
                bundles.putSerializable("parentOrder", parentOrderTab);
                mIntent.putExtras(bundles);
                startActivity(mIntent);
                finish();
                break;
            case R.id.tv_user_comment:
                mIntent = new Intent(context, InputCommentActivity.class);
                Bundle input = new Bundle();
                input.putSerializable("parentOrder", parentOrderTab);
                mIntent.putExtras(input);
                startActivity(mIntent);
                finish();
                break;
        }
    }

    /**
     * Message 0 shows the waiting dialog and message 1 dismisses it. Sending these as messages
     * makes both dialog calls run on the looper of the thread that built the activity, whatever
     * thread the request callback arrives on.
     */
    Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                waitingDialog.showWaitingDialog();;
            } else if (msg.what == 1) {
                waitingDialog.dismissWaitingDialog();
            }
        }
    };

    /**
     * 取消订单
     */
    private void getCancelOrder() {
        // The dialog is shown before the request, and both callbacks below send message 1 so that
        // it is dismissed on success and on error.
        mHandler.sendEmptyMessage(0);
        OkHttpUtils.getInstance().postForMapAsynchronization(ConfigUtils.CANCELORDER,
                requestCancelOrder(), new OkHttpUtils.RequestCallBack<ParentOrderTab>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        mHandler.sendEmptyMessage(1);
                        T.showshort(context, "服务器异常!");
                        L.e("chartered错误信息：" + call.request().toString() + e.toString());
                    }

                    @Override
                    public void onResponse(ParentOrderTab bean) {
                        mHandler.sendEmptyMessage(1);
                        if (bean != null) {
                            if (bean.getCode() != null) {
                                if (bean.getCode().equals("1")) {
                                    mIntent=new Intent(context,MainActivity.class);
                                    startActivity(mIntent);
                                } else if (bean.getCode().equals("2")) {
                                    T.showshort(context, "登录已失效或者已过期,请重新登录!");
                                    SPUtils.put(context, "login_status", false);
                                    startActivity(new Intent(context, LoginActivity.class));
                                } else if (bean.getCode().equals("3")) {
                                    T.showshort(context, bean.getMessage());
                                } else if (bean.getCode().equals("4")) {
                                    T.showshort(context, bean.getMessage());
                                } else if (bean.getCode().equals("6")) {
                                    T.showshort(context, bean.getMessage());
                                } else if (bean.getCode().equals("7")) {
                                    T.showshort(context, bean.getMessage());
                                } else if (bean.getCode().equals("8")) {
                                    T.showshort(context, bean.getMessage());
                                } else if (bean.getCode().equals("9")) {
                                    T.showshort(context, bean.getMessage());
                                }
                            }

                        } else {
                            T.showshort(context, "网络繁忙，请稍后重试！");

                        }
                    }

                });
    }

    /**
     * Builds the cancel request: the stored user token, or an empty string if none is stored, the
     * parent order id, the first child order's id, and a cancelType of 1.
     */
    private Map<String, Object> requestCancelOrder() {
        Map<String, Object> object = new HashMap<>();
        object.put("token", (String) SPUtils.get(context, "user_token", ""));
        object.put("parentOrderTab.parent_order_id", parentOrderTab.getParent_order_id());
        object.put("parentOrderTab.cotab_child_order_id", parentOrderTab.getChildrenOrders().get(0).getChild_order_id());
        object.put("parentOrderTab.cancelType", 1);

        return object;
    }

    @Override
    protected void onDestroy() {
        // Removing the pending tick stops the countdown chain, since runnable only re-posts itself
        // while time is above 0.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }
}
