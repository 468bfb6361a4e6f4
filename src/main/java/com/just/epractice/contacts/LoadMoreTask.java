/*
 * Prepends up to ten stored messages older than those shown, and runs after the fragment's scroll
 * listener posts it. It reads currentId from the fragment's messages and queries
 * PushMessageDatabase for lower ids. It hands the batch to the adapter, scrolls up by the progress
 * bar's height and hides the bar.
 */
package com.just.epractice.contacts;

import android.view.View;

import com.just.epractice.push.Message;
import com.just.epractice.push.PushMessageDatabase;

import java.util.Collections;
import java.util.List;

import org.xutils.ex.DbException;

/**
 * 向上滚动时加载数据
 */
class LoadMoreTask implements Runnable {

    final PushMessageFragment.ScrollListener scrollListener;

    LoadMoreTask(PushMessageFragment.ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void run() {
        org.b.a.f newMessages = new org.b.a.f();
        try {
            long currentId = scrollListener.fragment.messages.o(0).s("id");
            timber.log.Timber.d("当前最小ID=" + currentId);
            // orderBy with true sorts ids descending, so limit(10) takes the ten closest below
            // currentId. Reversing the list puts them oldest first, matching the list's order.
            List<Message> list = PushMessageDatabase.getInstance().getDb().selector(Message.class).where("id", "<", currentId).orderBy("id", true).limit(10).findAll();
            if (list != null) {
                Collections.reverse(list);
                for (Message obj : list) {
                    newMessages.a(new org.b.a.i(obj));
                }
            }
        } catch (DbException ex) {
            ex.printStackTrace();
        }
        // After a DbException the batch is empty, but it is still passed on and the bar is still
        // hidden.
        scrollListener.fragment.adapter.addNewData(newMessages);
        scrollListener.fragment.recyclerView.scrollBy(0, scrollListener.fragment.progressBar.getHeight() * -1);
        scrollListener.fragment.progressBar.setVisibility(View.GONE);
    }
}
