/*
 * Collects rating-based feedback on a complaint and posts it to the server. onCreate stores the
 * "GHMC" preferences in AppState and reads the complaint id from the intent, then initViews wires
 * the controls. The rating listener turns the star value into a label, emoji and feedbackText, and
 * decides whether the reopen checkbox is offered. openCloseStatus becomes "2" only when that box
 * is ticked with a label of "Partially Satisfied" or lower, and stays "1" otherwise. Submit needs
 * a non-zero rating and a network, then submitFeedback sends one JSON body through Retrofit and
 * shows the returned tag.
 */
package cgg.gov.ghmcvigil.grievance_new;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Spinner;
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
import retrofit2.Response;
import unnamed.TagStatusResponse;
import unnamed.AppState;
import unnamed.ApiClient;
import unnamed.OtpService;
import unnamed.CrashHandler;
import unnamed.NetworkUtils;
import unnamed.LoadingDialog;
import unnamed.ErrorDialogs;

public class CheckStatusPostFeedbackActivity extends AppCompatActivity {

    ImageView homeButton,backButton;
    Button submitButton;
    EditText remarksEditText;
    private RatingBar ratingBar;
    private LoadingDialog loader;
    private String reportId;
    /**
     * feedbackText holds the current rating label; openCloseStatus holds "1" or "2" and is set to
     * "1" in initViews.
     */
    String feedbackText,openCloseStatus;
    private  TextView ratingText;
    private JsonObject requestJson;
    private  ImageView emojiView;
    private Spinner feedbackSpinner;
    CheckBox reopenCheckBox;

    /**
     * The rating listener uses reopenCheckBox, which is looked up further down in this method;
     * this works as long as no rating change fires before that lookup.
     */
    private void initViews()
    {
        emojiView  = findViewById(R.id.iv_emoji);
        homeButton = findViewById(R.id.home_button);
        homeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(CheckStatusPostFeedbackActivity.this, DashBoardActivity.class);
                startActivity(intent);
            }
        });

        ratingText = findViewById(R.id.rating_text);
        ratingBar = findViewById(R.id.ratingbar);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()

        {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
            {
                // Each branch covers one band: up to 1 (including 0), then (1,2], (2,3], (3,4] and
                // (4,5]. The bands do not overlap, so one branch runs per change; 2.5 gives
                // "Partially Satisfied" and 4.5 gives "Extremely Satisfied".
                if (rating == 1f || (rating < 1f)) {

                    ratingText.setText("Extremely Not Satisfied");
                    reopenCheckBox.setVisibility(View.VISIBLE);
                    ratingText.startAnimation(AnimationUtils.loadAnimation(CheckStatusPostFeedbackActivity.this, android.R.anim.fade_in));
                    // Read back from the label just set, so feedbackText is always one of the five
                    // label texts.
                    feedbackText = ratingText.getText().toString();
                    emojiView.setImageResource(R.drawable.feeback_one_star);
                    // In the three low bands, an already ticked box keeps the status at "2"; an
                    // unticked box does not reset it here, because the checkbox's click listener
                    // does that.
                    if (reopenCheckBox.isChecked())
                        openCloseStatus   = "2";
                }

                if (rating == 2f || ((rating < 2f) && (rating > 1f)))
                {
                    ratingText.setText("Not Satisfied");
                    reopenCheckBox.setVisibility(View.VISIBLE);
                    ratingText.startAnimation(AnimationUtils.loadAnimation(CheckStatusPostFeedbackActivity.this, android.R.anim.fade_in));
                    feedbackText = ratingText.getText().toString();
                    emojiView.setImageResource(R.drawable.feeback_two_star);
                    if (reopenCheckBox.isChecked())
                        openCloseStatus   = "2";
                }

                if (rating == 3f || ((rating < 3f) && (rating > 2f)))
                {
                    ratingText.setText("Partially Satisfied");
                    reopenCheckBox.setVisibility(View.VISIBLE);
                    ratingText.startAnimation(AnimationUtils.loadAnimation(CheckStatusPostFeedbackActivity.this, android.R.anim.fade_in));
                    feedbackText = ratingText.getText().toString();
                    emojiView.setImageResource(R.drawable.feeback_three_star);
                    if (reopenCheckBox.isChecked())
                        openCloseStatus   = "2";
                }

                if (rating == 4f || ((rating < 4f) && (rating > 3f)))
                {
                    ratingText.setText("Satisfied");
                    // Above 3 stars the box is hidden and, if ticked, unticked with the status
                    // reset to "1", so a reopen request is never sent with a good rating.
                    reopenCheckBox.setVisibility(View.GONE);
                    if (reopenCheckBox.isChecked()) {
                        reopenCheckBox.setChecked(false);
                        openCloseStatus = "1";
                    }
                    ratingText.startAnimation(AnimationUtils.loadAnimation(CheckStatusPostFeedbackActivity.this, android.R.anim.fade_in));
                    feedbackText = ratingText.getText().toString();
                    emojiView.setImageResource(R.drawable.feeback_four_star);
                }

                if (rating == 5f || ((rating < 5f) && (rating > 4f))) {
                    ratingText.setText("Extremely Satisfied");
                    reopenCheckBox.setVisibility(View.GONE);
                    if (reopenCheckBox.isChecked())
                    {
                        reopenCheckBox.setChecked(false);
                        openCloseStatus = "1";
                    }
                    ratingText.startAnimation(AnimationUtils.loadAnimation(CheckStatusPostFeedbackActivity.this, android.R.anim.fade_in));
                    feedbackText = ratingText.getText().toString();
                    emojiView.setImageResource(R.drawable.feeback_five_star);
                }
            }
        });
        loader = LoadingDialog.getInstance();

        backButton = findViewById(R.id.back_button_fb);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                CheckStatusPostFeedbackActivity.this.finish();
            }
        });

        feedbackSpinner = findViewById(R.id.sp_feedback);
        reopenCheckBox  = findViewById(R.id.cb_reopen);
        submitButton    = findViewById(R.id.bt_submit);
        remarksEditText = findViewById(R.id.et_desc);
        // Default before any input: the complaint is not asked to reopen.
        openCloseStatus = "1";
        reopenCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // && binds tighter than ||, so this reads as "ticked and one of the three low
                // labels"; an unticked box or a higher label sets "1".
                if ((reopenCheckBox.isChecked()) && (ratingText.getText().toString().equals("Extremely Not Satisfied")) ||
                        ((reopenCheckBox.isChecked())) && (ratingText.getText().toString().equals("Not Satisfied")) ||
                        ((reopenCheckBox.isChecked())) && (ratingText.getText().toString().equals("Partially Satisfied")))

                    openCloseStatus = "2";
                else
                    openCloseStatus = "1";
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (validateRating())
                {
                    if (NetworkUtils.isNetworkAvailable(CheckStatusPostFeedbackActivity.this))
                        submitFeedback();
                    else
                        NetworkUtils.showDialog(CheckStatusPostFeedbackActivity.this, "", getResources().getString(R.string.networkconnection_check), false);
                }
            }
        });
    }

   /**
    * The loader is shown first and hidden in both callbacks. The mobile number is read from
    * AppState.sharedPreferences, which onCreate sets before initViews. The body is built with
    * org.json and then re-parsed into the Gson JsonObject that the service method takes.
    */
   private void submitFeedback()

   {
       loader.show(this);

       OtpService otpService = ApiClient.getClient().create(OtpService.class);

       try {
           JSONObject requestData = new JSONObject();
           requestData.put("userid", "YOUR_API_USER");
           requestData.put("password", "YOUR_API_PASSWORD");
           requestData.put("mobileno",AppState.sharedPreferences.getString("mobilenumber", ""));
           requestData.put("compId",reportId);
           requestData.put("remarks", remarksEditText.getText().toString());
           // Sends the label text, for example "Satisfied", not the star count.
           requestData.put("feedback", feedbackText);
           requestData.put("openclose",openCloseStatus);
           requestJson = (JsonObject) new JsonParser().parse(requestData.toString());
       }
       catch (JSONException e)
       {
           e.printStackTrace();
       }

       Call<TagStatusResponse> call = otpService.submitFeedback(requestJson);
       Log.e("url_postfd", ""+call.request().url());

       call.enqueue(new Callback<TagStatusResponse>()
       {
           @Override
           public void onResponse(Call<TagStatusResponse> call, Response<TagStatusResponse> response)
           {
               loader.hide();

               // This response's status is compared as the string "true"; an error reply has no body.
               if (response.body() != null && "true".equals(response.body().getStatus()))
               {
                   new AlertDialog.Builder(CheckStatusPostFeedbackActivity.this).setCancelable(false)
                           .setMessage(""+response.body().getTag())
                           .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                               @Override
                               public void onClick(DialogInterface dialog, int which) {
                                   dialog.dismiss();
                                   startActivity(new Intent(CheckStatusPostFeedbackActivity.this,DashBoardActivity.class));
                               }
                           }).show();
               } else
               {

                   // Shown both for an HTTP error with no body and for a status other than "true".
                   Toast.makeText(CheckStatusPostFeedbackActivity.this, "Something Went Wrong Server not responding", Toast.LENGTH_LONG).show();
               }
           }

           @Override
           public void onFailure(Call<TagStatusResponse> call, Throwable t) {
               // Called when the request could not be sent or its reply could not be converted.
               loader.hide();
               ErrorDialogs.showErrorDialog(CheckStatusPostFeedbackActivity.this);
           }
       });
   }

   /**
    * Only a rating of exactly 0 is refused; any star value above it passes.
    */
   protected boolean validateRating()
   {
        if (ratingBar.getRating() == 0f) {
            Toast.makeText(this, "Please Select Rating", Toast.LENGTH_SHORT).show();
            return false;
        }
        else {
            return true;
        }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
       setContentView(R.layout.temp2);
       // Must be assigned before submitFeedback reads the mobile number from it.
       AppState.sharedPreferences = getSharedPreferences("GHMC", MODE_PRIVATE);

       Intent mIntent = getIntent();
       // If the extra is absent, reportId is null, and org.json's put then leaves "compId" out of
       // the request.
       reportId = mIntent.getStringExtra("reportid");
       initViews();

   }
}
