/*
 * Registration form that checks each field in order and stops at the first problem, showing a hint
 * and focusing that field. When all checks pass it sends app_user_reg with the password
 * MD5-hashed, plus account, name and mobile. The server message is always shown in reply, and only
 * code "200" schedules RegBackTask on the root layout after 1.5 seconds.
 */
package com.just.epractice.act;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.just.core.basic.activity.BaseActivity;
import com.just.core.basic.util.ToastUtils;
import com.just.core.basic.util.ValidateUtils;
import com.just.core.model.ApiResponse;
import com.just.core.model.ResponseHeader;
import com.just.core.net.ApiRequest;
import com.just.core.net.RequestManager;
import com.just.epractice.R;

import org.xutils.common.util.MD5;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 注册
 */
@ContentView(R.layout.act_reg)
public class RegActivity extends BaseActivity {

    @ViewInject(R.id.et_account)
    private EditText accountInput;

    @ViewInject(R.id.et_password)
    private EditText passwordInput;

    @ViewInject(R.id.et_confirm_password)
    private EditText confirmPasswordInput;

    @ViewInject(R.id.et_name)
    private EditText nameInput;

    @ViewInject(R.id.et_mobile)
    private EditText mobileInput;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(R.string.reg_title);
    }

    @Event(R.id.btn_reg)
    private void onRegClick(View view) {
        String account = accountInput.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            showInputMessage(accountInput, R.string.reg_account_h);
            return;
        }

        String password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            showInputMessage(passwordInput, R.string.reg_password_h);
            return;
        }

        String confirmPassword = confirmPasswordInput.getText().toString().trim();
        if (TextUtils.isEmpty(confirmPassword)) {
            showInputMessage(confirmPasswordInput, R.string.reg_confirm_h);
            return;
        }

        // Both values are compared after trimming, so passwords that differ only in outer spaces
        // count as equal.
        if (!password.equals(confirmPassword)) {
            showInputMessage(confirmPasswordInput, R.string.reg_not_the_same);
            return;
        }

        String name = nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showInputMessage(nameInput, R.string.reg_name_h);
            return;
        }

        String mobile = mobileInput.getText().toString().trim();
        // Mobile has no empty check of its own; whatever ValidateUtils.isMobileNumber rejects gets
        // the mobile hint.
        if (!ValidateUtils.isMobileNumber(mobile)) {
            showInputMessage(mobileInput, R.string.reg_mobile_h);
            return;
        }

        ApiRequest request = new ApiRequest("app_user_reg", this);
        // Only the hash of the password is sent; the confirmation serves only the local
        // comparison.
        request.addParams("account", account, "password", MD5.md5(password), "name", name, "mobile", mobile);
        RequestManager.getInstance().execute(request);
    }

    /**
     * Shared failure path for every field check: shows the string resource as a snackbar and moves
     * focus to the given input.
     */
    private void showInputMessage(EditText input, int messageId) {
        ToastUtils.show(getRootLayout(), getString(messageId), Snackbar.LENGTH_SHORT);
        input.requestFocus();
    }

    @Override
    public void onResponse(ApiRequest request, ApiResponse response) {
        super.onResponse(request, response);
        if ("app_user_reg".equals(response.header.getApi())) {
            handleRegResponse(response);
        }
    }

    /**
     * 注册成功后返回登录界面
     */
    private void handleRegResponse(ApiResponse response) {
        ResponseHeader header = response.header;
        // The message is shown before the code check, so a failed registration also shows the
        // server's reason and the user stays on the form.
        ToastUtils.show(getRootLayout(), header.getMessage(), Snackbar.LENGTH_SHORT);
        if ("200".equals(header.getCode())) {
            // The delay keeps the message visible before RegBackTask runs with this activity.
            getRootLayout().postDelayed(new RegBackTask(this), 1500L);
        }
    }
}
