/*
 * Runs the phone-and-password login screen. onResume first sends a user whose login_status is
 * already set in SPUtils to MainActivity; otherwise the user fills in the two fields and taps the
 * login button. onClick checks the input with login_lg, builds the form with requestMyInfo and
 * posts it asynchronously through OkHttpUtils, driving the waiting dialog through mHandler with
 * message 0 before the request and 1 after it. A code "1" response stores the returned user fields
 * and login_status in SPUtils and closes this screen; other codes show toasts. The register and
 * forgot-password links both open RegistActivity with a different "state" extra.
 */
package com.sq.jz.sqtravel.activity.userinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sq.jz.sqtravel.MainActivity;
import com.sq.jz.sqtravel.R;
import com.sq.jz.sqtravel.activity.BaseActivity;
import com.sq.jz.sqtravel.bean.UserTab;
import com.sq.jz.sqtravel.utils.APPUtils;
import com.sq.jz.sqtravel.utils.ConfigUtils;
import com.sq.jz.sqtravel.utils.L;
import com.sq.jz.sqtravel.utils.OkHttpUtils;
import com.sq.jz.sqtravel.utils.SPUtils;
import com.sq.jz.sqtravel.utils.T;
import com.sq.jz.sqtravel.utils.WaitingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 账户登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private static final String TAG = "LoginActivity";
    private TextView tv_title;                                  //标题
    private TextView tv_left_title;                             //左标题（返回）
    private TextView tv_right_title;                            //右标题
    private LinearLayout traceroute_rootview;
    private Context context;
    private EditText ed_user_phone;
    private EditText ed_user_key;
    private Button but_loading;
    private TextView tv_register;
    private TextView tv_forget_key;
    private SimpleDraweeView logo;
    private ImageView wechat_login;
    private ImageView sina_login;
    private ImageView qq_login;

    private TelephonyManager telManager;        // 获取手机相关信息的管理器
    private WaitingDialog waitingDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, because the platform throws once
        // content has been added to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        context = this;
        // Created here, before initView wires the click listeners, so mHandler always has a dialog
        // when message 0 arrives.
        waitingDialog = new WaitingDialog(context);
        initView();

    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_left_title = (TextView) findViewById(R.id.tv_left_title);
        tv_right_title = (TextView) findViewById(R.id.tv_right_title);
        traceroute_rootview = (LinearLayout) findViewById(R.id.traceroute_rootview);

        tv_title.setText("账户登录");
        ed_user_phone = (EditText) findViewById(R.id.ed_user_phone);

        ed_user_key = (EditText) findViewById(R.id.ed_user_key);
        tv_register = (TextView) findViewById(R.id.tv_register);
        tv_register.setOnClickListener(this);
        tv_forget_key = (TextView) findViewById(R.id.tv_forget_key);
        tv_forget_key.setOnClickListener(this);
        but_loading = (Button) findViewById(R.id.but_loading);
        but_loading.setOnClickListener(this);
        tv_left_title.setOnClickListener(this);
        tv_right_title.setOnClickListener(this);
        // Clicks on the root layout reach onClick, which hides the soft keyboard.
        traceroute_rootview.setOnClickListener(this);
        // A GONE view receives no clicks, so the tv_left_title case in onClick runs only if this
        // view is made visible again.
        tv_left_title.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LoginActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * Runs on every resume, not only after onCreate, so a stored login_status of true sends the
     * user straight to MainActivity; finish removes this screen from the back stack.
     */
    @Override
    protected void onResume() {
        super.onResume();
        boolean isLogin = (boolean) SPUtils.get(getApplicationContext(), "login_status", false);
        if (isLogin){
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        }
        MobclickAgent.onPageStart("LoginActivity");
        MobclickAgent.onResume(this);
    }

    /**
     * Counts a display length in which each character in the range U+4E00–U+9FA5 weighs 2 and
     * every other UTF-16 unit weighs 1; for "ab中" that is 1 + 1 + 2 = 4. str must be non-null, and
     * an empty string gives 0.
     */
    public static int getLength(String str){
        int valueLength = 0;
        String chinese = "[\u4e00-\u9fa5]";
        for(int i = 0; i < str.length(); i++){
            final String temp = str.substring(i, i+1);
            if(temp.matches(chinese)){
                valueLength +=2;
            }else {
                valueLength = valueLength+1;
            }
        }
        return valueLength;
    }


    /**
     * Returns true only when both fields are non-empty and the trimmed phone passes
     * APPUtils.isMobileNO; otherwise it shows one toast for the first check that fails and returns
     * false. The emptiness test uses the untrimmed text, so a phone made only of spaces passes it
     * and is then judged by isMobileNO on the empty trimmed string.
     */
    public boolean login_lg() {
        boolean valid = false;
        if (TextUtils.isEmpty(ed_user_phone.getText().toString()) || TextUtils.isEmpty(ed_user_key.getText().toString())) {
            T.showshort(this, "手机号和密码不能为空");
        } else if (!APPUtils.isMobileNO(ed_user_phone.getText().toString().trim())) {
            T.showshort(this, "手机号有误请核对");
        } else {
            valid = true;
        }
        return valid;
    }


    TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left_title://点击返回
                finish();
                break;
            // Register and forgot-password share RegistActivity, and the "state" extra (2 here, 1
            // below) is the only difference between the two intents.
            case R.id.tv_register: //注册
                Intent registIntent = new Intent(context, RegistActivity.class);
                registIntent.putExtra("state", 2);
                startActivity(registIntent);
                break;
            case R.id.tv_forget_key: //忘记密码
                Intent registInt = new Intent(context, RegistActivity.class);
                registInt.putExtra("state", 1);
                startActivity(registInt);
                break;
            case R.id.but_loading://登陆
                if (login_lg()){
                    // Shows the waiting dialog before the request. onError and every response
                    // send message 1 to dismiss it.
                    mHandler.sendEmptyMessage(0);
                    // After the dialog is dismissed, a null code or a code outside 1–4 and 6–9
                    // falls through every branch and shows no message.
                    OkHttpUtils.getInstance().postForMapAsynchronization(ConfigUtils.CLIENTLOGIN, requestMyInfo(), new OkHttpUtils.RequestCallBack<UserTab>() {
                        @Override
                        public void onError(Call call, Exception e) {
                            mHandler.sendEmptyMessage(1);
                            T.showshort(context, "服务器异常!");
                            L.e("错误信息：" + call.request().toString() + e.toString());
                        }

                        @Override
                        public void onResponse(UserTab response) {
                            if (response != null){
                                mHandler.sendEmptyMessage(1);
                                if (response.getCode() != null){
                                    if (response.getCode().equals("1")){
                                        // Each field is written only when present, so a missing
                                        // value leaves whatever SPUtils already held under that
                                        // key.
                                        if (response.getUser_token() != null){
                                            SPUtils.put(context, "user_token", response.getUser_token());
                                        }
                                        if (response.getUser_id() != null){
                                            SPUtils.put(context, "userId", response.getUser_id());
                                        }
                                        if (response.getPhone() != null){
                                            SPUtils.put(getApplicationContext(), "userPhone", response.getPhone());
                                        }
                                        if (response.getNickname() != null){
                                            SPUtils.put(context, "userName", response.getNickname());
                                        }
                                        if (response.getUser_card() != null){
                                            SPUtils.put(context, "userCard", response.getUser_card());
                                        }

                                        // finish returns to whichever screen started this one;
                                        // MainActivity is opened from this class only in onResume,
                                        // when login_status is already true.
                                        SPUtils.put(getApplicationContext(), "login_status", true);
                                        finish();
                                    }else if (response.getCode().equals("2")){
                                        T.showshort(context, "登录已失效或者已过期,请重新登录!");
                                        SPUtils.put(context, "login_status", false);
                                        // Code 2 clears login_status and opens a new LoginActivity
                                        // on top of this one without finishing this one.
                                        startActivity(new Intent(context, LoginActivity.class));
                                    }else if (response.getCode().equals("3")){
                                        T.showshort(context, response.getMessage());
                                    }else if (response.getCode().equals("4")){
                                        T.showshort(context, response.getMessage());
                                    }else if (response.getCode().equals("6")){
                                        T.showshort(context, response.getMessage());
                                    }else if (response.getCode().equals("7")){
                                        T.showshort(context, response.getMessage());
                                    }else if (response.getCode().equals("8")){
                                        T.showshort(context, response.getMessage());
                                    }else if (response.getCode().equals("9")){
                                        T.showshort(context, response.getMessage());
                                    }
                                }
                            }else {
                                mHandler.sendEmptyMessage(1);
                                T.showshort(context, "网络繁忙，请稍后重试！");
                            }

                        }
                    });
                }
                break;
            case R.id.traceroute_rootview:
                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // hideSoftInputFromWindow needs the token of the window that holds the focused
                // view; flag 0 adds no extra conditions.
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                break;
        }
    }

    /**
     * Builds the login form from the trimmed phone and password under "user."-prefixed keys, plus
     * a fixed user_type of 1. A new map is made on each call, so no state is shared between
     * requests.
     */
    public Map<String, Object> requestMyInfo() {
        Map<String, Object> object = new HashMap<>();
        object.put("user.phone", ed_user_phone.getText().toString().trim());
        object.put("user.password", ed_user_key.getText().toString().trim());
        object.put("user.user_type", 1);
        return object;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * A Handler built with no Looper argument binds to the thread that creates the activity, which
     * is the main thread, so the dialog is shown and dismissed there whichever thread runs the
     * HTTP callback. What 0 shows and 1 dismisses the dialog; any other value is ignored.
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
}
