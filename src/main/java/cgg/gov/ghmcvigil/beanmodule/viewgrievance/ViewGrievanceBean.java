/*
 * Wraps a status string and a list of ViewGrievance rows from one server reply, parsed by Gson and
 * passable as a Parcelable. The list is parceled through ViewGrievance.CREATOR, so each row keeps
 * that class's own field order.
 */
package cgg.gov.ghmcvigil.beanmodule.viewgrievance;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ViewGrievanceBean implements Parcelable {
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("viewGrievances")
    private List<ViewGrievance> viewGrievances = null;

    public static final Creator<ViewGrievanceBean> CREATOR = new Creator<ViewGrievanceBean>() {
        @Override
        public ViewGrievanceBean[] newArray(int i) {
            return new ViewGrievanceBean[i];
        }

        @Override
        public ViewGrievanceBean createFromParcel(Parcel parcel) {
            return new ViewGrievanceBean(parcel);
        }
    };

    protected ViewGrievanceBean(Parcel parcel) {
        this.status = parcel.readString();
        // createTypedArrayList gives null when writeTypedList wrote a null list, so a null list
        // comes back null and an empty list comes back empty.
        this.viewGrievances = parcel.createTypedArrayList(ViewGrievance.CREATOR);
    }


    public ViewGrievanceBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.status);
        // Must follow the status string, because the constructor reads status first and the list
        // second.
        parcel.writeTypedList(this.viewGrievances);
    }
}
