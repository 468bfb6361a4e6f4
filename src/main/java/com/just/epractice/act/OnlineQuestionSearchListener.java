package com.just.epractice.act;

import android.support.v7.widget.SearchView;

class OnlineQuestionSearchListener implements SearchView.OnQueryTextListener {
    final OnlineQuestionListActivity activity;

    OnlineQuestionSearchListener(OnlineQuestionListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String newText) {
        this.activity.searchKeys = newText;
        this.activity.refreshLayout.beginRefreshing();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        return false;
    }
}
