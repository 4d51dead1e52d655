package alnetec.background.unicorn.wallpapers;

import android.app.Application;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.d_2;
import com.google.firebase.database.g_2;
import com.onesignal.bb;

import java.util.Map;

import org.json.JSONObject;

public class AppClass extends Application {

    public static AdGate adManager;
    public static d_2 database;
    /**
     * CategoryActivity parses this as JSON. No banner ad unit loads until it holds an "ad_id"
     * object.
     */
    public static String remoteConfig = "";

    @Override
    public void onCreate() {
        super.onCreate();
        bb.b(AppClass.this)
                .a(bb.n.Notification)
                .a(false)
                .a();

        // Built with the application context, so it is not tied to any one activity.
        adManager = new AdGate(getApplicationContext());
        g_2.a().a(true);
        // Every screen reads the remote config from the database tree, as JSON.
        database = g_2.a().getReference();
        database.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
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
