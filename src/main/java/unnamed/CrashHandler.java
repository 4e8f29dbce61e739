package unnamed;

import android.app.Activity;
import android.util.Log;

/**
 * Logs an uncaught exception and closes the app's screens instead of leaving a broken one up.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Activity activity;

    public CrashHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e("CrashHandler", "Uncaught exception in " + thread.getName(), throwable);
        activity.finishAffinity();
    }
}
