/*
 * Binds each row of item_home_news with two values read by key from the row's model: subject into
 * tv_subject and pubdate into tv_pubdate.
 */
package com.just.epractice.a;

import android.support.v7.widget.RecyclerView;

import com.just.core.basic.adapter.RecyclerAdapter;
import com.just.epractice.R;

import org.b.a.i;

import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

/**
 * 首页最新资讯列表（app_news_last）的行
 */
public class OpportunityAdapter extends RecyclerAdapter {

    public OpportunityAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_home_news);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, i model) {
        helper.setText(R.id.tv_subject, model.t("subject"))
                .setText(R.id.tv_pubdate, model.t("pubdate"));
    }
}
