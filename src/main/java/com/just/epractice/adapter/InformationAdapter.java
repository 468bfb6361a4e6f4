/*
 * Renders news rows that are either a single item or a group of two or three, choosing the layout
 * by whether menu_title2 is empty. Each tappable area is registered separately so the item-child
 * click listener can tell which title in a row was tapped.
 */
package com.just.epractice.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.just.core.basic.adapter.RecyclerAdapter;
import com.just.epractice.R;

import org.b.a.i;

import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

/**
 * 资讯列表：menu_title2 为空时是单条资讯，否则是 2~3 条资讯的组合行 {menu_title1..3, url1..3, pubdate}
 */
public class InformationAdapter extends RecyclerAdapter {

    public InformationAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_information);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper) {
        // The single layout and all three group rows are registered, and each reports its own view
        // id when tapped.
        helper.setItemChildClickListener(R.id.ll_single_item);
        helper.setItemChildClickListener(R.id.ll_mutil_row_0);
        helper.setItemChildClickListener(R.id.ll_mutil_row_1);
        helper.setItemChildClickListener(R.id.ll_mutil_row_2);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, i model) {
        // For example, titles "A", "B", "" give the group layout with rows 0 and 1 shown and row 2
        // hidden, while "A", "", "" gives the single layout.
        boolean single = TextUtils.isEmpty(model.t("menu_title2"));
        // Both layouts are filled on every bind and only their visibility switches, so a recycled
        // view never keeps titles from an earlier row.
        helper.setText(R.id.tv_date, model.t("pubdate"))
                .setVisibility(R.id.ll_single_item, single ? View.VISIBLE : View.GONE)
                .setVisibility(R.id.ll_mutil_item, single ? View.GONE : View.VISIBLE)
                .setText(R.id.tv_single_title, model.t("menu_title1"))
                .setText(R.id.tv_mutil_title_0, model.t("menu_title1"))
                .setText(R.id.tv_mutil_title_1, model.t("menu_title2"))
                .setText(R.id.tv_mutil_title_2, model.t("menu_title3"))
                .setVisibility(R.id.ll_mutil_row_2, TextUtils.isEmpty(model.t("menu_title3")) ? View.GONE : View.VISIBLE);
    }
}
