package com.just.epractice.act;

import android.support.v7.widget.SearchView;

class OnlineQuestionSearchListener implements SearchView.c {
    final OnlineQuestionListActivity activity;

    OnlineQuestionSearchListener(OnlineQuestionListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean a(String newText) {
        this.activity.searchKeys = newText;
        this.activity.refreshLayout.a();
        return true;
    }

    @Override
    public boolean b(String query) {
        return false;
    }
}
