/*
 * Keeps the board slots in a version-1 SQLite file with one table. It offers an insert, an update
 * by slot position and an ordered read that looks up each slot's icon through the PackageManager.
 * Callers first open the database for reading or writing, then make their calls, then close it.
 * Each method uses the database field set by the most recent open. Updates match rows by
 * app_position, not by _id, so each position needs one inserted row before it can be updated.
 */
package mobi.rennovan.touch.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

import mobi.rennovan.touch.R;
import mobi.rennovan.touch.classes.TouchBoardAppsData;

/**
 * The 8 touch board slots: slot index, app name and app package. An empty slot holds
 * "Select app" / "com.demo".
 */
public class SqliteTouchBoardApps {

    private static final String DB_NAME = "touchboard_apps.db";
    private static final String TABLE_NAME = "touchboard_apps";
    private static final String KEY_ID = "_id";
    private static final String KEY_POSITION = "app_position";
    private static final String KEY_NAME = "app_name";
    private static final String KEY_PAKAGE = "app_pakage";

    private Context context;
    private SQLiteHelper sqLiteHelper;
    private SQLiteDatabase sqLiteDatabase;

    public SqliteTouchBoardApps(Context c) {
        context = c;
    }

    public void openToRead() {
        sqLiteHelper = new SQLiteHelper(context);
        sqLiteDatabase = sqLiteHelper.getReadableDatabase();
    }

    public void openToWrite() {
        sqLiteHelper = new SQLiteHelper(context);
        sqLiteDatabase = sqLiteHelper.getWritableDatabase();
    }

    /**
     * Closing the helper also closes the database it returned, so the field must not be used again
     * until the next open.
     */
    public void close() {
        sqLiteHelper.close();
    }

    public long InsertAppsData(int position, String app_name, String app_pakage) {
        ContentValues values = new ContentValues();
        values.put(KEY_POSITION, position);
        values.put(KEY_NAME, app_name);
        values.put(KEY_PAKAGE, app_pakage);
        // Returns the new row id, or -1 when the insert fails; the table allows a second row with
        // the same position.
        return sqLiteDatabase.insert(TABLE_NAME, null, values);
    }

    public int updateTouchBoardApps(int position, String app_name, String app_pakage) {
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, app_name);
        values.put(KEY_PAKAGE, app_pakage);
        // Returns the number of rows changed; 0 means no row has that position, so the slot was
        // never inserted.
        return sqLiteDatabase.update(TABLE_NAME, values, KEY_POSITION + "=?", new String[]{String.valueOf(position)});
    }

    // Slots in order, each with its app's icon; the add icon for an empty slot or an uninstalled app
    public ArrayList<TouchBoardAppsData> getTouchBoardAppsDataList() {
        ArrayList<TouchBoardAppsData> list = new ArrayList<TouchBoardAppsData>();
        PackageManager pm = context.getPackageManager();
        // Sorted by app_position, so list index matches slot order when the stored positions run 0
        // to 7 without gaps.
        Cursor cursor = sqLiteDatabase.query(TABLE_NAME, null, null, null, null, null, KEY_POSITION);
        while (cursor.moveToNext()) {
            TouchBoardAppsData data = new TouchBoardAppsData();
            // app_id is the row id; the slot position itself is not copied into the data object.
            data.app_id = cursor.getInt(cursor.getColumnIndex(KEY_ID));
            data.app_name = cursor.getString(cursor.getColumnIndex(KEY_NAME));
            data.app_pakage = cursor.getString(cursor.getColumnIndex(KEY_PAKAGE));
            // The empty-slot marker skips the package lookup and so reaches the add-icon fallback
            // below.
            if (!data.app_pakage.equals("com.demo")) {
                try {
                    data.app_icon = pm.getApplicationIcon(data.app_pakage);
                } catch (PackageManager.NameNotFoundException e) {
                    // No longer installed: shown as an empty slot's icon
                }
            }
            // Covers both the empty marker and a package the lookup could not find.
            if (data.app_icon == null) {
                data.app_icon = ContextCompat.getDrawable(context, R.drawable.ic_add_app);
            }
            list.add(data);
        }
        cursor.close();
        return list;
    }

    private static class SQLiteHelper extends SQLiteOpenHelper {

        SQLiteHelper(Context context) {
            // Version 1 with the default cursor factory; onCreate runs only when the database file
            // does not exist yet.
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // _id autoincrements; app_position has no unique constraint, so the code that inserts
            // rows must keep positions distinct.
            db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + KEY_POSITION + " INTEGER, " + KEY_NAME + " TEXT, " + KEY_PAKAGE + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
