/*
 * Shows grievance categories in a grid, filled from a remote service call. onCreate sets up the
 * grid and loader, then starts loadGrievances if the network is up; otherwise it shows a blocking
 * dialog that closes the screen. loadGrievances shows the loader, builds a JSON body and sends the
 * request asynchronously. Its callback hides the loader and either fills the grid or shows an
 * error dialog. The home and back buttons are wired in both cases.
 */
package cgg.gov.ghmcvigil.grievance_new;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import cgg.gov.ghmcvigil.R;
import cgg.gov.ghmcvigil.dashboard.DashBoardActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import unnamed.DynamicGrievanceAdapter;
import unnamed.GrievanceListResponse;
import unnamed.GrievanceListResponse.GrievanceItem;
import unnamed.ApiClient;
import unnamed.OtpService;
import unnamed.NetworkUtils;
import unnamed.LoadingDialog;
import unnamed.ErrorDialogs;

public class DynamicGrievanceActivity extends AppCompatActivity {
    /**
     * Prefix for log tags; onFailure appends " retro_erro" to it.
     */
    public static final String TAG = DynamicGrievanceActivity.class.getSimpleName();
    ImageView homeButton;
    public LoadingDialog loader;
    private GridView gridView;
        /**
         * Kept as a field so a failed build leaves the last body in place rather than a fresh
         * null.
         */
        JsonObject requestBody;
    ImageView backButton;

    // Fetches the grievance categories and shows them in the grid.
    private void loadGrievances() {
        // Both callbacks hide this loader, so it stays up until the request ends either way.
        this.loader.show(this);
        OtpService otpService = ApiClient.getClient().create(OtpService.class);

        JSONObject requestData = new JSONObject();
        try {
            requestData.put("userid", "YOUR_USER_ID");
            requestData.put("password", "YOUR_PASSWORD");
            // Round-trips through a string to turn the org.json object into the Gson JsonObject
            // that fetchGrievances takes. If put throws, requestBody keeps its earlier value,
            // which is null on the first call.
            requestBody = (JsonObject) new JsonParser().parse(requestData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Retrofit's enqueue returns at once, and the callbacks arrive later on the main thread,
        // so touching gridView and showing dialogs there is allowed.
        otpService.fetchGrievances(requestBody).enqueue(new Callback<GrievanceListResponse>() {
            @Override
            public void onResponse(Call<GrievanceListResponse> call, Response<GrievanceListResponse> response) {
                DynamicGrievanceActivity.this.loader.hide();
                // Only the string "true" counts as success; any other status, or an error reply
                // without a body, leaves the grid as it was and shows no error.
                if (response.body() != null && "true".equals(response.body().getStatus())) {
                    List<GrievanceItem> grievances = response.body().getGrievances();
                    // A new adapter is built on each successful reply and replaces any adapter
                    // already on the grid.
                    DynamicGrievanceAdapter grievanceAdapter = new DynamicGrievanceAdapter(DynamicGrievanceActivity.this, grievances);
                    gridView.setAdapter(grievanceAdapter);
                }
            }

            @Override
            public void onFailure(Call<GrievanceListResponse> call, Throwable t) {
                // Only transport failures and exceptions come here; HTTP error codes go to
                // onResponse instead, where a null body is silently ignored.
                loader.hide();
                ErrorDialogs.showErrorDialog(DynamicGrievanceActivity.this);
                Log.e(TAG + " retro_erro", t.toString());
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_grievance);
        gridView = findViewById(R.id.list_view);
        // Must be assigned before loadGrievances on the next lines, which calls loader.show.
        loader =LoadingDialog.getInstance();

        if (NetworkUtils.isNetworkAvailable(this)) {
            loadGrievances();
        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            // With cancel disabled, the only way out is Ok, and Ok finishes the activity, so an
            // offline user never stays on an empty grid.
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setMessage(getResources().getString(R.string.networkconnection_check));
            alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    DynamicGrievanceActivity.this.finish();
                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }

        // show() does not block, so these listeners are attached whether the fetch started or the
        // offline dialog is up.
        homeButton = findViewById(R.id.home_button);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dashboard is started without finishing this activity, so it stays on the
                // back stack behind it.
                Intent intent = new Intent(DynamicGrievanceActivity.this, DashBoardActivity.class);
                startActivity(intent);
            }
        });

        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DynamicGrievanceActivity.this.finish();
            }
        });

    }
}
