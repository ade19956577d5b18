/*
 * Order list screen: four fragments sit behind a tab strip over a NoSlideViewPager, one tab per
 * order view. The fragment list built in initView and the titles array are both read by position
 * through ViewPagerAdapter, so their orders must line up. setupWithViewPager then builds the tabs
 * from the adapter's count and page titles, and the back text finishes the activity.
 */
package com.sq.jz.sqtravel.activity.userinfo;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.widget.TextView;

import com.sq.jz.sqtravel.R;
import com.sq.jz.sqtravel.activity.BaseActivity;
import com.sq.jz.sqtravel.fragment.AllOrdersFragment;
import com.sq.jz.sqtravel.fragment.OrdersNoPayFragment;
import com.sq.jz.sqtravel.fragment.OrdersPayFragment;
import com.sq.jz.sqtravel.fragment.ToTravelFragment;
import com.sq.jz.sqtravel.overrideview.NoSlideViewPager;

import java.util.ArrayList;
import java.util.List;

public class OrdersManagementActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private TextView tv_left_title,tv_right_title,tv_title;
    private TabLayout tabLayout;
    private NoSlideViewPager pager;
    /**
     * Index i labels fragment i in the list built by initView; adding a fragment there without
     * adding a title here makes getPageTitle index past the end of this array.
     */
    private String[] titles = {"全部","定制专线","包车","景区直通车"};
    List<Fragment> fragment;
    ViewPagerAdapter fradapter;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders_management);
        context = this;
        initView();
        initData();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_left_title = (TextView) findViewById(R.id.tv_left_title);
        tv_right_title = (TextView) findViewById(R.id.tv_right_title);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        pager = (NoSlideViewPager) findViewById(R.id.pager);
        // Each fragment is created once here and held for the activity's life; the adapter hands
        // back these same instances.
        fragment = new ArrayList<Fragment>();
        fragment.add(new AllOrdersFragment());
        fragment.add(new OrdersPayFragment());
        fragment.add(new OrdersNoPayFragment());
        fragment.add(new ToTravelFragment());

    }

    private void initData() {
        tv_title.setText("订单管理");tv_left_title.setOnClickListener(this);
        // Keeps the selected tab in step when the pager changes page.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        fradapter = new  ViewPagerAdapter( getSupportFragmentManager());
        pager.setAdapter(fradapter);
        // Called after setAdapter because the tabs are built from the adapter's getCount and
        // getPageTitle.
        tabLayout.setupWithViewPager(pager);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_left_title:
                finish();
                break;
        }
    }

    /**
     * Serves fragments and titles by position from the activity's fragment list and titles array.
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {

        public ViewPagerAdapter (FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int num) {
            return fragment.get(num);
        }

        @Override
        public int getCount() {
            return fragment.size();
        }
        @Override
        public CharSequence getPageTitle(int position){
            // toUpperCase leaves the Chinese labels as they are, since they have no letter case.
            return titles[position].toUpperCase();
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return super.isViewFromObject(view, object);
        }

    }
}
