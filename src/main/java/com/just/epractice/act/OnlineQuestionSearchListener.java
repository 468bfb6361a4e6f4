/*
 * Query listener for the question list search box. A submitted query becomes searchKeys and starts
 * a refresh; typing alone starts nothing.
 */
package com.just.epractice.act;

import android.support.v7.widget.SearchView;

class OnlineQuestionSearchListener implements SearchView.OnQueryTextListener {
    final OnlineQuestionListActivity activity;

    OnlineQuestionSearchListener(OnlineQuestionListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        this.activity.searchKeys = query;
        this.activity.refreshLayout.beginRefreshing();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves text changes to the SearchView's default handling.
        return false;
    }
}
