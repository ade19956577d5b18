/*
 * Runs the custom-line search screen: the user picks a start station, an end station and a
 * departure date, then opens the ticket list for that pair. Pickers are launched for a result, and
 * onActivityResult writes each choice into the shared selection fields and text views that the
 * query button, the swap button and the history grid all read. Each search also records the
 * station pair in a history list of at most four entries, stored as JSON in shared preferences and
 * reloaded in initData. On creation a banner request runs, and a Handler message pair shows and
 * hides the waiting dialog around it.
 */
package com.sq.jz.sqtravel.activity.busline;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sq.jz.sqtravel.R;
import com.sq.jz.sqtravel.activity.BaseActivity;
import com.sq.jz.sqtravel.activity.userinfo.LoginActivity;
import com.sq.jz.sqtravel.adapter.HistoryAddAdapter;
import com.sq.jz.sqtravel.bean.BannerTab;
import com.sq.jz.sqtravel.bean.BaseListEntity;
import com.sq.jz.sqtravel.bean.HistoryAddTab;
import com.sq.jz.sqtravel.bean.StationTab;
import com.sq.jz.sqtravel.overrideview.MyGridView;
import com.sq.jz.sqtravel.utils.ConfigUtils;
import com.sq.jz.sqtravel.utils.L;
import com.sq.jz.sqtravel.utils.OkHttpUtils;
import com.sq.jz.sqtravel.utils.SPUtils;
import com.sq.jz.sqtravel.utils.T;
import com.sq.jz.sqtravel.utils.ToolsUtils;
import com.sq.jz.sqtravel.utils.WaitingDialog;
import com.yyydjk.library.BannerLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import galbevan.MainActivity;

/**
 *定制专线
 */

public class ShuttleBusActivity extends BaseActivity implements View.OnClickListener {
    //查询按钮
    private Button but_query;
    //返回键
    private TextView tv_title,tv_left_title,tv_right_title;

    //左端箭头
    private ImageView img_left_select,img_right_select,img_exchange;
    //选择地点
    private TextView  tv_end_city,tv_str_city,tv_select_date;
    /**
     * Set to this activity in onCreate before anything else, because the dialog, adapters, intents
     * and toasts all use it.
     */
    private Context context;
    //首条的出发日期
    private String firstSelectData = "";
    /**智能添加**/
    private MyGridView mgv_history_add;

    /**
     * Holds the station last returned by a picker; it is only read for its id and name.
     */
    private StationTab stationTab;

    private LinearLayout ll_select_str,ll_select_end,ll_select_date;
    private Intent mIntent;
    private List<String> bannerTabList;
    private BannerLayout bl_shuttle_bus;
    private SimpleDateFormat dateFormats;
    /**
     * Captured once in initData, so the default date shown is the day the screen was created.
     */
    private Date now;

    /**智能添加**/
    private List<HistoryAddTab> historyAddTabList;
    /**
     * Built over historyAddTab in both branches of initData, so getHistoryAdd can change that same
     * list and then just notify the adapter.
     */
    private HistoryAddAdapter historyAddAdapter;
    //历史记录Json格式保存值
    String history;
    //历史记录列表
    List<HistoryAddTab> historyAddTab;
    /**
     * Created in onCreate before getBanner runs, because getBanner reaches it through mHandler.
     */
    private WaitingDialog waitingDialog;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shuttle_bus);
        context = this;
        waitingDialog = new WaitingDialog(context);
        // The order matters: initView binds the views that initData configures, and getBanner
        // fills a banner view that initView binds.
        initView();
        initData();
        getBanner();
    }
    private void initView() {
        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_left_title = (TextView)findViewById(R.id.tv_left_title);
        tv_right_title = (TextView)findViewById(R.id.tv_right_title);

        tv_str_city = (TextView)findViewById(R.id.tv_str_city);
        tv_end_city = (TextView)findViewById(R.id.tv_end_city);
        tv_select_date = (TextView)findViewById(R.id.tv_select_date);

        ll_select_str = (LinearLayout)findViewById(R.id.ll_select_str);
        ll_select_end = (LinearLayout)findViewById(R.id.ll_select_end);
        ll_select_date = (LinearLayout)findViewById(R.id.ll_select_date);

        but_query = (Button)findViewById(R.id.but_query);

        img_right_select = (ImageView)findViewById(R.id.img_right_select);
        img_exchange = (ImageView)findViewById(R.id.img_exchange);

        img_left_select = (ImageView)findViewById(R.id.img_left_select);
        bl_shuttle_bus = (BannerLayout)findViewById(R.id.bl_shuttle_bus);
        mgv_history_add = (MyGridView)findViewById(R.id.mgv_history_add);
    }
    private void initData() {
        tv_title.setText("定制专线");
        tv_left_title.setOnClickListener(this);
        ll_select_end.setOnClickListener(this);
        ll_select_str.setOnClickListener(this);
        img_left_select.setOnClickListener(this);
        img_right_select.setOnClickListener(this);
        ll_select_date.setOnClickListener(this);
        but_query.setOnClickListener(this);
        img_exchange.setOnClickListener(this);
        bannerTabList = new ArrayList<>();
        historyAddTabList = new ArrayList<>();
        historyAddTab = new ArrayList<>();
        // 首次启动,初始化时间
            now = new Date() ;
            // Shows today's date as the initial departure date, so the date checks in the query
            // and grid handlers pass until a picker result replaces the text.
            dateFormats = new SimpleDateFormat("yyy-MM-dd");
            tv_select_date.setText(dateFormats.format(now));
        //读取历史记录
        history = (String) SPUtils.get(context,"historyAdd","");
        // A blank value and the literal text "null" both count as no saved history, and the grid
        // then gets the empty list created above.
        if (history != null && ! history.equals("null") && ! history.equals("")){
            historyAddTab = new Gson().fromJson(history, new TypeToken<List<HistoryAddTab>>(){}.getType());
            historyAddAdapter = new HistoryAddAdapter(context, historyAddTab);
            mgv_history_add.setAdapter(historyAddAdapter);
        }else {
            historyAddAdapter = new HistoryAddAdapter(context, historyAddTab);
            mgv_history_add.setAdapter(historyAddAdapter);
        }
        // Tapping a saved pair skips the station pickers and goes straight to the ticket list with
        // that entry's ids and the date currently shown; position i indexes historyAddTab, the
        // list behind the adapter.
        mgv_history_add.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                if (!TextUtils.isEmpty(tv_select_date.getText().toString())) {
                    mIntent = new Intent(context,BusTicketsActivity.class);
                    //传递参数
                    mIntent.putExtra("queryDate",tv_select_date.getText().toString().trim());
                    mIntent.putExtra("strId",historyAddTab.get(i).getStr_station_id());
                    mIntent.putExtra("endId",historyAddTab.get(i).getEnd_station_id());
                    startActivity(mIntent);
                }else {
                    T.showshort(context,"请选择出发日期");
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        // The pickers are started with request codes 100, 120 and 121, but onActivityResult tells
        // their answers apart by result code instead.
        switch (v.getId()){
            case R.id.tv_left_title:
                finish();
                break;
                //选择出发日期
            case R.id.ll_select_date:
                // The date picker screen receives clickType 1, and its chosen date comes back
                // under result code 100.
                Intent intent = new Intent(context,MainActivity.class);
                intent.putExtra("clickType", 1);
                startActivityForResult(intent,100);
                break;
            //起始地点
            case R.id.ll_select_str:
                // The start picker receives chooseType 1 and a fixed 1 under "strId", and its
                // station returns under result code 200.
                mIntent = new Intent(context,ChooseStationActivity.class);
                mIntent.putExtra("chooseType",1);
                mIntent.putExtra("strId",1);
                startActivityForResult(mIntent,120);
                break;
            //目的地点
            case R.id.ll_select_end:
                mIntent = new Intent(context,ChooseStationActivity.class);
                mIntent.putExtra("chooseType",2);
                // Passes the currently chosen start id, which is still null if no start station
                // has been picked.
                mIntent.putExtra("strId",strId);
                startActivityForResult(mIntent,121);
                break;
            //点击了交换
            case R.id.img_exchange:
                String strCity = tv_str_city.getText().toString();
                String endCity = tv_end_city.getText().toString();
                // Texts, names and ids are swapped together, so the query and the history record
                // match what the screen shows. Example: start A (id 3) and end B (id 7) become
                // start B (id 7) and end A (id 3).
                Long str = strId;
                Long end = endId;
                tv_str_city.setText(endCity);
                tv_end_city.setText(strCity);
                firstSelectStation = endCity;
                secondSelectStation = strCity;
                strId = end;
                endId = str;
                break;
            //点击了搜索
            case R.id.but_query:
                // Start, end and date are checked in that order, and only the first empty one is
                // reported. The history call after these checks runs either way, but getHistoryAdd
                // records nothing unless both station names and both ids are set.
                if (!TextUtils.isEmpty(tv_str_city.getText().toString())) {
                    if (!TextUtils.isEmpty(tv_end_city.getText().toString())) {
                        if (!TextUtils.isEmpty(tv_select_date.getText().toString())) {
                            mIntent = new Intent(context,BusTicketsActivity.class);
                            //传递参数
                            mIntent.putExtra("queryDate",tv_select_date.getText().toString().trim());
                            mIntent.putExtra("strId",strId);
                            mIntent.putExtra("endId",endId);
                            startActivity(mIntent);
                        }else {
                            T.showshort(context,"请选择出发日期");
                        }
                    }else {
                        T.showshort(context,"请选择到达地点");
                    }

                }else {
                    T.showshort(context,"请选择出发地点");
                }
                //传参数到添加历史记录
                getHistoryAdd();
                break;
        }
    }

    /**
     * Shows the waiting dialog, then posts the banner request; both callbacks send message 1 first
     * to hide the dialog.
     */
    private void getBanner () {
        mHandler.sendEmptyMessage(0);
        OkHttpUtils.getInstance().postForMapAsynchronization(ConfigUtils.BANNER, requestBanner(), new OkHttpUtils.RequestCallBack<BaseListEntity<BannerTab>>() {
            @Override
            public void onError(Call call, Exception e) {
                mHandler.sendEmptyMessage(1);
                T.showshort(context,"服务器异常!");
                L.e("错误信息：" + call.request().toString() + e.toString());
            }

            @Override
            public void onResponse(BaseListEntity <BannerTab> response) {
                mHandler.sendEmptyMessage(1);
                // A null body is reported as a busy network. Code "1" fills the banner, "2" marks
                // the login as lost and opens the login screen, codes "3", "4" and "6" to "9" show
                // the server's message, and any other code does nothing.
                if (response != null) {
                    if (response.getCode() != null) {
                        if (response.getCode().equals("1")) {//得到轮播图
                            if (response.getList() != null && response.getList().size() > 0) {
                                // URLs are appended to bannerTabList, which initData creates once;
                                // getBanner is only called from onCreate, so the list is filled
                                // once per creation.
                                for (int i = 0; i < response.getList().size(); i++) {
                                    bannerTabList.add(response.getList().get(i).getBanner_url());
                                }
                                bl_shuttle_bus.setViewUrls(bannerTabList);
                            }
                        }else if (response.getCode().equals("2")) { //登录过期
                            T.showshort(context,"登录已失效或者已过期,请重新登录!");
                            // Clearing the stored flag marks the user as logged out before the
                            // login screen opens.
                            SPUtils.put(context, "login_status", false);//标识登陆状态
                            startActivity(new Intent(context,LoginActivity.class));
                        }else if (response.getCode().equals("3")) {
                            T.showshort(context,response.getMessage());
                        }else if (response.getCode().equals("4")) {
                            T.showshort(context,response.getMessage());
                        }else if (response.getCode().equals("6")) {
                            T.showshort(context,response.getMessage());
                        }else if (response.getCode().equals("7")) {
                            T.showshort(context,response.getMessage());
                        }else if (response.getCode().equals("8")) {
                            T.showshort(context,response.getMessage());
                        }else if (response.getCode().equals("9")) {
                            T.showshort(context,response.getMessage());
                        }
                    }

                }else {
                    T.showshort(context,"网络繁忙，请稍后重试！");
                }
            }
        });
    }
    private Map<String, Object> requestBanner() {
        Map<String, Object> object = new HashMap<>();
        // Sends banner type 2 and the saved user token, or the preference default when no token is
        // stored.
        object.put("bannerTab.banner_type",2);
        object.put("token", SPUtils.get(context, "user_token", ""));
        return object;
    }
    /**
     * 站点
     */
    private String firstSelectStation = "";
    /**
     * Current selection, shared by the picker results, the swap button, the query and the history.
     * The ids start null, so getHistoryAdd records nothing until both station pickers have
     * returned.
     */
    private String secondSelectStation = "";
    private Long strId ;
    private Long endId ;

    /**
     * 处理日期与站点选择结果
     */
    @Override
    protected void onActivityResult ( int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // 车次出发日期选择
        if (resultCode == 100) {
            if (data != null) {
                firstSelectData = data.getStringExtra("firstSelectData");
                tv_select_date.setText(ToolsUtils.reSetDate(firstSelectData));
            }
            //车次出发站点
        } else if (resultCode == 200) {
            if (data != null) {
                stationTab = (StationTab) data.getExtras().getSerializable("station");
                strId = stationTab.getStation_id();
                firstSelectStation = stationTab.getStation_name();
                tv_str_city.setText(firstSelectStation);
            }
            //车次抵达站点
        } else if (resultCode == 201) {
            if (data != null) {
                stationTab = (StationTab) data.getExtras().getSerializable("station");
                endId = stationTab.getStation_id();
                secondSelectStation = stationTab.getStation_name();
                tv_end_city.setText(secondSelectStation);
            }
        }
    }

    /**
     * 用户历史添加
     */
    private void getHistoryAdd() {
        // A pair counts as already saved only when both names and both ids match an entry; a new
        // pair is appended to the end of the list.
        if ((firstSelectStation != null && strId != null )  && (secondSelectStation != null && endId != null )) {
            if (historyAddTab != null) {
                boolean isNewStation	= true;
                for (int i = 0; i < historyAddTab.size(); i++) {
                    if (firstSelectStation.equals(historyAddTab.get(i).getStr_station_name()) && strId == historyAddTab.get(i).getStr_station_id()&&
                            secondSelectStation.equals(historyAddTab.get(i).getEnd_station_name()) && endId == historyAddTab.get(i).getEnd_station_id()) {
                        isNewStation	=	false;
                        break;
                    }
                }
                if (isNewStation)	{
                    historyAddTab.add(new HistoryAddTab(firstSelectStation, strId,secondSelectStation,endId));
                    historyAddAdapter.notifyDataSetChanged();
                }
                // 最多保留4条历史记录
                if (historyAddTab.size() > 4) {
                    // Trims from the front, so the oldest pair is dropped: with four saved, a
                    // fifth distinct search leaves entries two to five. At most one entry is added
                    // per call, so one removal keeps the size at four.
                    historyAddTab.remove(0);
                    historyAddAdapter.notifyDataSetChanged();
                }
            }
            Gson gson	=	new Gson();
            String historyAdd	=	gson.toJson(historyAddTab);
            // Rewrites the whole list under the same "historyAdd" key that initData reads, so the
            // grid shows it on the next launch.
            SPUtils.put(context, "historyAdd", historyAdd);
        }
    }

    //设置等待弹框
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 shows the waiting dialog and message 1 dismisses it. The Handler belongs
            // to the thread that created the activity, so the dialog is changed there whichever
            // thread the banner callbacks run on.
            if (msg.what == 0) {
                waitingDialog.showWaitingDialog();
            }else if (msg.what == 1) {
                waitingDialog.dismissWaitingDialog();
            }
        }
    };
}
