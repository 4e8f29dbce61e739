/*
 * Shows the full record of one grievance, named by the "id" extra, and lets the user act on it.
 * onCreate binds the views, reads the saved mobile number and name, wires the buttons, and then
 * calls loadDetails if the network is up. loadDetails posts the report id to the grievance-details
 * service. It fills the text views from the first grievance returned, picks which action buttons
 * appear from its status and feedback flag, and loads three thumbnails whose load flags decide
 * whether a tap opens showImage. The reopen button asks for confirmation before reopenGrievance
 * posts the same kind of body to the reopen service. The comment and feedback buttons open other
 * screens, passing reportId, the shown status or the saved comment list.
 */
package cgg.gov.ghmcvigil.grievance_new;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import cgg.gov.ghmcvigil.R;
import cgg.gov.ghmcvigil.beanmodule.viewgrievance.CheckBean;
import cgg.gov.ghmcvigil.dashboard.DashBoardActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.squareup.picasso.Picasso;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import unnamed.ImageViewRefresher;
import unnamed.CompanyIdStatusResponse;
import unnamed.AppState;
import unnamed.ApiClient;
import unnamed.OtpService;
import unnamed.NetworkUtils;
import unnamed.LoadingDialog;
import unnamed.ErrorDialogs;

/**
 * Results of the details call are kept in fields so that click listeners set up in onCreate can
 * use them later.
 */
public class CheckStatusFullDetailsActivity extends AppCompatActivity {

    private TextView idView;
    private TextView typeView;
    private TextView landmarkView;
    private TextView mobileNumberView;
    private TextView timeView;
    private TextView statusView;
    private TextView postedByView;
    private TextView remarkView;
    private TextView assignedView;

    ImageView image1View;
    ImageView image2View;
    ImageView image3View;

    String reportId;

    ImageView homeButton;
    ImageView backButton;
    Button reopenButton;
    Button viewCommentsButton;
    Button feedbackButton;
    Button postCommentButton;

    /**
     * Rebuilt by both loadDetails and reopenGrievance before each call. If building the body
     * throws, the value from the last successful build is sent instead, or null on the first call.
     */
    JsonObject requestBody;
    /**
     * Set only when a details response with at least one grievance arrives. The view-comments
     * button hands it to the comments screen.
     */
    List<CheckBean.Comment> comments;

    TextView remarksLabel;
    TableRow mobileRow;
    View mobileView;


    /**
     * Static, so every instance of this screen shares the one loader; onCreate reassigns it from
     * LoadingDialog.getInstance() each time.
     */
    public static LoadingDialog loader;
    private String text = "";
    String mobileNumber;
    /**
     * Each flag becomes true only when Picasso reports that the matching thumbnail loaded. While
     * it is false, a tap on that thumbnail opens nothing, so the error logo is never enlarged.
     */
    Boolean image1Loaded = false, image2Loaded = false, image3Loaded = false;
    String userName;

    /**
     * Opens a title-less dialog holding a full-size copy of imageUrl. The progress bar spins until
     * Picasso reports success or failure, and the close icon dismisses the dialog.
     */
    private void showImage(String imageUrl) {

        final Dialog dialog = new Dialog(CheckStatusFullDetailsActivity.this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.grievance_viewimage);

        final ImageView imageView = dialog.findViewById(R.id.image);
        ImageView close = dialog.findViewById(R.id.close);
        final ProgressBar progressBar = dialog.findViewById(R.id.progressbar);
        progressBar.setVisibility(View.VISIBLE);

        // Unlike the thumbnails, this load has no resize, so the image fills the dialog's view at
        // its own size. On success the view is also passed to ImageViewRefresher.
        Picasso.with(CheckStatusFullDetailsActivity.this)
                .load(imageUrl)
                .into(imageView, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        progressBar.setVisibility(View.GONE);
                        new ImageViewRefresher(imageView).update();
                    }

                    @Override
                    public void onError() {
                        progressBar.setVisibility(View.GONE);
                    }

                });


        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Sends the report id to getGrievanceDetails and fills the screen from the reply. The loader
     * is shown before the call, and both callbacks hide it.
     */
    private void loadDetails() {
        loader.show(this);

        OtpService otpService = ApiClient.getClient().create(OtpService.class);
        try {
            JSONObject requestData = new JSONObject();
            requestData.put("userid", "YOUR_USER_ID");
            requestData.put("password", "YOUR_PASSWORD");
            requestData.put("compId", reportId);
            // The body is built with org.json and then reparsed into a Gson JsonObject, the type
            // kept in requestBody and sent to the service.
            requestBody = (JsonObject) new JsonParser().parse(requestData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Retrofit's enqueue returns at once; the UI work below runs later in the callbacks.
        otpService.getGrievanceDetails(requestBody).enqueue(new Callback<CheckBean>() {
            @Override
            public void onResponse(Call<CheckBean> call, final Response<CheckBean> response) {
                loader.hide();
                // message() is the HTTP reason phrase, compared case-insensitively. A 200 reply
                // with phrase "OK" passes; any other phrase shows the toast and closes the screen.
                if (response.message().equalsIgnoreCase("OK")) {
                    // A reply whose grievance list is null or empty leaves every view as the
                    // layout set it, with only the loader hidden.
                    if (response.body().getGrievances() != null && response.body().getGrievances().size() > 0) {

                        comments = response.body().getComments();
                        // An empty comment list hides the view-comments button, so that screen is
                        // never opened with nothing to show.
                        if (comments.isEmpty()) {
                            viewCommentsButton.setVisibility(View.GONE);
                        } else {
                            viewCommentsButton.setVisibility(View.VISIBLE);
                        }

                        // Inside this branch the list holds at least one grievance, so this shows
                        // the post-comment button. The status check below may hide it again.
                        if (response.body().getGrievances().isEmpty()) {
                            postCommentButton.setVisibility(View.GONE);
                        } else {
                            postCommentButton.setVisibility(View.VISIBLE);
                        }

                        // Open grievances take comments; closed ones offer feedback or, once given, reopening
                        String gStatus = response.body().getGrievances().get(0).getStatus();
                        // The three closed wordings are matched case-insensitively. So "closed"
                        // counts as closed, while a status such as "Closed - Other" matches none
                        // of them and is treated as open, with the post-comment button shown.
                        if (!(gStatus.equalsIgnoreCase("Closed") ||
                                gStatus.equalsIgnoreCase("Closed - Funds Related Issue") ||
                                gStatus.equalsIgnoreCase("Closed - Non-GHMC"))) {
                            feedbackButton.setVisibility(View.GONE);
                            postCommentButton.setVisibility(View.VISIBLE);

                        } else {
                            // A closed grievance whose feedback is "yes" (any case) gets the
                            // reopen button; any other value offers the feedback button instead.
                            if (response.body().getGrievances().get(0).getFeedback().equalsIgnoreCase("yes")) {
                                feedbackButton.setVisibility(View.GONE);
                                reopenButton.setVisibility(View.VISIBLE);
                            } else {
                                feedbackButton.setVisibility(View.VISIBLE);
                                reopenButton.setVisibility(View.GONE);
                            }
                            postCommentButton.setVisibility(View.GONE);

                        }
                        // Every field comes from the first grievance only; any later entries in
                        // the list are not shown.
                        idView.setText(response.body().getGrievances().get(0).getId());
                        typeView.setText(response.body().getGrievances().get(0).getType());
                        landmarkView.setText(response.body().getGrievances().get(0).getLandmark());
                        mobileNumberView.setText(response.body().getGrievances().get(0).getMobileNo());
                        timeView.setText(response.body().getGrievances().get(0).getTimeStamp());
                        statusView.setText(response.body().getGrievances().get(0).getStatus());
                        postedByView.setText(response.body().getGrievances().get(0).getUserName());

                        remarkView.setText(response.body().getGrievances().get(0).getRemarks());
                        assignedView.setText(response.body().getGrievances().get(0).getAssignedTo());


                        // Thumbnails are decoded at 80 by 80 pixels. The animated placeholder
                        // shows while loading, and the app logo shows if the load fails.
                        Picasso.with(CheckStatusFullDetailsActivity.this)
                                .load(response.body().getGrievances().get(0).getPhoto())
                                .resize(80, 80)
                                .placeholder(R.drawable.progress_animation)
                                .error(R.drawable.ghmclogo)
                                .into(image1View, new com.squareup.picasso.Callback() {
                                    @Override
                                    public void onSuccess() {
                                        image1Loaded = true;

                                    }

                                    @Override
                                    public void onError() {
                                        // Reset to false so that a failed load leaves the enlarged
                                        // view disabled for this thumbnail.
                                        image1Loaded = false;

                                    }
                                });
                        Picasso.with(CheckStatusFullDetailsActivity.this)
                                .load(response.body().getGrievances().get(0).getPhoto2())
                                .resize(80, 80)
                                .placeholder(R.drawable.progress_animation)
                                .error(R.drawable.ghmclogo)

                                .into(image2View, new com.squareup.picasso.Callback() {
                                    @Override
                                    public void onSuccess() {
                                        image2Loaded = true;

                                    }

                                    @Override
                                    public void onError() {
                                        image2Loaded = false;

                                    }
                                });

                        Picasso.with(CheckStatusFullDetailsActivity.this)
                                .load(response.body().getGrievances().get(0).getPhoto3())
                                .resize(80, 80)
                                .placeholder(R.drawable.progress_animation)
                                .error(R.drawable.ghmclogo)
                                .into(image3View, new com.squareup.picasso.Callback() {
                                    @Override
                                    public void onSuccess() {
                                        image3Loaded = true;

                                    }

                                    @Override
                                    public void onError() {
                                        image3Loaded = false;

                                    }
                                });




                        // The listener holds the final response, so a tap opens the photo URL from
                        // this reply, at full size, once the thumbnail has loaded.
                        image1View.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(image1Loaded) {
                                    showImage(response.body().getGrievances().get(0).getPhoto());
                                }
                            }
                        });
                        image2View.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(image2Loaded) {
                                    showImage(response.body().getGrievances().get(0).getPhoto2());
                                }
                            }
                        });
                        image3View.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(image3Loaded) {
                                    showImage(response.body().getGrievances().get(0).getPhoto3());
                                }
                            }
                        });

                    }

                } else {
                    // Any reply other than "OK" closes the screen after the toast, returning the
                    // user to the screen that started it.
                    Toast.makeText(CheckStatusFullDetailsActivity.this, "Server Not Responding", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onFailure(Call<CheckBean> call, Throwable t) {
                loader.hide();
                // A network or parsing failure leaves the screen open and shows the shared error
                // dialog.
                ErrorDialogs.showErrorDialog(CheckStatusFullDetailsActivity.this);
            }

        });


    }

    /**
     * Posts the report id to postReopen. On a true status it shows the returned complaint id; any
     * other result only hides the loader.
     */
    private void reopenGrievance() {
        loader.show(this);

        OtpService otpService = ApiClient.getClient().create(OtpService.class);
        try {
            JSONObject requestData = new JSONObject();
            requestData.put("userid", "YOUR_USER_ID");
            requestData.put("password", "YOUR_PASSWORD");
            requestData.put("compId", reportId);
            requestBody = (JsonObject) new JsonParser().parse(requestData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call<CompanyIdStatusResponse> call = otpService.postReopen(requestBody);
        // call.request() is available before enqueue, so the target URL is logged at error level
        // under the tag "url_postfd_re".
        Log.e("url_postfd_re","" + call.request().url());

        call.enqueue(new Callback<CompanyIdStatusResponse>() {
            @Override
            public void onResponse(Call<CompanyIdStatusResponse> call, Response<CompanyIdStatusResponse> response) {
                loader.hide();
                // Only a true status shows a dialog. On false, or an error reply without a body,
                // the progress indicator is hidden and nothing else happens.
                if (response.body() != null && Boolean.TRUE.equals(response.body().getStatus())) {
                    // The dialog cannot be cancelled, so the user must press OK. OK opens the
                    // dashboard with the returned complaint id already shown.
                    new AlertDialog.Builder(CheckStatusFullDetailsActivity.this)
                            .setCancelable(false)
                            .setMessage("" + response.body().getComplaintId())
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Opens the dashboard without finishing this screen, so Back
                                    // from the dashboard returns here.
                                    startActivity(new Intent(CheckStatusFullDetailsActivity.this, DashBoardActivity.class));
                                }
                            }).show();
                }

            }

            @Override
            public void onFailure(Call<CompanyIdStatusResponse> call, Throwable t) {
                loader.hide();
                // As in loadDetails, a transport failure shows the shared error dialog and keeps
                // the screen open.
                ErrorDialogs.showErrorDialog(CheckStatusFullDetailsActivity.this);
            }

        });

    }

    /**
     * Runs the setup in a fixed order. Views and listeners are bound, the preferences are read,
     * and reportId is read from the intent before loadDetails is called, so the request carries
     * the id.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_check_stauts_full_details);
        // The loader is stored in a static field. It must be set before loadDetails() or
        // reopenGrievance() call show(), and both callbacks hide it on success and on failure.
        loader = LoadingDialog.getInstance();

        homeButton = findViewById(R.id.home_button);
        // Starts the dashboard on top of this screen rather than closing it.
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent dashboardIntent = new Intent(CheckStatusFullDetailsActivity.this, DashBoardActivity.class);
                startActivity(dashboardIntent);
            }
        });


        idView = findViewById(R.id.c_id);
        typeView = findViewById(R.id.c_type);
        landmarkView = findViewById(R.id.c_land);
        mobileNumberView = findViewById(R.id.c_mob);
        timeView = findViewById(R.id.c_time);
        statusView = findViewById(R.id.c_status);
        postedByView = findViewById(R.id.c_posted);
        remarkView = findViewById(R.id.c_remark);
        assignedView = findViewById(R.id.c_assgn);
        image1View = findViewById(R.id.get_c_image);
        image2View = findViewById(R.id.get_c_image2);
        image3View = findViewById(R.id.get_c_image3);

        try {
            // The mobile number and the user name both come from the "GHMC" preferences loaded
            // here. Any exception leaves both as empty strings.
            AppState.sharedPreferences = getSharedPreferences("GHMC",
                    Context.MODE_PRIVATE);
            mobileNumber = AppState.sharedPreferences.getString("mobilenumber",
                    "");
            userName = AppState.sharedPreferences.getString("name",
                    "");
        } catch (Exception e) {
            e.printStackTrace();
            mobileNumber = "";
            userName = "";
        }

        backButton = findViewById(R.id.back_button_report_act);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the screen returns the user to whatever started it; no result is set.
                finish();

            }
        });

        reopenButton = findViewById(R.id.btn_reopen);
        reopenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks the network first, so the confirmation dialog appears only when a request
                // can be attempted. Without a network, the connection-check string is shown
                // instead.
                if (NetworkUtils.isNetworkAvailable(CheckStatusFullDetailsActivity.this)) {

                    // The dialog cannot be cancelled, so it closes only through YES, which
                    // dismisses it and calls reopenGrievance, or NO, which only dismisses it.
                    new AlertDialog.Builder(CheckStatusFullDetailsActivity.this)
                            .setMessage("Are you sure do you want to Reopen this Grievance?")
                            .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    reopenGrievance();
                                }
                            })
                            .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            })
                            .setCancelable(false)
                            .show();


                } else {
                    NetworkUtils.showDialog(CheckStatusFullDetailsActivity.this, "", getResources().getString(R.string.networkconnection_check), false);
                }

            }
        });

        viewCommentsButton = findViewById(R.id.btn_view_comment);
        postCommentButton= findViewById(R.id.btn_postcomment);

        viewCommentsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent viewCommentsIntent = new Intent(CheckStatusFullDetailsActivity.this, CheckStatusCommentsActivity.class);
                // putParcelableArrayListExtra needs an ArrayList of Parcelable items, so the list
                // is copied into a new ArrayList under "COMMENTS_LIST".
                viewCommentsIntent.putParcelableArrayListExtra("COMMENTS_LIST", new ArrayList<>(comments));
                startActivity(viewCommentsIntent);
            }
        });

        postCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent postCommentIntent = new Intent(CheckStatusFullDetailsActivity.this, CheckStatusPostCommentActivity.class);
                postCommentIntent.putExtra("reportid", reportId);
                // Passes the status as currently shown in statusView, which loadDetails fills from
                // the first grievance, together with the report id.
                postCommentIntent.putExtra("gStatus", statusView.getText().toString());
                startActivity(postCommentIntent);
            }
        });

        feedbackButton = findViewById(R.id.btn_feedback);
        remarksLabel = findViewById(R.id.comm_remarks_lable);
        mobileRow = findViewById(R.id.mobilelayout);
        mobileView = findViewById(R.id.mobileView);


        // Read from the "id" extra; it may be null if the starting intent omitted it, and
        // loadDetails then sends that value as compId.
        reportId = getIntent().getStringExtra("id");


        // Exceptions thrown while starting the request are printed and swallowed, leaving the
        // screen with its layout defaults.
        try {
            if (NetworkUtils.isNetworkAvailable(CheckStatusFullDetailsActivity.this)) {
                loadDetails();

            } else {
                NetworkUtils.showDialog(CheckStatusFullDetailsActivity.this, "", getResources().getString(R.string.networkconnection_check), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Registered after loadDetails is started. This is fine because the details arrive later
        // through a callback, and the listener only passes reportId to the feedback screen.
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent feedbackIntent = new Intent(CheckStatusFullDetailsActivity.this, CheckStatusPostFeedbackActivity.class);
                feedbackIntent.putExtra("reportid", reportId);
                startActivity(feedbackIntent);
            }
        });


    }


}
