/*
 * Lets a signed-in user order seats on a scenic-spot travel package. The package and route arrive
 * as intent extras and are shown on screen. A shift query for the chosen date then fills a
 * boarding list and an alighting list from the shift's station array. Passengers come back from
 * RidersActivity and the date comes back from MainActivity through onActivityResult; getPrice
 * turns them into a yuan total, which onResume and handler message 2 write to tv_pay_total.
 * Pressing pay posts that total times 100 with one child order per passenger, then hands the
 * created order to BusPayActivity. initView must run before initDate, getQueryShift reads the date
 * text that initDate sets, and mHandler shows or hides the waiting dialog around each request.
 */
package com.sq.jz.sqtravel.activity.scenictrain;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sq.jz.sqtravel.R;
import com.sq.jz.sqtravel.activity.BaseActivity;
import com.sq.jz.sqtravel.activity.busline.BusPayActivity;
import com.sq.jz.sqtravel.activity.busline.RidersActivity;
import com.sq.jz.sqtravel.activity.userinfo.LoginActivity;
import com.sq.jz.sqtravel.adapter.BusOrdersAdapter;
import com.sq.jz.sqtravel.adapter.SiteAdapter;
import com.sq.jz.sqtravel.bean.BaseListEntity;
import com.sq.jz.sqtravel.bean.ChildOrderTab;
import com.sq.jz.sqtravel.bean.ParentOrderTab;
import com.sq.jz.sqtravel.bean.PassengerTab;
import com.sq.jz.sqtravel.bean.RouteTab;
import com.sq.jz.sqtravel.bean.StationTab;
import com.sq.jz.sqtravel.bean.TravelPackageTab;
import com.sq.jz.sqtravel.overrideview.MyListView;
import com.sq.jz.sqtravel.utils.ConfigUtils;
import com.sq.jz.sqtravel.utils.DealWebDialog;
import com.sq.jz.sqtravel.utils.L;
import com.sq.jz.sqtravel.utils.OkHttpUtils;
import com.sq.jz.sqtravel.utils.OrderDialogUtil;
import com.sq.jz.sqtravel.utils.SPUtils;
import com.sq.jz.sqtravel.utils.T;
import com.sq.jz.sqtravel.utils.ToolsUtils;
import com.sq.jz.sqtravel.utils.WaitingDialog;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import galbevan.MainActivity;

/**
 * 绍兴 景点上车 填写订单
 */

public class ScenicWriteOrderActivity extends BaseActivity implements View.OnClickListener {
    private Context context; //上下文
    private TextView tv_title; //标题
    private TextView tv_left_title; //左边标题
    private TextView tv_right_title; //右边标题
    private TextView tv_price; //单价
    private TextView tv_str_city; //起始站市
    private TextView tv_str_address; //起始站区
    private TextView tv_str_time; //发车时间
    private TextView tv_str_data; //出发时间
    private TextView tv_end_city; //终点站市
    private TextView tv_end_address; //终点站区
    private TextView tv_package_name; // 当前套餐信息
    private TextView tv_package_disc; // 当前当前套餐说明
    private TextView tv_children_prices,tv_choose_date; //儿童价
    private TextView tv_add_people; //添加乘客
    private TextView tv_pay_total; //付款总额
    private TextView tv_agree_deal; //同意协议
    private CheckBox cb_by_deal;//是否同意协议
    private Button btn_pay_ok; //添加付款
    private MyListView mlv_people; //乘客列表
    private MyListView mlv_go_car; //上车站点列表
    private MyListView mlv_down_car;//下车站点列表
    private BusOrdersAdapter busOrdersAdapter; //乘客适配器
    /**
     * Passengers returned by RidersActivity; the whole list is replaced on each result, and both
     * getPrice and requestOrder walk it in order.
     */
    private List<PassengerTab> passengerSelectList; //已添加的乘客list
    private WaitingDialog waitingDialog;
    private Intent mIntent;
    /**
     * Boarding stations: entries of the shift's station array whose schedules_station_type is 1 or
     * 2. siteAdapter holds this same list object, so it is cleared and refilled in place rather
     * than reassigned.
     */
    private List<StationTab> stationList;
    /**
     * Alighting stations: entries typed 3 or 4, shown in mlv_down_car through siteEndAdapter and
     * kept in place the same way.
     */
    private List<StationTab> stationLists;
    private SiteAdapter siteAdapter;
    private SiteAdapter siteEndAdapter;
    /**
     * Name of the station picked in the boarding list. It is null until a pick is made and is
     * reset to null whenever the shift query refills the lists, which blocks payment.
     */
    private String strCity;//起始城市
    private String endCity;//结束城市
    private String time; //发车时间
    /**
     * Departure time of the picked boarding station; requestOrder joins it to the travel date to
     * form each child order's start time.
     */
    private String orderStrTime ;//订单出发时间
    /**
     * Departure time of the picked alighting station, joined to the travel date as each child
     * order's end time.
     */
    private String orderEndTime ;//订单结束时间
    private String station_array;//清单站点
    /**
     * Task id of the first shift returned by getQueryShift, sent as parentOrderTab.task_id; it is
     * null until that query succeeds with a non-empty list.
     */
    private Long taskId ; // 服务器传过来的值
    /**
     * Per-passenger price in yuan, used only as scratch space inside getPrice's loop.
     */
    private Double tiketPirce ;
    private Integer schedules_station_type;
    private RouteTab routeTab;
    private SimpleDateFormat dateFormats;
    private Date now;
    /**
     * Raw date string from the date picker, kept before ToolsUtils.reSetDate reformats it for the
     * two date labels.
     */
    private String firstSelectData = "";
    private RelativeLayout rl_choose_date; //时间线性布局
    /**
     * Package passed in by the caller. Its prices are in hundredths of the shown yuan, so every
     * display and total divides them by 100, and the order total multiplies back by 100.
     */
    private TravelPackageTab travelPackageList;//套餐数据
    /**
     * Sum of the passengers' prices in yuan, recomputed from zero by getPrice; a value of 0 is
     * read by the pay button as no passengers added.
     */
    private Double totalPirce = 0d;

    /**
     * Reads the package under travelPackageList and the route under station. initDate dereferences
     * both directly, so the caller must supply them. The shift query is sent only after initDate
     * has put today's date in tv_str_data.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scenic_orders);
        context = this;
        waitingDialog = new WaitingDialog(context);
        Intent get = getIntent();
        if (get != null) {
            travelPackageList = (TravelPackageTab) get.getExtras().getSerializable("travelPackageList");
            routeTab =  (RouteTab) get.getExtras().getSerializable("station");

        }
        initView();
        initDate();
        /**
         * 初始化数据后走接口 查询当前套餐是否可以购票
         */
        getQueryShift(tv_str_data.getText().toString());
    }

    /**
     * Binds every view field; this must run before initDate, which sets listeners and text on
     * these views.
     */
    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_left_title = (TextView) findViewById(R.id.tv_left_title);
        tv_right_title = (TextView) findViewById(R.id.tv_right_title);

        tv_choose_date = (TextView) findViewById(R.id.tv_choose_date);
        rl_choose_date = (RelativeLayout) findViewById(R.id.rl_choose_date);

        tv_children_prices = (TextView) findViewById(R.id.tv_children_prices);
        tv_package_name = (TextView) findViewById(R.id.tv_package_name);
        tv_package_disc = (TextView) findViewById(R.id.tv_package_disc);

        tv_str_city = (TextView) findViewById(R.id.tv_str_city);
        tv_str_address = (TextView) findViewById(R.id.tv_str_address);
        tv_str_time = (TextView) findViewById(R.id.tv_str_time);
        tv_str_data = (TextView) findViewById(R.id.tv_str_data);

        tv_end_city = (TextView) findViewById(R.id.tv_end_city);
        tv_end_address = (TextView) findViewById(R.id.tv_end_address);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_add_people = (TextView) findViewById(R.id.tv_add_people);
        tv_pay_total = (TextView) findViewById(R.id.tv_pay_total);
        btn_pay_ok = (Button) findViewById(R.id.btn_pay_ok);
        mlv_people = (MyListView) findViewById(R.id.mlv_people);
        mlv_go_car = (MyListView) findViewById(R.id.mlv_go_car);
        mlv_down_car = (MyListView) findViewById(R.id.mlv_down_car);

        tv_agree_deal = (TextView) findViewById(R.id.tv_agree_deal);
        cb_by_deal = (CheckBox) findViewById(R.id.cb_by_deal);

    }

    /**
     * Wires click listeners, creates the passenger and station lists with their adapters, and
     * fills the labels from the route and the package.
     */
    private void initDate() {
        tv_title.setText("填写订单");
        tv_add_people.setOnClickListener(this);
        tv_left_title.setOnClickListener(this);
        btn_pay_ok.setOnClickListener(this);
        rl_choose_date.setOnClickListener(this);
        tv_choose_date.setOnClickListener(this);

        tv_agree_deal.setOnClickListener(this);
        passengerSelectList = new ArrayList<>();
        stationList = new ArrayList<>();
        stationLists = new ArrayList<>();
        siteAdapter = new SiteAdapter(this, stationList);
        mlv_go_car.setAdapter(siteAdapter);
        siteEndAdapter = new SiteAdapter(this, stationLists);
        mlv_down_car.setAdapter(siteEndAdapter);
        // Both date labels start at today's date; tv_str_data is the label that getQueryShift and
        // requestOrder later read as the travel date.
        now = new Date();
        dateFormats = new SimpleDateFormat("yyy-MM-dd");
        tv_str_data.setText(dateFormats.format(now));
        tv_choose_date.setText(dateFormats.format(now));

        // Each label is overwritten only when its source field is non-null; otherwise the text
        // from the layout stays.
        if(routeTab.getRoute_start_station() != null){
            tv_str_city.setText(routeTab.getRoute_start_station());
        }
        if(routeTab.getRoute_end_station() != null){
            tv_end_city.setText(routeTab.getRoute_end_station());
        }
        if(travelPackageList.getGo_date() != null){
            tv_str_time.setText(travelPackageList.getGo_date());
        }
        if(travelPackageList.getCar_ticket_price() != null){
            // The shown unit price is the package price over 100; for example, 12800 becomes
            // "128.0元".
            tv_price.setText(travelPackageList.getPackage_price()/100 + "元");
        }
        if(travelPackageList.getPackage_disc() != null){
            tv_package_disc.setText(travelPackageList.getPackage_disc());
        }
        if(travelPackageList.getPackage_name() != null){
            tv_package_name.setText(travelPackageList.getPackage_name());
        }
        if(travelPackageList.getChildren_price() != null){
            // The children price is shown the same way, divided by 100 with the yuan sign
            // appended.
            tv_children_prices.setText(travelPackageList.getChildren_price()/100  + "元)");
        }

        mlv_go_car.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Single choice: every station is unchecked before the tapped one is checked. The
                // tapped station's name and departure time then become the order's start point and
                // start time.
                for (int j = 0; j < stationList.size(); j++) {
                    stationList.get(j).setChecked(false);
                }
                stationList.get(i).setChecked(true);
                strCity = stationList.get(i).getStation_name();
                orderStrTime = stationList.get(i).getDeparture_time() ;
                //订单上车站点
                siteAdapter.notifyDataSetChanged();
            }
        });
        /**
         * 选择下车站点
         */
        mlv_down_car.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Same single choice for the alighting list, recording the end point and its
                // departure time.
                for (int j = 0; j < stationLists.size(); j++) {
                    stationLists.get(j).setChecked(false);
                }
                stationLists.get(i).setChecked(true);
                //终点站点
                endCity = stationLists.get(i).getStation_name();
                orderEndTime = stationLists.get(i).getDeparture_time() ;

                siteEndAdapter.notifyDataSetChanged();
            }
        });
        // Inverts whatever checked state the layout gave the agreement box.
        if (cb_by_deal.isChecked()) {
            cb_by_deal.setChecked(false);
        } else {
            cb_by_deal.setChecked(true);
        }
    }

    @Override
    protected void onResume() {
        // Android delivers onActivityResult before onResume, so a passenger list just returned
        // from RidersActivity is already in place when the total is recomputed and shown here.
        getPrice();
        tv_pay_total.setText(totalPirce + "");
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            /**
             * 支付
             */
            case R.id.btn_pay_ok:
                // Payment needs a positive total, meaning at least one priced passenger, then both
                // stations picked, then the agreement checked, tested in that order. Each failure
                // shows its own toast and sends nothing.
                if (tv_pay_total.getText().toString() != null && totalPirce > 0) {
                    if (strCity == null || endCity == null) {
                        T.showshort(context, "请选择上下车点");
                    }else{
                        if (cb_by_deal.isChecked()) {
                            getBusOrder();
                        } else {
                            T.showshort(context, "请同意协议");
                        }
                    }
                } else {
                    T.showshort(context, "请添加乘客");
                }
                break;
                case R.id.rl_choose_date:{
                    // Opens the date picker; its answer returns with result code 100 and is
                    // handled in onActivityResult.
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("clickType",1);
                    startActivityForResult(intent,118);
                }
                break;
            /**
             * 添加更多乘客
             */
            case R.id.tv_add_people:
                // Passes the current selection so RidersActivity can show it; the new selection
                // comes back with result code 123.
                mIntent = new Intent(context, RidersActivity.class);
                mIntent.putExtra("queryType", 2);
                Bundle bundle = new Bundle();
                bundle.putSerializable("passengerSelectList", (Serializable) passengerSelectList);
                mIntent.putExtras(bundle);
                startActivityForResult(mIntent, 124);
                break;
            case R.id.tv_agree_deal:
                // Shows the purchase notice page from ConfigUtils.DEALSCENICIP; the callbacks in
                // selectCallBack are all empty, so reading the notice does not change cb_by_deal.
                DealWebDialog.getInstance(context).showIKnowDialog(context, selectCallBack, "绍兴出行景区直通车购票须知", true, 18, ConfigUtils.DEALSCENICIP);
                break;
            case R.id.tv_left_title:
                finish();
                break;
            default:
                break;
        }
    }

    DealWebDialog.WebSelectCallBack selectCallBack = new DealWebDialog.WebSelectCallBack() {
        @Override
        public void selectYes() {

        }

        @Override
        public void selectNo() {
        }

        @Override
        public void selectNormal() {

        }
    };

    /**
     * 发送网络请求 生成订单接口
     */
    private void getBusOrder() {
        // Shows the waiting dialog; every reply path below sends message 1 to close it before
        // acting on the result.
        mHandler.sendEmptyMessage(0);
        // Posts the parameters built by requestOrder and parses the reply as a ParentOrderTab.
        OkHttpUtils.getInstance().postForMapAsynchronization(ConfigUtils.CHARTEREDORDER, requestOrder(), new OkHttpUtils.RequestCallBack<ParentOrderTab>() {
            @Override
            public void onError(Call call, Exception e) {
                mHandler.sendEmptyMessage(1);
                T.showshort(context, "服务器异常!");
                L.e("chartered错误信息：" + call.request().toString() + e.toString());
            }

            @Override
            public void onResponse(ParentOrderTab response) {
                if (response != null) {
                    mHandler.sendEmptyMessage(1);
                    if (response.getCode() != null) {
                        // Code 1 means the order was created. The reply goes to BusPayActivity
                        // with orderType 2, and this screen finishes.
                        if (response.getCode().equals("1")) {
                            mIntent = new Intent(context, BusPayActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("parentOrderTab", response);
                            bundle.putInt("orderType",2);
                            mIntent.putExtras(bundle);
                            startActivity(mIntent);
                            finish();
                            T.showshort(context, response.getMessage());
                        } else if (response.getCode().equals("2")) {
                            // Code 2 marks the login as expired: login_status is cleared in
                            // preferences and the login screen opens, while this screen stays
                            // open.
                            T.showshort(context, "登录已失效或者已过期,请重新登录!");
                            SPUtils.put(context, "login_status", false);
                            startActivity(new Intent(context, LoginActivity.class));
                        } else if (response.getCode().equals("3")) {
                            // Codes 3, 4, 6 to 9, 500 and 0 only show the server's message; any
                            // other code shows nothing beyond closing the dialog.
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
                    // A null reply is reported as a busy network.
                    mHandler.sendEmptyMessage(1);
                    T.showshort(context, "网络繁忙，请稍后重试！");
                }

            }
        });
    }

    /**
     * 请求下订单参数
     */
    private Map<String, Object> requestOrder() {
        // Builds the order form from these fields: the user id and token from preferences
        // (defaults 0 and empty), order type 2, the task id from the shift query, the package id
        // and the total.
        Map<String, Object> object = new HashMap<>();
        object.put("parentOrderTab.user_id", ((Long) SPUtils.get(context, "userId", 0l)));
        object.put("parentOrderTab.order_type", 2);
        object.put("parentOrderTab.task_id", taskId);
        object.put("parentOrderTab.package_id", travelPackageList.getPackage_id());
        object.put("token", SPUtils.get(context, "user_token", ""));
        // The total is read back from the label, not from totalPirce, and scaled to hundredths, so
        // "192.0" becomes 19200.0. The label must hold a plain number, as onResume and message 2
        // write it.
        object.put("parentOrderTab.total_price", Double.valueOf(tv_pay_total.getText().toString()) * 100);
        List<ChildOrderTab> childs = new ArrayList<>();
        /**
         * 订单只有一个乘客的时候
         */
        if(passengerSelectList.size() == 1){
            ChildOrderTab c = new ChildOrderTab();
            c.setOrder_start_time(tv_str_data.getText().toString() + " " + orderStrTime);
            c.setOrder_end_time(tv_str_data.getText().toString() + " " + orderEndTime);
            c.setPassenger_name(passengerSelectList.get(0).getPassenger_name());
            c.setPassenger_tel(passengerSelectList.get(0).getPassenger_tel());
            c.setPassenger_card(passengerSelectList.get(0).getPassenger_card());
            c.setStart_addr(strCity);
            c.setEnd_addr(endCity);
            boolean child = passengerSelectList.get(0).getTicketsType() != null && passengerSelectList.get(0).getTicketsType() != 1;
            c.setTicket_price(child ? travelPackageList.getChildren_price() : travelPackageList.getPackage_price());
            c.setTicket_type(child ? 2 : 1);
            childs.add(c);
        }else{
            /**
             * 当订单多个乘客时候
             */
            for (int i = 0; i < passengerSelectList.size(); i++) {
                ChildOrderTab c = new ChildOrderTab();
                c.setOrder_start_time(tv_str_data.getText().toString() + " " + orderStrTime);
                c.setOrder_end_time(tv_str_data.getText().toString() + " " + orderEndTime);
                c.setPassenger_name(passengerSelectList.get(i).getPassenger_name());
                c.setPassenger_tel(passengerSelectList.get(i).getPassenger_tel());
                c.setPassenger_card(passengerSelectList.get(i).getPassenger_card());
                c.setStart_addr(strCity);
                c.setEnd_addr(endCity);
                if (passengerSelectList.get(i).getTicketsType() != null) {
                    if (passengerSelectList.get(i).getTicketsType() == 1) {

                        c.setTicket_price(travelPackageList.getPackage_price());
                        c.setTicket_type(1);
                    } else {

                        c.setTicket_price(travelPackageList.getChildren_price());
                        c.setTicket_type(2);//儿童
                    }
                } else {
                    c.setTicket_price(travelPackageList.getPackage_price());
                    c.setTicket_type(1);
                }
                childs.add(c);
            }
        }
        // All child orders are sent as one JSON array string under a single form key.
        object.put("parentOrderTab.upChildrenOrders", new Gson().toJson(childs));
        return object;
    }

    /**
     * Answers for the no-shift dialog: yes reopens the date picker with the same request code as
     * rl_choose_date, and no closes this screen.
     */
    OrderDialogUtil.SelectCallBack selectBack = new OrderDialogUtil.SelectCallBack() {
        @Override
        public void selectYes() {
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("clickType",1);
            startActivityForResult(intent,118);
        }

        @Override
        public void selectNo() {
            finish();
        }

        @Override
        public void selectNormal() {

        }
    };


    /**
     * 接收返回的值
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the result code alone, not the request code; a null data intent is ignored.
        if (data != null) {
            // Code 123 carries the passenger list from RidersActivity. A new adapter is built over
            // it, and its change listener posts message 2 so the total is recomputed whenever the
            // adapter reports a change.
            if (resultCode == 123) {
                passengerSelectList = (List<PassengerTab>) data.getExtras().getSerializable("passengerSelect");
                busOrdersAdapter = new BusOrdersAdapter(context, passengerSelectList, new BusOrdersAdapter.ChangeTicketsListener() {
                    @Override
                    public void changeListener() {
                        mHandler.sendEmptyMessage(2);
                    }
                });
                mlv_people.setAdapter(busOrdersAdapter);
                busOrdersAdapter.notifyDataSetChanged();

            } else if(resultCode == 100){
                // Code 100 carries the picked date. Both labels get the reformatted date, and the
                // shift query is repeated because the task and station lists depend on the date.
                firstSelectData = data.getStringExtra("firstSelectData");
                tv_choose_date.setText(ToolsUtils.reSetDate(firstSelectData));
                tv_str_data.setText(ToolsUtils.reSetDate(firstSelectData));
                /**
                 * 因为选择时间后下单信息需要跟着改变 所以再次查询
                 */
                getQueryShift(tv_str_data.getText().toString());
            }
        }
    }
    /**
     * Recomputes totalPirce from zero by adding each passenger's price over 100: ticket type 1 or
     * none pays the package price, any other type pays the children price. For example, package
     * 12800 and children 6400 with one adult and one child give 128.0 + 64.0 = 192.0. A null or
     * empty list leaves 0, and the label is not touched here.
     */
    public void getPrice() {
        totalPirce = 0d;
                    if (passengerSelectList != null && passengerSelectList.size() > 0) {
                        for (int i = 0; i < passengerSelectList.size(); i++) {
                            if (passengerSelectList.get(i).getTicketsType() != null) {
                                if (passengerSelectList.get(i).getTicketsType() == 1) {

                                    tiketPirce = travelPackageList.getPackage_price()/100;
                                } else {

                                    tiketPirce = travelPackageList.getChildren_price()/100;
                                }
                            } else {
                                tiketPirce = travelPackageList.getPackage_price()/100;
                            }
                            totalPirce = totalPirce + tiketPirce;
                        }
                    }
    }

    /**
     * Created during the Activity's construction on the main thread, so its messages run there: 0
     * shows the waiting dialog, 1 dismisses it, 2 recomputes the total and writes it to
     * tv_pay_total, and other codes are ignored.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0){
                waitingDialog.showWaitingDialog();
            }else if(msg.what == 1){
                waitingDialog.dismissWaitingDialog();
            }else if(msg.what == 2){
                getPrice();
                tv_pay_total.setText(totalPirce + "");
            }
        }
    };


    /**
     * 查询班次  判断是否可以点击购票
     */

    private void getQueryShift(String date) {
        // Shows the waiting dialog, then asks the server for a type 2 task on the package's route
        // at the given date; every reply path closes the dialog first.
        mHandler.sendEmptyMessage(0);
        OkHttpUtils.getInstance().postForMapAsynchronization(ConfigUtils.CHECKHAVETASK, requestQueryShift(date), new OkHttpUtils.RequestCallBack<BaseListEntity<RouteTab>>() {
            @Override
            public void onError(Call call, Exception e) {
                mHandler.sendEmptyMessage(1);
                T.showshort(context, "服务器异常!");
                L.e("错误信息：" + call.request().toString() + e.toString());
            }

            @Override
            public void onResponse(BaseListEntity<RouteTab> response) {
                mHandler.sendEmptyMessage(1);

                if (response != null && response.getCode() != null) {
                    if (response.getCode().equals("1")) {
                        // Code 1 with a non-empty list: only the first shift is used, and its task
                        // id is kept for the order.
                        if(response.getList() != null && response.getList().size() > 0){

                            taskId = response.getList().get(0).getTask_id();
                            // The lists are cleared and refilled only when that shift carries a
                            // station array; without one, the stations and picks from an earlier
                            // query stay.
                            if(response.getList().get(0).getStation_array() != null){
                                station_array = response.getList().get(0).getStation_array();
                                Gson gso = new Gson();
                                List<StationTab> stationTabList = gso.fromJson(station_array, new TypeToken<List<StationTab>>() {
                                }.getType());
                                // Both lists are emptied before they are refilled, so picking
                                // another date replaces the stations instead of adding to them,
                                // and the stations picked before are to be picked again.
                                stationList.clear();
                                stationLists.clear();
                                strCity = endCity = null;

                                // Types 1 and 2 go to the boarding list and types 3 and 4 to the
                                // alighting list; any other type is left out of both.
                                for (int i = 0; i < stationTabList.size(); i++) {
                                    schedules_station_type = stationTabList.get(i).getSchedules_station_type();
                                    if (schedules_station_type ==  1 || schedules_station_type == 2 ){

                                        stationList.add(stationTabList.get(i));
                                        siteAdapter.notifyDataSetChanged();

                                    } else if(schedules_station_type ==  3 || schedules_station_type == 4){
                                        stationLists.add(stationTabList.get(i));
                                        siteEndAdapter.notifyDataSetChanged();
                                    }
                                }
                            }

                        }else{
                            // A null or empty list means no shift on that date; the dialog's
                            // answers go through selectBack.
                            OrderDialogUtil.getInstance(context).showIKnowDialog(context, 1, selectBack, "提示", true, 18, "该日无班次,请选择其他出行日期或其他套餐", null);

                        }
                     } else if (response.getCode().equals("2")) {
                        // An expired login is handled as in getBusOrder. Codes 3, 4 and 6 to 9
                        // show the server's message, and other codes show nothing.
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

                     }
                    } else {
                    // A null reply, or one without a code, is reported as a busy network.
                    T.showshort(context, "网络繁忙，请稍后重试！");
                }

            }
        });
    }
    /**
     * 查询请求参数
     */
    private Map<String, Object> requestQueryShift(String date) {
        // Looks the shift up by route, by task type 2 and by the travel date joined with the
        // package's departure time (go_date). Changing the date therefore changes only the first
        // part of task_start_time.
        Map<String, Object> object = new HashMap<>();
        object.put("taskTab.task_start_time", date +" " +travelPackageList.getGo_date());
        object.put("taskTab.route_id", travelPackageList.getRoute_id());
        object.put("taskTab.task_type", 2);
        object.put("token", SPUtils.get(context, "user_token", ""));
        return object;
    }
}
