/*
 * Serves the message centre from the table XGPushManager fills: getScrollData pages through the
 * rows newest first, getTotalCount gives the row count for that paging, and delete removes one row
 * by its id. Each method opens the database, runs one statement and closes it again, so no
 * connection or other state survives between calls.
 */
package com.evneto.xinge;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and deletes the push messages that XGPushManager saved (table notification), for the
 * message centre (activity/MessageListActivity).
 */
public class NotificationService {
    /**
     * The only state; instances share nothing but the database file.
     */
    private DBOpenHelper dbHelper;

    private NotificationService(Context context) {
        dbHelper = new DBOpenHelper(context);
    }

    /** Each call opens the same database. */
    public static NotificationService getInstance(Context context) {
        return new NotificationService(context);
    }

    /**
     * One page of messages, newest first: page 1 holds the size newest ones.
     *
     * @param xgid
     *            the list passes "" (every message); the table keeps no other owner to pick by
     */
    public List<XGNotification> getScrollData(int page, int size, String xgid) {
        List<XGNotification> list = new ArrayList<XGNotification>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // OFFSET is (page - 1) * size, so page 3 with size 10 skips 20 rows and returns the 21st
        // to 30th newest; ORDER BY id DESC is newest first because the ids grow with each save.
        Cursor cursor = db.rawQuery("SELECT id, title, content, update_time FROM " + DBOpenHelper.TABLE
                + " ORDER BY id DESC LIMIT ? OFFSET ?",
                new String[] { String.valueOf(size), String.valueOf((page - 1) * size) });
        while (cursor.moveToNext()) {
            // Only id, title, content and update_time are read, so msg_id stays null and read
            // stays 0 in the returned objects.
            XGNotification notification = new XGNotification();
            notification.id = cursor.getLong(0);
            notification.title = cursor.getString(1);
            notification.content = cursor.getString(2);
            notification.update_time = cursor.getString(3);
            list.add(notification);
        }
        cursor.close();
        db.close();
        return list;
    }

    public int getTotalCount() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + DBOpenHelper.TABLE, null);
        // COUNT(*) always yields exactly one row, so moveToFirst succeeds and an empty table gives
        // 0.
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        db.close();
        return count;
    }

    public void delete(Long id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // A null id becomes the text "null", which matches no row, so nothing is deleted.
        db.delete(DBOpenHelper.TABLE, "id = ?", new String[] { String.valueOf(id) });
        db.close();
    }
}
