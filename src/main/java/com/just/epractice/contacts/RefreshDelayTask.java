/*
 * Runnable posted by InformationFragment's load-more handler; when it runs after the delay it ends
 * the layout's loading-more state and changes nothing else.
 */
package com.just.epractice.contacts;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

class RefreshDelayTask implements Runnable {
    final InformationFragment fragment;
    final BGARefreshLayout refreshLayout;

    RefreshDelayTask(InformationFragment fragment, BGARefreshLayout refreshLayout) {
        this.fragment = fragment;
        this.refreshLayout = refreshLayout;
    }

    @Override
    public void run() {
        refreshLayout.endLoadingMore();
    }

}
