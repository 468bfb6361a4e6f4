/*
 * Pulls newly stored messages into the fragment's list each time the receiver posts. If the
 * fragment is resumed and the list cannot scroll further down, it clears the unread badge and
 * smooth-scrolls to the end. Otherwise it adds the new rows to unreadCount and shows the badge.
 */
package com.just.epractice.contacts;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.view.View;

class MessageHandler extends Handler {

    final PushMessageFragment fragment;

    MessageHandler(PushMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        int added = fragment.loadNewMessages();
        // A batch of zero leaves the badge and the scroll position untouched.
        if (added == 0) {
            return;
        }
        if (fragment.resumed && !ViewCompat.canScrollVertically(fragment.recyclerView, 1)) {
            fragment.unreadCount = 0;
            fragment.messageNumber.setVisibility(View.GONE);
            fragment.recyclerView.smoothScrollToPosition(fragment.messages.a() - 1);
        } else {
            // Each row loadNewMessages appended counts as one unread message.
            fragment.unreadCount += added;
            fragment.messageNumber.setText(String.valueOf(fragment.unreadCount));
            fragment.messageNumber.setVisibility(View.VISIBLE);
        }
    }
}
