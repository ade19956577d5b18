/*
 * Shows one charter vehicle passed in through the launching Intent and lets the user go on to book
 * it. onCreate reads the serialized CarTypeTab, initView binds the widgets, then initData fills
 * them and wires the listeners, so initView must run first. Tapping reserve either sends a user
 * with no stored token to login or hands the same CarTypeTab on to the order screen.
 */
package com.sq.jz.sqtravel.activity.chartered;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sq.jz.sqtravel.R;
import com.sq.jz.sqtravel.activity.BaseActivity;
import com.sq.jz.sqtravel.activity.userinfo.LoginActivity;
import com.sq.jz.sqtravel.bean.CarTypeTab;
import com.sq.jz.sqtravel.utils.SPUtils;
import com.yyydjk.library.BannerLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆详情
 */
public class CarDetailsActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private Intent mIntent;
    private TextView tv_title;//标题
    private TextView tv_left_title;//返回键
    private TextView tv_right_title;
    private TextView tv_car_name;//车名
    private TextView tv_car_type;//车辆类型
    private TextView tv_car_price;//租车价格
    private TextView tv_car_warning;//还车提醒
    private TextView tv_car_notice;//用车须知
    private TextView tv_free_mileage;//免费公里数
    private BannerLayout bl_car_banner;//车辆图片
    private Button btt_reserve;//立即预定
    private TextView tv_range_price;//范围差价
    /**
     * Set only from the "carDetails" extra in onCreate, read by initData and forwarded unchanged
     * by onClick.
     */
    private CarTypeTab carDetails;//车辆详情
    private String urlIcon;//车辆图片地址
    private List<String> banner;//车辆图片地址
    private String[] urlIcons;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_details);
        context = this;
        Intent getIntent = getIntent();
        if (getIntent != null) {
            // The vehicle arrives as a Serializable extra under the key "carDetails"; onClick
            // reuses the same key when forwarding it to CarOrderActivity.
            carDetails = (CarTypeTab) getIntent.getExtras().getSerializable("carDetails");
        }
        initView();
        initData();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);//标题
        tv_left_title = (TextView) findViewById(R.id.tv_left_title);//返回键
        tv_right_title = (TextView) findViewById(R.id.tv_right_title);
        tv_car_name = (TextView) findViewById(R.id.tv_car_name);//车名
        tv_car_type = (TextView) findViewById(R.id.tv_car_type);//车辆类型
        tv_car_price = (TextView) findViewById(R.id.tv_car_price);//租车价格
        tv_car_warning = (TextView) findViewById(R.id.tv_car_warning);//还车提醒
        tv_car_notice = (TextView) findViewById(R.id.tv_car_notice);//用车须知
        tv_free_mileage = (TextView) findViewById(R.id.tv_free_mileage);//免费公里数
        bl_car_banner = (BannerLayout) findViewById(R.id.bl_car_banner);//车辆图片
        btt_reserve = (Button) findViewById(R.id.btt_reserve);//立即预定
        tv_range_price = (TextView) findViewById(R.id.tv_range_price);//范围差价
    }

    private void initData() {
        tv_title.setText("车辆详情");
        tv_left_title.setOnClickListener(this);
        btt_reserve.setOnClickListener(this);
        banner = new ArrayList<String>();
        // Each field is written only when its value is non-null, so a missing value leaves
        // whatever text the layout already shows.
        if (carDetails.getCar_type_name() != null) {
            tv_car_name.setText(carDetails.getCar_type_name()+"");
        }
        if (carDetails.getCar_seat_number() != null) {
            tv_car_type.setText(carDetails.getCar_seat_number()+"座");
        }
        if (carDetails.getStarting_price() != null) {
            // The starting price is divided by 100 for display, so a stored 12800 shows as
            // "128.0".
            tv_car_price.setText(carDetails.getStarting_price().doubleValue()/100+"");
        }
        if (carDetails.getCar_attention() != null) {
            tv_car_warning.setText(carDetails.getCar_attention()+"");
        }
        if (carDetails.getCar_notice() != null) {
            tv_car_notice.setText(carDetails.getCar_notice()+"");
        }
        // The icon field holds comma-separated image URLs; "a.jpg,b.jpg" becomes two banner
        // entries in that order.
        if (carDetails.getCar_type_icon() != null) {
            urlIcon = carDetails.getCar_type_icon();
            urlIcons = urlIcon.split(",");
            for (int i = 0; i < urlIcons.length; i++) {
                banner.add(urlIcons[i]);
            }

            bl_car_banner.setViewUrls(banner);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btt_reserve://立即预定
                // An empty stored user_token, which is also the default when none was saved,
                // counts as logged out. In that case the login screen opens and this screen stays
                // open; otherwise this screen closes after starting the order screen.
                if (SPUtils.get(context, "user_token", "").equals("")) {
                    mIntent = new Intent(context, LoginActivity.class);
                    startActivity(mIntent);
                } else {
                    mIntent = new Intent(context, CarOrderActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("carDetails", carDetails);
                    mIntent.putExtras(bundle);
                    startActivity(mIntent);
                    finish();
                }
                break;
            case R.id.tv_left_title://返回按钮
                finish();
                break;
        }
    }
}
