/*
 * Shows online questions in a pull-to-refresh list, filtered by a search keyword, and opens the
 * detail screen for a tapped row. Each load goes through the refresh callback, which sends
 * app_question_list with the current searchKeys. The first load starts when beginRefreshing is
 * called at the end of initView. Listener objects holding this activity are attached to the search
 * item and to its SearchView. Load-more is refused, so each refresh replaces the whole list.
 */
package com.just.epractice.act;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.just.core.basic.activity.BaseActivity;
import com.just.core.basic.util.ToastUtils;
import com.just.core.model.ApiResponse;
import com.just.core.model.ResponseHeader;
import com.just.core.net.ApiRequest;
import com.just.core.net.RequestManager;
import com.just.epractice.R;
import com.just.epractice.adapter.OnlineQuestionAdapter;
import com.just.epractice.util.UiHelper;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

/**
 * 实习巡查：问题列表，可按关键字搜索，下拉刷新
 */
@ContentView(R.layout.act_online_question_list)
public class OnlineQuestionListActivity extends BaseActivity implements BGAOnRVItemClickListener,
        BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(R.id.bga_refresh_layout)
    BGARefreshLayout refreshLayout;

    @ViewInject(R.id.rv_questions)
    RecyclerView recyclerView;

    @ViewInject(R.id.empty_view)
    TextView emptyView;

    OnlineQuestionAdapter questionAdapter;
    /**
     * Sent as keys with every refresh; it starts empty, so the first load carries no filter.
     */
    String searchKeys = "";

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(R.string.online_question_title);
        questionAdapter = new OnlineQuestionAdapter(recyclerView);
        questionAdapter.setOnRVItemClickListener(this);
        // The observer is registered before the adapter is attached, so it also sees the first
        // setData.
        questionAdapter.registerAdapterDataObserver(new OnlineQuestionListDataObserver(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(questionAdapter);
        // Refresh setup comes before beginRefreshing; the request itself is built only in
        // onBGARefreshLayoutBeginRefreshing.
        UiHelper.setupRefresh(this, refreshLayout, recyclerView, false);
        refreshLayout.beginRefreshing();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_online_question, menu);
        MenuItem searchItem = menu.findItem(R.id.m_action_search);
        MenuItemCompat.setOnActionExpandListener(searchItem, new OnlineQuestionMenuListener(this));
        ((SearchView) searchItem.getActionView()).setOnQueryTextListener(new OnlineQuestionSearchListener(this));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        ApiRequest request = new ApiRequest("app_question_list", this);
        // The loading indicator is turned off for this request.
        request.setShowLoading(false);
        request.addParams("keys", searchKeys);
        RequestManager.getInstance().execute(request);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false declines load-more, so data is fetched only through refresh.
        return false;
    }

    @Override
    public void onResponse(ApiRequest request, ApiResponse response) {
        super.onResponse(request, response);
        if ("app_question_list".equals(response.header.getApi())) {
            // Refreshing ends on every reply to this api before the code is checked, so the header
            // does not stay in the refreshing state after a failure.
            refreshLayout.endRefreshing();
            ResponseHeader header = response.header;
            // Code "200" with status 1 replaces the rows with the list; code "309" passes null to
            // setData; anything else shows the message and keeps the old rows.
            if ("200".equals(header.getCode()) && header.getStatus() == 1) {
                questionAdapter.setData(response.body.getData().p("list"));
            } else if ("309".equals(header.getCode())) {
                questionAdapter.setData(null);
            } else {
                ToastUtils.show(getRootLayout(), header.getMessage(), Snackbar.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        Bundle bundle = new Bundle();
        // The id goes under bk_question_id, the same key OnlineQuestionDetailActivity reads in
        // initData.
        bundle.putString("bk_question_id", questionAdapter.getItem(position).t("questionid"));
        openActivity(OnlineQuestionDetailActivity.class, bundle);
    }
}
