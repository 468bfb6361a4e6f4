package com.just.epractice.act;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.just.core.basic.activity.BaseActivity;
import com.just.core.basic.util.ToastUtils;
import com.just.core.model.ApiResponse;
import com.just.core.model.ResponseHeader;
import com.just.core.net.ApiRequest;
import com.just.core.net.RequestManager;
import com.just.epractice.R;
import com.just.epractice.adapter.LevelListAdapter;
import com.just.epractice.app.UserSession;
import com.just.epractice.widget.HeaderListDialog;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 添加企业：企业性质、规模和行业从列表中选择；添加成功后接着为该企业添加岗位
 */
@ContentView(R.layout.act_sp_add)
public class SpAddActivity extends BaseActivity {

    @ViewInject(R.id.et_sp_name)
    private MaterialEditText spNameInput;
    @ViewInject(R.id.tv_sp_type)
    TextView spTypeView;
    @ViewInject(R.id.tv_sp_size)
    TextView sizeView;
    @ViewInject(R.id.tv_industry)
    TextView industryView;
    @ViewInject(R.id.et_address)
    private MaterialEditText addressInput;
    @ViewInject(R.id.et_contact)
    private MaterialEditText contactInput;
    @ViewInject(R.id.et_phone)
    private MaterialEditText phoneInput;

    String spName = "";
    String spType = "";
    String spSize = "";
    String industry = "";

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setTitle(R.string.sp_add_title);
        if (savedInstanceState != null) {
            spType = savedInstanceState.getString("SP_TYPE", spType);
            spSize = savedInstanceState.getString("SP_SIZE", spSize);
            industry = savedInstanceState.getString("INDUSTRY", industry);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("SP_TYPE", spType);
        outState.putString("SP_SIZE", spSize);
        outState.putString("INDUSTRY", industry);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        spTypeView.setText(textOf(buildOptions(this, R.array.sp_type_texts, R.array.sp_type_values), spType));
        sizeView.setText(textOf(buildOptions(this, R.array.sp_size_texts, R.array.sp_size_values), spSize));
        industryView.setText(textOf(buildOptions(this, R.array.sp_industry_texts, R.array.sp_industry_values), industry));
    }

    /**
     * 由显示文字和取值两个数组组成的选项，每项是含"text"和"value"的Map
     */
    static List<Map<String, String>> buildOptions(Context context, int textsRes, int valuesRes) {
        String[] texts = context.getResources().getStringArray(textsRes);
        String[] values = context.getResources().getStringArray(valuesRes);
        List<Map<String, String>> options = new ArrayList<Map<String, String>>();
        for (int n = 0; n < texts.length; n++) {
            Map<String, String> option = new HashMap<String, String>();
            option.put("text", texts[n]);
            option.put("value", values[n]);
            options.add(option);
        }
        return options;
    }

    /**
     * 取值对应的显示文字，没有对应项时为空
     */
    static String textOf(List<Map<String, String>> options, String value) {
        for (Map<String, String> option : options) {
            if (option.get("value").equals(value)) {
                return option.get("text");
            }
        }
        return "";
    }

    @Event(R.id.tv_sp_type)
    private void onSpTypeClick(View v) {
        HeaderListDialog.create(this)
                .setAdapter(new LevelListAdapter(this, buildOptions(this, R.array.sp_type_texts, R.array.sp_type_values)))
                .setFilter(spType)
                .setOnItemClickListener(new SpAddSelectorListener(this))
                .setTitleRes(R.string.sp_type)
                .show();
    }

    @Event(R.id.tv_sp_size)
    private void onSpSizeClick(View v) {
        HeaderListDialog.create(this)
                .setAdapter(new LevelListAdapter(this, buildOptions(this, R.array.sp_size_texts, R.array.sp_size_values)))
                .setFilter(spSize)
                .setOnItemClickListener(new SpAddPickerListener(this))
                .setTitleRes(R.string.sp_size)
                .show();
    }

    @Event(R.id.tv_industry)
    private void onIndustryClick(View v) {
        HeaderListDialog.create(this)
                .setAdapter(new LevelListAdapter(this, buildOptions(this, R.array.sp_industry_texts, R.array.sp_industry_values)))
                .setFilter(industry)
                .setOnItemClickListener(new SpAddJobSelectorListener(this))
                .setTitleRes(R.string.sp_industry)
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_action_submit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.m_action_submit) {
            submitSp();
        }
        return super.onOptionsItemSelected(item);
    }

    private void submitSp() {
        spName = spNameInput.getText().toString().trim();
        if (TextUtils.isEmpty(spName)) {
            ToastUtils.show(getRootLayout(), getString(R.string.sp_name_h), Snackbar.LENGTH_SHORT);
            spNameInput.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(spType)) {
            ToastUtils.show(getRootLayout(), getString(R.string.sp_type_v), Snackbar.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(spSize)) {
            ToastUtils.show(getRootLayout(), getString(R.string.sp_size_v), Snackbar.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(industry)) {
            ToastUtils.show(getRootLayout(), getString(R.string.sp_industry_v), Snackbar.LENGTH_SHORT);
            return;
        }
        ApiRequest request = new ApiRequest("app_sp_add", this);
        request.addParams("spname", spName,
                "sptype", spType,
                "spsize", spSize,
                "industry", industry,
                "address", addressInput.getText().toString().trim(),
                "contact", contactInput.getText().toString().trim(),
                "phone", phoneInput.getText().toString().trim());
        RequestManager.getInstance().execute(request);
    }

    @Override
    public void onResponse(ApiRequest request, ApiResponse response) {
        super.onResponse(request, response);
        if ("app_sp_add".equals(response.header.getApi())) {
            handleAddResponse(response);
        }
    }

    /**
     * 成功后企业列表在返回时刷新，接着打开添加岗位
     */
    private void handleAddResponse(ApiResponse response) {
        ResponseHeader header = response.header;
        ToastUtils.show(getRootLayout(), header.getMessage(), Snackbar.LENGTH_SHORT);
        if ("200".equals(header.getCode()) && header.getStatus() == 2) {
            UserSession.getInstance().setNeedSyncFiles(true);
            spNameInput.postDelayed(new SpAddJobNavTask(this, response.body.getData().t("spid")), 1500L);
        }
    }
}
