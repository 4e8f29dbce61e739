/*
 * Static fields shared process-wide; DynamicGrievanceAdapter writes currentGrievanceId when a
 * grievance type row is tapped.
 */
package unnamed;

import android.content.SharedPreferences;

public class AppState {
    public static SharedPreferences sharedPreferences;
    public static SharedPreferences.Editor preferencesEditor;


    public static String mobileNumber;
    public static String userName;
    public static String currentGrievanceId;
    public static String SOURCE;

}
