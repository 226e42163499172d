/*
 * Stand-in for Firebase Realtime Database (not served here). It serves one JSON document from the
 * file that the system property firebase.database.file names (default
 * stubs/firebase-database.json), and delivers reads to listeners on the main thread. Written from
 * the callers in AdsManager.
 */
package com.google.firebase.database;

import java.util.Collections;

public class FirebaseDatabase {

    public static FirebaseDatabase getInstance() {
        return new FirebaseDatabase();
    }

    /** The document's root. */
    public DatabaseReference getReference() {
        return new DatabaseReference(Collections.emptyList());
    }
}
