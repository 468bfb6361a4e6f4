package com.just.epractice.act;

import android.support.v7.widget.RecyclerView;

class OnlineQuestionListDataObserver extends RecyclerView.AdapterDataObserver {
    final OnlineQuestionListActivity activity;

    OnlineQuestionListDataObserver(OnlineQuestionListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        if (this.activity.questionAdapter.getItemCount() == 0) {
            this.activity.recyclerView.setVisibility(8);
            this.activity.emptyView.setVisibility(0);
            return;
        }
        this.activity.recyclerView.setVisibility(0);
        this.activity.emptyView.setVisibility(8);
    }
}
