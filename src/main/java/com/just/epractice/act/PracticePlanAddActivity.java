/*
 * Form for submitting a new or edited internship plan. initData takes the course name, plan name
 * and content from the saved state or intent, falling back to the session course name and to the
 * plan object that PracticePlanActivity passes when editing. initView then copies them into the
 * views. submitPlan requires a non-empty name and content before it sends "app_pt_plan_add". On
 * code "200" the session is flagged for a plan resync, its param config is updated for "pt_plan",
 * and a PracticePlanBackTask is posted to run 1500 ms later.
 */
package com.just.epractice.act;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.just.core.basic.activity.BaseActivity;
import com.just.core.basic.util.AppUtils;
import com.just.core.basic.util.ToastUtils;
import com.just.core.net.ApiRequest;
import com.just.core.net.RequestManager;
import com.just.core.model.ApiResponse;
import com.just.core.model.ResponseHeader;
import com.just.epractice.R;
import com.just.epractice.app.UserSession;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 实习生提交实习计划
 */
@ContentView(R.layout.act_practice_plan_add)
public class PracticePlanAddActivity extends BaseActivity {

    /**
     * Keys for this form's own saved values, kept apart from the plan-object key that it shares
     * with PracticePlanActivity.
     */
    private final String KEY_COURSE_NAME = "COURSE_NAME";
    private final String KEY_PLAN_NAME = "PLAN_NAME";
    private final String KEY_PLAN_CONTENT = "PLAN_CONTENT";

    @ViewInject(R.id.tv_course_name)
    private TextView courseNameView;
    @ViewInject(R.id.et_plan_name)
    private MaterialEditText planNameInput;
    @ViewInject(R.id.et_content)
    private MaterialEditText planContentInput;
    private org.b.a.i planData;

    /**
     * Evaluated when the activity is constructed, giving the session course name as the fallback
     * for KEY_COURSE_NAME in initData.
     */
    private String courseName = UserSession.getInstance().getCourseName();
    private String planName = "";
    private String planContent = "";

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setTitle(R.string.plan);

        String stringPlan = AppUtils.getString(savedInstanceState, getIntent(), "bk_practice_plan_object", "{}");
        // With no plan passed, as on add, this is built from "{}".
        planData = new org.b.a.i(stringPlan);
        courseName = AppUtils.getString(savedInstanceState, getIntent(), KEY_COURSE_NAME, courseName);

        // Falls back to the plan's "planname" when KEY_PLAN_NAME is absent, and then to the
        // initial empty string; an edit launched from PracticePlanActivity passes only the plan
        // object, so the name comes from it.
        planName = AppUtils.getString(savedInstanceState, getIntent(), KEY_PLAN_NAME, planData.a("planname", planName));

        // The same fallback chain as the name, using the plan's "content".
        planContent = AppUtils.getString(savedInstanceState, getIntent(), KEY_PLAN_CONTENT, planData.a("content", planContent));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_COURSE_NAME, courseName);
        outState.putString(KEY_PLAN_NAME, planName);
        outState.putString(KEY_PLAN_CONTENT, planContent);
        outState.putString("bk_practice_plan_object", planData.toString());
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The three values are ready here because initData has run before initView.
        courseNameView.setText(courseName);
        planNameInput.setText(planName);
        planContentInput.setText(planContent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_action_submit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.m_action_submit:
                submitPlan();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResponse(ApiRequest request, ApiResponse response) {
        super.onResponse(request, response);
        String action = response.header.getApi();
        if ("app_pt_plan_add".equals(action)) {
            handleAddResponse(response);
        }
    }

    private void submitPlan() {
        //计划名称
        planName = planNameInput.getText().toString().trim();
        if (TextUtils.isEmpty(planName)) {
            ToastUtils.show(getRootLayout(), getString(R.string.plan_name_h), Snackbar.LENGTH_SHORT);
            planNameInput.requestFocus();
            // Validation stops at the first empty field, so content is checked only after the name
            // passes.
            return;
        }
        //计划内容
        planContent = planContentInput.getText().toString().trim();
        if (TextUtils.isEmpty(planContent)) {
            ToastUtils.show(getRootLayout(), getString(R.string.plan_content_h), Snackbar.LENGTH_SHORT);
            planContentInput.requestFocus();
            return;
        }

        ApiRequest request = new ApiRequest("app_pt_plan_add", this);
        // One request serves both add and edit; it carries the session course id, the two inputs
        // and an always-empty note.
        request.addParams("courseid", UserSession.getInstance().getCourseId(),
                "planname", planName,
                "content", planContent,
                "note", "");
        RequestManager.getInstance().execute(request);
    }

    private void handleAddResponse(ApiResponse response) {
        ResponseHeader header = response.header;
        // The server message is shown whether or not the submit succeeded.
        ToastUtils.show(getRootLayout(), header.getMessage(), Snackbar.LENGTH_SHORT);
        if ("200".equals(header.getCode())) {
            // PracticePlanActivity.onResume checks this flag, so returning there fetches the
            // updated plan.
            UserSession.getInstance().setNeedSyncTime(true);
            org.b.a.i paramConfig = UserSession.getInstance().getParamConfig();
            // b is called on the session's param config with "pt_plan" and 1, and the object is
            // then stored back through setParamConfig.
            paramConfig.b("pt_plan", 1);
            UserSession.getInstance().setParamConfig(paramConfig);
            PracticePlanBackTask backTask = new PracticePlanBackTask(this);
            // Posting on a view runs the task on the UI thread, and the 1.5 s delay lets the
            // message show before it runs.
            courseNameView.postDelayed(backTask, 1500L);
        }
    }

}
