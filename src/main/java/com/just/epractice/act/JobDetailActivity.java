/*
 * Shows one job whose JSON text arrives in bk_job_detail_json_object, the form in which
 * JobListActivity passes a tapped item. Each view gets one field read by key. Salary is stored as
 * a value and shown as its matching label from the job_salary arrays.
 */
package com.just.epractice.act;

import android.os.Bundle;
import android.widget.TextView;

import com.just.core.basic.activity.BaseActivity;
import com.just.core.basic.util.AppUtils;
import com.just.epractice.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 岗位详情 {jobname, spname, salary, address, pubdate, content}
 */
@ContentView(R.layout.act_job_detail)
public class JobDetailActivity extends BaseActivity {

    @ViewInject(R.id.tv_job_name)
    private TextView jobNameView;

    @ViewInject(R.id.tv_salary)
    private TextView salaryView;

    @ViewInject(R.id.tv_sp_name)
    private TextView spNameView;

    @ViewInject(R.id.tv_address)
    private TextView addressView;

    @ViewInject(R.id.tv_pubdate)
    private TextView pubdateView;

    @ViewInject(R.id.tv_content)
    private TextView contentView;

    private org.b.a.i job;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // If the key is in neither the saved state nor the intent, "{}" gives an empty object, so
        // every view gets whatever an absent key yields.
        job = new org.b.a.i(AppUtils.getString(savedInstanceState, getIntent(), "bk_job_detail_json_object", "{}"));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(R.string.job_detail_title);
        jobNameView.setText(job.t("jobname"));
        // The same value-to-label lookup that JobAddActivity uses, so a salary code appears as its
        // text.
        salaryView.setText(SpAddActivity.textOf(
                SpAddActivity.buildOptions(this, R.array.job_salary_texts, R.array.job_salary_values), job.t("salary")));
        spNameView.setText(job.t("spname"));
        addressView.setText(job.t("address"));
        pubdateView.setText(job.t("pubdate"));
        contentView.setText(job.t("content"));
    }
}
