/*
 * Shows the driver and car of the order passed as "parentOrder", then asks the server once for the
 * driver's position. showDriver fills the labels first from that order and again from the answer,
 * which works because DriverLocation extends ParentOrderTab. A known position is shown as raw
 * latitude and longitude and the map is centred on it; without both values the label reads 暂无. No
 * further requests follow the first answer.
 */
package com.sq.jz.sqtravel.activity.chartered;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.sq.jz.sqtravel.R;
import com.sq.jz.sqtravel.activity.BaseActivity;
import com.sq.jz.sqtravel.activity.userinfo.LoginActivity;
import com.sq.jz.sqtravel.bean.ParentOrderTab;
import com.sq.jz.sqtravel.utils.ConfigUtils;
import com.sq.jz.sqtravel.utils.L;
import com.sq.jz.sqtravel.utils.OkHttpUtils;
import com.sq.jz.sqtravel.utils.SPUtils;
import com.sq.jz.sqtravel.utils.T;
import com.sq.jz.sqtravel.utils.WaitingDialog;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 司机位置: the driver of the order passed as "parentOrder" and the last position the server knows.
 */
public class DriverLocationActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private TextView tv_title, tv_left_title;
    private TextView tv_driver_name, tv_driver_phone, tv_car_code, tv_driver_location;
    private MapView mv_driver_map;
    private ParentOrderTab parentOrder;
    private WaitingDialog waitingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_location);
        context = this;
        waitingDialog = new WaitingDialog(context);
        // The extra must be present: without it, getExtras() here or getParent_order_id() later
        // fails.
        parentOrder = (ParentOrderTab) getIntent().getExtras().getSerializable("parentOrder");
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_left_title = (TextView) findViewById(R.id.tv_left_title);
        tv_driver_name = (TextView) findViewById(R.id.tv_driver_name);
        tv_driver_phone = (TextView) findViewById(R.id.tv_driver_phone);
        tv_car_code = (TextView) findViewById(R.id.tv_car_code);
        tv_driver_location = (TextView) findViewById(R.id.tv_driver_location);
        mv_driver_map = (MapView) findViewById(R.id.mv_driver_map);
        tv_title.setText("司机位置");
        tv_left_title.setOnClickListener(this);
        showDriver(parentOrder);
        getDriverLocation();
    }

    private void showDriver(ParentOrderTab o) {
        // A missing field shows as nothing after its label rather than as "null".
        tv_driver_name.setText("司机：" + (o.getDtab_name() != null ? o.getDtab_name() : ""));
        tv_driver_phone.setText("电话：" + (o.getDtab_phone() != null ? o.getDtab_phone() : ""));
        tv_car_code.setText("车辆：" + (o.getCar_code() != null ? o.getCar_code() : "") + " " + (o.getCar_color() != null ? o.getCar_color() : ""));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_left_title) {
            finish();
        }
    }

    private void getDriverLocation() {
        waitingDialog.showWaitingDialog();
        Map<String, Object> object = new HashMap<>();
        object.put("token", SPUtils.get(context, "user_token", ""));
        // Only the token and the order id are sent; the answer's driver is whatever the server
        // links to that order.
        object.put("parentOrderTab.parent_order_id", parentOrder.getParent_order_id());
        OkHttpUtils.getInstance().postForMapAsynchronization(ConfigUtils.DRIVERLOCATION, object, new OkHttpUtils.RequestCallBack<DriverLocation>() {
            @Override
            public void onError(Call call, Exception e) {
                waitingDialog.dismissWaitingDialog();
                T.showshort(context, "服务器异常!");
                L.e("driverlocation错误信息：" + call.request().toString() + e.toString());
            }

            @Override
            public void onResponse(DriverLocation response) {
                waitingDialog.dismissWaitingDialog();
                if (response == null || response.getCode() == null) {
                    T.showshort(context, "网络繁忙，请稍后重试！");
                } else if (response.getCode().equals("1")) {
                    // Overwrites the labels with the answer's fields, which may be newer than
                    // those in the order passed in.
                    showDriver(response);
                    // Both coordinates are required; LatLng takes latitude first, and the boxed
                    // values are unboxed here.
                    if (response.latitude != null && response.longitude != null) {
                        tv_driver_location.setText("司机位置：" + response.latitude + ", " + response.longitude);
                        mv_driver_map.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(response.latitude, response.longitude)));
                    } else {
                        tv_driver_location.setText("司机位置：暂无");
                    }
                } else if (response.getCode().equals("2")) {
                    T.showshort(context, "登录已失效或者已过期,请重新登录!");
                    SPUtils.put(context, "login_status", false);
                    startActivity(new Intent(context, LoginActivity.class));
                } else {
                    T.showshort(context, response.getMessage());
                }
            }
        });
    }

    /**
     * 司机位置应答: the order's driver and car fields plus the driver's last position.
     */
    static class DriverLocation extends ParentOrderTab {
        Double latitude;
        Double longitude;
    }
}
