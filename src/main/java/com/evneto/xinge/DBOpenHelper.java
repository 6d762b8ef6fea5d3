/*
 * Keeps the SQLite file xinge.db at schema version 1 with its single table; every helper instance
 * opens that same file, and SQLiteOpenHelper runs onCreate only when the file doesn't exist yet.
 */
package com.evneto.xinge;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of the push messages kept on the device: one table, notification, written by
 * XGPushManager and read and deleted by NotificationService.
 */
class DBOpenHelper extends SQLiteOpenHelper {
    static final String TABLE = "notification";

    DBOpenHelper(Context context) {
        super(context, "xinge.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT stops SQLite from reusing the ids of deleted rows, so a larger id always
        // means a later save, which newest-first ordering by id relies on.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id INTEGER,"
                + " title TEXT, content TEXT, update_time TEXT, read INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // only version 1 exists
    }
}
