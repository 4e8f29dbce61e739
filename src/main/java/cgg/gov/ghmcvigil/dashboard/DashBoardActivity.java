/*
 * Shows the home screen with two tappable panels, one opening GrievanceComplaintActivity and one
 * opening CheckStatusActivity. It also intercepts the back button and asks before exiting the
 * whole application through ExitActivity.
 */
package cgg.gov.ghmcvigil.dashboard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import cgg.gov.ghmcvigil.R;
import cgg.gov.ghmcvigil.grievance_new.CheckStatusActivity;
import cgg.gov.ghmcvigil.grievance_new.GrievanceComplaintActivity;
import cgg.gov.ghmcvigil.util.ExitActivity;

public class DashBoardActivity extends AppCompatActivity {
    LinearLayout grievanceLayout,checkStatusLayout;

    /**
     * super.onBackPressed is not called, so back never simply closes this screen; the user must
     * pick YES or NO, and setCancelable(false) keeps the dialog from being dismissed by pressing
     * back or touching outside it.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Exit application?");
        builder.setCancelable(false);
        builder.setMessage("Are you sure you want to Exit from this application?");
        builder.setPositiveButton("YES",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Any exception from ExitActivity.exitApplication is only printed, so a
                        // failed exit leaves the app running.
                        try {
                            ExitActivity.exitApplication(DashBoardActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // cancel closes only the dialog and leaves the dashboard open.
                dialog.cancel();
            }
        });
        builder.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board2);
        // The fields are typed LinearLayout, so these ids must name LinearLayout views in
        // activity_dash_board2, or the assignment throws ClassCastException.
        grievanceLayout = findViewById(R.id.iv_grievance);
        checkStatusLayout = findViewById(R.id.iv_check_status);

        grievanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DashBoardActivity.this, GrievanceComplaintActivity.class);
                // GRV_ID is sent as the string "5", not an int, so a receiver has to read it with
                // getStringExtra.
                intent.putExtra("GRV_ID", "5");
                startActivity(intent);
            }
        });

        checkStatusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No extras are sent to CheckStatusActivity.
                Intent intent = new Intent(DashBoardActivity.this, CheckStatusActivity.class);
                startActivity(intent);

            }
        });
    }
}
