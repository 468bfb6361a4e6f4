/*
 * Global-layout listener that scrolls contentScrollView to the fragment's scrollPosition after a
 * layout pass. It then removes itself through opportunityRecyclerView's ViewTreeObserver, choosing
 * the removal method by SDK level, since removeOnGlobalLayoutListener exists only from Jelly Bean.
 */
package com.just.epractice.contacts;

import android.os.Build;
import android.view.ViewTreeObserver;

class ScrollRestoreListener implements ViewTreeObserver.OnGlobalLayoutListener {
  final HomeFragment fragment;

  ScrollRestoreListener(HomeFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onGlobalLayout() {
    fragment.contentScrollView.scrollTo(0, fragment.scrollPosition);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      fragment.opportunityRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    } else {
      fragment.opportunityRecyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
  }
}
