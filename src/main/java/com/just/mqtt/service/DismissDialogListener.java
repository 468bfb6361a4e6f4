/*
 * Button listener for the push message dialog that just dismisses the dialog it belongs to.
 */
package com.just.mqtt.service;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

	final PushService service;

	DismissDialogListener(PushService service) {
		this.service = service;
	}

	@Override
	public void onClick(DialogInterface d, int which) {
		d.dismiss();// 关闭dialog
	}
}
