/*
 * Lists the current user's bus orders that are waiting for travel in a pull-to-refresh list,
 * loading pages of 10. onStart puts the list into its refreshing state, which starts a pull-down
 * load of page 1; a pull-up asks for page temp + 1. The listener stores the direction in refresh
 * before each request, and onResponse reads it to decide whether to replace or append. Results are
 * added in place to parentOrderTab, the same list the adapter displays, and then the adapter is
 * notified. Tapping an order of type 2 opens its details screen.
 */
package com.sq.jz.sqtravel.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
 * Describe:巴士跟团 待出游
 */

public class ToTravelFragment extends Fragment implements View.OnClickListener {
    private Context context;
    private View rootView;
    /**
     * Formatted once in initView, so every "last updated" label shows the time the view was
     * created, not the time of each load.
     */
    private String time;
    private WaitingDialog waitingDialog;
    private PullToRefreshListView lv_guide_select;
    private OrderDetailsAdapter orderDetailsAdapter;
    /**
     * Page number last loaded, starting at 1; a pull-down resets it to 1 and a pull-up sets it to
     * the page it loaded.
     */
    private int temp = 1;
    private int refresh;//刷新标识
    /**
     * This is the same instance given to the adapter. It must be changed with clear and addAll,
     * not replaced, for notifyDataSetChanged to show the new rows.
     */
    private List<ParentOrderTab> parentOrderTab;
    private Intent mIntent;
    private String token;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_root_view, container, false);
        context = getActivity();
        waitingDialog = new WaitingDialog(context);
        initView();
        initData();
        return rootView;
    }


    private void initView() {
        lv_guide_select = (PullToRefreshListView) rootView.findViewById(R.id.lv_guide_select);
        parentOrderTab = new ArrayList<>();
        orderDetailsAdapter = new OrderDetailsAdapter(context, parentOrderTab);
        lv_guide_select.setAdapter(orderDetailsAdapter);
        // BOTH allows a pull-down refresh and a pull-up load from the same list.
        lv_guide_select.setMode(PullToRefreshBase.Mode.BOTH);
        time = DateUtils.formatDateTime(getContext(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        lv_guide_select.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                lv_guide_select.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
                lv_guide_select.getLoadingLayoutProxy().setPullLabel("下拉刷新");
                lv_guide_select.getLoadingLayoutProxy().setReleaseLabel("开始刷新");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + time);
                // Set before the request so that onResponse, which runs later, knows to clear the
                // list and reset temp.
                refresh = 1;
                getOrderList(1, 10);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                lv_guide_select.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
                lv_guide_select.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
                lv_guide_select.getLoadingLayoutProxy().setReleaseLabel("开始加载");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + time);
                refresh = 2;
                // A next page is requested only once at least one full page is shown. With 7
                // items, message 2 just ends the animation; with 10 items and temp 1, page 2 is
                // requested.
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

                // The list's header row takes position 0, so row i maps to parentOrderTab index i
                // - 1. Only orders of type 2 open a details screen; taps on any other type do
                // nothing.
                if (parentOrderTab.get(i - 1).getOrder_type() == 2) {
                    mIntent = new Intent(context, BusOrderDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    // The whole order object is passed as a Serializable extra under the key
                    // "parentOrder".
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
    public void onStart() {
        // The view already exists at this point because onCreateView runs before onStart, so each
        // start reloads from the first page.
        lv_guide_select.setRefreshing();
        super.onStart();
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Codes: 0 shows the dialog, 1 dismisses it, and 2 ends the refresh animation without a
     * request. Code 3 and any other value do nothing.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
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

    /**
     * 获取订单列表 orderType : 2:巴士订单
     */
    private void getOrderList(final int page, int pageSize) {
        // The dialog is shown for every load; the error path and every response dismiss it.
        mHandler.sendEmptyMessage(0);
        // page is final so the callback can store it in temp once the load succeeds.
        OkHttpUtils.getInstance().postForMapAsynchronization(ConfigUtils.ORDERLIST, requestDispatcherTask(page, pageSize), new OkHttpUtils.RequestCallBack<BaseListEntity<ParentOrderTab>>() {
            @Override
            public void onError(Call call, Exception e) {
                mHandler.sendEmptyMessage(1);
                T.showshort(context, "服务器异常!");
                e.printStackTrace();
                L.e("chartered错误信息：" + call.request().toString() + e.toString());
                // On error, temp and the list stay as they were, so the next pull-up asks for the
                // same page again. For example, with temp 2, a failed load of page 3 is retried as
                // page 3.
                lv_guide_select.onRefreshComplete();

            }

            @Override
            public void onResponse(BaseListEntity<ParentOrderTab> response) {
                if (response != null) {
                    mHandler.sendEmptyMessage(1);

                    // This reset happens before the code is checked, so a pull-down that returns a
                    // code other than "1" leaves the list empty.
                    if (refresh == 1) {
                        temp = 1;
                        parentOrderTab.clear();
                    }

                    if (response.getCode() != null) {
                        // Only code "1" adds items; a null or empty list adds nothing.
                        if (response.getCode().equals("1")) {
                            // temp advances on code "1" even when the page is empty. For example,
                            // with temp 2, a pull-up that loads page 3 sets temp to 3.
                            temp = page;
                            if (response.getList() != null) {
                                if (response.getList().size() > 0) {
                                    parentOrderTab.addAll(response.getList());
                                }
                            }

                        }
                    }
                    // Called whenever a response arrives, because the list may have been cleared
                    // even when nothing was added.
                    orderDetailsAdapter.notifyDataSetChanged();
                } else {
                    // A null response leaves the list and temp unchanged and only shows a "network
                    // busy" toast.
                    mHandler.sendEmptyMessage(1);
                    T.showshort(context, "网络繁忙，请稍后重试！");
                }
                // Ends the refresh animation on both branches, so the list never stays stuck in
                // its loading state after a response.
                lv_guide_select.onRefreshComplete();
            }
        });
    }

    /**
     * 请求参数
     */
    private Map<String, Object> requestDispatcherTask(int page, int pageSize) {
        Map<String, Object> object = new HashMap<>();
        // The request carries the stored token and the user id, which is sent as 0 when absent.
        // The page and pagesize values come from the caller, which always passes 10 for pagesize.
        object.put("token", SPUtils.get(context, "user_token", ""));
        object.put("parentOrderTab.user_id", (long) SPUtils.get(context, "userId", 0L));
        // Order type 2 limits the query to bus orders, matching the type that the item click
        // handler opens.
        object.put("parentOrderTab.order_type", 2);
        object.put("parentOrderTab.queryType", 1);//待出游
        object.put("parentOrderTab.user_visible", 1);//出游 ：订单可见
        object.put("page", page);
        object.put("pagesize", pageSize);
        return object;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the page counter, so an instance that is reused starts paging again from page 1.
        temp = 1;
    }
}
