/*
 * Lists schools in item_selection rows, showing "school_name" and a check mark on the one row
 * whose "schoolid" equals the id passed to setSelectedSchoolId.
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
 * 学校列表，当前学校标记为已选 {schoolid, school_name}
 */
public class SchoolAdapter extends RecyclerAdapter {
    private String selectedId;

    public SchoolAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_selection);
    }

    public void setSelectedSchoolId(String selectedId) {
        // Only stored; rows already on screen keep their old mark until the list is refreshed.
        this.selectedId = selectedId;
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, i model) {
        // A null or empty selectedId marks no row; otherwise the match is exact string equality.
        boolean selected = !TextUtils.isEmpty(selectedId) && selectedId.equals(model.t("schoolid"));
        helper.setText(R.id.tv_name, model.t("school_name"))
                .setVisibility(R.id.tv_checked, selected ? View.VISIBLE : View.GONE);
    }
}
