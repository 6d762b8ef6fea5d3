/*
 * Writes one incoming message per save call into the notification table that NotificationService
 * later pages through and deletes from. getInstance returns a fresh object each time, so nothing
 * is shared between instances but the database file.
 */
package com.evneto.xinge;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Saves the push messages that arrive (util/PushTestReceiver) in the local table notification.
 * Not Tencent's com.tencent.android.tpush.XGPushManager.
 */
public class XGPushManager {
    private DBOpenHelper dbHelper;

    private XGPushManager(Context context) {
        dbHelper = new DBOpenHelper(context);
    }

    /** Each call opens the same database. */
    public static XGPushManager getInstance(Context context) {
        return new XGPushManager(context);
    }

    /** Stores the message under a new row id. */
    public void save(XGNotification notification) {
        // A null msg_id or string is stored as SQL NULL; the row id that insert returns is not
        // copied back, so the passed notification keeps id null.
        ContentValues values = new ContentValues();
        values.put("msg_id", notification.msg_id);
        values.put("title", notification.title);
        values.put("content", notification.content);
        values.put("update_time", notification.update_time);
        values.put("read", notification.read);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.insert(DBOpenHelper.TABLE, null, values);
        db.close();
    }
}
