package com.just.epractice.act;

import android.view.MenuItem;

class OnlineQuestionMenuListener implements android.support.v4.view.x.e {
    final OnlineQuestionListActivity activity;

    OnlineQuestionMenuListener(OnlineQuestionListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean a(MenuItem item) {
        return true;
    }

    @Override
    public boolean b(MenuItem item) {
        this.activity.searchKeys = "";
        this.activity.refreshLayout.a();
        return true;
    }
}
