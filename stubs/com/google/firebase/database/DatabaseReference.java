/*
 * Stand-in for Firebase Realtime Database (not served here). It serves one JSON document from the
 * file that the system property firebase.database.file names (default
 * stubs/firebase-database.json), and delivers reads to listeners on the main thread. Written from
 * the callers in AdsManager.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** A reference to one node of the document. */
public class DatabaseReference {
    private final Set<ValueEventListener> attached = new HashSet<>();
    private final List<String> path;

    public DatabaseReference(List<String> path) {
        this.path = path;
    }

    /** The child at a path of names separated by '/'. */
    public DatabaseReference child(String childPath) {
        List<String> child = new ArrayList<>(path);
        for (String name : childPath.split("/")) {
            if (!name.isEmpty()) {
                child.add(name);
            }
        }
        return new DatabaseReference(child);
    }

    /** Reads the node and hands it to the listener on the main thread, unless it was removed. */
    public void addValueEventListener(ValueEventListener listener) {
        attached.add(listener);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!attached.contains(listener)) {
                return;
            }
            Object node;
            try {
                String file = System.getProperty("firebase.database.file", "stubs/firebase-database.json");
                node = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
                for (String name : path) {
                    node = node instanceof JSONObject ? ((JSONObject) node).opt(name) : null;
                }
            } catch (Exception e) {
                listener.onCancelled(new DatabaseError(String.valueOf(e)));
                return;
            }
            listener.onDataChange(new DataSnapshot(node));
        });
    }

    public void removeEventListener(ValueEventListener listener) {
        attached.remove(listener);
    }
}
