/*
 * Handles the accepting button of the profile prompt: it dismisses the dialog, then has the held
 * BaseActivity open UserInfoActivity through openActivity.
 */
package com.just.epractice.util;

import android.content.DialogInterface;

import com.just.core.basic.activity.BaseActivity;
import com.just.epractice.act.UserInfoActivity;

final class UserInfoClickListener implements DialogInterface.OnClickListener {

    final BaseActivity host;

    UserInfoClickListener(final BaseActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(final DialogInterface d, int i) {
        d.dismiss();
        host.openActivity(UserInfoActivity.class);
    }
}
