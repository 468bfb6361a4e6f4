package com.just.social.share;

/** One place a share is offered to. */
public class ShareTarget {
    private final SharePlatform platform;

    public ShareTarget(SharePlatform platform) {
        this.platform = platform;
    }

    public SharePlatform getPlatform() {
        return platform;
    }
}
