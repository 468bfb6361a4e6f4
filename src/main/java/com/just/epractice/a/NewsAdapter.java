/*
 * Binds each row of item_home_job with three values read by key from the row's model: jobname into
 * tv_job_name, spname into tv_sp_name and pubdate into tv_pubdate.
 */
package com.just.epractice.a;

import android.support.v7.widget.RecyclerView;

import com.just.core.basic.adapter.RecyclerAdapter;
import com.just.epractice.R;

import org.b.a.i;

import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

/**
 * 首页岗位推荐列表（app_job_last）的行
 */
public class NewsAdapter extends RecyclerAdapter {

    public NewsAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_home_job);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, i model) {
        helper.setText(R.id.tv_job_name, model.t("jobname"))
                .setText(R.id.tv_sp_name, model.t("spname"))
                .setText(R.id.tv_pubdate, model.t("pubdate"));
    }
}
