/*
 * Shows a pull-to-refresh list of the latest news for the user's school. initViews attaches an
 * InformationAdapter to the RecyclerView, sets this fragment as the refresh delegate and starts
 * refreshing, which calls requestNews. The reply comes back through onResponse, is matched by API
 * name and goes to handleNewsResponse, which ends the refresh and then either fills the adapter or
 * shows the server message. Loading more fetches nothing and only schedules RefreshDelayTask to
 * end the loading state. Tapping a child view of a row opens a web page chosen by which child was
 * tapped.
 */
package com.just.epractice.contacts;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGAMoocStyleRefreshViewHolder;

import com.just.core.basic.fragment.BaseFragment;
import com.just.core.basic.util.ToastUtils;
import com.just.core.net.ApiRequest;
import com.just.core.net.RequestManager;
import com.just.core.model.ApiResponse;
import com.just.core.model.ResponseHeader;
import com.just.epractice.R;
import com.just.epractice.adapter.InformationAdapter;
import com.just.epractice.app.UserSession;
import com.just.epractice.util.WebNav;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import timber.log.Timber;

@ContentView(R.layout.fm_information)
public class InformationFragment extends BaseFragment implements BGAOnItemChildClickListener,
        BGAOnRVItemClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {
    @ViewInject(R.id.bga_refresh_layout)
    private BGARefreshLayout refreshLayout;
    @ViewInject(R.id.rv_information)
    private RecyclerView recyclerView;
    private InformationAdapter adapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Timber.d("init...InformationFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The adapter must exist before refreshing starts below, because the news reply is written
        // into it.
        adapter = new InformationAdapter(recyclerView);
        adapter.setOnRVItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        refreshLayout.setDelegate(this);
        BGAMoocStyleRefreshViewHolder refreshViewHolder = new BGAMoocStyleRefreshViewHolder(getActivity(), false);
        refreshViewHolder.setOriginalImage(R.drawable.ic_bga_refresh_moooc);
        refreshViewHolder.setUltimateColor(R.color.forgot_pwd);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        // Starting the refresh calls onBGARefreshLayoutBeginRefreshing, which sends the first news
        // request as soon as the views are set up; the delegate is set above for this reason.
        refreshLayout.beginRefreshing();

    }

    // Item click: nothing to do
    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {

    }

    // Refresh: reload the latest news
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        requestNews();
    }

    // Load more: only ends loading after a delay
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning true keeps the load-more footer showing until the posted task ends it 3000 ms
        // later; no page is requested and the list stays unchanged.
        refreshLayout.postDelayed(new RefreshDelayTask(this, refreshLayout), 3000);
        return true;
    }

    private void requestNews() {
        // Passing this as the callback sends the reply to onResponse; typeid is always "1" and no
        // loading dialog is shown.
        ApiRequest apiRequest = new ApiRequest("app_news_last", this);
        apiRequest.addParams("schoolid", UserSession.getInstance().getUserInfo().t("schoolid")
                , "typeid", "1");
        apiRequest.setShowLoading(false);
        RequestManager.getInstance().execute(apiRequest);
    }

    private void handleNewsResponse(ApiResponse response) {
        // The refresh header is ended before the result is checked, so it also stops when the
        // server reports an error.
        refreshLayout.endRefreshing();
        ResponseHeader header = response.header;
        // Success needs both code "200" and status 1; code "200" with status 0, for example, shows
        // the header message as a snackbar and leaves the list as it was.
        if ("200".equals(header.getCode()) && header.getStatus() == 1) {
            adapter.setData(response.body.getData().p("list"));
        } else {
            ToastUtils.show(getView(), header.getMessage(), Snackbar.LENGTH_SHORT);
        }
    }

    @Override
    public void onResponse(ApiRequest apiRequest, ApiResponse response) {
        super.onResponse(apiRequest, response);
        // Requests are told apart by the API name the response header echoes back, not by the
        // apiRequest argument; replies with other names are handled only by the base class call
        // above.
        String requestName = response.header.getApi();
        if ("app_news_last".equals(requestName)) {
            handleNewsResponse(response);
        }
    }

    // Item child click: opens the chosen row's page
    @Override
    public void onItemChildClick(ViewGroup parent, View childView, int position) {
        // Every page opens with the app name as its title, and the row's menu title as its
        // caption.
        WebNav.WebParams webParams = new WebNav.WebParams(getActivity());
        org.b.a.i infoObject = adapter.getItem(position);
        // ll_single_item and ll_mutil_row_0 both open the first title and url pair, while rows 1
        // and 2 open pairs 2 and 3; any other child id opens nothing.
        switch (childView.getId()) {
            case R.id.ll_single_item:
            case R.id.ll_mutil_row_0:
                webParams.setCaption(infoObject.t("menu_title1")).setTitle(getString(R.string.app_name)).start(infoObject.a("url1", ""));
                break;
            case R.id.ll_mutil_row_1:
                webParams.setCaption(infoObject.t("menu_title2")).setTitle(getString(R.string.app_name)).start(infoObject.a("url2", ""));
                break;
            case R.id.ll_mutil_row_2:
                webParams.setCaption(infoObject.t("menu_title3")).setTitle(getString(R.string.app_name)).start(infoObject.a("url3", ""));
                break;
        }
    }
}
