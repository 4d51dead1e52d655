// Stand-in for the Firebase Realtime Database's FirebaseDatabase (g_2): a local, file-backed database.
package com.google.firebase.database;

public class g_2 {

    private static g_2 instance;

    private boolean persistenceEnabled;

    private g_2() {
    }

    /** getInstance. */
    public static synchronized g_2 a() {
        if (instance == null) {
            instance = new g_2();
        }
        return instance;
    }

    /** setPersistenceEnabled. */
    public void a(boolean enabled) {
        persistenceEnabled = enabled;
    }

    public d_2 getReference() {
        return new d_2();
    }
}
