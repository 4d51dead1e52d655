// Stand-in for the Firebase Realtime Database's ValueEventListener: hears the data or the failure.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
