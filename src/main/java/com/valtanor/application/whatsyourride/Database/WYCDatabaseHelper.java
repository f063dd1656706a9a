/*
 * Opens the "wyc" SQLite database at version 1 and stores byte-array blobs in its main-data and
 * views tables, keyed by _id. Table creation and upgrade SQL is read from string resources, split
 * at newlines and run one line at a time inside a transaction. The insert, update, delete and
 * query helpers open a readable or writable database on each call. An SQLException is logged and
 * swallowed, so callers get -1, 0 or nothing instead of an exception. onCreate and onUpgrade store
 * the database handle that getColumns needs, so getColumns only works during or after one of them.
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

public class WYCDatabaseHelper extends SQLiteOpenHelper {

    // Database Name
    private static final String DATABASE_NAME = "wyc";

    // Database Version
    private static final int DATABASE_VERSION = 1;

    /**
     * Set only in onCreate and onUpgrade. Before either has run it is null, and getColumns then
     * catches the resulting exception and returns null.
     */
    private SQLiteDatabase _db;

    private final Context mContext;

    public WYCDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.mContext = context;
    }

    /**
     * Each non-blank line must be one complete SQL statement; a statement split across lines would
     * be executed in pieces and fail.
     */
    private void execMultipleSQL(SQLiteDatabase db, String[] sql) {
        for( String s : sql )
            if (s.trim().length()>0)
                db.execSQL(s);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        this._db = db;

        String[] sql_wyc_views = mContext.getString(R.string.sql_create_table_wyc_views).split("\n");
        String[] sql_wyc_main = mContext.getString(R.string.sql_create_table_wyc_main).split("\n");
        // If any statement throws, setTransactionSuccessful is skipped and endTransaction rolls
        // back both tables. The error is only logged, so onCreate returns normally with no tables
        // created.
        db.beginTransaction();
        try {
            execMultipleSQL(db,sql_wyc_views);
            execMultipleSQL(db,sql_wyc_main);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Log.e("Error creating tables and debug data", e.toString());
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        this._db = db;
        Log.d("Database: ", "--- onUpgrade() ---");

        String tableName = mContext.getString(R.string.sql_table_wyc_views);
        String[] sql_temp_create = mContext.getString(R.string.sql_create_new_table).split("\n");
        String[] sql_table_wyc_views = mContext.getString(R.string.sql_drop_table_wyc_views).split("\n");
        String[] sql_create_table_temp_wyc_views = mContext.getString(R.string.sql_create_table_temp_wyc_views).split("\n");
        String[] sql_drop_table_temp_wyc_views = mContext.getString(R.string.sql_drop_table_temp_wyc_views).split("\n");

        // Runs three resource scripts in order, then copies data from temp_<table> back into
        // <table>, then runs a fourth script, all in one transaction that rolls back on an
        // SQLException.
        db.beginTransaction();
        try {
            execMultipleSQL(db, sql_create_table_temp_wyc_views);
            execMultipleSQL(db,sql_table_wyc_views);
            execMultipleSQL(db, sql_temp_create);

            List<String> columns = getColumns(tableName);
            List<String> temp_columns = getColumns("temp_" + tableName);
            // Keeps only the columns both tables share, so columns added or removed by the new
            // definition are skipped. For example, new (_id, data, extra) and temp (_id, data)
            // give "_id,data".
            columns.retainAll(temp_columns);

            String cols = join(columns, ",");
            // Inserts with the same column list on both sides, so values land in matching columns,
            // e.g. INSERT INTO t (_id,data) SELECT _id,data from temp_t.
            db.execSQL(String.format("INSERT INTO %s (%s) SELECT %s from temp_%s", tableName, cols, cols, tableName));

            execMultipleSQL(db, sql_drop_table_temp_wyc_views);

            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Log.e("Error creating tables and debug data", e.toString());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Only the data column is set, so _id is left for SQLite to assign. The returned row id is
     * discarded.
     */
    public void addMainData(byte[] data)
    {
        ContentValues map = new ContentValues();
        map.put("data", data);
        try {
            this.getWritableDatabase().insert(Consts.table_wyc_main, null, map);
        } catch (SQLException e) {
            Log.e("Error adding new wyc_main", e.toString());
        }
    }

    public void updateMainData(long id, byte[] data)
    {
        ContentValues map = new ContentValues();
        map.put("data", data);

        String[] args = { Long.toString(id)};
        try {
            this.getWritableDatabase().update(Consts.table_wyc_main, map, "_id=?", args);
        } catch (SQLException e) {
            Log.e("Error updating wyc_main", e.toString());
        }
    }

    /**
     * count(*) always yields one row, so the result is the row count, or 0 if the cursor comes
     * back empty.
     */
    public int getMainDataCount() {
        Cursor cursor = null;
        int count = 0;
        try
        {
            String countQuery = "SELECT count(*) FROM wyc_main";
            cursor = this.getReadableDatabase().rawQuery(countQuery, null);

            if (cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                count = cursor.getInt(0);
            }
        }
        finally
        {
            if (cursor != null)
            {
                try
                {
                    cursor.close();
                }
                catch (SQLException ignored) {}
            }
        }
        return count;
    }
    /**
     * The id is put straight into the SQL text. The returned cursor is already moved to its first
     * row and must be closed by the caller; if no row matches, it is left before the first row and
     * its getters fail.
     */
    public WYCMainDataCursor getMainData(int id)
    {
        String sql = WYCMainDataCursor.QUERY + " where _id =" + id;
        SQLiteDatabase db = this.getReadableDatabase();
        // The cast works because the factory passed here builds a WYCMainDataCursor for the query.
        WYCMainDataCursor c =(WYCMainDataCursor) db.rawQueryWithFactory(
                new WYCMainDataCursor.Factory(), sql, null, null);

        c.moveToFirst();
        return c;
    }



    /**
     * Returns the new row id narrowed to int, or -1 when the insert fails or throws.
     */
    public int addWYCView(byte[] data)
    {
        int id = -1;
        ContentValues map = new ContentValues();
        map.put("data", data);

        try {
            id = (int) this.getWritableDatabase().insert(Consts.table_wyc_views, null, map);
        } catch (SQLException e) {
            Log.e("Error adding new wyvView", e.toString());
        }
        return id;
    }

    public void updateWYCView(long id, byte[] data)
    {
        ContentValues map = new ContentValues();
        map.put("data", data);

        String[] args = {Long.toString(id)};
        try {
            this.getWritableDatabase().update(Consts.table_wyc_views, map, "_id=?", args);
        } catch (SQLException e) {
            Log.e("Error updating WYCView", e.toString());
        }
    }

    public WYCViewsCursor getWYCView(int id)
    {
        String sql = WYCViewsCursor.QUERY + " where _id =" + id;
        SQLiteDatabase db = this.getReadableDatabase();
        WYCViewsCursor c =(WYCViewsCursor) db.rawQueryWithFactory(
                new WYCViewsCursor.Factory(), sql, null, null);

        c.moveToFirst();
        return c;
    }

    public WYCViewsCursor getWYCViews()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        WYCViewsCursor c =(WYCViewsCursor) db.rawQueryWithFactory(
                new WYCViewsCursor.Factory(), WYCViewsCursor.QUERY, null, null);

        c.moveToFirst();
        return c;
    }

    /**
     * Logs how many rows matched the id; 0 means nothing was deleted.
     */
    public void deleteWYCView(int wyc_view_id)
    {
        String[] args = {Long.toString(wyc_view_id)};
        try {
            int id = this.getWritableDatabase().delete(Consts.table_wyc_views, "_id=?", args);
            Log.d("deleteWYCView ", String.valueOf(id));
        } catch (SQLException e) {
            Log.e("Error deleting wycview", e.toString());
        }
    }

    /**
     * Reads column 0 of the row holding the largest _id, so it relies on the table's first column
     * being the id. It returns 0 when the table is empty.
     */
    public int getWYCViewsLastId()
    {
        Cursor cursor = null;
        int count = 0;
        try
        {
            String countQuery = "Select * from wyc_views where _id=(select max(_id) from wyc_views)";
            cursor = this.getReadableDatabase().rawQuery(countQuery, null);

            if (cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                count = cursor.getInt(0);
            }

        }
        finally
        {
            if (cursor != null)
            {
                try
                {
                    cursor.close();
                }
                catch (SQLException ignored) {}
            }
        }
        return count;
    }

    public int getWYCViewsCount() {
        Cursor cursor = null;
        int count = 0;
        try
        {
            String countQuery = "SELECT count(*) FROM wyc_views";
            cursor = this.getReadableDatabase().rawQuery(countQuery, null);

            if (cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                count = cursor.getInt(0);
            }
        }
        finally
        {
            if (cursor != null)
            {
                try
                {
                    cursor.close();
                }
                catch (SQLException ignored) {}
            }
        }
        return count;
    }

    /**
     * The limit 1 query is only used for its column names, which a cursor reports even when no
     * rows come back. The list is copied into an ArrayList so the caller can call retainAll on it.
     */
    public List<String> getColumns(String tableName) {
        List<String> ar = null;
        Cursor c = null;
        try {

            c = this._db
                    .rawQuery("select * from " + tableName
                            + " limit 1", null);
            if (c != null) {
                ar = new ArrayList<>(Arrays.asList(c.getColumnNames()));
            }
        } catch (Exception e) {
            Log.v(tableName, e.getMessage(), e);
            e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
        }
        return ar;
    }

    /**
     * For example, ["_id","data"] with "," gives "_id,data", and an empty list gives "".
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
