/*
 * Gson model holding two strings, "status" and "tag", from a JSON reply; unlike the OTP and
 * company responses, status here is a string, not a Boolean.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TagStatusResponse {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("tag")
    @Expose
    private String tag;

    /**
     * 
     * @return
     *     The status
     */
    public String getStatus() {
        return status;
    }



    /**
     * 
     * @return
     *     The tag
     */
    public String getTag() {
        return tag;
    }

}
