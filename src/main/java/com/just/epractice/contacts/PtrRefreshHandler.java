/*
 * Bridges ptrFrame to the fragment: a pull that begins calls refreshAll. The library's default
 * check decides whether a pull may start, tested against contentScrollView and not the content
 * view passed in.
 */
package com.just.epractice.contacts;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

class PtrRefreshHandler implements PtrHandler {
  final HomeFragment fragment;

  PtrRefreshHandler(HomeFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onRefreshBegin(PtrFrameLayout frame) {
    fragment.refreshAll();
  }

  @Override public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
    return PtrDefaultHandler.checkContentCanBePulledDown(frame, fragment.contentScrollView, header);
  }
}
