package com.just.epractice.contacts;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class EmptyStateObserver extends RecyclerView.AdapterDataObserver {

    final ContactsFragment fragment;

    EmptyStateObserver(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged() {
        super.onChanged();

        // When contactAdapter.getItemCount() returns 0, only the empty view is shown. Otherwise the list and
        // side bar are shown and the empty view is hidden.
        if (fragment.contactAdapter.getItemCount() == 0) {
            fragment.emptyView.setVisibility(View.VISIBLE);
            fragment.contactList.setVisibility(View.GONE);
            fragment.sideBar.setVisibility(View.GONE);
        } else {
            fragment.emptyView.setVisibility(View.GONE);
            fragment.contactList.setVisibility(View.VISIBLE);
            fragment.sideBar.setVisibility(View.VISIBLE);
        }
    }
}
