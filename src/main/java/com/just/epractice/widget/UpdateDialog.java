/*
 * Shows an app-update prompt with version and message text and cancel and update buttons.
 * UpdateDialogBuilder collects the fields, callback and tag, and its show() constructs an
 * UpdateDialog. The constructor inflates the layout, fills the texts and wires both click
 * listeners before show() creates and shows the AlertDialog. Confirm hands the builder's tag to
 * the callback before dismissing.
 */
package com.just.epractice.widget;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.just.epractice.R;

public class UpdateDialog {

    private AlertDialog.Builder dialogBuilder;
    private AlertDialog dialog;
    /**
     * Package-visible so ConfirmClickListener can read the callback and tag.
     */
    UpdateDialogBuilder builder;

    public static class UpdateDialogBuilder {
        private String message;
        private String version;
        private Context context;
        UpdateCallback callback;
        Object tag;

        public UpdateDialogBuilder(Context context) {
            this.context = context;
        }

        public void show() {
            new UpdateDialog(this).show();
        }

        public UpdateDialogBuilder setCallback(UpdateCallback callback) {
            this.callback = callback;
            return this;
        }

        public UpdateDialogBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public UpdateDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public UpdateDialogBuilder setVersion(String version) {
            this.version = version;
            return this;
        }
    }

    public interface UpdateCallback {
        public void onConfirm(UpdateDialog dialog, Object tag);
    }


    /**
     * All view setup happens here, so builder changes made after construction are not shown.
     */
    public UpdateDialog(UpdateDialogBuilder builder) {
        this.builder = builder;
        dialogBuilder = new AlertDialog.Builder(builder.context, R.style.XT_BaseDialog);
        View root = LayoutInflater.from(builder.context).inflate(R.layout.dlg_app_update, null);
        ((TextView) root.findViewById(R.id.tv_version)).setText(String.format("最新版本(V%s)", new Object[]{builder.version}));
        ((TextView) root.findViewById(R.id.tv_message)).setText(builder.message);
        root.findViewById(R.id.tv_cancel).setOnClickListener(new CancelClickListener(this));
        root.findViewById(R.id.tv_update_now).setOnClickListener(new ConfirmClickListener(this));
        dialogBuilder.setView(root);
    }

    public void show() {
        // Each call creates a new AlertDialog from the same builder, and a touch outside it does
        // not close it.
        dialog = dialogBuilder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void dismiss() {
        // The isShowing guard makes a second dismiss do nothing. dialog is only set in show(),
        // which must come first.
        if(dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
