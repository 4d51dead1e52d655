/*
 * Starts the push notification SDK, creates the shared AdGate, and keeps the whole Firebase
 * database as JSON text in remoteConfig. A listener on the root reference rewrites that text on
 * every change, and other classes read these static fields.
 */
package alnetec.background.unicorn.wallpapers;

import android.app.Application;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.onesignal.OneSignal;

import java.util.Map;

import org.json.JSONObject;

public class AppClass extends Application {

    public static AdGate adManager;
    public static DatabaseReference database;
    public static String remoteConfig = "";

    @Override
    public void onCreate() {
        super.onCreate();
        // Notification display mode keeps showing notifications while the app is in front.
        OneSignal.startInit(AppClass.this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(false)
                .init();

        adManager = new AdGate(getApplicationContext());
        // Persistence must be enabled before any reference is taken from this instance, so this
        // call has to stay ahead of getReference.
        FirebaseDatabase.getInstance().setPersistenceEnabled(true);
        // Every screen reads the remote config from the database tree, as JSON.
        database = FirebaseDatabase.getInstance().getReference();
        database.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // When the root holds no data, remoteConfig keeps its last value.
                if (snapshot.exists()) {
                    remoteConfig = new JSONObject((Map) snapshot.getValue()).toString();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                AdGate.log("Remote config not read: " + error.getMessage());
            }
        });
    }
}
