package co.alrarix.amoud_expert.utils.db_tools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps the login token in the app's SQLite database, in a one-row table. Use it as
 * open(), getToken()/setToken(), close(). getToken and setToken open the database themselves if
 * open() was not called.
 */
public class DB_handler {

    private static final String DB_NAME = "app_data.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_TOKEN = "token";
    private static final String COL_ID = "id";
    private static final String COL_VALUE = "value";
    /**
     * The token always lives in the row with this id.
     */
    private static final String TOKEN_ROW = "1";

    private final Helper helper;
    private SQLiteDatabase db;

    public DB_handler(Context context) {
        Context app = context.getApplicationContext();
        helper = new Helper(app != null ? app : context);
    }

    public DB_handler open() {
        if (db == null || !db.isOpen()) {
            db = helper.getWritableDatabase();
        }
        return this;
    }

    public void close() {
        helper.close();
        db = null;
    }

    /**
     * The stored token, or "" when none is stored.
     */
    public String getToken() {
        open();
        Cursor cursor = db.query(TABLE_TOKEN, new String[]{COL_VALUE}, COL_ID + " = ?",
                new String[]{TOKEN_ROW}, null, null, null);
        try {
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
            return "";
        } finally {
            cursor.close();
        }
    }

    /**
     * Replaces the stored token; null is stored as "".
     */
    public void setToken(String token) {
        open();
        ContentValues values = new ContentValues();
        values.put(COL_ID, Integer.parseInt(TOKEN_ROW));
        values.put(COL_VALUE, token == null ? "" : token);
        db.insertWithOnConflict(TABLE_TOKEN, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private static class Helper extends SQLiteOpenHelper {

        Helper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_TOKEN + " (" + COL_ID + " INTEGER PRIMARY KEY, "
                    + COL_VALUE + " TEXT NOT NULL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_TOKEN);
            onCreate(db);
        }
    }
}
