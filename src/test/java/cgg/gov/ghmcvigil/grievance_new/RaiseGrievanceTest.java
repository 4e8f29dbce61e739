/*
 * Tests the dashboard, the category grid and the raise-grievance screen against the test backend.
 * The static helpers here are shared with the status tests: they pick a gallery picture, set a
 * device location, read the latest dialog and name the next started screen. A complaint test sets
 * location and a photo first, then fills the form and submits. It checks both the reply dialog and
 * the stored grievance fields.
 */
package cgg.gov.ghmcvigil.grievance_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cgg.gov.ghmcvigil.AppTestBase;
import cgg.gov.ghmcvigil.R;
import cgg.gov.ghmcvigil.dashboard.DashBoardActivity;
import cgg.gov.ghmcvigil.util.ExitActivity;

import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppState;

/** The dashboard, raising a grievance and the category grid, against the stand-in. */
public class RaiseGrievanceTest extends AppTestBase {

    static AlertDialog latestDialog() {
        // Robolectric keeps the most recent dialog, and the cast lets tests reach its buttons.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    static String started(Activity from) {
        // Returns the class name of the next screen started from the given activity, and removes
        // that start from the shadow's queue.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /** Answers the next gallery pick with a 400x300 picture. */
    static void pickFromGallery(Activity screen, int photoView) {
        // Tapping the photo view opens a chooser. Item 1 starts a pick activity for a result.
        screen.findViewById(photoView).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 400x300 bitmap is compressed to PNG so that the app decodes a real picture.
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // The bytes are registered under the content Uri, so the app's resolver can open the
        // returned data.
        shadowOf(screen.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        // The result is delivered as RESULT_OK, the same as a completed gallery pick.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
    }

    static void locateAt(double latitude, double longitude) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The network provider must be enabled, or apps that check providers would ignore the
        // simulated fix.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
    }

    static GrievanceComplaintActivity complaintScreen(String categoryId) {
        // The complaint screen reads its category from the "GRV_ID" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GrievanceComplaintActivity.class).putExtra("GRV_ID", categoryId);
        return Robolectric.buildActivity(GrievanceComplaintActivity.class, intent).setup().get();
    }

    @Test
    public void dashboardTilesOpenTheirScreensAndBackAsksBeforeClosing() {
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        // The grievance tile opens the complaint screen with category "5".
        dashboard.findViewById(R.id.iv_grievance).performClick();
        Intent complaint = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(GrievanceComplaintActivity.class.getName(), complaint.getComponent().getClassName());
        assertEquals("5", complaint.getStringExtra("GRV_ID"));
        dashboard.findViewById(R.id.iv_check_status).performClick();
        assertEquals(CheckStatusActivity.class.getName(), started(dashboard));

        // Back opens a confirmation dialog instead of closing the dashboard.
        dashboard.onBackPressed();
        // The negative answer only closes the dialog, and the dashboard stays open.
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(latestDialog().isShowing());
        assertFalse(dashboard.isFinishing());
        dashboard.onBackPressed();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The positive answer finishes the dashboard and starts ExitActivity.
        assertTrue(dashboard.isFinishing());
        Intent exit = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        // ExitActivity finishes as soon as it is created.
        assertTrue(Robolectric.buildActivity(ExitActivity.class, exit).create().get().isFinishing());
    }

    @Test
    public void complaintWithPhotoAndPositionReachesTheStandIn() throws Exception {
        signIn("9876543210", "Ravi");
        locateAt(17.385, 78.4867);
        GrievanceComplaintActivity screen = complaintScreen("5");
        ((EditText) screen.findViewById(R.id.et_landmark)).setText("Near the bus stop");
        ((EditText) screen.findViewById(R.id.et_remarks)).setText("Garbage not collected");
        // Only the second photo slot is filled, so the first stays empty.
        pickFromGallery(screen, R.id.iv_cam_two);
        screen.findViewById(R.id.bt_submit).performClick();

        AlertDialog reply = shownDialog();
        // The reply dialog's message is the new complaint id, and the first grievance gets "1001".
        assertEquals("1001", shadowOf(reply).getMessage().toString());
        JsonObject grievance = backend.details("1001").getAsJsonArray("grievance").get(0).getAsJsonObject();
        assertEquals("Garbage", grievance.get("type").getAsString());
        assertEquals("Near the bus stop", grievance.get("landmark").getAsString());
        assertEquals("Garbage not collected", grievance.get("remarks").getAsString());
        assertEquals("9876543210", grievance.get("mobileno").getAsString());
        assertEquals("Ravi", grievance.get("user_name").getAsString());
        assertEquals("17.385,78.4867", grievance.get("latlon").getAsString());
        // The empty first slot is stored as JSON null. The second is saved under a name built from
        // the id and the slot number, so "1001" and slot 2 give "1001_2.png".
        assertTrue(grievance.get("photo").isJsonNull());
        assertTrue(grievance.get("photo2").getAsString().endsWith("/images/1001_2.png"));
        // Confirming the reply returns to the dashboard.
        reply.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(DashBoardActivity.class.getName(), started(screen));
    }

    @Test
    public void complaintChecksRemarksAndReportsRefusalsAndFailures() throws Exception {
        signIn("9876543210", "Ravi");
        GrievanceComplaintActivity screen = complaintScreen("5");
        // Empty remarks are caught on the device, and nothing is stored.
        screen.findViewById(R.id.bt_submit).performClick();
        assertEquals("Please enter remarks", ((EditText) screen.findViewById(R.id.et_remarks)).getError().toString());
        assertNull(backend.details("1001"));

        // Category "99" is not one the backend accepts, and its refusal leads to the failure
        // toast.
        screen = complaintScreen("99");
        ((EditText) screen.findViewById(R.id.et_remarks)).setText("Unknown category");
        screen.findViewById(R.id.bt_submit).performClick();
        waitFor(() -> "Something Went Wrong Server not responding".equals(ShadowToast.getTextOfLatestToast()));

        serverAnswersErrors(true);
        screen = complaintScreen("5");
        ((EditText) screen.findViewById(R.id.et_remarks)).setText("Server error");
        screen.findViewById(R.id.bt_submit).performClick();
        waitForReply();
        // A server error reply gives the second toast of this test.
        assertEquals(2, ShadowToast.shownToastCount());

        // With the backend stopped, the call fails outright, and the screen shows a dialog rather
        // than a toast.
        backend.stop();
        screen = complaintScreen("5");
        ((EditText) screen.findViewById(R.id.et_remarks)).setText("Server down");
        screen.findViewById(R.id.bt_submit).performClick();
        AlertDialog error = shownDialog();
        assertEquals("Server not responding. Please try again later.", shadowOf(error).getMessage().toString());
    }

    @Test
    public void gridListsTheCategoriesWithIconsAndATapOpensTheComplaint() throws Exception {
        serverAnswersErrors(true);
        // After an error reply the grid is never given an adapter.
        GridView none = Robolectric.buildActivity(DynamicGrievanceActivity.class).setup().get().findViewById(R.id.list_view);
        waitForReply();
        assertNull(none.getAdapter());
        serverAnswersErrors(false);
        DynamicGrievanceActivity screen = Robolectric.buildActivity(DynamicGrievanceActivity.class).setup().get();
        GridView grid = screen.findViewById(R.id.list_view);
        waitFor(() -> grid.getAdapter());
        // The backend serves four categories, and tile 1 is "Potholes".
        assertEquals(4, grid.getAdapter().getCount());
        View tile = grid.getAdapter().getView(1, null, grid);
        assertEquals("Potholes", ((TextView) tile.findViewById(R.id.tv_grievance_name)).getText().toString());
        ImageView icon = tile.findViewById(R.id.iv_grievance_icon);
        // the stand-in's 48 px icon, resized to 80 px: the placeholder and the error art are 16 px
        waitFor(() -> ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 80);

        // A tap records category "6" in AppState and also passes it as GRV_ID to the complaint
        // screen.
        tile.findViewById(R.id.layout).performClick();
        assertEquals("6", AppState.currentGrievanceId);
        Intent complaint = shadowOf(screen).getNextStartedActivity();
        assertEquals(GrievanceComplaintActivity.class.getName(), complaint.getComponent().getClassName());
        assertEquals("6", complaint.getStringExtra("GRV_ID"));
    }

    @Test
    public void offlineGridShowsTheMessageAndOkClosesIt() {
        goOffline();
        DynamicGrievanceActivity screen = Robolectric.buildActivity(DynamicGrievanceActivity.class).setup().get();
        AlertDialog message = latestDialog();
        // Offline, the grid shows a dialog that cannot be cancelled, so the only way out is its
        // button.
        assertFalse(shadowOf(message).isCancelable());
        assertEquals(screen.getString(R.string.networkconnection_check), shadowOf(message).getMessage().toString());
        message.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // OK finishes the grid screen.
        assertTrue(screen.isFinishing());
    }
}
