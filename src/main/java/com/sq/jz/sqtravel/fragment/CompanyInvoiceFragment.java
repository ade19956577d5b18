/*
 * Presents the company invoice form: it inflates the layout, looks up its inputs and labels, makes
 * the company name and ed_duty_sign fields visible along with two label views, and registers
 * itself as click handler. On the confirm button it hands the trimmed ed_company_names and
 * ed_amply_address text to the hosting SetInvoiceActivity through commitInvoice.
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

/**
 * 企业发票信息填写Fragment
 */

public class CompanyInvoiceFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private Context context;
    private EditText ed_company_names;
    private EditText ed_duty_sign;
    private EditText ed_invoice_user;
    private EditText ed_invoice_call;
    private EditText ed_zip_code;
    private EditText ed_amply_address;
    private TextView tv_bg_1;
    private TextView tv_bg_2;
    private TextView tv_two_city;
    private TextView tv_one_city;
    private Button btn_invoice_ok;
    private CheckBox cb_default_invoice;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_person_invoice, container, false);
        context = getContext();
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
        // The two city labels and the checkbox also send their clicks to onClick, but only the
        // button has a case there, so their clicks do nothing in this class.
        tv_one_city.setOnClickListener(this);
        tv_two_city.setOnClickListener(this);
        btn_invoice_ok.setOnClickListener(this);
        cb_default_invoice.setOnClickListener(this);

        // Forced visible in code, so they show whatever visibility the inflated layout declares
        // for them.
        tv_bg_1.setVisibility(View.VISIBLE);
        tv_bg_2.setVisibility(View.VISIBLE);
        ed_company_names.setVisibility(View.VISIBLE);
        ed_duty_sign.setVisibility(View.VISIBLE);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_invoice_ok:
                ((SetInvoiceActivity) getActivity()).commitInvoice(ed_company_names.getText().toString().trim(), ed_amply_address.getText().toString().trim());
                break;
        }
    }
}
