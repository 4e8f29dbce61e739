package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Shown when a call to the back end fails before any reply arrives.
 */
public class ErrorDialogs {

    public static void showErrorDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("Server not responding. Please try again later.")
                .setPositiveButton("OK", null)
                .show();
    }
}
