/*
 * Lets the user search for a company and open its job list. initData reads the current company id
 * and job id from saved state or the intent, and onSaveInstanceState writes them back under the
 * same keys together with the list state. initView wires the keyword box and builds a ListHelper
 * whose load callback, onLoad, sends an "app_sp_list" request carrying the trimmed keyword. The
 * reply comes back through onResponse to handleSearchResult, which fills the list and hands the
 * current company id to the adapter. onResume triggers one reload when the session flag for file
 * sync is set.
 */
package com.just.epractice.act;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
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
import com.just.epractice.adapter.SpAdapter;
import com.just.epractice.app.UserSession;
import com.just.epractice.util.ListHelper;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 企业选择页面
 */
@ContentView(R.layout.act_sp_selection)
public class SpSelectionActivity extends BaseActivity implements cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener, ListHelper.LoadListener {

    @ViewInject(R.id.et_key)
    private EditText mKeywordInput;

    @ViewInject(R.id.fl_container)
    private FrameLayout mContainer;

    ListHelper mListController;

    private String mspId = "";
    /**
     * Not used on this screen beyond being kept across restarts and forwarded to SpJobListActivity
     * on item click.
     */
    private String mJobId = "";

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // 从保存的状态或Intent中提取数据
        mspId = AppUtils.getString(savedInstanceState, getIntent(), "BK_SP_ID", "");
        // The keys differ in case ("BK_SP_ID" and "bk_job_id"); onSaveInstanceState and
        // onRVItemClick use the same spellings, so all three places must change together.
        mJobId = AppUtils.getString(savedInstanceState, getIntent(), "bk_job_id", "");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // 设置输入框提示文字
        String rawText = "<img src=\"" + R.drawable.ic_search + "\" /> 企业关键字";
        mKeywordInput.setHint(Html.fromHtml(rawText, new SpSelectionImageGetter(this), null));
        mKeywordInput.setOnEditorActionListener(new SpSelectionEditorActionListener(this));
        mKeywordInput.addTextChangedListener(new SpSelectionTextWatcher(this));

        // 设置标题
        setTitle(R.string.sp_title);

        // 设置列表
        mListController = new ListHelper.ListBuilder(this, mContainer, SpAdapter.class)
                .setItemClickListener(this)
                .setDividerHeight(-1)
                .setLoadListener(this)
                .build();
        // State is restored before setup, mirroring saveState in onSaveInstanceState.
        mListController.restoreState(savedInstanceState);
        mListController.setup();
    }

    @Override
    public void onLoad(boolean isRefresh) {
        // The same request is sent whether isRefresh is true or false; only the current keyword
        // changes what comes back.
        ApiRequest request = new ApiRequest("app_sp_list", this);
        request.setShowLoading(false);
        request.addParams("key", mKeywordInput.getText().toString().trim());
        RequestManager.getInstance().execute(request);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("BK_SP_ID", mspId);
        outState.putString("bk_job_id", mJobId);
        mListController.saveState(outState);
    }

    @Override
    public void onResponse(ApiRequest request, ApiResponse response) {
        super.onResponse(request, response);
        String apiName = response.header.getApi();
        // Only replies named "app_sp_list" are handled here; any other reply goes only to the base
        // class.
        if ("app_sp_list".equals(apiName)) {
            handleSearchResult(response);
        }
    }

    /**
     * 搜索企业返回
     */
    private void handleSearchResult(ApiResponse response) {
        // 停止刷新
        mListController.stopRefreshing();
        ResponseHeader header = response.header;
        // Both checks must pass: a code of "200" with status 0 takes the else branch, where
        // onResponse(null) is passed to the list instead of data.
        if ("200".equals(header.getCode()) && header.getStatus() == 1) {
            mListController.onResponse(response.body.getData());
            RecyclerAdapter adapter = mListController.getAdapter();
            if (adapter != null) {
                SpAdapter spAdapter = (SpAdapter) adapter;
                // The id is applied after the new data is loaded, and refresh redraws the items
                // with it.
                spAdapter.setSpId(mspId);
                spAdapter.refresh();
            }
        } else {
            mListController.onResponse(null);
            mListController.getAdapter().refresh();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (UserSession.getInstance().isNeedSyncFiles()) {
            // The flag is cleared before the refresh, so one flag set causes exactly one reload
            // here.
            UserSession.getInstance().setNeedSyncFiles(false);
            mListController.startRefreshing();
        }
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        AppUtils.hideSoftInput(this);   //点击企业的时候让软键盘消失
        RecyclerAdapter adapter = (RecyclerAdapter) ((RecyclerView) parent).getAdapter();
        org.b.a.i sp = adapter.getItem(position);
        Bundle extras = new Bundle();
        // The values read from the item under "spid" and "spname" are forwarded under the screen's
        // bundle keys, along with the job id received at start.
        extras.putString("BK_SP_ID", sp.t("spid"));
        extras.putString("BK_SP_NAME", sp.t("spname"));
        extras.putString("bk_job_id", mJobId);
        openActivity(SpJobListActivity.class, extras);
    }

    /**
     * 添加企业按钮事件
     */
    @Event(R.id.tv_sp_add)
    private void onSpAddClick(View v) {
        openActivity(SpAddActivity.class);
    }

}
