/*
 * Shows the signed-in user's comments in a pull-to-refresh list, fetched ten at a time from
 * ConfigUtils.COMMENTLIST. onCreate loads page 1; pulling down reloads page 1 and replaces the
 * list, and pulling up asks for the next page and appends to it. The refresh field tells the
 * shared response callback which of the two is running, and temp holds the last page asked for.
 * The waiting dialog and the end of a refresh are driven through mHandler's message codes 0, 1 and
 * 2.
 */
package com.sq.jz.sqtravel.activity.userinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sq.jz.sqtravel.R;
import com.sq.jz.sqtravel.activity.BaseActivity;
import com.sq.jz.sqtravel.adapter.MyCommentAdapter;
import com.sq.jz.sqtravel.bean.BaseListEntity;
import com.sq.jz.sqtravel.bean.CommentTab;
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

public class MyCommentActivity extends BaseActivity implements View.OnClickListener{

    private Context context;
    private Intent mIntent;
    private PullToRefreshListView prlv_my_comment;
    private List<CommentTab> commentList;
    private MyCommentAdapter myCommentAdapter;
    private WaitingDialog waitingDialog;
    /**
     * 1 means a reload from page 1 (the first load and every pull-down) and 2 means a pull-up; the
     * callbacks in getCommentList read it to decide whether to clear the list or step temp back.
     */
    private int  refresh = 1;
    /**
     * The last page number requested. It starts at 1 to match the first load of page 1; a pull-up
     * that fails goes back one, so the next pull-up asks for that page again.
     */
    private int temp =1;
    private TextView  tv_left_title,tv_right_title,tv_title;
    private String time;
    /**
     * Message 0 shows the waiting dialog, 1 dismisses it and 2 ends the list's refreshing state;
     * any other code is ignored.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what ==0) {
                waitingDialog.showWaitingDialog();
            }else if (msg.what ==1) {
                waitingDialog.dismissWaitingDialog();
            }else if (msg.what == 2){
                prlv_my_comment.onRefreshComplete();
            }
        }
    };
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comment);
        context = this;
        waitingDialog = new WaitingDialog(context);
        initView();
        initData();
        getCommentList(1,10);

    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);tv_left_title = (TextView) findViewById(R.id.tv_left_title);
        tv_right_title = (TextView) findViewById(R.id.tv_right_title);
        prlv_my_comment = (PullToRefreshListView) findViewById(R.id.prlv_my_comment);
    }
    private void initData() {
        tv_title.setText("我的评论");tv_left_title.setOnClickListener(this);
        commentList = new ArrayList<>();
        myCommentAdapter = new MyCommentAdapter(context,commentList);
        prlv_my_comment.setAdapter(myCommentAdapter);

        // BOTH enables pulling down and pulling up, which arrive at the two methods of the
        // OnRefreshListener2 set below.
        prlv_my_comment.setMode(PullToRefreshBase.Mode.BOTH);
        // Formatted once here, so both last-updated labels show the time this screen was set up
        // rather than the time of each load.
        time = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        prlv_my_comment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                prlv_my_comment.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
                prlv_my_comment.getLoadingLayoutProxy().setPullLabel("下拉刷新");
                prlv_my_comment.getLoadingLayoutProxy().setReleaseLabel("开始刷新");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + time);
                refresh = 1;
                getCommentList(1, 10);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                prlv_my_comment.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
                prlv_my_comment.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
                prlv_my_comment.getLoadingLayoutProxy().setReleaseLabel("开始加载");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + time);
                refresh = 2;
                // More is asked for only once the list holds at least one full page: with 10 items
                // temp goes from 1 to 2 and page 2 is requested, while with 7 items no request is
                // made and message 2 just ends the pull-up spinner.
                if (commentList.size() >= 10) {
                    getCommentList(++temp,10);
                } else {
                    mHandler.sendEmptyMessage(2);
                }

            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_left_title:
                finish();
                break;
        }

    }


    private void getCommentList(int page,int pagesize) {
        // Every callback branch below sends message 1, so the dialog shown here is dismissed
        // whether the request fails, returns null or returns a code.
        mHandler.sendEmptyMessage(0);
        OkHttpUtils.getInstance().postForMapAsynchronization(ConfigUtils.COMMENTLIST, requestCommentList(page,pagesize), new OkHttpUtils.RequestCallBack<BaseListEntity<CommentTab>>() {
            @Override
            public void onError(Call call, Exception e) {
                mHandler.sendEmptyMessage(1);
                // Only pull-ups moved temp forward, so only they step it back.
                if (refresh == 2) {
                    temp--;
                }
                T.showshort(context,"服务器异常!");
                L.e("chartered错误信息："+call.request().toString()+e.toString());
                prlv_my_comment.onRefreshComplete();
            }

            @Override
            public void onResponse(BaseListEntity<CommentTab> response) {
                if (response != null) {
                    // A reload resets temp to 1 and empties the list before page 1's items are
                    // added, so a pull-down replaces the list rather than appending; this happens
                    // before the code is checked.
                    if (refresh ==1){
                        temp =1;
                        commentList.clear();
                    }
                    mHandler.sendEmptyMessage(1);
                    // A null code, or a code with no branch below such as 5, shows the user
                    // nothing and only ends the refresh.
                    if (response.getCode() !=null){
                        if (response.getCode().equals("1")){
                            // Items are appended only when the page has some, but the adapter is
                            // notified either way, which also redraws a list just emptied by a
                            // reload.
                            if (response.getList() !=null&&response.getList().size()>0){
                               commentList.addAll(response.getList());
                            }
                            myCommentAdapter.notifyDataSetChanged();
                        }else if (response.getCode().equals("2")) {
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
                        }
                    }
                }else{
                    mHandler.sendEmptyMessage(1);
                    T.showshort(context,"网络繁忙，请稍后重试！");
                }
                // Runs for null and non-null responses alike, so the spinner stops whatever the
                // code.
                prlv_my_comment.onRefreshComplete();

            }
        });

    }

    /**
     * Builds the POST fields: the stored user_token, the stored userId under the key
     * commentTab.user_id, and the page number and size, each read value using the default given to
     * SPUtils.get.
     */
    private Map<String,Object> requestCommentList(int page,int pagesize) {
        Map<String,Object> object=new HashMap<String,Object>();
        object.put("token", SPUtils.get(context,"user_token",""));
        // The cast needs SPUtils.get to hand back a Long for userId; the 0L default is a Long as
        // well.
        object.put("commentTab.user_id", (Long) SPUtils.get(context,"userId",0L));
        object.put("page",page);
        object.put("pagesize",pagesize);
        return object;
    }

    @Override
    protected void onDestroy() {
        temp = 1;
        super.onDestroy();
    }
}
