package com.just.epractice.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;

import com.just.core.basic.adapter.RecyclerAdapter;
import com.just.epractice.R;

import org.b.a.i;

import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

/**
 * 补填周报时可选的周 {weekno, work_time}，选中的一项高亮；初始没有选中项(-1)
 */
public class WeekAdapter extends RecyclerAdapter {
    private int selectedPosition = -1;

    public WeekAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_week);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /** 清除选中，下一次选择总会被当作改变 */
    public void resetSelection() {
        selectedPosition = -1;
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, i model) {
        boolean selected = position == selectedPosition;
        helper.setText(R.id.tv_week, String.format("第%s周", model.t("weekno")))
                .setBackgroundRes(R.id.tv_week, selected ? R.drawable.week_selected : R.drawable.week_normal)
                .setTextColor(R.id.tv_week, ContextCompat.getColor(mContext,
                        selected ? R.color.weekly_report_badge_text : R.color.home_minor_text));
    }
}
