/*
 * Button handler for dialogs on the app settings screen; whichever button is pressed, it only
 * closes the dialog it came from.
 */
package com.just.epractice.act;

import android.content.DialogInterface;

class AppSettingsDismissListener implements DialogInterface.OnClickListener {
    final AppSettingsActivity activity;

    AppSettingsDismissListener(AppSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
