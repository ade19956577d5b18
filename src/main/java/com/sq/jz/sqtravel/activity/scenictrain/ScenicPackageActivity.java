/*
 * Shows a list of scenic train packages for one day, with pull-to-refresh at both ends. initData
 * puts today's date, formatted as yyyy-MM-dd, on the date button, turns on pulls at both ends and
 * sets the pull labels. onClick sends the previous-day and next-day arrows to dateSelect, which
 * reads the button's text, moves it by one day and writes it back, so the button text is the date
 * the arrows act on. The pull handlers only relabel the list and record the pull direction in
 * refresh, and mHandler turns message codes into showing or hiding the waiting dialog and ending
 * the refresh animation.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sq.jz.sqtravel.R;
import com.sq.jz.sqtravel.activity.BaseActivity;
import com.sq.jz.sqtravel.utils.T;
import com.sq.jz.sqtravel.utils.WaitingDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *
 * 景点列车-套餐列表
 */

public class ScenicPackageActivity extends BaseActivity implements View.OnClickListener{

    private Context context;
    private TextView tv_title, tv_left_title, tv_right_title, tv_before_day, tv_after_day; // 列表日期
    /**
     * Set once in initData to the opening day and not changed by the arrows.
     */
    private String queryDate;
    private Button btn_date; // 当前日期
    private PullToRefreshListView prlv_bus_tickets;
    private Intent mIntent;
    private String time;
    /**
     * refresh holds the direction of the last pull: 1 for pull-down, 2 for pull-up. temp is set
     * back to 1 in onDestroy.
     */
    private int refresh = 0, temp = 1;// refresh=0 无刷新，refresh=1 下拉刷新，refresh=2 加载刷新
    private WaitingDialog waitingDialog;

    /**
     * A Handler created with no arguments is bound to the looper of the thread that builds the
     * activity, the main thread here, so handleMessage may touch the dialog and the list: message
     * 0 shows the dialog, 1 dismisses it and 2 ends the refresh animation.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                waitingDialog.showWaitingDialog();
            } else if (msg.what == 1) {
                waitingDialog.dismissWaitingDialog();
            } else if (msg.what == 2) {
                prlv_bus_tickets.onRefreshComplete();// 刷新完成listview的回弹
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scenic_package);
        context = ScenicPackageActivity.this;
        // The dialog must exist before mHandler receives message 0 or 1, so it is created before
        // the views are set up.
        waitingDialog = new WaitingDialog(context);
        initView();

        initData();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_left_title = (TextView) findViewById(R.id.tv_left_title);
        tv_right_title = (TextView) findViewById(R.id.tv_right_title);
        tv_before_day = (TextView) findViewById(R.id.tv_before_day);
        tv_after_day = (TextView) findViewById(R.id.tv_after_day);
        btn_date = (Button) findViewById(R.id.btn_date);
        prlv_bus_tickets = (PullToRefreshListView) findViewById(R.id.prlv_bus_tickets);

    }

    /**
     * 初始化数据和点击事件
     */
    private void initData() {
        tv_title.setText("班次选择");
        tv_left_title.setOnClickListener(this);
        tv_before_day.setOnClickListener(this);
        tv_after_day.setOnClickListener(this);
        btn_date.setOnClickListener(this);
        // The query starts on today, shown on the date button that the arrows step from.
        queryDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        btn_date.setText(queryDate);
        // 列表
        prlv_bus_tickets.setMode(PullToRefreshBase.Mode.BOTH);// 上下拉刷新

        // time is formatted once, here, so every pull label shows this setup time and not the time
        // of the pull itself.
        time = DateUtils.formatDateTime(this, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        prlv_bus_tickets.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                prlv_bus_tickets.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
                prlv_bus_tickets.getLoadingLayoutProxy().setPullLabel("下拉刷新");
                prlv_bus_tickets.getLoadingLayoutProxy().setReleaseLabel("开始刷新");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        "最后更新时间:" + time);
                refresh = 1;
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                prlv_bus_tickets.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
                prlv_bus_tickets.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
                prlv_bus_tickets.getLoadingLayoutProxy().setReleaseLabel("开始加载");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        "最后加载时间:" + time);
                refresh = 2;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_left_title:
                finish();
                break;

            // 选择前一天日期
            case R.id.tv_before_day:
                // dateSelect returns a string, but its value is not used here; the visible change
                // is the new button text.
                dateSelect(R.id.tv_before_day);
                break;

            // 选择后一天日期
            case R.id.tv_after_day:
                dateSelect(R.id.tv_after_day);
                break;
            default:
                break;
        }
    }


    /**
     * 选择上一天和下一天的日期数据控制
     */
    private String dateSelect(int s){
        // 系统默认时间显示格式
         SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        // sd is queryDate and is returned unchanged; the date that moves lives only in btn_date's
        // text.
        String sd = queryDate;
        try {
            // 字符串转时间格式
            sdf.parse(sd);
            switch(s){
                case R.id.tv_before_day:
                    //初始时间
                    String ss = btn_date.getText().toString().trim();
                    //获取到毫秒
                    Date sa = sdf.parse(ss);
                    long down;
                    down = sdf.parse(ss).getTime();
                    //获取时间
                    Date bsc = new Date();
                    // The shown date parses to its midnight, so this test passes only when that
                    // midnight is after the current moment. If tomorrow is shown, it steps back to
                    // today. If today is shown, its midnight has already passed, so the toast
                    // appears and the date can't go before today.
                    if (sa.getTime()-bsc.getTime()>0){

                        // Taking one DAY_IN_MILLIS from the shown day's midnight and formatting
                        // the result gives the previous day's string.
                        down -= DateUtils.DAY_IN_MILLIS;
                        Date date1=new Date(down);



                        if (new Date().getTime() == date1.getTime()){
                            btn_date.setText(sdf.format(date1));
                        }
                        btn_date.setText(sdf.format(date1));
                    }else {
                        T.showshort(context,"查询日期不可小于今天");
                    }
                    break;

                case R.id.tv_after_day:
                    //初始时间
                    String sn = btn_date.getText().toString().trim();
                    //时间相加然后转为时间格式
                    Date date2;
                    long up;
                    // Moving forward has no upper limit: each tap adds one day's milliseconds to
                    // the shown day's midnight and writes the reformatted date to the button.
                    up = sdf.parse(sn).getTime();
                    up += DateUtils.DAY_IN_MILLIS;
                    date2 = new Date(up);
                    btn_date.setText(sdf.format(date2));

                    if (new Date().getTime() == date2.getTime()){
                        btn_date.setText(sdf.format(date2));
                    }
                    btn_date.setText(sdf.format(date2));
                    break;

                default:
                    break;
            }
        } catch (ParseException e) {
            // On a parse failure the stack trace is printed, the button keeps its text, and
            // queryDate is still returned.
            e.printStackTrace();
        }
        return sd;
    }


    @Override
    protected void onDestroy() {
        temp = 1;
        super.onDestroy();
    }
}
