/*
 * Opens the app's SQLite database through Android's SQLiteOpenHelper and stores opaque byte blobs
 * in two tables, wyc_main and wyc_views, each row holding an _id and a data column. Schema
 * statements come from string resources, are split into lines, and run one per line inside a
 * transaction. An upgrade copies the views table through a temp backup so that the columns shared
 * by the old and new schema keep their data. The getters that return typed cursors leave them open
 * and on the first row, so the caller must close them.
 */
package com.valtanor.application.whatsyourride.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.valtanor.application.whatsyourride.Application.Help.Consts;
import com.valtanor.application.whatsyourride.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {
	private final Context mContext;

	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
	private static final String DATABASE_NAME = "wyc";

	/**
	 * Holds the database passed to onCreate or onUpgrade; getColumns queries through it, so
	 * getColumns only works once one of those callbacks has set it.
	 */
	private SQLiteDatabase _db;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mContext = context;
	}
	
	/**
	 * Runs each string as its own statement and skips blank or whitespace-only lines, so every
	 * resource must hold one complete SQL statement per line.
	 */
	private void execMultipleSQL(SQLiteDatabase db, String[] sql) {
	    for( String s : sql ) {
	        if (s.trim().length() > 0)
	            db.execSQL(s);
	    }
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
       _db = db;
		
		String[]  sqlCreateWycViews = this.mContext.getString(R.string.sql_create_table_wyc_views).split("\n");		
		String[] sqlCreateWycMain = this.mContext.getString(R.string.sql_create_table_wyc_main).split("\n");
		
		// Both create scripts share one transaction; on SQLException it is never marked
		// successful, so endTransaction rolls everything back and the error is only logged.
		db.beginTransaction();
        try {
        		execMultipleSQL(db, sqlCreateWycViews);
        		execMultipleSQL(db, sqlCreateWycMain);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Log.e("Error creating tables and debug data", e.toString());
        } finally {
            db.endTransaction();
        }

	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
       _db = db;
		
       Log.d("Database: ", "--- onUpgrade() ---");
		
		String table = this.mContext.getString(R.string.sql_table_wyc_views);
		String[] sqlCreateNew = this.mContext.getString(R.string.sql_create_new_table).split("\n");
		String[] sqlDropOld = this.mContext.getString(R.string.sql_drop_table_wyc_views).split("\n");
		String[] sqlOldBackup = this.mContext.getString(R.string.sql_create_table_temp_wyc_views).split("\n");
		String[] sqlOldBackupDrop = this.mContext.getString(R.string.sql_drop_table_temp_wyc_views).split("\n");
		
		// Order matters: the old table is copied to the temp backup before it is dropped and
		// recreated, and the backup is dropped only after its rows are copied back.
		db.beginTransaction();
		try { 
			execMultipleSQL(db, sqlOldBackup);
			execMultipleSQL(db, sqlDropOld);
			execMultipleSQL(db, sqlCreateNew);

			// copy only the columns both the new and the backed-up table have
			List<String> cs1 = getColumns(table);
			List<String> cs2 = getColumns("temp_"+table);
			cs1.retainAll(cs2);

			// For example, a new table with _id, data, extra and a backup with _id, data give
			// "_id,data", used as both the insert list and the select list, so extra is left to
			// its default or null.
			String cols = join(cs1, ",");    

			db.execSQL(String.format("INSERT INTO %s (%s) SELECT %s from temp_%s", table, cols, cols, table));

			execMultipleSQL(db, sqlOldBackupDrop);
            
			db.setTransactionSuccessful();
		} catch (SQLException e) {
            Log.e("Error creating tables and debug data", e.toString());
        } finally {
            db.endTransaction();
        }
		
	}
	
    public void addMainData(byte[] mainData) {
	    ContentValues map = new ContentValues();
	    map.put("data", mainData);
	    try {
	    		// SQLiteDatabase.insert returns -1 instead of throwing on most failures, and that
	    		// row id is discarded here.
	    		getWritableDatabase().insert(Consts.table_wyc_main, null, map);
	    } catch( SQLException e ) {
	        Log.e("Error adding new wyc_main", e.toString());
	    }
    }
    
    public void updateMainData(long id, byte [] data) {
	    ContentValues map = new ContentValues();
	    map.put("data", data);
	    String[] whereArgs = {
	    		Long.toString(id)
	    };
	    try{
	        // The id is bound as a parameter; the count of updated rows is ignored, so an id with
	        // no row changes nothing without any sign.
	        getWritableDatabase().update(Consts.table_wyc_main, map, "_id=?", whereArgs);
	    } catch (SQLException ex) {
	        Log.e("Error updating wyc_main", ex.toString());
	    }
    }
    
    public int getMainDataCount() {
    	 Cursor c = null;
    	    try{
    	        c = getReadableDatabase().rawQuery("SELECT count(*) FROM wyc_main", null);
    	        // count(*) with no grouping yields exactly one row, so the result is the row count
    	        // of wyc_main.
    	        if (c.getCount() > 0) {
        	        c.moveToFirst(); 
        	        return c.getInt(0);
    	        } else {
    	        	return 0;
    	        }
    	       
    	    } finally {
    	        try { 
    	        	if(c != null) 
    	        		c.close(); 
    	        } catch(SQLException e2) {}
    	    }
	}
    
    public MainDataCursor getMainData(int id) {
    	  SQLiteDatabase d = getReadableDatabase();
    	  // The id is appended straight into the SQL, and the factory makes rawQueryWithFactory
    	  // return a MainDataCursor; if no row matches, moveToFirst finds nothing to read.
    	  String sql = MainDataCursor.QUERY + " where _id =" + id;
    	  MainDataCursor c = (MainDataCursor) d.rawQueryWithFactory(new MainDataCursor.Factory(), sql, null, null);
    	  c.moveToFirst();
    	  return c;
    } 
	
	public int addWYCView (byte[] wycViewData) {
		// Stays -1 if the insert throws; otherwise it is the new row id narrowed to int, which is
		// itself -1 when insert fails quietly.
		int lastId = -1;
	    ContentValues map = new ContentValues();
	    map.put("data", wycViewData);
	    
	    try {
	    	lastId = (int) getWritableDatabase().insert(Consts.table_wyc_views, null, map);
	    } catch( SQLException e ) {
	        Log.e("Error adding new wyvView", e.toString());
	    }
	    
	    return lastId;
    }
	
	public void updateWYCView(long id, byte[]data) {
	    ContentValues map = new ContentValues();
	    map.put("data", data);
	    String[] whereArgs = {
	    		Long.toString(id)
	    };
	    try{
	        getWritableDatabase().update(Consts.table_wyc_views, map, "_id=?", whereArgs);
	    } catch (SQLException ex) {
	        Log.e("Error updating WYCView", ex.toString());
	    }
	}
	
    public WYRViewsCursor getWYCView(int id) {
	  SQLiteDatabase d = getReadableDatabase();
	  String sql = WYRViewsCursor.QUERY + " where _id =" + id;
	  WYRViewsCursor c = (WYRViewsCursor) d.rawQueryWithFactory(new WYRViewsCursor.Factory(), sql, null, null);
	  c.moveToFirst();
	  return c;
    }
    
	public WYRViewsCursor getWYCViews() {		
		SQLiteDatabase d = getReadableDatabase();
		// Unfiltered query over every view row, positioned on the first; the caller iterates it
		// and closes it.
		WYRViewsCursor c = (WYRViewsCursor) d.rawQueryWithFactory(new WYRViewsCursor.Factory( ), WYRViewsCursor.QUERY, null, null);
		c.moveToFirst();
		return c;
	}
	
	public void deleteWYCView(int id) {
	    String[] whereArgs = {
	    		Long.toString(id)
	    };
	    try{
	    	// result is the number of rows removed, 0 when the id did not exist, and it is only
	    	// logged.
	    	int result =  getWritableDatabase().delete(Consts.table_wyc_views, "_id=?", whereArgs);
	    	Log.d("deleteWYCView ", String.valueOf(result));
	    } catch (SQLException ex) {
	        Log.e("Error deleting wycview", ex.toString());
	    }
	}
	
	public int getWYCViewsLastId() {
		Cursor c = null;
	    try{
	        // Picks the row with the largest _id and returns its first column, or 0 when the table
	        // is empty.
	        c = getReadableDatabase().rawQuery("Select * from wyc_views where _id=(select max(_id) from wyc_views)", null);

	        if (c.getCount() > 0) {
		        c.moveToFirst();	  
		        return c.getInt(0);
	        }
	        return 0;
	    } finally {
	        try { 
	        	if(c != null) 
	        		c.close(); 
	        } catch(SQLException e2) {}
	    }
	}
	
	public int getWYCViewsCount() {
		Cursor c = null;
	    try{
	        c = getReadableDatabase().rawQuery("SELECT count(*) FROM wyc_views", null);
	        if (c.getCount() > 0) {
		        c.moveToFirst(); 
		        return c.getInt(0);
	        } else {
	        	return 0;
	        }
	       
	    } finally {
	        try { 
	        	if(c != null) 
	        		c.close(); 
	        } catch(SQLException e2) {}
	    }
	}
	
	/**
	 * Reads column names by querying at most one row; the names come from the result header, so an
	 * empty table still yields them. On any exception it logs and returns null. The result is a
	 * mutable ArrayList copy, so onUpgrade can call retainAll on it.
	 */
	public List<String> getColumns(String tableName) {
		Cursor cursor = null;
		List<String> ar = null;
		try{
		    cursor = _db.rawQuery("select * from " + tableName+ " limit 1", null);
		    if (cursor != null){
		        ar = new ArrayList<String>(Arrays.asList(cursor.getColumnNames()));
		    }
		}
		catch(Exception e) {
		        Log.v(tableName, e.getMessage(), e);
		        e.printStackTrace();
		}
		finally {
		    if (cursor != null)
		        cursor.close();
		}
		return ar;
	}
	
	/**
	 * Puts delim only between elements; ["_id","data"] with "," gives "_id,data", and an empty
	 * list gives "".
	 */
	public String join(List<String> list, String delim) {

	    StringBuilder buf = new StringBuilder();
	    int num = list.size();
	    for (int i = 0; i < num; i++) {
	        if (i != 0)
	            buf.append(delim);
	        buf.append(list.get(i));
	    }
	    return buf.toString();
	} 
}
