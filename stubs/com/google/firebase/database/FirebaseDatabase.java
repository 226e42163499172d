/*
 * Stand-in for Firebase Realtime Database (not served here). It serves one JSON document from the
 * file that the system property firebase.database.file names (default
 * stubs/firebase-database.json), and delivers reads to listeners on the main thread. Written from
 * the callers in AdsManager.
 */
package com.google.firebase.database;

import java.util.Collections;

import ma.d_2;

public class FirebaseDatabase {

    public static FirebaseDatabase getInstance() {
        return new FirebaseDatabase();
    }

    /** The document's root. */
    public d_2 getReference() {
        return new d_2(Collections.emptyList());
    }
}
