/*
 * Binds job rows and turns the raw "salary" code into display text. The code's index in
 * job_salary_values is used to pick the entry at the same index in job_salary_texts, so the two
 * arrays must match in length and order.
 */
package com.just.epractice.adapter;

import android.support.v7.widget.RecyclerView;

import com.just.core.basic.adapter.RecyclerAdapter;
import com.just.epractice.R;

import org.b.a.i;

import java.util.Arrays;

import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

/**
 * 岗位列表 {jobid, jobname, spname, salary, pubdate}
 */
public class JobAdapter extends RecyclerAdapter {

    public JobAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_job);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, i model) {
        // indexOf returns -1 for a code not found in the values array, and the row then shows an
        // empty salary.
        int salary = Arrays.asList(mContext.getResources().getStringArray(R.array.job_salary_values)).indexOf(model.t("salary"));
        helper.setText(R.id.tv_job_name, model.t("jobname"))
                .setText(R.id.tv_salary, salary < 0 ? "" : mContext.getResources().getStringArray(R.array.job_salary_texts)[salary])
                .setText(R.id.tv_sp_name, model.t("spname"))
                .setText(R.id.tv_pubdate, model.t("pubdate"));
    }
}
