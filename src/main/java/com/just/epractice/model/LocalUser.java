package com.just.epractice.model;

import java.io.Serializable;

/**
 * 本地保存的登录用户
 */
public class LocalUser implements Serializable {

    private String account;
    private String userId;
    private String token;

    public LocalUser() {
    }

    public LocalUser(String account, String userId, String token) {
        this.account = account;
        this.userId = userId;
        this.token = token;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
