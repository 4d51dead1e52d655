package alnetec.background.unicorn.wallpapers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

/**
 * The ad gate: ads may be shown only while the device has a connected active network. Built once
 * in AppClass with the application context, which the static calls then use.
 */
public class AdGate {

    private static Context context;

    public AdGate(Context context) {
        AdGate.context = context;
    }

    public static boolean shouldShowAds() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static void log(String message) {
        Log.d("AdGate", message);
    }

    /**
     * Shows a Toast on the main thread, whichever thread calls it (the save tasks call it from
     * doInBackground).
     */
    public static void showMessage(final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
