/*
 * Runs a single screen for both account registration and password reset, chosen by the integer
 * "state" extra read once in onCreate (1 resets the password, 2 registers). The user requests an
 * SMS captcha for the typed phone number, then submits phone, captcha and password. Each request
 * goes asynchronously through OkHttpUtils and shows a waiting dialog while it is pending. After a
 * successful captcha request, a java.util.Timer drives a 60-second countdown on the captcha label;
 * because the timer thread must not touch views, it reports through mHandler, which handles all
 * dialog and label updates. A successful registration stores the returned account fields with
 * SPUtils and opens MainActivity, while a successful reset opens LoginActivity.
 */
package com.sq.jz.sqtravel.activity.userinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sq.jz.sqtravel.MainActivity;
import com.sq.jz.sqtravel.R;
import com.sq.jz.sqtravel.activity.BaseActivity;
import com.sq.jz.sqtravel.bean.UserTab;
import com.sq.jz.sqtravel.utils.APPUtils;
import com.sq.jz.sqtravel.utils.ConfigUtils;
import com.sq.jz.sqtravel.utils.IDVerfity;
import com.sq.jz.sqtravel.utils.L;
import com.sq.jz.sqtravel.utils.OkHttpUtils;
import com.sq.jz.sqtravel.utils.SPUtils;
import com.sq.jz.sqtravel.utils.T;
import com.sq.jz.sqtravel.utils.WaitingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/*
* 注册，忘记密码界面
* @param state 1:忘记密码 2:用户注册
* */
public class RegistActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "RegistActivity";
    private EditText captcha_edit;
    private EditText regist_password_edit;
    private EditText confirm_password_edit;
    private EditText regist_phone_edit;
    private EditText ed_register_key;
    private EditText ed_register_passwords;
    private EditText ed_register_phone;
    private EditText ed_forget_key;
    private Button commit_regist;
    private TextView regist_captcha_tv,tv_captcha;
    private Button but_commit_register;
    private Context context;
    private WaitingDialog waitingDialog;
    private LinearLayout ll_register_agreement,ll_register,ll_forget,traceroute_rootview;
    private TimerTask timerTask;
    /**
     * Seconds left in the captcha countdown: initTimerData resets it to 60, the timer thread
     * decrements it, and mHandler reads it when it redraws the label.
     */
    private int count = 60;
    private Timer mTimer;
    /**
     * Mode read from the "state" extra. 1 selects password reset; any other value gets the
     * registration layout in initView, but the submit button acts only for 1 and 2.
     */
    private int state;

    private TextView tv_title;
    private TextView tv_left_title;
    private TextView tv_right_title;

    private IDVerfity idVerfity;
    private TextView tv_forget_captcha;

    /**
     * Handler() binds to the Looper of the thread that creates the activity. Message 0 shows the
     * waiting dialog, 1 hides it, 2 redraws the countdown text and 3 stops the countdown, so the
     * timer thread and the network callbacks change the dialog and label only by sending these
     * codes.
     */
    Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                waitingDialog.showWaitingDialog();
            }else if (msg.what == 1){
                waitingDialog.dismissWaitingDialog();
            }else if(msg.what == 2){
                (state == 1 ? tv_forget_captcha : tv_captcha).setText(count + "s后重试");
            }else if(msg.what == 3) {
                if (timerTask != null) {
                    timerTask.cancel();
                }
                if (mTimer != null) {
                    mTimer.cancel();
                }
                // Clearing both references marks the countdown as stopped, so later null checks
                // treat no timer as running.
                timerTask = null;
                mTimer = null;
                (state == 1 ? tv_forget_captcha : tv_captcha).setText("验证码");
            }
        }
    };
    /**
     * Holds the incoming intent at first, and is later reused for the intent that opens the next
     * screen after a successful request.
     */
    private Intent intent;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        context =this;
        waitingDialog=new WaitingDialog(context);
        intent = getIntent();
        if(intent != null){
            // getInt yields 0 when the key is absent from the extras, and initView treats 0 as
            // registration.
            state = intent.getExtras().getInt("state");
        }
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics page tracking is paired: onPageEnd here matches the onPageStart in onResume
        // under the same page name.
        MobclickAgent.onPageEnd("RegistActivity");
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RegistActivity");
        MobclickAgent.onResume(this);
    }
    /**
     * 初始化view
     */
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_left_title = (TextView) findViewById(R.id.tv_left_title);
        tv_right_title = (TextView) findViewById(R.id.tv_right_title);

        traceroute_rootview = (LinearLayout) findViewById(R.id.traceroute_rootview);
        tv_forget_captcha = (TextView) findViewById(R.id.tv_forget_captcha);
        ed_register_key = (EditText) findViewById(R.id.ed_register_key);
        ed_register_passwords = (EditText) findViewById(R.id.ed_register_passwords);
        ed_register_phone = (EditText) findViewById(R.id.ed_register_phone);
        ed_forget_key = (EditText) findViewById(R.id.ed_forget_key);
        ll_register = (LinearLayout) findViewById(R.id.ll_register);
        ll_register_agreement = (LinearLayout) findViewById(R.id.ll_register_agreement);
        ll_forget = (LinearLayout) findViewById(R.id.ll_forget);
        tv_captcha = (TextView) findViewById(R.id.tv_captcha);
        tv_captcha.setOnClickListener(this);

        but_commit_register = (Button) findViewById(R.id.but_commit_register);
        but_commit_register.setOnClickListener(this);
        ll_register_agreement.setOnClickListener(this);
        tv_left_title.setOnClickListener(this);
        tv_right_title.setOnClickListener(this);
        tv_forget_captcha.setOnClickListener(this);
        traceroute_rootview.setOnClickListener(this);

        // Reset mode hides the agreement row and the registration captcha row and shows the reset
        // captcha row. The phone and password fields are shared by both modes, so only the
        // password hint changes.
        if (state == 1){
            tv_title.setText("找回密码");
            but_commit_register.setText("重置密码");
            ll_register_agreement.setVisibility(View.GONE);
            ll_forget.setVisibility(View.VISIBLE);
            ll_register.setVisibility(View.GONE);

            ed_register_passwords.setHint("请输入新密码");
        }else{
            tv_title.setText("注册");
        }

        idVerfity = new IDVerfity();

    }

    /**
     * Prepares the countdown without starting it; the caller schedules timerTask itself. Any
     * running timer is cancelled first, so a second successful captcha request restarts the count
     * at 60 instead of running two timers at once.
     */
    public void initTimerData(){
        count = 60;
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer=new Timer();
        timerTask = new TimerTask() {
                  @Override
                  public void run() {
                      // Trace with a 1000 ms period: the first tick at delay 0 turns 60 into 59
                      // and shows "59s后重试". The sixtieth tick shows 0, and the tick after that,
                      // about 60 s in, takes the else branch, stops the timer and sends message 3
                      // to restore the label.
                      if(count >= 1){
                          count--;
                          // The timer thread must not touch views, so mHandler does the redraw.
                          mHandler.sendEmptyMessage(2);
                      }else{
                          mTimer.cancel();
                          timerTask.cancel();
                          timerTask=null;
                          mTimer=null;
                          mHandler.sendEmptyMessage(3);
                      }
                  }
              };
    }


    /*
    * 控件监听
    * */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.traceroute_rootview:
                /**隐藏键盘*/
                InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
                View focus = this.getCurrentFocus();
                if (focus != null) {
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                }
                break;
            case R.id.but_commit_register: //注册 || 重置密码
                // Each mode validates its own captcha field before posting. When validation fails,
                // the validator has already shown a toast and nothing is sent.
                if (state == 1) {
                    if (verificationRegistInfos()) {
                        getForgetPassword();
                    }
                }else if(state == 2){
                    if (verificationRegistInfo()) {
                        getRegister();
                    }
                }
                break;
            case R.id.tv_captcha:
                // The registration and reset captcha labels send the same request; requestCaptcha
                // picks the captcha type from state, so the request tells the server which purpose
                // the captcha serves.
                if (verificationGetRegistCode()){
                    mHandler.sendEmptyMessage(0);
                    OkHttpUtils.getInstance().postForMapAsynchronization(ConfigUtils.GETREGISTCODE, requestCaptcha(), new OkHttpUtils.RequestCallBack<UserTab>() {
                        @Override
                        public void onError(Call call, Exception e) {
                            mHandler.sendEmptyMessage(1);
                            T.showshort(context, call.request().toString());
                            L.e("错误信息：" + call.request().toString()+e.toString());
                        }
                        @Override
                        public void onResponse(UserTab response) {
                            mHandler.sendEmptyMessage(1);
                            if (response != null) {
                                if (response.getCode() != null && response.getCode().equals("1")) {
                                    // The countdown starts only when the response code is "1", but
                                    // the server's message is shown in either case.
                                    initTimerData();
                                    if (mTimer != null && timerTask != null) {
                                        mTimer.schedule(timerTask, 0, 1000);
                                    }
                                }
                                T.showshort(context, response.getMessage());
                            }else{
                                T.showshort(context, "网络繁忙，请稍后重试！");
                            }
                        }
                    });
                }
                break;
            case R.id.tv_forget_captcha:
                if (verificationGetRegistCode()){
                    mHandler.sendEmptyMessage(0);
                    OkHttpUtils.getInstance().postForMapAsynchronization(ConfigUtils.GETREGISTCODE, requestCaptcha(), new OkHttpUtils.RequestCallBack<UserTab>() {
                        @Override
                        public void onError(Call call, Exception e) {
                            mHandler.sendEmptyMessage(1);
                            T.showshort(context, "服务器异常!");
                            L.e("错误信息：" + call.request().toString()+e.toString());
                        }
                        @Override
                        public void onResponse(UserTab response) {
                            mHandler.sendEmptyMessage(1);
                            if (response != null) {
                                if (response.getCode() != null && response.getCode().equals("1")) {
                                    initTimerData();
                                    if (mTimer != null && timerTask != null) {
                                        mTimer.schedule(timerTask, 0, 1000);
                                    }
                                }
                                T.showshort(context, response.getMessage());
                            }else{
                                T.showshort(context, "网络繁忙，请稍后重试！");
                            }
                        }
                    });
                }
                break;
            case R.id.tv_left_title:
                finish();
                break;
        }
    }

    /*
    * 重置密码
    * */
    private void getForgetPassword(){
        // Message 0 shows the waiting dialog. Every callback path sends 1 to hide it again before
        // it reads the response.
        mHandler.sendEmptyMessage(0);

        OkHttpUtils.getInstance().postForMapAsynchronization(ConfigUtils.FORGETPASSWORD, requestForgetPassword(), new OkHttpUtils.RequestCallBack<UserTab>() {
            @Override
            public void onError(Call call, Exception e) {
                mHandler.sendEmptyMessage(1);
                T.showshort(context, call.request().toString());
                L.e("错误信息：" + call.request().toString()+e.toString());
            }
            @Override
            public void onResponse(UserTab response) {
                mHandler.sendEmptyMessage(1);
                if (response != null) {
                    // Only code "1" counts as success. A null response closes the dialog and shows
                    // nothing else.
                    if (response.getCode() != null && response.getCode().equals("1")){
                        T.showshort(context, response.getMessage());
                        // 重置密码成功，直接跳转登录页面，不保存用户信息
                        intent = new Intent(context,LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }else{
                        T.showshort(context, "网络繁忙，请稍后重试！");
                    }
                }
            }
        });
    }

    /*
    * 重置密码参数
    * */
    private Map<String,Object> requestForgetPassword(){
        // Form for the reset request: phone, new password and the captcha from the reset row, with
        // user_type fixed at 1.
        Map<String,Object> object = new HashMap<>();
        object.put("user.phone",ed_register_phone.getText().toString());
        object.put("user.password", ed_register_passwords.getText().toString());
        object.put("user.captcha", ed_forget_key.getText().toString());
        object.put("user.user_type",1);
        return object;
    }


    /*
    * 注册
    * */
    private void getRegister(){

        mHandler.sendEmptyMessage(0);

        OkHttpUtils.getInstance().postForMapAsynchronization(ConfigUtils.REGISTER, requestRegister(), new OkHttpUtils.RequestCallBack<UserTab>() {
            @Override
            public void onError(Call call, Exception e) {
                mHandler.sendEmptyMessage(1);
                T.showshort(context, call.request().toString());
                L.e("错误信息：" + call.request().toString()+e.toString());
            }
            @Override
            public void onResponse(UserTab response) {
                mHandler.sendEmptyMessage(1);
                if (response != null) {
                    // On success, each non-null field of the response is saved under its own
                    // SPUtils key; null fields are skipped rather than written.
                    if (response.getCode() != null && response.getCode().equals("1")){
                        if (response.getUser_token() != null){
                            SPUtils.put(context,"user_token",response.getUser_token());
                        }

                        if (response.getPhone() != null){
                            SPUtils.put(context,"userPhone",response.getPhone());
                        }
                        if (response.getCompany_id() != null){
                            SPUtils.put(context,"companyId",response.getCompany_id());
                        }
                        if (response.getRole_id() != null){
                            SPUtils.put(context,"roleId",response.getRole_id());
                        }
                        if (response.getUser_id() != null){
                            SPUtils.put(context,"userId",response.getUser_id());
                        }
                        if (response.getPassword() != null){
                            SPUtils.put(context,"password",response.getPassword());
                        }
                        if (response.getClient_type() != null){
                            SPUtils.put(context,"clientType",response.getClient_type());
                        }
                        if (response.getUser_type() != null){
                            SPUtils.put(context,"userType",response.getUser_type());
                        }

                        T.showshort(context, response.getMessage());
                        // 注册成功 直接跳转主页面
                        intent = new Intent(context,MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else if(response.getCode() != null && response.getCode().equals("8")){
                        // code 8：不提示
                    }else{
                        T.showshort(context, "网络繁忙，请稍后重试！");
                    }
                }
            }
        });
    }

    /**核对数据信息*/
    public boolean verificationRegistInfo(){
        // Registration check: the phone must pass APPUtils.isMobileNO, and the registration
        // captcha and the password must be non-empty. Any failure shows one generic toast and
        // returns false.
        boolean isSure1 = true;
        if (APPUtils.isMobileNO(ed_register_phone.getText().toString()) && !TextUtils.isEmpty(ed_register_key.getText().toString()) && !TextUtils.isEmpty(ed_register_passwords.getText().toString())) {
            isSure1 = true;
        }else{
            isSure1 = false;
            T.showshort(context, "输入有误，请重试");
        }
        return isSure1;
    }
    /**核对数据信息*/
    public boolean verificationRegistInfos(){
        boolean isSure1 = true;
        // Same rules as verificationRegistInfo, except that the captcha is read from the reset
        // row.
        if (APPUtils.isMobileNO(ed_register_phone.getText().toString()) && !TextUtils.isEmpty(ed_forget_key.getText().toString()) && !TextUtils.isEmpty(ed_register_passwords.getText().toString())) {
            isSure1 = true;
        }else{
            isSure1 = false;
            T.showshort(context, "输入有误，请重试");
        }
        return isSure1;
    }
    /*
    * 注册参数
    * */
    public Map<String,Object> requestRegister(){
        // Collects the device ID for the registration form. The captcha here comes from the
        // registration row, not the reset one.
        TelephonyManager mTm = (TelephonyManager) this.getSystemService(this.TELEPHONY_SERVICE);
        String imei = mTm.getDeviceId();

        Map<String,Object> object = new HashMap<>();
        object.put("user.phone",ed_register_phone.getText().toString());
        object.put("user.password", ed_register_passwords.getText().toString());
        object.put("user.captcha", ed_register_key.getText().toString());
        object.put("user.client_type", 1);
        object.put("user.imei", imei);
        return object;
    }

    /*
    * 校验手机号
    * */
    public boolean verificationGetRegistCode(){
        // Requesting a captcha needs only the phone number. It is checked with
        // APPUtils.isMobileNO, and a toast explains a rejection.
        boolean isSure = false;

        if (!APPUtils.isMobileNO(ed_register_phone.getText().toString())){
            T.showshort(context, "手机号有误请核对");
        }else{
            isSure = true;
        }
        return isSure;
    }

    /*
    * 获取验证码参数
    * */
    public Map<String,Object> requestCaptcha(){
        Map<String,Object> object = new HashMap<>();
        object.put("captcha.phone",ed_register_phone.getText().toString());
        // captcha_type is 2 for a reset and 1 for registration; for any other state the field is
        // left out of the form.
        if (state == 1){
            object.put("captcha.captcha_type",2);
        }else if(state == 2){
            object.put("captcha.captcha_type",1);
        }

        return object;
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer here stops its thread from posting countdown messages after the
        // activity is destroyed.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }
}
