/*
 * Lets the user add a frequent passenger, or edit one that already exists. The int extra addState
 * picks the mode: 1 means edit, and any other value means add. In edit mode the form is filled
 * from the passenger extra, and the name and ID fields are locked. On confirm, the input is
 * validated and then posted asynchronously to an add or a modify endpoint. Handler messages 0 and
 * 1 show and hide a waiting dialog around each request, and the screen closes when the server
 * returns code "1".
 */
package com.sq.jz.sqtravel.activity.busline;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sq.jz.sqtravel.R;
import com.sq.jz.sqtravel.activity.BaseActivity;
import com.sq.jz.sqtravel.bean.PassengerTab;
import com.sq.jz.sqtravel.utils.APPUtils;
import com.sq.jz.sqtravel.utils.ConfigUtils;
import com.sq.jz.sqtravel.utils.IDVerfity;
import com.sq.jz.sqtravel.utils.L;
import com.sq.jz.sqtravel.utils.OkHttpUtils;
import com.sq.jz.sqtravel.utils.SPUtils;
import com.sq.jz.sqtravel.utils.T;
import com.sq.jz.sqtravel.utils.WaitingDialog;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class AddPeopleActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title;//标题
    private TextView tv_left_title;//左上标标题
    private TextView tv_right_title;//右上标标题

    private EditText ed_user_phones;
    private EditText ed_user_idCard;
    private EditText ed_user_name;
    private Button btn_add_ok;

    /**
     * Checks ID card numbers in initAdd. It is created in initData, so initData must run before
     * any click.
     */
    private IDVerfity idVerfity;

    private Context context;

    /**
     * Passenger passed in by the caller. It is read only when addState is 1, so it may be null in
     * add mode.
     */
    private PassengerTab passenger;
    private WaitingDialog waitingDialog;
    /**
     * Set to 1 for edit mode. A missing extra yields the getInt default of 0, which means add
     * mode.
     */
    private int addState = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_people);
        context = this;
        waitingDialog = new WaitingDialog(context);
        Intent get = getIntent();
        if (get != null) {
            passenger = (PassengerTab) get.getExtras().getSerializable("passenger");
            addState = get.getExtras().getInt("addState");
        }
        // initView must run first, because initData sets text and listeners on the views it finds.
        initView();
        initData();
    }

    private void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_left_title = findViewById(R.id.tv_left_title);
        tv_right_title = findViewById(R.id.tv_right_title);

        ed_user_phones = findViewById(R.id.ed_user_phones);
        ed_user_idCard = findViewById(R.id.ed_user_idCard);
        ed_user_name = findViewById(R.id.ed_user_name);
        btn_add_ok = findViewById(R.id.btn_add_ok);
    }

    private void initData() {
        tv_title.setText("添加常用乘客");
        tv_left_title.setOnClickListener(this);
        btn_add_ok.setOnClickListener(this);
        idVerfity = new IDVerfity();
        // In edit mode the form is prefilled. Name and ID card are made read-only because only the
        // phone is sent in the modify request.
        if (addState == 1) {
            tv_title.setText("修改乘客信息");
            ed_user_phones.setText(passenger.getPassenger_tel());
            ed_user_idCard.setText(passenger.getPassenger_card());
            ed_user_name.setText(passenger.getPassenger_name());
            // A null key listener stops keyboard input, so the field keeps the server's value.
            ed_user_idCard.setKeyListener(null);
            ed_user_name.setKeyListener(null);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left_title:
                finish();
                break;
            case R.id.btn_add_ok:
                // Validation runs before either request. If it fails, a toast is shown and nothing
                // is sent.
                if (initAdd()) {
                    if (addState == 1) {
                        getModifyPeople();
                    } else {
                        getAddPeople();
                    }
                }
                break;
        }
    }

    /**
     * Checks name, then phone, then ID, and stops at the first failure with a single toast. The
     * name is not trimmed, so a name of only spaces passes, while the phone is trimmed. Example:
     * name "Li" with an invalid phone shows the phone toast, returns false and never checks the
     * ID.
     */
    public boolean initAdd() {
        boolean isOK = false;
        if (TextUtils.isEmpty(ed_user_name.getText().toString())) {
            T.showshort(context, "姓名不能为空");
        } else if (!APPUtils.isMobileNO(ed_user_phones.getText().toString().trim())) {
            T.showshort(context, "手机号有误请核对");
        } else if (!idVerfity.verify(ed_user_idCard.getText().toString())) {
            T.showshort(context, "身份证号有误请核对");
        } else {
            isOK = true;
        }
        return isOK;
    }

    /**
     * What 0 shows the waiting dialog and what 1 dismisses it. The no-argument Handler binds to
     * the looper of the thread that creates the activity, so dialog changes run on that looper.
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

    private void getAddPeople() {
        mHandler.sendEmptyMessage(0);
        OkHttpUtils.getInstance().postForMapAsynchronization(ConfigUtils.ADDPEOPLE, requestAddPeople(), new OkHttpUtils.RequestCallBack<PassengerTab>() {
            @Override
            public void onError(final Call call, final Exception e) {
                // Both callbacks send 1 first, so the dialog is dismissed on every outcome.
                mHandler.sendEmptyMessage(1);
                T.showshort(context, "服务器异常!");
                L.e("错误信息：" + call.request().toString() + e.toString());
            }

            @Override
            public void onResponse(PassengerTab response) {
                mHandler.sendEmptyMessage(1);
                if (response != null) {
                    // Only code exactly "1" counts as success: the server message is shown and the
                    // screen closes. Any other code shows the busy toast and keeps the form. A
                    // null response only dismisses the dialog.
                    if (response.getCode() != null && (response.getCode().equals("1"))) {
                        T.showshort(context, response.getMessage());
                        finish();
                    } else {
                        T.showshort(context, "网络繁忙，请稍后重试！");
                    }
                }
            }
        });
    }

    /**
     * Builds the form for the add request. Token and user id come from SPUtils, with defaults ""
     * and 0L. The cast assumes the stored userId is a Long.
     */
    private Map<String, Object> requestAddPeople() {
        Map<String, Object> object = new HashMap<>();
        object.put("token", SPUtils.get(context, "user_token", ""));
        object.put("passengerTab.user_id", (Long) SPUtils.get(context, "userId", 0L));
        object.put("passengerTab.passenger_name", ed_user_name.getText().toString());
        object.put("passengerTab.passenger_card", ed_user_idCard.getText().toString());
        // Trimmed in the same way as the value checked in initAdd.
        object.put("passengerTab.passenger_tel", ed_user_phones.getText().toString().trim());
        return object;
    }

    /**
     * Takes the same path as getAddPeople, but posts to the modify endpoint with a different body.
     */
    private void getModifyPeople() {
        mHandler.sendEmptyMessage(0);
        OkHttpUtils.getInstance().postForMapAsynchronization(ConfigUtils.MODIFYPASSENGER, requestModifyPeople(), new OkHttpUtils.RequestCallBack<PassengerTab>() {
            @Override
            public void onError(Call call, Exception e) {
                mHandler.sendEmptyMessage(1);
                T.showshort(context, "服务器异常!");
                L.e("错误信息：" + call.request().toString() + e.toString());
            }

            @Override
            public void onResponse(PassengerTab response) {
                mHandler.sendEmptyMessage(1);
                if (response != null) {
                    if (response.getCode() != null && (response.getCode().equals("1"))) {
                        T.showshort(context, response.getMessage());
                        finish();
                    } else {
                        T.showshort(context, "网络繁忙，请稍后重试！");
                    }
                }
            }
        });
    }

    /**
     * Needs a non-null passenger, which means edit mode. Only the passenger id and the new phone
     * go with the token and user id, since name and ID card cannot be changed here.
     */
    private Map<String, Object> requestModifyPeople() {
        Map<String, Object> object = new HashMap<>();
        object.put("token", SPUtils.get(context, "user_token", ""));
        object.put("passengerTab.user_id", (Long) SPUtils.get(context, "userId", 0L));
        object.put("passengerTab.passenger_id", passenger.getPassenger_id());
        object.put("passengerTab.passenger_tel", ed_user_phones.getText().toString().trim());
        return object;
    }
}
