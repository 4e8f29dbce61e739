/*
 * Gson model for the grievance type list: a status string and the "ROW" array. Each array entry
 * maps to a GrievanceItem with an ID, a name, an icon URL and two ordering fields, and
 * DynamicGrievanceAdapter displays these items.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GrievanceListResponse {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("ROW")
    @Expose
    private List<GrievanceItem> rows = null;

    public List<GrievanceItem> getGrievances() {
        return rows;
    }

    public String getStatus() {
        return status;
    }

    /**
     * A non-static inner class, so constructing it with new needs a GrievanceListResponse
     * instance; here Gson fills one from each "ROW" entry.
     */
    public class GrievanceItem {

        /**
         * ROWORDER and ORDER are both kept as strings, so comparing them orders by text; for
         * example, "10" sorts before "9".
         */
        @SerializedName("ROWORDER")
        @Expose
        private String rowOrder;

        public String getRowOrder() {
            return rowOrder;
        }

        @SerializedName("GRIEVANCE_ID")
        @Expose
        private String grievanceId;
        @SerializedName("C_NAME")
        @Expose
        private String grievanceName;
        @SerializedName("I_URL")
        @Expose
        private String imageUrl;
        @SerializedName("ORDER")
        @Expose
        private String order;


        public String getGrievanceId() {
            return grievanceId;
        }


        public String getGrievanceName() {
            return grievanceName;
        }


        public String getImageUrl() {
            return imageUrl;
        }


        public String getOrder() {
            return order;
        }

    }
}
