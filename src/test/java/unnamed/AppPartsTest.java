package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cgg.gov.ghmcvigil.R;
import cgg.gov.ghmcvigil.beanmodule.APIRequest;
import cgg.gov.ghmcvigil.beanmodule.viewgrievance.CheckBean;
import cgg.gov.ghmcvigil.beanmodule.viewgrievance.ViewGrievance;
import cgg.gov.ghmcvigil.beanmodule.viewgrievance.ViewGrievanceBean;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The notification store, comment rows, parcels and the bounds helper. */
@RunWith(RobolectricTestRunner.class)
public class AppPartsTest {

    @Test
    public void notificationStoreListsWhatWasInsertedWithIdsAndNullAsText() {
        NotificationDbHelper store = new NotificationDbHelper(RuntimeEnvironment.getApplication());
        assertTrue(store.getNotifications().isEmpty());
        store.insertNotification("GHMC", "Grievance 1001 closed", "16-12-2026 10:00", "no");
        store.insertNotification("GHMC", null, "16-12-2026 11:00", "no");
        List<NotificationItem> listed = store.getNotifications();
        assertEquals(2, listed.size());
        assertEquals(Integer.valueOf(1), listed.get(0).getNotificationId());
        assertEquals(Integer.valueOf(2), listed.get(1).getNotificationId());
        Cursor message = store.getReadableDatabase().rawQuery("SELECT MESSAGE FROM NOTIFICATION_DB WHERE ID = ?", new String[]{"2"});
        assertTrue(message.moveToFirst());
        assertEquals("null", message.getString(0));
        message.close();
    }

    @Test
    public void commentRowsShowTheirFieldsAndATapOpensTheImage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommentItem item = new CommentItem();
        item.userName = "Ravi";
        item.complaintId = "1001";
        item.remarks = "Still there";
        item.status = "Open";
        item.mobile = "9876543210";
        item.time = "16-12-2026 10:00";
        item.imageUrl = "http://127.0.0.1:9/images/C1.png";
        ListView list = new ListView(activity);
        View row = new CommentListAdapter(activity, new ArrayList<>(Collections.singletonList(item))).getView(0, null, list);
        int[] ids = {R.id.comm_uname, R.id.comm_did, R.id.comm_remarks, R.id.comm_status, R.id.comm_mno, R.id.comm_time};
        String[] shown = {"Ravi", "1001", "Still there", "Open", "9876543210", "16-12-2026 10:00"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(shown[i], ((TextView) row.findViewById(ids[i])).getText().toString());
        }
        row.findViewById(R.id.get_c_image).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.goProDialogImage));
    }

    private static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void parcelsComeBackFieldForField() {
        Gson gson = new Gson();
        APIRequest request = new APIRequest();
        request.setUserId("u");
        request.setPassword("p");
        request.setGid("5");
        request.setCompType("t");
        request.setLandmark("l");
        request.setRemarks("r");
        request.setPhoto("p1");
        request.setPhoto2("p2");
        request.setPhoto3("p3");
        request.setLatlon("17.4,78.5");
        request.setMobileNo("9876543210");
        request.setDeviceId("d");
        request.setUsername("Ravi");
        request.setWard("w");
        request.setSource("GHMC");
        assertEquals(gson.toJson(request), gson.toJson(roundTrip(request, APIRequest.CREATOR)));

        String rows = "{\"status\":\"true\",\"viewGrievances\":[{\"flag\":\"f\",\"id\":\"1001\",\"type\":\"Garbage\",\"timestamp\":\"t\",\"status\":\"Open\"},"
                + "{\"flag\":\"g\",\"id\":\"1002\",\"type\":\"Potholes\",\"timestamp\":\"u\",\"status\":\"Closed\"}]}";
        assertEquals(rows, gson.toJson(roundTrip(gson.fromJson(rows, ViewGrievanceBean.class), ViewGrievanceBean.CREATOR)));
        assertEquals("{\"status\":\"false\"}", gson.toJson(roundTrip(gson.fromJson("{\"status\":\"false\"}", ViewGrievanceBean.class), ViewGrievanceBean.CREATOR)));
        String row = "{\"flag\":\"f\",\"id\":\"1001\",\"type\":\"Garbage\",\"timestamp\":\"t\",\"status\":\"Open\"}";
        assertEquals(row, gson.toJson(roundTrip(gson.fromJson(row, ViewGrievance.class), ViewGrievance.CREATOR)));

        String comment = "{\"flag\":\"success\",\"cid\":\"C1\",\"cdid\":\"d\",\"cremarks\":\"r\",\"cphoto\":\"p\",\"clatlon\":\"17.4,78.5\","
                + "\"cmobileno\":\"9876543210\",\"cuser_name\":\"Ravi\",\"cstatus\":\"Open\",\"ctime_stamp\":\"t\"}";
        assertEquals(comment, gson.toJson(roundTrip(gson.fromJson(comment, CheckBean.Comment.class), CheckBean.Comment.CREATOR)));
    }

    @Test
    public void boundsAreMappedIntoTheAncestorsCoordinates() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout group = new FrameLayout(activity), inner = new FrameLayout(activity);
        View child = new View(activity);
        group.addView(inner);
        inner.addView(child);
        inner.layout(5, 5, 105, 105);
        child.layout(10, 20, 40, 60);
        inner.scrollTo(0, 3);
        Rect bounds = new Rect();
        ViewBoundsHelper.getBoundsInAncestor(group, child, bounds);
        assertEquals(new Rect(15, 22, 45, 62), bounds);
    }
}
