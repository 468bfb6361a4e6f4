package com.just.epractice.act;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.just.core.basic.activity.BaseActivity;
import com.just.core.basic.util.AppUtils;
import com.just.core.basic.util.ToastUtils;
import com.just.core.model.ApiResponse;
import com.just.core.model.ResponseHeader;
import com.just.core.net.ApiRequest;
import com.just.core.net.RequestManager;
import com.just.epractice.R;
import com.just.epractice.app.UserSession;
import com.just.epractice.widget.UpdateDialog;
import com.just.social.share.ShareBuilder;
import com.just.social.share.SharePlatform;
import com.just.social.share.ShareTarget;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @description 关于我们
 */
@ContentView(R.layout.act_about_us)
public class AboutUsActivity extends BaseActivity {

    @ViewInject(R.id.tv_app_info)
    private TextView appInfoText;

    @Override
    protected void initWindow(Bundle savedInstanceState) {
        super.initWindow(savedInstanceState);
        // This screen draws its own back button (ib_go_back), so the base title bar is hidden.
        setTitleBarVisible(false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Shows the app name, three spaces, then "V" and the version name, e.g. version 2.1.0
        // gives "<app name>   V2.1.0".
        appInfoText.setText(String.format("%s   V%s", getString(R.string.app_name), AppUtils.getVersionName(this)));
    }

    @Override
    public void onResponse(ApiRequest apiRequest, ApiResponse apiResponse) {
        super.onResponse(apiRequest, apiResponse);
        // Only the update-check reply is handled here. Every reply still goes through the base
        // class first.
        if ("app_checkupdate".equals(apiResponse.header.getApi())) {
            handleUpdateResponse(apiResponse);
        }
    }

    @Event(R.id.ib_go_back)
    private void onGoBackClick(View view) {
        onBackPressed();
    }

    @Event(R.id.tv_update)
    private void onCheckUpdateClick(View view) {
        // Sends the OS type and the installed version name. The reply arrives later in
        // onResponse, not here.
        ApiRequest request = new ApiRequest("app_checkupdate", this);
        request.addParams("ostype", "android", "version", AppUtils.getVersionName(this));
        RequestManager.getInstance().execute(request);
    }

    @Event(R.id.tv_feedback)
    private void onFeedClick(View view) {
        openActivity(FeedbackActivity.class);
    }

    @Event(R.id.tv_recommend)
    private void onAppRecommendClick(View view) {
        new ShareBuilder(this)
                .setTitle(UserSession.getInstance().getShareTitle())
                .setContent(UserSession.getInstance().getShareContent())
                .setUrl(UserSession.getInstance().getShareUrl())
                .setImageResource(R.drawable.icon_share)
                .addTarget(new ShareTarget(SharePlatform.WEIXIN))
                .addTarget(new ShareTarget(SharePlatform.QQ))
                .addTarget(new ShareTarget(SharePlatform.SINA))
                .share();
    }

    private void handleUpdateResponse(ApiResponse apiResponse) {
        ResponseHeader header = apiResponse.header;
        // Only code "200" opens the update dialog. Any other code shows the header message as a
        // toast.
        if (TextUtils.equals(header.getCode(), "200")) {
            org.b.a.i response = apiResponse.body.getData();
            String url = response.t("url");
            // The whole response object is kept as the dialog tag. The url read above goes to the
            // callback.
            new UpdateDialog.UpdateDialogBuilder(this)
                    .setTag(response)
                    .setVersion(response.a("version", "1.0"))
                    .setMessage(response.a("note", "暂无更新信息..."))
                    .setCallback(new AboutUsLinkListener(this, url))
                    .show();
        } else {
            ToastUtils.show(getRootLayout(), header.getMessage(), Snackbar.LENGTH_SHORT);
        }
    }

}
