/*
 * Handler for expanding and collapsing the search menu item on the question list. Expanding is
 * allowed unchanged; collapsing clears searchKeys and starts a refresh, so the list reloads
 * without a filter.
 */
package com.just.epractice.act;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;

class OnlineQuestionMenuListener implements MenuItemCompat.OnActionExpandListener {
    final OnlineQuestionListActivity activity;

    OnlineQuestionMenuListener(OnlineQuestionListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        // Returning true lets the action view expand.
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        this.activity.searchKeys = "";
        this.activity.refreshLayout.beginRefreshing();
        return true;
    }
}
