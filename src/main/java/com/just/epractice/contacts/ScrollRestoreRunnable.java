/*
 * Starts ptrFrame's automatic refresh; initViews posts it with a 100 ms delay, so the refresh
 * cycle runs when the tab opens.
 */
package com.just.epractice.contacts;

class ScrollRestoreRunnable implements Runnable {
  final HomeFragment fragment;

  ScrollRestoreRunnable(HomeFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void run() {
    fragment.ptrFrame.autoRefresh(true);
  }
}
