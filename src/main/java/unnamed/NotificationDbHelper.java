/*
 * Stores notifications in a local SQLite database with one table holding sender, message,
 * date-time and seen flag, and each row gets an auto-incremented ID. insertNotification adds one
 * row using bound parameters. getNotifications reads every row, with no ordering clause, into
 * NotificationItem objects and then closes the database. All four text columns are NOT NULL.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class NotificationDbHelper extends SQLiteOpenHelper
{

    private static final String DATABASE_NAME="NotiDB";


    public NotificationDbHelper(Context context)
    {
        // Version 1 is passed to SQLiteOpenHelper, which calls onCreate the first time the
        // database file is created.
        super(context, DATABASE_NAME, null, 1);
    }
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase)
    {
        // SEEN is a TEXT column, so the seen flag is stored and compared as a string.
        String sqlCreateNotificationTable ="CREATE TABLE NOTIFICATION_DB(ID INTEGER PRIMARY KEY  " +
                " AUTOINCREMENT," +
                "SENDER_NAME  TEXT NOT NULL," +
                "MESSAGE TEXT NOT NULL," +
                "DATE_TIME TEXT NOT NULL," +
                "SEEN TEXT NOT NULL"+
                ");";
        // Runs only when the database file does not exist yet, so later edits to this schema do
        // not reach existing databases.
        sqLiteDatabase.execSQL(sqlCreateNotificationTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    // insert notification into db
    public void insertNotification(String sender, String message, String dateTime, String seen)
    {
        SQLiteDatabase db=this.getReadableDatabase();

        // The four ? placeholders are bound in order to sender, message, date-time and seen.
        String sqlInsertNotification="INSERT INTO NOTIFICATION_DB(SENDER_NAME,MESSAGE,DATE_TIME,SEEN)" +
                                        "VALUES " +
                                        "(?,?,?,?" +
                                        " );";
        // values are bound as parameters; null is stored as "null" text
        db.execSQL(sqlInsertNotification, new Object[]{
                String.valueOf(sender), String.valueOf(message), String.valueOf(dateTime), String.valueOf(seen)});
    }


    // get all notifications
    public ArrayList<NotificationItem> getNotifications()
    {
        ArrayList<NotificationItem> notificationList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        NotificationItem tmpNotification;

        String sqlFetchAllNotification="SELECT ID,SENDER_NAME,MESSAGE,DATE_TIME,SEEN FROM NOTIFICATION_DB ";

       Cursor c = db.rawQuery( sqlFetchAllNotification, null);
        // moveToFirst returns false on an empty table, so the loop is skipped and an empty list is
        // returned.
        if (c.moveToFirst())
        {
            do
            {
                String id               = c.getString(0);
                String senderName       = c.getString(1);
                String message          = c.getString(2);
                String dateTime         = c.getString(3);
                String seen             = c.getString(4);

                tmpNotification = new NotificationItem();

                // The ID is read as text and parsed; AUTOINCREMENT IDs are integers, so the parse
                // succeeds for rows from this table.
                tmpNotification.setNotificationId(Integer.parseInt(id));
                tmpNotification.setSenderName(senderName);
                tmpNotification.setMessage(message);
                tmpNotification.setDateTime(dateTime);
                tmpNotification.setSeen(seen);

                notificationList.add(tmpNotification);
            } while (c.moveToNext());
        }
        c.close();
        // Closing the database here means each call opens it again through getReadableDatabase.
        db.close();
        return notificationList;
    }

}
