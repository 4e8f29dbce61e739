/*
 * Gson model mapping "compid" to the complaint ID and "status" to a Boolean; each field stays null
 * if its key is absent.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CompanyIdStatusResponse {

    @SerializedName("compid")
    @Expose
    private String complaintId;
    @SerializedName("status")
    @Expose
    private Boolean status;

    public String getComplaintId() {
        return complaintId;
    }

    public Boolean getStatus() {
        return status;
    }

}
