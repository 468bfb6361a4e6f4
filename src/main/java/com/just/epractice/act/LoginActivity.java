/*
 * Login screen: checks that account and password are filled in, then sends app_user_login with the
 * MD5 hash of the password. The reply comes back through onResponse, where the api name in the
 * header selects handleLoginResponse. On code "200" that handler stores the session, the local
 * user and the account info, starts location tracking, and replaces this screen with HomeActivity.
 * The account is kept in a field between the click and the reply because the saved local user is
 * built from it.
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
import com.just.epractice.app.AppConfig;
import com.just.epractice.app.EPApplication;
import com.just.epractice.app.UserSession;
import com.just.epractice.model.LocalUser;
import com.just.epractice.util.Prefs;
import com.just.location.LocationConfig;

import org.xutils.common.util.MD5;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 登录
 */
@ContentView(R.layout.act_login)
public class LoginActivity extends BaseActivity {

    @ViewInject(R.id.et_account)
    private EditText accountInput;

    @ViewInject(R.id.et_password)
    private EditText passwordInput;

    /**
     * Account from the latest login attempt, set on each click before validation;
     * handleLoginResponse later saves it together with the user id and token from the reply.
     */
    private String account;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(R.string.login_title);
    }

    @Event(R.id.btn_login)
    private void onLoginClick(View view) {
        account = accountInput.getText().toString().trim();
        // An empty or whitespace-only account stops here with a hint and focus on the field, and
        // no request is sent.
        if (TextUtils.isEmpty(account)) {
            ToastUtils.show(getRootLayout(), getString(R.string.login_account_h), Snackbar.LENGTH_SHORT);
            accountInput.requestFocus();
            return;
        }

        String password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show(getRootLayout(), getString(R.string.login_password_h), Snackbar.LENGTH_SHORT);
            passwordInput.requestFocus();
            return;
        }

        // The request names this activity as its callback, so its reply arrives in onResponse;
        // only the hash of the trimmed password is added as a parameter.
        ApiRequest request = new ApiRequest("app_user_login", this);
        request.addParams("account", account, "password", MD5.md5(password));
        RequestManager.getInstance().execute(request);
    }

    @Event(R.id.tv_register)
    private void onRegisterClick(View view) {
        openActivity(RegActivity.class);
    }

    @Event(R.id.tv_find_password)
    private void onFindPasswordClick(View view) {
        openActivity(FindPasswordActivity.class);
    }

    @Override
    public void onResponse(ApiRequest request, ApiResponse response) {
        super.onResponse(request, response);
        // Replies for any other api pass through the base class only.
        if ("app_user_login".equals(response.header.getApi())) {
            handleLoginResponse(response);
        }
    }

    /**
     * 登录成功后保存用户信息、系统参数和登录用户，然后进入首页
     */
    private void handleLoginResponse(ApiResponse response) {
        ResponseHeader header = response.header;
        // Any code other than "200" shows the server message and leaves the user on this screen
        // with the inputs as typed.
        if (!"200".equals(header.getCode())) {
            ToastUtils.show(getRootLayout(), header.getMessage(), Snackbar.LENGTH_SHORT);
            return;
        }
        org.b.a.i data = response.body.getData();
        String userId = data.t("userid");
        String token = data.t("token");
        // The session, the saved local user and AppConfig are all filled before location intervals
        // are configured and tracking starts, and all of this happens before HomeActivity opens.
        UserSession.getInstance().setUserInfo(data.r("userinfo"));
        UserSession.getInstance().setFileList(data.p("paralist"));
        Prefs.saveLocalUser(this, new LocalUser(account, userId, token));
        new AppConfig().setAccountInfo(userId, token);
        ((EPApplication) getApplication()).configureLocationIntervals();
        LocationConfig.getInstance(this).requestLocationStart();

        openActivity(HomeActivity.class);
        // finish removes the login screen from the back stack, so Back on the home screen does not
        // return here.
        finish();
    }
}
