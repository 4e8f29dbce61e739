/*
 * Models the server's reply to a status check. Gson fills two lists, one of grievance records
 * under the key grievance and one of follow-up comments under Comments, and callers read both
 * through getters only. Neither the outer object nor Grievance can be written to a Parcel, but
 * Comment can, so a single comment can pass between Android components on its own. Comment's
 * Parcel constructor reads its ten strings in the order writeToParcel writes them.
 */
package cgg.gov.ghmcvigil.beanmodule.viewgrievance;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CheckBean {
    /**
     * Stays null when the JSON has no grievance key or sets it to null, so callers must check for
     * null before iterating; an empty JSON array gives an empty list.
     */
    @Expose
    @SerializedName("grievance")
    private List<Grievance> grievances = null;

    /**
     * The key is the capitalized Comments, unlike the lowercase keys elsewhere, and must match the
     * JSON exactly; like grievances, this list is null when the key is absent.
     */
    @Expose
    @SerializedName("Comments")
    private List<Comment> comments = null;

    public List<Grievance> getGrievances() {
        return grievances;
    }

    public List<Comment> getComments() {
        return comments;
    }

    /**
     * One grievance record, which has no setters and is read-only once Gson fills it; every value,
     * including the id and time stamp, is kept as the raw string the server sent.
     */
    public class Grievance {
        @Expose
        @SerializedName("id")
        private String id;
        @Expose
        @SerializedName("type")
        private String type;
        @Expose
        @SerializedName("remarks")
        private String remarks;

        @Expose
        @SerializedName("landmark")
        private String landmark;

        @Expose
        @SerializedName("user_name")
        private String userName;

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
        @SerializedName("mobileno")
        private String mobileNo;

        @Expose
        @SerializedName("time_stamp")
        private String timeStamp;

        @Expose
        @SerializedName("feedback")
        private String feedback;

        /**
         * The JSON key is gstatus, not status; getStatus returns this value.
         */
        @Expose
        @SerializedName("gstatus")
        private String status;

        @Expose
        @SerializedName("assignedto")
        private String assignedTo;

        public String getAssignedTo() {
            return assignedTo;
        }
        public String getFeedback() {
            return feedback;
        }

        public String getLandmark() {
            return landmark;
        }

        public String getPhoto() {
            return photo;
        }

        public String getPhoto2() {
            return photo2;
        }

        public String getPhoto3() {
            return photo3;
        }

        public String getMobileNo() {
            return mobileNo;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public String getStatus() {
            return status;
        }

        public String getRemarks() {
            return remarks;
        }

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getUserName() {
            return userName;
        }
    }

    /**
     * One comment on a grievance; its JSON keys carry a c prefix, such as cremarks for
     * commentRemarks and ctime_stamp for commentTimeStamp.
     */
    public static class Comment implements Parcelable {
        @Expose
        @SerializedName("flag")
        private String flag;
        @Expose
        @SerializedName("cid")
        private String commentId;
        @Expose
        @SerializedName("cdid")
        private String commentDeviceId;
        @Expose
        @SerializedName("cremarks")
        private String commentRemarks;
        @Expose
        @SerializedName("cphoto")
        private String commentPhoto;
        @Expose
        @SerializedName("clatlon")
        private String commentLatlon;
        @Expose
        @SerializedName("cmobileno")
        private String commentMobileNo;
        @Expose
        @SerializedName("cuser_name")
        private String commentUserName;
        @Expose
        @SerializedName("cstatus")
        private String commentStatus;
        @Expose
        @SerializedName("ctime_stamp")
        private String commentTimeStamp;

        /**
         * Rebuilds a Comment from a Parcel for Android; newArray returns an array of the given
         * length filled with nulls.
         */
        public static final Creator<Comment> CREATOR = new Creator<Comment>() {
            @Override
            public Comment[] newArray(int i) {
                return new Comment[i];
            }

            @Override
            public Comment createFromParcel(Parcel parcel) {
                return new Comment(parcel);
            }
        };

        /**
         * Reads the ten strings by position: flag first, commentId second and commentTimeStamp
         * tenth, matching writeToParcel. A change to the order in either method must be made in
         * both, or values land in the wrong fields, for example a remark read back as a photo.
         */
        protected Comment(Parcel parcel) {
            this.flag = parcel.readString();
            this.commentId = parcel.readString();
            this.commentDeviceId = parcel.readString();
            this.commentRemarks = parcel.readString();
            this.commentPhoto = parcel.readString();
            this.commentLatlon = parcel.readString();
            this.commentMobileNo = parcel.readString();
            this.commentUserName = parcel.readString();
            this.commentStatus = parcel.readString();
            this.commentTimeStamp = parcel.readString();
        }

        @Override
        public int describeContents() {
            // Zero because only strings are written and no file descriptors.
            return 0;
        }

        public String getFlag() {
            return flag;
        }


        public String getCommentDeviceId() {
            return commentDeviceId;
        }

        public String getCommentRemarks() {
            return commentRemarks;
        }

        public String getCommentPhoto() {
            return commentPhoto;
        }


        public String getCommentMobileNo() {
            return commentMobileNo;
        }

        public String getCommentUserName() {
            return commentUserName;
        }

        public String getCommentStatus() {
            return commentStatus;
        }

        public String getCommentTimeStamp() {
            return commentTimeStamp;
        }

        /**
         * Writes every field, including commentId and commentLatlon, which have no getters, so a
         * parceled comment keeps all ten values; the flags argument is ignored.
         */
        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(this.flag);
            parcel.writeString(this.commentId);
            parcel.writeString(this.commentDeviceId);
            parcel.writeString(this.commentRemarks);
            parcel.writeString(this.commentPhoto);
            parcel.writeString(this.commentLatlon);
            parcel.writeString(this.commentMobileNo);
            parcel.writeString(this.commentUserName);
            parcel.writeString(this.commentStatus);
            parcel.writeString(this.commentTimeStamp);
        }
    }
}
