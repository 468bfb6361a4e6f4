package org.b.a;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

// Stand-in for the bundled JSON-java JSONArray (obfuscated org.b.a.f), over Android's org.json.
// Keeps its own live element list (objects as org.b.a.i, arrays as org.b.a.f); unchecked exceptions only.
public class f {

    private final List<Object> list = new ArrayList<Object>();

    public f() {
    }

    public f(String source) {
        try {
            Object value = new JSONTokener(source).nextValue();
            if (!(value instanceof JSONArray)) {
                throw new IllegalArgumentException("JSON text is not an array: " + source);
            }
            fill((JSONArray) value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /** JSONArray(Collection): beans become objects from their getters */
    public f(Collection<?> collection) {
        for (Object element : collection) {
            list.add(element == null ? org.json.JSONObject.NULL : i.wrap(element));
        }
    }

    /** length() */
    public int a() {
        return list.size();
    }

    /** put(value) */
    public f a(Object value) {
        list.add(value);
        return this;
    }

    /** the live element list */
    public List<Object> b() {
        return list;
    }

    /** getString(index) */
    public String h(int index) {
        Object value = list.get(index);
        if (value instanceof String) {
            return (String) value;
        }
        throw new IllegalArgumentException("JSONArray[" + index + "] is not a string.");
    }

    /** optJSONObject(index): the same object each time, or null */
    public i o(int index) {
        Object value = index >= 0 && index < list.size() ? list.get(index) : null;
        return value instanceof i ? (i) value : null;
    }

    /** remove(index) */
    public Object s(int index) {
        return index >= 0 && index < list.size() ? list.remove(index) : null;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }

    JSONArray toJson() {
        JSONArray json = new JSONArray();
        for (Object value : list) {
            json.put(i.toJsonValue(value));
        }
        return json;
    }

    void fill(JSONArray json) {
        for (int index = 0; index < json.length(); index++) {
            list.add(i.fromJson(json.opt(index)));
        }
    }
}
