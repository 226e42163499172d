/*
 * Stand-in for Firebase Realtime Database (not served here). It serves one JSON document from the
 * file that the system property firebase.database.file names (default
 * stubs/firebase-database.json), and delivers reads to listeners on the main thread. Written from
 * the callers in AdsManager.
 */
package com.google.firebase.database;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class DataSnapshot {
    private final Object value;

    /** value is the node's JSON value, or null where the node does not exist. */
    public DataSnapshot(Object value) {
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    /**
     * A new instance of type whose public fields take the node's children of the same names; a
     * field whose child is missing keeps its default.
     */
    public <T> T getValue(Class<T> type) {
        if (!(value instanceof JSONObject)) {
            return null;
        }
        JSONObject node = (JSONObject) value;
        try {
            T result = type.getDeclaredConstructor().newInstance();
            for (Field field : type.getFields()) {
                if (Modifier.isStatic(field.getModifiers()) || !node.has(field.getName())) {
                    continue;
                }
                Class<?> fieldType = field.getType();
                if (fieldType == int.class) {
                    field.setInt(result, node.getInt(field.getName()));
                } else if (fieldType == boolean.class) {
                    field.setBoolean(result, node.getBoolean(field.getName()));
                } else {
                    field.set(result, node.getString(field.getName()));
                }
            }
            return result;
        } catch (ReflectiveOperationException | org.json.JSONException e) {
            throw new IllegalStateException("cannot map " + node + " onto " + type, e);
        }
    }
}
