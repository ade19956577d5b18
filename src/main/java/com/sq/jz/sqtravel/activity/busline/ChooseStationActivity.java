/*
 * Lets the user pick a bus station from a list fetched from the server and hands the chosen one
 * back to the screen that opened it. onCreate reads chooseType and strId from the launching
 * intent. It then loads either the general station list, which the typed search key filters when
 * chooseType is 1, or the end stations linked to strId when chooseType is 2. Both requests show a
 * waiting dialog through mHandler message 0 and close it with message 1 in their callbacks. Each
 * response refills the list that ChooseStationAdapter displays. Tapping a row returns that
 * StationTab under the key "station" with result code 200 or 201, then closes the screen.
 */
package com.sq.jz.sqtravel.activity.busline;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sq.jz.sqtravel.R;
import com.sq.jz.sqtravel.activity.BaseActivity;
import com.sq.jz.sqtravel.activity.userinfo.LoginActivity;
import com.sq.jz.sqtravel.adapter.ChooseStationAdapter;
import com.sq.jz.sqtravel.bean.BaseListEntity;
import com.sq.jz.sqtravel.bean.StationTab;
import com.sq.jz.sqtravel.utils.ConfigUtils;
import com.sq.jz.sqtravel.utils.L;
import com.sq.jz.sqtravel.utils.OkHttpUtils;
import com.sq.jz.sqtravel.utils.SPUtils;
import com.sq.jz.sqtravel.utils.SideBar;
import com.sq.jz.sqtravel.utils.T;
import com.sq.jz.sqtravel.utils.WaitingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ChooseStationActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private TextView tv_title, tv_left_title, tv_right_title, tv_dialog;
    private ListView prlv_choose_station;
    private EditText ed_search_key;
    private ImageView img_search;
    /**
     * The adapter is built on this same list object in initData, so the code always clears and
     * refills it in place and then calls notifyDataSetChanged instead of assigning a new list.
     */
    private List<StationTab> stationList;
    private ChooseStationAdapter chooseStationAdapter;
    private int refresh = 0;
    private int temp = 1;
    private String time;
    private WaitingDialog waitingDialog;
    private int chooseType;//选择类型，1表示起点站选择，2表示终点站选择
    /**
     * Read from the launch extras and used only by requestEnd for the end-station request.
     */
    private Long strId;//起点站id
    private SideBar sideBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_station);
        context = this;
        waitingDialog = new WaitingDialog(context);
        Intent intent = getIntent();
        if (null != intent) {
            // Bundle.getInt returns 0 when "chooseType" was not passed, and then neither branch
            // below loads a list.
            chooseType = intent.getExtras().getInt("chooseType");
            strId = intent.getExtras().getLong("strId");
        }
        // initView must run first because initData uses the views it finds. initData must run
        // before the load so the list and adapter exist when a response arrives, and it needs
        // chooseType already read to decide whether to attach the search watcher.
        initView();
        initData();

        if (chooseType==1){//起点选择
            // The first load sends an empty search key.
            getStationList("");
        }else if (chooseType==2){//终点选择
            getEndStationList();
        }
    }
    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_left_title = (TextView) findViewById(R.id.tv_left_title);
        tv_right_title = (TextView) findViewById(R.id.tv_right_small_title);
        tv_dialog = (TextView) findViewById(R.id.tv_dialog);
        prlv_choose_station = (ListView) findViewById(R.id.prlv_choose_station);
        ed_search_key = (EditText) findViewById(R.id.ed_search_key);
        img_search = (ImageView) findViewById(R.id.img_search);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
    }

    private void initData() {
        tv_title.setText("站点选择");
        tv_left_title.setOnClickListener(this);
        img_search.setOnClickListener(this);
        stationList = new ArrayList<>();
        chooseStationAdapter = new ChooseStationAdapter(context,stationList);
        prlv_choose_station.setAdapter(chooseStationAdapter);
        prlv_choose_station.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reuses the launching intent, so the returned extras hold whatever was passed in
                // plus the chosen "station". The caller tells start from end by result code 200 or
                // 201; with any other chooseType no result is set, but the screen still finishes.
                Intent intent = getIntent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("station", stationList.get(position));
                intent.putExtras(bundle);
                if (chooseType==1){//起点选择
                    setResult(200,intent);
                }else if (chooseType==2){//终点选择
                    setResult(201,intent);
                }
                finish();
            }
        });
        if (chooseType==1){//起点选择
            // Only the start-station list reacts to typing; the end-station list is loaded once
            // and never filtered.
            ed_search_key.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Every text change sends a new request, including the change to empty made by
                    // the search icon. For example, typing two characters sends two requests, each
                    // with the trimmed text at that moment.
                    String key = ed_search_key.getText().toString().trim();
                    getStationList(key);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left_title:
                finish();
                break;
            case R.id.img_search:
                // For start selection, clearing the text fires onTextChanged and reloads the list
                // with an empty key. For end selection no watcher is attached, so this only
                // empties the field.
                ed_search_key.setText("");
                break;
        }
    }

    /**
     * 获取所有站点的列表
     */
    private void getStationList(String key) {
        // Message 0 makes mHandler show the waiting dialog. Every callback path sends message 1 to
        // close it, on both error and response.
        mHandler.sendEmptyMessage(0);
        OkHttpUtils.getInstance().postForMapAsynchronization(ConfigUtils.CHOOSESTATION, requestStationList(key),
                new OkHttpUtils.RequestCallBack<BaseListEntity<StationTab>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        mHandler.sendEmptyMessage(1);
                        T.showshort(context, "服务器异常!");
                        L.e("错误信息：" + call.request().toString() + e.toString());
                    }

                    @Override
                    public void onResponse(BaseListEntity<StationTab> response) {
                        mHandler.sendEmptyMessage(1);
                        if (response != null) {
                            // The list is emptied before the code is checked, so a non-null answer
                            // whose code is not "1" leaves the screen with no stations.
                            stationList.clear();
                            chooseStationAdapter.notifyDataSetChanged();
                            if (refresh==1){
                            }
                            // Code "1" replaces the list with the server's results. Code "2" marks
                            // the user logged out and opens the login screen while this screen
                            // stays open. The other listed codes only show the server message; an
                            // answer with no code leaves the list empty.
                            if (response.getCode()!=null&&response.getCode().equals("1")){//成功
                                stationList.addAll(response.getList());
                                chooseStationAdapter.notifyDataSetChanged();
                            }else if (response.getCode()==null){
                            }else if (response.getCode().equals("2")){
                                T.showshort(context,"登录已失效或者已过期,请重新登录!");
                                SPUtils.put(context, "login_status", false);
                                startActivity(new Intent(context, LoginActivity.class));
                            }else if (response.getCode().equals("3")){
                                T.showshort(context, response.getMessage());
                            }else if (response.getCode().equals("4")){
                                T.showshort(context, response.getMessage());
                            }
                            else if (response.getCode().equals("6")){
                                T.showshort(context, response.getMessage());
                            }
                            else if (response.getCode().equals("7")){
                                T.showshort(context, response.getMessage());
                            }
                            else if (response.getCode().equals("8")){
                                T.showshort(context, response.getMessage());
                            }
                            else if (response.getCode().equals("9")){
                                T.showshort(context, response.getMessage());
                            }
                        } else {
                            T.showshort(context, "网络繁忙，请稍后重试！");
                        }
                    }
                });
    }

    /**
     * Builds the POST fields: the saved "user_token" (an empty string if none is stored), a fixed
     * station_type of 3, and the search key as likeStr.
     */
    private Map<String, Object> requestStationList(String key) {
        Map<String, Object> object = new HashMap<>();
        object.put("token", SPUtils.get(context, "user_token", ""));
        object.put("stationTab.station_type", 3);
        object.put("stationTab.likeStr",key);
        return object;
    }
    /**
     * 获取路线关联的终点站列表
     */
    private void getEndStationList() {
        // Uses the same waiting-dialog handling as getStationList, but sends requestEnd and no
        // search key.
        mHandler.sendEmptyMessage(0);
        OkHttpUtils.getInstance().postForMapAsynchronization(ConfigUtils.CHOOSEENDSTATION, requestEnd(),
                new OkHttpUtils.RequestCallBack<BaseListEntity<StationTab>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        mHandler.sendEmptyMessage(1);
                        T.showshort(context, "服务器异常!");
                        L.e("错误信息：" + call.request().toString() + e.toString());
                    }

                    @Override
                    public void onResponse(BaseListEntity<StationTab> response) {
                        mHandler.sendEmptyMessage(1);
                        if (response != null) {
                            stationList.clear();
                            chooseStationAdapter.notifyDataSetChanged();
                            if (refresh==1){
                            }
                            // Codes are handled exactly as in getStationList. "1" fills the list,
                            // "2" clears login_status and opens LoginActivity while this screen
                            // stays open, the other listed codes only show the server message, and
                            // a null code leaves the list empty.
                            if (response.getCode()!=null&&response.getCode().equals("1")){//成功
                                stationList.addAll(response.getList());
                                chooseStationAdapter.notifyDataSetChanged();
                            }else if (response.getCode()==null){
                            }else if (response.getCode().equals("2")){
                                T.showshort(context,"登录已失效或者已过期,请重新登录!");
                                SPUtils.put(context, "login_status", false);
                                startActivity(new Intent(context, LoginActivity.class));
                            }else if (response.getCode().equals("3")){
                                T.showshort(context, response.getMessage());
                            }else if (response.getCode().equals("4")){
                                T.showshort(context, response.getMessage());
                            }
                            else if (response.getCode().equals("6")){
                                T.showshort(context, response.getMessage());
                            }
                            else if (response.getCode().equals("7")){
                                T.showshort(context, response.getMessage());
                            }
                            else if (response.getCode().equals("8")){
                                T.showshort(context, response.getMessage());
                            }
                            else if (response.getCode().equals("9")){
                                T.showshort(context, response.getMessage());
                            }
                        } else {
                            T.showshort(context, "网络繁忙，请稍后重试！");
                        }
                    }
                });
    }

    /**
     * Sends strId, which is 0 if the caller passed no "strId" extra, because getLong defaults to
     * 0. The fixed route_type is 1.
     */
    private Map<String, Object> requestEnd() {
        Map<String, Object> object = new HashMap<>();
        object.put("token", SPUtils.get(context, "user_token", ""));
        object.put("stationTab.station_id", strId);
        object.put("stationTab.route_type", 1);
        return object;
    }
    /**
     * Created with no Looper, so the Handler is bound to the thread that builds the activity. The
     * dialog changes therefore run on that thread whichever thread posts the message. The message
     * codes are 0 to show the dialog and 1 to dismiss it; 2 and any other code do nothing.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 0) {
                waitingDialog.showWaitingDialog();
            } else if (msg.what == 1) {
                waitingDialog.dismissWaitingDialog();
            } else if (msg.what == 2) {

            }
        }
    };
}
