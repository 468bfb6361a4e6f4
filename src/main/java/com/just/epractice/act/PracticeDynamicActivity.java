/*
 * Shows a paged list of practice dynamics inside a container managed by ListHelper, with refresh
 * and load-more turned on. The helper calls onLoad for each load, and the request carries the
 * helper's current page number. Each reply to app_pt_dynamic_list stops refreshing, then passes
 * the data to the helper, or null for code "309". The helper's state is written to the instance
 * bundle and read back on creation.
 */
package com.just.epractice.act;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.widget.FrameLayout;

import com.just.core.basic.activity.BaseActivity;
import com.just.core.basic.util.ToastUtils;
import com.just.core.model.ApiResponse;
import com.just.core.model.ResponseHeader;
import com.just.core.net.ApiRequest;
import com.just.core.net.RequestManager;
import com.just.epractice.R;
import com.just.epractice.adapter.PracticeDynamicAdapter;
import com.just.epractice.util.ListHelper;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 实习动态：学生的实习动态列表，没有动态时显示空视图
 */
@ContentView(R.layout.act_practice_dynamic)
public class PracticeDynamicActivity extends BaseActivity implements ListHelper.LoadListener {

    @ViewInject(R.id.fl_container)
    private FrameLayout container;

    /**
     * Owns the list inside the container; built and set up in initView, and used again by onLoad,
     * onResponse and onSaveInstanceState.
     */
    private ListHelper listHelper;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(R.string.practice_dynamic_title);
        listHelper = new ListHelper.ListBuilder(this, container, PracticeDynamicAdapter.class)
                .setDividerHeight(-1)
                .setLoadMore(true)
                .setLoadListener(this)
                .build();
        // restoreState runs before setup, so setup sees any saved state.
        listHelper.restoreState(savedInstanceState);
        listHelper.setup();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        listHelper.saveState(outState);
    }

    @Override
    public void onLoad(boolean isRefresh) {
        ApiRequest request = new ApiRequest("app_pt_dynamic_list", this);
        request.setShowLoading(false);
        // The page number is read from the helper when the request is built.
        request.addParams("pageno", String.valueOf(listHelper.getPageNo()));
        RequestManager.getInstance().execute(request);
    }

    @Override
    public void onResponse(ApiRequest request, ApiResponse response) {
        super.onResponse(request, response);
        if ("app_pt_dynamic_list".equals(response.header.getApi())) {
            // Refreshing stops on every reply to this api, whatever its code.
            listHelper.stopRefreshing();
            ResponseHeader header = response.header;
            if ("200".equals(header.getCode()) && header.getStatus() == 1) {
                listHelper.onResponse(response.body.getData());
            } else if ("309".equals(header.getCode())) {
                // Code "309" hands null to the helper instead of data; other failures only show
                // the message and leave the list as it was.
                listHelper.onResponse(null);
            } else {
                ToastUtils.show(getRootLayout(), header.getMessage(), Snackbar.LENGTH_SHORT);
            }
        }
    }
}
