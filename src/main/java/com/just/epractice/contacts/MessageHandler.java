package com.just.epractice.contacts;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.aw;
import android.view.View;

/**
 * Runs the fragment's incremental reload for every message it receives, then updates the unread
 * badge.
 */
class MessageHandler extends Handler {

    final PushMessageFragment fragment;

    MessageHandler(PushMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        fragment.loadNewMessages();
        if (fragment.resumed && !aw.b(fragment.recyclerView, 1)) {
            fragment.unreadCount = 0;
            fragment.messageNumber.setVisibility(View.GONE);
            fragment.recyclerView.b(fragment.messages.a() - 1);
        } else {
            // One broadcast adds one to unreadCount, however many rows loadNewMessages appended.
            fragment.unreadCount++;
            fragment.messageNumber.setText(String.valueOf(fragment.unreadCount));
            fragment.messageNumber.setVisibility(View.VISIBLE);
        }
    }
}
