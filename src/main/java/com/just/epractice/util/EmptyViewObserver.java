package com.just.epractice.util;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Registered on the adapter by ListHelper. On each callback it shows emptyView when
 * owner.adapter.getItemCount() returns 0 and shows the list otherwise, never both at once.
 */
class EmptyViewObserver extends RecyclerView.AdapterDataObserver {

    final ListHelper owner;

    EmptyViewObserver(ListHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        if (owner.adapter.getItemCount() == 0) {
            owner.recyclerView.setVisibility(View.GONE);
            owner.emptyView.setVisibility(View.VISIBLE);
        } else {
            owner.recyclerView.setVisibility(View.VISIBLE);
            owner.emptyView.setVisibility(View.GONE);
        }
    }
}
