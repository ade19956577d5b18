/*
 * Shows one scenic station's details and its travel packages, opened with a RouteTab under the
 * station extra. onCreate reads that route, starts the station request and then builds the views.
 * The station response fills the name, the introduction, three text pages and the image banner
 * from the first station returned. The first of four pager pages holds a pull-to-refresh list of
 * packages, which is fetched by route id whenever a pull-down refresh runs, including the one
 * onStart triggers. Both requests send mHandler message 0 before they start and 1 when they end,
 * which shows and hides the waiting dialog. Tapping a package passes it and the route to the order
 * screen.
 */
package com.sq.jz.sqtravel.activity.scenictrain;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sq.jz.sqtravel.R;
import com.sq.jz.sqtravel.activity.BaseActivity;
import com.sq.jz.sqtravel.activity.userinfo.LoginActivity;
import com.sq.jz.sqtravel.adapter.ScenicPackageAdapter;
import com.sq.jz.sqtravel.bean.BaseListEntity;
import com.sq.jz.sqtravel.bean.RouteTab;
import com.sq.jz.sqtravel.bean.StationTab;
import com.sq.jz.sqtravel.bean.TravelPackageTab;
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

/**
 * 景区详情
 */

public class ScenicDetailsActivity extends BaseActivity implements View.OnClickListener{
    private TextView tv_left_back, tv_share, tv_scenic_names, tv_scenic_details;
    private Context context;
    private BannerLayout bl_scenic_details;
    private TabLayout tb_scenic;
    private ViewPager vp_scenic;
    private ArrayList<String> titles;
    private List<View> mViewList;
    private View view1, view2, view3, view4, view5;
    private TextView tv_view2, tv_view3, tv_view4, tv_view5;
    private PullToRefreshListView prlv_scenic_view1; //套餐列表
    private ScenicPackageAdapter scenicPackageAdapter;
    private List<TravelPackageTab> travelPackageList;
    private List<StationTab> stationTablist;
    private Intent mIntent;
    private RouteTab route;
    private WaitingDialog waitingDialog;
    private List<String> banner;
    private String urlIcon;
    private Long station_id;
    private String[] urlIcons;
    /**
     * refresh is 1 after a pull-down, which replaces the package list, and 2 after a pull-up,
     * which only ends its animation: the package list is not paged.
     */
    private int refresh = 0, temp = 1;
    /**
     * Formatted once in initData, so the last-updated labels show when the screen was set up, not
     * when a refresh ran.
     */
    private String time;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scenic_details);
        context = this;
        waitingDialog = new WaitingDialog(context);
        Intent mIntent = getIntent();
        if (mIntent != null) {
            // Both request builders read route, for its station id and its route id, so it must be
            // set before either request is made.
            route = (RouteTab) mIntent.getExtras().getSerializable("station");
        }
        // requestScenicList reads route, so this call must stay after the extras are read. Its
        // callback fills views that initView looks up.
        getScenicList();
        initView();
        initData();
    }

    private void initView() {
        tv_left_back = (TextView) findViewById(R.id.tv_left_back);
        tv_share = (TextView) findViewById(R.id.tv_share);
        tv_scenic_names = (TextView) findViewById(R.id.tv_scenic_names);
        tv_scenic_details = (TextView) findViewById(R.id.tv_scenic_details);
        bl_scenic_details = (BannerLayout) findViewById(R.id.bl_scenic_details);
        tb_scenic = (TabLayout) findViewById(R.id.tb_scenic);
        vp_scenic = (ViewPager) findViewById(R.id.vp_scenic);
        // The pages are inflated without a parent. MyPagerAdapter attaches and detaches them as
        // the pager moves.
        view1 = LayoutInflater.from(context).inflate(R.layout.scenic_view1, null);
        view2 = LayoutInflater.from(context).inflate(R.layout.scenic_view2, null);
        view3 = LayoutInflater.from(context).inflate(R.layout.scenic_view3, null);
        view4 = LayoutInflater.from(context).inflate(R.layout.scenic_view4, null);
        view5 = LayoutInflater.from(context).inflate(R.layout.scenic_view5, null);
        // The package list and the text fields live inside the inflated pages, so they are found
        // on those views rather than on the activity layout.
        prlv_scenic_view1 = (PullToRefreshListView) view1.findViewById(R.id.prlv_scenic_view1);
        tv_view2 = (TextView) view2.findViewById(R.id.tv_view2);
        tv_view3 = (TextView) view3.findViewById(R.id.tv_view3);
        tv_view4 = (TextView) view4.findViewById(R.id.tv_view4);
        tv_view5 = (TextView) view5.findViewById(R.id.tv_view5);
    }

    private void initData() {
        tv_left_back.setOnClickListener(this);
        titles = new ArrayList<String>();
        banner = new ArrayList<>();
        titles.add("费用价格");
        titles.add("景点介绍");
        titles.add("预订须知");
        titles.add("注意事项");
        mViewList = new ArrayList<View>();
        stationTablist = new ArrayList<StationTab>();
        mViewList.add(view1);
        mViewList.add(view3);
        mViewList.add(view4);
        mViewList.add(view5);
        // Fixed mode spreads the four tabs evenly across the width instead of letting them scroll.
        tb_scenic.setTabMode(TabLayout.MODE_FIXED);
        tb_scenic.addTab(tb_scenic.newTab().setText(titles.get(0)));
        tb_scenic.addTab(tb_scenic.newTab().setText(titles.get(1)));
        tb_scenic.addTab(tb_scenic.newTab().setText(titles.get(2)));
        tb_scenic.addTab(tb_scenic.newTab().setText(titles.get(3)));
        MyPagerAdapter mAdapter = new MyPagerAdapter(mViewList);
        //绑定适配器
        vp_scenic.setAdapter(mAdapter);
        // setupWithViewPager rebuilds the tabs from the adapter's page titles, so the text shown
        // comes from titles through getPageTitle.
        tb_scenic.setupWithViewPager(vp_scenic);
        tb_scenic.setTabsFromPagerAdapter(mAdapter);

        travelPackageList = new ArrayList<TravelPackageTab>();
        // The adapter and this screen share one list, so adding to or clearing travelPackageList
        // and then calling notifyDataSetChanged updates the rows.
        scenicPackageAdapter = new ScenicPackageAdapter(context, travelPackageList);
        prlv_scenic_view1.setAdapter(scenicPackageAdapter);
        // BOTH enables pull-down to reload and pull-up, which has no more to load.
        prlv_scenic_view1.setMode(PullToRefreshBase.Mode.BOTH);
        time = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        prlv_scenic_view1.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                prlv_scenic_view1.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
                prlv_scenic_view1.getLoadingLayoutProxy().setPullLabel("下拉刷新");
                prlv_scenic_view1.getLoadingLayoutProxy().setReleaseLabel("开始刷新");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + time);
                // Marks the next package response as a reload, so it clears the old rows before
                // adding new ones.
                refresh = 1;
                getScenicPackgeList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                prlv_scenic_view1.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
                prlv_scenic_view1.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
                prlv_scenic_view1.getLoadingLayoutProxy().setReleaseLabel("开始加载");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + time);
                refresh = 2;
                mHandler.sendEmptyMessage(2);
            }
        });
        prlv_scenic_view1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reuses the mIntent field for each tap. The local intent in onCreate is a
                // separate variable.
                mIntent = new Intent(context, ScenicWriteOrderActivity.class);
                Bundle mBundle = new Bundle();
                // The pull-to-refresh list counts its loading header as row 0, so the first
                // package arrives at position 1 and is read at index 0.
                mBundle.putSerializable("travelPackageList", travelPackageList.get(position - 1));
                mBundle.putSerializable("station", route);
                mIntent.putExtras(mBundle);
                startActivity(mIntent);
            }
        });
    }

    @Override
    protected void onStart() {
        // setRefreshing runs the pull-down callback. Each time the activity starts, or comes back
        // to the front from the order screen, the packages are fetched again and replace the list.
        prlv_scenic_view1.setRefreshing();
        super.onStart();
    }

    /**
     * 给TabLayout添加内容说明
     */
    class MyPagerAdapter extends PagerAdapter {
        private List<View> mViewList;

        public MyPagerAdapter(List<View> mViewList) {
            this.mViewList = mViewList;
        }

        @Override
        public int getCount() {
            // Four pages, the same count as titles.
            return mViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is its own key: instantiateItem returns the added view itself, so an
            // identity check finds it.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same view object is attached every time its position is shown, so text set on it
            // earlier stays.
            container.addView(mViewList.get(position));
            return mViewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the view kept in mViewList without discarding it, so instantiateItem can
            // reattach it later.
            container.removeView(mViewList.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are read by page index, so titles and mViewList must keep the same length and
            // order.
            return titles.get(position);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left_back:
                // Closes the screen with nothing returned to the caller.
                finish();
                break;
        }
    }

    /**
     * 获取景区信息
     */
    private void getScenicList() {
        // Message 0 shows the waiting dialog. Every path through the callbacks below sends 1 to
        // hide it: error, null response, or any code.
        mHandler.sendEmptyMessage(0);
        OkHttpUtils.getInstance().postForMapAsynchronization(ConfigUtils.SCENICLIST, requestScenicList(), new OkHttpUtils.RequestCallBack<BaseListEntity<StationTab>>() {
            @Override
            public void onError(Call call, Exception e) {
                // A failed station request shows a toast and logs the request and the exception.
                // The views keep whatever text the layout gave them.
                mHandler.sendEmptyMessage(1);
                T.showshort(context, "服务器异常!");
                L.e("错误信息：" + call.request().toString() + e.toString());
            }

            @Override
            public void onResponse(BaseListEntity<StationTab> response) {
                if (response != null) {
                    mHandler.sendEmptyMessage(1);
                    // A null code skips every branch, so no message is shown.
                    if (response.getCode() != null) {
                        if (response.getCode().equals("1")) {
                            // Only the first station is used. An empty or missing list leaves the
                            // views unchanged.
                            if (response.getList() != null && response.getList().size() > 0) {
                                stationTablist.addAll(response.getList());
                                tv_scenic_names.setText(stationTablist.get(0).getStation_name());
                                tv_scenic_details.setText(stationTablist.get(0).getStation_introduce());
                                tv_view3.setText(stationTablist.get(0).getStation_characteristic());
                                tv_view4.setText(stationTablist.get(0).getStation_notice());
                                tv_view5.setText(stationTablist.get(0).getStation_attention());
                                station_id = stationTablist.get(0).getStation_id();
                                if (stationTablist.get(0).getStation_imges() != null) {
                                    urlIcon = stationTablist.get(0).getStation_imges();
                                    // The image addresses come as one comma-separated string. For
                                    // example, "a.jpg,b.jpg" splits into two banner entries, which
                                    // are appended after any already in banner.
                                    urlIcons = urlIcon.split(",");
                                    for (int i = 0; i < urlIcons.length; i++) {
                                        banner.add(urlIcons[i]);
                                    }
                                    bl_scenic_details.setViewUrls(banner);
                                }
                            }
                        } else if (response.getCode().equals("2")) {
                            // Code 2 sets the stored login flag to false and opens the login
                            // screen on top of this one.
                            T.showshort(context, "登录已失效或者已过期,请重新登录!");
                            SPUtils.put(context, "login_status", false);
                            startActivity(new Intent(context, LoginActivity.class));
                        } else if (response.getCode().equals("3")) {
                            // Codes 3, 4, 6, 7, 8, 9 and 0 only show the server's message. Any
                            // other code, such as 5, shows nothing.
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
                    // A null response body gets the busy-network toast instead of a server
                    // message.
                    mHandler.sendEmptyMessage(1);
                    T.showshort(context, "网络繁忙，请稍后重试！");
                }
            }
        });
    }

    /**
     * 查询列表
     */
    private Map<String, Object> requestScenicList() {
        Map<String, Object> map = new HashMap<String, Object>();
        // Sends the stored user token, or an empty string if none is saved, with a fixed station
        // type, an empty search string and the route's station id.
        map.put("token", SPUtils.get(context, "user_token", ""));
        map.put("stationTab.station_type", 2);
        map.put("stationTab.likeStr", "");
        map.put("stationTab.station_id", route.getStation_id());
        return map;
    }

    /**
     * 获取套餐列表
     */
    private void getScenicPackgeList() {
        mHandler.sendEmptyMessage(0);
        OkHttpUtils.getInstance().postForMapAsynchronization(ConfigUtils.GETPACKAGELIST, requestScenicPackge(), new OkHttpUtils.RequestCallBack<BaseListEntity<TravelPackageTab>>() {
            @Override
            public void onError(Call call, Exception e) {
                mHandler.sendEmptyMessage(1);
                T.showshort(context, "服务器异常!");
                L.e("错误信息：" + call.request().toString() + e.toString());
                // On failure, the refresh animation is ended here, since the response path is
                // skipped.
                prlv_scenic_view1.onRefreshComplete();
            }

            @Override
            public void onResponse(BaseListEntity<TravelPackageTab> response) {
                if (response != null) {
                    mHandler.sendEmptyMessage(1);
                    // Pull-down clears before the code is checked, so the list holds only this
                    // response.
                    if (refresh == 1) {
                        travelPackageList.clear();
                        scenicPackageAdapter.notifyDataSetChanged();
                    }
                    if (response.getCode() != null) {
                        if (response.getCode().equals("1")) {
                            // A success with no items leaves a pull-down reload with an empty
                            // list.
                            if (response.getList() != null && response.getList().size() > 0) {
                                travelPackageList.addAll(response.getList());
                            }
                            scenicPackageAdapter.notifyDataSetChanged();
                        } else if (response.getCode().equals("2")) {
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
                        } else if (response.getCode().equals("0")) {
                            T.showshort(context, response.getMessage());
                        }
                    }
                } else {
                    mHandler.sendEmptyMessage(1);
                    T.showshort(context, "网络繁忙，请稍后重试！");
                }
                // Runs for a null response and for every code, so the refresh animation always
                // ends once a response arrives.
                prlv_scenic_view1.onRefreshComplete();
            }
        });
    }

    /**
     * 查询列表
     */
    private Map<String, Object> requestScenicPackge() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("token", SPUtils.get(context, "user_token", ""));
        // Packages are filtered by the route's route_id, not by the station_id taken from the
        // station response.
        map.put("travelPackageTab.route_id", route.getRoute_id());
        return map;
    }

    /**
     * 处理加载框和刷新状态
     */
    Handler mHandler = new Handler() {
        // Message 0 shows the dialog and 1 hides it, framing each request. Message 2 ends a
        // pull-up that fetched nothing. Other values are ignored.
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                //显示提示进度
                waitingDialog.showWaitingDialog();
            } else if (msg.what == 1) {
                //关闭提示进度
                waitingDialog.dismissWaitingDialog();
            } else if (msg.what == 2) {
                //下拉刷新结束
                prlv_scenic_view1.onRefreshComplete();
            }
        }
    };

    @Override
    protected void onDestroy() {
        temp = 1;
        super.onDestroy();
    }
}
