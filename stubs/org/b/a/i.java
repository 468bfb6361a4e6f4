package org.b.a;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

// Stand-in for the bundled JSON-java JSONObject (obfuscated org.b.a.i), over Android's org.json.
// Unchecked exceptions only; optString gives the default for a missing key and for JSON null.
public class i {

    final Map<String, Object> map = new LinkedHashMap<String, Object>();

    public i() {
    }

    public i(String source) {
        try {
            Object value = new JSONTokener(source).nextValue();
            if (!(value instanceof JSONObject)) {
                throw new IllegalArgumentException("JSON text is not an object: " + source);
            }
            fill((JSONObject) value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /** From a bean's public getters: getX()/isX() give key "x" (JSON-java rule). */
    public i(Object bean) {
        for (Method method : bean.getClass().getMethods()) {
            String name = method.getName();
            String key = name.startsWith("get") && !name.equals("getClass") ? name.substring(3)
                    : name.startsWith("is") ? name.substring(2) : "";
            // JSON-java also needs the letter after get/is to be upper case. This stub does not
            // check it, so any public no-argument method whose name starts with get or is still
            // yields a key, for example isolate() gives "olate" and getaway() gives "away".
            if (key.length() == 0 || method.getParameterTypes().length != 0) {
                continue;
            }
            if (key.length() == 1 || !Character.isUpperCase(key.charAt(1))) {
                key = key.substring(0, 1).toLowerCase() + key.substring(1);
            }
            try {
                Object value = method.invoke(bean);
                if (value != null) {
                    map.put(key, wrap(value));
                }
            } catch (Exception ignored) {
                // a getter that fails is left out, as in JSON-java
            }
        }
    }

    /** optString(key, default) */
    public String a(String key, String defaultValue) {
        Object value = map.get(key);
        return value == null || value == JSONObject.NULL ? defaultValue : value.toString();
    }

    /** optInt(key, default) */
    public int a(String key, int defaultValue) {
        Number number = number(map.get(key));
        return number == null ? defaultValue : number.intValue();
    }

    /** optLong(key, default) */
    public long a(String key, long defaultValue) {
        Number number = number(map.get(key));
        return number == null ? defaultValue : number.longValue();
    }

    /** put(key, int) */
    public i b(String key, int value) {
        map.put(key, value);
        return this;
    }

    /** put(key, value); null removes the key */
    public i c(String key, Object value) {
        if (value == null) {
            map.remove(key);
        } else {
            map.put(key, value);
        }
        return this;
    }

    /** length() */
    public int c() {
        return map.size();
    }

    /** names(): the keys as an array (empty for an empty object) */
    public f d() {
        f names = new f();
        names.b().addAll(map.keySet());
        return names;
    }

    /** optInt(key) */
    public int o(String key) {
        return a(key, 0);
    }

    /** optJSONArray(key): the array or null */
    public f p(String key) {
        Object value = map.get(key);
        return value instanceof f ? (f) value : null;
    }

    /** the array under key, or an empty array when there is none */
    public f q(String key) {
        f array = p(key);
        return array == null ? new f() : array;
    }

    /** optJSONObject(key): the object or null */
    public i r(String key) {
        Object value = map.get(key);
        return value instanceof i ? (i) value : null;
    }

    /** optLong(key) */
    public long s(String key) {
        return a(key, 0L);
    }

    /** optString(key) */
    public String t(String key) {
        return a(key, "");
    }

    @Override
    public String toString() {
        return toJson().toString();
    }

    JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                json.put(entry.getKey(), toJsonValue(entry.getValue()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
        return json;
    }

    static Object toJsonValue(Object value) {
        if (value instanceof i) {
            return ((i) value).toJson();
        }
        if (value instanceof f) {
            return ((f) value).toJson();
        }
        return value;
    }

    void fill(JSONObject json) {
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, fromJson(json.opt(key)));
        }
    }

    static Object fromJson(Object value) {
        if (value instanceof JSONObject) {
            i object = new i();
            object.fill((JSONObject) value);
            return object;
        }
        if (value instanceof JSONArray) {
            f array = new f();
            array.fill((JSONArray) value);
            return array;
        }
        return value;
    }

    static Object wrap(Object value) {
        if (value instanceof i || value instanceof f || value instanceof Number
                || value instanceof Boolean || value instanceof String) {
            return value;
        }
        if (value instanceof Character || value instanceof Enum) {
            return value.toString();
        }
        if (value instanceof Collection) {
            f array = new f();
            for (Object element : (Collection<?>) value) {
                array.b().add(element == null ? JSONObject.NULL : wrap(element));
            }
            return array;
        }
        if (value instanceof Map) {
            i object = new i();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (entry.getValue() != null) {
                    object.map.put(String.valueOf(entry.getKey()), wrap(entry.getValue()));
                }
            }
            return object;
        }
        // JSON-java turns a Java array into a JSONArray. This stub has no array branch, so an
        // array falls through to the bean constructor and becomes an object with no keys, since an
        // array's public methods have no getters besides getClass.
        if (value.getClass().getName().startsWith("java.")) {
            return value.toString();
        }
        return new i(value);
    }

    static Number number(Object value) {
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof String) {
            try {
                return Long.valueOf(((String) value).trim());
            } catch (NumberFormatException e) {
                try {
                    return Double.valueOf((String) value);
                } catch (NumberFormatException e2) {
                    return null;
                }
            }
        }
        return null;
    }
}
