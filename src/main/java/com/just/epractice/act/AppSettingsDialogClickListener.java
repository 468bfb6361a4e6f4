/*
 * Handles every button of a settings dialog the same way, since which is ignored: clear the cache,
 * dismiss the dialog, then recompute the cache size so it reflects the clearing.
 */
package com.just.epractice.act;

import android.content.DialogInterface;

/**
 * 对话框点击事件
 */
class AppSettingsDialogClickListener implements DialogInterface.OnClickListener {
    final AppSettingsActivity activity;

    AppSettingsDialogClickListener(AppSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.clearCache();
        dialog.dismiss();
        activity.updateCacheSize();
    }
}
