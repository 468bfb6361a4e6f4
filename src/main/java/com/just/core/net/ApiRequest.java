package com.just.core.net;

import org.b.a.i;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One call of a server action: {"header":{"name","appcode","userid","token"},"body":{params}}.
 * Send it with {@link RequestManager#execute(ApiRequest)}; the answer arrives at the listener.
 */
public class ApiRequest {

    public enum RequestType {
        /** JSON envelope to CoreConfig.serverUrl */
        NORMAL,
        /** multipart form to CoreConfig.uploadUrl (files as file parts) */
        MUTIL_PART
    }

    /** The request header; appcode, userid and token are filled when the request is sent. */
    public static class Header {
        private final String name;
        String appCode = "";
        String userId = "";
        String token = "";

        Header(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /** What goes over the wire: the header and the body fields (String, File or JSON values). */
    public static class Params {
        public final Header header;
        final Map<String, Object> body = new LinkedHashMap<String, Object>();
        i extra;

        Params(String action) {
            header = new Header(action);
        }
    }

    private final Params params;
    private final RequestType type;
    private final RequestListener listener;
    private boolean showLoading = true;
    private Object tag;

    public ApiRequest(String action, RequestListener listener) {
        this(action, RequestType.NORMAL, listener);
    }

    public ApiRequest(String action, RequestType type, RequestListener listener) {
        this.params = new Params(action);
        this.type = type;
        this.listener = listener;
    }

    /**
     * Adds parameters as key/value pairs: addParams("k1", v1, "k2", v2...). A null value is left
     * out; a File value travels as a file part of a multipart request.
     */
    public ApiRequest addParams(Object... keyValues) {
        for (int n = 0; n + 1 < keyValues.length; n += 2) {
            if (keyValues[n + 1] != null) {
                params.body.put(String.valueOf(keyValues[n]), keyValues[n + 1]);
            }
        }
        return this;
    }

    /** Adds a file part (multipart requests). */
    public ApiRequest addFile(String name, File file) {
        return addParams(name, file);
    }

    /** The fields of body join the request body, next to the parameters added before or after. */
    public ApiRequest setBody(i body) {
        params.extra = body;
        return this;
    }

    public Params getParams() {
        return params;
    }

    public String getAction() {
        return params.header.getName();
    }

    public RequestType getType() {
        return type;
    }

    public RequestListener getListener() {
        return listener;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    /** Whether a loading dialog is shown while the request runs; shown by default. */
    public ApiRequest setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    /** A value of the caller's, handed back in the response header as text. */
    public ApiRequest setTag(Object tag) {
        this.tag = tag;
        return this;
    }
}
