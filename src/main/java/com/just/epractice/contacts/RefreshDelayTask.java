package com.just.epractice.contacts;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

/**
 * Posted by InformationFragment's load-more handler; runs once, 3000 ms after posting, on the UI
 * thread.
 */
class RefreshDelayTask implements Runnable {
    final InformationFragment contactsFragment;
    final BGARefreshLayout refreshLayout;

    RefreshDelayTask(InformationFragment contactsFragment, BGARefreshLayout refreshLayout) {
        this.contactsFragment = contactsFragment;
        this.refreshLayout = refreshLayout;
    }

    @Override
    public void run() {
        refreshLayout.endLoadingMore();
    }

}
