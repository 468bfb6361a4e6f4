package com.just.epractice.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.just.core.basic.adapter.RecyclerAdapter;
import com.just.epractice.R;

import org.b.a.i;

import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

/**
 * 问卷预览：题号网格，已回答的题号高亮
 */
public class SurveyPreviewAdapter extends RecyclerAdapter {

    public SurveyPreviewAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_survey_preview);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, i model) {
        helper.setText(R.id.tv_number, String.valueOf(position + 1));
        helper.getView(R.id.tv_number).setSelected(!TextUtils.isEmpty(model.t("answer").trim()));
    }
}
