/*
 * A broadcast receiver, shared by all screens, that shows the no-connection text as a toast on
 * each connectivity change that leaves no connected network. Screens call register and unregister
 * themselves in pairs.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.widget.Toast;

import cgg.gov.ghmcvigil.R;

/**
 * Watches connectivity while a screen is up and tells the user when the network is gone.
 */
public class ConnectionWatcher extends BroadcastReceiver {
    private static ConnectionWatcher instance;

    /**
     * Synchronized so two threads cannot create two receivers; every caller gets the same object.
     */
    public static synchronized ConnectionWatcher getInstance(Context context) {
        if (instance == null) {
            instance = new ConnectionWatcher();
        }
        return instance;
    }

    public void register(Context context) {
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Android throws IllegalArgumentException if this receiver is not registered on that context.
     */
    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Connectivity broadcasts also arrive when a network comes up, and those show nothing.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.networkconnection_check, Toast.LENGTH_LONG).show();
        }
    }
}
