/*
 * Builds the scenic train order form. onCreate inflates the layout, then initView looks up the
 * title bar, ticket counters, contact and passenger fields and submit button, and initData sets
 * the title and sends clicks from the cancel label, submit button, date label and the four
 * plus/minus images to onClick. In onClick only the left title has a case, and it closes the
 * screen; clicks on the other registered views reach the default branch.
 */
package com.sq.jz.sqtravel.activity.scenictrain;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sq.jz.sqtravel.R;
import com.sq.jz.sqtravel.activity.BaseActivity;

/**
 * 景点列车订单填写
 */

public class ScenicOrderActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Set in onCreate to this activity before any view is bound, so it is ready whenever a helper
     * needs a Context.
     */
    private Context context;
    private TextView tv_title; // 标题
    private TextView tv_left_title; // 左上角（后退/取消）
    private TextView tv_right_title; // 右上角（确定/完成）
    private TextView tv_pay_total; // 总价
    private TextView tv_add_people; // 添加常用旅客
    private TextView tv_children_num; // 儿童票的数量
    private TextView tv_adult_num; // 成人票的数量
    private TextView tv_select_dates; // 选择日期
    private EditText ed_scenic_users, ed_scenic_phone; // 联系人，联系电话

    private EditText ed_adult_name, ed_children_name; // 成人的名字，儿童的名字


    private Button btn_pay_ok; // 提交订单

    // 选择票的+ /  - 按钮
    private ImageView img_adult_minus, img_adult_plus, img_children_minus, img_children_plus;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scenic_order);
        // The context is stored before initView and initData run, so both can rely on it.
        context = ScenicOrderActivity.this;

        // initView must run before initData, because initData calls setters on the views that
        // initView looks up; in the other order those fields would still be null.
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
        tv_pay_total = (TextView) findViewById(R.id.tv_pay_total);
        tv_add_people = (TextView) findViewById(R.id.tv_add_people);
        tv_children_num = (TextView) findViewById(R.id.tv_children_num);
        tv_adult_num = (TextView) findViewById(R.id.tv_adult_num);
        tv_select_dates = (TextView) findViewById(R.id.tv_select_dates);
        btn_pay_ok = (Button) findViewById(R.id.btn_pay_ok);
        img_adult_minus = (ImageView) findViewById(R.id.img_adult_minus);
        img_adult_plus = (ImageView) findViewById(R.id.img_adult_plus);
        img_children_minus = (ImageView) findViewById(R.id.img_children_minus);
        img_children_plus = (ImageView) findViewById(R.id.img_children_plus);
        ed_scenic_users = (EditText) findViewById(R.id.ed_scenic_users);
        ed_scenic_phone = (EditText) findViewById(R.id.ed_scenic_phone);
        ed_adult_name = (EditText) findViewById(R.id.ed_adult_name);
        ed_children_name = (EditText) findViewById(R.id.ed_children_name);

    }

    /**
     * 初始化数据和点击事件
     */
    private void initData() {
        tv_title.setText("订单填写");
        tv_left_title.setOnClickListener(this);
        btn_pay_ok.setOnClickListener(this);
        tv_select_dates.setOnClickListener(this);
        img_adult_minus.setOnClickListener(this);
        img_adult_plus.setOnClickListener(this);
        img_children_minus.setOnClickListener(this);
        img_children_plus.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks are told apart by the resource id of the view that was tapped.
        switch (view.getId()){
            // 取消
            case R.id.tv_left_title:
                // finish closes the form and returns to the screen that started it, and nothing
                // entered in the fields is kept.
                finish();
                break;

            default:
                break;

        }
    }
}
