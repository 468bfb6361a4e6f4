package com.just.core.model;

/**
 * The reply header {"name","code","message","status"}. Code "200" is success, "309" no data,
 * anything else a failure told by the message; status 1 is a list in body.list, 2 one record.
 */
public class ResponseHeader {
    private final String api;
    private final String code;
    private final String message;
    private final int status;
    private final String tag;

    public ResponseHeader(String api, String code, String message, int status, String tag) {
        this.api = api;
        this.code = code;
        this.message = message;
        this.status = status;
        this.tag = tag;
    }

    /** The action the reply answers (the request's action). */
    public String getApi() {
        return api;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    /** The request's tag as text, or null when it had none. */
    public String getTag() {
        return tag;
    }
}
