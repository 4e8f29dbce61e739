/*
 * Signs a user in through a single sign-on page in a WebView, then registers their mobile number.
 * Each URL the WebView starts loading is parsed. A redirect from the SSO host with resDesc Success
 * and a non-empty mobileno saves the number and a placeholder name, then runs TAppRegisterTask.
 * That task sends the same registration request as LoginActivity, using the saved source. On a
 * success status it stores the returned OTP and opens the dashboard.
 */
package cgg.gov.ghmcvigil.loginmodule;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cgg.gov.ghmcvigil.R;
import cgg.gov.ghmcvigil.dashboard.DashBoardActivity;

import unnamed.AppState;
import unnamed.ErrorDialogs;
import unnamed.HttpRequest;
import unnamed.NetworkUtils;
import unnamed.ResponseStore;

public class TAppLogin extends AppCompatActivity {
    WebView webView;
    Uri uri;
    /**
     * mobileNumber and resDesc are first filled from the redirect URL. resDesc is later
     * overwritten with the registration result status.
     */
    String mobileNumber, otp, imei, macAddress, requestUrl, resDesc;
    ProgressBar progressBar;

    private void loadMacAddress() {
        WifiManager manager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();
        macAddress = info.getMacAddress();

    }

    /**
     * Same request as in LoginActivity, except the source is AppState.SOURCE, loaded in onCreate
     * from the Source preference. That preference is empty if never written.
     */
    public void registerMobile() {
        requestUrl = new HttpRequest().buildUrl("https://citizen-portal.example/IntegratedCitizen/services/Grievance/register_mobile_vigil?userid=YOUR_USER_ID&password=YOUR_PASSWORD&mobile_no=" + AppState.mobileNumber + "&macid=" + macAddress + "&imei=" + imei + "&source=" + AppState.SOURCE);
        HttpRequest.send(requestUrl);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tapplogin);
        progressBar = findViewById(R.id.progressbar);
        AppState.sharedPreferences = getSharedPreferences("GHMC", Context.MODE_PRIVATE);
        AppState.preferencesEditor = AppState.sharedPreferences.edit();
        AppState.SOURCE = AppState.sharedPreferences.getString("Source", "");
        webView = findViewById(R.id.webview);
        try {
            loadMacAddress();
            imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

            progressBar.setVisibility(View.VISIBLE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
            }
            webView.setVisibility(View.VISIBLE);
            webView.setWebViewClient(new WebViewClient());
            webView.getSettings().setJavaScriptEnabled(true);
            webView.clearCache(true);
            webView.clearHistory();

            webView.getSettings().setJavaScriptEnabled(true);
            webView.setHorizontalScrollBarEnabled(false);

            webView.loadUrl("https://sso-portal.example/SSO/Home/Login?vName=GHMC");

            // This client replaces the plain one set above, so these callbacks run for every page
            // load.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // After login the SSO page redirects with mobileno and resDesc query parameters;
                    // only a return from the SSO host itself counts
                    uri = Uri.parse(url);
                    String authority = uri.getAuthority();
                    String scheme = uri.getScheme();
                    mobileNumber = uri.getQueryParameter("mobileno");
                    resDesc = uri.getQueryParameter("resDesc");
                    // For example, an https URL on host sso-portal.example with query
                    // mobileno=9876543210&resDesc=Success passes. The same parameters on another
                    // host or over http are ignored, and a resDesc of the literal text null counts
                    // as absent.
                    if ("https".equals(scheme) && "sso-portal.example".equals(authority)
                            && resDesc != null && !resDesc.isEmpty() && !resDesc.equals("null")) {
                        if (resDesc.equalsIgnoreCase("Success")) {
                            if (!mobileNumber.isEmpty()){
                                AppState.mobileNumber = mobileNumber;
                                // The number is committed once, then again through a fresh editor
                                // together with the name -. That non-empty name makes
                                // LoginActivity go straight to the dashboard on later launches.
                                AppState.preferencesEditor.putString("mobilenumber", AppState.mobileNumber);
                                AppState.preferencesEditor.commit();
                                AppState.sharedPreferences = getSharedPreferences("GHMC", Context.MODE_PRIVATE);
                                AppState.preferencesEditor = AppState.sharedPreferences.edit();
                                AppState.preferencesEditor.putString("mobilenumber", mobileNumber);
                                AppState.preferencesEditor.putString("name","-");
                                AppState.preferencesEditor.commit();
                                new TAppRegisterTask().execute();
                            }




                        }
                    }


                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Loads every link inside this WebView and returns true, so it is not handed
                    // to another app. Each such load passes through onPageStarted, where the
                    // redirect is checked.
                    view.loadUrl(url);
                    return true;
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unlike RegisterTask, it shows no progress dialog while the request runs.
     */
    class TAppRegisterTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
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
                // Reads the first entry of ResponseStore.responses. If that throws, the catch
                // shows a generic error dialog and the sign-in page stays open.
                resDesc = ResponseStore.responses.get(0).getResultStatus();
                otp = ResponseStore.responses.get(0).getOtp();
                if (ResponseStore.responses.get(0).getResultStatus().equalsIgnoreCase("success")) {
                    // On success, the OTP and number are saved to preferences and the OTP is
                    // passed to the dashboard. This path skips the OTP screen.
                    AppState.preferencesEditor.putString("otp", otp);
                    AppState.preferencesEditor.putString("mobilenumber", AppState.mobileNumber);
                    AppState.preferencesEditor.commit();
                    Intent i = new Intent(TAppLogin.this, DashBoardActivity.class);
                    i.putExtra("otp", otp);

                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();

                } else {
                    NetworkUtils.showDialog(TAppLogin.this, "", "Registration failed. Please try again.", false);
                }

            } catch (Exception e) {
                e.printStackTrace();
                ErrorDialogs.showErrorDialog(TAppLogin.this);
            }
        }
    }
}
