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
import com.just.epractice.adapter.SchoolAdapter;
import com.just.epractice.util.ListHelper;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

/**
 * 学校选择：选中学校后进入该校的班级选择
 */
@ContentView(R.layout.act_school_selection)
public class SchoolSelectionActivity extends BaseActivity implements BGAOnRVItemClickListener,
        ListHelper.LoadListener {

    @ViewInject(R.id.et_key)
    private EditText searchInput;

    @ViewInject(R.id.fl_container)
    private FrameLayout listContainer;

    ListHelper listController;

    private String schoolId = "", classId = "";

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        schoolId = AppUtils.getString(savedInstanceState, getIntent(), "BK_SCHOOL_ID", schoolId);
        classId = AppUtils.getString(savedInstanceState, getIntent(), "BK_CLASS_ID", classId);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        searchInput.setHint(Html.fromHtml("<img src=\"" + R.drawable.ic_search + "\" /> 搜索学校名称",
                new SchoolImageGetter(this), null));
        searchInput.setOnEditorActionListener(new SchoolEditorActionListener(this));

        setTitle(R.string.school_title);
        listController = new ListHelper.ListBuilder(this, listContainer, SchoolAdapter.class)
                .setItemClickListener(this)
                .setDividerHeight(-1)
                .setLoadListener(this)
                .build();
        listController.restoreState(savedInstanceState);
        listController.setup();
    }

    @Override
    public void onLoad(boolean isRefresh) {
        ApiRequest request = new ApiRequest("app_user_schoollist", this);
        request.setShowLoading(false);
        request.addParams("key", searchInput.getText().toString().trim());
        RequestManager.getInstance().execute(request);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("BK_SCHOOL_ID", schoolId);
        outState.putString("BK_CLASS_ID", classId);
        listController.saveState(outState);
    }

    @Override
    public void onResponse(ApiRequest request, ApiResponse response) {
        super.onResponse(request, response);
        if ("app_user_schoollist".equals(response.header.getApi())) {
            handleSchoolListResponse(response);
        }
    }

    private void handleSchoolListResponse(ApiResponse response) {
        listController.stopRefreshing();
        ResponseHeader header = response.header;
        if ("200".equals(header.getCode()) && header.getStatus() == 1) {
            listController.onResponse(response.body.getData());
            RecyclerAdapter adapter = listController.getAdapter();
            if (adapter != null) {
                // 标记当前学校
                ((SchoolAdapter) adapter).setSelectedSchoolId(schoolId);
                adapter.refresh();
            }
        } else {
            listController.onResponse(null);
            listController.getAdapter().refresh();
        }
    }

    /**
     * 进入所选学校的班级选择；换了学校时原班级不再标记
     */
    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        AppUtils.hideSoftInput(this);
        RecyclerAdapter adapter = (RecyclerAdapter) ((RecyclerView) parent).getAdapter();
        org.b.a.i item = adapter.getItem(position);
        Bundle args = new Bundle();
        args.putString("BK_SCHOOL_ID", item.t("schoolid"));
        args.putString("BK_SCHOOL_NAME", item.t("school_name"));
        args.putString("BK_CLASS_ID", TextUtils.equals(schoolId, item.t("schoolid")) ? classId : "");
        openActivity(ClassSelectionActivity.class, args);
    }
}
