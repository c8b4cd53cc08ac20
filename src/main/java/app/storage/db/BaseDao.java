package app.storage.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Base of the local tables: opens the app database, which holds the "message" table of circle
 * messages.
 */
public abstract class BaseDao {

    private static final String DB_NAME = "app.db";
    private static final int DB_VERSION = 1;

    private static SQLiteOpenHelper helper;
    /**
     * The application the helper was opened for: a process has one, a test run makes a new one
     * each time, whose database the helper then opens afresh.
     */
    private static Context helperContext;

    public SQLiteDatabase db;

    public BaseDao(Context context) {
        synchronized (BaseDao.class) {
            if (helper == null || helperContext != context.getApplicationContext()) {
                helperContext = context.getApplicationContext();
                helper = new SQLiteOpenHelper(helperContext, DB_NAME, null, DB_VERSION) {
                    @Override
                    public void onCreate(SQLiteDatabase db) {
                        db.execSQL("CREATE TABLE message (_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT,"
                                + " data_id TEXT, nickname TEXT, avatar TEXT, date TEXT, status INTEGER DEFAULT 0)");
                    }

                    @Override
                    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    }
                };
            }
            db = helper.getWritableDatabase();
        }
    }

    /**
     * The column's text, or null when the cursor has no such column.
     */
    public String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }
}
