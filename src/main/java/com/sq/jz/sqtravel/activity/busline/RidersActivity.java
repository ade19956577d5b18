/*
 * Shows the signed-in user's passengers in a pull-to-refresh list and, depending on queryType read
 * from the launching intent, lets the user delete and edit them, pick passengers for a bus order,
 * or pick one passenger for a car fee item. onCreate reads the extras, initView binds the views,
 * and initData sets up the buttons and one of two adapters, both bound to the shared
 * passengerList. onResume reloads page 1 every time the screen comes back, and getPassengerList
 * fills or extends passengerList, then tells the active adapter. Deleting and picking send network
 * calls or return results through setResult, while mHandler shows and hides the dialog and ends
 * the refresh animation.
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
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sq.jz.sqtravel.R;
import com.sq.jz.sqtravel.activity.BaseActivity;
import com.sq.jz.sqtravel.activity.chartered.CarOrderActivity;
import com.sq.jz.sqtravel.adapter.RidersAdapter;
import com.sq.jz.sqtravel.adapter.RidersDeleteAdapter;
import com.sq.jz.sqtravel.bean.BaseListEntity;
import com.sq.jz.sqtravel.bean.PassengerTab;
import com.sq.jz.sqtravel.utils.ConfigUtils;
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

import org.json.JSONArray;

public class RidersActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title, tv_left_title, tv_right_title;
    private PullToRefreshListView prlv_rider_list;
    private WaitingDialog waitingDialog;

    /**
     * 定义上下文环境
     */
    private Context context;

    private Intent mIntent;

    //1为选中车次人数，2为自定义添加人数，3为车辆费用项添加人数
    private int queryType;
    private Button btn_choose, btn_bus_choose;

    private RidersAdapter ridersAdapter;
    private RidersDeleteAdapter ridersDeleteAdapter;

    private List<PassengerTab> passengerSelectList;

    /**
     * Passengers already chosen by the caller, read from the "passengerSelectList" extra; the same
     * list object is handed to RidersAdapter and later returned by gotoTicketsDetail, and it is
     * null when the extra is absent.
     */
    private List<PassengerTab> pSelectList;

    private List<PassengerTab> passengerList;

    /**
     * Selected passenger ids gathered by the delete button; reset to null before each gathering so
     * an empty selection can be detected.
     */
    private String[] id;

    private List<String> pId;

    private String time;

    private JSONArray passengerId = new JSONArray();

    private int refresh = 0;  // 1 下拉刷新，2 上拉加载

    /**
     * Page number of the last list request; each load-more increments it before requesting, and a
     * page-1 response sets it back to 1.
     */
    private int temp = 1; //分页标记

    /**
     * Comma-joined ids written by the delete button just before getDeleteMore, which reads it
     * through requestDeletePeople.
     */
    String ids;

    /*
     *
     * 定义全局Handler实现在子线程中的视图更新
     */
    Handler mHandler = new Handler() {


        @Override
        public void handleMessage(Message msg) {

            // Message 0 shows the waiting dialog, 1 hides it and 2 only ends the pull-to-refresh
            // animation, used when a load-more needs no request.
            if (msg.what == 0) {
                //显示dialog
                waitingDialog.showWaitingDialog();
            } else if (msg.what == 1) {
                //隐藏dialog
                waitingDialog.dismissWaitingDialog();

            } else if (msg.what == 2) {

                prlv_rider_list.onRefreshComplete();
            }
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_riders);

        context = this;
        waitingDialog = new WaitingDialog(context);
        Intent intent = getIntent();
        if (intent != null) {
            // getInt yields 0 when the key is missing, and then none of the mode branches in
            // initData match, so no adapter is attached.
            queryType = intent.getExtras().getInt("queryType");
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                //所选的联系人
                pSelectList = (List<PassengerTab>) bundle.getSerializable("passengerSelectList");
            }
        }
        initView();
        initData();
    }

    private void initView() {
        //上标题
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_left_title = (TextView) findViewById(R.id.tv_left_title);
        //右标题
        tv_right_title = (TextView) findViewById(R.id.tv_right_small_title);
        btn_choose = (Button) findViewById(R.id.btn_choose);
        btn_bus_choose = (Button) findViewById(R.id.btn_bus_choose);
        //下拉刷新
        prlv_rider_list = (PullToRefreshListView) findViewById(R.id.prlv_rider_list);
    }

    private void initData() {
        tv_title.setText("乘车人信息");
        tv_left_title.setOnClickListener(this);
        btn_choose.setOnClickListener(this);
        tv_right_title.setVisibility(View.VISIBLE);
        tv_right_title.setText("添加");
        tv_right_title.setOnClickListener(this);
        btn_bus_choose.setOnClickListener(this);
        // Mode 1 offers deletion, mode 2 offers returning the selection and renames the add
        // action, and mode 3 offers neither button because a tap on a row returns the result.
        if (queryType == 1) {
            //显示删除
            btn_choose.setVisibility(View.VISIBLE);
            btn_bus_choose.setVisibility(View.GONE);
        } else if (queryType == 2) {
            //显示选择
            tv_right_title.setText("新建");
            btn_choose.setVisibility(View.GONE);
            btn_bus_choose.setVisibility(View.VISIBLE);

        } else if (queryType == 3) {
            //都不显示
            btn_choose.setVisibility(View.GONE);
            btn_bus_choose.setVisibility(View.GONE);
        }

        pId = new ArrayList<>();
        passengerSelectList = new ArrayList<>();
        passengerList = new ArrayList<>();
        // Both adapters wrap the same passengerList, so the network callbacks only need to change
        // that list and notify whichever adapter this mode created.
        if (queryType == 2) {
            ridersAdapter = new RidersAdapter(context, passengerList, pSelectList);
            prlv_rider_list.setAdapter(ridersAdapter);
        } else if (queryType == 1 || queryType == 3) {
            ridersDeleteAdapter = new RidersDeleteAdapter(context, passengerList);
            prlv_rider_list.setAdapter(ridersDeleteAdapter);
        }
        //设置上拉加载和下拉刷新
        prlv_rider_list.setMode(PullToRefreshBase.Mode.BOTH);
        //获取系统时间
        time = DateUtils.formatDateTime(this,
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        prlv_rider_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新
                prlv_rider_list.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
                prlv_rider_list.getLoadingLayoutProxy().setPullLabel("下拉刷新");
                prlv_rider_list.getLoadingLayoutProxy().setReleaseLabel("开始刷新");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + time);
                // Pull-down always asks for page 1, and the page-1 response clears the list and
                // resets temp.
                refresh = 1;
                getPassengerList(1,10);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉加载
                prlv_rider_list.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
                prlv_rider_list.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
                prlv_rider_list.getLoadingLayoutProxy().setReleaseLabel("开始加载");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + time);
                refresh = 2;
                // More pages are requested only once at least 10 passengers are loaded; with 7
                // rows no request is made and message 2 just stops the spinner, while with 10 rows
                // temp goes from 1 to 2 and page 2 is fetched.
                if (passengerList.size() >= 10) {
                    getPassengerList(++temp, 10);
                } else {
                    mHandler.sendEmptyMessage(2);
                }
            }
        });
    }

    @Override
    protected void onResume() {

        // Reloading page 1 on each resume makes additions or edits made in AddPeopleActivity show
        // up on return; the item listener is also set again each time.
        getPassengerList(1, 10);
        prlv_rider_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (queryType == 1) {
                    CheckBox cb_sel = (CheckBox) view.findViewById(R.id.cb_sel);
                    cb_sel.setChecked(false);
                    if (cb_sel.isChecked()) {
                        cb_sel.setChecked(false);
                    } else {
                        cb_sel.setChecked(true);
                    }
                    mIntent = new Intent(context, AddPeopleActivity.class);
                    Bundle bundle = new Bundle();
                    // The pull-to-refresh list reports item positions shifted by one, so position
                    // - 1 indexes passengerList; addState 1 opens the form in edit mode for this
                    // passenger.
                    bundle.putSerializable("passenger", passengerList.get(position - 1));
                    bundle.putInt("addState", 1);//1为修改状态，0为新增状态，
                    mIntent.putExtras(bundle);
                    startActivity(mIntent);
                } else if (queryType == 3) {//车费项
                    mIntent = new Intent(context, CarOrderActivity.class);
                    Bundle carBund = new Bundle();
                    carBund.putSerializable("passengerInfo", passengerList.get(position - 1));
                    mIntent.putExtras(carBund);
                    // Result code 222 hands the tapped passenger back under "passengerInfo" and
                    // closes this screen.
                    setResult(222, mIntent);
                    finish();
                }

            }
        });
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left_title:
                finish();
                break;
            //删除乘车人
            case R.id.btn_choose:
                pId.clear();
                id = null;
                // The id array is rebuilt from pId after every match, so after the loop it holds
                // all selected ids in list order; for selected ids 5 and 9, id is ["5","9"] and
                // ids becomes "5,9".
                for (int i = 0; i < passengerList.size(); i++) {
                    if (passengerList.get(i).isselect()) {
                        pId.add(passengerList.get(i).getPassenger_id() + "");
                        id = new String[pId.size()];
                        for (int j = 0; j < pId.size(); j++) {
                            id[j] = pId.get(j);
                        }
                    }
                }
                // A null array means no row was selected, so no delete request is sent and a hint
                // is shown instead.
                if (id != null) {
                    StringBuffer sb = new StringBuffer();
                    for (int k = 0; k < id.length; k++) {
                        if (k == 0) {
                            sb.append(id[k]);
                        } else {
                            sb.append("," + id[k]);
                        }
                    }
                    ids = sb.toString();
                    getDeleteMore();
                } else {
                    T.showshort(context, "请选择要删除的乘车人");
                }
                break;
            case R.id.tv_right_small_title://添加乘车人
                mIntent = new Intent(context, AddPeopleActivity.class);
                Bundle bundle = new Bundle();
                // A null passenger with addState 0 opens the form empty for a new passenger.
                bundle.putSerializable("passenger", null);
                bundle.putInt("addState", 0);//1为修改状态，0为新增状态，
                mIntent.putExtras(bundle);
                startActivity(mIntent);
                break;
            case R.id.btn_bus_choose:
                gotoTicketsDetail();
                break;
        }
    }

    //调用获取乘车人数列表接口
    private void getPassengerList(int page,int pagesize) {
        //开启loading弹出框
        mHandler.sendEmptyMessage(0);
        OkHttpUtils.getInstance().postForMapAsynchronization(ConfigUtils.PASSENGERlIST, requestPassengerList(page,pagesize), new OkHttpUtils.RequestCallBack<BaseListEntity<PassengerTab>>() {
            @Override
            public void onError(Call call, Exception e) {
                //关闭loading弹出框
                mHandler.sendEmptyMessage(1);
                T.showshort(context, "服务器异常!");
                L.e("错误信息：" + call.request().toString() + e.toString());
                // The refresh animation is ended on failure as well, so the list does not stay in
                // the refreshing state.
                prlv_rider_list.onRefreshComplete();
            }

            @Override
            public void onResponse(BaseListEntity<PassengerTab> result) {
                //关闭loading弹出框
                mHandler.sendEmptyMessage(1);
                if (result != null) {
                    // A page-1 response replaces the list instead of appending to it, which is
                    // what makes pull-down a full reload.
                    if (page == 1) {
                        //下拉刷新状态给temp赋1，上拉加载时加1
                        temp = 1;
                        passengerList.clear();
                    }
                    // Only code "1" counts as success. Any other code shows a toast. The list is
                    // told either way, as page 1 has cleared it.
                    if (result.getCode() != null && result.getCode().equals("1")) {
                        passengerList.addAll(result.getList());
                    } else {
                        T.showshort(context, "网络繁忙，请稍后重试！");
                    }
                    if (queryType == 1 || queryType == 3) {
                        ridersDeleteAdapter.notifyDataSetChanged();
                    } else {
                        if (queryType == 2) {
                            ridersAdapter.notifyDataSetChanged();
                        }
                    }
                }
                // Runs even when the result is null, so the refresh or load-more indicator always
                // stops.
                prlv_rider_list.onRefreshComplete();
            }
        });
    }

    private Map<String, Object> requestPassengerList(int page,int pagesize) {
        Map<String, Object> object = new HashMap<>();

        object.put("token", SPUtils.get(context, "user_token", ""));
        // The user id is read with a Long default, so the stored value is expected to be a Long.
        object.put("passengerTab.user_id", (Long) SPUtils.get(context, "userId", 0L));
        object.put("page", page);
        object.put("pagesize", pagesize);

        return object;
    }

    //删除多个乘车人
    private void getDeleteMore() {

        //开启loading弹出框
        mHandler.sendEmptyMessage(0);
        OkHttpUtils.getInstance().postForMapAsynchronization(ConfigUtils.DELETEMORE, requestDeletePeople(), new OkHttpUtils.RequestCallBack<PassengerTab>() {

            @Override
            public void onError(Call call, Exception e) {
                //关闭loading弹出框
                mHandler.sendEmptyMessage(1);
                T.showshort(context, "服务器异常!");
                L.e("错误信息：" + call.request().toString() + e.toString());
            }

            @Override
            public void onResponse(PassengerTab result) {
                //关闭loading弹出框
                mHandler.sendEmptyMessage(1);
                if (result != null) {

                    if (result.getCode() != null && result.getCode().equals("1")) {
                        //刷新当前界面
                        getPassengerList(1,10);
                        T.showshort(context, result.getMessage());
                    } else {
                        T.showshort(context, "网络繁忙，请稍后重试！");
                    }
                }
            }
        });
    }


    private Map<String, Object> requestDeletePeople() {
        Map<String, Object> object = new HashMap<>();

        object.put("token", SPUtils.get(context, "user_token", ""));
        // The server receives all selected ids in one comma-separated string, for example "5,9".
        object.put("passengerTab.passenger_ids", ids);

        return object;
    }

    //返回所选乘车人
    private void gotoTicketsDetail() {
        // Result code 123 returns pSelectList under "passengerSelect" to the calling screen and
        // closes this one.
        Intent intent = new Intent(context, BusOrderActivity.class);
        intent.putExtra("passengerSelect", (Serializable) pSelectList);
        setResult(123, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the page counter when the screen is destroyed, matching the value set when the
        // field was declared.
        temp = 1;
    }
}
