/*
 * Relays a WebView's load progress to the owning WebViewerActivity's progress bar, reading that
 * activity's params and progressBar fields directly; it is only useful once initData has set
 * params.
 */
package com.just.epractice.act;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 按参数显示网页加载进度，加载完成后隐藏
 */
class WebViewerChromeClient extends WebChromeClient {
    final WebViewerActivity activity;

    WebViewerChromeClient(WebViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (activity.params.isShowProgress()) {
            activity.progressBar.setProgress(newProgress);
            // The bar stays visible below 100 and hides at exactly 100, e.g. 60 shows it at 60%
            // and 100 removes it.
            activity.progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
        }
    }
}
