/*
 * Plain holder for one stored notification: sender, message, date-time, seen flag and numeric ID.
 * NotificationDbHelper fills it through the setters, and only the ID has a getter.
 */
package unnamed;

public class NotificationItem {

    private String senderName;
    private String message;
    private String dateTime;
    private String seen;
    /**
     * A boxed Integer, so it is null until setNotificationId is called.
     */
    private Integer notificationId;


    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
    public void setSeen(String seen) {
        this.seen = seen;
    }



    public void setNotificationId(Integer notificationId) {
        this.notificationId = notificationId;
    }

    public Integer getNotificationId() {
        return notificationId;
    }
}
