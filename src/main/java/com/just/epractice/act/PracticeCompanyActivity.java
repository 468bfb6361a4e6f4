/*
 * Shows the details of a practice company from a JSON object passed in through the intent or saved
 * state. initView fills the five text views from that object, and nothing is requested from the
 * server.
 */
package com.just.epractice.act;

import android.os.Bundle;
import android.widget.TextView;

import com.just.core.basic.activity.BaseActivity;
import com.just.core.basic.util.AppUtils;
import com.just.epractice.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 实习企业 {spname, content, address, contact, phone}
 */
@ContentView(R.layout.act_practice_company)
public class PracticeCompanyActivity extends BaseActivity {

    @ViewInject(R.id.tv_sp_name)
    private TextView spNameView;

    @ViewInject(R.id.tv_content)
    private TextView contentView;

    @ViewInject(R.id.tv_address)
    private TextView addressView;

    @ViewInject(R.id.tv_contact)
    private TextView contactView;

    @ViewInject(R.id.tv_phone)
    private TextView phoneView;

    /**
     * Built in initData from the passed JSON and read in initView.
     */
    private org.b.a.i company;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Falls back to "{}" when neither saved state nor the intent has the key, so company is
        // built even without an extra.
        company = new org.b.a.i(AppUtils.getString(savedInstanceState, getIntent(), "bk_contact_detail_json_object", "{}"));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(R.string.practice_company_title);
        // Each view takes the value under its key (spname, content, address, contact, phone).
        spNameView.setText(company.t("spname"));
        contentView.setText(company.t("content"));
        addressView.setText(company.t("address"));
        contactView.setText(company.t("contact"));
        phoneView.setText(company.t("phone"));
    }
}
