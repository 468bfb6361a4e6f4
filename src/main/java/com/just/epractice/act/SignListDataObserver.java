/*
 * On each data change, shows emptyView and hides listView when the adapter has zero groups, and
 * the reverse otherwise, so exactly one is visible; GONE keeps the hidden one from taking space.
 */
package com.just.epractice.act;

import android.database.DataSetObserver;
import android.view.View;

/**
 * 签到列表数据观察者
 */
class SignListDataObserver extends DataSetObserver {
    final SignListActivity activity;

    SignListDataObserver(SignListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        if (activity.adapter.getGroupCount() == 0) {
            activity.listView.setVisibility(View.GONE);
            activity.emptyView.setVisibility(View.VISIBLE);
        } else {
            activity.listView.setVisibility(View.VISIBLE);
            activity.emptyView.setVisibility(View.GONE);
        }
    }
}
