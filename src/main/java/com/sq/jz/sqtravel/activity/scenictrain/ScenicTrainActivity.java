/*
 * Lists scenic train routes page by page, optionally filtered by a chosen start station. onResume
 * clears routeList and loads page 1 through getScenicList, which posts the parameters built by
 * requestScenic and, when the reply comes, either appends rows or acts on the server's code;
 * pull-down reloads page 1 and pull-up asks for the next page. The shared state is routeList,
 * which the adapter also holds, the page counter temp, the pull direction refresh and the station
 * id strId. onActivityResult sets strId from the station picker before the next onResume reload.
 * Tapping a row opens its details when a token is stored, and opens the login screen otherwise.
 */
package com.sq.jz.sqtravel.activity.scenictrain;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sq.jz.sqtravel.R;
import com.sq.jz.sqtravel.activity.BaseActivity;
import com.sq.jz.sqtravel.activity.busline.ChooseStationActivity;
import com.sq.jz.sqtravel.activity.userinfo.LoginActivity;
import com.sq.jz.sqtravel.adapter.ScenicTrainAdapter;
import com.sq.jz.sqtravel.bean.BaseListEntity;
import com.sq.jz.sqtravel.bean.RouteTab;
import com.sq.jz.sqtravel.bean.StationTab;
import com.sq.jz.sqtravel.utils.ConfigUtils;
import com.sq.jz.sqtravel.utils.L;
import com.sq.jz.sqtravel.utils.OkHttpUtils;
import com.sq.jz.sqtravel.utils.SPUtils;
import com.sq.jz.sqtravel.utils.T;
import com.sq.jz.sqtravel.utils.WaitingDialog;
import com.yyydjk.library.BannerLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

// 景点列车
public class ScenicTrainActivity extends BaseActivity implements View.OnClickListener{

    private Context context;
    private TextView tv_left_back,tv_name_search;
    private LinearLayout ll_scenic_search; // 景区搜索
    private ImageView img_scenic_no;// 若没有数据则显示
    private PullToRefreshListView prlv_scenic;
    private BannerLayout bl_scenic_train; // 图片轮播recycleView
    private Intent mIntent;
    private WaitingDialog waitingDialog;
    /**
     * temp is the highest page asked for so far. refresh records the last pull direction and is
     * read when a reply arrives.
     */
    private int refresh = 0, temp = 1;// refresh=0 无刷新，refresh=1 下拉刷新，refresh=2 加载刷新
    private String time;
    /**
     * This list is the same object the adapter was built with, so each change must be followed by
     * notifyDataSetChanged for the list view to redraw.
     */
    private List<RouteTab> routeList;// 景点列车数据集合
    private ScenicTrainAdapter scenicTrainAdapter;// 景点列车适配器

    /**
     * strId stays null until a station comes back in onActivityResult.
     */
    private String searchName, strId;

    private StationTab stationTab;
    /**
     * This field is not assigned in this class; the station picker receives its own chooseType
     * extra in onClick.
     */
    private int chooseType; // 跳转列表判断
    /**
     * Bound to the main thread's looper, so the network callbacks can use it to show the waiting
     * dialog (0), dismiss it (1) or end the refresh animation (2).
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                waitingDialog.showWaitingDialog();
            } else if (msg.what == 1) {
                waitingDialog.dismissWaitingDialog();
            } else if (msg.what == 2) {
                prlv_scenic.onRefreshComplete();// 刷新完成listview的回弹
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scenic_train);

        context = ScenicTrainActivity.this;

        waitingDialog = new WaitingDialog(context);
        initView();

        initData();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        tv_left_back = (TextView) findViewById(R.id.tv_left_back);
        tv_name_search = (TextView) findViewById(R.id.tv_name_search);
        ll_scenic_search = (LinearLayout) findViewById(R.id.ll_scenic_search);
        img_scenic_no = (ImageView) findViewById(R.id.img_scenic_no);
        bl_scenic_train = (BannerLayout) findViewById(R.id.bl_scenic_train);
        prlv_scenic = (PullToRefreshListView) findViewById(R.id.prlv_scenic);

    }

    /**
     * 初始化数据和点击事件
     */
    private void initData() {
        tv_left_back.setOnClickListener(this);
        ll_scenic_search.setOnClickListener(this);

        // The list must exist before the adapter is built on it, because onResume and the replies
        // clear and fill this same instance.
        routeList = new ArrayList<RouteTab>();
        scenicTrainAdapter = new ScenicTrainAdapter(context, routeList);
        prlv_scenic.setAdapter(scenicTrainAdapter);

        prlv_scenic.setMode(PullToRefreshBase.Mode.BOTH);// 上下拉刷新

        time = DateUtils.formatDateTime(this, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        prlv_scenic.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                prlv_scenic.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
                prlv_scenic.getLoadingLayoutProxy().setPullLabel("下拉刷新");
                prlv_scenic.getLoadingLayoutProxy().setReleaseLabel("开始刷新");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        "最后更新时间:" + time);
                // refresh = 1 makes the reply reset temp to 1 and clear the rows before adding
                // page 1, so a pull-down replaces the rows instead of adding a second copy.
                refresh = 1;
                getScenicList(1, 10, strId);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                prlv_scenic.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
                prlv_scenic.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
                prlv_scenic.getLoadingLayoutProxy().setReleaseLabel("开始加载");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        "最后加载时间:" + time);
                refresh = 2;
                //用于判断当第一页为10条记录，再次上拉刷新会获取第二页的记录的判断
                if (routeList.size() >= 10 * temp) {

                    // Only a full list asks for another page. For example, after pages 1 and 2 (20
                    // rows), pull-up requests page 3. With fewer than 10 rows for each page asked
                    // for there is no further page to fetch.
                    getScenicList(++temp, 10, strId);
                } else {
                    // When no page is fetched, message 2 is still needed to end the pull-up
                    // animation, which would otherwise keep spinning.
                    mHandler.sendEmptyMessage(2);
                }
            }
        });
        //listView的点击事件
        prlv_scenic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //判断是否已经登录
                if (!SPUtils.get(context, "user_token", "").equals("")) {
                    mIntent = new Intent(context, ScenicDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    // Positions in this list count the pull-to-refresh header at position 0, so i
                    // - 1 is the index into routeList. The whole RouteTab is passed as a
                    // Serializable extra under the key station.
                    bundle.putSerializable("station", routeList.get(i-1));
                    mIntent.putExtras(bundle);
                    startActivity(mIntent);
                } else {
                    mIntent = new Intent(context, LoginActivity.class);
                    startActivity(mIntent);
                }
            }
        });
    }


    @Override
    protected void onResume() {
        // Each return to this screen clears the rows and reloads page 1 with the current strId,
        // so paging starts again from page 1.
        if (routeList != null) {
            routeList.clear();
            scenicTrainAdapter.notifyDataSetChanged();
        }
        temp = 1;
        getScenicList(1, 10, strId);
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // 返回
            case R.id.tv_left_back:
                finish();
                break;
            // 景区搜索
            case R.id.ll_scenic_search:
                // Opens the station picker with chooseType 1. Its result comes back through
                // onActivityResult under request code 119.
                mIntent = new Intent(context, ChooseStationActivity.class);
                mIntent.putExtra("chooseType", 1);
                mIntent.putExtra("strId", 1);
                startActivityForResult(mIntent, 119);
                break;

            default:

                break;
        }
    }

    /**
     * 获取景点列车信息
     */
    private void getScenicList(int page, int pagesize, String strId) {
        // Message 0 shows the waiting dialog. Each path below sends 1 to dismiss it, and each ends
        // the refresh animation.
        mHandler.sendEmptyMessage(0);
        OkHttpUtils.getInstance().postForMapAsynchronization(
                ConfigUtils.GETROUTEANDPACKAGEPRICE,
                requestScenic(page, pagesize, strId),
                 new OkHttpUtils.RequestCallBack<BaseListEntity<RouteTab>>() {
            @Override
            public void onError(Call call, Exception e) {
                mHandler.sendEmptyMessage(1);
                T.showshort(context, "服务器异常!");
                // On failure the toast and log are shown, the rows already loaded stay as they
                // are, and the pull animation is ended.
                L.e("错误信息："+call.request().toString() + e.toString());
                prlv_scenic.onRefreshComplete();
            }

            @Override
            public void onResponse(BaseListEntity<RouteTab> response) {
                if (response != null) {
                    mHandler.sendEmptyMessage(1);
                    // After a pull-down the page counter and the rows are reset only here, when
                    // the answer arrives, so the old rows stay visible while page 1 loads.
                    if (refresh == 1){
                        temp = 1;
                        routeList.clear();
                        scenicTrainAdapter.notifyDataSetChanged();
                    }
                    // A null code skips all handling except dismissing the dialog and ending the
                    // refresh.
                    if (response.getCode() != null){
                        if (response.getCode().equals("1")) {
                            img_scenic_no.setVisibility(View.GONE);
                            // Code "1" means success. An empty page with no rows left brings back the
                            // no-data image, and the adapter is notified either way.
                            if (response.getList() != null &&
                                    response.getList().size() >0){
                                routeList.addAll(response.getList());
                            }else if (routeList.isEmpty()) {
                                img_scenic_no.setVisibility(View.VISIBLE);// 若没有数据则显示
                            }
                            scenicTrainAdapter.notifyDataSetChanged();

                        } else if (response.getCode().equals("2")) {
                            // Code 2 means the login is no longer valid: login_status is set to
                            // false and the login screen opens, while the list keeps its rows.
                            T.showshort(context, "登录已失效或者已过期,请重新登录!");
                            SPUtils.put(context, "login_status", false);
                            startActivity(new Intent(context, LoginActivity.class));
                        } else if (response.getCode().equals("3")) {
                            // Codes 3, 4, 6, 7, 8, 9 and 0 only show the server's message. Any
                            // other code is passed over with no message.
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

                        } else if (response.getCode().equals("0")) {
                            T.showshort(context, response.getMessage());

                        }
                    }
                } else {
                   // A null response body is treated as a busy network: the dialog is dismissed
                   // and a retry toast is shown.
                   mHandler.sendEmptyMessage(1);
                   T.showshort(context, "网络繁忙，请稍后重试！");
                }
                prlv_scenic.onRefreshComplete();
            }
        });
    }


    /**
     * 获取景点列车信息的请求参数
     */
    private Map<String, Object> requestScenic(int page, int pagesize, String strId) {
        Map<String, Object> object = new HashMap<>();
        // Every request carries the stored token along with the start station filter, the page
        // number counted from 1 as called here, and the page size, which the server uses for
        // paging.
        object.put("token", SPUtils.get(context, "user_token", ""));
        if (String.valueOf(strId) != null) {
            object.put("routeTab.route_start_station_id", strId);
        }
        object.put("page", page);
        object.put("pagesize", pagesize);
        return object;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 200 with data is used, whatever the request code. The new filter takes
        // effect because onResume runs after this callback and reloads page 1 with the updated
        // strId.
        if (resultCode == 200 && data != null){
            stationTab = (StationTab) data.getExtras().getSerializable("station");
            strId = String.valueOf(stationTab.getStation_id());
            tv_name_search.setText(stationTab.getStation_name());
        }
    }

    @Override
    protected void onDestroy() {
        temp = 1;
        super.onDestroy();
    }
}
