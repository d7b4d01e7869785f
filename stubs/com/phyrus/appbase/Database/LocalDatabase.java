// Replacement for com.phyrus.appbase, which no registry serves.
package com.phyrus.appbase.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite database, with a config store of key and text pairs
 */
public class LocalDatabase extends SQLiteOpenHelper {
    private static LocalDatabase instance;
    private final DBConfig config;

    /**
     * Opens the database of config and makes it the current instance
     */
    public LocalDatabase(Context context, DBConfig config) {
        super(context, config.dbname, null, config.dbversion);
        this.config = config;
        getWritableDatabase();
        instance = this;
    }

    public static LocalDatabase getInstance() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE config (key TEXT PRIMARY KEY, value TEXT)");
        for (String query : config.queries)
            db.execSQL(query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * @return the text stored under key, "" when there is none
     */
    public static String getConfig(String key) {
        try (Cursor cursor = instance.getReadableDatabase().rawQuery("SELECT value FROM config WHERE key = ?", new String[]{key})) {
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        }
    }

    /**
     * Stores value under key in place of the old one
     */
    public static void updateConfig(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        instance.getWritableDatabase().insertWithOnConflict("config", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
