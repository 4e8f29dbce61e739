/*
 * Registers a user by name and mobile number, or sends an already registered user straight to the
 * dashboard. On create, it loads the Wi-Fi MAC address and Android ID, then checks the GHMC
 * preferences. A stored name skips registration, and the push token is saved first if none is
 * stored. Otherwise the register button validates the input, checks the network and runs
 * RegisterTask, which opens the OTP screen when the returned status is success. The alternate
 * layout saves the source as TAPP and hands over to TAppLogin.
 */
package cgg.gov.ghmcvigil.loginmodule;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cgg.gov.ghmcvigil.R;
import cgg.gov.ghmcvigil.dashboard.DashBoardActivity;

import com.google.firebase.iid.FirebaseInstanceId;

import unnamed.AppState;
import unnamed.ConnectionWatcher;
import unnamed.CrashHandler;
import unnamed.ErrorDialogs;
import unnamed.HttpRequest;
import unnamed.NetworkUtils;
import unnamed.ResponseStore;

public class LoginActivity extends AppCompatActivity {
    Button registerButton;
    LinearLayout tappLayout;
    EditText mobileEditText,nameEditText;
    String requestUrl, imei,macAddress, resDesc,otp;
    ProgressBar progressBar;
    ProgressDialog progressDialog;
    String source="GHMC";

    /**
     * Moves focus to the field and shows the message as its error, wrapped in a red font tag so
     * the popup text is drawn red.
     */
    private void showError(EditText inputField, String err) {
        inputField.requestFocus();
        Spanned errorStr = Html.fromHtml("<font color='red'>" + err + "</font>");
        inputField.setError(errorStr);
    }
    /**
     * Reads the MAC address from the current Wi-Fi connection info. It runs in onCreate, so the
     * value is set before any registration URL is built.
     */
    private void loadMacAddress() {
        WifiManager manager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();
         macAddress = info.getMacAddress();

    }

    /**
     * Checks stop at the first failure and flag that field. The trimmed name must be non-empty,
     * the trimmed number must be exactly 10 characters, and it must start with 9, 8, 7 or 6. For
     * example, 9876543210 passes, 98765 fails the length check, and 5876543210 fails the prefix
     * check.
     */
    private boolean validateInputs() {
        if ((nameEditText.getText().toString().trim().length() == 0)) {
            showError(nameEditText, "Please enter name");
            return false;
        }else if ((mobileEditText.getText().toString().trim().length() == 0) ||
                (mobileEditText.getText().toString().trim().length() != 10)) {
            showError(mobileEditText, "Please enter valid mobile number");
            return false;
        } else if (!(mobileEditText.getText().toString().trim()).startsWith("9") &&
                !(mobileEditText.getText().toString().trim()).startsWith("8") &&
                !(mobileEditText.getText().toString().trim()).startsWith("7") &&
                !(mobileEditText.getText().toString().trim()).startsWith("6")) {
            showError(mobileEditText, "Please enter mobile number start with 9 or 8 or 7 or 6");
            return false;
        }
        return true;
    }




    /**
     * Builds the URL from AppState.mobileNumber, macAddress, the Android ID held in imei and
     * source, then sends it. RegisterTask reads the outcome afterwards from
     * ResponseStore.responses. This runs from doInBackground, so the network call stays off the UI
     * thread.
     */
    public void registerMobile() {
        requestUrl = new HttpRequest().buildUrl("https://citizen-portal.example/IntegratedCitizen/services/Grievance/register_mobile_vigil?userid=YOUR_USER_ID&password=YOUR_PASSWORD&mobile_no=" + AppState.mobileNumber + "&macid=" + macAddress + "&imei=" + imei+"&source="+source);

        HttpRequest.send(requestUrl);
    }


    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs CrashHandler for uncaught exceptions on threads that have no handler of their
        // own.
        Thread.setDefaultUncaughtExceptionHandler( new CrashHandler(LoginActivity.this) );
        setContentView(R.layout.activity_login);
        AppState.sharedPreferences = getSharedPreferences("GHMC", Context.MODE_PRIVATE);
        progressBar = findViewById(R.id.progressbar);
        registerButton = findViewById(R.id.btn_register);
        tappLayout = findViewById(R.id.lay_tapplogin);
        mobileEditText = findViewById(R.id.et_mobile);
        nameEditText = findViewById(R.id.et_name);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (validateInputs()) {
                        if (NetworkUtils.isNetworkAvailable(LoginActivity.this)) {
                            // Set before the task starts because registerMobile reads the number
                            // from AppState, not from the field.
                            AppState.mobileNumber = mobileEditText.getText().toString();
                            new RegisterTask().execute();

                        } else {
                            NetworkUtils.showDialog(LoginActivity.this, "", LoginActivity.this.getResources().getString(R.string.networkconnection_check), false);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        loadMacAddress();

        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD)
        {
            StrictMode.ThreadPolicy policy=new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // Created before the tapp listener below, which writes through this editor.
        AppState.preferencesEditor = AppState.sharedPreferences.edit();
        AppState.mobileNumber = AppState.sharedPreferences.getString("mobilenumber", "");
        AppState.userName= AppState.sharedPreferences.getString("name", "");
        // A stored name means the user is already registered
        if (!AppState.sharedPreferences.getString("name", "").equals("")) {
            // If FCMDATA has no token, the current Firebase token is saved before going to the
            // dashboard. The string concatenation stores a null token as the text null, which is
            // non-empty.
            SharedPreferences sharedPreferences = getSharedPreferences("FCMDATA", Context.MODE_PRIVATE);
            String refreshedToken = sharedPreferences.getString("refreshedToken", "");
            if (refreshedToken.equals("")){
                SharedPreferences.Editor sharedPreferencesEdit = getSharedPreferences("FCMDATA", MODE_PRIVATE).edit();
                sharedPreferencesEdit.putString("refreshedToken", ""+ FirebaseInstanceId.getInstance().getToken());
                sharedPreferencesEdit.commit();
                startActivity(new Intent(LoginActivity.this, DashBoardActivity.class));
                finish();
                // Returning skips the tapp listener setup. The branch below finishes without
                // returning, so the listener is still set on a closing activity.
                return;
            }
            Intent i = new Intent(LoginActivity.this, DashBoardActivity.class);
            startActivity(i);
            finish();
        }
        tappLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TAppLogin reads this Source value back in onCreate and sends it as the source of
                // its registration request.
                AppState.SOURCE = "TAPP";
                AppState.preferencesEditor.putString("Source", AppState.SOURCE);
                AppState.preferencesEditor.commit();
                Intent i = new Intent(LoginActivity.this, TAppLogin.class);
                startActivity(i);
                finish();
            }

        });

    }

    /**
     * Shows a blocking dialog, performs the request on a worker thread, then handles the result on
     * the UI thread.
     */
    class RegisterTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(LoginActivity.this, "", "Loading..Please wait..");
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            registerMobile();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                AppState.mobileNumber = mobileEditText.getText().toString();
                AppState.userName = nameEditText.getText().toString();

                // The result comes from the first entry of ResponseStore.responses. If reading it
                // throws, the catch dismisses the dialog and shows a generic error.
                resDesc = ResponseStore.responses.get(0).getResultStatus();
                otp = ResponseStore.responses.get(0).getOtp();
                if (ResponseStore.responses.get(0).getResultStatus().equalsIgnoreCase("success")) {
                    // The OTP screen receives the server's code plus the entered number and name.
                    // CLEAR_TOP removes activities above an existing OTP screen in the task.
                    Intent i = new Intent(LoginActivity.this, OTPActivity.class);
                    i.putExtra("otp", otp);
                    i.putExtra("mno",mobileEditText.getText().toString());
                    i.putExtra("name",nameEditText.getText().toString());
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();

                } else {
                    NetworkUtils.showDialog(LoginActivity.this, "", "Registration failed. Please try again.", false);
                }
                progressDialog.dismiss();

            } catch (Exception e) {
                e.printStackTrace();
                progressDialog.dismiss();
                ErrorDialogs.showErrorDialog(LoginActivity.this);
            }
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so the watcher holds this activity
        // only while it is visible. The two calls must stay paired.
        ConnectionWatcher.getInstance(this).register(this);

    }
    @Override
    public void onStop() {
        super.onStop();
        ConnectionWatcher.getInstance(this).unregister(this);
    }



}
