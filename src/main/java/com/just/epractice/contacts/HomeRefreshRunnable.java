/*
 * Ends the pull-to-refresh animation and scrolls the home content back to scrollPosition;
 * LatchWaitThread posts it to ptrFrame once its wait has ended.
 */
package com.just.epractice.contacts;

class HomeRefreshRunnable implements Runnable {
  final LatchWaitThread thread;

  HomeRefreshRunnable(LatchWaitThread thread) {
    this.thread = thread;
  }

  @Override public void run() {
    thread.fragment.ptrFrame.refreshComplete();
    // 恢复位置
    thread.fragment.contentScrollView.scrollTo(0, thread.fragment.scrollPosition);
  }
}
