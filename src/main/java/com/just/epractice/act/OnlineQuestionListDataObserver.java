/*
 * Keeps the question list screen in step with the question adapter. After each full data change,
 * it shows either the list or the empty view.
 */
package com.just.epractice.act;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class OnlineQuestionListDataObserver extends RecyclerView.AdapterDataObserver {
    final OnlineQuestionListActivity activity;

    OnlineQuestionListDataObserver(OnlineQuestionListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        // Only onChanged is overridden, so range notifications such as notifyItemRemoved leave the
        // visibility unchanged.
        if (this.activity.questionAdapter.getItemCount() == 0) {
            this.activity.recyclerView.setVisibility(View.GONE);
            this.activity.emptyView.setVisibility(View.VISIBLE);
            return;
        }
        this.activity.recyclerView.setVisibility(View.VISIBLE);
        this.activity.emptyView.setVisibility(View.GONE);
    }
}
