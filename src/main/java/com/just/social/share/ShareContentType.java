package com.just.social.share;

/** What a share sends: a link (title, text and url) or an image. */
public enum ShareContentType {
    WEBPAGE, IMAGE
}
