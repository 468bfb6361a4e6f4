/*
 * Dialog button handler that only dismisses the dialog, whichever button was pressed.
 */
package com.just.epractice.util;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
