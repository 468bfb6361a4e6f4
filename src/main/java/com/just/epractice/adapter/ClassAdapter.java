/*
 * Binds class rows into item_selection, showing "classname" and a check mark on the one row whose
 * "classid" equals the id passed to setSelectedClassId.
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
 * 班级列表，当前班级标记为已选 {classid, classname}
 */
public class ClassAdapter extends RecyclerAdapter {
    private String selectedId;

    public ClassAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_selection);
    }

    public void setSelectedClassId(String selectedId) {
        // Only stored; rows already bound keep their old mark until the list is refreshed.
        this.selectedId = selectedId;
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, i model) {
        // A null or empty selectedId marks no row; otherwise the match is exact string equality.
        boolean selected = !TextUtils.isEmpty(selectedId) && selectedId.equals(model.t("classid"));
        helper.setText(R.id.tv_name, model.t("classname"))
                .setVisibility(R.id.tv_checked, selected ? View.VISIBLE : View.GONE);
    }
}
