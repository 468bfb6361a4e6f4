/*
 * Update-dialog callback that, on confirm, opens the url captured at construction with an
 * ACTION_VIEW intent started from the fragment, so the system picks the app that handles it.
 */
package com.just.epractice.contacts;

import android.content.Intent;
import android.net.Uri;

import com.just.epractice.widget.UpdateDialog;

class UrlOpenListener implements UpdateDialog.UpdateCallback {
  final HomeFragment fragment;
  final String url;

  UrlOpenListener(HomeFragment fragment, String url) {
    this.fragment = fragment;
    this.url = url;
  }

  @Override public void onConfirm(UpdateDialog dialog, Object tag) {
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    fragment.startActivity(intent);
  }
}
