package com.just.epractice.app;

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

    public String getServerUrl() {
        return this.serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void setAccountInfo(String userId, String token) {
        CoreConfig.userId = userId;
        CoreConfig.token = token;
    }
}
