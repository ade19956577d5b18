/*
 * Shows the signed-in user's phone, name, ID number and round avatar from values held in SPUtils,
 * and lets the user edit and save the name and ID number. onCreate reads the stored name, ID
 * number and the infoType extra, then initView binds the widgets and initData fills them and wires
 * the clicks. onResume reloads the avatar each time the screen comes back to the front. Saving
 * checks both fields, then getUserInfo posts the map from requestUserInfo, and on code "1" it
 * keeps the returned UserTab and writes the name and ID number back to SPUtils. The back button
 * uses infoType to decide whether that UserTab is handed back as a result.
 */
package com.sq.jz.sqtravel.activity.userinfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sq.jz.sqtravel.R;
import com.sq.jz.sqtravel.activity.BaseActivity;
import com.sq.jz.sqtravel.activity.chartered.CarOrderActivity;
import com.sq.jz.sqtravel.bean.UserTab;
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

/**
 * Describe: 个人信息
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private TextView tv_title;
    private TextView tv_left_title;
    private TextView tv_right_title;
    private TextView tv_users_phone;
    private LinearLayout rl_users_card;
    private LinearLayout rl_users_names;
    private LinearLayout rl_users_phone;
    private SimpleDraweeView sdv_user_avatar;
    /**
     * Read from the launching intent's "infoType" extra. With 1 the back button just closes the
     * screen, and with 2 it also returns the saved UserTab with result code 225. Any other value
     * makes the back button do nothing.
     */
    private int infoType;
    private WaitingDialog waitingDialog;
    //请求成功传递的信息
    private UserTab userTab;
    //意图
    private Intent mIntent;
    private IDVerfity idVerfity;
    private EditText tv_users_names;
    private EditText tv_users_card;
    private RelativeLayout rl_users_avatar;
    //姓名
    private String userName;
    //身份证号
    private String userCard;
    //选择照片的请求码
    public static final int REQUEST_CODE_PHOTO = 100;
    //选择照片的请求码
    public static final int SELECT_IMAGE_FROM_ALBUM = 101;
    //裁剪后的照片
    public static final int CROP_PHOTO = 102;
    /**
     * handler
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 shows the waiting dialog and message 1 dismisses it. getUserInfo and its
            // network callbacks post these, so each dialog change runs on the thread whose looper
            // this Handler was created on, which is the thread that built the activity.
            if (msg.what == 0) {
                waitingDialog.showWaitingDialog();
            } else if (msg.what == 1) {
                waitingDialog.dismissWaitingDialog();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        //上下文
        context = UserInfoActivity.this;
        //加载对话框
        waitingDialog = new WaitingDialog(context);
        //姓名
        userName = (String) SPUtils.get(context, "userName", "");
        //身份证号
        userCard = (String) SPUtils.get(context, "userCard", "");
        //意图
        Intent get = getIntent();
        if (get != null) {
            // infoType stays 0 when there is no intent, and getInt also gives 0 when the key is
            // missing; in both cases the back button does nothing.
            infoType = get.getExtras().getInt("infoType");
        }
        //布局控件
        initView();
        //填充数据
        initData();
    }

    /**
     * 布局控件
     */
    private void initView() {
        //标题
        tv_title = (TextView) findViewById(R.id.tv_title);
        //向左图片和返回文字
        tv_left_title = (TextView) findViewById(R.id.tv_left_title);
        //保存
        tv_right_title = (TextView) findViewById(R.id.tv_right_small_title);
        //电话
        tv_users_phone = (TextView) findViewById(R.id.tv_users_phone);
        //姓名
        tv_users_names = (EditText) findViewById(R.id.tv_users_names);
        //身份证
        tv_users_card = (EditText) findViewById(R.id.tv_users_card);
        //点击更换头像
        rl_users_avatar = (RelativeLayout) findViewById(R.id.rl_users_avatar);
        //点击姓名位置
        rl_users_names = (LinearLayout) findViewById(R.id.rl_users_names);
        //点击电话位置
        rl_users_phone = (LinearLayout) findViewById(R.id.rl_users_phone);
        //头像
        sdv_user_avatar = (SimpleDraweeView) findViewById(R.id.sdv_user_avatar);
    }

    /**
     * 填充数据
     */
    private void initData() {
        //标题
        tv_title.setText("个人中心");
        //返回设置按钮
        tv_left_title.setOnClickListener(this);
        //保存
        tv_right_title.setVisibility(View.VISIBLE);
        tv_right_title.setText("保存");
        tv_right_title.setOnClickListener(this);
        //点击设置头像
        rl_users_avatar.setOnClickListener(this);
        //点击编辑姓名
        rl_users_names.setOnClickListener(this);
        //点击编辑电话
        rl_users_phone.setOnClickListener(this);
        // Rounding as a circle overrides the 5-pixel corner radius. The border width is 0, so no
        // white ring is drawn.
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
        roundingParams.setBorder(Color.parseColor("#ffffff"), 0);
        roundingParams.setRoundAsCircle(true);
        sdv_user_avatar.getHierarchy().setRoundingParams(roundingParams);
        //电话号码
        tv_users_phone.setText((String) SPUtils.get(context, "userPhone", ""));
        //姓名
        tv_users_names.setText(userName);
        //身份证号
        tv_users_card.setText(userCard);
        //判断身份证合法性的工具类
        idVerfity = new IDVerfity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //头像
        String headUrl = (String) SPUtils.get(context, "userHead", "");
        // This runs on every resume, not only in onCreate, so a head URL stored while another
        // screen was in front is shown on return.
        if (headUrl != null) {
            sdv_user_avatar.setImageURI(Uri.parse(headUrl));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //返回
            case R.id.tv_left_title:
                // With infoType 2, the UserTab is sent back under "useInfo" with result code 225
                // only after a successful save during this visit. Otherwise the screen finishes
                // without setting a result.
                if (infoType == 1) {
                    finish();
                } else if (infoType == 2) {
                    if (userTab != null) {
                        mIntent = new Intent(context, CarOrderActivity.class);
                        mIntent.putExtra("useInfo", userTab);
                        setResult(225, mIntent);
                    }
                    finish();
                }
                break;
            //保存
            case R.id.tv_right_small_title:
                // Both fields are trimmed. An empty name is rejected before the ID number is
                // checked, and getUserInfo is reached only when IDVerfity.verify accepts the ID.
                if (!TextUtils.isEmpty(tv_users_names.getText().toString().trim())) {
                    if (idVerfity.verify(tv_users_card.getText().toString().trim())) {
                        getUserInfo();
                    } else {
                        T.showshort(context, "身份证号有误");
                    }
                } else {
                    T.showshort(context, "姓名不能为空");
                }
                break;
            //更换头像
            case R.id.rl_users_avatar:
                // Avatar changes are made in HeadSetActivity, and onResume shows the new one when
                // the user comes back.
                startActivity(new Intent(context,HeadSetActivity.class));
                break;
        }
    }

    /**
     * 网络请求修改用户的信息
     */
    private void getUserInfo() {
        //开启对话框
        mHandler.sendEmptyMessage(0);
        // Posts the map from requestUserInfo to ConfigUtils.USERUPDATAINFO and parses the reply as
        // a UserTab. Every path through both callbacks posts message 1, so the dialog opened above
        // is always closed.
        OkHttpUtils.getInstance().postForMapAsynchronization(ConfigUtils.USERUPDATAINFO, requestUserInfo(), new OkHttpUtils.RequestCallBack<UserTab>() {
            @Override
            public void onError(Call call, Exception e) {
                //关闭对话框
                mHandler.sendEmptyMessage(1);
                T.showshort(context, "服务器异常!");
                L.e("chartered错误信息：" + call.request().toString() + e.toString());
            }

            @Override
            public void onResponse(UserTab response) {
                if (response != null) {
                    //关闭对话框
                    mHandler.sendEmptyMessage(1);
                    if (response.getCode() != null) {
                        // Code "1" is success: the reply is kept for the back button, and its
                        // nickname and ID number replace the stored values read in onCreate. Code
                        // "2" sets login_status to false and opens LoginActivity. Codes 3, 4 and 6
                        // to 9 only show the server message, and any other code, or a null code,
                        // shows nothing.
                        if (response.getCode().equals("1")) {
                            //请求成功
                            userTab = response;
                            //姓名
                            SPUtils.remove(context, "userName");
                            SPUtils.put(context, "userName", response.getNickname());
                            //身份证号
                            SPUtils.put(context, "userCard", response.getUser_card());
                            //显示数据
                            T.showshort(context, response.getMessage());
                        } else if (response.getCode().equals("2")) {
                            //登录已失效或者已过期,请重新登录!
                            T.showshort(context, "登录已失效或者已过期,请重新登录!");
                            //将登录状态改为false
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
                    //关闭对话框
                    mHandler.sendEmptyMessage(1);
                    T.showshort(context, "网络繁忙，请稍后重试！");
                }

            }
        });
    }

    /**
     * 请求参数
     *
     * @return
     */
    private Map<String, Object> requestUserInfo() {
        //参数
        Map<String, Object> object = new HashMap<>();
        //用户ID
        object.put("user.user_id", (long) SPUtils.get(context, "userId", 0L));
        //登录token
        object.put("token", SPUtils.get(context, "user_token", ""));
        //姓名
        object.put("user.nickname", tv_users_names.getText().toString().trim());
        //身份证
        object.put("user.user_card", tv_users_card.getText().toString().trim());
        // The user fields use the "user." key prefix, and the id falls back to 0L when none is
        // stored. The name and ID number sent are the same trimmed texts that onClick checked.
        return object;
    }

}
