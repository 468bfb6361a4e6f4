package com.just.epractice.act;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.just.core.basic.activity.BaseActivity;
import com.just.core.basic.adapter.RecyclerAdapter;
import com.just.core.basic.util.AppUtils;
import com.just.core.model.ApiResponse;
import com.just.core.model.ResponseHeader;
import com.just.core.net.ApiRequest;
import com.just.core.net.RequestManager;
import com.just.epractice.R;
import com.just.epractice.adapter.SpJobAdapter;
import com.just.epractice.util.ListHelper;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

/**
 * 企业的岗位列表：选中岗位后回到岗位申请
 */
@ContentView(R.layout.act_sp_job_list)
public class SpJobListActivity extends BaseActivity implements BGAOnRVItemClickListener,
        ListHelper.LoadListener {

    @ViewInject(R.id.et_key)
    private EditText keywordInput;

    @ViewInject(R.id.fl_container)
    private FrameLayout container;

    ListHelper pagedList;

    private String spId = "";
    private String spName = "";
    private String jobId = "";

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        spId = AppUtils.getString(savedInstanceState, getIntent(), "BK_SP_ID", spId);
        spName = AppUtils.getString(savedInstanceState, getIntent(), "BK_SP_NAME", spName);
        jobId = AppUtils.getString(savedInstanceState, getIntent(), "bk_job_id", jobId);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        keywordInput.setHint(Html.fromHtml("<img src=\"" + R.drawable.ic_search + "\" /> 岗位关键字", new SpJobImageGetter(this), null));
        keywordInput.setOnEditorActionListener(new SpJobEditorActionListener(this));

        if (TextUtils.isEmpty(spName)) {
            setTitle(R.string.sp_job_title);
        } else {
            setTitle(spName);
        }

        pagedList = new ListHelper.ListBuilder(this, container, SpJobAdapter.class)
                .setItemClickListener(this)
                .setDividerHeight(-1)
                .setLoadListener(this)
                .build();
        pagedList.restoreState(savedInstanceState);
        pagedList.setup();
    }

    @Override
    public void onLoad(boolean isRefresh) {
        ApiRequest request = new ApiRequest("app_sp_joblist", this);
        request.setShowLoading(false);
        request.addParams("spid", spId, "key", keywordInput.getText().toString().trim());
        RequestManager.getInstance().execute(request);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("BK_SP_ID", spId);
        outState.putString("BK_SP_NAME", spName);
        outState.putString("bk_job_id", jobId);
        pagedList.saveState(outState);
    }

    @Override
    public void onResponse(ApiRequest request, ApiResponse response) {
        super.onResponse(request, response);
        if ("app_sp_joblist".equals(response.header.getApi())) {
            handleJobListResponse(response);
        }
    }

    private void handleJobListResponse(ApiResponse response) {
        pagedList.stopRefreshing();
        ResponseHeader header = response.header;
        if ("200".equals(header.getCode()) && header.getStatus() == 1) {
            pagedList.onResponse(response.body.getData());
            RecyclerAdapter adapter = pagedList.getAdapter();
            if (adapter != null) {
                // 标记当前岗位
                ((SpJobAdapter) adapter).setSelectedJobId(jobId);
                adapter.refresh();
            }
        } else {
            pagedList.onResponse(null);
            pagedList.getAdapter().refresh();
        }
    }

    /**
     * 带着所选岗位和企业回到岗位申请界面
     */
    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        AppUtils.hideSoftInput(this);
        RecyclerAdapter adapter = (RecyclerAdapter) ((RecyclerView) parent).getAdapter();
        org.b.a.i job = adapter.getItem(position);
        Bundle bundle = new Bundle();
        bundle.putString("bk_job_id", job.t("jobid"));
        bundle.putString("BK_JOB_NAME", job.t("jobname"));
        bundle.putString("BK_SP_NAME", spName);
        bundle.putString("BK_SP_ID", spId);
        openActivity(JobApplicationActivity.class, bundle, true, TransitionType.RIGHT_LEFT);
    }

    /**
     * 列表里没有的岗位可以添加到该企业
     */
    @Event(R.id.tv_job_add)
    private void onJobAddClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("BK_SP_ID", spId);
        bundle.putString("BK_SP_NAME", spName);
        openActivity(JobAddActivity.class, bundle);
    }
}
