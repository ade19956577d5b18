/*
 * Builds the home screen. onCreateView inflates the layout and binds the views through initView.
 * Every onStart first requests the banner list from the server, then rewires the listeners and the
 * four-entry service grid through initData. Taps on the grid, the five shortcut rows and the
 * banner images each open an activity; most open WebViewActivity with a url extra and an integer
 * webName extra. The banner request reports progress through mHandler, which shows the waiting
 * dialog on message 0 and dismisses it on message 1. Its response fills the image and link lists
 * that the banner click listener reads by position, and MobclickAgent page timing starts in
 * onResume and ends in onPause under TAG.
 */
package com.sq.jz.sqtravel.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.sq.jz.sqtravel.R;
import com.sq.jz.sqtravel.activity.busline.ShuttleBusActivity;
import com.sq.jz.sqtravel.activity.chartered.CharteredActivity;
import com.sq.jz.sqtravel.activity.scenictrain.ScenicTrainActivity;
import com.sq.jz.sqtravel.activity.userinfo.LoginActivity;
import com.sq.jz.sqtravel.adapter.MainAdapter;
import com.sq.jz.sqtravel.bean.BannerTab;
import com.sq.jz.sqtravel.bean.BaseListEntity;
import com.sq.jz.sqtravel.bean.MainAdapterBean;
import com.sq.jz.sqtravel.overrideview.MyGridView;
import com.sq.jz.sqtravel.overrideview.WebViewActivity;
import com.sq.jz.sqtravel.utils.ConfigUtils;
import com.sq.jz.sqtravel.utils.L;
import com.sq.jz.sqtravel.utils.OkHttpUtils;
import com.sq.jz.sqtravel.utils.SPUtils;
import com.sq.jz.sqtravel.utils.T;
import com.sq.jz.sqtravel.utils.WaitingDialog;
import com.sq.jz.sqtravel.wxapi.PrepayIdInfo;
import com.umeng.analytics.MobclickAgent;
import com.yyydjk.library.BannerLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 首页界面
 */

public class FirstFragment extends Fragment implements View.OnClickListener {
    /**
     * Set to the hosting activity in onCreateView; every Intent, toast, dialog and preference
     * lookup here uses it, so all of them depend on onCreateView having run first.
     */
    protected Context mContext;
    /**
     * Page name given to MobclickAgent both when page timing starts and when it ends, so the two
     * calls stay paired under the same value.
     */
    private static final String TAG = "FirstFragment";
    /**
     * Shared by every click handler; each handler builds a fresh Intent into it just before
     * starting it, so nothing carries over from one click to the next.
     */
    private Intent mIntent;
    private MyGridView mgd_main,mgd_convenience_service;
    private TextView tv_title, tv_left_title, tv_right_title;
    private LinearLayout ll_scenic_spot, ll_hotel, ll_return_car, ll_train_ticket, ll_plan_ticket;
    private PullToRefreshGridView prlv_gd;
    private MainAdapter mainAdapter;
    private MainAdapter serviceAdapter;
    private BannerLayout banner;
    private List<MainAdapterBean> mainAdapterBeanList;
    private List<MainAdapterBean> serviceList;
    protected View rootView;
    /**
     * Image addresses handed to the banner view; entry i comes from the same response item as
     * entry i of bnnerUrl.
     */
    private List<String> bannerTabList;
    /**
     * Link opened when banner position i is tapped; the banner click listener looks it up by that
     * same index.
     */
    private List<String> bnnerUrl;
    /**
     * Created in onCreateView and shown or dismissed only through messages sent to mHandler.
     */
    private WaitingDialog waitingDialog;
    PrepayIdInfo bean;


    /**
     * 初始化页面
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 初始化页面UI
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.first_fragment, container, false);
        mContext = getActivity();
        waitingDialog = new WaitingDialog(mContext);
        // initView must run after the inflate above, because it looks up every view inside
        // rootView.
        initView();
        return rootView;
    }

    /**
     * 初始化控件
     */
    public void initView() {
        tv_title = rootView.findViewById(R.id.tv_title);
        tv_left_title  = rootView.findViewById(R.id.tv_left_title);
        tv_right_title  = rootView.findViewById(R.id.tv_right_title);
        mgd_main= rootView.findViewById(R.id.mgd_main);
        ll_scenic_spot = rootView.findViewById(R.id.ll_scenic_spot);
        ll_hotel = rootView.findViewById(R.id.ll_hotel);
        ll_return_car = rootView.findViewById(R.id.ll_return_car);
        ll_train_ticket = rootView.findViewById(R.id.ll_train_ticket);
        ll_plan_ticket = rootView.findViewById(R.id.ll_plan_ticket);
        // The banner view is found under the layout id vp_main.
        banner = rootView.findViewById(R.id.vp_main);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 初始化数据和监听
     */
    public void initData() {
        tv_title.setText("绍汽出行");
        //设置控件默认状态
        tv_left_title.setVisibility(View.GONE);
        //对控件设置监听
        ll_plan_ticket.setOnClickListener(this);
        ll_train_ticket.setOnClickListener(this);
        ll_return_car.setOnClickListener(this);
        ll_hotel.setOnClickListener(this);
        ll_scenic_spot.setOnClickListener(this);
        // New empty lists are created on every onStart; the banner response appends to these
        // fields and the click listener reads them, so both rely on them already existing.
        bannerTabList = new ArrayList<>();
        bnnerUrl = new ArrayList<>();
        //出行便捷数据
        mainAdapterBeanList = new ArrayList<>();
        // Order matters: the item click listener below maps grid positions 0 to 3 onto these four
        // entries in this order, so adding or reordering entries means changing that switch too.
        mainAdapterBeanList.add(new MainAdapterBean(R.mipmap.car_ticket_1, "汽车票"));
        mainAdapterBeanList.add(new MainAdapterBean(R.mipmap.chartered_1, "包车"));
        mainAdapterBeanList.add(new MainAdapterBean(R.mipmap.shuttle_bus_1,"定制专线"));
        mainAdapterBeanList.add(new MainAdapterBean(R.mipmap.scenic_train_1, "景区直通车"));
        mainAdapter = new MainAdapter(mContext, mainAdapterBeanList);
        mgd_main.setAdapter(mainAdapter);
        //设置条目点击事件
        mgd_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions outside 0 to 3 match no case and do nothing. Example: tapping the
                // third tile gives i = 2 and opens ShuttleBusActivity.
                switch (i) {
                    case 0:
                        mIntent = new Intent(mContext, WebViewActivity.class);
                        mIntent.putExtra("url", "http://bus.example/wap/queryBus.html");
                        // webName values used in this class are 0 here, 1 to 5 for the shortcut
                        // rows in onClick, and 6 for banner links.
                        mIntent.putExtra("webName", 0);
                        startActivity(mIntent);
                        break;
                    case 1:
                        mIntent = new Intent(mContext, CharteredActivity.class);
                        startActivity(mIntent);
                        break;
                    case 2:
                        mIntent = new Intent(mContext, ShuttleBusActivity.class);
                        startActivity(mIntent);
                        break;
                    case 3:
                        mIntent = new Intent(mContext, ScenicTrainActivity.class);
                        startActivity(mIntent);
                        break;
                }
            }
        });
        //设置广告点击事件
        banner.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Skips the tap when bnnerUrl has no entry at this position or the entry is null,
                // so a banner that shows more images than it has links does not throw. Example:
                // with two links stored, a tap on position 2 is ignored.
                if (position < bnnerUrl.size() && bnnerUrl.get(position) != null) {
                    mIntent = new Intent(mContext, WebViewActivity.class);
                    mIntent.putExtra("url", bnnerUrl.get(position));
                    mIntent.putExtra("webName", 6);
                    startActivity(mIntent);
                }
            }
        });
    }

    /**
     * 当Activity中的onCreate方法执行完后调用
     *
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 当Activity中的onStart方法执行完后调用
     */

    @Override
    public void onStart() {
        // getBanner runs before initData, so the waiting dialog appears and the request starts
        // before the grid and listeners are set. Both run on every onStart, so returning to this
        // page fetches the banners again and rebuilds the grid adapter.
        super.onStart();
        getBanner();
        initData();
    }

    /**
     * 当Activity中的onResume方法执行完后调用
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG); //统计页面，"FirstFragment"为页面名称，可自定义
    }

    /**
     * 当Activity中的onPause方法执行完后调用
     */
    @Override
    public void onPause() {
        super.onPause();
        // Ends the page timing that onResume started under the same TAG.
        MobclickAgent.onPageEnd(TAG);
    }

    /**
     * 当Activity中的onStop方法执行完后调用
     */
    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 当Activity中的onDestroy方法执行完后调用
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 按钮的事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Each shortcut row opens WebViewActivity with its own url and webName: flights 1 (url
        // from ConfigUtils.PANL), trains 2, buses 3, hotels 4 and scenic spots 5. Views with any
        // other id are ignored.
        switch (view.getId()) {
            case R.id.ll_hotel://酒店
                mIntent = new Intent(mContext, WebViewActivity.class);
                mIntent.putExtra("url", "http://m.ctrip.com/html5/hotel/?Allianceid=YOUR_ALLIANCE_ID&sid=YOUR_SID&ouid=YOUR_OUID&popup=close");
                mIntent.putExtra("webName", 4);
                startActivity(mIntent);
                break;
            case R.id.ll_plan_ticket://机票
                mIntent = new Intent(mContext, WebViewActivity.class);
                mIntent.putExtra("url", ConfigUtils.PANL);
                mIntent.putExtra("webName", 1);
                startActivity(mIntent);
                break;
            case R.id.ll_return_car://巴士
                mIntent = new Intent(mContext, WebViewActivity.class);
                mIntent.putExtra("url", "http://m.ctrip.com/webapp/bus/?Allianceid=YOUR_ALLIANCE_ID&sid=YOUR_SID&ouid=YOUR_OUID&popup=close");
                mIntent.putExtra("webName", 3);
                startActivity(mIntent);
                break;
            case R.id.ll_scenic_spot://景点
                mIntent = new Intent(mContext, WebViewActivity.class);
                mIntent.putExtra("url", "http://m.ctrip.com/html5/ticket/?Allianceid=YOUR_ALLIANCE_ID&sid=YOUR_SID&ouid=YOUR_OUID&popup=close");
                mIntent.putExtra("webName", 5);
                startActivity(mIntent);
                break;
            case R.id.ll_train_ticket://火车票
                mIntent = new Intent(mContext, WebViewActivity.class);
                mIntent.putExtra("url", "http://m.ctrip.com/html5/Trains/?Allianceid=YOUR_ALLIANCE_ID&sid=YOUR_SID&ouid=YOUR_OUID&popup=close");
                mIntent.putExtra("webName", 2);
                startActivity(mIntent);
                break;
        }
    }

    /**
     * Built with the Looper of the thread that constructs the fragment, so the dialog is shown and
     * dismissed on that thread whatever thread the network callback runs on. what 0 shows the
     * dialog, what 1 dismisses it, and any other value does nothing.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                waitingDialog.showWaitingDialog();
            } else if (msg.what == 1) {
                waitingDialog.dismissWaitingDialog();
            }

        }
    };

    //获取广告条
    private void getBanner() {
        // The dialog is shown before the request starts; onError and onResponse both send message
        // 1 as their first step, so the dialog is closed on every outcome.
        mHandler.sendEmptyMessage(0);
        OkHttpUtils.getInstance().postForMapAsynchronization(
                ConfigUtils.BANNER,
                requestBanner(),
                new OkHttpUtils.RequestCallBack<BaseListEntity<BannerTab>>() {

                    @Override
                    public void onError(Call call, Exception e) {
                        mHandler.sendEmptyMessage(1);
                        T.showshort(mContext, "服务器异常!");
                        L.e("错误信息：" + call.request().toString() + e.toString());
                    }

                    @Override
                    public void onResponse(BaseListEntity<BannerTab> response) {
                        mHandler.sendEmptyMessage(1);
                        // A null response shows a generic busy toast, while a response with a null
                        // code falls through without any message.
                        if (response != null) {
                            if (response.getCode() != null) {
                                // Code "1": bnnerUrl is cleared, then each item appends its image
                                // address and its link at the same index, and the banner receives
                                // the image list only when the response list is non-empty.
                                // Example: two items give two images and links at positions 0 and
                                // 1.
                                if (response.getCode().equals("1")) {
                                    bnnerUrl.clear();
                                    if (response.getList() != null && response.getList().size() > 0) {
                                        for (int i = 0; i < response.getList().size(); i++) {
                                            bannerTabList.add(response.getList().get(i).getBanner_url());
                                            bnnerUrl.add(response.getList().get(i).getAction_url());
                                        }
                                        banner.setViewUrls(bannerTabList);
                                    }
                                } else if (response.getCode().equals("2")) {
                                    // Code "2": the user is marked logged out in preferences and
                                    // LoginActivity is opened; the stored token itself is left
                                    // unchanged.
                                    T.showshort(mContext, "登录已失效或者已过期,请重新登录!");
                                    SPUtils.put(mContext, "login_status", false);
                                    startActivity(new Intent(mContext, LoginActivity.class));

                                } else if (response.getCode().equals("3")) {
                                    // Codes 3, 4, 6, 7, 8 and 9 only show the server's message;
                                    // any other code, such as 5, is ignored silently.
                                    T.showshort(mContext, response.getMessage());

                                } else if (response.getCode().equals("4")) {
                                    T.showshort(mContext, response.getMessage());

                                } else if (response.getCode().equals("6")) {
                                    T.showshort(mContext, response.getMessage());

                                } else if (response.getCode().equals("7")) {
                                    T.showshort(mContext, response.getMessage());

                                } else if (response.getCode().equals("8")) {
                                    T.showshort(mContext, response.getMessage());

                                } else if (response.getCode().equals("9")) {
                                    T.showshort(mContext, response.getMessage());

                                }
                            }

                        } else {
                            T.showshort(mContext, "网络繁忙，请稍后重试！");
                        }
                    }

                });
    }

    //获取广告条的请求参数
    private Map<String, Object> requestBanner() {
        // banner_type is always 1. The token falls back to an empty string when none is stored, so
        // the request is still sent for a logged-out user.
        Map<String, Object> object = new HashMap<>();
        object.put("bannerTab.banner_type", 1);
        object.put("token", SPUtils.get(mContext, "user_token", ""));
        return object;
    }


}
