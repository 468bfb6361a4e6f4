package com.just.epractice.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.just.core.basic.adapter.RecyclerAdapter;
import com.just.epractice.R;

import org.b.a.i;

import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

/**
 * 企业的岗位列表，当前岗位标记为已选 {jobid, jobname}
 */
public class SpJobAdapter extends RecyclerAdapter {
    private String selectedId;

    public SpJobAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_selection);
    }

    public void setSelectedJobId(String selectedId) {
        this.selectedId = selectedId;
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, i model) {
        boolean selected = !TextUtils.isEmpty(selectedId) && selectedId.equals(model.t("jobid"));
        helper.setText(R.id.tv_name, model.t("jobname"))
                .setVisibility(R.id.tv_checked, selected ? View.VISIBLE : View.GONE);
    }
}
