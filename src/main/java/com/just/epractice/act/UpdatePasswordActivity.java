/*
 * Changes the signed-in user's password. onUpdatePasswordClick checks the old, new and confirm
 * fields in that order, stops at the first problem with a message and focus on that field, then
 * sends "app_user_updatepwd" with the account number and MD5 hashes of the old and new passwords.
 * onResponse routes that reply to handleUpdateResult, which shows the server message and, on code
 * "200", schedules UpdatePasswordLoginTask.
 */
package com.just.epractice.act;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.just.core.basic.activity.BaseActivity;
import com.just.core.basic.util.ToastUtils;
import com.just.core.model.ApiResponse;
import com.just.core.model.ResponseHeader;
import com.just.core.net.ApiRequest;
import com.just.core.net.RequestManager;
import com.just.epractice.R;
import com.just.epractice.app.UserSession;

import org.xutils.common.util.MD5;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 修改密码
 */
@ContentView(R.layout.act_update_password)
public class UpdatePasswordActivity extends BaseActivity {

    @ViewInject(R.id.et_original_password)
    private EditText originalPasswordInput;

    @ViewInject(R.id.et_new_password)
    private EditText newPasswordInput;

    @ViewInject(R.id.et_confirm_password)
    private EditText confirmPasswordInput;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(R.string.password_update);
    }

    @Event(R.id.btn_update)
    private void onUpdatePasswordClick(final View v) {
        // Input is trimmed, so a field of only spaces counts as empty, and edge spaces are never
        // part of the password sent.
        String oldPassword = originalPasswordInput.getText().toString().trim();
        if (TextUtils.isEmpty(oldPassword)) {
            ToastUtils.show(getRootLayout(), getString(R.string.password_original_hint), Snackbar.LENGTH_SHORT);
            originalPasswordInput.requestFocus();
            return;
        }

        String newPassword = newPasswordInput.getText().toString().trim();
        if (TextUtils.isEmpty(newPassword)) {
            ToastUtils.show(getRootLayout(), getString(R.string.password_new_hint), Snackbar.LENGTH_SHORT);
            newPasswordInput.requestFocus();
            return;
        }

        String confirmPassword = confirmPasswordInput.getText().toString().trim();
        if (TextUtils.isEmpty(confirmPassword)) {
            ToastUtils.show(getRootLayout(), getString(R.string.password_confirm_hint), Snackbar.LENGTH_SHORT);
            confirmPasswordInput.requestFocus();
            return;
        }

        // The comparison uses the trimmed values, so "abc " and "abc" count as the same password.
        if (!newPassword.equals(confirmPassword)) {
            ToastUtils.show(getRootLayout(), getString(R.string.password_not_the_same), Snackbar.LENGTH_SHORT);
            confirmPasswordInput.requestFocus();
            return;
        }

        // 调用修改密码接口
        ApiRequest request = new ApiRequest("app_user_updatepwd", this);
        // Plain-text passwords are not sent, only their MD5 hashes; the arguments alternate
        // parameter name and value.
        request.addParams("user_number", UserSession.getInstance().getAccount(),
                "old_pwd", MD5.md5(oldPassword), "new_pwd", MD5.md5(newPassword));
        RequestManager.getInstance().execute(request);
    }

    @Override
    public void onResponse(ApiRequest request, ApiResponse response) {
        super.onResponse(request, response);
        String apiName = response.header.getApi();
        if ("app_user_updatepwd".equals(apiName)) {
            handleUpdateResult(response);
        }
    }

    /**
     * 处理修改结果
     */
    private void handleUpdateResult(final ApiResponse response) {
        ResponseHeader header = response.header;
        ToastUtils.show(getRootLayout(), header.getMessage(), Snackbar.LENGTH_SHORT);
        if ("200".equals(header.getCode())) {
            // The task is posted on the confirm field with a 1500 ms delay, so the message shown
            // above appears before UpdatePasswordLoginTask runs.
            confirmPasswordInput.postDelayed(new UpdatePasswordLoginTask(this), 1500);
        }
    }
}
