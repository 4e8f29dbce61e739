package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a location lookup that gives ward, circle and zone names. The JSON keys differ in
 * case, so the zone key must match "Zone" exactly while the ward key is "ward_name".
 */
public class WardLocationInfo {

    @SerializedName("ward_name")
    @Expose
    private String wardName;
    @SerializedName("circlename")
    @Expose
    private String circleName;
    @SerializedName("Zone")
    @Expose
    private String zone;

    public String getWardName() {
        return wardName;
    }

    public String getCircleName() {
        return circleName;
    }


    public String getZone() {
        return zone;
    }

}
