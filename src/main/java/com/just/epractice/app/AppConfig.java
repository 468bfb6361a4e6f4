/*
 * Holds the server and upload endpoints and copies them, together with the app code and the
 * login-required actions, into the static CoreConfig fields. loadServerAddress can replace the
 * built-in endpoints from manifest meta-data, but only if it runs before applyConfig, because
 * applyConfig copies the values once.
 */
package com.just.epractice.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.just.core.config.CoreConfig;

public class AppConfig {
    private String serverUrl = "http://mobile.service.example:8581/rmip_a013/doAction";
    private String uploadUrl = "http://mobile.service.example:8581/rmip_a013/upload/doAction";

    public void applyConfig() {
        CoreConfig.appCode = "A013";
        CoreConfig.serverUrl = this.serverUrl;
        CoreConfig.uploadUrl = this.uploadUrl;
        CoreConfig.loginRequiredActions.putAll(ApiActions.loginRequired);
    }

    /**
     * 读取清单中的服务器地址(meta-data "server_address")，未设置时使用默认地址
     */
    public void loadServerAddress(Context context) {
        try {
            // metaData is null when the manifest declares no meta-data, which is why it is checked
            // next. An address "X" gives "X/doAction" and "X/upload/doAction".
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String address = metaData == null ? null : metaData.getString("server_address");
            if (!TextUtils.isEmpty(address)) {
                this.serverUrl = address + "/doAction";
                this.uploadUrl = address + "/upload/doAction";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public String getServerUrl() {
        return this.serverUrl;
    }

    /**
     * This changes only this object; CoreConfig keeps the old value until applyConfig runs again.
     */
    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void setAccountInfo(String userId, String token) {
        CoreConfig.userId = userId;
        CoreConfig.token = token;
    }
}
