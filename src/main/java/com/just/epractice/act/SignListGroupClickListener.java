/*
 * Returns true for every group click on the sign list; ExpandableListView treats a true result as
 * handled and skips its own toggle.
 */
package com.just.epractice.act;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * 签到列表组点击事件
 */
class SignListGroupClickListener implements ExpandableListView.OnGroupClickListener {
    final SignListActivity activity;

    SignListGroupClickListener(SignListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        //禁用展开收起功能
        return true;
    }
}
