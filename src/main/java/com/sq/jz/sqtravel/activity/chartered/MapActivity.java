/*
 * Lets the user pick a start address by typing. Each text change asks the map suggestion search
 * for matches in the chosen city and lists them. Tapping a match stores it as the shared selected
 * address and sends it to the map fragment's geocoder. It is also saved to the local database
 * unless that text is already there, and its city and coordinates go into preferences. Two tabs
 * host a my-location fragment and a map-picking fragment. The search button instead saves the raw
 * typed text and closes.
 */
package com.sq.jz.sqtravel.activity.chartered;

import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.sq.jz.sqtravel.R;
import com.sq.jz.sqtravel.activity.BaseActivity;
import com.sq.jz.sqtravel.adapter.CityAdapter;
import com.sq.jz.sqtravel.application.ShaoQiApplication;
import com.sq.jz.sqtravel.entiity.Address;
import com.sq.jz.sqtravel.fragment.MapLocationFragment;
import com.sq.jz.sqtravel.fragment.MyLocationFragment;
import com.sq.jz.sqtravel.overrideview.NoSlideViewPager;
import com.sq.jz.sqtravel.utils.ConfigUtils;
import com.sq.jz.sqtravel.utils.L;
import com.sq.jz.sqtravel.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;

public class MapActivity extends BaseActivity implements View.OnClickListener {

    private NoSlideViewPager pager;

    /**
     * Tab titles by page position; they pair with the order of the fragment list (my location
     * first, map pick second), and getPageTitle indexes this array with the pager position.
     */
    private String titles[] = new String[]{"我的位置", "地图选点"};
    private ImageView iv_car_back;
    private TextView iv_car_search;
    private SuggestionSearch mSuggestionSearch;
    private ListView lv_listview;
    private LinearLayout ll_map;
    /**
     * Latest suggestion list; item clicks index into it by position, so it must be the same list
     * the current CityAdapter was built from.
     */
    List<SuggestionResult.SuggestionInfo> resl;
    List<Fragment> fragment;
    private EditText et_adress;
    private String city;
    private TabLayout tabLayout;
    private Context context;
    private int num;
    ViewPagerAdapter fradapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        context = this;
        // The intent extra wins; if it is null or empty the saved "city" preference is used,
        // defaulting to "", so city can still be empty.
        city = getIntent().getStringExtra("city");
        if (TextUtils.isEmpty(city)) {
            city = (String) SPUtils.get(getApplicationContext(), "city", "");
        }
        initView();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        MapLocationFragment mapLocationFragment = new MapLocationFragment();
        transaction.addToBackStack(mapLocationFragment.getClass().toString());
        transaction.commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initView() {
        iv_car_back = (ImageView) findViewById(R.id.iv_car_back);
        iv_car_search = (TextView) findViewById(R.id.iv_car_search);
        lv_listview = (ListView) findViewById(R.id.lv_listview);
        ll_map = (LinearLayout) findViewById(R.id.ll_map);
        et_adress = (EditText) findViewById(R.id.et_adress);
        et_adress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // 设置ListView可见
                lv_listview.setVisibility(View.VISIBLE);
                // Every keystroke asks the one suggestion search (made at the first keystroke,
                // destroyed in onDestroy) for the text in the current city; results arrive in
                // listener, which replaces resl and the list adapter.
                if (mSuggestionSearch == null) {
                    // Created lazily and given the listener once, so later keystrokes reuse the
                    // same search object.
                    mSuggestionSearch = SuggestionSearch.newInstance();
                    mSuggestionSearch.setOnGetSuggestionResultListener(listener);
                }
                mSuggestionSearch.requestSuggestion(new SuggestionSearchOption()
                        .keyword(et_adress.getText().toString().trim()).city(city));
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // List order sets tab order and must match titles; the pager adapter serves these same
        // instances.
        fragment = new ArrayList<>();
        fragment.add(new MyLocationFragment());
        fragment.add(new MapLocationFragment());
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        pager = (NoSlideViewPager) findViewById(R.id.pager);
        pager.setScrollble(true);
        // Keeps the tab indicator in step when the page changes by swipe.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        fradapter = new ViewPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(fradapter);
        tabLayout.setupWithViewPager(pager);
        iv_car_back.setOnClickListener(this);
        iv_car_search.setOnClickListener(this);

        //listview 点击事件
        lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                num = position;
                // Passes the suggestion at the tapped row.
                saveAddr(resl.get(position));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_car_back:
                finish();
                break;
            case R.id.iv_car_search:
                Search();
                break;
        }
    }

    /**
     * Stores the trimmed typed text under both "address" and "address_lac", with no coordinates,
     * then closes the screen.
     */
    private void Search() {
        SPUtils.remove(getApplicationContext(), "address");
        SPUtils.remove(getApplicationContext(), "address_lac");
        SPUtils.put(getApplicationContext(), "address", et_adress.getText().toString().trim());
        SPUtils.put(getApplicationContext(), "address_lac", et_adress.getText().toString().trim());
        finish();
    }

    /**
     * Serves pages straight from the fragment list, so count and positions follow that list.
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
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
        public CharSequence getPageTitle(int position) {
            // toUpperCase leaves these Chinese titles unchanged.
            return titles[position].toUpperCase();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return super.isViewFromObject(view, object);
        }
    }

    /**
     * 获取联想结果监听
     */
    GeoCoder mSearch = null;
    OnGetSuggestionResultListener listener = new OnGetSuggestionResultListener() {
        public void onGetSuggestionResult(SuggestionResult res) {
            // A null result or null list returns early, leaving the previous resl and adapter in
            // place.
            if (res == null || res.getAllSuggestions() == null) {
                return;
            }
            // resl and the new adapter share one list, which keeps click positions aligned with
            // rows.
            resl = res.getAllSuggestions();
            CityAdapter cityAdapter = new CityAdapter(getApplicationContext(), resl);
            lv_listview.setAdapter(cityAdapter);
        }
    };

    /**
     * 搜索结果处理
     */
    public void saveAddr(SuggestionResult.SuggestionInfo resl) {
        // An entry with no location point (a city or district, say) gives no address to pick.
        if (resl.pt == null) {
            return;
        }
        //创建地址信息
        double latitude = resl.pt.latitude;
        double longitude = resl.pt.longitude;
        Address entity = new Address();
        // The display address is city, district and key joined with no separator, e.g. "A" + "B" +
        // "C" gives "ABC"; the same string is used for the geocode, the duplicate check and the
        // text fields.
        entity.setStartAdd(resl.city + resl.district + resl.key);
        // Coordinates are kept as strings built by concatenating the doubles with "".
        entity.setLongitude(longitude + "");
        entity.setLatitude(latitude + "");
        // Uses the screen's city, not the suggestion's city.
        entity.setCity(city);
        // One Address object is assigned to both shared static fields.
        ConfigUtils.address = entity;
        ConfigUtils.address_lac = entity;

        // Called with no null check, so the fragment's static geocoder must already be set;
        // onDestroy clears it.
        MapLocationFragment.mGeoCoder.geocode(new GeoCodeOption().city(ConfigUtils.address_lac.getCity()).address(ConfigUtils.address_lac.getStartAdd()));

        try {
            boolean isSeam = false;
            // A null list from findAll is treated as no stored rows; a row counts as a duplicate
            // only on exact string equality of the start address.
            List<Address> list = ShaoQiApplication.db.findAll(Address.class);
            if (null != list) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getStartAdd().equals(resl.city + resl.district + resl.key)) {
                        isSeam = true;
                        break;
                    }
                }
            }
            if (!isSeam) {
                ShaoQiApplication.db.saveBindingId(entity);
            }
        } catch (DbException e) {
            // Database errors are only printed; the text fields, list and preferences are still
            // updated below.
            e.printStackTrace();
        }
        // Setting the text fires the text watcher, which shows the list and sends a new suggestion
        // request; hiding the list afterwards keeps it closed, and later results only swap the
        // adapter without changing visibility.
        et_adress.setText(resl.city + resl.district + resl.key);
        // The fragment's static address view is updated only when it exists.
        if (et_adress != null && MapLocationFragment.tv_map_address != null) {
            MapLocationFragment.tv_map_address.setText(resl.city + resl.district + resl.key);
        }
        lv_listview.setVisibility(View.GONE);

        //城市
        SPUtils.put(this, "city", resl.city);
        //纬度
        SPUtils.remove(this, "latitude");
        // Each coordinate key is removed before being written again as a string.
        SPUtils.put(this, "latitude", latitude + "");
        L.e("latitudeMAp", String.valueOf(latitude));
        //经度
        SPUtils.remove(this, "longitude");
        SPUtils.put(this, "longitude", longitude + "");
        L.e("longitudeMap", String.valueOf(longitude));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared address and the fragment's static geocoder, and frees the suggestion
        // search, when the activity goes away.
        ConfigUtils.address_lac = null;
        // Clearing the static geocoder means a new one must be set before saveAddr runs again.
        MapLocationFragment.mGeoCoder = null;
        if (mSuggestionSearch != null) {
            mSuggestionSearch.destroy();
        }
    }
}
