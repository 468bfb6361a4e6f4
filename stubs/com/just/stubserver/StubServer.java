/*
 * Stand-in for the app's server http://mobile.service.example:8581/rmip_a013/doAction (uploads:
 * /rmip_a013/upload/doAction), which cannot be had. It answers the app's actions from a small state in
 * memory, seeded from seed.json beside this file, and listens on 127.0.0.1 only.
 */
package com.just.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The stand-in server: {@code POST /rmip_a013/doAction} (JSON envelope) and {@code POST /rmip_a013/upload/doAction}
 * (multipart/form-data with a "header" field), plus {@code GET /rmip_a013/files/<id>} for stored files,
 * {@code GET /rmip_a013/news/<id>/<n>} for news pages and {@code GET /rmip_a013/app/<ostype>} for the update page.
 * Start it with {@link #start(int)} (tests) or {@link #main(String[])} (port from the system property
 * {@code stubserver.port}, default 8581).
 */
public final class StubServer {

    private final HttpServer http;
    private final ExecutorService executor;
    private final State state;
    private final Dispatcher dispatcher;
    private boolean verbose;

    private StubServer(HttpServer http, State state) {
        this.http = http;
        this.state = state;
        this.dispatcher = new Dispatcher(state);
        this.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/rmip_a013/doAction", this::handleAction);
        http.createContext("/rmip_a013/upload/doAction", this::handleAction);
        http.createContext("/rmip_a013/files/", this::handleFile);
        http.createContext("/rmip_a013/news/", this::handleNews);
        http.createContext("/rmip_a013/app/", this::handleAppPage);
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port) with a fresh state from the seed. */
    public static StubServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        State state;
        try {
            state = new State("http://127.0.0.1:" + http.getAddress().getPort());
        } catch (Exception e) {
            http.stop(0);
            throw new IOException("stubserver: cannot read the seed: " + e, e);
        }
        StubServer server = new StubServer(http, state);
        http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The validation code last sent to a number by app_user_getvalidcode (the SMS cannot be sent). */
    public String getValidCode(String number) {
        synchronized (dispatcher) {
            return state.validCodes.get(number);
        }
    }

    /** The text of the last "SMS" sent to a number (validation code or new password). */
    public String getSms(String number) {
        synchronized (dispatcher) {
            return state.sms.get(number);
        }
    }

    /** The trace points app_pt_location_add stored (all users, oldest first), as JSON text. */
    public String getLocations() {
        synchronized (dispatcher) {
            return state.rows("locations").toString();
        }
    }

    /** Test set-up: the version app_checkupdate offers for an OS type. */
    public void setAppVersion(String ostype, String version) throws Exception {
        synchronized (dispatcher) {
            state.find("versions", "ostype", ostype).put("version", version);
        }
    }

    /** Test set-up: sets one stored field of a user (e.g. pt_status), found by account. */
    public void setUserField(String account, String key, String value) throws Exception {
        synchronized (dispatcher) {
            state.find("users", "account", account).put(key, value);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stubserver.port", "8581"));
        StubServer server = start(port);
        server.verbose = true;
        System.out.println("stubserver: listening on http://127.0.0.1:" + server.getPort() + "/rmip_a013/doAction");
        Thread.currentThread().join();
    }

    private void handleAction(HttpExchange ex) throws IOException {
        Dispatcher.Reply reply;
        String action = "";
        try {
            if (!"POST".equals(ex.getRequestMethod())) {
                send(ex, 405, "text/plain", new byte[0]);
                return;
            }
            Dispatcher.Req req = parse(ex);
            action = req.header.optString("name");
            reply = dispatcher.handle(req);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Dispatcher.fail("500", "服务器内部错误：" + e.getMessage());
        }
        if (verbose) {
            System.out.println("stubserver: " + action + " -> " + reply.code + " " + reply.message);
        }
        try {
            JSONObject header = new JSONObject().put("name", action).put("code", reply.code)
                    .put("message", reply.message).put("status", reply.status);
            String json = new JSONObject().put("header", header).put("body", reply.body).toString();
            send(ex, 200, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** JSON envelope, multipart/form-data or a url-encoded form: the header JSON plus the params. */
    private static Dispatcher.Req parse(HttpExchange ex) throws Exception {
        byte[] raw = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> fields;
        Multipart multipart = null;
        if (type.toLowerCase().startsWith("multipart/form-data")) {
            multipart = new Multipart(type, raw);
            fields = multipart.fields;
        } else if (type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            fields = new HashMap<>();
            for (String pair : new String(raw, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        } else {
            JSONObject envelope = new JSONObject(new String(raw, StandardCharsets.UTF_8));
            JSONObject header = envelope.optJSONObject("header");
            JSONObject body = envelope.optJSONObject("body");
            return new Dispatcher.Req(header == null ? new JSONObject() : header, body == null ? new JSONObject() : body,
                    new HashMap<>());
        }
        JSONObject header = new JSONObject(fields.containsKey("header") ? fields.get("header") : "{}");
        JSONObject body = new JSONObject();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (!"header".equals(field.getKey())) {
                body.put(field.getKey(), field.getValue());
            }
        }
        return new Dispatcher.Req(header, body, multipart == null ? new HashMap<>() : multipart.files);
    }

    private void handleFile(HttpExchange ex) throws IOException {
        String id = lastSegment(ex);
        byte[] data;
        String type;
        synchronized (dispatcher) {
            data = state.fileData.get(id);
            JSONObject row = state.find("stored_files", "fileid", id);
            type = row == null ? "application/octet-stream" : row.optString("content_type", "application/octet-stream");
        }
        if (data == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, type, data);
        }
    }

    private void handleNews(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().substring("/rmip_a013/news/".length()).split("/");
        String n = parts.length > 1 ? parts[1] : "1";
        JSONObject news;
        synchronized (dispatcher) {
            news = state.find("news", "newsid", parts[0]);
        }
        if (news == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String title = news.optString("menu_title" + n);
        page(ex, title.isEmpty() ? news.optString("subject") : title,
                news.optString("pubdate") + "<br/>" + html(news.optString("content" + n)));
    }

    private void handleAppPage(HttpExchange ex) throws IOException {
        JSONObject v;
        synchronized (dispatcher) {
            v = state.find("versions", "ostype", lastSegment(ex));
        }
        if (v == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        page(ex, "E实习 V" + v.optString("version"), html(v.optString("note")));
    }

    private static void page(HttpExchange ex, String title, String bodyHtml) throws IOException {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(title) + "</title></head><body><h3>"
                + html(title) + "</h3><p>" + bodyHtml + "</p></body></html>";
        send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String lastSegment(HttpExchange ex) {
        String path = ex.getRequestURI().getPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
