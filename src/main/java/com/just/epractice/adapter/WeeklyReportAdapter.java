package com.just.epractice.adapter;

import android.support.v7.widget.RecyclerView;

import com.just.core.basic.adapter.RecyclerAdapter;
import com.just.epractice.R;

import org.b.a.i;

import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

/**
 * 周报列表的行：第几周、课程、评阅状态和内容摘要；整行点击交给子控件点击监听
 */
public class WeeklyReportAdapter extends RecyclerAdapter {

    public WeeklyReportAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_weekly_report);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper) {
        helper.setItemChildClickListener(R.id.ll_weekly_report_item);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, i model) {
        // 已阅或已审核即为已评
        boolean graded = model.a("isread", 0) == 1 || model.a("isaudit2", 0) == 1;
        helper.setText(R.id.tv_week_num, String.format("第%s周 %s", model.t("weekno"), model.t("work_time")))
                .setText(R.id.tv_course_name, model.t("course_name"))
                .setText(R.id.tv_content, model.t("content"))
                .setText(R.id.tv_score_status, graded ? "已评" : "待评")
                .setBackgroundRes(R.id.tv_score_status, graded ? R.drawable.score : R.drawable.un_score);
    }
}
