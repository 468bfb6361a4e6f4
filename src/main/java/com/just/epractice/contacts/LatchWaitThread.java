/*
 * Runs a refresh off the UI thread: it sends the four requests and blocks on pendingLatch until
 * their handlers count it down. It then clears the latch and posts HomeRefreshRunnable to the UI
 * thread, even when the wait is interrupted.
 */
package com.just.epractice.contacts;

class LatchWaitThread extends Thread {
  final HomeFragment fragment;

  LatchWaitThread(HomeFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void run() {
    super.run();
    fragment.requestDaySign();
    fragment.requestStudentInfo();
    fragment.requestWorkTime();
    fragment.requestActiveDetail();
    try {
      fragment.pendingLatch.await();
    } catch (InterruptedException e) {
      e.printStackTrace();
    } finally {
      fragment.pendingLatch = null;
      fragment.ptrFrame.post(new HomeRefreshRunnable(this));
    }
  }
}
