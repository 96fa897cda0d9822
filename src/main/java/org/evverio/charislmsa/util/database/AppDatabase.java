package org.evverio.charislmsa.util.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import org.evverio.charislmsa.home.HomeActivity;

/**
 * The Bible database, which SQLiteAssetHelper copies from assets/databases on first open. Every
 * call runs on the writable database, opened by whichever caller comes first.
 */
public class AppDatabase extends SQLiteAssetHelper {

    private static final String DATABASE_NAME = "bible.db";

    public AppDatabase(Context context) {
        super(context, DATABASE_NAME, null, HomeActivity.getDatabaseVersion());
    }

    public void open() {
        openWritableDB();
    }

    /**
     * The open database, copied from the assets first when it is not on the device yet. A failed
     * copy throws SQLiteAssetException.
     */
    public SQLiteDatabase openWritableDB() {
        return getWritableDatabase();
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        return openWritableDB().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return openWritableDB().rawQuery(sql, selectionArgs);
    }

    public long insert(String table, ContentValues values) {
        return openWritableDB().insert(table, null, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return openWritableDB().update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return openWritableDB().delete(table, whereClause, whereArgs);
    }
}
