package cgg.gov.ghmcvigil;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import backend.GrievanceBackend;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Runs each test against a fresh stand-in back end, with the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected GrievanceBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new GrievanceBackend();
        System.setProperty("ghmc.server", backend.baseUrl());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Lets time pass (the clock of every looper too) until the condition gives a non-null,
     * non-false value.
     */
    public static <T> T waitFor(Callable<T> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
        }
        throw new AssertionError("timed out");
    }

    /** The next reply or message dialog that shows; the loading dialog does not count. */
    protected static AlertDialog shownDialog() throws Exception {
        return waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing() ? (AlertDialog) dialog : null;
        });
    }

    /** Points the app at a path the stand-in does not serve, so every call gets an HTTP 404; false points it back. */
    protected void serverAnswersErrors(boolean errors) {
        System.setProperty("ghmc.server", backend.baseUrl() + (errors ? "missing/" : ""));
    }

    /** Waits until the reply to the call behind the loading dialog has been handled. */
    protected static void waitForReply() throws Exception {
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    protected static void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    protected static void signIn(String mobile, String name) {
        RuntimeEnvironment.getApplication().getSharedPreferences("GHMC", Context.MODE_PRIVATE).edit()
                .putString("mobilenumber", mobile).putString("name", name).commit();
    }
}
