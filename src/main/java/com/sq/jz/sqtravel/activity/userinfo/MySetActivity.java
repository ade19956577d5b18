/*
 * Settings screen with rows that open the password-change and about screens, and a row that
 * empties the app's cache through DataCleanManager. The cache size is read into tv_cache when the
 * screen is set up and read again after each clearing, so the label follows the last successful
 * clear.
 */
package com.sq.jz.sqtravel.activity.userinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sq.jz.sqtravel.R;
import com.sq.jz.sqtravel.activity.BaseActivity;
import com.sq.jz.sqtravel.utils.DataCleanManager;

public class MySetActivity extends BaseActivity  implements View.OnClickListener{

    private Context context;
    private Intent mIntent;
    private RelativeLayout rl_word_key,rl_version_code,rl_clean_cache;
    private TextView tv_left_title,tv_right_title,tv_title,tv_cache;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_set);
        context = this;
        initView();
        initData();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_left_title = (TextView) findViewById(R.id.tv_left_title);
        tv_right_title = (TextView) findViewById(R.id.tv_right_title);
        tv_cache = (TextView) findViewById(R.id.tv_cache);
        rl_word_key = (RelativeLayout) findViewById(R.id.rl_word_key);
        rl_version_code = (RelativeLayout) findViewById(R.id.rl_version_code);
        rl_clean_cache = (RelativeLayout) findViewById(R.id.rl_clean_cache);
    }
    private void initData() {
        // The title bar's left text acts as the back button: a click finishes the activity.
        tv_title.setText("设置");tv_left_title.setOnClickListener(this);
        rl_clean_cache.setOnClickListener(this);
        rl_version_code.setOnClickListener(this);
        rl_word_key.setOnClickListener(this);
        tv_cache.setText(DataCleanManager.getTotalCacheSize(context));

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_left_title:
                finish();
                break;
            // rl_word_key starts ModifyPasswordActivity and rl_version_code starts
            // AboutUsActivity; both leave this screen underneath in the back stack.
            case R.id.rl_word_key:
                startActivity(new Intent(context, ModifyPasswordActivity.class));
                break;
            case R.id.rl_version_code:
                mIntent = new Intent(context,AboutUsActivity.class);
                startActivity(mIntent);
                break;
            case R.id.rl_clean_cache:
                // If clearAllCache throws, the second size read is skipped, so tv_cache keeps the
                // size from before the attempt and the error is only printed.
                try {
                    DataCleanManager.clearAllCache(context);
                    tv_cache.setText(DataCleanManager.getTotalCacheSize(context));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }
}
