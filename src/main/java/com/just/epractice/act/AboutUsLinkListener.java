/*
 * Acts as the confirm callback of an UpdateDialog on the about screen: onConfirm ignores the
 * dialog and params, wraps the stored url in an ACTION_VIEW intent and starts it from the
 * activity.
 */
package com.just.epractice.act;

import android.content.Intent;
import android.net.Uri;

import com.just.epractice.widget.UpdateDialog;

/**
 * 关于我们文本链接的点击监听器
 */
class AboutUsLinkListener implements UpdateDialog.UpdateCallback {
    final String url;
    final AboutUsActivity activity;

    AboutUsLinkListener(AboutUsActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onConfirm(UpdateDialog dialog, Object params) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(intent);
    }
}
