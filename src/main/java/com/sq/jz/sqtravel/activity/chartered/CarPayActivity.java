/*
 * Lets the user pay for a charter order handed in through the Intent, optionally requesting an
 * invoice first. onCreate reads the ParentOrderTab and its charging method, and initView binds the
 * widgets. initData shows the amount and order number, flips the Alipay and no-invoice boxes, and
 * may start a one-hour payment countdown. The confirm button checks the selections and either
 * calls getPay directly or, when an invoice is wanted, posts it through getCommitInvoice and calls
 * getPay once the server accepts it. getPay builds either an Alipay order string or a WeChat
 * unified-order request from the same order fields.
 */
package com.sq.jz.sqtravel.activity.chartered;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sq.jz.sqtravel.R;
import com.sq.jz.sqtravel.activity.BaseActivity;
import com.sq.jz.sqtravel.activity.userinfo.LoginActivity;
import com.sq.jz.sqtravel.alipay.PayUitls;
import com.sq.jz.sqtravel.bean.ParentOrderTab;
import com.sq.jz.sqtravel.utils.APPUtils;
import com.sq.jz.sqtravel.utils.ConfigUtils;
import com.sq.jz.sqtravel.utils.L;
import com.sq.jz.sqtravel.utils.OkHttpUtils;
import com.sq.jz.sqtravel.utils.SPUtils;
import com.sq.jz.sqtravel.utils.T;
import com.sq.jz.sqtravel.utils.WaitingDialog;
import com.sq.jz.sqtravel.wxapi.NetWorkFactory;
import com.sq.jz.sqtravel.wxapi.OrederSendInfo;
import com.sq.jz.sqtravel.wxapi.PrepayIdInfo;
import com.sq.jz.sqtravel.wxapi.WXpayUtils;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 支付订单
 */
public class CarPayActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private TextView tv_title;//标题
    private TextView tv_left_title;//返回键
    private TextView tv_right_title;
    private TextView tv_orders_remarks;//提醒
    private TextView tv_car_id;//车辆牌号
    private TextView tv_orders_id;//订单编号
    private TextView tv_deposit;//订单金额
    private EditText ed_invoice_header;//发票抬头
    private EditText ed_invoice_add;//邮寄地址
    private CheckBox cb_isok;//发票
    private CheckBox cb_no;//不要发票
    private CheckBox cb_vx_pay;//微信
    private CheckBox cb_ali_pay;//支付宝
    private Button btn_pay_ok;//确认支付
    private int payType = 1;//1：支付宝 2：微信
    private RelativeLayout rl_add;
    private int invoiceType = 1;//1:无发票 2：有发票
    /**
     * Order passed in under "parentOrder"; the amounts, trade number, status and timestamps used
     * below all come from it.
     */
    private ParentOrderTab parentOrderTab;
    private WaitingDialog waitingDialog;
    private int charging_method;//1：包天   2：包程
    /**
     * Order creation time, treated as milliseconds because the code subtracts it from the current
     * timestamp and divides by 1000.
     */
    private Long addTimestamp;
    /**
     * Last WeChat prepay reply, parsed from XML in getPay.
     */
    PrepayIdInfo bean;
    /**
     * Drives the waiting dialog: what 0 shows it and 1 dismisses it, while 2 and 3 are accepted
     * but do nothing.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                waitingDialog.showWaitingDialog();
            } else if (msg.what == 1) {
                waitingDialog.dismissWaitingDialog();
            } else if (msg.what == 2) {
            } else if (msg.what == 3) {
            }
        }
    };
    /**
     * Seconds left in the payment window, counted down by runnable.
     */
    private long time;
    Handler handler = new Handler();
    private int orderStatus;
    private Long nowTimes;

    /**
     * Ticks once per second. It decrements time, shows the remaining minutes and seconds on the
     * confirm button, and reposts itself until time reaches 0, when the button stops accepting
     * clicks. Example: time 3000 becomes 2999, is formatted as "0：49：59" and is shown as 剩余49分59秒.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            time--;
            // The split uses the full-width colon that formatLongToTimeStr emits; index 1 is
            // minutes and index 2 is seconds, and hours are not shown.
            String[] split = formatLongToTimeStr(time).split("：");
            for (int i = 0; i < split.length; i++) {
                btn_pay_ok.setText("确认支付(剩余" + split[1] + "分" + split[2] + "秒)");
            }
            if (time > 0) {
                handler.postDelayed(this, 1000);
            } else {
                T.showshort(context, "支付超时，请重新下单");
                btn_pay_ok.setClickable(false);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_pay);
        context = this;
        waitingDialog = new WaitingDialog(context);
        Intent get = getIntent();
        if (get != null) {
            parentOrderTab = (ParentOrderTab) get.getExtras().getSerializable("parentOrder");
            if (parentOrderTab != null) {
                if (parentOrderTab.getCharging_method() != null) {
                    // When the order has no charging method the field keeps its default 0, which
                    // matches neither branch in getPay, so the payment body stays empty.
                    charging_method = parentOrderTab.getCharging_method();
                }
            }
        }
        initView();
        initData();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);//标题
        tv_left_title = (TextView) findViewById(R.id.tv_left_title);//返回键
        tv_right_title = (TextView) findViewById(R.id.tv_right_title);
        tv_orders_remarks = (TextView) findViewById(R.id.tv_orders_remarks);
        tv_car_id = (TextView) findViewById(R.id.tv_car_id);
        tv_orders_id = (TextView) findViewById(R.id.tv_orders_id);
        tv_deposit = (TextView) findViewById(R.id.tv_deposit);//预估金额
        ed_invoice_header = (EditText) findViewById(R.id.ed_invoice_header);
        ed_invoice_add = (EditText) findViewById(R.id.ed_invoice_add);
        cb_isok = (CheckBox) findViewById(R.id.cb_isok);//发票
        cb_no = (CheckBox) findViewById(R.id.cb_no);//不要发票
        cb_vx_pay = (CheckBox) findViewById(R.id.cb_vx_pay);//微信
        cb_ali_pay = (CheckBox) findViewById(R.id.cb_ali_pay);//支付宝
        btn_pay_ok = (Button) findViewById(R.id.btn_pay_ok);//确认支付
        rl_add = (RelativeLayout) findViewById(R.id.rl_add);//发票邮寄地址
    }

    private void initData() {
        tv_title.setText("支付");
        tv_left_title.setOnClickListener(this);
        btn_pay_ok.setOnClickListener(this);
        cb_isok.setOnClickListener(this);
        cb_no.setOnClickListener(this);
        cb_vx_pay.setOnClickListener(this);
        cb_ali_pay.setOnClickListener(this);
        // The displayed amount prefers the bargain price over the future price and is divided by
        // 100, so 25000 shows "250.0"; with neither set, the layout text stays.
        if (parentOrderTab.getBargain_price() != null) {
            tv_deposit.setText(parentOrderTab.getBargain_price().doubleValue() / 100 + "");
        } else if (parentOrderTab.getFuture_price() != null) {
            tv_deposit.setText(parentOrderTab.getFuture_price().doubleValue() / 100 + "");
        }
        if (parentOrderTab.getAdd_timestamp() != null) {
            addTimestamp = parentOrderTab.getAdd_timestamp();
        }

        if (parentOrderTab != null) {
            tv_orders_id.setText(parentOrderTab.getDeposit_out_trade_no());
        }
        // Status is taken from the first child order only; status 3 is the only one that enables
        // the countdown below.
        orderStatus = parentOrderTab.getChildrenOrders().get(0).getChild_order_status();
        // Each box is inverted here, so boxes left unchecked in the layout end up checked,
        // matching the defaults payType 1 (Alipay) and invoiceType 1 (no invoice).
        if (cb_ali_pay.isChecked()) {
            cb_ali_pay.setChecked(false);
        } else {
            cb_ali_pay.setChecked(true);
        }
        if (cb_no.isChecked()) {
            invoiceType = 1;
            cb_no.setChecked(false);
        } else {
            cb_no.setChecked(true);
        }
        nowTimes = APPUtils.getTimeStamp();
        /**
         * 倒计时
         */
        if (orderStatus == 3) {
            // The window is 3600 seconds from creation. Example: an order created 600000 ms ago
            // gives 600 s elapsed and time 3000, while a creation time in the future gives 3599.
            // Orders older than an hour, or without a timestamp, get no countdown and the button
            // stays clickable.
            if (addTimestamp != null && (nowTimes - addTimestamp) / 1000 <= 60 * 60) {
                if (nowTimes - addTimestamp < 0) {
                    time = 60 * 60 - 1;
                } else {
                    time = 60 * 60 - (nowTimes - addTimestamp) / 1000;
                }
                handler.postDelayed(runnable, 1000);
            }
        }
    }

    /**
     * 秒转时间格式
     */
    public String formatLongToTimeStr(Long l) {
        // Splits a count of seconds into hours, minutes and seconds joined by full-width colons,
        // with no zero padding: 3725 gives 62 minutes and 5 seconds, then 1 hour and 2 minutes, so
        // the result is "1：2：5".
        int hour = 0;
        int minute = 0;
        int second = l.intValue();
        if (second >= 60) {
            minute = second / 60;         //取整
            second = second % 60;         //取余
        }
        if (minute >= 60) {
            hour = minute / 60;
            minute = minute % 60;
        }
        return hour + "：" + minute + "：" + second;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay_ok: //确认支付
                // invoiceType records the last invoice box tapped, not necessarily a checked one.
                // So the no-invoice path still needs one of the two boxes checked, while the
                // invoice path needs header and address text and submits the invoice before
                // paying.
                if (invoiceType == 1) {
                    if (cb_no.isChecked() || cb_isok.isChecked()) {
                        if (cb_ali_pay.isChecked() || cb_vx_pay.isChecked()) {
                            getPay();
                        } else {
                            T.showshort(context, "请选择支付方式");
                        }
                    } else {
                        T.showshort(context, "请选择是否需要发票");
                    }
                } else if (invoiceType == 2) {
                    if (!TextUtils.isEmpty(ed_invoice_header.getText().toString())) {
                        if (!TextUtils.isEmpty(ed_invoice_add.getText().toString())) {
                            if (cb_ali_pay.isChecked() || cb_vx_pay.isChecked()) {
                                getCommitInvoice();
                            } else {
                                T.showshort(context, "请选择支付方式");
                            }
                        } else {
                            T.showshort(context, "请输入邮寄地址");
                        }
                    } else {
                        T.showshort(context, "请输入发票抬头");
                    }
                }
                break;
            case R.id.tv_left_title:
                finish();
                break;
            case R.id.cb_isok://发票
                invoiceType = 2;
                rl_add.setVisibility(View.VISIBLE);
                tv_orders_remarks.setVisibility(View.VISIBLE);
                // A CheckBox toggles itself before onClick, so this reads the new state. Checking
                // one box clears its partner, making each pair act like radio buttons; unchecking
                // leaves both clear but keeps the type set above.
                if (cb_isok.isChecked()) {
                    cb_isok.setChecked(true);
                    cb_no.setChecked(false);
                } else {
                    cb_isok.setChecked(false);
                }
                break;
            case R.id.cb_no://不要发票
                invoiceType = 1;
                rl_add.setVisibility(View.GONE);
                tv_orders_remarks.setVisibility(View.GONE);
                if (cb_no.isChecked()) {
                    cb_no.setChecked(true);
                    cb_isok.setChecked(false);
                } else {
                    cb_no.setChecked(false);
                }
                break;
            case R.id.cb_vx_pay://微信
                payType = 2;
                if (cb_vx_pay.isChecked()) {
                    cb_vx_pay.setChecked(true);
                    cb_ali_pay.setChecked(false);
                } else {
                    cb_vx_pay.setChecked(false);
                }
                break;
            case R.id.cb_ali_pay://支付宝
                payType = 1;
                if (cb_ali_pay.isChecked()) {
                    cb_ali_pay.setChecked(true);
                    cb_vx_pay.setChecked(false);
                } else {
                    cb_ali_pay.setChecked(false);
                }
                break;
        }
    }

    /**
     * 调起支付（支付宝或微信）
     */
    private void getPay() {
        String subject = "包车订单";
        String body = "";
        // The description depends on the charging method and, for per-trip charters, on journey
        // type 1 (one-way) or 2 (round trip); any other combination leaves it empty.
        if (charging_method == 1) {//按天计费
            body = "按天包车";
        } else if (charging_method == 2) {//按程计费
            if (parentOrderTab.getJourney_type() == 1) {
                body = "按单程包车";
            } else if (parentOrderTab.getJourney_type() == 2) {
                body = "按往返包车";
            }
        }
        String out_trade_no = parentOrderTab.getDeposit_out_trade_no();
        if (payType == 1) {
            PayUitls payUtils = new PayUitls(context);
            // Alipay takes the amount in yuan: the bargain price, or else the future price, is
            // divided by 100.0 and passed through keepTwoDecimalPlaces, so 12345 gives 123.45.
            double total_amount = APPUtils.keepTwoDecimalPlaces((parentOrderTab.getBargain_price() != null ? parentOrderTab.getBargain_price() : parentOrderTab.getFuture_price()) / 100.0);
            // Hand-assembled JSON carrying the 30-minute timeout, product code, amount, subject,
            // body and the deposit trade number that is also shown as the order number.
            String biz_content = "{" +
                    "\"timeout_express\":\"30m\"," +
                    "\"product_code\":\"QUICK_MSECURITY_PAY\"," +
                    "\"total_amount\":\"" + total_amount + "\"," +
                    "\"subject\":\"" + subject + "\"," +
                    "\"body\":\"" + body + "\"," +
                    "\"out_trade_no\":\"" + out_trade_no + "\"" +
                    "}";
            payUtils.payV2(biz_content, ConfigUtils.ALIPAY_CALLBACK);
        } else if (payType == 2) {
            // WeChat uses the total price rather than the bargain or future price and does not
            // divide it by 100; the int cast after keepTwoDecimalPlaces drops any fractional part.
            String totalAmount = String.valueOf((int) APPUtils.keepTwoDecimalPlaces(parentOrderTab.getTotal_price().doubleValue()));
            String ip = APPUtils.getHostIP();
            OrederSendInfo info = new OrederSendInfo(WXpayUtils.APP_ID, WXpayUtils.MCH_ID, WXpayUtils.genNonceStr(),
                    body, out_trade_no, totalAmount, ip, ConfigUtils.WXPAY_CALLBACK, "APP");
            NetWorkFactory.UnfiedOrder(info, new NetWorkFactory.Listerner() {
                @Override
                public void Success(String data) {
                    // XStream starts from no permitted types and then allows only null,
                    // primitives, String and PrepayIdInfo before parsing the unified-order XML
                    // reply.
                    XStream xStream = new XStream();
                    xStream.addPermission(NoTypePermission.NONE);
                    xStream.addPermission(NullPermission.NULL);
                    xStream.addPermission(PrimitiveTypePermission.PRIMITIVES);
                    xStream.allowTypes(new Class[]{PrepayIdInfo.class, String.class});
                    xStream.processAnnotations(PrepayIdInfo.class);
                    bean = (PrepayIdInfo) xStream.fromXML(data);
                    // A FAIL return code shows the server message; otherwise the prepay id, when
                    // present, launches WeChat payment.
                    if (bean.getReturn_code().equals("FAIL")) {
                        T.showshort(context, bean.getReturn_msg());
                    } else {
                        T.showshort(context, "生成预支付Id成功");
                        if (bean.getPrepay_id() != null) {
                            WXpayUtils.Pay(bean.getPrepay_id());
                        }
                    }
                }

                @Override
                public void Faiulre(String data) {
                    T.showshort(context, data);
                }
            });
            // The activity finishes right after the unified-order request is issued, without
            // waiting for Success or Faiulre.
            finish();
        }
    }

    /**
     * 提交发票信息
     */
    private void getCommitInvoice() {
        // Shows the waiting dialog through mHandler; both callbacks send 1 to dismiss it before
        // handling the result.
        mHandler.sendEmptyMessage(0);
        OkHttpUtils.getInstance().postForMapAsynchronization(ConfigUtils.COMMITINVOICE, requestCommitInvoice(), new OkHttpUtils.RequestCallBack<ParentOrderTab>() {
            @Override
            public void onError(Call call, Exception e) {
                mHandler.sendEmptyMessage(1);
                T.showshort(context, "服务器异常!");
                L.e("错误信息：" + call.request().toString() + e.toString());
            }

            @Override
            public void onResponse(ParentOrderTab response) {
                mHandler.sendEmptyMessage(1);
                if (response != null) {
                    if (response.getCode() != null) {
                        // Code 1 means the invoice was stored, so payment starts with the method
                        // currently selected. Code 2 marks the login as expired and opens login,
                        // and codes 3, 4 and 6 to 9 show the server message. Any other code does
                        // nothing, and a null response shows nothing at all.
                        if (response.getCode().equals("1")) {
                            //提交成功后发起支付
                            getPay();
                            T.showshort(context, "发票提交成功请支付");
                        } else if (response.getCode().equals("2")) {
                            T.showshort(context, "登录已失效或者已过期,请重新登录!");
                            SPUtils.put(context, "login_status", false);
                            context.startActivity(new Intent(context, LoginActivity.class));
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
                        }
                    } else {
                        T.showshort(context, "网络繁忙，请稍后重试！");
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so runnable no longer updates the button after the screen is gone.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    private Map<String, Object> requestCommitInvoice() {
        Map<String, Object> object = new HashMap<String, Object>();
        // Keys carry the "parentOrderTab." prefix; the token comes from stored preferences and is
        // an empty string when none is saved.
        object.put("parentOrderTab.parent_order_id", parentOrderTab.getParent_order_id());
        object.put("parentOrderTab.invoice_header", ed_invoice_header.getText().toString());
        object.put("parentOrderTab.invoice_address", ed_invoice_add.getText().toString());
        object.put("token", SPUtils.get(context, "user_token", ""));
        return object;
    }
}
