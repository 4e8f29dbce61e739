/*
 * Gson model holding one string read from the JSON key "tag", which is null when that key is
 * absent.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TagResponse {

    @SerializedName("tag")
    @Expose
    private String tag;

    /**
     * 
     * @return
     *     The tag
     */
    public String getTag() {
        return tag;
    }


}
