/*
 * Shows a web page inside the app, configured by a WebNav.WebParams read under the key "params".
 * initData reads the parameters and initView uses them to set the title bar and start loading the
 * target. WebViewerChromeClient reads them to drive the progress bar, and onBackPressed reads them
 * to decide whether the back key steps back through page history. initData must therefore run
 * before initView, since both later steps use params without setting it.
 */
package com.just.epractice.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.just.core.basic.activity.BaseActivity;
import com.just.core.basic.util.AppUtils;
import com.just.epractice.R;
import com.just.epractice.util.WebNav;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 网页浏览：参数为 WebNav.WebParams("params")，target 为网页地址，url 为网页的标题文字
 */
@ContentView(R.layout.act_web_viewer)
public class WebViewerActivity extends BaseActivity {

    @ViewInject(R.id.wv_content)
    private WebView webView;

    @ViewInject(R.id.pb_progress)
    ProgressBar progressBar;

    WebNav.WebParams params;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Read through AppUtils.getSerializable from the saved state or the launching intent;
        // every later member reads this field, so it must be set here.
        params = (WebNav.WebParams) AppUtils.getSerializable(savedInstanceState, getIntent(), "params");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // 有标题时标题栏显示标题，网页标题文字作副标题；否则显示网页标题文字
        if (TextUtils.isEmpty(params.getTitle())) {
            setTitle(params.getCaption());
        } else {
            setTitle(params.getTitle());
            getSupportActionBar().setSubtitle(params.getCaption());
        }
        // JavaScript is enabled before any page loads. A plain WebViewClient keeps link navigation
        // inside this WebView rather than passing it to another app.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // The chrome client is given this activity so it can reach params and progressBar
        // directly.
        webView.setWebChromeClient(new WebViewerChromeClient(this));
        webView.loadUrl(params.getTarget());
    }

    @Override
    public void onBackPressed() {
        // 允许返回时先在网页中后退
        if (params.isAllowBack() && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the closing screen slides out to the right.
        overridePendingTransition(R.anim.translate_no, R.anim.translate_right_out);
    }
}
