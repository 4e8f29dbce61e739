/*
 * Collects a landmark, required remarks, up to three photos and a "lat,lon" string, then posts
 * them to register_grievance with the stored mobile number, name, source and the device's
 * ANDROID_ID. Each photo slot's ImageView opens choosePhoto, which records the slot and starts the
 * camera or the gallery. onActivityResult then puts the resulting bitmap into that slot's view and
 * its Base64 text into the same index of photos. The position is read once in onCreate. On
 * success, a non-cancelable dialog shows the complaint id and its OK button opens the dashboard.
 */
package cgg.gov.ghmcvigil.grievance_new;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cgg.gov.ghmcvigil.R;
import cgg.gov.ghmcvigil.beanmodule.APIRequest;
import cgg.gov.ghmcvigil.dashboard.DashBoardActivity;
import cgg.gov.ghmcvigil.grievance.GPSTracker;

import java.io.InputStream;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import unnamed.ApiClient;
import unnamed.AppState;
import unnamed.CompanyStatusResponse;
import unnamed.ErrorDialogs;
import unnamed.LoadingDialog;
import unnamed.NetworkUtils;
import unnamed.OtpService;
import unnamed.PermissionHelper;

/**
 * Raises a grievance of the category in the "GRV_ID" extra: landmark, remarks, up to three photos
 * and the device's position, sent with the stored mobile number and name.
 */
public class GrievanceComplaintActivity extends AppCompatActivity {
    /**
     * Request codes that onActivityResult compares to tell a camera result from a gallery pick.
     */
    private static final int CAMERA_REQUEST = 0;
    private static final int GALLERY_REQUEST = 1;

    EditText landmarkEditText, remarksEditText;
    /**
     * Indexed the same way as photos: slot 0 is iv_cam_one, slot 1 is iv_cam_two, slot 2 is
     * iv_cam_three.
     */
    ImageView[] photoViews;
    /** PNG Base64 of each photo slot; "" while the slot is empty. */
    String[] photos = {"", "", ""};
    /**
     * Set before the picker starts and read when its result returns, so the result goes to the
     * slot that was tapped.
     */
    int photoSlot;
    String grievanceId, latLon;
    LoadingDialog loader;

    private void choosePhoto(int slot) {
        photoSlot = slot;
        final CharSequence[] options = {"Take Photo", "Choose from Library", "Cancel"};
        new AlertDialog.Builder(this).setTitle("Add Photo!").setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    // When the camera permission is missing, the helper only asks for it and no
                    // camera starts, so the user has to tap the slot again after granting it.
                    if (PermissionHelper.checkPermission(GrievanceComplaintActivity.this, android.Manifest.permission.CAMERA))
                        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST);
                } else if (which == 1) {
                    startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), GALLERY_REQUEST);
                } else {
                    dialog.dismiss();
                }
            }
        }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or empty result leaves the slot's picture and Base64 text as they were.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        try {
            Bitmap photo;
            if (requestCode == CAMERA_REQUEST) {
                // The camera result is the small bitmap carried in the "data" extra, and it is
                // used without scaling.
                photo = (Bitmap) data.getExtras().get("data");
            } else {
                InputStream imageStream = getContentResolver().openInputStream(data.getData());
                photo = BitmapFactory.decodeStream(imageStream);
                imageStream.close();
                // The longer side is scaled to 200 px, as on the comment screen.
                photo = CheckStatusPostCommentActivity.scaleBitmap(photo, 200);
            }
            photoViews[photoSlot].setImageBitmap(photo);
            // Both are written to the same index, so the submitted photo matches the one shown in
            // the slot.
            photos[photoSlot] = CheckStatusPostCommentActivity.encodeBitmapToBase64(photo);
        } catch (Exception e) {
            e.printStackTrace();
            // Any read or decode failure ends up here, and the user only sees a short toast.
            Toast.makeText(this, "Unable to read the picked image", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies the form fields and the stored identity into one APIRequest and sends it; empty photo
     * slots go out as their empty text.
     */
    private void submitGrievance() {
        APIRequest request = new APIRequest();
        request.setUserId("YOUR_USER_ID");
        request.setPassword("YOUR_PASSWORD");
        request.setGid(grievanceId);
        request.setLandmark(landmarkEditText.getText().toString());
        request.setRemarks(remarksEditText.getText().toString());
        request.setPhoto(photos[0]);
        request.setPhoto2(photos[1]);
        request.setPhoto3(photos[2]);
        // Null when no provider was enabled at creation. When a provider is on but has no fix, it
        // is "0.0,0.0". Example: 17.385 and 78.4867 give "17.385,78.4867".
        request.setLatlon(latLon);
        request.setMobileNo(AppState.sharedPreferences.getString("mobilenumber", ""));
        request.setUsername(AppState.sharedPreferences.getString("name", ""));
        request.setDeviceId(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        // Falls back to "GHMC" when no source has been stored.
        request.setSource(AppState.sharedPreferences.getString("Source", "GHMC"));

        loader.show(this);
        ApiClient.getClient().create(OtpService.class).submitGrievance(request).enqueue(new Callback<CompanyStatusResponse>() {
            @Override
            public void onResponse(Call<CompanyStatusResponse> call, Response<CompanyStatusResponse> response) {
                loader.hide();
                // A null body (HTTP error) or a status that is not TRUE, null included, goes to
                // the toast branch.
                if (response.body() != null && Boolean.TRUE.equals(response.body().getStatus())) {
                    // The empty-string prefix turns the id into text, so a null id is shown as
                    // "null".
                    new AlertDialog.Builder(GrievanceComplaintActivity.this).setCancelable(false)
                            .setMessage("" + response.body().getComplaintId())
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    startActivity(new Intent(GrievanceComplaintActivity.this, DashBoardActivity.class));
                                }
                            }).show();
                } else {
                    Toast.makeText(GrievanceComplaintActivity.this, "Something Went Wrong Server not responding", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<CompanyStatusResponse> call, Throwable t) {
                loader.hide();
                ErrorDialogs.showErrorDialog(GrievanceComplaintActivity.this);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grievance_complaint);
        // The category id comes only from the launching intent and goes to the server unchanged as
        // gid.
        grievanceId = getIntent().getStringExtra("GRV_ID");
        // Needed before submitGrievance, which reads the number, name and source through
        // AppState.sharedPreferences.
        AppState.sharedPreferences = getSharedPreferences("GHMC", Context.MODE_PRIVATE);
        loader = LoadingDialog.getInstance();

        // The position is read only here. Turning location on from the settings alert does not
        // update latLon for this screen.
        GPSTracker gpsTracker = new GPSTracker(this);
        if (gpsTracker.canGetLocation()) {
            latLon = gpsTracker.getLatitude() + "," + gpsTracker.getLongitude();
        } else {
            gpsTracker.showSettingsAlert();
        }

        landmarkEditText = findViewById(R.id.et_landmark);
        remarksEditText = findViewById(R.id.et_remarks);
        photoViews = new ImageView[]{findViewById(R.id.iv_cam_one), findViewById(R.id.iv_cam_two), findViewById(R.id.iv_cam_three)};
        for (int i = 0; i < photoViews.length; i++) {
            // Each listener gets its own copy of the index; the loop variable itself cannot be
            // captured.
            final int slot = i;
            photoViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choosePhoto(slot);
                }
            });
        }
        findViewById(R.id.bt_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remarks are the only required field, and whitespace alone counts as empty.
                // Landmark and photos may be left blank.
                if (remarksEditText.getText().toString().trim().length() == 0) {
                    remarksEditText.requestFocus();
                    remarksEditText.setError("Please enter remarks");
                } else if (NetworkUtils.isNetworkAvailable(GrievanceComplaintActivity.this)) {
                    submitGrievance();
                } else {
                    NetworkUtils.showDialog(GrievanceComplaintActivity.this, "", getResources().getString(R.string.networkconnection_check), false);
                }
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
                startActivity(new Intent(GrievanceComplaintActivity.this, DashBoardActivity.class));
            }
        });
    }
}
