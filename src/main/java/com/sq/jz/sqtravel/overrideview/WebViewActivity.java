/*
 * Opens a web page in an embedded WebView with JavaScript and DOM storage enabled, and takes its
 * title from a fixed list by the webName index. The left title closes the screen. The back key
 * first walks back through page history and only leaves when there is none.
 */
package com.sq.jz.sqtravel.overrideview;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sq.jz.sqtravel.R;
import com.sq.jz.sqtravel.activity.BaseActivity;

/**
 * 网页: loads the "url" extra; "webName" (0-6, one per entry point on the home screen) picks the title.
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Indexed by the webName extra. A missing extra gives the first title, and a value outside 0-6
     * throws when onCreate reads it.
     */
    private static final String[] TITLES = {"汽车票", "机票", "火车票", "巴士", "酒店", "景点", "活动详情"};
    private WebView wv_web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        TextView tv_left_title = (TextView) findViewById(R.id.tv_left_title);
        wv_web = (WebView) findViewById(R.id.wv_web);
        tv_title.setText(TITLES[getIntent().getIntExtra("webName", 0)]);
        tv_left_title.setOnClickListener(this);
        wv_web.getSettings().setJavaScriptEnabled(true);
        wv_web.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing links
        // to a browser app.
        wv_web.setWebViewClient(new WebViewClient());
        wv_web.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_left_title) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (wv_web.canGoBack()) {
            wv_web.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
