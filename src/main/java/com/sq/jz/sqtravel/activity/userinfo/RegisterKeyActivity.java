/*
 * Shows a password entry screen whose title depends on the integer "key" extra: 1 labels it for
 * setting a password, and 2 labels it for resetting one. The reset mode also hides the cancel
 * image and relabels the confirm button. The back label closes the screen by finishing the
 * activity.
 */
package com.sq.jz.sqtravel.activity.userinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sq.jz.sqtravel.R;
import com.sq.jz.sqtravel.activity.BaseActivity;

public class RegisterKeyActivity extends BaseActivity implements View.OnClickListener{
    private TextView tv_title;
    private TextView tv_left_title;
    private TextView tv_right_title;
    private ImageView img_cancel;
    private Button but_commit_ok;
    private EditText ed_register_password; //注册密码
    private EditText ed_confirm_password; //密码确认
    private Context context;
    private int key; // 1：设置密码  2:重置密码

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_key);
        context = this;
        Intent intent = getIntent();
        if (intent != null) {
            // getInt yields 0 when the key is missing, and intData then leaves the title and
            // button text as the layout sets them.
            key = intent.getExtras().getInt("key");
        }

        // The views must be looked up before intData sets their text and listeners.
        intView();
        intData();
    }

    private void intView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_left_title = (TextView) findViewById(R.id.tv_left_title);
        tv_right_title = (TextView) findViewById(R.id.tv_right_title);
        img_cancel = (ImageView) findViewById(R.id.img_cancel);
        but_commit_ok = (Button) findViewById(R.id.but_commit_ok);
        ed_confirm_password = (EditText) findViewById(R.id.ed_confirm_password);
        ed_register_password = (EditText) findViewById(R.id.ed_register_password);

    }

    private void intData() {
        if (key == 1){
            tv_title.setText("设置密码");
        }else if(key == 2){
            tv_title.setText("重置密码");
            img_cancel.setVisibility(View.GONE);
            but_commit_ok.setText("确定");
        }
        tv_left_title.setOnClickListener(this);
        tv_right_title.setOnClickListener(this);
        but_commit_ok.setOnClickListener(this);
        img_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_left_title:
                finish();
                break;
        }
    }
}
