/*
 * SQLiteCursor for wyc_views that rawQueryWithFactory builds through the nested Factory, exposing
 * the _id and data columns; getWYCView appends a where clause to QUERY.
 */
package com.valtanor.application.whatsyourride.Database;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

public class WYRViewsCursor extends SQLiteCursor {
 public static final String QUERY = "SELECT _id, data FROM wyc_views";
    
    private WYRViewsCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
        super(db, driver, editTable, query);
    }
    public int getId() {
        // getColumnIndex returns -1 rather than throwing when the column is absent, unlike the
        // OrThrow variant used in MainDataCursor.
        return getInt(getColumnIndex("_id"));
    }

    public byte[] getData() {
        return getBlob(getColumnIndex("data"));
    }
    
    public static class Factory implements SQLiteDatabase.CursorFactory {
    	        @Override
        public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
            return new WYRViewsCursor(db, driver, editTable, query);
        }
    }
}
