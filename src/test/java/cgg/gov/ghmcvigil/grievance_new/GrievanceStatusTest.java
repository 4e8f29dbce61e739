/*
 * Tests the grievance-status screens: the status list, the details screen, reading and posting
 * comments, giving feedback and reopening a grievance. Each test first creates grievances on the
 * test backend. It uses the app's own client through raise, or puts the backend into a state with
 * close and serverAnswersErrors. It then builds the screens with Robolectric and checks both what
 * they show and what the backend stored. The helpers build the screens with the intent extras the
 * app passes between them: "id" for details, and "reportid" plus "gStatus" for comments and
 * feedback.
 */
package cgg.gov.ghmcvigil.grievance_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import cgg.gov.ghmcvigil.AppTestBase;
import cgg.gov.ghmcvigil.R;
import cgg.gov.ghmcvigil.beanmodule.APIRequest;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.ApiClient;
import unnamed.AppState;
import unnamed.OtpService;

/** Check status, details, comments, posting a comment, feedback and reopen. */
public class GrievanceStatusTest extends AppTestBase {

    /** A 60x40 PNG in Base64, as the app sends photos. */
    private static String photo() throws Exception {
        // Encodes a blank 60x40 RGB image as PNG bytes and then as Base64, so tests can fill the
        // photo fields without a camera.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", png);
        return Base64.encodeToString(png.toByteArray(), Base64.DEFAULT);
    }

    /** Raises a grievance with three photos through the app's client; gives its id. */
    private static String raise(String mobile) throws Exception {
        // One encoded image fills all three photo slots, so the details screen has three
        // thumbnails to load.
        String photo = photo();
        APIRequest request = new APIRequest();
        request.setGid("5");
        request.setLandmark("Park road");
        request.setRemarks("Overflowing bin");
        request.setPhoto(photo);
        request.setPhoto2(photo);
        request.setPhoto3(photo);
        request.setMobileNo(mobile);
        request.setUsername("Ravi");
        // Calls the submit endpoint synchronously and reads the complaint id from the reply body,
        // so the grievance exists before any screen is built.
        return ApiClient.getClient().create(OtpService.class).submitGrievance(request).execute().body().getComplaintId();
    }

    private static CheckStatusFullDetailsActivity details(String id) throws Exception {
        // The details screen gets only the grievance id and fetches everything else itself.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckStatusFullDetailsActivity.class).putExtra("id", id);
        CheckStatusFullDetailsActivity screen = Robolectric.buildActivity(CheckStatusFullDetailsActivity.class, intent).setup().get();
        // The id field is filled only after the details reply arrives, so the helper waits until
        // it matches and only then hands the screen to the test.
        waitFor(() -> ((TextView) screen.findViewById(R.id.c_id)).getText().toString().equals(id));
        return screen;
    }

    /**
     * Reads a TextView's text by view id, as a plain String for assertEquals.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * True only for VISIBLE. Both INVISIBLE and GONE count as hidden, which is what the button
     * checks need.
     */
    private static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Reads the first entry of the "grievance" array the backend returns for this id, so tests can
     * check gstatus and feedback after an action.
     */
    private JsonObject stored(String id) {
        return backend.details(id).getAsJsonArray("grievance").get(0).getAsJsonObject();
    }

    private static CheckStatusPostCommentActivity commentScreen(String id, String status) {
        // The comment screen gets the id as "reportid" and the current status as "gStatus". The
        // status is stored as the comment's cstatus.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckStatusPostCommentActivity.class)
                .putExtra("reportid", id).putExtra("gStatus", status);
        return Robolectric.buildActivity(CheckStatusPostCommentActivity.class, intent).setup().get();
    }

    private static CheckStatusPostFeedbackActivity feedbackScreen(String id) {
        // The feedback screen needs only the id. The rating and reopen choice come from its own
        // widgets.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckStatusPostFeedbackActivity.class).putExtra("reportid", id);
        return Robolectric.buildActivity(CheckStatusPostFeedbackActivity.class, intent).setup().get();
    }

    @Test
    public void checkStatusListsTheUsersGrievancesTintedByStatusAndATapOpensDetails() throws Exception {
        // Two grievances belong to the signed-in number and one to another number. The expected
        // count of 2 shows that the list holds only the signed-in user's grievances.
        signIn("9876543210", "Ravi");
        String open = raise("9876543210"), closed = raise("9876543210");
        raise("9000000001");
        // Only the second grievance is closed, so the two rows must show different tints.
        backend.close(closed);
        CheckStatusActivity screen = Robolectric.buildActivity(CheckStatusActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.list_view);
        // The adapter is set only once the list reply arrives, so the test waits for it before
        // counting rows.
        waitFor(() -> list.getAdapter());
        assertEquals(2, list.getAdapter().getCount());
        int one = screen.getResources().getColor(R.color.checkstatus_colorOne), three = screen.getResources().getColor(R.color.checkstatus_colorThree);
        int none = screen.getResources().getColor(R.color.checkstatus_colorDefault);
        // Row 1 is the second grievance raised, the closed one: its closed icon takes colorThree
        // and its open icon the default color.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(closed, ((TextView) row.findViewById(R.id.id_report)).getText().toString());
        assertEquals(new PorterDuffColorFilter(three, PorterDuff.Mode.SRC_ATOP), ((ImageView) row.findViewById(R.id.iv_closed)).getColorFilter());
        assertEquals(new PorterDuffColorFilter(none, PorterDuff.Mode.SRC_ATOP), ((ImageView) row.findViewById(R.id.iv_open)).getColorFilter());
        // Row 0 is built into the closed row's view. This checks that the adapter resets both
        // tints when a view is reused: the open icon gets colorOne and the closed icon goes back
        // to the default.
        row = list.getAdapter().getView(0, row, list);
        assertEquals(new PorterDuffColorFilter(one, PorterDuff.Mode.SRC_ATOP), ((ImageView) row.findViewById(R.id.iv_open)).getColorFilter());
        assertEquals(new PorterDuffColorFilter(none, PorterDuff.Mode.SRC_ATOP), ((ImageView) row.findViewById(R.id.iv_closed)).getColorFilter());

        // A tap records the grievance id in AppState and also passes it as the "id" extra to the
        // next screen.
        list.performItemClick(row, 0, 0);
        assertEquals(open, AppState.currentGrievanceId);
        assertEquals(open, shadowOf(screen).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void checkStatusOnAnErrorReplyOrWithoutGrievancesShowsAMessage() throws Exception {
        signIn("9876543210", "Ravi");
        // With an error reply the list screen shows the server message dialog.
        serverAnswersErrors(true);
        Robolectric.buildActivity(CheckStatusActivity.class).setup();
        AlertDialog error = shownDialog();
        assertEquals("Server not responding. Please try again later.", shadowOf(error).getMessage().toString());
        error.dismiss();
        // With a normal reply and nothing raised for this number, the screen shows a different
        // message that names the number.
        serverAnswersErrors(false);
        Robolectric.buildActivity(CheckStatusActivity.class).setup();
        assertEquals("No grievances found for 9876543210", shadowOf(shownDialog()).getMessage().toString());
    }

    @Test
    public void openGrievanceDetailsShowFieldsThumbnailsAndOfferComments() throws Exception {
        // No sign-in is needed here, because the details come only from the id.
        String id = raise("9876543210");
        CheckStatusFullDetailsActivity screen = details(id);
        // The category sent as gid "5" comes back as the type "Garbage", with "Sanitation" as the
        // assigned section.
        assertEquals("Garbage", text(screen, R.id.c_type));
        assertEquals("Park road", text(screen, R.id.c_land));
        assertEquals("9876543210", text(screen, R.id.c_mob));
        assertEquals("Open", text(screen, R.id.c_status));
        assertEquals("Ravi", text(screen, R.id.c_posted));
        assertEquals("Overflowing bin", text(screen, R.id.c_remark));
        assertEquals("Sanitation", text(screen, R.id.c_assgn));
        // An open grievance offers posting and viewing comments, and hides feedback and reopen.
        assertTrue(shown(screen, R.id.btn_postcomment) && shown(screen, R.id.btn_view_comment));
        assertFalse(shown(screen, R.id.btn_feedback) || shown(screen, R.id.btn_reopen));

        // The three load flags are set once each thumbnail has loaded, so the tap below opens a
        // real image.
        waitFor(() -> screen.image1Loaded && screen.image2Loaded && screen.image3Loaded);
        // Tapping a thumbnail opens a dialog that holds an image view.
        screen.findViewById(R.id.get_c_image3).performClick();
        Dialog image = ShadowDialog.getLatestDialog();
        assertTrue(image.isShowing() && image.findViewById(R.id.image) != null);

        screen.findViewById(R.id.btn_postcomment).performClick();
        Intent comment = shadowOf(screen).getNextStartedActivity();
        assertEquals(id, comment.getStringExtra("reportid"));
        // Post comment passes the grievance's current status, here "Open", so the comment is
        // stored with it.
        assertEquals("Open", comment.getStringExtra("gStatus"));
    }

    @Test
    public void commentsScreenShowsNoRecordsForAFailFlagAndOkClosesIt() throws Exception {
        CheckStatusFullDetailsActivity details = details(raise("9876543210"));
        details.findViewById(R.id.btn_view_comment).performClick();
        // The comments screen is built from the intent the details button started, so it gets the
        // same extras the app passes.
        Intent intent = shadowOf(details).getNextStartedActivity();
        CheckStatusCommentsActivity screen = Robolectric.buildActivity(CheckStatusCommentsActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.list_view);
        // Building the first row with no comments raises the "No Records Found" dialog.
        list.getAdapter().getView(0, null, list);
        AlertDialog none = shownDialog();
        assertEquals("No Records Found", shadowOf(none).getMessage().toString());
        none.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's click handling runs on the main looper, so it is run before checking that
        // the screen finishes.
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void commentsWithAndWithoutPhotoReachTheStandInAndShowOnTheCommentsScreen() throws Exception {
        signIn("9876543210", "Ravi");
        RaiseGrievanceTest.locateAt(17.4, 78.5);
        // A fixed ANDROID_ID is set so that the posted comment's cdid can be checked below.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        String id = raise("9876543210");
        CheckStatusPostCommentActivity screen = commentScreen(id, "Open");
        EditText remarks = screen.findViewById(R.id.et_remarks);
        // Empty remarks are caught locally with a field error before any other check.
        screen.findViewById(R.id.btn_preview).performClick();
        assertEquals("Please enter remarks", remarks.getError().toString());
        remarks.setText("Still not cleared");
        screen.findViewById(R.id.btn_preview).performClick();
        // With remarks but no picture, the photo mode needs a picture and only shows a toast.
        assertEquals("Please Take Picture", ShadowToast.getTextOfLatestToast());
        // Before any comment is accepted the backend's Comments array holds one entry, and neither
        // rejected tap changes it.
        assertEquals(1, backend.details(id).getAsJsonArray("Comments").size());

        RaiseGrievanceTest.pickFromGallery(screen, R.id.iv_cam_one);
        // An error reply shows the failure toast, and the screen stays open for another try.
        serverAnswersErrors(true);
        screen.findViewById(R.id.btn_preview).performClick();
        waitFor(() -> "Something Went Wrong Server not responding".equals(ShadowToast.getTextOfLatestToast()));
        serverAnswersErrors(false);
        screen.findViewById(R.id.btn_preview).performClick();
        // A successful post shows a dialog whose message is the grievance id.
        assertEquals(id, shadowOf(shownDialog()).getMessage().toString());

        screen = commentScreen(id, "Under Process");
        ((RadioButton) screen.findViewById(R.id.with_out_photo)).setChecked(true);
        assertFalse(shown(screen, R.id.iv_cam_one));
        ((EditText) screen.findViewById(R.id.et_remarks)).setText("Thank you");
        screen.findViewById(R.id.btn_preview).performClick();
        // The post is asynchronous, so the test waits for the second stored comment.
        waitFor(() -> backend.details(id).getAsJsonArray("Comments").size() == 2);

        JsonObject withPhoto = backend.details(id).getAsJsonArray("Comments").get(0).getAsJsonObject();
        JsonObject without = backend.details(id).getAsJsonArray("Comments").get(1).getAsJsonObject();
        assertEquals("Still not cleared", withPhoto.get("cremarks").getAsString());
        // The uploaded Base64 photo is stored as a file name ending in ".png".
        assertTrue(withPhoto.get("cphoto").getAsString().endsWith(".png"));
        assertEquals("Open", withPhoto.get("cstatus").getAsString());
        // The location given to locateAt is stored as "lat,lon" with no space, for example 17.4
        // and 78.5 become "17.4,78.5".
        assertEquals("17.4,78.5", withPhoto.get("clatlon").getAsString());
        assertEquals("9876543210", withPhoto.get("cmobileno").getAsString());
        assertEquals("Ravi", withPhoto.get("cuser_name").getAsString());
        assertEquals("a1b2c3", withPhoto.get("cdid").getAsString());
        // A comment without a photo stores JSON null in cphoto, not an empty string.
        assertTrue(without.get("cphoto").isJsonNull());
        assertEquals("Under Process", without.get("cstatus").getAsString());

        // A third comment is posted directly with only an id and a photo, so that it has an image
        // but no remarks.
        JsonObject photoComment = new JsonObject();
        photoComment.addProperty("compId", id);
        photoComment.addProperty("photo", photo());
        ApiClient.getClient().create(OtpService.class).submitComment(photoComment).execute();
        CheckStatusFullDetailsActivity details = details(id);
        details.findViewById(R.id.btn_view_comment).performClick();
        CheckStatusCommentsActivity comments = Robolectric.buildActivity(CheckStatusCommentsActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        ListView list = comments.findViewById(R.id.list_view);
        assertEquals(3, list.getAdapter().getCount());
        // Row 2 is that photo comment. Its image gets a tap listener only after the picture loads.
        View row = list.getAdapter().getView(2, null, list);
        ImageView image = row.findViewById(R.id.get_c_image);
        waitFor(() -> image.hasOnClickListeners());
        // the row recycled for a comment without a photo keeps neither that photo nor its tap
        row = list.getAdapter().getView(1, row, list);
        assertEquals("Thank you", ((TextView) row.findViewById(R.id.comm_remarks)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.layout).getVisibility());
        // Pending main-thread work, such as a late image delivery, runs before the image is
        // checked.
        ShadowLooper.idleMainLooper();
        assertNull(image.getDrawable());
        assertFalse(image.hasOnClickListeners());
    }

    @Test
    public void ratingBandsSetLabelEmojiAndReopenBox() {
        // Only the rating widgets are used here, so no grievance is raised.
        CheckStatusPostFeedbackActivity screen = feedbackScreen("1001");
        RatingBar bar = screen.findViewById(R.id.ratingbar);
        CheckBox reopen = screen.findViewById(R.id.cb_reopen);
        String[] labels = {"Extremely Not Satisfied", "Not Satisfied", "Partially Satisfied", "Satisfied", "Extremely Satisfied"};
        int[] emoji = {R.drawable.feeback_one_star, R.drawable.feeback_two_star, R.drawable.feeback_three_star,
                R.drawable.feeback_four_star, R.drawable.feeback_five_star};
        // Each star count from 1 to 5 picks label and emoji at index stars-1. For example 3 stars
        // gives "Partially Satisfied" with the three-star drawable.
        for (int stars = 1; stars <= 5; stars++) {
            bar.setRating(stars);
            assertEquals(labels[stars - 1], text(screen, R.id.rating_text));
            assertEquals(emoji[stars - 1], shadowOf(((ImageView) screen.findViewById(R.id.iv_emoji)).getDrawable()).getCreatedFromResId());
            // The reopen box is shown for 1 to 3 stars and hidden for 4 and 5.
            assertEquals(stars <= 3, reopen.isShown());
        }
    }

    @Test
    public void feedbackNeedsARatingAndALowRatingWithReopenTickedReopens() throws Exception {
        String id = raise("9876543210");
        // A grievance closed without feedback offers only the feedback button.
        backend.close(id);
        CheckStatusFullDetailsActivity details = details(id);
        assertTrue(shown(details, R.id.btn_feedback));
        assertFalse(shown(details, R.id.btn_reopen) || shown(details, R.id.btn_postcomment));
        details.findViewById(R.id.btn_feedback).performClick();
        CheckStatusPostFeedbackActivity screen = Robolectric.buildActivity(CheckStatusPostFeedbackActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();

        // Submitting with no rating is stopped by a toast, and the stored feedback stays "no".
        screen.findViewById(R.id.bt_submit).performClick();
        assertEquals("Please Select Rating", ShadowToast.getTextOfLatestToast());
        assertEquals("no", stored(id).get("feedback").getAsString());

        ((RatingBar) screen.findViewById(R.id.ratingbar)).setRating(2);
        screen.findViewById(R.id.cb_reopen).performClick();
        ((EditText) screen.findViewById(R.id.et_desc)).setText("Came back");
        serverAnswersErrors(true);
        // A failed submit leaves the feedback flag at "no", so nothing is half-recorded.
        screen.findViewById(R.id.bt_submit).performClick();
        waitFor(() -> "Something Went Wrong Server not responding".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("no", stored(id).get("feedback").getAsString());
        serverAnswersErrors(false);
        screen.findViewById(R.id.bt_submit).performClick();
        // The reply names the label for 2 stars and says the grievance is reopened. The backend
        // sets feedback to "yes" and gstatus back to "Open".
        assertEquals("Feedback \"Not Satisfied\" recorded for grievance " + id + "; it is reopened",
                shadowOf(shownDialog()).getMessage().toString());
        assertEquals("yes", stored(id).get("feedback").getAsString());
        assertEquals("Open", stored(id).get("gstatus").getAsString());
    }

    @Test
    public void closedGrievanceWithFeedbackReopensOnlyOnYes() throws Exception {
        String id = raise("9876543210");
        backend.close(id);
        CheckStatusPostFeedbackActivity feedback = feedbackScreen(id);
        ((RatingBar) feedback.findViewById(R.id.ratingbar)).setRating(5);
        feedback.findViewById(R.id.bt_submit).performClick();
        // The reply dialog is taken here so that later dialog checks see the reopen prompts.
        shownDialog();
        assertEquals("Closed", stored(id).get("gstatus").getAsString());

        CheckStatusFullDetailsActivity screen = details(id);
        // Once feedback is given, the only action offered on a closed grievance is reopen.
        assertTrue(shown(screen, R.id.btn_reopen));
        assertFalse(shown(screen, R.id.btn_feedback) || shown(screen, R.id.btn_postcomment));
        screen.findViewById(R.id.btn_reopen).performClick();
        // The negative answer leaves the status as it was.
        shownDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Closed", stored(id).get("gstatus").getAsString());
        serverAnswersErrors(true);
        // Even after a positive answer, an error reply leaves the grievance closed.
        screen.findViewById(R.id.btn_reopen).performClick();
        shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForReply();
        assertEquals("Closed", stored(id).get("gstatus").getAsString());
        serverAnswersErrors(false);
        screen.findViewById(R.id.btn_reopen).performClick();
        shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // A successful reopen shows the id in a dialog and sets gstatus to "Open".
        assertEquals(id, shadowOf(shownDialog()).getMessage().toString());
        assertEquals("Open", stored(id).get("gstatus").getAsString());
    }
}
