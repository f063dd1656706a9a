/*
 * Gives typed access to rows of SELECT _id, data FROM wyc_main. The Factory is passed to
 * rawQueryWithFactory, so the returned cursor can be cast to this class. The constructor is
 * private, so only the Factory creates it. The getters look columns up by name with
 * getColumnIndexOrThrow, which throws IllegalArgumentException if the query lacks them.
 */
package com.valtanor.application.whatsyourride.Database;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

public class WYCMainDataCursor extends SQLiteCursor
{
    public static final String QUERY = "SELECT _id, data FROM wyc_main";

    private WYCMainDataCursor(SQLiteDatabase db, SQLiteCursorDriver driver,
                                String editTable, SQLiteQuery query)
    {
        super(db, driver, editTable, query);
    }

    public int getId()
    {
        return getInt(getColumnIndexOrThrow("_id"));
    }

    public byte[] getData()
    {
        return getBlob(getColumnIndexOrThrow("data"));
    }

    public static class Factory implements SQLiteDatabase.CursorFactory
    {
        @Override
        public Cursor newCursor(SQLiteDatabase db,SQLiteCursorDriver driver, String editTable, SQLiteQuery query)
        {
            return new WYCMainDataCursor(db, driver, editTable, query);
        }
    }
}
