/*
 * Fetches the grievances raised from the mobile number saved in the "GHMC" preferences and lists
 * them. onCreate stores the preferences in AppState before loadGrievances reads the number from
 * them, and it skips the request when there is no network. A successful reply fills both the
 * adapter and the grievances field, and a tap then looks up the grievance id by list position and
 * opens the details screen with it. Each call shows the shared loading dialog and hides it again
 * on every reply or failure.
 */
package cgg.gov.ghmcvigil.grievance_new;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cgg.gov.ghmcvigil.R;
import cgg.gov.ghmcvigil.dashboard.DashBoardActivity;

import com.google.gson.JsonObject;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import unnamed.ApiClient;
import unnamed.AppState;
import unnamed.ErrorDialogs;
import unnamed.LoadingDialog;
import unnamed.NetworkUtils;
import unnamed.OtpService;
import unnamed.StatusItemAdapter;
import unnamed.ViewGrievanceItem;
import unnamed.ViewGrievancesResponse;

/**
 * Lists the grievances raised from the stored mobile number. A tap opens that grievance's details.
 */
public class CheckStatusActivity extends AppCompatActivity {
    ListView listView;
    LoadingDialog loader;
    List<ViewGrievanceItem> grievances;

    /**
     * The request body is sent as JSON to view_grievances; the reply is handled on the main
     * thread.
     */
    private void loadGrievances() {
        loader.show(this);
        JsonObject requestBody = new JsonObject();
        requestBody.addProperty("userid", "YOUR_USER_ID");
        requestBody.addProperty("password", "YOUR_PASSWORD");
        // An empty string is sent when no number has been saved yet.
        requestBody.addProperty("mobileno", AppState.sharedPreferences.getString("mobilenumber", ""));
        ApiClient.getClient().create(OtpService.class).viewGrievances(requestBody).enqueue(new Callback<ViewGrievancesResponse>() {
            @Override
            public void onResponse(Call<ViewGrievancesResponse> call, Response<ViewGrievancesResponse> response) {
                // Hidden first, so the dialog closes whichever branch runs below.
                loader.hide();
                // Retrofit gives a null body for a non-2xx HTTP reply, so a server error lands
                // here and not in the message branch.
                if (response.body() == null) {
                    ErrorDialogs.showErrorDialog(CheckStatusActivity.this);
                } else if ("true".equals(response.body().getStatus())) {
                    // The field must hold the same list the adapter shows, because the click
                    // listener indexes it by position.
                    grievances = response.body().getViewGrievances();
                    listView.setAdapter(new StatusItemAdapter(CheckStatusActivity.this, grievances));
                } else {
                    // Shows the server's own message with an empty title.
                    NetworkUtils.showDialog(CheckStatusActivity.this, "", response.body().getMessage(), false);
                }
            }

            @Override
            public void onFailure(Call<ViewGrievancesResponse> call, Throwable t) {
                loader.hide();
                ErrorDialogs.showErrorDialog(CheckStatusActivity.this);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_status);
        // Must run before loadGrievances, which reads the mobile number through
        // AppState.sharedPreferences.
        AppState.sharedPreferences = getSharedPreferences("GHMC", Context.MODE_PRIVATE);
        loader = LoadingDialog.getInstance();
        listView = findViewById(R.id.list_view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows exist only after a successful reply has set grievances, so the list is
                // never null here. The id is also kept in AppState for the screens that follow.
                AppState.currentGrievanceId = grievances.get(position).getId();
                Intent intent = new Intent(CheckStatusActivity.this, CheckStatusFullDetailsActivity.class);
                intent.putExtra("id", AppState.currentGrievanceId);
                startActivity(intent);
            }
        });
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.home_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CheckStatusActivity.this, DashBoardActivity.class));
            }
        });
        // Offline, no request is made and the list stays empty until the screen is opened again.
        if (NetworkUtils.isNetworkAvailable(this)) {
            loadGrievances();
        } else {
            NetworkUtils.showDialog(this, "", getResources().getString(R.string.networkconnection_check), false);
        }
    }
}
