/*
 * Sends ApiRequests to the server as HTTP POSTs through one shared instance. execute moves work
 * onto the main thread, where start may open a loading dialog, calls onRequest, copies appCode,
 * userId and token from CoreConfig into the request header and picks the upload or server URL. The
 * blocking call then runs on a cached pool of daemon threads, and its ApiResponse is posted back
 * to the main thread, where the dialog is closed before onResponse. call never throws: any
 * exception, a non-200 HTTP status and a reply without a header all become a response with code
 * CODE_NETWORK_ERROR. MUTIL_PART requests are sent as multipart form fields plus file parts, and
 * all others as a JSON envelope holding a header and a body.
 */
package com.just.core.net;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.just.core.basic.util.LoadingDialog;
import com.just.core.config.CoreConfig;
import com.just.core.model.ApiResponse;
import com.just.core.model.ResponseHeader;

import org.b.a.i;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sends {@link ApiRequest}s to the server. A request may be sent from any thread; the listener
 * hears {@code onRequest} on the main thread before sending and exactly one {@code onResponse} on
 * the main thread afterwards, failures included (code other than "200", the error as message).
 */
public class RequestManager {
    /** Code of the responses made here when the server could not be reached or read. */
    public static final String CODE_NETWORK_ERROR = "-1";

    /**
     * Created eagerly and reached only through getInstance, because the constructor is private.
     */
    private static final RequestManager instance = new RequestManager();
    /**
     * The cached pool starts a new thread when every thread is busy and reuses idle ones. Daemon
     * threads keep pending requests from holding the process open.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "RequestManager");
            thread.setDaemon(true);
            return thread;
        }
    });
    /**
     * Volatile because setTimeout may run on any thread while start reads the value. The default
     * of 20000 ms is applied separately to connecting and to reading, so a slow server can take up
     * to about 40 s to fail.
     */
    private volatile int timeout = 20000;

    private RequestManager() {
    }

    public static RequestManager getInstance() {
        return instance;
    }

    /** Connect and read timeout, in milliseconds. */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void execute(final ApiRequest request) {
        // onRequest and the loading dialog need the main thread. On the main thread start runs at
        // once, so onRequest fires before execute returns; from any other thread it is posted and
        // fires later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            start(request);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    start(request);
                }
            });
        }
    }

    private void start(final ApiRequest request) {
        // The dialog opens before onRequest and is null when showLoading is off or no Activity can
        // be found for the listener.
        final LoadingDialog loading = request.isShowLoading() ? openLoading(request.getListener()) : null;
        if (request.getListener() != null) {
            request.getListener().onRequest(request);
        }
        // The header is rewritten on every send, so CoreConfig values changed since the request
        // was built still apply. A null value is sent as "".
        ApiRequest.Header header = request.getParams().header;
        header.appCode = valueOf(CoreConfig.appCode);
        header.userId = valueOf(CoreConfig.userId);
        header.token = valueOf(CoreConfig.token);
        final String url = request.getType() == ApiRequest.RequestType.MUTIL_PART
                ? CoreConfig.uploadUrl : CoreConfig.serverUrl;
        // Copied here so that a setTimeout call after this point does not affect a request already
        // queued.
        final int timeout = this.timeout;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // call returns a failure response instead of throwing, so there is always a
                // response to post and the listener always hears onResponse.
                final ApiResponse response = call(request, url, timeout);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is closed on the main thread even when the request has no
                        // listener.
                        if (loading != null) {
                            loading.close();
                        }
                        if (request.getListener() != null) {
                            request.getListener().onResponse(request, response);
                        }
                    }
                });
            }
        });
    }

    /**
     * An owner Activity is found only when the listener is an Activity or a support Fragment. A
     * detached fragment gives a null activity, and an activity that is finishing gets no dialog,
     * so no window is opened on an activity that is closing.
     */
    private static LoadingDialog openLoading(RequestListener listener) {
        Activity activity = null;
        if (listener instanceof Activity) {
            activity = (Activity) listener;
        } else if (listener instanceof Fragment) {
            activity = ((Fragment) listener).getActivity();
        }
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.open();
        return dialog;
    }

    private static ApiResponse call(ApiRequest request, String url, int timeout) {
        // The tag is kept as text in every response header, including failures, so a listener can
        // tell apart requests that share an action.
        String tag = request.getTag() == null ? null : String.valueOf(request.getTag());
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            byte[] content;
            if (request.getType() == ApiRequest.RequestType.MUTIL_PART) {
                // The boundary is "----core" plus the 32 hex digits of a random UUID with its
                // dashes removed, which keeps it unlikely to occur inside the content.
                String boundary = "----core" + UUID.randomUUID().toString().replace("-", "");
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                content = multipart(request, boundary);
            } else {
                connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                JSONObject envelope = new JSONObject();
                envelope.put("header", header(request));
                envelope.put("body", body(request));
                content = envelope.toString().getBytes("UTF-8");
            }
            // The whole body is built in memory first, so its exact length is known for
            // Content-Length. A file part is read in full into memory before anything is sent.
            connection.setFixedLengthStreamingMode(content.length);
            OutputStream out = connection.getOutputStream();
            out.write(content);
            out.close();
            // This call waits for the server's answer. Any status other than 200, even another
            // 2xx, is turned into a failure.
            int httpCode = connection.getResponseCode();
            if (httpCode != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + httpCode + " " + connection.getResponseMessage());
            }
            // The whole reply is read as UTF-8 text before it is parsed. A reply with no header is
            // raised as an IOException, so it takes the same failure path as a network error.
            i reply = new i(read(connection.getInputStream()));
            i header = reply.r("header");
            if (header == null) {
                throw new IOException("reply without header");
            }
            // The action and tag come from the request; only code, message, status and body come
            // from the reply.
            return new ApiResponse(new ResponseHeader(request.getAction(), header.t("code"),
                    header.t("message"), header.a("status", 0), tag), reply.r("body"));
        } catch (Exception e) {
            // Some exceptions have a null message, so the exception's toString is used instead.
            // Failure responses carry status 0 and a null body, so callers must check the code
            // before they touch the body.
            String message = e.getMessage() == null ? e.toString() : e.getMessage();
            return new ApiResponse(new ResponseHeader(request.getAction(), CODE_NETWORK_ERROR,
                    "网络请求失败：" + message, 0, tag), null);
        } finally {
            // The connection is released after both success and failure.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static JSONObject header(ApiRequest request) throws JSONException {
        ApiRequest.Header header = request.getParams().header;
        JSONObject json = new JSONObject();
        json.put("name", header.getName());
        json.put("appcode", header.appCode);
        json.put("userid", header.userId);
        json.put("token", header.token);
        return json;
    }

    /** The fields of setBody first, then the parameters (files are left to multipart). */
    private static JSONObject body(ApiRequest request) throws JSONException {
        // Starts from a copy of extra made by re-parsing its text, so the puts below never change
        // params.extra. A body parameter with the same key as an extra field replaces it.
        ApiRequest.Params params = request.getParams();
        JSONObject json = params.extra == null ? new JSONObject() : new JSONObject(params.extra.toString());
        for (Map.Entry<String, Object> entry : params.body.entrySet()) {
            Object value = entry.getValue();
            // Files are skipped here. multipart sends them as file parts, and a JSON request
            // leaves them out.
            if (value instanceof File) {
                continue;
            }
            // Values of type i or org.b.a.f are re-parsed from their text so they nest as JSON
            // instead of as strings. Numbers and booleans are kept as they are. Anything else
            // becomes text, so a null parameter is sent as "null".
            if (value instanceof i) {
                value = new JSONObject(value.toString());
            } else if (value instanceof org.b.a.f) {
                value = new JSONArray(value.toString());
            } else if (!(value instanceof Number || value instanceof Boolean)) {
                value = String.valueOf(value);
            }
            json.put(entry.getKey(), value);
        }
        return json;
    }

    /**
     * Parts are written in this order: the header as JSON text, each body field as plain text
     * (nested values as their JSON text), the file parts, then the closing boundary.
     */
    private static byte[] multipart(ApiRequest request, String boundary) throws IOException, JSONException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        writeField(out, boundary, "header", header(request).toString());
        JSONObject body = body(request);
        for (java.util.Iterator<String> keys = body.keys(); keys.hasNext(); ) {
            String key = keys.next();
            writeField(out, boundary, key, String.valueOf(body.get(key)));
        }
        for (Map.Entry<String, Object> entry : request.getParams().body.entrySet()) {
            if (entry.getValue() instanceof File) {
                File file = (File) entry.getValue();
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                        .getBytes("UTF-8"));
                // A missing or unreadable file throws here, and the caller turns it into a
                // CODE_NETWORK_ERROR response.
                InputStream in = new FileInputStream(file);
                try {
                    copy(in, out);
                } finally {
                    in.close();
                }
                out.write("\r\n".getBytes("UTF-8"));
            }
        }
        // The trailing "--" after the boundary marks the end of the multipart body.
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.flush();
        return bytes.toByteArray();
    }

    private static void writeField(OutputStream out, String boundary, String name, String value) throws IOException {
        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name
                + "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + value + "\r\n").getBytes("UTF-8"));
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            copy(in, bytes);
        } finally {
            in.close();
        }
        // The bytes are decoded only after the whole stream is read, so a multi-byte character
        // split between two buffer reads still decodes correctly.
        return bytes.toString("UTF-8");
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        // read returns -1 only at end of stream. A short read writes only the count bytes actually
        // filled.
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }

    private static String valueOf(String value) {
        return value == null ? "" : value;
    }
}
