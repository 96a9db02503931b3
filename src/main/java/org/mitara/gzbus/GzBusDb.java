/*
 * Stores every queried line text as a row in one SQLite table, buslines, in insertion order. The
 * screen uses the rows as a history to fill its shortcut buttons.
 */
package org.mitara.gzbus;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class GzBusDb extends SQLiteOpenHelper{
    public static void main(String[] args){

    }

    public GzBusDb(Context context) {
        super(context, "gzbus_db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "create table buslines (_id integer primary key autoincrement, busline text)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String sql = "drop table if exists buslines";
        db.execSQL(sql);
        // Upgrading drops the table and recreates it empty, so any change to the schema version
        // erases the saved history.
        onCreate(db); 
    }

    public long add_bus(String s) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cvs = new ContentValues();
        cvs.put("busline", s);
        // Each call adds a new row, even for an empty or repeated line. SQLiteDatabase.insert
        // returns the new row id, or -1 on failure.
        return db.insert("buslines", null, cvs);
    }
    public Cursor get_buses_cursor() {
        SQLiteDatabase db = this.getReadableDatabase();
        return db.query("buslines", null, null, null, null, null, null);
    }
    /**
     * Reads column 1, which is busline, since a query with null columns returns _id first. The
     * caller owns the cursor and must close it.
     */
    public ArrayList get_buses_array(Cursor cursor) {
        ArrayList bus_list = new ArrayList();
        while (cursor.moveToNext()) {
            String s = cursor.getString(1);
            bus_list.add(s);
        }
        return bus_list;
    }

}
