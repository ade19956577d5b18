/*
 * Fills in and submits a bus ticket order for a single route. The launching screen passes in the
 * route, and initDate splits the route's station JSON into a boarding list and an alighting list
 * for the user to pick from. RidersActivity returns the chosen passengers through
 * onActivityResult. getPrice rebuilds totalPirce from those passengers whenever the screen resumes
 * or a passenger's ticket type changes. The pay button posts the order only when there is a total,
 * both stations are chosen and the agreement box is checked; a successful reply hands the order to
 * BusPayActivity and closes this screen.
 */
package com.sq.jz.sqtravel.activity.busline;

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
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sq.jz.sqtravel.R;
import com.sq.jz.sqtravel.activity.BaseActivity;
import com.sq.jz.sqtravel.activity.userinfo.LoginActivity;
import com.sq.jz.sqtravel.adapter.BusOrdersAdapter;
import com.sq.jz.sqtravel.adapter.SiteAdapter;
import com.sq.jz.sqtravel.bean.ChildOrderTab;
import com.sq.jz.sqtravel.bean.ParentOrderTab;
import com.sq.jz.sqtravel.bean.PassengerTab;
import com.sq.jz.sqtravel.bean.RouteTab;
import com.sq.jz.sqtravel.bean.StationTab;
import com.sq.jz.sqtravel.overrideview.MyListView;
import com.sq.jz.sqtravel.utils.ConfigUtils;
import com.sq.jz.sqtravel.utils.DealWebDialog;
import com.sq.jz.sqtravel.utils.L;
import com.sq.jz.sqtravel.utils.OkHttpUtils;
import com.sq.jz.sqtravel.utils.SPUtils;
import com.sq.jz.sqtravel.utils.T;
import com.sq.jz.sqtravel.utils.WaitingDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class BusOrderActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private TextView tv_title,tv_left_title,tv_right_title;
    private TextView tv_agree_deal;
    private CheckBox cb_by_deal;
    /**
     * Route being booked, set from the "busTickets" extra. Display, pricing and order building all
     * read it, so they rely on it being present.
     */
    private RouteTab routeTab;
    //预览车票
    private TextView tv_str_city,tv_str_address,tv_str_time,tv_str_data;
    private TextView tv_end_city,tv_end_address,tv_price;
    private MyListView mlv_people,mlv_go_car,mlv_down_car;
    private BusOrdersAdapter  busOrdersAdapter;
    private SiteAdapter siteAdapter;
    private SiteAdapter siteEndAdapter;
    //添加乘客
    private TextView tv_add_people,tv_pay_total;
    private Button btn_pay_ok;
    private Intent mIntent;
    private List<PassengerTab> passengerSelectList;
    private WaitingDialog waitingDialog;
    /**
     * Running sum of the displayed ticket prices, reset at each getPrice call. For example, one
     * type 1 ticket and one other ticket on a route priced 5000 give 50.0 + 25.0 = 75.0.
     */
    private Double totalPirce = 0.0;
    private Double tiketPirce;
    /**
     * Holds the type of the station currently being examined while the station JSON is split; it
     * is only read inside that loop.
     */
    private Integer schedules_station_type;
    /**
     * Stations of type 1 or 2, offered as boarding points in mlv_go_car.
     */
    private List<StationTab> stationList;
    /**
     * Stations of type 3 or 4, offered as alighting points in mlv_down_car.
     */
    private List<StationTab> stationLists;
    /**
     * strCity and endCity hold the names of the stations tapped in the two lists, and strTime and
     * endTime hold their departure times. They stay null until the user taps a row, which blocks
     * the pay button.
     */
    private String strCity,strTime,endTime,endCity;
    private String station_array;
    /**
     * time is the travel date from the "orderTime" extra. It is placed in front of the station
     * times in each child order.
     */
    private String time,orderStrTime,orderEndTime;
    /**
     * Runs UI work by message code: 0 shows the waiting dialog, 1 dismisses it, and 2 recomputes
     * and shows the total. The passenger adapter sends 2 when a ticket type changes.
     */
    Handler mHandler=new Handler(){
        public void handleMessage(Message msg) {
            if(msg.what==0){
                waitingDialog.showWaitingDialog();
            }else if(msg.what==1){
                waitingDialog.dismissWaitingDialog();
            }else if(msg.what==2){
                getPrice();
                tv_pay_total.setText("" + totalPirce);
            }
        };
    };
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_order);
        context=this;
        waitingDialog=new WaitingDialog(context);
        Intent get=getIntent();
        if(get!=null){
            // The result of getExtras is used directly, so the launching screen must supply extras
            // that include "busTickets".
            routeTab= (RouteTab) get.getExtras().getSerializable("busTickets");
            orderStrTime=get.getExtras().getString("orderStrTime");
            orderEndTime=get.getExtras().getString("orderEndTime");
            time=get.getExtras().getString("orderTime");
        }
        // initView must run before initDate, because initDate writes into the views that initView
        // looks up.
        initView();
        initDate();
    }
    private void initView() {
        tv_title=(TextView)findViewById(R.id.tv_title);
        tv_left_title=(TextView)findViewById(R.id.tv_left_title);
        tv_right_title=(TextView)findViewById(R.id.tv_right_title);
        tv_agree_deal=(TextView)findViewById(R.id.tv_agree_deal);
        cb_by_deal=(CheckBox)findViewById(R.id.cb_by_deal);
        //预览车票
        tv_str_city=(TextView)findViewById(R.id.tv_str_city);
        tv_str_address=(TextView)findViewById(R.id.tv_str_address);
        tv_str_time=(TextView)findViewById(R.id.tv_str_time);
        tv_str_data=(TextView)findViewById(R.id.tv_str_data);
        tv_end_city=(TextView)findViewById(R.id.tv_end_city);
        tv_end_address=(TextView)findViewById(R.id.tv_end_address);
        tv_price=(TextView)findViewById(R.id.tv_price);
        //添加乘客
        tv_add_people=(TextView)findViewById(R.id.tv_add_people);
        tv_pay_total=(TextView)findViewById(R.id.tv_pay_total);
        btn_pay_ok=(Button)findViewById(R.id.btn_pay_ok);
        mlv_people=(MyListView)findViewById(R.id.mlv_people);
        mlv_go_car=(MyListView)findViewById(R.id.mlv_go_car);
        mlv_down_car=(MyListView)findViewById(R.id.mlv_down_car);
    }
    private void initDate() {
        tv_title.setText("填写订单");
        tv_add_people.setOnClickListener(this);
        tv_left_title.setOnClickListener(this);
        btn_pay_ok.setOnClickListener(this);
        tv_agree_deal.setOnClickListener(this);
        passengerSelectList=new ArrayList<>();
        stationList=new ArrayList<>();
        stationLists=new ArrayList<>();
        if(routeTab.getStart_city()!=null){
            tv_str_city.setText(routeTab.getStart_city());
        }
        if(routeTab.getEnd_city()!=null){
            tv_end_city.setText(routeTab.getEnd_city());
        }
        if(routeTab.getDeparture_time()!=null){
            tv_str_time.setText(routeTab.getDeparture_time());
        }
        if(time!=null){
            tv_str_data.setText(time);
        }
        if (routeTab.getSchedules_price()!=null){
            // The price is shown as schedules_price divided by 100, so 5000 is shown as 50.0.
            tv_price.setText(""+routeTab.getSchedules_price()/100.0);
        }
        if(routeTab.getStation_array()!=null){
            station_array=routeTab.getStation_array();
            Gson gson=new Gson();
            // The route carries its stations as one JSON string, which is parsed here into a
            // StationTab list.
            List<StationTab> stationTabList=gson.fromJson(station_array,new TypeToken<List<StationTab>>() {}.getType());
            for (int i=0;i<stationTabList.size();i++){
                schedules_station_type=stationTabList.get(i).getSchedules_station_type();
                // A station whose type is not 1 to 4 lands in neither list, so it cannot be
                // picked.
                if(schedules_station_type==1 || schedules_station_type==2){
                    stationList.add(stationTabList.get(i));
                }else if(schedules_station_type==3 || schedules_station_type==4){
                    stationLists.add(stationTabList.get(i));
                }
            }
            siteAdapter=new SiteAdapter(this,stationList);
            mlv_go_car.setAdapter(siteAdapter);
            siteEndAdapter=new SiteAdapter(this,stationLists);
            mlv_down_car.setAdapter(siteEndAdapter);
        }
        mlv_go_car.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Clears every check before marking the tapped row, so only one boarding station
                // is checked at a time. The adapter refresh then redraws the rows.
                for (int j=0;j<stationList.size();j++){
                    stationList.get(j).setChecked(false);
                }
                stationList.get(i).setChecked(true);
                strCity=stationList.get(i).getStation_name();
                strTime=stationList.get(i).getDeparture_time();
                siteAdapter.notifyDataSetChanged();
            }
        });
        mlv_down_car.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Same single-choice rule for the alighting list: all checks are cleared and only
                // the tapped station is marked.
                for (int j=0;j<stationLists.size();j++){
                    stationLists.get(j).setChecked(false);
                }
                stationLists.get(i).setChecked(true);
                endCity=stationLists.get(i).getStation_name();
                endTime=stationLists.get(i).getDeparture_time();
                siteEndAdapter.notifyDataSetChanged();
            }
        });
        // Inverts whatever state the layout gives the box, so a box that starts unchecked becomes
        // checked.
        if(cb_by_deal.isChecked()){
            cb_by_deal.setChecked(false);
        }else{
            cb_by_deal.setChecked(true);
        }
    }

    @Override
    protected void onResume() {
        // When the user returns from the passenger picker, onActivityResult runs before onResume,
        // so this total already reflects the newly chosen passengers.
        getPrice();
        tv_pay_total.setText(""+totalPirce);
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_left_title:
                finish();
                break;
            case R.id.tv_add_people:
                mIntent=new Intent(context,RidersActivity.class);
                // Passes queryType 2 and the current selection to the picker. Its reply is
                // expected with result code 123 in onActivityResult.
                mIntent.putExtra("queryType",2);
                Bundle bundle=new Bundle();
                bundle.putSerializable("passengerSelectList",(Serializable) passengerSelectList);
                mIntent.putExtras(bundle);
                startActivityForResult(mIntent,124);
                break;
            case R.id.tv_agree_deal:
                // The dialog's callback methods are all empty, so any choice in the dialog leaves
                // the agreement box unchanged.
                DealWebDialog.getInstance(context).showIKnowDialog(context,selectCallBack,"示例客运定制专线购票须知",true,18, ConfigUtils.DEALBUSIP);
                break;
            case R.id.btn_pay_ok:
                // totalPirce is above zero only when at least one passenger is selected, so this
                // acts as the passenger check. The checks run in order (passengers, stations,
                // agreement), and the first one that fails shows its message.
                if(tv_pay_total.getText().toString()!=null && totalPirce>0 ){
                    if(strCity!=null && endCity!=null){
                        if(cb_by_deal.isChecked()){
                            getBusOrder();
                        }else{
                            T.showshort(context,"请同意协议");
                        }
                    }else{
                        T.showshort(context,"请选择上下车点");
                    }
                }else{
                    T.showshort(context,"请添加乘客");
                }
                break;
        }
    }
    //选择框监听
    DealWebDialog.WebSelectCallBack selectCallBack=new DealWebDialog.WebSelectCallBack() {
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
    private void getBusOrder() {
        // Message 0 shows the waiting dialog before the request is sent. Every reply path below
        // sends 1 to dismiss it.
        mHandler.sendEmptyMessage(0);
        OkHttpUtils.getInstance().postForMapAsynchronization(ConfigUtils.CHARTEREDORDER, requestOrder(), new OkHttpUtils.RequestCallBack<ParentOrderTab>() {
            @Override
            public void onError(Call call, Exception e) {
                mHandler.sendEmptyMessage(1);
                T.showshort(context,"服务器异常!");
                L.e("chartered错误信息："+call.request().toString()+e.toString());
            }
            @Override
            public void onResponse(ParentOrderTab response) {
                if (response!=null){
                    mHandler.sendEmptyMessage(1);
                    if(response.getCode()!=null){
                        // Code "1" means success. The new order goes to BusPayActivity as
                        // orderType 1, and this screen finishes so Back does not return to the
                        // filled form.
                        if(response.getCode().equals("1")){
                            mIntent=new Intent(context,BusPayActivity.class);
                            Bundle bundle=new Bundle();
                            bundle.putSerializable("parentOrderTab",response);
                            bundle.putInt("orderType",1);
                            mIntent.putExtras(bundle);
                            startActivity(mIntent);
                            finish();
                            T.showshort(context,response.getMessage());
                        }else if(response.getCode().equals("2")){   //2:登录已失效或者已过期
                            T.showshort(context,"登录已失效或者已过期,请重新登录!");
                            // Clears the stored login flag before opening LoginActivity; this
                            // screen itself stays open.
                            SPUtils.put(context,"login_status",false);
                            context.startActivity(new Intent(context, LoginActivity.class));
                        }else if(response.getCode().equals("3")){
                            T.showshort(context,response.getMessage());
                        }else if(response.getCode().equals("4")){
                            T.showshort(context,response.getMessage());
                        }else if(response.getCode().equals("6")){
                            T.showshort(context,response.getMessage());
                        }else if(response.getCode().equals("7")){
                            T.showshort(context,response.getMessage());
                        }else if(response.getCode().equals("8")){
                            T.showshort(context,response.getMessage());
                        }else if(response.getCode().equals("9")){
                            T.showshort(context,response.getMessage());
                        }else if(response.getCode().equals("500")){
                            T.showshort(context,response.getMessage());
                        }else if(response.getCode().equals("0")){
                            T.showshort(context,response.getMessage());
                        }
                    }
                }else{
                    mHandler.sendEmptyMessage(1);
                    T.showshort(context, "网络繁忙，请稍后重试！");
                }
            }
        });
    }
    //主订单对象
    private Map<String,Object> requestOrder(){
        Map<String,Object> object=new HashMap<>();
        // The user id and token come from shared preferences and default to 0L and an empty string
        // when absent.
        object.put("parentOrderTab.user_id",(Long) SPUtils.get(context,"userId",0L));
        object.put("parentOrderTab.order_type",1);
        object.put("parentOrderTab.task_id",routeTab.getTask_id());
        object.put("token",SPUtils.get(context,"user_token",""));
        // The total is read back from the displayed text and multiplied by 100, so "75.0" becomes
        // 7500.0, the same scale as schedules_price.
        object.put("parentOrderTab.total_price",Double.valueOf(tv_pay_total.getText().toString())*100);
        List<ChildOrderTab> childs=new ArrayList<>();
        // With exactly one adult passenger, the child order is built here at full price and ticket
        // type 1; otherwise every ticket follows its type below.
        if(passengerSelectList.size()==1 && passengerSelectList.get(0).getTicketsType()==1){
            ChildOrderTab c=new ChildOrderTab();
            // Each start and end time is the travel date, a space, and the chosen station's
            // departure time.
            c.setOrder_start_time(time+" "+strTime);
            c.setOrder_end_time(time+" "+endTime);
            c.setPassenger_name(passengerSelectList.get(0).getPassenger_name());
            c.setPassenger_tel(passengerSelectList.get(0).getPassenger_tel());
            c.setPassenger_card(passengerSelectList.get(0).getPassenger_card());
            c.setStart_addr(strCity);
            c.setEnd_addr(endCity);
            c.setTicket_type(1);
            c.setTicket_price(routeTab.getSchedules_price());
            c.setParent_order_id(routeTab.getParent_order_id());
            childs.add(c);
        }else{
            for (int i=0;i<passengerSelectList.size();i++){
                ChildOrderTab c=new ChildOrderTab();
                c.setOrder_start_time(time+" "+strTime);
                c.setOrder_end_time(time+" "+endTime);
                c.setPassenger_name(passengerSelectList.get(i).getPassenger_name());
                c.setPassenger_tel(passengerSelectList.get(i).getPassenger_tel());
                c.setPassenger_card(passengerSelectList.get(i).getPassenger_card());
                c.setStart_addr(strCity);
                c.setEnd_addr(endCity);
                // Type 1 or a missing type gets the full schedules_price; any other type gets
                // half, so 5000 becomes 2500.0. This matches getPrice's division by 200.
                if(passengerSelectList.get(i).getTicketsType()!=null){
                    if(passengerSelectList.get(i).getTicketsType()==1){
                        c.setTicket_price(routeTab.getSchedules_price());
                        c.setTicket_type(1);
                    }else{
                        c.setTicket_price(routeTab.getSchedules_price()/2.0);
                        c.setTicket_type(2);
                    }
                }else{
                    c.setTicket_price(routeTab.getSchedules_price());
                    c.setTicket_type(1);
                }
                c.setParent_order_id(routeTab.getParent_order_id());
                childs.add(c);
            }
        }
        // All child orders are sent as one JSON string under a single key.
        object.put("parentOrderTab.upChildrenOrders",new Gson().toJson(childs));
        return object;
    }
    //传回乘车人
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only data returned with resultCode 123 is accepted. requestCode is not compared, so any
        // returning screen that uses that code replaces the passenger list.
        if (data!=null && resultCode==123){
            passengerSelectList= (List<PassengerTab>) data.getExtras().getSerializable("passengerSelect");
            // Builds a new adapter over the returned list. Its change listener posts message 2, so
            // the total updates when a ticket type is switched.
            busOrdersAdapter=new BusOrdersAdapter(context, passengerSelectList, new BusOrdersAdapter.ChangeTicketsListener() {
                @Override
                public void changeListener() {
                    mHandler.sendEmptyMessage(2);
                }
            });
            mlv_people.setAdapter(busOrdersAdapter);
            busOrdersAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Rebuilds the total from zero on each call. Each passenger adds schedules_price/100 for type
     * 1 or a missing type, and schedules_price/200 for any other type. A null or empty list leaves
     * 0.0.
     */
    public void getPrice(){
        totalPirce=0.0;
        if(passengerSelectList!=null && passengerSelectList.size()>0){
            for (int i=0;i<passengerSelectList.size();i++){
                if (passengerSelectList.get(i).getTicketsType()!=null){
                    if(passengerSelectList.get(i).getTicketsType()==1){
                        tiketPirce=routeTab.getSchedules_price()/100.0;
                    }else{
                        tiketPirce=routeTab.getSchedules_price()/200.0;
                    }
                }else{
                    tiketPirce=routeTab.getSchedules_price()/100.0;
                }
                totalPirce+=tiketPirce;
            }
        }
    }
}
