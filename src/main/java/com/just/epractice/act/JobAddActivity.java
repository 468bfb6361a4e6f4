/*
 * Form that adds a job to the enterprise given by BK_SP_ID and BK_SP_NAME. The salary is picked
 * from a HeaderListDialog built from the job_salary_texts and job_salary_values arrays and shown
 * through SpAddActivity.textOf. submitJob requires a job name and a salary, then sends
 * app_job_add. If the reply has code "200" and status 2, JobApplyRunnable runs 1.5 s later with
 * the new jobid. spId, spName and salary are saved across recreation under the same keys they are
 * read from.
 */
package com.just.epractice.act;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.just.core.basic.activity.BaseActivity;
import com.just.core.basic.util.AppUtils;
import com.just.core.basic.util.ToastUtils;
import com.just.core.model.ApiResponse;
import com.just.core.model.ResponseHeader;
import com.just.core.net.ApiRequest;
import com.just.core.net.RequestManager;
import com.just.epractice.R;
import com.just.epractice.adapter.LevelListAdapter;
import com.just.epractice.widget.HeaderListDialog;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 为企业添加岗位；添加成功后带着新岗位回到岗位申请
 */
@ContentView(R.layout.act_job_add)
public class JobAddActivity extends BaseActivity {

    @ViewInject(R.id.tv_sp_name)
    private TextView spNameView;
    @ViewInject(R.id.et_job_name)
    private MaterialEditText jobNameInput;
    @ViewInject(R.id.tv_salary)
    TextView salaryView;
    @ViewInject(R.id.et_content)
    private MaterialEditText contentInput;

    /**
     * The empty defaults are passed to AppUtils.getString as fallbacks when neither the saved
     * state nor the intent has the key.
     */
    String spId = "";
    String spName = "";
    String jobName = "";
    String salary = "";

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setTitle(R.string.job_add_title);
        spId = AppUtils.getString(savedInstanceState, getIntent(), "BK_SP_ID", spId);
        spName = AppUtils.getString(savedInstanceState, getIntent(), "BK_SP_NAME", spName);
        salary = AppUtils.getString(savedInstanceState, getIntent(), "SALARY", salary);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("BK_SP_ID", spId);
        outState.putString("BK_SP_NAME", spName);
        outState.putString("SALARY", salary);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        spNameView.setText(spName);
        // The stored salary value is shown as its matching label from the job_salary arrays.
        salaryView.setText(SpAddActivity.textOf(
                SpAddActivity.buildOptions(this, R.array.job_salary_texts, R.array.job_salary_values), salary));
    }

    @Event(R.id.tv_salary)
    private void onSalaryClick(View v) {
        // The current salary is given as the dialog's filter, and JobSelectCallback receives the
        // chosen item.
        HeaderListDialog.create(this)
                .setAdapter(new LevelListAdapter(this,
                        SpAddActivity.buildOptions(this, R.array.job_salary_texts, R.array.job_salary_values)))
                .setFilter(salary)
                .setOnItemClickListener(new JobSelectCallback(this))
                .setTitleRes(R.string.job_salary)
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_action_submit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.m_action_submit) {
            submitJob();
        }
        return super.onOptionsItemSelected(item);
    }

    private void submitJob() {
        // The name is trimmed, so a name made only of spaces counts as empty and is rejected.
        jobName = jobNameInput.getText().toString().trim();
        if (TextUtils.isEmpty(jobName)) {
            ToastUtils.show(getRootLayout(), getString(R.string.job_name_h), Snackbar.LENGTH_SHORT);
            jobNameInput.requestFocus();
            return;
        }
        // salary stays empty until a value is chosen or one is passed in under "SALARY".
        if (TextUtils.isEmpty(salary)) {
            ToastUtils.show(getRootLayout(), getString(R.string.job_salary_v), Snackbar.LENGTH_SHORT);
            return;
        }
        ApiRequest request = new ApiRequest("app_job_add", this);
        // The content field is optional and may be sent as "".
        request.addParams("spid", spId,
                "jobname", jobName,
                "salary", salary,
                "content", contentInput.getText().toString().trim());
        RequestManager.getInstance().execute(request);
    }

    @Override
    public void onResponse(ApiRequest request, ApiResponse response) {
        super.onResponse(request, response);
        // The base class sees the response first. Only replies for app_job_add are handled here.
        if ("app_job_add".equals(response.header.getApi())) {
            handleAddResponse(response);
        }
    }

    private void handleAddResponse(ApiResponse response) {
        ResponseHeader header = response.header;
        // The server's message is shown for every reply, including network failures with code
        // CODE_NETWORK_ERROR.
        ToastUtils.show(getRootLayout(), header.getMessage(), Snackbar.LENGTH_SHORT);
        // A "200" reply with any status other than 2 only shows the message. The body is read only
        // in the success case, because failure responses have a null body.
        if ("200".equals(header.getCode()) && header.getStatus() == 2) {
            // The 1500 ms delay leaves the message readable. Posting on a view runs the runnable
            // on the main thread.
            spNameView.postDelayed(new JobApplyRunnable(this, response.body.getData().t("jobid")), 1500L);
        }
    }
}
