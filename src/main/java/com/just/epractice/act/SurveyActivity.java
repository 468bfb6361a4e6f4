/*
 * Shows the questions of one survey, lets the user answer and submit them, and offers a grid
 * preview for jumping to a question. initData builds the question list and the survey object from
 * JSON text found in saved state or the intent, and onSaveInstanceState writes both back as text
 * under the same keys. Whether "answer_time" is empty decides the mode: if it is, the list is
 * editable, the preview button shows and the submit menu item is added. submit either scrolls to
 * the first unanswered question or sends "app_active_add". The reply reaches handleSubmitResult,
 * which on success locks the screen. Tapping a preview cell closes the dialog and scrolls to that
 * question.
 */
package com.just.epractice.act;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.just.core.basic.activity.BaseActivity;
import com.just.core.basic.util.AppUtils;
import com.just.core.basic.util.ToastUtils;
import com.just.core.model.ApiResponse;
import com.just.core.model.ResponseHeader;
import com.just.core.net.ApiRequest;
import com.just.core.net.RequestManager;
import com.just.epractice.R;
import com.just.epractice.adapter.SurveyAdapter;
import com.just.epractice.adapter.SurveyPreviewAdapter;
import com.just.epractice.app.UserSession;
import com.just.epractice.widget.LinearLayoutManagerWithSmoothScroller;
import com.yqritc.recyclerview.flexibledivider.HorizontalDividerItemDecoration;

import org.joda.time.DateTime;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 调查问卷
 */
@ContentView(R.layout.act_survey)
public class SurveyActivity extends BaseActivity implements cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener {

    @ViewInject(R.id.tv_tips)
    private TextView tipsView;

    @ViewInject(R.id.rv_survey)
    private RecyclerView surveyRecycler;

    @ViewInject(R.id.fab_preview)
    private FloatingActionButton previewFab;

    private org.b.a.i surveyObject;
    private org.b.a.f surveyArray;
    private SurveyAdapter questionAdapter;

    private SurveyPreviewAdapter previewAdapter;
    private com.orhanobut.dialogplus.DialogPlus previewDialog;
    private Menu optionsMenu;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The default is the text of an empty JSON array, so parsing gets valid input when nothing
        // was passed in.
        String surveyListJson = AppUtils.getString(savedInstanceState, getIntent(), "bk_survey_list_object", "[]");
        surveyArray = new org.b.a.f(surveyListJson);

        // Same fallback idea for the survey itself: the text of an empty JSON object.
        String surveyJson = AppUtils.getString(savedInstanceState, getIntent(), "bk_survey_object", "{}");
        surveyObject = new org.b.a.i(surveyJson);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("bk_survey_list_object", surveyArray.toString());
        outState.putString("bk_survey_object", surveyObject.toString());
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(surveyObject.a("name", getString(R.string.home_survey)));

        // 设置提示信息
        String format = "[活动时间] %s至%s,%s。";
        // The ten-space default keeps substring(0, 10) in range when the field is missing. A value
        // such as "yyyy-MM-dd HH:mm:ss" keeps only its first ten characters, the date part.
        String sTime = surveyObject.a("s_time", "          ").substring(0, 10);
        String eTime = surveyObject.a("e_time", "          ").substring(0, 10);
        String tips = String.format(format, sTime, eTime, surveyObject.t("content"));
        tipsView.setText(tips);

        //设置列表
        LinearLayoutManagerWithSmoothScroller layoutManager = new LinearLayoutManagerWithSmoothScroller(this);
        surveyRecycler.setLayoutManager(layoutManager);
        // A transparent divider of fixed height adds spacing between questions without drawing a
        // line.
        HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(this)
                .color(android.support.v4.content.ContextCompat.getColor(this, android.R.color.transparent))
                .sizeResId(R.dimen.transparent_divider_height);
        surveyRecycler.addItemDecoration(builder.build());
        if (surveyArray != null) {
            questionAdapter = new SurveyAdapter(surveyRecycler);
            // An empty answer time means this user has not submitted yet, so answers can be edited
            // and previewed. Otherwise the list is read-only and the preview button is hidden.
            if (TextUtils.isEmpty(surveyObject.t("answer_time"))) {
                previewFab.setVisibility(View.VISIBLE);
                questionAdapter.setEditable(true);
            } else {
                previewFab.setVisibility(View.GONE);
                questionAdapter.setEditable(false);
            }
            questionAdapter.setData(surveyArray);
            surveyRecycler.setAdapter(questionAdapter);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // The submit item is added only while unanswered; in the other case optionsMenu stays
        // null, which handleSubmitResult checks before touching it.
        if (TextUtils.isEmpty(surveyObject.t("answer_time"))) {
            optionsMenu = menu;
            getMenuInflater().inflate(R.menu.menu_action_submit, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {
            case R.id.m_action_submit:
                // Submit is handled here and the call still falls through to the base class.
                submit();
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResponse(ApiRequest request, ApiResponse response) {
        super.onResponse(request, response);
        String apiName = response.header.getApi();
        if ("app_active_add".equals(apiName)) {
            handleSubmitResult(response);
        }
    }

    private void submit() {
        // A value of 0 or more is the index of a question still unanswered, for example 3 scrolls
        // the list to the fourth question; a negative value lets the answers be sent.
        int position = questionAdapter.getUnansweredPosition();
        if (position >= 0) {
            ToastUtils.show(getRootLayout(), "本次问卷调查活动您还没填写完,请检查。", Snackbar.LENGTH_SHORT);
            surveyRecycler.smoothScrollToPosition(position);
        } else {
            ApiRequest request = new ApiRequest("app_active_add", this);
            request.addParams("activeid", surveyObject.t("activeid"));
            // The answers collected by the adapter form the request body, and the survey's
            // activeid goes in as a parameter.
            request.setBody(questionAdapter.getAnswers());
            RequestManager.getInstance().execute(request);
        }
    }

    /**
     * 提交回答后的操作
     */
    private void handleSubmitResult(final ApiResponse response) {
        ResponseHeader header = response.header;
        // The server message is shown for success and failure alike; only code "200" changes the
        // screen.
        ToastUtils.show(getRootLayout(), header.getMessage(), Snackbar.LENGTH_SHORT);
        if ("200".equals(header.getCode())) {
            if (optionsMenu != null) {
                // Item 0 is taken as the submit action inflated in onCreateOptionsMenu; it is both
                // hidden and disabled.
                MenuItem item = optionsMenu.getItem(0);
                item.setVisible(false);
                item.setEnabled(false);
            }
            questionAdapter.setEditable(false);
            questionAdapter.refresh();
            previewFab.setVisibility(View.GONE);
            // The current time, in the same "yyyy-MM-dd HH:mm:ss" form, is passed under
            // "answer_time", the field initView and onCreateOptionsMenu test.
            surveyObject.c("answer_time", DateTime.now().toString("yyyy-MM-dd HH:mm:ss"));
            UserSession.getInstance().setNeedSyncProfile(true);
        }
    }

    @Event(R.id.fab_preview)
    private void onPreviewClick(View v) {
        // The dialog is built on the first click and reused later. Because both adapters were
        // given the same surveyArray, a refresh is enough to show answers changed since the last
        // opening.
        if (previewDialog == null) {
            final View contentView = getLayoutInflater().inflate(R.layout.dlg_preview_survey, null);
            RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_survey_preview);
            // The preview grid has five question cells per row.
            GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
            recyclerView.setLayoutManager(layoutManager);
            previewAdapter = new SurveyPreviewAdapter(recyclerView);
            previewAdapter.setOnRVItemClickListener(this);
            previewAdapter.setData(surveyArray);
            recyclerView.setAdapter(previewAdapter);
            previewDialog = com.orhanobut.dialogplus.DialogPlus.newDialog(this)
                    .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setContentHolder(new com.orhanobut.dialogplus.ViewHolder(contentView))
                    .create();
        } else {
            previewAdapter.refresh();
        }
        previewDialog.show();
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        // Only the preview adapter registers this listener, so clicks come from the dialog, which
        // may still be null if it was never built.
        if (previewDialog != null) {
            previewDialog.dismiss();
        }
        //滚动到目标位置
        surveyRecycler.smoothScrollToPosition(position);
    }
}
