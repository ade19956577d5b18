/*
 * Shows the personal-invoice form and sends its recipient name and detailed address to the hosting
 * activity. onCreateView inflates the layout, then initView binds every widget to a field, then
 * initData attaches click listeners and hides the two background views plus the ed_company_names
 * and ed_duty_sign inputs. initData dereferences the fields that initView sets, so the two must
 * run in that order. Clicks arrive in onClick, where the confirm button hands the trimmed text of
 * two inputs to SetInvoiceActivity.commitInvoice.
 */
package com.sq.jz.sqtravel.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.sq.jz.sqtravel.R;
import com.sq.jz.sqtravel.activity.chartered.SetInvoiceActivity;

public class PersonalInvoiceFragment extends Fragment implements View.OnClickListener{
    private EditText ed_duty_sign,ed_invoice_user,ed_invoice_call,ed_zip_code,ed_amply_address,ed_company_names;
    private TextView tv_bg_1,tv_bg_2,tv_two_city,tv_one_city;
    private View rootView;
    private Context context;
    private Button btn_invoice_ok;
    private CheckBox cb_default_invoice;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching it here as well would give the view two parents.
        rootView = inflater.inflate(R.layout.fragment_person_invoice, container, false);
        context = getContext();
        // initView must come before initData, since initData calls methods on the fields assigned
        // here and would throw NullPointerException on null views.
        initView();
        initData();
        return rootView;
    }

    private void initView() {
        ed_company_names = (EditText) rootView.findViewById(R.id.ed_company_names);
        ed_duty_sign = (EditText) rootView.findViewById(R.id.ed_duty_sign);
        ed_invoice_user = (EditText) rootView.findViewById(R.id.ed_invoice_user);
        ed_invoice_call = (EditText) rootView.findViewById(R.id.ed_invoice_call);
        ed_zip_code = (EditText) rootView.findViewById(R.id.ed_zip_code);
        ed_amply_address = (EditText) rootView.findViewById(R.id.ed_amply_address);
        ed_company_names = (EditText) rootView.findViewById(R.id.ed_company_names);
        tv_bg_1 = (TextView) rootView.findViewById(R.id.tv_bg_1);
        tv_bg_2 = (TextView) rootView.findViewById(R.id.tv_bg_2);
        tv_two_city = (TextView) rootView.findViewById(R.id.tv_two_city);
        tv_one_city = (TextView) rootView.findViewById(R.id.tv_one_city);
        btn_invoice_ok = (Button) rootView.findViewById(R.id.btn_invoice_ok);
        cb_default_invoice = (CheckBox) rootView.findViewById(R.id.cb_default_invoice);
    }


    private void initData() {
        tv_one_city.setOnClickListener(this);
        tv_two_city.setOnClickListener(this);
        btn_invoice_ok.setOnClickListener(this);
        // The checkbox and both city labels get this fragment as their listener, so all their
        // clicks are routed to onClick below.
        cb_default_invoice.setOnClickListener(this);
        //将不用显示的水滴背景和公司字样谄媚不显示
        tv_bg_1.setVisibility(View.GONE);
        tv_bg_2.setVisibility(View.GONE);
        ed_company_names.setVisibility(View.GONE);
        ed_duty_sign.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Only tv_one_city and btn_invoice_ok have cases; a click from any other registered view
        // matches nothing and does nothing.
        switch (view.getId()){
            case R.id.tv_one_city ://点击公司
                break;
            case R.id.btn_invoice_ok:
                ((SetInvoiceActivity) getActivity()).commitInvoice(ed_invoice_user.getText().toString().trim(), ed_amply_address.getText().toString().trim());
                break;
        }

    }
}
