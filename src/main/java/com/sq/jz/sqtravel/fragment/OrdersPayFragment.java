/*
 * Shows the orders of type 1 for the user stored under userId as a pull-to-refresh list, loaded
 * ten at a time from ConfigUtils.ORDERLIST. onStart calls setRefreshing, which in this library
 * fires the pull-down listener and loads page 1. Pull-up loads the page after temp. getOrderList
 * raises the waiting dialog through mHandler and posts the parameters built by
 * requestDispatcherTask. Its reply clears or extends parentOrderTab in place and notifies the
 * adapter. Each listener sets refresh before requesting, because onResponse reads it to choose
 * between replacing and appending.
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

public class OrdersPayFragment extends Fragment implements View.OnClickListener{
    private PullToRefreshListView lv_guide_select;
    /**
     * Shared with orderDetailsAdapter. It is only cleared or added to, never replaced, so
     * notifyDataSetChanged keeps the adapter in step.
     */
    private List<ParentOrderTab> parentOrderTab;
    private OrderDetailsAdapter orderDetailsAdapter;
    /**
     * refresh is 1 for pull-down, which replaces the list, and 2 for pull-up, which appends. temp
     * is the last page loaded and starts at 1.
     */
    private int refresh;
    private int temp = 1;
    private String time;
    private WaitingDialog waitingDialog;
    private Intent mIntent;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_root_view, container, false);
        context = getActivity();
        waitingDialog=new WaitingDialog(context);
        initView();
        initData();
        return rootView;
    }

    private Context context;
    private View rootView;

    private void initView() {
        lv_guide_select= (PullToRefreshListView) rootView.findViewById(R.id.lv_guide_select);
        parentOrderTab=new ArrayList<>();
        orderDetailsAdapter=new OrderDetailsAdapter(context,parentOrderTab);
        lv_guide_select.setAdapter(orderDetailsAdapter);
        // With both modes on, pulling from either end of the list can start a request.
        lv_guide_select.setMode(PullToRefreshBase.Mode.BOTH);
        // Computed once here, so both last-updated labels keep showing the time the view was
        // built.
        time = DateUtils.formatDateTime(getContext(),System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        lv_guide_select.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                lv_guide_select.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
                lv_guide_select.getLoadingLayoutProxy().setPullLabel("下拉刷新");
                lv_guide_select.getLoadingLayoutProxy().setReleaseLabel("开始刷新");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + time);
                // onResponse reads this 1 to reset temp and empty the list before adding page 1.
                refresh=1;
                getOrderList(1,10);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                lv_guide_select.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
                lv_guide_select.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
                lv_guide_select.getLoadingLayoutProxy().setReleaseLabel("开始加载");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        "最后加载时间:" + time);
                refresh=2;
                // With fewer than 10 rows loaded, no request is sent and message 2 just stops the
                // loading animation. With 20 rows loaded and temp at 2, page 3 is asked for.
                if(parentOrderTab.size()>=10)
                    getOrderList(temp+1,10);
                else mHandler.sendEmptyMessage(2);
            }
        });
        lv_guide_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the list has a header row, so positions are shifted by one
                switch (parentOrderTab.get(position-1).getOrder_type()) {
                    case 1:
                        // Only type 1 orders open BusOrderDetailsActivity, with the tapped
                        // ParentOrderTab passed as a serializable extra named parentOrder. Other
                        // types are ignored.
                        mIntent = new Intent(context, BusOrderDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("parentOrder", parentOrderTab.get(position-1));
                        mIntent.putExtras(bundle);
                        startActivity(mIntent);
                        break;
                }
            }
        });
    }

    private void initData() {

    }
    @Override
    public void onStart() {
        // Called before super.onStart on every start, so coming back to this screen reloads page
        // 1.
        lv_guide_select.setRefreshing();
        super.onStart();
    }

    @Override
    public void onClick(View v) {

    }
    /**
     * 0 shows the waiting dialog, 1 hides it, 2 ends the pull animation alone, and 3 is handled as
     * a no-op.
     */
    Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==0){
                waitingDialog.showWaitingDialog();
            }else if (msg.what==1){
                waitingDialog.dismissWaitingDialog();
            }else if (msg.what==2){
                lv_guide_select.onRefreshComplete();
            }else if (msg.what==3){
            }
        }
    };
    /**
     * 获取订单列表
     */
    private void getOrderList(final int page, int pagesize) {
        // The dialog goes up before the post. Both the error and the response paths send 1 and
        // call onRefreshComplete, so neither leaves the spinner running.
        mHandler.sendEmptyMessage(0);
        OkHttpUtils.getInstance().postForMapAsynchronization(ConfigUtils.ORDERLIST, requestDispatcherTask( page, pagesize), new OkHttpUtils.RequestCallBack<BaseListEntity<ParentOrderTab>>() {
            @Override
            public void onError(Call ca, Exception e) {
                mHandler.sendEmptyMessage(1);
                T.showshort(context, "服务器异常!");
                e.printStackTrace();
                L.e("chartered错误信息：" + ca.request().toString() + e.toString());
                lv_guide_select.onRefreshComplete();
            }
            @Override
            public void onResponse(BaseListEntity<ParentOrderTab> vo) {
                if (vo!=null) {
                    mHandler.sendEmptyMessage(1);
                    // The clear happens before the code check, so a pull-down whose reply code is
                    // not 1 still empties the list.
                    if (refresh==1){
                        temp=1;
                        parentOrderTab.clear();
                    }
                    // Rows are added only when the code is "1". The adapter is notified of any
                    // reply, as a pull-down has cleared the list.
                    if (vo.getCode()!=null && vo.getCode().equals("1")) {
                        // temp records the page that last succeeded. A failed pull-up keeps the
                        // old value, so the same page is requested next time.
                        temp=page;
                        if (vo.getList()!=null && vo.getList().size()>0){
                            parentOrderTab.addAll(vo.getList());
                        }
                    }
                    orderDetailsAdapter.notifyDataSetChanged();
                }else {
                    // With a null reply, nothing in the list or in temp changes.
                    mHandler.sendEmptyMessage(1);
                    T.showshort(context, "网络繁忙，请稍后重试！");
                }
                lv_guide_select.onRefreshComplete();
            }
        });
    }

    private Map<String, Object> requestDispatcherTask(int page, int pagesize) {
        Map<String, Object> object = new HashMap<>();
        // Unlike the token, which other screens read once, here user_token is fetched from
        // preferences on every request.
        object.put("token", SPUtils.get(context,"user_token",""));
        object.put("parentOrderTab.user_id", ((Long)SPUtils.get(context,"userId",0L)).longValue());
        // Fixed filters are order type 1, queryType 1 and user_visible 1. Only the paging values
        // change from call to call.
        object.put("parentOrderTab.order_type",1);
        object.put("parentOrderTab.queryType", 1);
        object.put("parentOrderTab.user_visible", 1);
        object.put("page", page);
        object.put("pagesize", pagesize);
        return object;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Returns the page counter to 1 as the fragment is destroyed.
        temp=1;
    }
}
