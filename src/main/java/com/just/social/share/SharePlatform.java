package com.just.social.share;

/** The apps a share can go to, by their package names. */
public enum SharePlatform {
    WEIXIN("com.tencent.mm"),
    QQ("com.tencent.mobileqq"),
    SINA("com.sina.weibo");

    private final String packageName;

    SharePlatform(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
