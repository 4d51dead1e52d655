// Stand-in for the Firebase Realtime Database's DatabaseReference: the root of the tree read
// from the JSON file named by the system property "firebase.database".
package com.google.firebase.database;

import com.google.firebase.database.h.b;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class DatabaseReference {

    public static final String FILE_PROPERTY = "firebase.database";

    DatabaseReference() {
    }

    /** Reads the tree now and hands it to the listener before returning. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        String path = System.getProperty(FILE_PROPERTY);
        Object tree = null;
        if (path != null && new File(path).isFile()) {
            try {
                String json = new String(Files.readAllBytes(new File(path).toPath()),
                        StandardCharsets.UTF_8);
                tree = b.a(json);
            } catch (IOException | RuntimeException e) {
                String message = e.getMessage() != null ? e.getMessage() : e.toString();
                listener.onCancelled(new DatabaseError(message));
                return listener;
            }
        }
        listener.onDataChange(new DataSnapshot(tree));
        return listener;
    }
}
