/*
 * Shows a bus or scenic-shuttle order received through the launching Intent and starts payment for
 * it through either Alipay or WeChat Pay. onCreate reads the order, then initView binds the views
 * and initData fills them and registers this activity as the click listener. Clicks on the two
 * payment checkboxes keep exactly one of them checked and record the choice in payType. The
 * confirm button calls getPay, which builds the request for the chosen channel and closes the
 * activity.
 */
package com.sq.jz.sqtravel.activity.busline;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sq.jz.sqtravel.R;
import com.sq.jz.sqtravel.activity.BaseActivity;
import com.sq.jz.sqtravel.alipay.PayUitls;
import com.sq.jz.sqtravel.bean.ParentOrderTab;
import com.sq.jz.sqtravel.utils.APPUtils;
import com.sq.jz.sqtravel.utils.ConfigUtils;
import com.sq.jz.sqtravel.utils.T;
import com.sq.jz.sqtravel.wxapi.NetWorkFactory;
import com.sq.jz.sqtravel.wxapi.OrederSendInfo;
import com.sq.jz.sqtravel.wxapi.PrepayIdInfo;
import com.sq.jz.sqtravel.wxapi.WXpayUtils;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

public class BusPayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Order passed in under the "parentOrderTab" extra; its first child order supplies the
     * departure date and time.
     */
    private ParentOrderTab parentOrder;
    /**
     * 1 means the route order, which has no package section; 2 means the scenic shuttle, which may
     * carry a travel package.
     */
    private int orderType;
    private TextView tv_title, tv_left_title, tv_right_title, tv_play_total, tv_sq_agreement,
            tv_order_details, tv_end_citys, tv_ends_address, tv_strs_data, tv_strs_time,
            tv_package_discs, tv_package_names, tv_strs_address, tv_str_citys;
    private LinearLayout ll_package;
    private CheckBox cb_agreement, cb_vx_play, cb_ali_play;
    private Button btn_play_ok;
    /**
     * Total in yuan for display, derived from the order's total_price, which is held in cents.
     */
    private Double totalPrice;
    private Context context;
    /**
     * 1 selects Alipay and 2 selects WeChat Pay; it is read only in getPay.
     */
    private int payType = 1;//支付方式

    private String time;
    private String orderStrTime;
    private String orderEndTime;
    private String strTime;

    String  body ;
    String subject ;
    /**
     * Holds the last unified-order response parsed in the WeChat success callback.
     */
    PrepayIdInfo bean ;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_pay);
        context = this;
        Intent intent = getIntent();
        if (intent != null) {
            parentOrder = (ParentOrderTab) intent.getExtras().getSerializable("parentOrderTab");
            orderType = intent.getExtras().getInt("orderType");
            // Converts cents to yuan, e.g. 12345 becomes 123.45.
            totalPrice = parentOrder.getTotal_price() / 100.0;
        }
        initView();
        initData();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_left_title = (TextView) findViewById(R.id.tv_left_title);
        tv_right_title = (TextView) findViewById(R.id.tv_right_title);
        tv_play_total = (TextView) findViewById(R.id.tv_play_total);
        tv_sq_agreement = (TextView) findViewById(R.id.tv_sq_agreement);
        tv_order_details = (TextView) findViewById(R.id.tv_order_details);
        tv_end_citys = (TextView) findViewById(R.id.tv_end_citys);
        tv_ends_address = (TextView) findViewById(R.id.tv_ends_address);
        tv_strs_data = (TextView) findViewById(R.id.tv_strs_data);
        tv_strs_time = (TextView) findViewById(R.id.tv_strs_time);
        ll_package = (LinearLayout) findViewById(R.id.ll_package);
        tv_package_discs = (TextView) findViewById(R.id.tv_package_discs);
        tv_package_names = (TextView) findViewById(R.id.tv_package_names);

        tv_strs_address = (TextView) findViewById(R.id.tv_strs_address);
        tv_str_citys = (TextView) findViewById(R.id.tv_str_citys);
        cb_agreement = (CheckBox) findViewById(R.id.cb_agreement);
        cb_vx_play = (CheckBox) findViewById(R.id.cb_vx_play);
        cb_ali_play = (CheckBox) findViewById(R.id.cb_ali_play);
        btn_play_ok = (Button) findViewById(R.id.btn_play_ok);

    }

    private void initData() {

        tv_title.setText("支付");
        tv_left_title.setOnClickListener(this);
        cb_agreement.setOnClickListener(this);
        cb_vx_play.setOnClickListener(this);
        cb_ali_play.setOnClickListener(this);
        btn_play_ok.setOnClickListener(this);
        tv_sq_agreement.setOnClickListener(this);

        tv_end_citys.setText(parentOrder.getEnd_city());

        tv_str_citys.setText(parentOrder.getStart_city());

        // Expects the start time as date and time joined by a space: the part before it goes to
        // the date view and the part after it to the time view.
        if (parentOrder.getChildrenOrders().get(0).getOrder_start_time() != null) {
            if (parentOrder.getChildrenOrders().get(0).getOrder_start_time().contains("")) {
                String[] time2 = parentOrder.getChildrenOrders().get(0).getOrder_start_time().split(" ");
                tv_strs_time.setText(time2[1]);
                tv_strs_data.setText(time2[0]);
            }
        }

        // An orderType other than 1 or 2 leaves the package section as the layout defines it.
        if (orderType == 1) {
            ll_package.setVisibility(View.GONE);
        } else if (orderType == 2) {
            // For type 2 the section is shown only when a package exists, and each text is set
            // only when non-null.
            if (parentOrder.getTravelPackage() != null) {
                ll_package.setVisibility(View.VISIBLE);
                if (parentOrder.getTravelPackage().getPackage_name() != null) {
                    tv_package_names.setText(parentOrder.getTravelPackage().getPackage_name());
                }
                if (parentOrder.getTravelPackage().getPackage_disc() != null) {
                    tv_package_discs.setText(parentOrder.getTravelPackage().getPackage_disc());
                }
            }
        }

        tv_play_total.setText(totalPrice + "");

        // Inverts whatever checked state the layout gave the Alipay box.
        if (cb_ali_play.isChecked()) {
            cb_ali_play.setChecked(false);
        } else {
            cb_ali_play.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left_title:
                finish();
                break;
            case R.id.btn_play_ok:
                // Payment starts only if one channel box is checked; otherwise a prompt asks the
                // user to pick one.
                if (cb_vx_play.isChecked() || cb_ali_play.isChecked()) {
                    getPay();
                } else {
                    T.showshort(context, "请选择支付方式");
                }

                break;
            case R.id.cb_vx_play:
                // A CheckBox toggles itself before the click listener runs, so isChecked already
                // holds the new state. The two boxes are then set opposite each other, so
                // unchecking WeChat selects Alipay and sets payType back to 1.
                payType = cb_vx_play.isChecked() ? 2 : 1;
                if (cb_vx_play.isChecked()) {
                    cb_vx_play.setChecked(true);
                    cb_ali_play.setChecked(false);
                } else {
                    cb_vx_play.setChecked(false);
                    cb_ali_play.setChecked(true);
                }
                break;
            case R.id.cb_ali_play:
                // Mirrors the WeChat case: unchecking Alipay switches the selection to WeChat and
                // sets payType to 2.
                payType = cb_ali_play.isChecked() ? 1 : 2;
                if (cb_ali_play.isChecked()) {
                    cb_ali_play.setChecked(true);
                    cb_vx_play.setChecked(false);
                } else {
                    cb_ali_play.setChecked(false);
                    cb_vx_play.setChecked(true);
                }
                break;
            default:
                break;
        }
    }

    private void getPay() {
        if (payType == 1) {
            PayUitls payUtils = new PayUitls(BusPayActivity.this);
            // Alipay takes the amount in yuan with two decimals, e.g. 12345 cents is sent as
            // "123.45".
            double total_amount = APPUtils.keepTwoDecimalPlaces(parentOrder.getTotal_price() / 100.0);
            if (orderType == 1) {
                subject = "专线定制";
                body = "专线定制";
            } else if (orderType == 2) {
                subject = "景区直通车";
                body = "景区直通车";
            }
            //商户唯一订单号
            String out_trade_no = parentOrder.getDeposit_out_trade_no();
            // Request content for the Alipay app payment: a 30-minute timeout, the quick-pay
            // product code, the amount, subject, body and the order's trade number.
            String biz_content = "{" +
                    "\"timeout_express\":\"30m\"," +
                    "\"product_code\":\"QUICK_MSECURITY_PAY\"," +
                    "\"total_amount\":" + "\"" + total_amount + "\"," +
                    "\"subject\":" + "\"" + subject + "\"," +
                    "\"body\":" + "\"" + body + "\"," +
                    "\"out_trade_no\":" + "\"" + out_trade_no + "\"" +
                    "}";
            payUtils.payV2(biz_content, ConfigUtils.ALIPAY_CALLBACK);
            // The activity closes right after handing off to Alipay and does not wait for the
            // payment result.
            finish();
        } else if (payType == 2) {

            // WeChat Pay takes the amount in cents as a whole number, so the raw total is not
            // divided, e.g. 12345 stays "12345".
            String totalAmount = String.valueOf((int)APPUtils.keepTwoDecimalPlaces(parentOrder.getTotal_price().doubleValue()));
            if (orderType == 1) {
                subject = "专线定制";
                body = "示例交通—购票支付";
            } else if (orderType == 2) {
                subject = "景区直通车";
                body = "示例交通—购票支付";
            }
            String out_trade_no = parentOrder.getDeposit_out_trade_no();
            String ip = APPUtils.getHostIP();
            // Unified-order request built from the app and merchant IDs, a fresh nonce, the body,
            // trade number, amount in cents, device IP, notify URL and the "APP" trade type.
            OrederSendInfo info = new OrederSendInfo(WXpayUtils.APP_ID, WXpayUtils.MCH_ID, WXpayUtils.genNonceStr(),body, out_trade_no, totalAmount,ip, ConfigUtils.WXPAY_CALLBACK, "APP");
            //开始下单
            NetWorkFactory.UnfiedOrder(info, new NetWorkFactory.Listerner() {
                @Override
                public void Success(String data) {
                    // XStream is limited to nulls, primitives, String and PrepayIdInfo, and the
                    // PrepayIdInfo annotations map the XML response onto that class.
                    XStream xStream = new XStream();
                    xStream.addPermission(NoTypePermission.NONE);
                    xStream.addPermission(NullPermission.NULL);
                    xStream.addPermission(PrimitiveTypePermission.PRIMITIVES);
                    xStream.allowTypes(new Class[]{String.class, PrepayIdInfo.class});
                    xStream.processAnnotations(PrepayIdInfo.class);
                    bean  = (PrepayIdInfo) xStream.fromXML(data);
                    // A "FAIL" return code shows the server's message. Any other code reports
                    // success, and the WeChat payment starts only when a prepay id is present.
                    if(bean.getReturn_code().equals("FAIL")){
                        T.showshort(context,bean.getReturn_msg());
                    }else{
                        T.showshort(context,"生成预支付Id成功");
                        if(bean.getPrepay_id()!=null)
                        WXpayUtils.Pay(bean.getPrepay_id());
                    }
                }
                @Override
                public void Faiulre(String data) {
                    T.showshort(context,data);
                }
            });
            // Closes the page right away, before the asynchronous unified-order callback has run.
            finish();
        }
    }
}
