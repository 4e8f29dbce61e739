/*
 * Tests sign-in: registration by name and mobile number, the OTP screen, and sign-in through the
 * T-App web page. Screens are built with Robolectric. The tests check the next screen started, the
 * field errors, the toasts, and what is stored in the "GHMC" shared preferences and in the
 * backend's issued OTPs. Registration asks the backend for an OTP and opens the OTP screen with
 * it. A correct OTP stores the user and opens the dashboard.
 */
package cgg.gov.ghmcvigil.loginmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import cgg.gov.ghmcvigil.AppTestBase;
import cgg.gov.ghmcvigil.R;
import cgg.gov.ghmcvigil.dashboard.DashBoardActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Registration, OTP and T-App sign-in, against the stand-in. */
public class SignInTest extends AppTestBase {

    private static Activity login() {
        // The screen is built from the package's launch intent, so the test also confirms which
        // activity the launcher opens.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("cgg.gov.ghmcvigil");
        return Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
    }

    /**
     * Fills both fields and taps register. It returns the started intent, or null when the input
     * was refused.
     */
    private static Intent register(Activity login, String name, String mobile) {
        ((EditText) login.findViewById(R.id.et_name)).setText(name);
        ((EditText) login.findViewById(R.id.et_mobile)).setText(mobile);
        login.findViewById(R.id.btn_register).performClick();
        return shadowOf(login).getNextStartedActivity();
    }

    private static SharedPreferences prefs() {
        // The same preferences file the app reads for a stored user.
        return RuntimeEnvironment.getApplication().getSharedPreferences("GHMC", Context.MODE_PRIVATE);
    }

    private static OTPActivity otpScreen(String mobile) {
        // The OTP screen compares input against the "otp" extra, fixed here as "0000".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OTPActivity.class)
                .putExtra("otp", "0000").putExtra("mno", mobile).putExtra("name", "Ravi");
        return Robolectric.buildActivity(OTPActivity.class, intent).setup().get();
    }

    @Test
    public void launcherShowsNameAndMobileFields() {
        Activity login = login();
        assertTrue(login instanceof LoginActivity);
        assertTrue(login.findViewById(R.id.et_name).isShown());
        assertTrue(login.findViewById(R.id.et_mobile).isShown());
    }

    @Test
    public void registrationOpensOtpScreenWithTheStandInsOtp() throws Exception {
        Activity login = login();
        register(login, "Ravi", "9876543210");
        // The OTP request is asynchronous, so the test waits for the next screen.
        Intent otp = waitFor(() -> shadowOf(login).getNextStartedActivity());
        assertEquals(OTPActivity.class.getName(), otp.getComponent().getClassName());
        // The extra carries the OTP the backend issued for this number.
        assertEquals(backend.otpFor("9876543210"), otp.getStringExtra("otp"));
        assertEquals("9876543210", otp.getStringExtra("mno"));
        assertEquals("Ravi", otp.getStringExtra("name"));
    }

    @Test
    public void badNameOrMobileShowsItsErrorAndSendsNothing() {
        Activity login = login();
        EditText name = login.findViewById(R.id.et_name), mobile = login.findViewById(R.id.et_mobile);
        // Each bad input stops before any request. An empty name, 9 digits and a number starting
        // with 5 each give their own error.
        assertNull(register(login, "", "9876543210"));
        assertEquals("Please enter name", name.getError().toString());
        assertNull(register(login, "Ravi", "987654321"));
        assertEquals("Please enter valid mobile number", mobile.getError().toString());
        assertNull(register(login, "Ravi", "5876543210"));
        assertEquals("Please enter mobile number start with 9 or 8 or 7 or 6", mobile.getError().toString());
        // Neither number got an OTP from the backend, so no request reached it.
        assertNull(backend.otpFor("5876543210"));
        assertNull(backend.otpFor("9876543210"));
    }

    @Test
    public void offlineRegistrationShowsTheNetworkMessage() {
        goOffline();
        Activity login = login();
        // Offline, registration starts nothing and shows the network message dialog.
        assertNull(register(login, "Ravi", "9876543210"));
        assertEquals(login.getString(R.string.networkconnection_check),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void connectionWatcherTellsWhenTheNetworkGoes() {
        Activity login = login();
        goOffline();
        // The connectivity broadcast makes the login screen show the network toast.
        login.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(login.getString(R.string.networkconnection_check), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registeredUserGoesStraightToTheDashboard() {
        signIn("9876543210", "Ravi");
        Activity login = login();
        // With a stored user, login finishes at once and opens the dashboard.
        assertTrue(login.isFinishing());
        assertEquals(DashBoardActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void otpChecks() {
        OTPActivity screen = otpScreen("9876543210");
        EditText otp = screen.findViewById(R.id.et_otp);
        // The checks run in order: empty input, then length, then the value.
        screen.findViewById(R.id.bt_validate).performClick();
        assertEquals("OTP cannot be empty", otp.getError().toString());
        otp.setText("123");
        screen.findViewById(R.id.bt_validate).performClick();
        assertEquals("OTP must be 4 digits", otp.getError().toString());
        otp.setText("1234");
        screen.findViewById(R.id.bt_validate).performClick();
        // A wrong 4-digit OTP clears the field, shows a toast and starts nothing.
        assertEquals("", otp.getText().toString());
        assertEquals("INVALID OTP", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void rightOtpStoresTheUserAndOpensTheDashboard() {
        OTPActivity screen = otpScreen("9876543210");
        ((EditText) screen.findViewById(R.id.et_otp)).setText("0000");
        screen.findViewById(R.id.bt_validate).performClick();
        assertEquals(DashBoardActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The mobile number and the name are saved under "mobilenumber" and "name".
        assertEquals("9876543210", prefs().getString("mobilenumber", null));
        assertEquals("Ravi", prefs().getString("name", null));
    }

    @Test
    public void resendAfterTheCountdownAsksForANewOtp() throws Exception {
        OTPActivity screen = otpScreen("9876543210");
        Button resend = screen.findViewById(R.id.bt_resend);
        // Resend stays hidden until the countdown ends.
        assertTrue(!resend.isShown());
        // 31 seconds of main-looper time run the countdown to its end.
        ShadowLooper.idleMainLooper(31, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(resend.isShown());
        resend.performClick();
        // Resend asks the backend for a fresh OTP for this number.
        String fresh = waitFor(() -> backend.otpFor("9876543210"));
        // Entering that OTP and tapping validate is repeated until a screen starts.
        Intent dashboard = waitFor(() -> {
            ((EditText) screen.findViewById(R.id.et_otp)).setText(fresh);
            screen.findViewById(R.id.bt_validate).performClick();
            return shadowOf(screen).getNextStartedActivity();
        });
        assertEquals(DashBoardActivity.class.getName(), dashboard.getComponent().getClassName());
    }

    @Test
    public void backReturnsToLoginAndOtpBroadcastFillsTheField() {
        OTPActivity screen = otpScreen("9876543210");
        // The code is taken from the broadcast message text, so "Your OTP is 4821." fills the
        // field with "4821".
        LocalBroadcastManager.getInstance(screen).sendBroadcast(new Intent("OTP").putExtra("message", "Your OTP is 4821."));
        ShadowLooper.idleMainLooper();
        assertEquals("4821", ((EditText) screen.findViewById(R.id.et_otp)).getText().toString());
        // The back control and the system back both return to login.
        screen.findViewById(R.id.back_button_validate).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.onBackPressed();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tAppReturnRegistersWithSourceTappAndOpensTheDashboard() throws Exception {
        Activity login = login();
        login.findViewById(R.id.lay_tapplogin).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        // Choosing T-App stores "TAPP" as the source before the web screen opens.
        assertEquals("TAPP", prefs().getString("Source", null));
        TAppLogin tapp = Robolectric.buildActivity(TAppLogin.class, next).setup().get();
        WebView webView = tapp.findViewById(R.id.webview);
        // A page start with resDesc=Success and a mobile number starts registration for that
        // number.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://sso-portal.example/return?mobileno=9123456789&resDesc=Success", null);
        Intent dashboard = waitFor(() -> shadowOf(tapp).getNextStartedActivity());
        assertEquals(DashBoardActivity.class.getName(), dashboard.getComponent().getClassName());
        // The request built for that number ends with "&source=TAPP".
        assertTrue(tapp.requestUrl.endsWith("&source=TAPP"));
        // The OTP the backend issued is saved, together with the mobile number.
        assertEquals(backend.otpFor("9123456789"), prefs().getString("otp", null));
        assertEquals("9123456789", prefs().getString("mobilenumber", null));
    }

    @Test
    public void tAppReturnWithoutSuccessFromAnotherHostOrWithARefusedMobileOpensNothing() throws Exception {
        TAppLogin tapp = Robolectric.buildActivity(TAppLogin.class).setup().get();
        WebView webView = tapp.findViewById(R.id.webview);
        // A page that does not report success builds no request.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://sso-portal.example/return?mobileno=9123456789&resDesc=Failed", null);
        assertNull(tapp.requestUrl);
        // A return page from another host stores nothing.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://citizen-portal.example/return?mobileno=9123456789&resDesc=Success", null);
        assertNull(prefs().getString("mobilenumber", null));
        // A 5-digit mobile number is refused: resDesc becomes "Failure", nothing starts and no OTP
        // is issued.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://sso-portal.example/return?mobileno=91234&resDesc=Success", null);
        waitFor(() -> tapp.resDesc.equals("Failure"));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(tapp).getNextStartedActivity());
        assertNull(backend.otpFor("91234"));
    }
}
