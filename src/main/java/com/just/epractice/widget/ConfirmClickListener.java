/*
 * Click listener for the confirm button. It passes the dialog and the builder's tag to the
 * builder's callback when one is set, then dismisses the dialog.
 */
package com.just.epractice.widget;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final UpdateDialog dialog;

    ConfirmClickListener(UpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        UpdateDialog.UpdateDialogBuilder builder = dialog.builder;
        if(builder.callback!=null) {
            builder.callback.onConfirm(dialog,builder.tag);
        }
        dialog.dismiss();
    }
}
