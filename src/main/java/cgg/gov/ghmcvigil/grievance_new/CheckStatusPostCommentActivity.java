/*
 * Lets a user post a status update with remarks, and optionally a photo, against an existing
 * complaint. onCreate reads the complaint id and current status label from the launching intent.
 * It also reads the user's mobile number and name from the "GHMC" preferences, the Android ID and,
 * when a location is available, a "lat,lon" string. A photo comes from the camera thumbnail or
 * from a gallery pick scaled to 200 px, and both paths end in a PNG Base64 string held in
 * photoBase64. The submit button checks remarks (and the photo when "With Photo" is chosen) and
 * the network, then submitComment posts one JSON body through Retrofit and reacts in its callback.
 */
package cgg.gov.ghmcvigil.grievance_new;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import cgg.gov.ghmcvigil.R;
import cgg.gov.ghmcvigil.dashboard.DashBoardActivity;
import cgg.gov.ghmcvigil.grievance.GPSTracker;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import unnamed.CompanyIdStatusResponse;
import unnamed.AppState;
import unnamed.ApiClient;
import unnamed.OtpService;
import unnamed.PermissionHelper;
import unnamed.LoadingDialog;
import unnamed.CrashHandler;
import unnamed.NetworkUtils;
import unnamed.ErrorDialogs;

public class CheckStatusPostCommentActivity extends AppCompatActivity
{
    Button submitButton;
    ImageView photoImageView;
    /**
     * Both come from the intent extras "reportid" and "gStatus"; getStatusCode later overwrites
     * status with its numeric code.
     */
    String reportId, status;
    String selectedPhotoOption;
    EditText remarksEditText;
    RadioButton withPhotoRadio, withoutPhotoRadio;
    RadioGroup photoRadioGroup;
    Spinner complaintTypeSpinner;
    ImageView homeButton;
    double latitude;
    double longitude;
    String deviceId;
    /**
     * Stays null when the tracker cannot get a location; org.json's put with a null value removes
     * the key, so the request then has no "latlon" field.
     */
    String latLon;
    GPSTracker gpsTracker;
    JsonObject requestJson;
    LoadingDialog loader;
    ImageView backButton;

    /**
     * Request codes for startActivityForResult; they differ, so onActivityResult can tell a camera
     * result from a gallery result.
     */
    private static int cameraRequestCode = 0;
    private static int galleryRequestCode = 1;

    /**
     * Starts empty, and validateInput reads an empty value as "no photo taken yet".
     */
    String photoBase64 = "";
    private Bitmap photoBitmap;

    String mobileNumber;
    String userName;

    /**
     * Focuses the field and sets its error text wrapped in a red font tag, which Html.fromHtml
     * turns into styled text so the error message shows in red.
     */
    private void showFieldError(EditText textField, String errorMessage)
    {
        textField.requestFocus();
        String redColor = "<font color='red'>";
        String endColor = "</font>";
        textField.setError(Html.fromHtml(redColor+errorMessage+endColor));
    }

    /**
     * Without an output URI, ACTION_IMAGE_CAPTURE returns only a small bitmap in the "data" extra;
     * it is shown and encoded as-is, without the 200 px scaling the gallery path uses.
     */
    private void handleCameraResult(Intent data) {
        if (data != null) {
            photoBitmap = (Bitmap) data.getExtras().get("data");
            photoImageView.setImageBitmap(photoBitmap);
            photoImageView.setBackgroundDrawable(null);
            photoBase64 = encodeBitmapToBase64(photoBitmap);
        }
    }

    /**
     * Exceptions thrown outside loadImageFromUri's own catch end here with no message, leaving the
     * current photo and photoBase64 unchanged.
     */
    private void handleGalleryResult(Intent data) {
        if (data != null) {
            try {
                loadImageFromUri(data.getData());
            } catch (Exception e) {

            }
        }
    }
    /**
     * Decodes the picked image, scales its longer side to 200 px, shows it and stores its PNG
     * Base64. photoBase64 is assigned last, so any failure leaves the previous photo's encoding in
     * place, and the user is told the image could not be read.
     */
    private void loadImageFromUri(Uri imageUri) {

        Bitmap bitmap = null;
        try {
            InputStream imageStream = getContentResolver().openInputStream(imageUri);
            bitmap = BitmapFactory.decodeStream(imageStream);
            imageStream.close();
            bitmap = scaleBitmap(bitmap, 200);
            photoImageView.setImageBitmap(bitmap);
            photoImageView.setBackgroundDrawable(null);
            photoBase64 = encodeBitmapToBase64(bitmap);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable to read the picked image", Toast.LENGTH_SHORT).show();
        }
    }

    private void showPhotoOptionsDialog() {
        final CharSequence[] options = {"Take Photo", "Choose from Library", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");

        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The camera opens only when PermissionHelper.checkPermission returns true;
                // otherwise nothing opens from this tap. The gallery option opens with no
                // permission check.
                if (options[which].equals("Take Photo")) {
                    selectedPhotoOption = "Take Photo";
                    if (PermissionHelper.checkPermission(CheckStatusPostCommentActivity.this,android.Manifest.permission.CAMERA))
                        openCamera();
                } else if (options[which].equals("Choose from Library")) {
                    selectedPhotoOption = "Choose from Library";
                    openGallery();
                } else if (options[which].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }
    private void openGallery()
    {
        // ACTION_PICK on external images returns the chosen image's content URI in data.getData(),
        // which handleGalleryResult reads.
        Intent chooseIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(chooseIntent, galleryRequestCode);
    }

    private void openCamera()
    {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(takePictureIntent, cameraRequestCode);
    }

    /**
     * The loader is shown first and hidden in both Retrofit callbacks. The body is built with
     * org.json and then re-parsed into a Gson JsonObject, the type the service method takes.
     */
    private  void submitComment()
    {
        loader.show(this);
        OtpService otpService = ApiClient.getClient().create(OtpService.class);

        try {
            JSONObject requestData = new JSONObject();
            requestData.put("userid", "YOUR_API_USER");
            requestData.put("password", "YOUR_API_PASSWORD");
            requestData.put("remarks",remarksEditText.getText().toString());
            requestData.put("photo", withPhotoRadio.isChecked() ? photoBase64 : "");
            requestData.put("latlon", latLon);
            // The number and the user's name are joined with a hyphen; if both preferences are
            // missing, the value is just "-".
            requestData.put("mobileno", mobileNumber+"-"+userName);
            requestData.put("deviceid", deviceId);
            // Concatenating with "" turns a null result from getStatusCode into the text "null".
            requestData.put("updatedstatus", ""+getStatusCode());
            requestData.put("compId", reportId);
            requestJson = (JsonObject) new JsonParser().parse(requestData.toString());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        Call<CompanyIdStatusResponse> call = otpService.submitComment(requestJson);
        Log.e("url_postfda", ""+call.request().url());
        // enqueue runs the request in the background; Retrofit on Android delivers onResponse and
        // onFailure on the main thread, so the dialogs and toasts can be shown directly.
        call.enqueue(new Callback<CompanyIdStatusResponse>()
        {

            @Override
            public void onResponse(Call<CompanyIdStatusResponse> call, Response<CompanyIdStatusResponse> response)
            {
                loader.hide();

                // Here getStatus() is read as a boolean; an error reply has no body. On success, a
                // non-cancelable dialog shows the returned complaint id, and OK goes to the dashboard.
                if (response.body() != null && Boolean.TRUE.equals(response.body().getStatus()))
                {
                    new AlertDialog.Builder(CheckStatusPostCommentActivity.this).setCancelable(false)
                            .setMessage(""+response.body().getComplaintId())
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    startActivity(new Intent(CheckStatusPostCommentActivity.this,DashBoardActivity.class));
                                }
                            }).show();
                } else
                {

                    // Reached both for an HTTP error with no body and for a body whose status is
                    // not true.
                    Toast.makeText(CheckStatusPostCommentActivity.this, "Something Went Wrong Server not responding", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<CompanyIdStatusResponse> call, Throwable t) {
                // Called when the request could not be sent or its reply could not be converted.
                loader.hide();
                ErrorDialogs.showErrorDialog(CheckStatusPostCommentActivity.this);
            }
        });
    }
    /**
     * Maps the status label, ignoring case: "Under Process" to "3", "Open" to "2", "Closed" to
     * "1", "Forward to another ward" to "4", "Closed - Funds Related Issue" to "5", "Closed -
     * Non-GHMC" to "6". Each check runs on the updated value, but a digit never matches a later
     * label, so at most one applies; "closed" becomes "1". The result is written back into status,
     * so a second call returns the digit unchanged. An unknown label is returned as it is; a null
     * status throws inside the try and null is returned.
     */
    private String getStatusCode()
    {
        try
        {
            if (status.equalsIgnoreCase("Under Process"))
            {
                status = "3";
            }
            if (status.equalsIgnoreCase("Open")) {
                status = "2";
            }
            if (status.equalsIgnoreCase("Closed"))
            {
                status = "1";
            }
            if (status.equalsIgnoreCase("Forward to another ward"))
            {
                status = "4";
            }

            if (status.equalsIgnoreCase("Closed - Funds Related Issue"))
            {
                status = "5";
            }
            if (status.equalsIgnoreCase("Closed - Non-GHMC"))
            {
                status = "6";
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return  status;
    }
    /**
     * Fits the longer side to maxWidth and keeps the aspect ratio, truncating the other side:
     * 800x400 gives ratio 2 and 200x100; 400x800 gives ratio 0.5 and 100x200; a square takes the
     * else branch and becomes 200x200. Smaller images are enlarged the same way.
     */
    public static Bitmap scaleBitmap(Bitmap bm, int maxWidth) {
        int width,height;
        float ratio = (float)bm.getWidth()/bm.getHeight();
        if (ratio>1){
            width = maxWidth;
            height = (int)(maxWidth/ratio);
        }
        else{
            height = maxWidth;
            width = (int)(maxWidth*ratio);
        }
        return Bitmap.createScaledBitmap(bm, width, height, true);
    }

    /**
     * PNG is lossless, so the quality argument of 100 has no effect; Base64.DEFAULT breaks the
     * output into lines every 76 characters.
     */
    public static String encodeBitmapToBase64(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }
    /**
     * Whitespace-only remarks count as empty. Only the "With Photo" branch of the submit button
     * calls this, so the photo check applies only there.
     */
    protected boolean validateInput()
    {
        if (remarksEditText.getText().toString().trim().length() == 0) {
            showFieldError(remarksEditText, "Please enter remarks");
            return false;
        }
        else
            if (photoBase64.equalsIgnoreCase(""))
            {
                Toast.makeText(this,"Please Take Picture",Toast.LENGTH_SHORT).show();
                return false;
            }

        return true;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == galleryRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null)
                    handleGalleryResult(data);
            }
        }

        if (requestCode == cameraRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null)
                    handleCameraResult(data);
            }
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Sets the process-wide default handler for uncaught exceptions before any other setup
        // runs.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.activity_check_status_post_comment);
        Intent mIntent = getIntent();
        reportId= mIntent.getStringExtra("reportid");
        status= mIntent.getStringExtra("gStatus");

        // Stores the preferences in the shared AppState field; missing keys read as empty strings.
        AppState.sharedPreferences = getSharedPreferences("GHMC", MODE_PRIVATE);
        mobileNumber = AppState.sharedPreferences.getString("mobilenumber", "");
        userName = AppState.sharedPreferences.getString("name", "");

        homeButton = findViewById(R.id.home_button);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CheckStatusPostCommentActivity.this, DashBoardActivity.class);
                startActivity(intent);
            }
        });
        backButton = findViewById(R.id.back_button_rnc);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        loader = LoadingDialog.getInstance();
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        gpsTracker = new GPSTracker(CheckStatusPostCommentActivity.this);
        // check if GPS enabled
        if(gpsTracker.canGetLocation()) {

            latitude = gpsTracker.getLatitude();
            longitude = gpsTracker.getLongitude();
            latLon = latitude + "," + longitude;
        }
        else {
            // GPS or Network is not enabled
            // Ask user to enable GPS/Network in settings
            gpsTracker.showSettingsAlert();
        }

        complaintTypeSpinner = findViewById(R.id.sp_complaint_type);
        submitButton = findViewById(R.id.btn_preview);
        photoImageView = findViewById(R.id.iv_cam_one);

        remarksEditText = findViewById(R.id.et_remarks);

        photoRadioGroup = findViewById(R.id.rg_photo);
        withPhotoRadio = findViewById(R.id.with_photo);
        withoutPhotoRadio = findViewById(R.id.with_out_photo);

        // Only shows or hides the photo view. photoBase64 keeps any earlier photo after "Without
        // Photo" is chosen, but submitComment sends it only while "With Photo" is checked.
        photoRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                if (checkedId == R.id.with_photo) {
                    photoImageView.setVisibility(View.VISIBLE);
                } else {
                    photoImageView.setVisibility(View.GONE);
                }
            }
        });

        photoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoOptionsDialog();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener()
        {
            private RadioButton radioButton;
            private String selectedText;
            @Override
            public void onClick(View v)
            {
                // The checked button's label decides the checks: "With Photo" needs remarks and a
                // photo, and any other choice needs only remarks. Both paths then need a network
                // before submitComment runs.
                int selectedId = photoRadioGroup.getCheckedRadioButtonId();
                radioButton = findViewById(selectedId);
                selectedText = radioButton.getText().toString();
                if (selectedText.equalsIgnoreCase("With Photo"))
                {
                    if (validateInput())
                    {
                        if (NetworkUtils.isNetworkAvailable(CheckStatusPostCommentActivity.this))
                            submitComment();
                        else
                            NetworkUtils.showDialog(CheckStatusPostCommentActivity.this, "", getResources().getString(R.string.networkconnection_check), false);
                    }
                }
                else
                    if (remarksEditText.getText().toString().trim().length() == 0)
                    {
                        showFieldError(remarksEditText, "Please enter remarks");
                    }
                    else
                        {
                            if (NetworkUtils.isNetworkAvailable(CheckStatusPostCommentActivity.this))
                                submitComment();
                            else
                                NetworkUtils.showDialog(CheckStatusPostCommentActivity.this, "", getResources().getString(R.string.networkconnection_check), false);
                        }
            }
        });
    }
}
