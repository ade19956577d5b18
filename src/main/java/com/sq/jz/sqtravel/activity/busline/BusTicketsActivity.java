/*
 * Lists the bus departures between two stations for a chosen day and lets the user pick one to
 * order. onCreate reads the query date and the station ids from the launching intent, initView
 * binds the views, and initData wires the listeners and the list adapter. onResume then loads page
 * 1 through getQueryShift, which posts the fields built by requestQueryShift. On a successful
 * response it turns each route's station_array JSON into StationTab objects and appends the routes
 * to routeList, the list the adapter shows. The previous-day and next-day buttons and the date
 * picker's result change btn_date's text, which is the date sent with every query; mHandler
 * messages 0, 1 and 2 show the waiting dialog, dismiss it and end the pull-to-refresh state.
 */
package com.sq.jz.sqtravel.activity.busline;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sq.jz.sqtravel.R;
import com.sq.jz.sqtravel.activity.BaseActivity;
import com.sq.jz.sqtravel.activity.userinfo.LoginActivity;
import com.sq.jz.sqtravel.adapter.BusTicketsAdapter;
import com.sq.jz.sqtravel.bean.BaseListEntity;
import com.sq.jz.sqtravel.bean.RouteTab;
import com.sq.jz.sqtravel.bean.StationTab;
import com.sq.jz.sqtravel.utils.ConfigUtils;
import com.sq.jz.sqtravel.utils.L;
import com.sq.jz.sqtravel.utils.OkHttpUtils;
import com.sq.jz.sqtravel.utils.SPUtils;
import com.sq.jz.sqtravel.utils.T;
import com.sq.jz.sqtravel.utils.ToolsUtils;
import com.sq.jz.sqtravel.utils.WaitingDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;

import galbevan.MainActivity;

/**
 * @title:快巴线路
 */
public class BusTicketsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * This activity itself, used for the waiting dialog, toasts, intents and SPUtils lookups.
     */
    private Context context;
    private TextView tv_title,tv_before_day,tv_after_day;
    private TextView tv_left_title,tv_right_title;
    private PullToRefreshListView prlv_bus_tickets;
    private BusTicketsAdapter busTicketsAdapter;
    private ImageView img_bus_no;
    private Button btn_date;
    /**
     * Backing list shared with busTicketsAdapter. It is cleared by page-1 responses and by day
     * changes, and appended to by every response that returns rows.
     */
    private List<RouteTab> routeList;
    /**
     * refresh is 0 before any pull, 1 after a pull-down and 2 after a pull-up. temp is the last
     * page number requested and is reset to 1 by a page-1 response.
     */
    private int refresh = 0;
    private int temp = 1;
    /**
     * Date from the launching intent. It is shown on btn_date at start, and dateSelect parses it
     * before it shifts the day.
     */
    private String queryDate;
    private Intent mIntent;
    private String time;
    private WaitingDialog waitingDialog;
    /**
     * Raw date string returned by the date picker, before ToolsUtils.reSetDate formats it.
     */
    private String firstSelectData = "";
    /**
     * Start and end station ids from the intent, sent as string fields with every query.
     */
    private Long strId;
    private Long endId;
    /**
     * Built from the tapped route when a row is clicked and passed to BusOrderActivity.
     */
    private String orderStrTime;
    private String orderEndTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_tickets);
        context = this;
        waitingDialog = new WaitingDialog(context);
        Intent intent = getIntent();
        if(intent !=null){
            // Extras are read only when an intent is present; queryDate may still be null, which
            // initData checks before showing it.
            queryDate = intent.getExtras().getString("queryDate");
            strId = intent.getExtras().getLong("strId");
            endId = intent.getExtras().getLong("endId");
        }
        // initView must run first because initData sets text and listeners on the views it binds.
        initView();
        initData();
    }
    /**
     * 初始化布局
     */
    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_left_title = (TextView) findViewById(R.id.tv_left_title);
        tv_right_title = (TextView) findViewById(R.id.tv_right_title);
        img_bus_no = (ImageView) findViewById(R.id.img_bus_no);

        tv_before_day = (TextView) findViewById(R.id.tv_before_day);
        tv_after_day = (TextView) findViewById(R.id.tv_after_day);
        btn_date = (Button) findViewById(R.id.btn_date);
        prlv_bus_tickets = (PullToRefreshListView) findViewById(R.id.prlv_bus_tickets);
    }
    private void initData() {
        tv_title.setText("选择班次");
        tv_left_title.setOnClickListener(this);
        tv_before_day.setOnClickListener(this);
        tv_after_day.setOnClickListener(this);
        btn_date.setOnClickListener(this);
        if(queryDate!= null ) {
            btn_date.setText(queryDate);
        }
        routeList = new ArrayList<>();
        busTicketsAdapter  = new BusTicketsAdapter(context,routeList);
        prlv_bus_tickets.setAdapter(busTicketsAdapter);
        // BOTH enables the pull-down and the pull-up callbacks below.
        prlv_bus_tickets.setMode(PullToRefreshBase.Mode.BOTH);
        // Captured once at setup, so the "last updated" labels show this time and not the time of
        // each refresh.
        time = DateUtils.formatDateTime(this,System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL);
        prlv_bus_tickets.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            //下拉刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                prlv_bus_tickets.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
                prlv_bus_tickets.getLoadingLayoutProxy().setPullLabel("下拉刷新");
                prlv_bus_tickets.getLoadingLayoutProxy().setReleaseLabel("开始刷新");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + time);
                refresh =1;
                // Reloads page 1 for the date currently on btn_date. The page-1 response resets
                // temp and clears the list before adding rows.
                getQueryShift(1,10,btn_date.getText().toString());
            }
            //上拉加载
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                prlv_bus_tickets.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
                prlv_bus_tickets.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
                prlv_bus_tickets.getLoadingLayoutProxy().setReleaseLabel("开始加载");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + time);
                refresh = 2;
                //若加载满10条则判定为可能还有下页，反之则判定为最后一页
                if(routeList.size() >= 10) {
                    getQueryShift(++temp,10,btn_date.getText().toString());
                }else {
                    mHandler.sendEmptyMessage(2);
                }
            }
        });

        /*
         * @title:点击选择班次
         */
        prlv_bus_tickets.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An empty stored user_token means no one is logged in, so the login screen opens
                // instead of the order screen.
                if(SPUtils.get(context,"user_token","").equals("")){
                    mIntent = new Intent(context, LoginActivity.class);
                    startActivity(mIntent);
                }else {
                    mIntent = new Intent(context,BusOrderActivity.class);
                    Bundle bundle = new Bundle();
                    // Row positions in this list are one higher than routeList indexes, so
                    // position 1 maps to index 0.
                    bundle.putSerializable("busTickets",routeList.get(position-1));
                    // The times of the tapped route: its first and last stations' departures.
                    List<StationTab> stops = routeList.get(position-1).getStationTabs();
                    // For example, btn_date text D and stops departing at 08:00 and 09:30 give "D
                    // 08:00" and "D 09:30". A route with no parsed stops passes null for both.
                    orderStrTime = stops == null || stops.isEmpty() ? null : btn_date.getText().toString()+" "+stops.get(0).getDeparture_time();
                    orderEndTime = stops == null || stops.isEmpty() ? null : btn_date.getText().toString()+" "+stops.get(stops.size()-1).getDeparture_time();
                    bundle.putString("orderStrTime",orderStrTime);
                    bundle.putString("orderEndTime",orderEndTime);
                    bundle.putString("orderTime",btn_date.getText().toString());
                    mIntent.putExtras(bundle);
                    startActivity(mIntent);
                }
            }
        });
    }
    //控制等待框
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0){
                waitingDialog.showWaitingDialog();
            }else if(msg.what == 1){
                waitingDialog.dismissWaitingDialog();
            }else if(msg.what == 2){
                prlv_bus_tickets.onRefreshComplete();
            }
        }
    };

    @Override
    protected void onResume() {
        // Runs each time the activity returns to the front, for example after the date picker or
        // login, so the current btn_date text is queried again from page 1.
        getQueryShift(1,10,btn_date.getText().toString());
        super.onResume();
    }

    //点击事件
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_left_title:
                finish();
                break;
            case R.id.tv_before_day:

                dateSelect(R.id.tv_before_day);
                break;
            case R.id.tv_after_day:
                dateSelect(R.id.tv_after_day);
                break;
            case R.id.btn_date:
                Intent intent;
                // Opens the date picker with clickType 1 under request code 117. Its result is
                // handled in onActivityResult, which checks only the result code 100.
                intent = new Intent(context, MainActivity.class);
                intent.putExtra("clickType",1);
                startActivityForResult(intent,117);
                break;
        }
    }
    /*
     * @title:获取班次查询
     */

    private void getQueryShift(final int page, final int pagesize, final String buyData) {
            // Message 0 shows the waiting dialog before the request, and both callbacks send 1 to
            // dismiss it.
            mHandler.sendEmptyMessage(0);
            OkHttpUtils.getInstance().postForMapAsynchronization(ConfigUtils.QUERYSHIFT, requestQueryShift(page, pagesize,buyData), new OkHttpUtils.RequestCallBack<BaseListEntity<RouteTab>>() {
                @Override
                public void onError(Call call, Exception e) {
                    mHandler.sendEmptyMessage(1);
                    T.showshort(context, "服务器异常!");
                    L.e("错误信息：" + call.request().toString() + e.toString());
                    // Ends the pull state on failure too, so a pending pull does not stay in its
                    // refreshing state.
                    prlv_bus_tickets.onRefreshComplete();
                }

                @Override
                public void onResponse(BaseListEntity<RouteTab> response) {
                    mHandler.sendEmptyMessage(1);
                    if (response != null) {
                        // A page-1 response replaces the list, and temp returns to 1 so the next
                        // pull-up asks for page 2.
                        if (page == 1) {
                            temp = 1;
                            routeList.clear();
                            busTicketsAdapter.notifyDataSetChanged();
                        }

                        // Code 2 means the login is invalid and clears login_status. Codes 3, 4
                        // and 6 to 9 show the server's message. Any other code, including 5,
                        // shows no message.
                        if (response.getCode() != null) {
                            if (response.getCode().equals("1")) {
                                // Code "1" with rows: hide the empty-state image and enrich each
                                // route before listing it.
                                if (response.getList() != null && response.getList().size() > 0) {
                                        img_bus_no.setVisibility(View.GONE);
                                    Gson gson = new Gson();
                                    for (int i = 0;i<response.getList().size();i++){
                                        if(response.getList().get(i).getStation_array() !=null){

                                            JSONArray array = null;
                                            try {
                                                // station_array holds a JSON array string. Each
                                                // element is turned into a StationTab by Gson, and
                                                // null results are skipped.
                                                array = new JSONArray(response.getList().get(i).getStation_array());
                                                List<StationTab> lData = new ArrayList<>();
                                                for (int j = 0;j<array.length();j++) {
                                                    StationTab st = gson.fromJson(array.get(j).toString(), new TypeToken<StationTab>() {
                                                    }.getType());
                                                    if (st != null) {
                                                        lData.add(st);
                                                    }
                                                    /*
                                                    * @title:获取当前站点的起始站
                                                    */
                                                    response.getList().get(i).setStart_station(response.getList().get(i).getRoute_start_station());

                                                    response.getList().get(i).setDeparture_time(lData.get(0).getDeparture_time());
                                                    response.getList().get(i).setEnd_station(response.getList().get(i).getRoute_end_station());
                                                }
                                                // The stop list set here is what the item click
                                                // reads to build orderStrTime and orderEndTime.
                                                response.getList().get(i).setStationTabs(lData);
                                            } catch (JSONException e) {
                                                // If station_array is malformed, that route keeps no
                                                // stop list but is still added to routeList below.
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    // Rows are appended in server order after any rows from
                                    // earlier pages.
                                    routeList.addAll(response.getList());
                                        busTicketsAdapter.notifyDataSetChanged();

                                } else {
                                    // With no rows returned, the empty-state image is shown when
                                    // no earlier page is listed.
                                    img_bus_no.setVisibility(routeList.isEmpty() ? View.VISIBLE : View.GONE);
                                    busTicketsAdapter.notifyDataSetChanged();
                                }
                            } else if (response.getCode().equals("2")) {
                                T.showshort(context, "登录已失效或者已过期,请重新登录!");
                                // Marks the user as logged out before opening the login screen.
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
                        }
                    } else {
                        T.showshort(context, "网络繁忙，请稍后重试！");
                    }
                    // Runs for both null and non-null responses, so every completed request ends
                    // the pull state.
                    prlv_bus_tickets.onRefreshComplete();
                }
            });
    }
    /**
     * Builds the form fields for the query. The ids go through String.valueOf, route_type is fixed
     * at 1, and the token is the empty default when no one is logged in.
     */
    private Map<String, Object> requestQueryShift(final int page, final int pagesize, String buyData) {
        Map<String, Object> object = new HashMap<>();
        object.put("routeTab.buyData", buyData);
        object.put("routeTab.route_start_station_id", String.valueOf(strId));
        object.put("routeTab.route_end_station_id", String.valueOf(endId));
        object.put("routeTab.route_type", 1);
        object.put("page", page);
        object.put("pagesize", pagesize);
        object.put("token", SPUtils.get(context,"user_token",""));
        return object;
    }
    /**
     * Moves btn_date one day forward or back and reloads page 1 for the new day. queryDate is
     * parsed first, so if it is not in yyyy-MM-dd form a ParseException skips the shift. The
     * method returns queryDate, which it never changes, and onClick ignores the result.
     */
    private String dateSelect(int id){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String sd = queryDate;
        try {
            sdf.parse(sd);
            switch (id){
                //后一天
                case R.id.tv_after_day:
                    String ss = btn_date.getText().toString().trim();
                    // The shown date is parsed at local midnight, one DAY_IN_MILLIS is added, and
                    // the result is formatted back as yyyy-MM-dd.
                    long down = sdf.parse(ss).getTime();
                    down+=DateUtils.DAY_IN_MILLIS;
                    Date date1 = new Date(down);
                    btn_date.setText(sdf.format(date1));
                    if((new Date().getTime())==(date1.getTime())){
                        btn_date.setText(""+sdf.format(date1));
                    }
                    //调用接口获取班次信息
                    btn_date.setText(sdf.format(date1));
                    // The old day's rows are cleared and the adapter is notified right away, so
                    // they vanish while the new request runs.
                    routeList.clear();
                    getQueryShift(1,10,btn_date.getText().toString());
                    prlv_bus_tickets.onRefreshComplete();
                    busTicketsAdapter.notifyDataSetChanged();
                    break;
                case R.id.tv_before_day:
                    //前一天
                    String ss1 = btn_date.getText().toString().trim();
                    Date da = sdf.parse(ss1);
                    // The shown day at local midnight is compared with the current time. If
                    // btn_date shows tomorrow the difference is positive and it steps back to
                    // today; if it shows today, midnight has already passed and the toast appears.
                    if((da.getTime()-(new Date().getTime()))>0){
                        long down1 = da.getTime();
                        down1-=DateUtils.DAY_IN_MILLIS;
                        Date date12 = new Date(down1);

                        if((new Date().getTime())==(date12.getTime())){
                            btn_date.setText(""+sdf.format(date12));
                        }
                        //调用接口获取班次信息
                        btn_date.setText(sdf.format(date12));
                        routeList.clear();
                        getQueryShift(1,10,btn_date.getText().toString());
                        prlv_bus_tickets.onRefreshComplete();
                        busTicketsAdapter.notifyDataSetChanged();

                    }
                    else{
                        T.showshort(context,"查询日期不可小于今天");
                    }
                    break;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return queryDate;
    }
    /*接收日期选择器返回的数据*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && resultCode == 100)
        {
            // onActivityResult runs before onResume, so the date set here is the one onResume
            // queries next.
            firstSelectData = data.getStringExtra("firstSelectData");
            btn_date.setText(ToolsUtils.reSetDate(firstSelectData));
        }
    }
}
