/*
 * Gives typed access to rows of SELECT _id, data FROM wyc_views. The database helper builds it
 * through the Factory and casts it to this class, and the private constructor leaves the Factory
 * as the only way to create it. Unlike the main-data cursor, its getters use getColumnIndex, which
 * returns -1 rather than throwing when a column is missing.
 */
package com.valtanor.application.whatsyourride.Database;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

public class WYCViewsCursor extends SQLiteCursor
{
    public static final String QUERY = "SELECT _id, data FROM wyc_views";

    private WYCViewsCursor(SQLiteDatabase db, SQLiteCursorDriver driver,
                             String editTable, SQLiteQuery query)
    {
        super(db, driver, editTable, query);
    }

    public int getId()
    {
        return getInt(getColumnIndex("_id"));
    }

    public byte[] getData()
    {
        return getBlob(getColumnIndex("data"));
    }

    public static class Factory implements SQLiteDatabase.CursorFactory
    {
        @Override
        public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver,
                 String editTable, SQLiteQuery query)
        {
            return new WYCViewsCursor(db, driver, editTable, query);
        }
    }
}
