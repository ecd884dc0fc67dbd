package com.weldaren.gjsn;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import java.util.ArrayList;

public class PushMessageDbHelper extends SQLiteOpenHelper {
    // If you change the database schema, you must increment the database version.
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "FeedReader.db";
    private static final String TABLE_NAME = "push_messages";

    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + TABLE_NAME + " ( " +
                    "srl" + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "json" + " TEXT NOT NULL )";

    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + TABLE_NAME;

    public PushMessageDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Discard the data and start over
        db.execSQL(SQL_DELETE_ENTRIES);
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    public long insertMessage(String json) {

        SQLiteDatabase db = this.getWritableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put("json", json);
        // Insert the new row, returning the primary key value of the new row
        return db.insert(TABLE_NAME, null, values);

    }

    public void deleteMessage(long srl) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Define 'where' part of query.
        String selection = " srl = ? ";
        // Specify arguments in placeholder order.
        String[] selectionArgs = {String.valueOf(srl)};
        // Issue SQL statement.
        db.delete(TABLE_NAME, selection, selectionArgs);
    }
    public ArrayList<PushMessage>getMessages(){
        ArrayList<PushMessage> list = new ArrayList<PushMessage>();

        SQLiteDatabase db = this.getReadableDatabase();

        // Define a projection that specifies which columns from the database
        // you will actually use after this query.
        String[] projection = {
                "srl",
                "json"
        };

        // How you want the results sorted in the resulting Cursor
        String sortOrder =
                " srl DESC";

        Cursor c = db.query(
                TABLE_NAME,                               // The table to query
                projection,                               // The columns to return
                "",                                // The columns for the WHERE clause
                null,                            // The values for the WHERE clause
                null,                                     // don't group the rows
                null,                                     // don't filter by row groups
                sortOrder                                 // The sort order
        );

        Gson json = new Gson();
        while(c.moveToNext()){
            try {
                PushMessage msg = json.fromJson(c.getString(c.getColumnIndexOrThrow("json")), PushMessage.class);
                msg.Srl = c.getLong(c.getColumnIndexOrThrow("srl"));
                list.add(msg);
            }
            catch(Exception ex){
            }

        }
        c.close();
        return list;
    }
}
