package com.just.epractice.act;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.ExpandableListView;

import com.just.core.basic.activity.BaseActivity;
import com.just.core.basic.util.ToastUtils;
import com.just.core.model.ApiResponse;
import com.just.core.model.ResponseHeader;
import com.just.core.net.ApiRequest;
import com.just.core.net.RequestManager;
import com.just.epractice.R;
import com.just.epractice.adapter.SignListAdapter;
import com.just.epractice.util.UiHelper;

import org.b.a.f;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 签到记录，按天分组
 */
@ContentView(R.layout.act_sign_list)
public class SignListActivity extends BaseActivity {
    @ViewInject(R.id.el_sign_list)
    ExpandableListView listView;
    @ViewInject(R.id.empty_view)
    View emptyView;
    SignListAdapter adapter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(R.string.sign_list_title);
        adapter = new SignListAdapter(this);
        adapter.registerDataSetObserver(new SignListDataObserver(this));
        listView.setAdapter(adapter);
        listView.setOnGroupClickListener(new SignListGroupClickListener(this));

        ApiRequest request = new ApiRequest("app_pt_signlist", this);
        RequestManager.getInstance().execute(request);
    }

    @Override
    public void onResponse(ApiRequest request, ApiResponse response) {
        super.onResponse(request, response);
        if ("app_pt_signlist".equals(response.header.getApi())) {
            ResponseHeader header = response.header;
            boolean success = "200".equals(header.getCode()) && header.getStatus() == 1;
            // 309 与失败都显示空视图，失败时另外提示原因
            adapter.setData(success ? response.body.getData().q("list") : new f());
            if (success) {
                UiHelper.expandAllGroups(listView);
            } else if (!"309".equals(header.getCode())) {
                ToastUtils.show(getRootLayout(), header.getMessage(), Snackbar.LENGTH_SHORT);
            }
        }
    }
}
