/*
 * Keeps the app's SQLite database at version 28 in the device cache folder, with tables for
 * download records, a download sequence counter, music and video play statistics, and messages.
 * getWritableDatabase lets the base helper run its create or upgrade step first, then opens the
 * file directly, creating the folder and file if missing. onUpgrade drops tables according to the
 * old version and then calls onCreate, whose CREATE IF NOT EXISTS statements rebuild only the
 * missing tables.
 */
package com.belnelin.boomplay.tv.views.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belnelin.boomplay.tv.views.cache.DeviceInfo;

import java.io.File;
import java.io.IOException;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        // A database on disk with a version below 28 triggers onUpgrade.
        super(context, DeviceInfo.getCacheFolder() + File.separator + "boomplayer.db", null, 28);
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        // This call runs onCreate or onUpgrade for the file named in the constructor; its returned
        // handle is discarded and a separate one is opened below.
        super.getWritableDatabase();
        String dbFolder = DeviceInfo.getCacheFolder();
        String path = dbFolder + File.separator + "boomplayer.db";
        File folder = new File(dbFolder);
        File dbFile = new File(path);
        if (!folder.exists()) {
            // mkdir creates only the last folder level, and its result is not checked.
            folder.mkdir();
        }
        boolean fileCanWrite = false;
        try {
            if (!dbFile.exists()) {
                // If createNewFile returns false or throws, fileCanWrite stays false and the
                // method returns null, which callers must handle.
                fileCanWrite = dbFile.createNewFile();
                if(fileCanWrite){
                    return SQLiteDatabase.openOrCreateDatabase(dbFile, null);
                }
            } else {
                fileCanWrite = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (fileCanWrite) {
            return SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        } else {
            return null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE if not exists download_record ( downloadID varchar PRIMARY KEY,seq " +
                    "INTEGER, jsonContent varchar, downloadStatus INTEGER);");
            db.execSQL("CREATE TABLE if not exists downloading_record(seq INTEGER);");

            db.execSQL("CREATE TABLE if not exists music_sort ( music_id varchar PRIMARY KEY," +
                    "platform_music varchar,playTimes INTEGER, addTimes INTEGER, isSync INTEGER);");

            db.execSQL("CREATE TABLE if not exists video_sort ( video_id varchar PRIMARY KEY," +
                    "platform_music varchar,playTimes INTEGER, addTimes INTEGER, isSync INTEGER);");

            db.execSQL("CREATE TABLE if not exists msg_record(id INTEGER PRIMARY KEY AUTOINCREMENT, msgID varchar UNIQUE, jsonContent varchar, uid varchar, addTime INTEGER, radioID varchar, radioSel INTEGER, msgType varchar, ext varchar);");

            // Only the seeding of downloading_record runs inside the transaction. It is marked
            // successful whether or not a row was inserted, so an upgrade's outer transaction is
            // not rolled back. Any SQLException is swallowed and endTransaction still runs.
            db.beginTransaction();

            // Seed downloading_record with a single row when it is empty
            boolean hasContainsRecord = false;
            Cursor c = db.rawQuery("select seq from downloading_record;", null);
            // The loop only checks whether any row exists, so a table that already has one or more
            // rows is left unchanged.
            while (c.moveToNext()) {
                hasContainsRecord = true;
            }
            c.close();
            if (!hasContainsRecord) {
                ContentValues cv = new ContentValues();
                cv.put("seq", 0);
                db.insert("downloading_record", null, cv);
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
        } finally {
            db.endTransaction();
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Below 24 the two download tables are dropped; from 24 to 26 msg_record is dropped; from
        // 27 nothing is. music_sort and video_sort are never dropped. Example: upgrading from 25
        // loses stored messages but keeps downloads.
        if (oldVersion < 24) {
            try {
                // A failed drop, such as a missing table, is ignored so the next drop and onCreate
                // still run.
                db.execSQL("DROP TABLE download_record");
            } catch (SQLException e) {
            }
            try {
                db.execSQL("DROP TABLE downloading_record");
            } catch (SQLException e) {
            }

        } else if (oldVersion < 27) {
            try {
                db.execSQL("DROP TABLE msg_record");
            } catch (SQLException e) {
            }
        }

        try {
            // Recreates whatever was dropped and reseeds downloading_record with seq 0 when it is
            // empty.
            onCreate(db);
        } catch (SQLException e) {
            System.out.println(e.getMessage());
        }

    }

}
