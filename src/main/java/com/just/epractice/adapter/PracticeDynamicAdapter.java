/*
 * Fills each practice update row with its "pubdate" and "content" values, with no selection state
 * or child click listeners.
 */
package com.just.epractice.adapter;

import android.support.v7.widget.RecyclerView;

import com.just.core.basic.adapter.RecyclerAdapter;
import com.just.epractice.R;

import org.b.a.i;

import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

/**
 * 实习动态 {dynamicid, content, pubdate}
 */
public class PracticeDynamicAdapter extends RecyclerAdapter {

    public PracticeDynamicAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_practice_dynamic);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, i model) {
        helper.setText(R.id.tv_pubdate, model.t("pubdate"))
                .setText(R.id.tv_content, model.t("content"));
    }
}
