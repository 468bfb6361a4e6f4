/*
 * Backs an expandable list of sign records. setData splits a flat list into date groups held in
 * two parallel lists, where signs.get(k) holds the records for dates.get(k). Groups appear in the
 * order each date first occurs, and records keep their input order within a group, so the input
 * need not be sorted. Both lists are rebuilt together on every call and always stay the same
 * length.
 */
package com.just.epractice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.just.epractice.R;

import org.b.a.f;
import org.b.a.i;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到记录适配器：按 sign_date 分组，组内按原顺序
 */
public class SignListAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final List<String> dates = new ArrayList<String>();
    private final List<List<i>> signs = new ArrayList<List<i>>();

    public SignListAdapter(Context context) {
        this.context = context;
    }

    public void setData(f list) {
        // Clearing both lists first makes each call replace the previous data instead of adding to
        // it.
        dates.clear();
        signs.clear();
        for (int n = 0; n < list.a(); n++) {
            i sign = list.o(n);
            String date = sign.t("sign_date");
            // indexOf searches the dates found so far; for example, the dates D1, D2, D1 give
            // group D1 with records 0 and 2, and group D2 with record 1.
            int group = dates.indexOf(date);
            if (group < 0) {
                dates.add(date);
                signs.add(new ArrayList<i>());
                group = dates.size() - 1;
            }
            signs.get(group).add(sign);
        }
        // Called once after both lists are complete, so the view never sees them half built.
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return dates.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return signs.get(groupPosition).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return dates.get(groupPosition);
    }

    @Override
    public i getChild(int groupPosition, int childPosition) {
        return signs.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sign_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_sign_date)).setText(getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sign_child, parent, false);
        }
        // When sign.a("sign_type", "0") equals "0" the row shows the sign-in label; any other
        // value shows the sign-out label.
        i sign = getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.tv_sign_type)).setText(
                "0".equals(sign.a("sign_type", "0")) ? R.string.home_do_sign_in : R.string.home_do_sign_out);
        ((TextView) convertView.findViewById(R.id.tv_sign_time)).setText(sign.t("sign_time"));
        ((TextView) convertView.findViewById(R.id.tv_sign_address)).setText(sign.t("address"));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Record rows are display-only and cannot be selected.
        return false;
    }
}
