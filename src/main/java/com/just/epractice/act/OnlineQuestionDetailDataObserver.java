package com.just.epractice.act;

import android.support.v7.widget.RecyclerView;

class OnlineQuestionDetailDataObserver extends RecyclerView.AdapterDataObserver {
    final OnlineQuestionDetailActivity activity;

    OnlineQuestionDetailDataObserver(OnlineQuestionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        if (this.activity.commentAdapter.getItemCount() == 0) {
            this.activity.commentRecyclerView.setVisibility(8);
            this.activity.titleView.setVisibility(0);
            return;
        }
        this.activity.commentRecyclerView.setVisibility(0);
        this.activity.titleView.setVisibility(8);
    }
}
