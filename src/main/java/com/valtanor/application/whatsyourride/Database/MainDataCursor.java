/*
 * SQLiteCursor for wyc_main that rawQueryWithFactory builds through the nested Factory, adding
 * typed getters for the _id and data columns; the private constructor means instances come only
 * from that factory.
 */
package com.valtanor.application.whatsyourride.Database;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

public class MainDataCursor extends SQLiteCursor {
	 /**
	  * Callers append a where clause to this text, so it must not end with one.
	  */
	 public static final String QUERY = "SELECT _id, data FROM wyc_main";
	    
	    private MainDataCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
	        super(db, driver, editTable, query);
	    }
	    public int getId() {
	        // getColumnIndexOrThrow throws IllegalArgumentException when the column is missing
	        // from the query, and the cursor must be positioned on a row.
	        return getInt(getColumnIndexOrThrow("_id"));
	    }
	
	    public byte[] getData() {
	        return getBlob(getColumnIndexOrThrow("data"));
	    }
	    
	    public static class Factory implements SQLiteDatabase.CursorFactory {
	    	        @Override
	        public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
	            return new MainDataCursor(db, driver, editTable, query);
	        }
	    }
}
