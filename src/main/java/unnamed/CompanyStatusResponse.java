/*
 * Gson model mapping "compid" to complaintId and "status" to a Boolean; fields absent from the
 * JSON stay null.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CompanyStatusResponse {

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
