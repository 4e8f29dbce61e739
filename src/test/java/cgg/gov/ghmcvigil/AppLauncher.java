/*
 * Sets the "ghmc.server" property to a local GrievanceBackend, starts LoginActivity under
 * Robolectric and prints every visible text on it. When both the name and mobile properties are
 * given, it fills and submits the register form. If either field then shows an error, it prints
 * the login screen again. Otherwise it waits for the started intent, prints the OTP it carries,
 * and prints the OTP screen built from that intent.
 */
package cgg.gov.ghmcvigil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import backend.GrievanceBackend;
import cgg.gov.ghmcvigil.loginmodule.LoginActivity;
import cgg.gov.ghmcvigil.loginmodule.OTPActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (see README): starts the stand-in back end, points the app at it, starts
 * LoginActivity in Robolectric and prints what the screen shows. Given -Dname and -Dmobile, it
 * registers from that screen and prints the screen that follows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        GrievanceBackend backend = new GrievanceBackend();
        // Set before any screen starts, since ApiClient reads the property each time it builds a
        // client.
        System.setProperty("ghmc.server", backend.baseUrl());
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        print(login);
        String name = System.getProperty("name"), mobile = System.getProperty("mobile");
        // Both properties are needed; with only one, just the first screen is printed.
        if (name != null && mobile != null) {
            ((EditText) login.findViewById(R.id.et_name)).setText(name);
            ((EditText) login.findViewById(R.id.et_mobile)).setText(mobile);
            login.findViewById(R.id.btn_register).performClick();
            // A field error means the form was rejected on the device and no screen was started,
            // so waiting for one would time out.
            if (((EditText) login.findViewById(R.id.et_name)).getError() != null
                    || ((EditText) login.findViewById(R.id.et_mobile)).getError() != null) {
                print(login);
            } else {
                // Polls the main looper for up to ten seconds until the register reply has started
                // the next activity.
                Intent next = AppTestBase.waitFor(() -> shadowOf(login).getNextStartedActivity());
                System.out.println("OTP sent by the stand-in: " + next.getStringExtra("otp"));
                print(Robolectric.buildActivity(OTPActivity.class, next).setup().get());
            }
        }
        backend.stop();
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
        // The latest toast is kept for the whole run, so it may come from an earlier screen.
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void print(View view) {
        // A hidden view is skipped along with all its children.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint in brackets. Example: a blank field with the hint
            // "Name" prints "[Name]".
            String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
            System.out.println(shown + (text.getError() != null ? "  <- " + text.getError() : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
