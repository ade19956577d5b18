/*
 * Shows the signed-in user's orders in a pull-to-refresh list and pages them in from the server
 * ten at a time. Pulling down requests page 1 and replaces the list; pulling up requests the page
 * after the last one loaded and appends to it. Both go through getOrderList, which posts the
 * request and merges the reply into the list shared with the adapter. The refresh field records
 * which pull started the request, and the response callback reads it to decide whether to clear
 * first. Tapping a row opens a details screen chosen by the order type.
 */
package com.sq.jz.sqtravel.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sq.jz.sqtravel.R;
import com.sq.jz.sqtravel.activity.busline.BusOrderDetailsActivity;
import com.sq.jz.sqtravel.activity.chartered.OrderDetailsActivity;
import com.sq.jz.sqtravel.adapter.OrderDetailsAdapter;
import com.sq.jz.sqtravel.bean.BaseListEntity;
import com.sq.jz.sqtravel.bean.ParentOrderTab;
import com.sq.jz.sqtravel.utils.ConfigUtils;
import com.sq.jz.sqtravel.utils.L;
import com.sq.jz.sqtravel.utils.OkHttpUtils;
import com.sq.jz.sqtravel.utils.SPUtils;
import com.sq.jz.sqtravel.utils.T;
import com.sq.jz.sqtravel.utils.WaitingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 精个人中心全部订单Fragment
 */

public class AllOrdersFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private Context context;
    private OrderDetailsAdapter orderDetailsAdapter;
    private Intent mIntent;
    /**
     * Set to 1 by a pull-down and 2 by a pull-up; it keeps its value until the next pull, so a
     * response that arrives late is handled according to whichever pull came last.
     */
    private int refresh;
    private WaitingDialog waitingDialog;
    private String time;
    /**
     * The adapter holds this same list, so a change shows only after notifyDataSetChanged.
     */
    private List<ParentOrderTab> parentOrderTab;
    private PullToRefreshListView lv_guide_select;
    /**
     * Number of the last page loaded, 1-based. It is reset to 1 on pull-down and in onDestroy.
     */
    private int temp = 1;
    private String token;

    /**
     * Bound to the looper of the thread that constructs the fragment: message 0 shows the waiting
     * dialog, 1 hides it and 2 ends the list's refresh animation.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                waitingDialog.showWaitingDialog();
            } else if (msg.what == 1) {
                waitingDialog.dismissWaitingDialog();
            } else if (msg.what == 2) {
                lv_guide_select.onRefreshComplete();
            } else if (msg.what == 3) {

            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_root_view, container, false);
        context = getActivity();
        waitingDialog = new WaitingDialog(context);
        // Read once per view creation with an empty-string default, so a token saved later is sent
        // only after the view is rebuilt.
        token = (String) SPUtils.get(context, "user_token","");

        initView();
        initData();
        return rootView;
    }


    private void initView() {

        lv_guide_select = (PullToRefreshListView) rootView.findViewById(R.id.lv_guide_select);
        parentOrderTab = new ArrayList<>();
        orderDetailsAdapter = new OrderDetailsAdapter(context,parentOrderTab);
        lv_guide_select.setAdapter(orderDetailsAdapter);
        lv_guide_select.setMode(PullToRefreshBase.Mode.BOTH);
        // Formatted once here, so the last-updated labels below show when the view was built, not
        // the time of each load.
        time = DateUtils.formatDateTime(getContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

        lv_guide_select.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                lv_guide_select.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");// 刷新时lab1提示内容
                lv_guide_select.getLoadingLayoutProxy().setPullLabel("下拉刷新");// 下拉时显示提示内容
                lv_guide_select.getLoadingLayoutProxy().setReleaseLabel("开始刷新");// 松开时显示提示内容
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + time);// lab2显示更新时间
                refresh = 1;
                getOrderList(1, 10);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                lv_guide_select.getLoadingLayoutProxy().setRefreshingLabel("正在加载");// 刷新时lab1提示内容
                lv_guide_select.getLoadingLayoutProxy().setPullLabel("上拉加载更多");// 上拉时显示提示内容
                lv_guide_select.getLoadingLayoutProxy().setReleaseLabel("开始加载");// 松开时显示提示内容
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + time);// lab2显示更新时间
                refresh = 2;
                // With fewer than ten rows in total, no further page is requested and the spinner
                // is just closed through the handler. Example: with 10 rows and temp at 1, page 2
                // is requested; with 7 rows nothing is sent.
                if (parentOrderTab.size() >= 10) {
                    getOrderList(temp + 1, 10);
                } else {
                    mHandler.sendEmptyMessage(2);
                }
            }
        });

        lv_guide_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The list position counts the refresh header row, hence i - 1. Type 3 opens the
                // chartered details, types 1 and 2 open the bus details, and any other type, or
                // none, does nothing.
                if (parentOrderTab.get(i - 1).getOrder_type() == null) {
                    return;
                }
                if (parentOrderTab.get(i - 1).getOrder_type() == 3) {//包车
                    mIntent = new Intent(context, OrderDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("parentOrder", parentOrderTab.get(i - 1));
                    mIntent.putExtras(bundle);
                    startActivity(mIntent);
                } else if (parentOrderTab.get(i - 1).getOrder_type() == 1 || parentOrderTab.get(i - 1).getOrder_type() == 2) {
                    mIntent = new Intent(context, BusOrderDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("parentOrder", parentOrderTab.get(i - 1));
                    mIntent.putExtras(bundle);
                    startActivity(mIntent);
                }
            }
        });
    }

    private void initData() {

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }

    }

    @Override
    public void onStart() {

        // Putting the list into its refreshing state each time the fragment starts is the only
        // trigger outside the pull listeners; initData sends no request.
        lv_guide_select.setRefreshing();
        super.onStart();
    }

    private void getOrderList(final int pages, int pagesize) {
        // Message 0 shows the waiting dialog before the call; each path of both callbacks sends
        // message 1 to hide it again.
        mHandler.sendEmptyMessage(0);
        OkHttpUtils.getInstance().postForMapAsynchronization(ConfigUtils.ORDERLIST,
                requestDispatcherTask(pages, pagesize), new OkHttpUtils.RequestCallBack<BaseListEntity<ParentOrderTab>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        mHandler.sendEmptyMessage(1);
                        T.showshort(context, "服务器异常!");
                        e.printStackTrace();
                        L.e("chartered错误信息：" + call.request().toString() + e.toString());
                        lv_guide_select.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(BaseListEntity<ParentOrderTab> response) {
                        if (response != null) {
                            mHandler.sendEmptyMessage(1);
                            // A pull-down clears the rows before the reply code is checked, so a
                            // failed page 1 leaves the list empty rather than keeping the old
                            // rows.
                            if (refresh == 1) {
                                temp = 1;
                                parentOrderTab.clear();

                            }
                            if (response.getCode() != null && response.getCode().equals("1")) {
                                // temp moves only on a reply whose code is "1", so after a failed
                                // page 3 the next pull-up asks for page 3 again.
                                temp = pages;
                                if (response.getList() != null && response.getList().size() > 0) {
                                    parentOrderTab.addAll(response.getList());
                                }
                            }
                            // Runs even when nothing was added, which also redraws a list just
                            // cleared by a pull-down.
                            orderDetailsAdapter.notifyDataSetChanged();

                        } else {
                            mHandler.sendEmptyMessage(1);
                            T.showshort(context, "网络繁忙，请稍后重试！");
                        }

                        // Ends the pull spinner for both null and non-null replies; onError does
                        // the same directly.
                        lv_guide_select.onRefreshComplete();

                    }
                });
    }

    /**
     * Builds the form fields for the order list call: the token and the stored user id, fixed
     * user_visible and queryType values of 1, and the page number and size.
     */
    private Map<String, Object> requestDispatcherTask(int pages, int pagesizes) {
        Map<String, Object> object = new HashMap<>();
        object.put("token", token);
        // The Long default 0l is cast back to long; with no saved id the request carries user id
        // 0.
        object.put("parentOrderTab.user_id", (long)SPUtils.get(context, "userId",0l));
        object.put("parentOrderTab.user_visible", 1);
        object.put("parentOrderTab.queryType", 1);
        object.put("page", pages);//页码
        object.put("pagesize", pagesizes);
        return object;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        temp = 1;
    }
}
