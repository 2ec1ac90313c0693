/*
 * Opens one app database through SQLiteOpenHelper and keeps the last constructed helper in a
 * static field, so the static config getters and setters work once any instance exists. Building
 * an instance opens the writable database at once, which runs onCreate or onUpgrade with the
 * DBConfig queries and then clears them. The appconfig table made in onCreate holds ID, name and
 * value columns, and getConfig and updateConfig read and write it by name. The other methods pass
 * raw SQL straight to the open database, with get copying every row into string maps.
 */
package com.torrarel.appbase.Database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class LocalDatabase extends SQLiteOpenHelper {
    private SQLiteDatabase DB;
    private static LocalDatabase instance;
    private DBConfig config;
    public SQLiteDatabase getDB(){ return DB; }
    /**
     * The config must be stored before getWritableDatabase, because that call may run onCreate or
     * onUpgrade, which read config.queries; the static instance is set last and replaced by each
     * new construction.
     */
    public LocalDatabase(Context c, DBConfig config) {
        super(c, config.dbname, null, config.dbversion);
        this.config = config;
        this.DB = getWritableDatabase();
        instance = this;
    }
    public static LocalDatabase getInstance(){
        return instance;
    }
    public void onCreate(SQLiteDatabase db) {
        // Created before the configured queries so that they can insert rows into appconfig.
        db.execSQL("CREATE TABLE appconfig (ID INTEGER NOT NULL, name VARCHAR(20), value VARCHAR(20), PRIMARY KEY(ID))");

        for(int i = 0; i < config.queries.size(); i++){
            config.queries.get(i).exec(db, false);
        }

        // After this the query list is null, so the configured queries run at most once per config
        // object.
        config.Clear();
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //Actualizar aqui la tabla existente
        for(int i = 0; i < config.queries.size(); i++){
            // Upgrade-only queries run here; each query still skips itself when the config version
            // is below its own version.
            config.queries.get(i).exec(db, true);
        }

        config.Clear();
    }
    public void query(String query){
        DB.execSQL(query);
    }
    public Cursor getquery(String query){
        return DB.rawQuery(query, null);
    }
    /**
     * Returns the number of rows the SELECT yields, closing the cursor before returning.
     */
    public int Count(String query){
        Cursor cursor = getquery(query);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
    public  ArrayList<HashMap<String, String>> get(String query){
        Cursor cursor = getquery(query);
        cursor.moveToFirst();
        int count = cursor.getCount();

        ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
        int col_count = cursor.getColumnCount();
        // Runs once per row, so an empty result skips the loop and returns an empty list; every
        // value is read as a string.
        for (int i = 0; i < count; i++) {
            HashMap<String, String> row = new HashMap<String, String>();
            for (int j = 0; j < col_count; j++) {
                String key = cursor.getColumnName(j);
                String value = cursor.getString(j);
                row.put(key, value);
            }
            result.add(row);
            cursor.moveToNext();
        }
        cursor.close();
        return result;
    }
    /**
     * Returns "" when no instance exists or no row has this name; with several matching rows only
     * the first value is returned.
     */
    public static String getConfig(String name){
        LocalDatabase db = LocalDatabase.getInstance();
        if(db == null)
            return "";

        Cursor cursor = db.getDB().rawQuery("SELECT * FROM appconfig WHERE name=?", new String[]{ String.valueOf(name) });

        if(cursor.getCount() == 0){
            cursor.close();
            return "";
        }

        cursor.moveToFirst();
        // Column 2 is value, following the ID, name, value order of the appconfig table.
        String value = cursor.getString(2);
        cursor.close();
        return value;
    }
    /**
     * Does nothing without an instance; a null name or value is stored as the text "null" through
     * String.valueOf.
     */
    public static void updateConfig(String name, String value){
        LocalDatabase db = LocalDatabase.getInstance();
        if(db == null)
            return;

        Cursor cursor = db.getDB().rawQuery("SELECT * FROM appconfig WHERE name=?", new String[]{ String.valueOf(name) });

        int count = cursor.getCount();
        cursor.close();
        // Inserts when no row has the name, otherwise updates every row with that name.
        if(count == 0){
            db.getDB().execSQL("INSERT INTO appconfig (name, value) VALUES (?, ?)", new Object[]{ String.valueOf(name), String.valueOf(value) });
        }else{
            db.getDB().execSQL("UPDATE appconfig SET value = ? WHERE name = ?", new Object[]{ String.valueOf(value), String.valueOf(name) });
        }
    }
}
