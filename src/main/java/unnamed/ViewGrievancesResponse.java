/*
 * Gson model for the grievance list reply: the "viewGrievances" array of ViewGrievanceItem, plus
 * status and message strings. The list stays null when its key is absent, so callers must check it
 * before use.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ViewGrievancesResponse {

    @SerializedName("viewGrievances")
    @Expose
    private List<ViewGrievanceItem> viewGrievances = null;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;

    public List<ViewGrievanceItem> getViewGrievances() {
        return viewGrievances;
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

}
