/*
 * Collects a chartered-car order: start and end places picked on MapActivity, start and end times
 * from a date picker followed by a time picker, a rider from RidersActivity or the user's own
 * info, an optional invoice, and a charging choice from a three-row list. Picks come back through
 * onActivityResult, which fills the fields that commitOrder checks in a fixed order before posting
 * the map built by requestOrder. The car arrives in the "carDetails" extra and is read by initData
 * and requestOrder. A success answer replaces this screen with ConfirmPriceActivity.
 */
package com.sq.jz.sqtravel.activity.chartered;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.sq.jz.sqtravel.R;
import com.sq.jz.sqtravel.activity.BaseActivity;
import com.sq.jz.sqtravel.activity.busline.RidersActivity;
import com.sq.jz.sqtravel.activity.userinfo.LoginActivity;
import com.sq.jz.sqtravel.activity.userinfo.UserInfoActivity;
import com.sq.jz.sqtravel.adapter.CarListMenu1Adapter;
import com.sq.jz.sqtravel.bean.CarPriceBean;
import com.sq.jz.sqtravel.bean.CarTypeTab;
import com.sq.jz.sqtravel.bean.ChildOrderTab;
import com.sq.jz.sqtravel.bean.ParentOrderTab;
import com.sq.jz.sqtravel.bean.PassengerTab;
import com.sq.jz.sqtravel.bean.UserTab;
import com.sq.jz.sqtravel.entiity.Address;
import com.sq.jz.sqtravel.utils.ConfigUtils;
import com.sq.jz.sqtravel.utils.L;
import com.sq.jz.sqtravel.utils.OkHttpUtils;
import com.sq.jz.sqtravel.utils.SPUtils;
import com.sq.jz.sqtravel.utils.T;
import com.sq.jz.sqtravel.utils.WaitingDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

/**
 * 包车下单
 */
public class CarOrderActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes for startActivityForResult. START_ADDRESS and END_ADDRESS are matched on
     * requestCode; rider, user info and invoice answers are matched on the result codes 222, 225
     * and 223 instead.
     */
    private static final int START_ADDRESS = 1, END_ADDRESS = 2, RIDER = 3, USER_INFO = 4, INVOICE = 5;
    private Context context;
    private TextView tv_title, tv_left_title, tv_car_name, tv_start_address, tv_end_address;
    private TextView tv_start_time, tv_end_time, tv_passenger, tv_user_info, tv_invoice;
    private EditText ed_remarks;
    private ListView lv_charging;
    private Button btn_commit;
    private CarTypeTab carDetails;
    private WaitingDialog waitingDialog;
    /**
     * Null until a place is picked, and commitOrder refuses to send while either is null. An
     * Address built from typed text has no latitude or longitude.
     */
    private Address startAddress, endAddress;
    /**
     * Set together by setPassenger; a non-null passengerName is what commitOrder treats as a
     * chosen rider.
     */
    private String passengerName, passengerTel, passengerCard;
    /**
     * A null invoiceHeader means no invoice, and requestOrder then leaves out both invoice keys.
     */
    private String invoiceHeader, invoiceAddress;
    /**
     * Stays 0 until a charging row is tapped, and commitOrder uses that 0 to ask for a choice.
     */
    private int chargingMethod;         //1.按天数 2.按里程
    /**
     * Holds the tapped row's position; it is sent only when chargingMethod is 2, so the 0 from row
     * 0 never leaves the screen.
     */
    private int journeyType;            //1.单程 2.往返

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_order);
        context = this;
        waitingDialog = new WaitingDialog(context);
        // getExtras() and the cast expect the caller to have put a CarTypeTab under "carDetails";
        // with no extras at all this line throws.
        carDetails = (CarTypeTab) getIntent().getExtras().getSerializable("carDetails");
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_left_title = (TextView) findViewById(R.id.tv_left_title);
        tv_car_name = (TextView) findViewById(R.id.tv_car_name);
        tv_start_address = (TextView) findViewById(R.id.tv_start_address);
        tv_end_address = (TextView) findViewById(R.id.tv_end_address);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tv_passenger = (TextView) findViewById(R.id.tv_passenger);
        tv_user_info = (TextView) findViewById(R.id.tv_user_info);
        tv_invoice = (TextView) findViewById(R.id.tv_invoice);
        ed_remarks = (EditText) findViewById(R.id.ed_remarks);
        lv_charging = (ListView) findViewById(R.id.lv_charging);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        // initData has to run after the lookups above, because it sets text and listeners on these
        // views.
        initData();
    }

    private void initData() {
        tv_title.setText("包车下单");
        tv_car_name.setText(carDetails.getCar_type_name() + "  " + carDetails.getCar_seat_number() + "座");
        tv_left_title.setOnClickListener(this);
        tv_start_address.setOnClickListener(this);
        tv_end_address.setOnClickListener(this);
        tv_start_time.setOnClickListener(this);
        tv_end_time.setOnClickListener(this);
        tv_passenger.setOnClickListener(this);
        tv_user_info.setOnClickListener(this);
        tv_invoice.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
        // The adapter shows each label through getPrice_range; the order of these rows is what
        // onItemClick turns into charging method and journey type.
        List<CarPriceBean> chargingList = new ArrayList<>();
        chargingList.add(new CarPriceBean("按天数计费"));
        chargingList.add(new CarPriceBean("按单程计费"));
        chargingList.add(new CarPriceBean("按往返计费"));
        lv_charging.setAdapter(new CarListMenu1Adapter(context, chargingList));
        lv_charging.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single choice: only the tapped row stays checked. Row 0 is by days, rows 1 and 2
                // are by mileage, one way or round trip.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    ((CheckBox) parent.getChildAt(i).findViewById(R.id.cb_menu_status)).setChecked(parent.getChildAt(i) == view);
                }
                // Row 0 gives method 1 and journey 0, row 1 gives method 2 and journey 1, row 2
                // gives method 2 and journey 2.
                chargingMethod = position == 0 ? 1 : 2;
                journeyType = position;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left_title:
                finish();
                break;
            case R.id.tv_start_address:
                chooseAddress(START_ADDRESS);
                break;
            case R.id.tv_end_address:
                chooseAddress(END_ADDRESS);
                break;
            case R.id.tv_start_time:
            // Both time fields share one picker flow, and the tapped TextView itself receives the
            // text, so which time gets set depends only on which view was clicked.
            case R.id.tv_end_time:
                chooseTime((TextView) v);
                break;
            case R.id.tv_passenger:
                // queryType 3 here and infoType 2 below are passed as they stand to the rider and
                // user info screens.
                startActivityForResult(new Intent(context, RidersActivity.class).putExtra("queryType", 3), RIDER);
                break;
            case R.id.tv_user_info:
                startActivityForResult(new Intent(context, UserInfoActivity.class).putExtra("infoType", 2), USER_INFO);
                break;
            case R.id.tv_invoice:
                startActivityForResult(new Intent(context, SetInvoiceActivity.class), INVOICE);
                break;
            case R.id.btn_commit:
                commitOrder();
                break;
        }
    }

    /**
     * MapActivity gives no result: a chosen place is left in ConfigUtils.address (with its
     * coordinates), a typed search text in the "address" preference (without).
     */
    private void chooseAddress(int requestCode) {
        // Clearing both hand-off slots first means onActivityResult sees only what the map screen
        // left this time, so a place from an earlier pick cannot land in the other field.
        ConfigUtils.address = null;
        SPUtils.remove(context, "address");
        startActivityForResult(new Intent(context, MapActivity.class), requestCode);
    }

    private void chooseTime(final TextView tv) {
        // Both dialogs open on the current date and time. The time dialog appears only after a
        // date is set, and the text is written only once both are chosen, so cancelling either
        // leaves the field as it was.
        final Calendar c = Calendar.getInstance();
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, final int year, final int month, final int day) {
                new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        // DatePicker months count from 0, hence month + 1. Zero padding keeps
                        // every field at a fixed width so commitOrder can compare the strings
                        // directly.
                        tv.setText(String.format(Locale.CHINA, "%d-%02d-%02d %02d:%02d", year, month + 1, day, hour, minute));
                    }
                }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Address picks are read from the shared slots whatever resultCode is, so backing out of
        // the map screen still applies anything it left behind.
        if (requestCode == START_ADDRESS || requestCode == END_ADDRESS) {
            Address address = ConfigUtils.address;
            String typed = (String) SPUtils.get(context, "address", "");
            // A chosen place with no typed text, or with text equal to its name, is kept with its
            // coordinates. Text that differs from the place, or text with no place, becomes a
            // coordinate-less Address. With neither, nothing changes. Example: place "A" with
            // typed "B" gives an Address named "B" with null latitude and longitude.
            if (address == null || !(typed.equals("") || typed.equals(address.getStartAdd()))) {
                if (typed.equals("")) {
                    return;
                }
                address = new Address();
                address.setStartAdd(typed);
            }
            if (requestCode == START_ADDRESS) {
                startAddress = address;
                tv_start_address.setText(address.getStartAdd());
            } else {
                endAddress = address;
                tv_end_address.setText(address.getStartAdd());
            }
        } else if (resultCode == 222 && data != null) {
            PassengerTab passenger = (PassengerTab) data.getExtras().getSerializable("passengerInfo");
            setPassenger(passenger.getPassenger_name(), passenger.getPassenger_tel(), passenger.getPassenger_card());
        } else if (resultCode == 225 && data != null) {
            UserTab user = (UserTab) data.getSerializableExtra("useInfo");
            // The nickname serves as the rider name, and the stored "userPhone" preference fills
            // in when the user record has no phone.
            setPassenger(user.getNickname(), user.getPhone() != null ? user.getPhone() : (String) SPUtils.get(context, "userPhone", ""), user.getUser_card());
        } else if (resultCode == 223 && data != null) {
            invoiceHeader = data.getStringExtra("invoice_header");
            invoiceAddress = data.getStringExtra("invoice_address");
            tv_invoice.setText(invoiceHeader);
        }
    }

    private void setPassenger(String name, String tel, String card) {
        passengerName = name;
        passengerTel = tel;
        passengerCard = card;
        tv_passenger.setText(name + "  " + tel);
    }

    private void commitOrder() {
        // The checks stop at the first failure, so each tap shows at most one message and sends
        // nothing until all of them pass.
        if (startAddress == null) {
            T.showshort(context, "请选择出发地点");
        } else if (endAddress == null) {
            T.showshort(context, "请选择目的地");
        } else if (tv_start_time.getText().length() == 0) {
            T.showshort(context, "请选择出发时间");
        } else if (tv_end_time.getText().length() == 0) {
            T.showshort(context, "请选择结束时间");
        } else if (tv_end_time.getText().toString().compareTo(tv_start_time.getText().toString()) <= 0) {
            T.showshort(context, "结束时间需晚于出发时间");
        } else if (passengerName == null) {
            T.showshort(context, "请选择乘车人");
        } else if (chargingMethod == 0) {
            T.showshort(context, "请选择计费方式");
        } else {
            // Both callbacks dismiss the dialog, so every outcome of the request closes it.
            waitingDialog.showWaitingDialog();
            OkHttpUtils.getInstance().postForMapAsynchronization(ConfigUtils.CHARTEREDORDER, requestOrder(), new OkHttpUtils.RequestCallBack<ParentOrderTab>() {
                @Override
                public void onError(Call call, Exception e) {
                    waitingDialog.dismissWaitingDialog();
                    T.showshort(context, "服务器异常!");
                    L.e("carorder错误信息：" + call.request().toString() + e.toString());
                }

                @Override
                public void onResponse(ParentOrderTab response) {
                    waitingDialog.dismissWaitingDialog();
                    // Answer code "1" moves on to price confirmation with the returned order, "2"
                    // marks the login as ended and opens LoginActivity while this screen stays
                    // open, and any other code shows the server's message.
                    if (response == null || response.getCode() == null) {
                        T.showshort(context, "网络繁忙，请稍后重试！");
                    } else if (response.getCode().equals("1")) {
                        Intent mIntent = new Intent(context, ConfirmPriceActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("parentOrderTab", response);
                        mIntent.putExtras(bundle);
                        startActivity(mIntent);
                        // finish() takes this form off the back stack, so leaving
                        // ConfirmPriceActivity does not return to it.
                        finish();
                        T.showshort(context, response.getMessage());
                    } else if (response.getCode().equals("2")) {
                        T.showshort(context, "登录已失效或者已过期,请重新登录!");
                        SPUtils.put(context, "login_status", false);
                        startActivity(new Intent(context, LoginActivity.class));
                    } else {
                        T.showshort(context, response.getMessage());
                    }
                }
            });
        }
    }

    //主订单对象
    private Map<String, Object> requestOrder() {
        Map<String, Object> object = new HashMap<>();
        // When nothing is stored, userId is sent as 0 and the token as an empty string; the
        // request goes out either way.
        object.put("parentOrderTab.user_id", (Long) SPUtils.get(context, "userId", 0L));
        object.put("parentOrderTab.order_type", 3);
        object.put("parentOrderTab.car_type_id", carDetails.getCar_type_id());
        object.put("parentOrderTab.charging_method", chargingMethod);
        // journey_type is added only for mileage charging; charging by days sends no journey type.
        if (chargingMethod == 2) {
            object.put("parentOrderTab.journey_type", journeyType);
        }
        object.put("parentOrderTab.user_remarks", ed_remarks.getText().toString().trim());
        object.put("token", SPUtils.get(context, "user_token", ""));
        if (invoiceHeader != null) {
            object.put("parentOrderTab.invoice_header", invoiceHeader);
            object.put("parentOrderTab.invoice_address", invoiceAddress);
        }
        // Addresses, times and the passenger travel in the one child order, as for the bus lines.
        ChildOrderTab c = new ChildOrderTab();
        c.setStart_addr(startAddress.getStartAdd()).setEnd_addr(endAddress.getStartAdd())
                .setStart_latitude(toDouble(startAddress.getLatitude())).setStart_longitude(toDouble(startAddress.getLongitude()))
                .setEnd_latitude(toDouble(endAddress.getLatitude())).setEnd_longitude(toDouble(endAddress.getLongitude()))
                .setOrder_start_time(tv_start_time.getText().toString()).setOrder_end_time(tv_end_time.getText().toString())
                .setPassenger_name(passengerName).setPassenger_tel(passengerTel).setPassenger_card(passengerCard)
                .setSeat_number(carDetails.getCar_seat_number());
        // The child order goes as a one-element JSON array string under a single form key, not as
        // separate form fields.
        object.put("parentOrderTab.upChildrenOrders", new Gson().toJson(Collections.singletonList(c)));
        return object;
    }

    /**
     * Gives null for a missing value; a non-numeric string makes Double.valueOf throw
     * NumberFormatException.
     */
    private Double toDouble(String value) {
        return value == null ? null : Double.valueOf(value);
    }
}
