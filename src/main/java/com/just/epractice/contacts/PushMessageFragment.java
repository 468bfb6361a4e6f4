/*
 * Lists stored push messages, oldest at the top, and keeps the list current while the fragment
 * lives. loadData shows the ten highest ids and registers MessageReceiver for the new-message
 * local broadcast. Each broadcast posts to MessageHandler, which calls loadNewMessages to append
 * rows with larger ids. Stopping at the very top shows progressBar and posts LoadMoreTask to
 * prepend older rows. lastId and unreadCount drive the messageNumber badge for appended rows not
 * yet scrolled into view, and a click on the badge jumps to the end.
 */
package com.just.epractice.contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.just.core.basic.fragment.BaseFragment;
import com.just.epractice.R;
import com.just.epractice.adapter.PushMessageAdapter;
import com.just.epractice.push.Message;
import com.just.epractice.push.PushMessageDatabase;
import com.just.epractice.util.Broadcasts;
import com.just.epractice.widget.LinearLayoutManagerWithSmoothScroller;

import java.util.Collections;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fm_push_message)
public class PushMessageFragment extends BaseFragment implements cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener, cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener {

    /**
     * The views are bound by id from the ContentView layout. Like adapter, messages and
     * unreadCount, they are package-private because LoadMoreTask and MessageHandler read them.
     */
    @ViewInject(R.id.rv_message)
    RecyclerView recyclerView;
    @ViewInject(R.id.pb_loading)
    ProgressBar progressBar;
    @ViewInject(R.id.tv_message_number)
    TextView messageNumber;
    PushMessageAdapter adapter;
    org.b.a.f messages = new org.b.a.f();
    /**
     * Highest id seen at the last visible position; appended rows above it are the ones
     * unreadCount counts down.
     */
    private long lastId;
    boolean resumed = false;
    private MessageReceiver receiver = new MessageReceiver();
    int unreadCount = 0;
    private Handler handler = new MessageHandler(this);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        timber.log.Timber.d("init...PushMessageFragment");
    }

    @Override
    protected void loadData() {
        progressBar.setVisibility(View.GONE);
        try {
            // orderBy with true sorts ids descending, so limit(10) takes the ten newest. Reversing
            // shows them oldest first, with the newest at the bottom.
            List<Message> list = PushMessageDatabase.getInstance().getDb().selector(Message.class).orderBy("id", true).limit(10).findAll();
            if (list != null) {
                Collections.reverse(list);
                for (Message obj : list) {
                    messages.a(new org.b.a.i(obj));
                }
            }
        } catch (DbException ex) {
            ex.printStackTrace();
        }
        adapter = new PushMessageAdapter(recyclerView);
        adapter.setOnRVItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
        adapter.setData(messages);
        LinearLayoutManagerWithSmoothScroller layoutManager = new LinearLayoutManagerWithSmoothScroller(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        int i = messages.a();
        if (i > 0) {
            recyclerView.scrollToPosition(i - 1);
            // Starting lastId at the bottom row's id means only rows appended later count as
            // unread. With an empty table it stays 0.
            lastId = messages.o(i - 1).a("id", 0l);
        }
        recyclerView.setOnScrollListener(new ScrollListener());
        IntentFilter filter = new IntentFilter(Broadcasts.getNewMessageAction(getContext()));
        // The receiver is registered after the adapter exists because loadNewMessages calls
        // adapter.addMoreData. onDestroy unregisters it.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, filter);
    }

    //监听Fragment可见性改变
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        timber.log.Timber.d("setUserVisibleHint() called with isVisibleToUser = [" + isVisibleToUser + "]");
    }

    class ScrollListener extends RecyclerView.OnScrollListener {

        // 供 LoadMoreTask 访问所在的 Fragment
        final PushMessageFragment fragment = PushMessageFragment.this;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Fires only once scrolling stops with item 0 first and its top flush at 0. On an
            // empty list the position is -1, so getChildAt(0) is never reached.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.findFirstVisibleItemPosition() == 0 && layoutManager.getChildAt(0).getTop() == 0) {
                timber.log.Timber.d("到顶部了，可以显示加载...");
                progressBar.setVisibility(View.VISIBLE);
                // View.postDelayed runs LoadMoreTask on the UI thread after 800 ms, and the bar
                // stays visible meanwhile.
                progressBar.postDelayed(new LoadMoreTask(this), 800);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int position = layoutManager.findLastVisibleItemPosition();
            // A callback that brings a larger id to the last visible position lowers unreadCount
            // by one. For example, lastId 40 with unread 2 and last visible id 42 gives lastId 42
            // and unread 1.
            if (position >= 0 && messages.o(position).a("id", 0l) > lastId) {
                lastId = messages.o(position).a("id", 0l);
                unreadCount--;
                messageNumber.setText(String.valueOf(unreadCount));
            }
            // At the bottom, or once the count reaches 0, the badge hides and the count resets, so
            // later arrivals count from 0.
            if (!ViewCompat.canScrollVertically(recyclerView, 1) || unreadCount == 0) {
                unreadCount = 0;
                messageNumber.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onRVItemClick(ViewGroup viewGroup, View view, int i) {

    }

    @Override
    public void onItemChildClick(ViewGroup viewGroup, View view, int i) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }

    @Event(R.id.tv_message_number)
    private void onMessageNumberClick(View view) {
        unreadCount = 0;
        messageNumber.setVisibility(View.GONE);
        recyclerView.smoothScrollToPosition(messages.a() - 1);
    }

    /**
     * 更新消息（增量）
     * @return 新增的消息条数
     */
    final int loadNewMessages() {
        org.b.a.f newMessages = new org.b.a.f();
        try {
            // With no rows held, currentId stays 0 and every row with an id above 0 is loaded.
            long currentId = 0;
            if (messages.a() > 0) {
                currentId = messages.o(messages.a() - 1).s("id");
            }
            timber.log.Timber.d("当前最大ID=" + currentId);
            // This query has no order or limit, unlike the other two, so every newer row is
            // appended in the order the database returns.
            List<Message> list = PushMessageDatabase.getInstance().getDb().selector(Message.class).where("id", ">", currentId).findAll();
            if (list != null) {
                for (Message obj : list) {
                    newMessages.a(new org.b.a.i(obj));
                }
            }
        } catch (DbException ex) {
            ex.printStackTrace();
        }
        adapter.addMoreData(newMessages);
        // After a DbException the batch is empty, so this returns 0 and MessageHandler changes
        // nothing.
        return newMessages.a();
    }

    private class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            timber.log.Timber.d("MessageReceiver....");
            // MessageHandler never reads msg, so the what value 1 only serves to post the message.
            handler.sendEmptyMessage(1);
        }
    }
}
