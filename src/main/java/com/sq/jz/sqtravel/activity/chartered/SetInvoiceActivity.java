/*
 * Collects an invoice header and a mailing address on one of two tab pages, personal or company,
 * and returns them to the calling screen. onCreate first runs initView, which looks up the views
 * and builds the two page fragments. It then runs initData, which hangs a ViewPagerAdapter over
 * that fragment list onto the pager and links the tab strip to it, so initView must come first.
 * commitInvoice checks both strings. When neither is empty, it sets result code 223 with the two
 * values as extras and finishes.
 */
package com.sq.jz.sqtravel.activity.chartered;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sq.jz.sqtravel.R;
import com.sq.jz.sqtravel.activity.BaseActivity;
import com.sq.jz.sqtravel.fragment.CompanyInvoiceFragment;
import com.sq.jz.sqtravel.fragment.PersonalInvoiceFragment;
import com.sq.jz.sqtravel.overrideview.NoSlideViewPager;
import com.sq.jz.sqtravel.utils.T;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置发票
 */

public class SetInvoiceActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title, tv_left_title, tv_right_title;
    private Context context;
    private TabLayout tb_invoice_name;
    private NoSlideViewPager nsvp_pager;
    List<Fragment> fragment;
    ViewPagerAdapter fradapter;
    /**
     * Tab labels by page index. The order must match the fragments added in initView: 个人 for the
     * personal page at 0 and 公司 for the company page at 1.
     */
    private String[] titles = { "个人", "公司"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_invoice);
        context = this;
        initView();
        initData();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_left_title = (TextView) findViewById(R.id.tv_left_title);
        tv_right_title = (TextView) findViewById(R.id.tv_right_title);
        tb_invoice_name = (TabLayout) findViewById(R.id.tb_invoice_name);
        nsvp_pager = (NoSlideViewPager) findViewById(R.id.nsvp_pager);
        // The two page fragments are built once here and handed out by getItem, so the adapter
        // reuses these instances rather than creating a new one per position.
        fragment = new ArrayList<Fragment>();
        fragment.add(new PersonalInvoiceFragment());
        fragment.add(new CompanyInvoiceFragment());
    }

    private void initData() {
        tv_title.setText("设置发票");
        tv_left_title.setOnClickListener(this);
        nsvp_pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tb_invoice_name));
        fradapter = new ViewPagerAdapter(getSupportFragmentManager());
        nsvp_pager.setAdapter(fradapter);
        tb_invoice_name.setupWithViewPager(nsvp_pager);
    }

    private class ViewPagerAdapter extends FragmentStatePagerAdapter {
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragment.get(position);
        }

        @Override
        public int getCount() {
            return fragment.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position].toUpperCase();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return super.isViewFromObject(view, object);
        }
    }

    /**
     * 确定 on either page: the invoice header and the mailing address go back to the order form.
     */
    public void commitInvoice(String header, String address) {
        // The header is checked first, so when both are empty only the header prompt is shown.
        // Nothing is returned until both hold text.
        if (TextUtils.isEmpty(header)) {
            T.showshort(context, "请输入发票抬头");
        } else if (TextUtils.isEmpty(address)) {
            T.showshort(context, "请输入邮寄地址");
        } else {
            setResult(223, new Intent().putExtra("invoice_header", header).putExtra("invoice_address", address));
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left_title:
                // Leaving by the back title sets no result, so the caller receives RESULT_CANCELED
                // and no invoice extras.
                finish();
                break;
        }
    }
}
