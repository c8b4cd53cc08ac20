/*
 * Static holder for one SQLiteDatabase. initDatabase does nothing, so getDatabase returns null
 * until database is assigned directly.
 */
package app.upgrade;

import android.database.sqlite.SQLiteDatabase;

public class DatabaseHolder {

    public static SQLiteDatabase database = null;

    public static void initDatabase() {
        // 暂无初始化操作
    }

    public static SQLiteDatabase getDatabase() {
        return database;
    }


}
