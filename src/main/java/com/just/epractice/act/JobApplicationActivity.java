/*
 * Form for applying to move to another job. initData reads the current job from the JSON in
 * bk_comm_data, and any of BK_SP_ID, BK_SP_NAME, bk_job_id and BK_JOB_NAME found in saved state or
 * the intent overrides the matching field. Tapping the enterprise or job opens SpSelectionActivity
 * with the current ids. Tapping the date opens a TimePickerView whose selections go to
 * JobApplicationDateListener. submit requires a job id and sends app_pt_job_apply. On a "200"
 * reply the session's user info is updated with the new enterprise and job, and
 * JobApplicationBackRunnable runs 1.5 s later.
 */
package com.just.epractice.act;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.just.core.basic.activity.BaseActivity;
import com.just.core.basic.util.AppUtils;
import com.just.core.basic.util.ToastUtils;
import com.just.core.model.ApiResponse;
import com.just.core.model.ResponseHeader;
import com.just.core.net.ApiRequest;
import com.just.core.net.RequestManager;
import com.just.core.util.DateUtils;
import com.just.epractice.R;
import com.just.epractice.app.UserSession;

import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 岗位申请/变更：当前岗位来自 bk_comm_data(app_pt_job_detail)，新选的企业和岗位来自
 * BK_SP_ID, BK_SP_NAME, bk_job_id, BK_JOB_NAME
 */
@ContentView(R.layout.act_job_application)
public class JobApplicationActivity extends BaseActivity {

    @ViewInject(R.id.tv_sp_name)
    private TextView spNameView;

    @ViewInject(R.id.tv_job_name)
    private TextView jobNameView;

    @ViewInject(R.id.tv_change_time)
    TextView changeTimeView;

    @ViewInject(R.id.et_reason)
    private EditText reasonInput;

    /**
     * Starts at the current moment. Only its day part is shown and sent, formatted "yyyy-MM-dd".
     */
    Date changeTime = new Date();
    private String spId;
    private String spName;
    private String jobId;
    private String jobName;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The "{}" default gives an empty object when bk_comm_data is absent, so each field falls
        // back to whatever its key lookup returns.
        org.b.a.i current = new org.b.a.i(AppUtils.getString(savedInstanceState, getIntent(), "bk_comm_data", "{}"));
        spId = AppUtils.getString(savedInstanceState, getIntent(), "BK_SP_ID", current.t("spid"));
        spName = AppUtils.getString(savedInstanceState, getIntent(), "BK_SP_NAME", current.t("spname"));
        jobId = AppUtils.getString(savedInstanceState, getIntent(), "bk_job_id", current.t("jobid"));
        jobName = AppUtils.getString(savedInstanceState, getIntent(), "BK_JOB_NAME", current.t("jobname"));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(R.string.job_apply_title);
        spNameView.setText(spName);
        jobNameView.setText(jobName);
        changeTimeView.setText(DateUtils.format(changeTime, "yyyy-MM-dd"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_action_submit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.m_action_submit) {
            submit();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 选择企业和岗位，选好后回到本页面
     */
    @Event({R.id.tv_sp_name, R.id.tv_job_name})
    private void onJobClick(View v) {
        // Both views open the same selection screen and pass along the current enterprise and job
        // ids.
        Bundle bundle = new Bundle();
        bundle.putString("BK_SP_ID", spId);
        bundle.putString("bk_job_id", jobId);
        openActivity(SpSelectionActivity.class, bundle);
    }

    @Event(R.id.tv_change_time)
    private void onChangeTimeClick(View v) {
        TimePickerView picker = new TimePickerView(this);
        picker.setTime(changeTime);
        picker.setOnTimeSelectListener(new JobApplicationDateListener(this));
        picker.show();
    }

    private void submit() {
        // Only the job id is required. spId is sent as it stands.
        if (TextUtils.isEmpty(jobId)) {
            ToastUtils.show(getRootLayout(), getString(R.string.job_apply_job_v), Snackbar.LENGTH_SHORT);
            return;
        }
        ApiRequest request = new ApiRequest("app_pt_job_apply", this);
        request.addParams("spid", spId, "jobid", jobId, "change_time", DateUtils.format(changeTime, "yyyy-MM-dd"),
                "reason", reasonInput.getText().toString().trim());
        RequestManager.getInstance().execute(request);
    }

    @Override
    public void onResponse(ApiRequest request, ApiResponse response) {
        super.onResponse(request, response);
        if ("app_pt_job_apply".equals(response.header.getApi())) {
            ResponseHeader header = response.header;
            ToastUtils.show(getRootLayout(), header.getMessage(), Snackbar.LENGTH_SHORT);
            // The session is updated for any status once the code is "200". On failure the message
            // is shown and the session is left unchanged.
            if ("200".equals(header.getCode())) {
                // 会话中的企业和岗位随申请更新
                UserSession session = UserSession.getInstance();
                // The user info is rebuilt by chained calls keyed with UserSession's enterprise
                // and job keys and this page's four values, then stored back with setUserInfo.
                session.setUserInfo(session.getUserInfo().c(UserSession.KEY_SP_ID, spId).c(UserSession.KEY_SP_NAME, spName)
                        .c(UserSession.KEY_JOB_ID, jobId).c(UserSession.KEY_JOB_NAME, jobName));
                // The 1500 ms delay leaves the message readable before JobApplicationBackRunnable
                // runs on the main thread.
                getRootLayout().postDelayed(new JobApplicationBackRunnable(this), 1500);
            }
        }
    }
}
