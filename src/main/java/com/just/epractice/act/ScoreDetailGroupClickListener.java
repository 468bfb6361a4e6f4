/*
 * Consumes every group click in the score detail list by returning true, so ExpandableListView
 * never toggles a group and groups stay as the activity set them.
 */
package com.just.epractice.act;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * 关闭组展开收起
 */
class ScoreDetailGroupClickListener implements ExpandableListView.OnGroupClickListener {
    final WeeklyReportScoreDetailActivity activity;

    ScoreDetailGroupClickListener(WeeklyReportScoreDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return true;
    }
}
