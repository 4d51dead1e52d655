// Stand-in for the Firebase Realtime Database's FirebaseDatabase: a local, file-backed database.
package com.google.firebase.database;

/**
 * A single local instance; setPersistenceEnabled stores the flag without caching anything.
 */
public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private boolean persistenceEnabled;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public void setPersistenceEnabled(boolean enabled) {
        persistenceEnabled = enabled;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference();
    }
}
