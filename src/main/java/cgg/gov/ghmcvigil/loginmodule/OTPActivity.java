/*
 * Checks the one-time code sent after registration. onCreate takes the expected OTP, number and
 * name from the launching intent, then initViews wires the clicks and starts a 29-second countdown
 * that keeps the resend controls hidden. Validate compares a 4-character entry with expectedOtp;
 * on a match it saves the number and name to the "GHMC" preferences, which LoginActivity treats as
 * registered, and opens the dashboard. Resend starts a 10-second countdown and sends a Retrofit
 * request whose callback replaces expectedOtp. While resumed, a local broadcast receiver for
 * action "OTP" fills the field from an SMS message.
 */
package cgg.gov.ghmcvigil.loginmodule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cgg.gov.ghmcvigil.R;
import cgg.gov.ghmcvigil.dashboard.DashBoardActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import unnamed.ApiClient;
import unnamed.AppState;
import unnamed.ErrorDialogs;
import unnamed.NetworkUtils;
import retrofit2.Response;
import android.support.v4.content.LocalBroadcastManager;
import unnamed.OtpResponse;
import unnamed.OtpService;

public class OTPActivity extends AppCompatActivity implements View.OnClickListener {
    TextView mobileLabel;
    EditText otpEditText;
    Button validateButton;
    /**
     * expectedOtp starts as the intent's "otp" extra and is overwritten by each successful resend;
     * the validate branch compares against it.
     */
    private String otpInput, expectedOtp, userName, mobileNumber;
    /**
     * Built in requestOtp from a JSONObject and kept between calls.
     */
    private JsonObject requestBody;
    private TextView timerText;
    TextView resendMessage;
    Button resendButton;
   private ImageView backButton;
    private ProgressBar progressBar;

    private void initViews() {
        progressBar = findViewById(R.id.progressbar);
        progressBar.setVisibility(View.GONE);
        backButton = findViewById(R.id.back_button_validate);
        backButton.setOnClickListener(this);
        timerText = findViewById(R.id.tv_timer);
        resendMessage = findViewById(R.id.tv_resend_msg);
        mobileLabel = findViewById(R.id.tv_show_mobile);
        otpEditText = findViewById(R.id.et_otp);
        validateButton = findViewById(R.id.bt_validate);
        resendButton = findViewById(R.id.bt_resend);
        mobileLabel.setText("Please type the verification code sent to " + mobileNumber);
        otpInput = otpEditText.getText().toString();
        validateButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);
        // The wait also has to be set up here because the resend controls are only shown from the
        // timer's onFinish.
        startCountdown(29, timerText);
    }

    /**
     * Only the length of the trimmed text is checked, so "12ab" passes; whether it matches is
     * decided in onClick.
     */
    private boolean validateOtp() {
        if ((otpEditText.getText().toString().trim().length() == 0)) {
            otpEditText.setError("OTP cannot be empty");
            return false;
        } else if ((otpEditText.getText().toString().trim().length() == 4)) {
            return true;
        } else {
            otpEditText.setError("OTP must be 4 digits");
            return false;
        }
    }

    /**
     * The body is built with org.json and then re-parsed into a Gson JsonObject for sendOtp. If
     * building throws, requestBody keeps its earlier value, which is null on the first call.
     * enqueue is asynchronous, and Retrofit on Android delivers the callbacks on the main thread.
     */
    private void requestOtp() {
        OtpService otpService = ApiClient.getClient().create(OtpService.class);

        try {
            JSONObject requestData = new JSONObject();
            requestData.put("userid", "YOUR_USER_ID");
            requestData.put("password", "YOUR_PASSWORD");
            requestData.put("mobile_no", mobileNumber);
            requestBody = (JsonObject) new JsonParser().parse(requestData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Call<OtpResponse> call = otpService.sendOtp(requestBody);
        call.enqueue(new Callback<OtpResponse>() {
            @Override
            public void onResponse(@NonNull Call<OtpResponse> call, @NonNull Response<OtpResponse> response) {
                try {
                    // A null body or status throws here and goes to the catch, which shows the
                    // generic error dialog.
                    if (response.body().getStatus()) {
                        expectedOtp = response.body().getOtp();
                    } else {
                        NetworkUtils.showDialog(OTPActivity.this, "", "Unable to resend OTP. Please try again.", false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorDialogs.showErrorDialog(OTPActivity.this);
                }

            }

            @Override
            public void onFailure(@NonNull Call<OtpResponse> call, @NonNull Throwable t) {
                ErrorDialogs.showErrorDialog(OTPActivity.this);
            }
        });
    }

    /**
     * Hides and disables resend, then counts down (secs + 1) seconds at one-second ticks; 29 gives
     * 30000 ms. Each tick splits the remaining whole seconds into minutes and seconds. For
     * example, 90500 ms gives 90 s, which shows "01:30"; hours are subtracted but never displayed.
     */
    public void startCountdown(int secs, final TextView textView) {
        textView.setVisibility(View.VISIBLE);
        resendButton.setEnabled(false);
        resendButton.setVisibility(View.GONE);
        resendMessage.setVisibility(View.GONE);
        new CountDownTimer((secs * 1000) + 1000, 1000) {
            @Override
            public void onTick(long millis) {
                int secondsLeft = (int) (millis / 1000);
                int hours = secondsLeft / 3600;
                secondsLeft = secondsLeft - (hours * 60 * 60);
                int minutes = secondsLeft / 60;
                secondsLeft = secondsLeft - (minutes * 60);
                String formattedTime = "Waiting for OTP : " + String.format("%02d", minutes)
                        + ":" + String.format("%02d", secondsLeft);
                textView.setText(formattedTime);
            }

            @Override
            public void onFinish() {
                // At zero the timer text is hidden and resend becomes visible and enabled again.
                textView.setVisibility(View.GONE);
                resendButton.setVisibility(View.VISIBLE);
                resendButton.setEnabled(true);
                resendMessage.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    @Override
    public void onBackPressed() {
        // Back returns to LoginActivity with CLEAR_TOP and finishes, the same as the back button
        // in onClick.
        Intent i = new Intent(OTPActivity.this, LoginActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button_validate:
                Intent i = new Intent(OTPActivity.this, LoginActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                break;
            case R.id.bt_resend:
                // The countdown starts first so that resend is disabled before the request goes
                // out.
                startCountdown(10, timerText);
                requestOtp();
                break;
            case R.id.bt_validate:
                if (validateOtp()) {
                    // The raw, untrimmed text is compared with the latest expectedOtp.
                    if (expectedOtp.equals(otpEditText.getText().toString())) {
                        // Once a non-empty name is committed here, LoginActivity goes straight to
                        // the dashboard on its next start.
                        AppState.sharedPreferences = getSharedPreferences("GHMC", Context.MODE_PRIVATE);
                        AppState.preferencesEditor = AppState.sharedPreferences.edit();
                        AppState.preferencesEditor.putString("mobilenumber", mobileNumber);
                        AppState.preferencesEditor.putString("name", userName);
                        AppState.preferencesEditor.commit();
                        Intent dashboardIntent = new Intent(OTPActivity.this, DashBoardActivity.class);
                        startActivity(dashboardIntent);
                    } else {
                        // On a mismatch the field is cleared and a toast is shown; the user can
                        // type again without a resend.
                        otpEditText.setText("");
                        Toast.makeText(this, "INVALID OTP", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        Intent intent = getIntent();
        // All three extras come from LoginActivity's RegisterTask; mobileNumber is also the number
        // shown and sent on resend.
        expectedOtp = intent.getStringExtra("otp");
        mobileNumber = intent.getStringExtra("mno");
        userName = intent.getStringExtra("name");
        initViews();
    }

    // Fills in the OTP digits from an incoming SMS broadcast
    private BroadcastReceiver otpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registered in onResume already limits deliveries to action "OTP"; the
            // check repeats that, ignoring case.
            if (intent.getAction().equalsIgnoreCase("OTP")) {

                final String message = intent.getStringExtra("message");
                // Every non-digit is stripped. "Your OTP is 4821." gives "4821", but "OTP 4821
                // valid 10 min" gives "482110", which fails the 4-digit check.
                final String otp = message.replaceAll("[^0-9]", "");
                otpEditText.setText(otp);

            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Unregistered on pause, so the receiver only fills the field while the screen is in the
        // foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(otpReceiver);

    }

    @Override
    public void onResume() {
        LocalBroadcastManager.getInstance(this).registerReceiver(otpReceiver, new IntentFilter("OTP"));
        super.onResume();

    }
}
