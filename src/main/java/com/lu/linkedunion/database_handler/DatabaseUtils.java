/*
 * Logs the whole user table for debugging: it queries all rows ordered by rowid, writes the row
 * count, then one dump line per row, and closes the cursor and helper once the loop ends or
 * throws.
 */
package com.lu.linkedunion.database_handler;

import android.content.Context;
import android.database.Cursor;

import com.lu.linkedunion.utils.AppLog;

/**
 * Debug helpers for the local database.
 */
public class DatabaseUtils {

    /**
     * Logs every stored user row, one line per row.
     */
    public static void peekAllDataFromUsers(Context context) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        // Null columns and selection mean every column of every row.
        Cursor cursor = databaseHelper.getReadableDatabase().query(DatabaseHelper.TABLE_USER, null, null, null, null, null, "rowid");
        try {
            AppLog.e("peekAllDataFromUsers", cursor.getCount() + " row(s)");
            while (cursor.moveToNext()) {
                AppLog.e("peekAllDataFromUsers", android.database.DatabaseUtils.dumpCurrentRowToString(cursor));
            }
        } finally {
            cursor.close();
            databaseHelper.close();
        }
    }
}
