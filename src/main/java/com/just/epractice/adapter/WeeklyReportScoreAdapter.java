package com.just.epractice.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.just.epractice.R;

import org.b.a.f;
import org.b.a.i;

/**
 * 周报考评详情：每组是一个考评类别 {typename, score, list}，组内是考评项 {itemname, score}
 */
public class WeeklyReportScoreAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final f scoreData;

    public WeeklyReportScoreAdapter(Context context, f scoreData) {
        this.context = context;
        this.scoreData = scoreData;
    }

    @Override
    public int getGroupCount() {
        return scoreData.a();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return getGroup(groupPosition).q("list").a();
    }

    @Override
    public i getGroup(int groupPosition) {
        return scoreData.o(groupPosition);
    }

    @Override
    public i getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).q("list").o(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_score_group, parent, false);
        }
        i group = getGroup(groupPosition);
        ((TextView) convertView.findViewById(R.id.tv_group_name)).setText(group.t("typename"));
        ((TextView) convertView.findViewById(R.id.tv_group_score)).setText(scoreText(group));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_score_child, parent, false);
        }
        i item = getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.tv_item_name)).setText(item.t("itemname"));
        ((TextView) convertView.findViewById(R.id.tv_item_score)).setText(scoreText(item));
        return convertView;
    }

    private static String scoreText(i obj) {
        String score = obj.t("score");
        return TextUtils.isEmpty(score) ? "-" : score + "分";
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
