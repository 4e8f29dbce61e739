/*
 * Read-only view of one comment: user name, complaint ID, remarks, status, mobile, time and image
 * URL. There are no setters, so only code in this package can fill the fields; CommentListAdapter
 * reads them for each row.
 */
package unnamed;

public class CommentItem{

    String userName;
    String complaintId;
    String remarks;
    String status;
    String mobile;
    String time;
    String imageUrl;

    public String getComplaintId() {
        return complaintId;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getUserName() {
        return userName;
    }

    public String getStatus() {
        return status;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMobile() {
        return mobile;
    }

    public String getTime() {
        return time;
    }
}
