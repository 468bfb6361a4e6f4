package com.just.epractice.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.just.core.basic.adapter.RecyclerAdapter;
import com.just.epractice.R;

import org.b.a.i;

import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

/**
 * 企业列表，当前企业标记为已选 {spid, spname}
 */
public class SpAdapter extends RecyclerAdapter {
    private String selectedId;

    public SpAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_selection);
    }

    public void setSpId(String selectedId) {
        this.selectedId = selectedId;
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, i model) {
        boolean selected = !TextUtils.isEmpty(selectedId) && selectedId.equals(model.t("spid"));
        helper.setText(R.id.tv_name, model.t("spname"))
                .setVisibility(R.id.tv_checked, selected ? View.VISIBLE : View.GONE);
    }
}
