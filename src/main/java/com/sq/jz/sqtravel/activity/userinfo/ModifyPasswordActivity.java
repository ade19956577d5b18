/*
 * Changes the stored user's password. Tapping the "保存" title text checks the three fields with
 * verificationRegistInfo, then getModifyPassword posts the old and new passwords, the stored
 * userId and the user_token. mHandler shows the waiting dialog before the request and dismisses it
 * when the callback returns. On code "1" or "2" the saved login is cleared and the login screen is
 * opened; the other listed codes show the server's message.
 */
package com.sq.jz.sqtravel.activity.userinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sq.jz.sqtravel.R;
import com.sq.jz.sqtravel.activity.BaseActivity;
import com.sq.jz.sqtravel.bean.UserTab;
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
 * 修改密码
 */
public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;                                  //标题
    private TextView tv_left_title;                             //左标题（返回）
    private TextView tv_right_title;
    private EditText ed_old_password;
    private EditText ed_new_password;
    private EditText ed_two_password;
    private Context context;
    private WaitingDialog waitingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        context = this;
        waitingDialog = new WaitingDialog(context);
        initView();
        initDate();
    }

    private void initView(){
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_left_title = (TextView) findViewById(R.id.tv_left_title);
        // Bound to R.id.tv_right_small_title, which is the id that onClick matches for saving.
        tv_right_title = (TextView) findViewById(R.id.tv_right_small_title);
        ed_old_password = (EditText) findViewById(R.id.ed_old_password);
        ed_new_password = (EditText) findViewById(R.id.ed_new_password);
        ed_two_password = (EditText) findViewById(R.id.ed_two_password);
    }

    private void initDate(){
        tv_title.setText("修改密码");
        tv_right_title.setVisibility(View.VISIBLE);
        tv_right_title.setText("保存");

        tv_right_title.setOnClickListener(this);
        tv_left_title.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_left_title:
                finish();
            break;
            case R.id.tv_right_small_title:  // 修改密码
                if (verificationRegistInfo()){
                    getModifyPassword();
                }
            break;
        }
    }

    /**
     * Message 1 is sent at the start of both onResponse and onError, so the dialog is dismissed on
     * every callback, including a null response, which otherwise shows nothing.
     */
    private void getModifyPassword() { // 提交新密码
        mHandler.sendEmptyMessage(0);
        OkHttpUtils.getInstance().postForMapAsynchronization(ConfigUtils.MODIFYPASSWORD, requestModifyPassword(), new OkHttpUtils.RequestCallBack<UserTab>() {
            @Override
            public void onError(Call call, Exception e) {
                mHandler.sendEmptyMessage(1);
                T.showshort(context, "服务器异常!");
                L.e("错误信息：" + call.request().toString() + e.toString());
            }

            @Override
            public void onResponse(UserTab response) {
                mHandler.sendEmptyMessage(1);
                if (response != null){
                    if (response.getCode() != null){
                        // login_status is cleared here, so LoginActivity's onResume keeps the
                        // user on the login screen to log in with the new password.
                        if (response.getCode().equals("1")){
                            SPUtils.put(context, "login_status", false);
                            Intent intent = new Intent(context, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }else if (response.getCode().equals("2")){
                            T.showshort(context, "登录已失效或者已过期,请重新登录!");
                            SPUtils.put(context, "login_status", false);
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
                    }else {
                        // A null code shows the busy message; codes outside 1–4 and 6–9 show
                        // nothing.
                        T.showshort(context, "网络繁忙，请稍后重试！");
                    }
                }
            }
        });
    }
    /**
     * 组装修改密码的请求参数
     */
    private Map<String, Object> requestModifyPassword() {
        Map<String, Object> object = new HashMap<>();
        // userId is read with a Long default of 0L and cast to long, so the stored value must be a
        // Long; when no id is stored, the request sends 0.
        object.put("user.user_id", (long)SPUtils.get(context, "userId", 0L));
        // The passwords are sent exactly as typed, without trim, unlike the login form in
        // LoginActivity.
        object.put("user.password", ed_old_password.getText().toString());
        object.put("user.newPassword", ed_new_password.getText().toString());
        object.put("token", SPUtils.get(context, "user_token", ""));
        return object;
    }

    /**
     * Returns true only when all three fields are non-empty and the new password exactly equals
     * the confirmation; for example, "abc1" with a confirmation of "abc1 " fails the comparison.
     * Only the confirmation is trimmed in the empty check, so a confirmation made only of spaces
     * counts as empty. The old password is never compared with the new one.
     */
    public boolean verificationRegistInfo() {
        boolean valid = false;
        if (TextUtils.isEmpty(ed_old_password.getText().toString()) || TextUtils.isEmpty(ed_new_password.getText().toString()) || TextUtils.isEmpty(ed_two_password.getText().toString().trim())) {
            T.showshort(context, "输入有误，请重试");
        } else if (!ed_new_password.getText().toString().equals(ed_two_password.getText().toString())) {
            T.showshort(context, "两次输入的密码不一致");
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Bound to the main thread's looper, as in LoginActivity: what 0 shows the dialog and what 1
     * dismisses it.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0){
                waitingDialog.showWaitingDialog();
            }else if (msg.what == 1){
                waitingDialog.dismissWaitingDialog();
            }else if (msg.what == 2){

            }else if (msg.what == 3){

            }
        }
    };

}
