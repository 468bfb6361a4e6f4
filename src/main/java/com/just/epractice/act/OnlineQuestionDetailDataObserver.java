/*
 * Keeps the comment list on the question detail screen in step with the comment adapter. After
 * each full data change, it shows either the list or the no-reply placeholder, never both.
 */
package com.just.epractice.act;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class OnlineQuestionDetailDataObserver extends RecyclerView.AdapterDataObserver {
    final OnlineQuestionDetailActivity activity;

    OnlineQuestionDetailDataObserver(OnlineQuestionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        // Only onChanged is overridden, so range notifications such as notifyItemInserted leave
        // the visibility unchanged.
        if (this.activity.commentAdapter.getItemCount() == 0) {
            this.activity.commentRecyclerView.setVisibility(View.GONE);
            this.activity.noReplyView.setVisibility(View.VISIBLE);
            return;
        }
        this.activity.commentRecyclerView.setVisibility(View.VISIBLE);
        this.activity.noReplyView.setVisibility(View.GONE);
    }
}
