/*
 * Button handler for dialogs on the files viewer screen; whichever button is pressed, it only
 * closes the dialog it came from.
 */
package com.just.epractice.act;

import android.content.DialogInterface;

class FilesViewerDismissListener implements DialogInterface.OnClickListener {
    final FilesViewerActivity activity;

    FilesViewerDismissListener(FilesViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
