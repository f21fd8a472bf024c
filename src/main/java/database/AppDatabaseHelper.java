package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the saved games. ListAppMainSqlite is keyed on PackageName, so replace() refreshes a row,
 * and its columns are in the order the game list reads them.
 */
public class AppDatabaseHelper extends SQLiteOpenHelper {

    public AppDatabaseHelper(Context context) {
        // onCreate runs only when the file does not exist, so a schema change needs a higher
        // version than 1.
        super(context, "xboost.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE ListAppMainSqlite (PackageName TEXT PRIMARY KEY, Name TEXT, Size TEXT, "
                + "Date TEXT, IdMode INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
