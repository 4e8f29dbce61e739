/*
 * Holds one row of a grievance list as five strings (flag, id, type, time stamp and status), which
 * Gson fills from the keys shown. It can pass between Android components as a Parcelable whose
 * constructor reads the five strings in the order writeToParcel writes them.
 */
package cgg.gov.ghmcvigil.beanmodule.viewgrievance;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ViewGrievance implements Parcelable {
    @Expose
    @SerializedName("flag")
    private String flag;
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("type")
    private String type;
    /**
     * The JSON key is timestamp, with no underscore.
     */
    @Expose
    @SerializedName("timestamp")
    private String timeStamp;
    @Expose
    @SerializedName("status")
    private String status;

    public static final Creator<ViewGrievance> CREATOR = new Creator<ViewGrievance>() {
        @Override
        public ViewGrievance[] newArray(int i) {
            return new ViewGrievance[i];
        }

        @Override
        public ViewGrievance createFromParcel(Parcel parcel) {
            return new ViewGrievance(parcel);
        }
    };

    /**
     * Position decides the field, so flag must be read first and status fifth, exactly as
     * writeToParcel writes them.
     */
    protected ViewGrievance(Parcel parcel) {
        this.flag = parcel.readString();
        this.id = parcel.readString();
        this.type = parcel.readString();
        this.timeStamp = parcel.readString();
        this.status = parcel.readString();
    }


    public ViewGrievance() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.flag);
        parcel.writeString(this.id);
        parcel.writeString(this.type);
        parcel.writeString(this.timeStamp);
        parcel.writeString(this.status);
    }
}
