/*
 * Shows the intern's internship plan and lets them add it or, while it is unreviewed, edit it.
 * initData rebuilds planData and hasData from the saved state or the launching intent, and
 * onSaveInstanceState writes them back under the same keys. refreshView switches between an
 * empty-plan image and the plan details. onResume fetches "app_pt_plan_list" only while the
 * session asks for a sync, and a successful response replaces the plan and clears that flag. A
 * broadcast callback, registered in initView and unregistered in onDestroy, hands back chosen
 * files for the plan attachment.
 */
package com.just.epractice.act;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.just.core.basic.activity.BaseActivity;
import com.just.core.basic.util.AppUtils;
import com.just.core.basic.util.ToastUtils;
import com.just.core.basic.widget.ImageDialog;
import com.just.core.net.ApiRequest;
import com.just.core.net.RequestManager;
import com.just.core.model.ApiResponse;
import com.just.core.model.ResponseHeader;
import com.just.epractice.R;
import com.just.epractice.app.UserSession;
import com.just.epractice.util.Broadcasts;
import com.just.epractice.util.UiHelper;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 实习生实习（岗位实习）计划
 */
@ContentView(R.layout.act_practice_plan)
public class PracticePlanActivity extends BaseActivity implements Broadcasts.CallBackListener {

    @ViewInject(R.id.tv_course_name)
    private TextView courseNameView;
    @ViewInject(R.id.iv_no_plan)
    private ImageView noPlanImageView;
    @ViewInject(R.id.sv_content)
    private ScrollView contentScrollView;
    @ViewInject(R.id.tv_plan_name)
    private TextView planNameView;
    @ViewInject(R.id.tv_plan_content)
    private TextView planContentView;
    @ViewInject(R.id.tv_review_status)
    private TextView reviewStatusView;
    @ViewInject(R.id.tv_inner_review)
    private TextView innerReviewView;
    @ViewInject(R.id.tv_outer_review)
    private TextView outerReviewView;

    /**
     * Kept from onCreateOptionsMenu so onResume can change item visibility later; it stays null
     * until the menu has been created.
     */
    private Menu menu;
    private BroadcastReceiver broadcastReceiver;
    private org.b.a.i planData;
    /**
     * Chooses between the plan layout and the empty image in refreshView, and between add and edit
     * in the menu; it becomes true only from the saved state or intent, or after a successful plan
     * response.
     */
    private boolean hasData;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The "{}" fallback means a missing key still yields a plan object, so planData is never
        // null after initData.
        String planJsonData = AppUtils.getString(savedInstanceState, getIntent(), "bk_practice_plan_object", "{}");
        hasData = AppUtils.getValue(savedInstanceState, getIntent(), "bk_practice_plan_has_data", false);
        planData = new org.b.a.i(planJsonData);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same keys initData reads, so a recreated activity rebuilds the same plan and
        // layout state.
        outState.putString("bk_practice_plan_object", planData.toString());
        outState.putBoolean("bk_practice_plan_has_data", hasData);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(R.string.plan);

        // The returned receiver is kept so onDestroy can unregister it; this activity is also the
        // listener, so broadcasts arrive in onCallBack.
        broadcastReceiver = Broadcasts.registerCallBack(this, this);

        // Draws the layout once from the intent or saved data before any network response arrives.
        refreshView();
    }

    private void refreshView() {
        if (hasData) {
            noPlanImageView.setVisibility(View.GONE);
            contentScrollView.setVisibility(View.VISIBLE);

            // The course name comes from the session, not from the plan object.
            courseNameView.setText(UserSession.getInstance().getCourseName());
            planNameView.setText(planData.t("planname"));
            planContentView.setText(planData.t("content"));
            // A status of 0 shows 待审批 with the un_score background, and any other value such as 1
            // shows 已审批 with score; onCreateOptionsMenu applies the same test to allow editing.
            int reviewStatus = planData.o("status");
            reviewStatusView.setText(reviewStatus == 0 ? "待审批" : "已审批");
            reviewStatusView.setBackgroundResource(reviewStatus == 0 ? R.drawable.un_score : R.drawable.score);
            innerReviewView.setText(planData.t("idea_in"));
            outerReviewView.setText(planData.t("idea_out"));
        } else {
            noPlanImageView.setVisibility(View.VISIBLE);
            contentScrollView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // handlePlanResponse clears this flag on success, so later resumes skip the request until
        // PracticePlanAddActivity sets it again after a successful submit.
        if (UserSession.getInstance().isNeedSyncTime()) {
            ApiRequest request = new ApiRequest("app_pt_plan_list", this);
            request.addParams("courseid", UserSession.getInstance().getCourseId());
            RequestManager.getInstance().execute(request);
            // The edit item is made visible as soon as the request is sent, before the response
            // has arrived.
            UiHelper.setMenuItemVisible(menu, R.id.m_action_edit);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_action_practice_plan, menu);
        // Raw practice status "2" takes the same branch as a reviewed plan and passes 0 instead of
        // an item id; otherwise add is chosen when no plan exists, and edit only while the plan
        // status is 0.
        if ("2".equals(UserSession.getInstance().getPtStatusRaw())) {
            UiHelper.setMenuItemVisible(this.menu, 0);
        } else {
            if (!hasData) {
                UiHelper.setMenuItemVisible(this.menu, R.id.m_action_add);
            } else {
                int reviewStatus = planData.o("status");
                if (reviewStatus == 0) {
                    UiHelper.setMenuItemVisible(menu, R.id.m_action_edit);
                } else {
                    UiHelper.setMenuItemVisible(this.menu, 0);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.m_action_add:
                // Add sends no arguments, so the form falls back to "{}" and an empty name and
                // content.
                openActivity(PracticePlanAddActivity.class);
                break;
            case R.id.m_action_edit:
                //修改
                Bundle args = new Bundle();
                // Edit passes the plan under the key the form reads, so its name and content are
                // prefilled.
                args.putString("bk_practice_plan_object", planData.toString());
                openActivity(PracticePlanAddActivity.class, args);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResponse(ApiRequest request, ApiResponse response) {
        super.onResponse(request, response);
        String action = response.header.getApi();
        // Only plan-list responses are handled here; any other action is passed to the base class
        // alone.
        if ("app_pt_plan_list".equals(action)) {
            handlePlanResponse(response);
        }
    }

    private void handlePlanResponse(ApiResponse response) {
        ResponseHeader header = response.header;
        // Success needs code "200" and status 2; otherwise the header message is shown and
        // planData and the sync flag stay unchanged, so the next onResume asks again.
        if ("200".equals(header.getCode()) && header.getStatus() == 2) {
            planData = response.body.getData();
            hasData = true;
            refreshView();
            UserSession.getInstance().setNeedSyncTime(false);
        } else {
            ToastUtils.show(getRootLayout(), header.getMessage(), Snackbar.LENGTH_SHORT);
        }
    }

    @Event(R.id.tv_files)
    private void showAttachment(View v) {
        // An attachment value such as "a.jpg,b.jpg" splits into two dialog images; an empty value
        // opens FilesViewerActivity with file type 0, the type onCallBack stores under "file_url".
        String planAttachment = planData.a("file_url", "");
        String[] pathArray = planAttachment.split(",");
        if (!TextUtils.isEmpty(planAttachment) && pathArray.length > 0) {
            List<ImageDialog.ImageItem> images = new ArrayList<ImageDialog.ImageItem>();
            for (String path : pathArray) {
                ImageDialog.ImageItem item = new ImageDialog.ImageItem(path, null);
                images.add(item);
            }
            (new ImageDialog(this, images)).show();
        } else {
            Bundle args = new Bundle();
            args.putInt("BK_FILE_TYPE", 0);
            args.putInt("BK_SELECT_FILE_WHEN_NO_FILE", 0);
            openActivity(FilesViewerActivity.class, args);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView so the receiver does not outlive the activity.
        Broadcasts.unregisterCallBack(this, broadcastReceiver);
    }

    @Override
    public void onCallBack(Intent intent) {
        Bundle bundle = intent.getExtras();
        // Broadcasts without extras are ignored.
        if (bundle == null) {
            return;
        }
        // Bundle.getInt returns 0 for a missing key, so a broadcast without "filetype" is handled
        // as a plan attachment.
        int filetype = bundle.getInt("filetype");
        String fileJsonData = bundle.getString("filesJsonData");
        if (!TextUtils.isEmpty(fileJsonData)) {
            org.b.a.f list = new org.b.a.f(fileJsonData);
            // The joined value is passed to c under "file_url", the key that showAttachment reads.
            String files = UserSession.getInstance().joinFileUrls(list);
            if (filetype == 0) {
                planData.c("file_url", files);
            }
        }
    }
}
