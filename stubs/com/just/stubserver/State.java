package com.just.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in server's data, in memory: one list of JSON rows per table, seeded from seed.json.
 */
final class State {

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String SEED = "com/just/stubserver/seed.json";

    final String base;
    final String appCode;
    final JSONArray params;
    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    /** Stored file bytes by file id (seeded and uploaded). */
    final Map<String, byte[]> fileData = new HashMap<>();
    /** token -> userid; one token per user, replaced at each login. */
    final Map<String, String> tokens = new HashMap<>();
    /** mobile/account -> the last validation code sent and not used yet. */
    final Map<String, String> validCodes = new HashMap<>();
    /** mobile -> the last "SMS" text sent. */
    final Map<String, String> sms = new HashMap<>();
    private int nextId = 10000;

    State(String base) throws Exception {
        this.base = base;
        JSONObject seed = new JSONObject(resolve(readSeed(), base));
        appCode = seed.getString("appcode");
        params = seed.getJSONArray("params");
        Iterator<String> keys = seed.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = seed.get(key);
            if (value instanceof JSONArray && !"params".equals(key)) {
                JSONArray rows = (JSONArray) value;
                List<JSONObject> list = new ArrayList<>();
                for (int i = 0; i < rows.length(); i++) {
                    list.add(rows.getJSONObject(i));
                }
                tables.put(key, list);
            }
        }
        for (JSONObject f : rows("stored_files")) {
            fileData.put(f.getString("fileid"), Base64.getDecoder().decode(f.getString("base64")));
            f.remove("base64");
        }
    }

    /** The seed as a class path resource, or else the file under stubs/ relative to the working directory. */
    private static String readSeed() throws Exception {
        InputStream in = State.class.getClassLoader().getResourceAsStream(SEED);
        if (in == null) {
            return new String(Files.readAllBytes(Paths.get("stubs", SEED)), StandardCharsets.UTF_8);
        }
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            is.transferTo(out);
            return out.toString("UTF-8");
        }
    }

    /** {today}, {today-N}, {today+N} become dates and {base} the server's address. */
    private static String resolve(String text, String base) {
        Matcher m = Pattern.compile("\\{today([+-]\\d+)?\\}").matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            long days = m.group(1) == null ? 0 : Long.parseLong(m.group(1).replace("+", ""));
            m.appendReplacement(sb, LocalDate.now().plusDays(days).format(DAY));
        }
        m.appendTail(sb);
        return sb.toString().replace("{base}", base);
    }

    List<JSONObject> rows(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    JSONObject find(String table, String key, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (JSONObject row : rows(table)) {
            if (value.equals(row.optString(key))) {
                return row;
            }
        }
        return null;
    }

    List<JSONObject> where(String table, String key, String value) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : rows(table)) {
            if (value != null && value.equals(row.optString(key))) {
                out.add(row);
            }
        }
        return out;
    }

    String name(String table, String idKey, String id, String nameKey) {
        JSONObject row = find(table, idKey, id);
        return row == null ? "" : row.optString(nameKey);
    }

    String newId() {
        return String.valueOf(nextId++);
    }

    String fileUrl(String fileId) {
        return fileId == null || fileId.isEmpty() ? "" : base + "/rmip_a013/files/" + fileId;
    }

    /** Keeps an uploaded file and gives its id. */
    String storeFile(Multipart.Part part) throws Exception {
        String id = "f" + newId();
        fileData.put(id, part.data);
        rows("stored_files").add(new JSONObject().put("fileid", id).put("file_name", part.filename)
                .put("content_type", part.contentType).put("file_size", part.data.length));
        return id;
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static String today() {
        return LocalDate.now().format(DAY);
    }
}
