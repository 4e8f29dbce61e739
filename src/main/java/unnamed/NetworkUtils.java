/*
 * Holds the connectivity test that screens run before each back-end call, and the message dialog
 * they show when it fails or when the server replies with a message.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity check and the plain message dialog the screens show when it fails.
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, as in airplane mode or when a test clears it, and this
        // returns false.
        return info != null && info.isConnected();
    }

    /**
     * The OK button only dismisses. With cancelable false, back and outside taps cannot close the
     * dialog.
     */
    public static void showDialog(Context context, String title, String message, boolean cancelable) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton("OK", null)
                .show();
    }
}
