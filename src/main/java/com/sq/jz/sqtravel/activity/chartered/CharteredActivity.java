/*
 * Shows a paged, pull-to-refresh list of charter vehicle types loaded from the server, which can
 * be filtered by a price band or a seat band picked from a drop-down popup. onCreate finds the
 * views, wires the listeners and loads page 1. A pull-down reloads page 1, and a pull-up asks for
 * the next page through the temp counter. A filter pick writes its label to SPUtils, and search1
 * or search2 reads it back, parses the min and max bounds into fields, clears the list and
 * reloads; requestCharteredCar turns those fields into request parameters. Loads tell mHandler to
 * show or hide the waiting dialog and to end the refresh animation.
 */
package com.sq.jz.sqtravel.activity.chartered;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sq.jz.sqtravel.R;
import com.sq.jz.sqtravel.activity.BaseActivity;
import com.sq.jz.sqtravel.activity.userinfo.LoginActivity;
import com.sq.jz.sqtravel.adapter.CarListMenu1Adapter;
import com.sq.jz.sqtravel.adapter.CharteredAdapter;
import com.sq.jz.sqtravel.bean.BaseListEntity;
import com.sq.jz.sqtravel.bean.CarPriceBean;
import com.sq.jz.sqtravel.bean.CarTypeTab;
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

public class CharteredActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title, tv_left_title, tv_right_title;
    private PullToRefreshListView prlv_chartered;
    private Context context;
    private String time;
    private List<CarTypeTab> carTypeList;
    private CharteredAdapter charteredAdapter;
    private WaitingDialog waitingDialog;
    private LinearLayout ll_search;
    private EditText ed_search_key;
    private ImageView img_search;
    /**
     * refresh is 1 after a pull-down and 2 after a pull-up, and 0 before any gesture; it keeps its
     * value until the next gesture, so loads started by a search still see the last gesture's
     * value.
     */
    private int refresh, temp = 1;                   //temp 为 工具 刷新 加载时 Page的变化数。
    private Intent mIntent;
    private PopupWindow popupWindow;
    private TextView tv_car_seat, tv_car_models, tv_car_price;
    private List<CarPriceBean> carPriceList;
    private CarListMenu1Adapter carListMenu1Adapter;
    private int chooseType;             //1.车辆价格的点击弹出框类型  2.座位的点击弹出框类型。
    /**
     * isClick starts true and is never changed in this class, so each tap on price or seat
     * rebuilds the popup list.
     */
    private boolean isClick = true;
    /**
     * carprice and carseat hold the stripped filter labels once a search has run, and
     * requestCharteredCar sends a filter only when its label is non-empty. An empty maxprice or
     * maxseat stands for the open-ended "以上" option.
     */
    private String carprice, carseat, maxprice = "", minprice = "", maxseat = "", minseat = "";

    /**
     * Message codes: 0 shows the waiting dialog, 1 dismisses it, and 2 only ends the
     * pull-to-refresh animation, which the pull-up path uses when there is nothing more to ask
     * for.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                waitingDialog.showWaitingDialog();
            } else if (msg.what == 1) {
                waitingDialog.dismissWaitingDialog();
            } else if (msg.what == 2) {
                prlv_chartered.onRefreshComplete();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activty_chartered);

        context = this;
        waitingDialog = new WaitingDialog(context);
        initView();
        initData();
        // refresh is still 0 here, so onResponse appends this first page of 10 rows to the empty
        // list without clearing it.
        getCarType(1, 10);
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_left_title = (TextView) findViewById(R.id.tv_left_title);
        tv_right_title = (TextView) findViewById(R.id.tv_right_title);
        tv_car_seat = (TextView) findViewById(R.id.tv_car_seat);
        tv_car_models = (TextView) findViewById(R.id.tv_car_models);
        tv_car_price = (TextView) findViewById(R.id.tv_car_price);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        ed_search_key = (EditText) findViewById(R.id.ed_search_key);
        img_search = (ImageView) findViewById(R.id.img_search);
        prlv_chartered = (PullToRefreshListView) findViewById(R.id.prlv_chartered);

        carTypeList = new ArrayList<>();
        charteredAdapter = new CharteredAdapter(context, carTypeList);
        prlv_chartered.setAdapter(charteredAdapter);
        carPriceList = new ArrayList<>();

    }


    private void initData() {
        tv_title.setText("包车");
        ll_search.setOnClickListener(this);
        img_search.setOnClickListener(this);
        tv_car_models.setOnClickListener(this);
        tv_car_price.setOnClickListener(this);
        tv_car_seat.setOnClickListener(this);
        tv_left_title.setOnClickListener(this);
        // BOTH turns on the pull-down and pull-up gestures, which lead to the two callbacks below.
        prlv_chartered.setMode(PullToRefreshBase.Mode.BOTH);
        // Set here and again after each successful load, so the "last updated" and "last loaded"
        // labels show the time of the last load.
        time = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        prlv_chartered.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                prlv_chartered.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
                prlv_chartered.getLoadingLayoutProxy().setPullLabel("下拉刷新");
                prlv_chartered.getLoadingLayoutProxy().setReleaseLabel("开始刷新");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + time);
                refresh = 1;
                getCarType(1, 10);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                prlv_chartered.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
                prlv_chartered.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
                prlv_chartered.getLoadingLayoutProxy().setReleaseLabel("开始加载");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + time);
                refresh = 2;
                // A further page is requested only when at least 10 rows are loaded, which is one
                // full page. With 7 rows, for example, no request is made and message 2 just stops
                // the spinner.
                if (carTypeList.size() >= 10) {
                    // The pre-increment moves temp before the call: after pages 1 and 2 it becomes
                    // 3 and page 3 is asked for. onError winds it back if the request fails.
                    getCarType(++temp, 10);
                } else {
                    mHandler.sendEmptyMessage(2);
                }
            }
        });
        prlv_chartered.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mIntent = new Intent(context, CarDetailsActivity.class);

                Bundle bundle = new Bundle();
                // The pull-to-refresh list takes position 0 for its header, so position 1 maps to
                // carTypeList index 0.
                bundle.putSerializable("carDetails", carTypeList.get(position - 1));
                mIntent.putExtras(bundle);

                startActivity(mIntent);
            }
        });
        carPriceList = new ArrayList<>();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The stored price and seat labels are cleared on every pause. The parsed min and max
        // fields stay in memory, so later loads keep the same filters.
        SPUtils.remove(getApplicationContext(), "carprice");
        SPUtils.remove(getApplicationContext(), "seat");
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.img_search:
                // The search icon only empties the text box; the entered text is never sent in any
                // request.
                ed_search_key.setText("");
                break;
            case R.id.tv_car_price:
                if (isClick) {
                    chooseType = 1;
                    // carPriceList is one shared list reused by both popups, so it is cleared and
                    // refilled with this menu's five labels. chooseType tells the popup click
                    // handler which parser to run.
                    carPriceList.clear();
                    // search1 relies on this exact label format: range labels end in one suffix
                    // character, and the last label ends in three characters.
                    carPriceList.add(new CarPriceBean("0-99元"));
                    carPriceList.add(new CarPriceBean("100-499元"));
                    carPriceList.add(new CarPriceBean("500-999元"));
                    carPriceList.add(new CarPriceBean("1000-1499元"));
                    carPriceList.add(new CarPriceBean("1500元以上"));
                }
                showPopupWindow(v);
                break;
            case R.id.tv_car_seat:
                if (isClick) {
                    chooseType = 2;
                    carPriceList.clear();
                    // The seat labels follow the same pattern as the price labels, which search2
                    // relies on when it strips and splits them.
                    carPriceList.add(new CarPriceBean("0-9座"));
                    carPriceList.add(new CarPriceBean("10-19座"));
                    carPriceList.add(new CarPriceBean("20-29座"));
                    carPriceList.add(new CarPriceBean("30-39座"));
                    carPriceList.add(new CarPriceBean("40座以上"));
                }
                showPopupWindow(v);
                break;
            case R.id.tv_left_title:
                finish();
                break;

        }
    }

    private void showPopupWindow(View v) {
        // A new view, popup and adapter are built on every tap. The field popupWindow keeps the
        // latest one, which search1 and search2 dismiss.
        final View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_list, null);
        // The focusable flag together with the background drawable lets a touch outside the popup
        // close it.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        // Drops the popup below the tapped label, shifted 20 pixels to the right.
        popupWindow.showAsDropDown(v, 20, 0);

        final ListView lv_choose = (ListView) view.findViewById(R.id.lv_choose);
        carListMenu1Adapter = new CarListMenu1Adapter(context, carPriceList);
        lv_choose.setAdapter(carListMenu1Adapter);

        lv_choose.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (chooseType == 1) {
                    // The loop walks the list rows, toggles the clicked row's checkbox and
                    // unchecks every other row, so at most one row is ticked. Tapping a ticked row
                    // unticks it, but the filter is still applied.
                    int count = parent.getCount();
                    for (int i = 0; i < count; i++) {
                        if (parent.getChildAt(i) == view) {
                            CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_menu_status);
                            if (checkBox.isChecked()) {
                                checkBox.setChecked(false);
                            } else {
                                checkBox.setChecked(true);
                            }
                            TextView tv_menu_context = (TextView) view.findViewById(R.id.tv_menu_context);
                            String carprice = tv_menu_context.getText().toString().trim();
                            SPUtils.remove(getApplicationContext(), "postion1");
                            // The clicked row's index is stored under "postion1"; the seat branch
                            // stores no index.
                            SPUtils.put(getApplicationContext(), "postion1", i);
                            SPUtils.remove(getApplicationContext(), "carprice");
                            // The label goes through SPUtils only to reach search1, which reads it
                            // back, and it is removed again right after that call returns.
                            SPUtils.put(getApplicationContext(), "carprice", carprice);
                            tv_car_price.setText(carprice);
                            search1();
                            SPUtils.remove(getApplicationContext(), "carprice");
                        } else {
                            CheckBox checkBox = (CheckBox) parent.getChildAt(i).findViewById(R.id.cb_menu_status);
                            checkBox.setChecked(false);
                        }
                    }
                } else if (chooseType == 2) {
                    int count = parent.getCount();
                    for (int i = 0; i < count; i++) {
                        if (parent.getChildAt(i) == view) {
                            CheckBox checkbox = (CheckBox) view.findViewById(R.id.cb_menu_status);
                            if (checkbox.isChecked()) {
                                checkbox.setChecked(false);
                            } else {
                                checkbox.setChecked(true);
                            }
                            TextView tv_menu_context = (TextView) view.findViewById(R.id.tv_menu_context);
                            String seatLabel = tv_menu_context.getText().toString().trim();
                            tv_car_seat.setText(seatLabel);
                            // The seat label takes the same short path through SPUtils as the
                            // price label: it is written, read by search2, then removed.
                            SPUtils.put(getApplicationContext(), "seat", seatLabel);
                            search2();
                            SPUtils.remove(getApplicationContext(), "seat");
                        } else {
                            CheckBox checkbox = (CheckBox) parent.getChildAt(i).findViewById(R.id.cb_menu_status);
                            checkbox.setChecked(false);
                        }
                    }

                }
            }
        });
    }

    /**
     * Parses the stored price label. For "100-499元", the last character is dropped to give
     * "100-499", which is split into min "100" and max "499". For "1500元以上", the last three
     * characters are dropped, giving min "1500" and an empty max. The method then clears the rows,
     * resets temp and reloads page 1. The seat bounds are not touched, so both filters can apply
     * together.
     */
    private void search1() {
        carprice = (String) SPUtils.get(getApplicationContext(), "carprice", "");

        if (carprice.contains("-")) {
            carprice = carprice.substring(0, carprice.length() - 1);
            String[] price = carprice.split("-");
            minprice = price[0];
            maxprice = price[1];
        } else {
            carprice = carprice.substring(0, carprice.length() - 3);
            minprice = carprice;
            maxprice = "";
        }
        carTypeList.clear();
        temp = 1;
        getCarType(1, 10);
        popupWindow.dismiss();
    }

    /**
     * Same parsing for seats: "20-29座" gives min "20" and max "29", and "40座以上" gives min "40"
     * with an empty max. The price bounds are kept.
     */
    private void search2() {
        carseat = (String) SPUtils.get(getApplicationContext(), "seat", "");
        if (carseat.contains("-")) {
            carseat = carseat.substring(0, carseat.length() - 1);
            String[] seats = carseat.split("-");
            minseat = seats[0];
            maxseat = seats[1];
        } else {
            carseat = carseat.substring(0, carseat.length() - 3);
            minseat = carseat;
            maxseat = "";
        }
        carTypeList.clear();
        temp = 1;
        getCarType(1, 10);
        popupWindow.dismiss();
    }

    /**
     * Each load first sends message 0 to show the waiting dialog. Both callbacks later send
     * message 1 to hide it, except when onResponse gets a non-null response with a null code.
     */
    private void getCarType(int page, int pagesize) {
        mHandler.sendEmptyMessage(0);
        OkHttpUtils.getInstance().postForMapAsynchronization(ConfigUtils.CARTYPE, requestCharteredCar(page, pagesize), new OkHttpUtils.RequestCallBack<BaseListEntity<CarTypeTab>>() {
            @Override
            public void onError(Call call, Exception e) {
                mHandler.sendEmptyMessage(1);
                T.showshort(context, "服务器异常!");
                L.e("chartered错误信息：" + call.request().toString() + e.toString());
                // A failed pull-up puts the counter back, so the next pull-up asks for this page again.
                if (page > 1) {
                    temp = page - 1;
                }
                prlv_chartered.onRefreshComplete();
            }

            @Override
            public void onResponse(BaseListEntity<CarTypeTab> response) {
                // Debug output of the second row, printed only when more than one row came back.
                if (response != null && response.getList() != null && response.getList().size() > 1) {
                    System.out.println(response.getList().get(1).toString() + "   response");
                }
                // A null response goes to the else branch below, which shows a busy-network toast.
                if (response != null) {
                    // refresh is 1 only after a pull-down, so only then are the list emptied and
                    // the page counter reset before new rows are added; otherwise rows are
                    // appended. The search paths clear the list and reset the counter themselves
                    // before loading.
                    if (refresh == 1) {
                        temp = 1;
                        carTypeList.clear();
                    }
                    mHandler.sendEmptyMessage(1);
                    // The code decides the outcome. "1" appends rows, stamps the time and redraws
                    // the list. "2" marks the login as lost and opens LoginActivity. "3", "4" and
                    // "6" to "9" toast the server's message. Any other code, or a null code, is
                    // ignored here.
                    if (response.getCode() != null) {
                        if (response.getCode().equals("1")) {
                            if (response.getList() != null && response.getList().size() > 0) {
                                carTypeList.addAll(response.getList());
                            }
                            // The time for the labels is renewed only after a successful load, so
                            // after failures the labels keep showing the previous success time.
                            time = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                            charteredAdapter.notifyDataSetChanged();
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
                        }
                    }
                } else {
                    mHandler.sendEmptyMessage(1);
                    T.showshort(context, "网络繁忙，请稍后重试！");
                }
                // The refresh animation is ended on every response, whether or not data arrived.
                prlv_chartered.onRefreshComplete();
            }
        });
    }

    /**
     * Builds the POST parameters. For "500-999元" it sends low_price 50000.0 and up_price 99900.0;
     * with an open-ended band, up_price is sent as an empty string. The seat bounds are sent as
     * the raw strings, and page and pagesize are sent on every request.
     */
    private Map<String, Object> requestCharteredCar(int page, int pagesize) {
        Map<String, Object> object = new HashMap<>();
        object.put("token", SPUtils.get(context, "user_token", ""));
        // carprice is null until the first price search, and TextUtils.isEmpty treats null as
        // empty, so no price keys are sent before that.
        if (!TextUtils.isEmpty(carprice)) {
            object.put("carTypeTab.low_price", Double.valueOf(minprice) * 100);

            if (!maxprice.equals("")) {
                object.put("carTypeTab.up_price", Double.valueOf(maxprice) * 100);
            } else {
                object.put("carTypeTab.up_price", maxprice);
            }
        }
        if (!TextUtils.isEmpty(carseat)) {
            object.put("carTypeTab.up_car_seat_number", maxseat);
            object.put("carTypeTab.low_car_seat_num", minseat);
        }
        object.put("page", page);
        object.put("pagesize", pagesize);
        return object;
    }


    @Override
    protected void onDestroy() {
        // temp goes back to 1 when the activity is destroyed.
        temp = 1;
        super.onDestroy();
    }
}
