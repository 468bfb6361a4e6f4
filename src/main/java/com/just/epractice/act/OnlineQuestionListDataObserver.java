package com.just.epractice.act;

import android.support.v7.widget.RecyclerView;

class OnlineQuestionListDataObserver extends RecyclerView.c {
    final OnlineQuestionListActivity activity;

    OnlineQuestionListDataObserver(OnlineQuestionListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        super.a();
        if (this.activity.questionAdapter.a() == 0) {
            this.activity.recyclerView.setVisibility(8);
            this.activity.emptyView.setVisibility(0);
            return;
        }
        this.activity.recyclerView.setVisibility(0);
        this.activity.emptyView.setVisibility(8);
    }
}
