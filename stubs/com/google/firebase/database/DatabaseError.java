/*
 * Stand-in for Firebase Realtime Database (not served here). It serves one JSON document from the
 * file that the system property firebase.database.file names (default
 * stubs/firebase-database.json), and delivers reads to listeners on the main thread. Written from
 * the callers in AdsManager.
 */
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    public DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
