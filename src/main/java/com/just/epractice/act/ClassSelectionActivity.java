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
import com.just.epractice.adapter.ClassAdapter;
import com.just.epractice.util.ListHelper;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * @description 班级选择
 */
@ContentView(R.layout.act_class_selection)
public class ClassSelectionActivity extends BaseActivity implements cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener,
        ListHelper.LoadListener {

    @ViewInject(R.id.et_key)
    private EditText searchInput;

    @ViewInject(R.id.fl_container)
    private FrameLayout listContainer;

    private ListHelper classList;

    /**
     * Empty strings, not null, are the fallbacks when neither the saved state nor the intent
     * carries a key.
     */
    private String schoolId = "", schoolName = "", classId = "";

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The same three keys are written back in onSaveInstanceState, so a recreated screen keeps
        // its school and class.
        schoolId = AppUtils.getString(savedInstanceState, getIntent(), "BK_SCHOOL_ID", schoolId);
        schoolName = AppUtils.getString(savedInstanceState, getIntent(), "BK_SCHOOL_NAME",
                schoolName);
        classId = AppUtils.getString(savedInstanceState, getIntent(), "BK_CLASS_ID", classId);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // The hint embeds an image that ClassSelectionImageGetter supplies for the img tag,
        // followed by the prompt text.
        searchInput.setHint(Html.fromHtml("<img src=\"" + R.drawable.ic_search + "\" /> 搜索班级名称",
                new ClassSelectionImageGetter(this), null));
        searchInput.setOnEditorActionListener(new ClassSelectionEditorListener(this));
        searchInput.addTextChangedListener(new ClassSelectionTextWatcher(this));

        setTitle(R.string.class_title);
        classList = new ListHelper.ListBuilder(this, listContainer, ClassAdapter.class)
                .setItemClickListener(this)
                .setDividerHeight(-1)
                .setLoadListener(this)
                .build();
        // List state is restored before setup() runs.
        classList.restoreState(savedInstanceState);
        classList.setup();
    }

    /**
     * Refresh and load-more send the same request, since forRefresh is not used. The trimmed
     * search text goes as "key", and an empty box sends an empty key.
     */
    @Override
    public void onLoad(boolean forRefresh) {
        ApiRequest request = new ApiRequest("app_user_classlist", this);
        // No progress dialog is shown. The list's own refresh indicator is stopped when the reply
        // arrives.
        request.setShowLoading(false);
        request.addParams("schoolid", this.schoolId, "key", searchInput.getText().toString().trim());
        RequestManager.getInstance().execute(request);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("BK_SCHOOL_ID", schoolId);
        outState.putString("BK_SCHOOL_NAME", schoolName);
        outState.putString("BK_CLASS_ID", classId);
        classList.saveState(outState);
    }

    @Override
    public void onResponse(ApiRequest apiRequest, ApiResponse apiResponse) {
        super.onResponse(apiRequest, apiResponse);
        if ("app_user_classlist".equals(apiResponse.header.getApi())) {
            handleClassListResponse(apiResponse);
        }
    }

    private void handleClassListResponse(ApiResponse apiResponse) {
        // The refresh indicator is stopped on every reply, whether it succeeded or failed.
        classList.stopRefreshing();
        ResponseHeader header = apiResponse.header;
        // Success needs both code "200" and result 1.
        if (TextUtils.equals(header.getCode(), "200") && header.getStatus() == 1) {
            classList.onResponse(apiResponse.body.getData());
            RecyclerAdapter adapter = classList.getAdapter();
            if (adapter != null) {
                // 标记当前已选中的班级
                ((ClassAdapter) adapter).setSelectedClassId(classId);
                adapter.refresh();
            }
        } else {
            // On failure the list is fed null and redrawn.
            classList.onResponse(null);
            classList.getAdapter().refresh();
        }
    }

    /**
     * Item-click callback. It hides the keyboard, then opens UserInfoActivity with the picked
     * class plus the school carried over from this screen.
     */
    public void onRVItemClick(ViewGroup viewGroup, View view, int position) {
        AppUtils.hideSoftInput(this);
        // The clicked parent is cast to RecyclerView, so the list must be built on one for this
        // cast to hold.
        RecyclerAdapter adapter = (RecyclerAdapter) ((RecyclerView) viewGroup).getAdapter();
        org.b.a.i item = adapter.getItem(position);
        Bundle args = new Bundle();
        args.putString("BK_CLASS_ID", item.t("classid"));
        args.putString("BK_CLASS_NAME", item.t("classname"));
        args.putString("BK_SCHOOL_ID", schoolId);
        args.putString("BK_SCHOOL_NAME", schoolName);
        openActivity(UserInfoActivity.class, args, true, BaseActivity.TransitionType.RIGHT_LEFT);
    }

}
