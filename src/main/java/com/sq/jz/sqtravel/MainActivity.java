package com.sq.jz.sqtravel;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.sq.jz.sqtravel.activity.BaseActivity;
import com.sq.jz.sqtravel.fragment.FirstFragment;
import com.sq.jz.sqtravel.fragment.FourthFragment;
import com.sq.jz.sqtravel.fragment.SecondFragment;

/**
 * 主界面: the tabs 首页, 服务中心 and 我的. A tab's fragment is added the first time it is chosen and then
 * shown or hidden, so the 我的 tab (which opens the login screen when no token is stored) is not built at start.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The update's download address, set by AboutUsActivity and read by DownloadManagerService.
     */
    public static String DOWN_APK_URL;
    private TextView[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabs = new TextView[]{(TextView) findViewById(R.id.tv_tab_home),
                (TextView) findViewById(R.id.tv_tab_service), (TextView) findViewById(R.id.tv_tab_mine)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        showTab(0);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                showTab(i);
            }
        }
    }

    private void showTab(int index) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            Fragment fragment = manager.findFragmentByTag("tab" + i);
            if (i != index) {
                if (fragment != null) {
                    transaction.hide(fragment);
                }
            } else if (fragment != null) {
                transaction.show(fragment);
            } else {
                transaction.add(R.id.fl_main, i == 0 ? new FirstFragment() : i == 1 ? new SecondFragment() : new FourthFragment(), "tab" + i);
            }
            tabs[i].setTextColor(Color.parseColor(i == index ? "#1E88E5" : "#666666"));
        }
        transaction.commitNow();
    }
}
