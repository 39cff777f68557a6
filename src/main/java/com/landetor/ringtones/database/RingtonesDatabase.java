/*
 * SQLite store of ringtone rows keyed by ringtone id and type, read and written one category at a
 * time. InsertRingtones writes a batch in one transaction, ReturnRingtonesFromCategory rebuilds
 * RingtoneItem objects for one category and type ordered by id, and DeleteRingtonesFromcategory
 * removes that same slice. Localized names are kept as one JSON text per row and turned back into
 * a map on read. The type column holds the enum constant's name, so a renamed RINGTONE_TYPE
 * constant would no longer match stored rows when valueOf parses them.
 */
package com.landetor.ringtones.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.landetor.ringtones.models.RingtoneItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The ringtones of the downloaded categories (LOCAL_PATH_TYPE rows), written when a category package
 * is unzipped and removed when the category is deleted.
 */
public class RingtonesDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "ringtones.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_RINGTONES = "ringtones";

    private static final String COLUMN_RINGTONE_ID = "ringtone_id";
    private static final String COLUMN_CATEGORY_ID = "category_id";
    private static final String COLUMN_RINGTONE_TYPE = "ringtone_type";
    private static final String COLUMN_SOUND_FILE_RID = "sound_file_rid";
    private static final String COLUMN_SOUND_FILE_PATH = "sound_file_path";
    private static final String COLUMN_RINGTONE_NAMES = "ringtone_names";

    public RingtonesDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite key lets one ringtone id exist once as a RESOURCE_TYPE row and once as a
        // LOCAL_PATH_TYPE row; category_id is not in the key, so the same id and type in two
        // categories leaves only the row written last.
        db.execSQL("CREATE TABLE " + TABLE_RINGTONES + " ("
                + COLUMN_RINGTONE_ID + " INTEGER, "
                + COLUMN_CATEGORY_ID + " INTEGER, "
                + COLUMN_RINGTONE_TYPE + " TEXT, "
                + COLUMN_SOUND_FILE_RID + " INTEGER, "
                + COLUMN_SOUND_FILE_PATH + " TEXT, "
                + COLUMN_RINGTONE_NAMES + " TEXT, "
                + "PRIMARY KEY (" + COLUMN_RINGTONE_ID + ", " + COLUMN_RINGTONE_TYPE + "))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Stores the ringtones of one category, replacing rows with the same id and type.
     */
    public void InsertRingtones(ArrayList<RingtoneItem> ringtoneItems) {
        SQLiteDatabase db = getWritableDatabase();
        // The transaction makes the batch all-or-nothing: an exception in the loop skips
        // setTransactionSuccessful, so endTransaction rolls every row back; it also commits once
        // instead of once per row.
        db.beginTransaction();
        try {
            for (RingtoneItem ringtoneItem : ringtoneItems) {
                ContentValues values = new ContentValues();
                values.put(COLUMN_RINGTONE_ID, ringtoneItem.getRingtoneID());
                values.put(COLUMN_CATEGORY_ID, ringtoneItem.getCategoryID());
                values.put(COLUMN_RINGTONE_TYPE, ringtoneItem.getRingtone_type().name());
                values.put(COLUMN_SOUND_FILE_RID, ringtoneItem.getSoundFileRid());
                values.put(COLUMN_SOUND_FILE_PATH, ringtoneItem.getSoundFilePath());
                // A names map becomes text such as {"en":"Bell","de":"Glocke"};
                // ReturnRingtonesFromCategory turns it back into a map.
                values.put(COLUMN_RINGTONE_NAMES, new JSONObject(ringtoneItem.getRingtoneNames()).toString());
                // CONFLICT_REPLACE deletes an existing row with the same id and type first, so
                // inserting a category again overwrites its rows instead of failing or duplicating
                // them.
                db.insertWithOnConflict(TABLE_RINGTONES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public ArrayList<RingtoneItem> ReturnRingtonesFromCategory(int categoryId, RingtoneItem.RINGTONE_TYPE ringtoneType) {
        ArrayList<RingtoneItem> ringtoneItems = new ArrayList<RingtoneItem>();
        // Category and type are bound as selection arguments; rows come back in ascending ringtone
        // id.
        Cursor cursor = getReadableDatabase().query(TABLE_RINGTONES, null,
                COLUMN_CATEGORY_ID + " = ? AND " + COLUMN_RINGTONE_TYPE + " = ?",
                new String[]{String.valueOf(categoryId), ringtoneType.name()},
                null, null, COLUMN_RINGTONE_ID);
        try {
            while (cursor.moveToNext()) {
                HashMap<String, String> names = new HashMap<String, String>();
                // If the stored names text is not valid JSON, the exception is swallowed and the
                // row is still returned with an empty or partly filled names map.
                try {
                    JSONObject namesJson = new JSONObject(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_RINGTONE_NAMES)));
                    Iterator<String> keys = namesJson.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        names.put(key, namesJson.getString(key));
                    }
                } catch (JSONException e) {
                }
                // RINGTONE_TYPE.valueOf throws IllegalArgumentException for type text that matches
                // no constant.
                ringtoneItems.add(new RingtoneItem(
                        cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_RINGTONE_ID)),
                        cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CATEGORY_ID)),
                        names,
                        RingtoneItem.RINGTONE_TYPE.valueOf(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_RINGTONE_TYPE))),
                        cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_SOUND_FILE_RID)),
                        cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SOUND_FILE_PATH))));
            }
        } finally {
            // Closing in finally releases the cursor even when reading a row throws.
            cursor.close();
        }
        return ringtoneItems;
    }

    public void DeleteRingtonesFromcategory(int categoryId, RingtoneItem.RINGTONE_TYPE ringtoneType) {
        // Only rows with both the category and the type are removed; deleting LOCAL_PATH_TYPE for
        // category 7 leaves its RESOURCE_TYPE rows in place.
        getWritableDatabase().delete(TABLE_RINGTONES,
                COLUMN_CATEGORY_ID + " = ? AND " + COLUMN_RINGTONE_TYPE + " = ?",
                new String[]{String.valueOf(categoryId), ringtoneType.name()});
    }
}
