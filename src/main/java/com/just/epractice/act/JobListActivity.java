/*
 * Paged, searchable job list. bk_job_spid limits the list to one enterprise, and bk_job_keys fills
 * the search box in advance. ListHelper owns the list, paging and refreshing and calls onLoad,
 * which sends app_job_list with the search keys, spid and the current page number and no loading
 * dialog. A reply with code "200" and status 1 goes back to listHelper.onResponse, and any other
 * reply only shows its message. The keyboard's search action restarts the refresh, and a tapped
 * item opens JobDetailActivity with the item's JSON text.
 */
package com.just.epractice.act;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.just.core.basic.activity.BaseActivity;
import com.just.core.basic.adapter.RecyclerAdapter;
import com.just.core.basic.util.AppUtils;
import com.just.core.basic.util.ToastUtils;
import com.just.core.model.ApiResponse;
import com.just.core.model.ResponseHeader;
import com.just.core.net.ApiRequest;
import com.just.core.net.RequestManager;
import com.just.epractice.R;
import com.just.epractice.adapter.JobAdapter;
import com.just.epractice.util.ListHelper;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

/**
 * 岗位列表：首页的岗位推荐(无参数)，或联系人名片中企业的招聘岗位(bk_job_keys 企业名, bk_job_spid)
 */
@ContentView(R.layout.act_job_list)
public class JobListActivity extends BaseActivity implements BGAOnRVItemClickListener,
        ListHelper.LoadListener, TextView.OnEditorActionListener {

    @ViewInject(R.id.et_key)
    private EditText keyInput;

    @ViewInject(R.id.fl_container)
    private FrameLayout container;

    private ListHelper listHelper;
    private String spId;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Empty when the screen is opened from the home page's job recommendations.
        spId = AppUtils.getString(savedInstanceState, getIntent(), "bk_job_spid", "");
        keyInput.setText(AppUtils.getString(savedInstanceState, getIntent(), "bk_job_keys", ""));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(R.string.job_list_title);
        keyInput.setOnEditorActionListener(this);
        listHelper = new ListHelper.ListBuilder(this, container, JobAdapter.class)
                .setItemClickListener(this)
                .setDividerHeight(-1)
                .setLoadMore(true)
                .setLoadListener(this)
                .build();
        // The saved state is restored before setup, so setup works from the restored page and
        // items.
        listHelper.restoreState(savedInstanceState);
        listHelper.setup();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        listHelper.saveState(outState);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 按键盘上的搜索重新查询
        AppUtils.hideSoftInput(this);
        listHelper.startRefreshing();
        return true;
    }

    @Override
    public void onLoad(boolean isRefresh) {
        ApiRequest request = new ApiRequest("app_job_list", this);
        // No loading dialog is shown, so refresh and load-more do not block the screen.
        request.setShowLoading(false);
        request.addParams("keys", keyInput.getText().toString().trim(), "spid", spId,
                "pageno", String.valueOf(listHelper.getPageNo()));
        RequestManager.getInstance().execute(request);
    }

    @Override
    public void onResponse(ApiRequest request, ApiResponse response) {
        super.onResponse(request, response);
        if ("app_job_list".equals(response.header.getApi())) {
            // Refreshing stops for every app_job_list reply, failures included, so the indicator
            // never keeps spinning.
            listHelper.stopRefreshing();
            ResponseHeader header = response.header;
            // The body is read only when the code is "200" and the status is 1. A failure response
            // has no body.
            if ("200".equals(header.getCode()) && header.getStatus() == 1) {
                listHelper.onResponse(response.body.getData());
            } else {
                ToastUtils.show(getRootLayout(), header.getMessage(), Snackbar.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        RecyclerAdapter adapter = (RecyclerAdapter) ((RecyclerView) parent).getAdapter();
        Bundle bundle = new Bundle();
        // The item is passed as its toString text, which JobDetailActivity parses back from
        // bk_job_detail_json_object.
        bundle.putString("bk_job_detail_json_object", adapter.getItem(position).toString());
        openActivity(JobDetailActivity.class, bundle);
    }
}
