/*
 * Holds the fields of one request sent to the server. Callers fill it through setters, and Gson
 * turns it into JSON under the @SerializedName keys. It can also pass between Android components
 * as a Parcelable. The class has no getters, so its values come back out through Gson field access
 * or writeToParcel. The Parcel constructor reads the fifteen strings in exactly the order
 * writeToParcel writes them, so a round trip restores every field, nulls included.
 */
package cgg.gov.ghmcvigil.beanmodule;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class APIRequest implements Parcelable {
    /**
     * Android uses CREATOR to rebuild APIRequest objects from a Parcel; newArray returns an array
     * of the given length with every slot null.
     */
    public static final Creator<APIRequest> CREATOR = new Creator<APIRequest>() {
        @Override
        public APIRequest[] newArray(int i) {
            return new APIRequest[i];
        }

        @Override
        public APIRequest createFromParcel(Parcel parcel) {
            return new APIRequest(parcel);
        }
    };
    @Expose
    @SerializedName("userid")
    private String userId;
    @Expose
    @SerializedName("password")
    private String password;
    @Expose
    @SerializedName("gid")
    private String gid;
    @Expose
    @SerializedName("compType")
    private String compType;

    @Expose
    @SerializedName("landmark")
    private String landmark;

    @Expose
    @SerializedName("remarks")
    private String remarks;

    @Expose
    @SerializedName("photo")
    private String photo;

    @Expose
    @SerializedName("photo2")
    private String photo2;

    @Expose
    @SerializedName("photo3")
    private String photo3;

    @Expose
    @SerializedName("latlon")
    private String latlon;

    @Expose
    @SerializedName("mobileno")
    private String mobileNo;

    @Expose
    @SerializedName("deviceid")
    private String deviceId;

    @Expose
    @SerializedName("username")
    private String username;

    @Expose
    @SerializedName("ward")
    private String ward;

    @Expose
    @SerializedName("source")
    private String source;



    public void setPhoto3(String photo3) {
        this.photo3 = photo3;
    }

    public void setLatlon(String latlon) {
        this.latlon = latlon;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setWard(String ward) {
        this.ward = ward;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Parcel strings carry no names, so position decides the field: the first readString goes to
     * userId, the fifth to landmark and the fifteenth to source. Adding, removing or reordering a
     * field here without the same change in writeToParcel shifts every later value into the wrong
     * field.
     */
    protected APIRequest(Parcel parcel) {
        this.userId = parcel.readString();
        this.password = parcel.readString();
        this.gid = parcel.readString();
        this.compType = parcel.readString();
        this.landmark = parcel.readString();
        this.remarks = parcel.readString();
        this.photo = parcel.readString();
        this.photo2 = parcel.readString();
        this.photo3 = parcel.readString();
        this.latlon = parcel.readString();
        this.mobileNo = parcel.readString();
        this.deviceId = parcel.readString();
        this.username = parcel.readString();
        this.ward = parcel.readString();
        this.source = parcel.readString();
    }

    /**
     * Used by callers that fill the request through the setters; any field left unset stays null,
     * and Gson by default leaves null fields out of the JSON.
     */
    public APIRequest() {
    }

    @Override
    public int describeContents() {
        // Zero because the parcel holds only strings and no file descriptors.
        return 0;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsername(String username) {
        this.username=username;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setCompType(String compType) {
        this.compType = compType;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    /**
     * Writes all fields in the same order the Parcel constructor reads them; writeString accepts
     * null, so unset fields come back as null. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.userId);
        parcel.writeString(this.password);
        parcel.writeString(this.gid);
        parcel.writeString(this.compType);
        parcel.writeString(this.landmark);
        parcel.writeString(this.remarks);
        parcel.writeString(this.photo);
        parcel.writeString(this.photo2);
        parcel.writeString(this.photo3);
        parcel.writeString(this.latlon);
        parcel.writeString(this.mobileNo);
        parcel.writeString(this.deviceId);
        parcel.writeString(this.username);
        parcel.writeString(this.ward);
        parcel.writeString(this.source);
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPhoto2(String photo2) {
        this.photo2 = photo2;
    }
}
