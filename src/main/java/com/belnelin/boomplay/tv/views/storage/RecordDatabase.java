/*
 * Stores download records, message records and per-track and per-video statistics in a local
 * SQLite database through one lazily created shared instance. Objects are saved as Gson JSON in
 * text columns next to a few scalar key and status columns, and rebuilt from that JSON on read.
 * Writes are private synchronized methods that each run in one transaction, swallow failures and
 * report only a boolean. The public Async methods run those writers on RxJava's io scheduler and
 * discard the outcome, while the query methods and deleteMusicSorts run on the caller's thread.
 * All synchronized methods share the instance monitor, so at most one of them uses the database at
 * a time, and download rows take a sequence number from a counter table so reads list the most
 * recently inserted or re-statused downloads first.
 */
package com.belnelin.boomplay.tv.views.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.belnelin.boomplay.tv.views.download.MusicAddInfo;
import com.belnelin.boomplay.tv.views.task.MessageRecord;
import com.belnelin.boomplay.tv.views.newmodel.Artist;
import com.belnelin.boomplay.tv.views.newmodel.DownloadFile;
import com.belnelin.boomplay.tv.views.newmodel.Music;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;
import com.belnelin.boomplay.tv.views.newmodel.Video;
import com.belnelin.boomplay.tv.views.newmodel.VideoExtraInfo;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

public class RecordDatabase {

    /**
     * Created on the first call to getInstance and never reset by this class; the private
     * constructor leaves getInstance as the only way to obtain it.
     */
    private static RecordDatabase instance;

    /**
     * Opened once in the constructor. If opening failed it stays null, and every transactional
     * method then throws inside its own try, so writers return false and queries return empty
     * lists.
     */
    private SQLiteDatabase database;

    private RecordDatabase() {
        try {
            DatabaseHelper databaseHelper = new DatabaseHelper(com.belnelin.boomplay.tv.util.AppContextManager.getInstance().getContext());
            database = databaseHelper.getWritableDatabase();
        } catch (Exception e) {
            // Failures are only printed; the field comment above describes what the rest of the
            // class does afterwards.
            e.printStackTrace();
        }
    }

    /**
     * Saves the whole DownloadFile as JSON with its downloadID, a starting downloadStatus of 1 and
     * a fresh seq, so a new download sorts to the top of queryDownloadRecords. nextDownloadSeq
     * opens a transaction nested in this one; on Android a nested transaction commits only with
     * the outer one, so the counter bump and the insert are kept or rolled back together. Returns
     * true only for a positive row id, since insert reports errors as -1.
     */
    private synchronized boolean insertDownloadRecord(DownloadFile downloadFile) {
        long rowID = -1;
        try {
            database.beginTransaction();
            int seq = nextDownloadSeq();
            String jsonContent = new Gson().toJson(downloadFile, DownloadFile.class);
            ContentValues values = new ContentValues();
            values.put("jsonContent", jsonContent);
            values.put("downloadID", downloadFile.getDownloadID());
            values.put("downloadStatus", 1);
            values.put("seq", seq);
            rowID = database.insert("download_record", null, values);
            // Reached only when every step above succeeded; if anything threw, endTransaction
            // below rolls everything back and the method returns false.
            database.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            try {
                // Kept in its own try so a failure while ending the transaction is swallowed as
                // well and the method still returns.
                database.endTransaction();
            } catch (Exception e) {
            }
        }
        return rowID > 0;
    }

    /**
     * Copies the MessageRecord fields into msg_record columns; the content is already a string and
     * is stored as given. The follow key and follow state go to radioID and radioSel, which
     * queryMessageRecords reads back.
     */
    private synchronized boolean insertMessageRecord(MessageRecord messageRecord) {
        long rowID = -1;
        try {
            database.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("msgID", messageRecord.getId());
            values.put("msgType", messageRecord.getType());
            values.put("uid", messageRecord.getUserId());
            values.put("jsonContent", messageRecord.getContent());
            values.put("addTime", messageRecord.getTimestamp());
            values.put("radioID", messageRecord.getFollowKey());
            values.put("radioSel", messageRecord.getFollowState());
            rowID = database.insert("msg_record", null, values);
            database.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            try {
                database.endTransaction();
            } catch (Exception e) {
            }
        }
        return rowID > 0;
    }

    /**
     * Inserts every item in one transaction with isSync 0, the flag that updateMusicSync later
     * sets to 1. The return value reflects only the last item: for three items where the last
     * insert returns -1 it is false even though two rows were written, and for an empty list it is
     * false.
     */
    private synchronized boolean insertMusicSorts(List<MusicAddInfo> list) {
        long rowID = -1;
        try {
            database.beginTransaction();
            for (MusicAddInfo info : list) {
                // Each item has its own try, so an item that throws is printed and skipped while
                // the other rows still commit with the transaction.
                try {
                    String jsonContent = null;
                    // A null music leaves the column NULL; queryMusicSorts then returns a null
                    // Music and keeps the stored music_id.
                    if (info.getMusic() != null) {
                        jsonContent = new Gson().toJson(info.getMusic());
                    }
                    ContentValues values = new ContentValues();
                    values.put("music_id", info.getSourceId());
                    values.put("platform_music", jsonContent);
                    // The sort index is written to the playTimes column, so queryMusicSorts passes
                    // it back as the third MusicAddInfo constructor argument.
                    values.put("playTimes", info.getSortIndex());
                    values.put("addTimes", info.getAddTime());
                    values.put("isSync", 0);
                    rowID = database.insert("music_sort", null, values);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            try {
                database.endTransaction();
            } catch (Exception e) {
            }
        }
        return rowID > 0;
    }

    /**
     * Same shape as insertMusicSorts for video_sort. The video JSON goes into a column named
     * platform_music, the same name queryVideoSorts reads.
     */
    private synchronized boolean insertVideoSorts(List<VideoExtraInfo> list) {
        long rowID = -1;
        try {
            database.beginTransaction();
            for (VideoExtraInfo info : list) {
                try {
                    String jsonContent = null;
                    if (info.getPlatformVideo() != null) {
                        jsonContent = new Gson().toJson(info.getPlatformVideo());
                    }
                    ContentValues values = new ContentValues();
                    values.put("video_id", info.getVideoID());
                    values.put("platform_music", jsonContent);
                    values.put("playTimes", info.getPlayTimes());
                    values.put("addTimes", info.getAddTimes());
                    values.put("isSync", 0);
                    rowID = database.insert("video_sort", null, values);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            try {
                database.endTransaction();
            } catch (Exception e) {
            }
        }
        return rowID > 0;
    }

    /**
     * Sets the status and also takes a new seq, so a record whose status changes moves to the top
     * of the seq-descending list. Rows are matched by downloadID; when none matches, update
     * returns 0 and the method returns false, yet the counter advance has still been committed.
     */
    private synchronized boolean updateDownloadStatus(String downloadID, int downloadStatus) {
        long rowID = -1;
        try {
            database.beginTransaction();
            int seq = nextDownloadSeq();
            ContentValues values = new ContentValues();
            values.put("downloadStatus", downloadStatus);
            values.put("seq", seq);
            rowID = database.update("download_record", values, new String("downloadID=?"), new String[] { downloadID });
            database.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            try {
                database.endTransaction();
            } catch (Exception e) {
            }
        }
        return rowID > 0;
    }

    /**
     * Deletes one downloadID at a time inside a single transaction. The result is the count from
     * the last delete only, so it is false for an empty list or when the last id matched nothing,
     * whatever the earlier ids removed.
     */
    private synchronized boolean deleteDownloadRecords(List<String> downloadIDList) {
        int rowID = 0;
        try {
            database.beginTransaction();
            for (String downloadID : downloadIDList) {
                rowID = database.delete("download_record", new String("downloadID=?"), new String[] { downloadID });
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            try {
                database.endTransaction();
            } catch (Exception e) {
            }
        }
        return rowID > 0;
    }

    /**
     * Removes every msg_record row with that msgID; true when at least one row was deleted.
     */
    private synchronized boolean deleteMessageRecord(String msgID) {
        int rowID = 0;
        try {
            database.beginTransaction();
            rowID = database.delete("msg_record", new String("msgID=?"), new String[]{msgID});
            database.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            try {
                database.endTransaction();
            } catch (Exception e) {
            }
        }
        return rowID > 0;
    }

    /**
     * Same shape as deleteDownloadRecords, keyed by video_id, with the result again taken from the
     * last id only.
     */
    private synchronized boolean deleteVideoSorts(List<String> videoIDList) {
        int rowID = 0;
        try {
            database.beginTransaction();
            for (String videoID : videoIDList) {
                rowID = database.delete("video_sort", new String("video_id=?"), new String[] { videoID });
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            try {
                database.endTransaction();
            } catch (Exception e) {
            }
        }
        return rowID > 0;
    }

    /**
     * Rewrites only the JSON of an existing row; downloadStatus and seq are untouched, so the
     * record keeps its place in queryDownloadRecords. parseDownloadFile uses it to save converted
     * legacy JSON.
     */
    private synchronized boolean updateDownloadRecord(DownloadFile downloadFile) {
        long rowID = -1;
        try {
            database.beginTransaction();
            String jsonContent = new Gson().toJson(downloadFile, DownloadFile.class);
            ContentValues values = new ContentValues();
            values.put("jsonContent", jsonContent);
            rowID = database.update("download_record", values, new String("downloadID=?"), new String[] { downloadFile.getDownloadID() });
            database.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            try {
                database.endTransaction();
            } catch (Exception e) {
            }
        }
        return rowID > 0;
    }

    /**
     * Sets isSync to 1 on each row whose music_id equals the item's source id and replaces its
     * JSON with the item's current music; an item with null music clears that column to NULL.
     * Items with no matching row change nothing. Errors are logged per item and for the batch, and
     * the result reflects only the last update.
     */
    private synchronized boolean updateMusicSync(List<MusicAddInfo> list) {
        long rowID = -1;
        try {
            Gson gson = new Gson();
            database.beginTransaction();
            for (MusicAddInfo info : list) {
                try {
                    String jsonContent = null;
                    if (info.getMusic() != null) {
                        jsonContent = gson.toJson(info.getMusic());
                    }
                    ContentValues values = new ContentValues();
                    values.put("isSync", 1);
                    values.put("platform_music", jsonContent);
                    rowID = database.update("music_sort", values, new String("music_id=?"), new String[] { info.getSourceId() });
                } catch (Exception e) {
                    Log.e(getClass().getName(), "doUpdateMusicSync: ", e);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(getClass().getName(), "doUpdateMusicSync:db ", e);
        } finally {
            try {
                database.endTransaction();
            } catch (Exception e) {
            }
        }
        return rowID > 0;
    }

    /**
     * Overwrites playTimes with the given value rather than adding to it, so callers pass the new
     * total.
     */
    private synchronized boolean updateMusicPlayTimes(String musicID, int playTimes) {
        long rowID = -1;
        try {
            database.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("playTimes", playTimes);
            rowID = database.update("music_sort", values, new String("music_id=?"), new String[] { musicID });
            database.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            try {
                database.endTransaction();
            } catch (Exception e) {
            }
        }
        return rowID > 0;
    }

    /**
     * Builds a DownloadFile from the jsonContent of the cursor's current row. Exceptions are not
     * caught here; queryDownloadRecords catches them per row and leaves that row out. A row in the
     * legacy layout is converted in memory and then rewritten in the new layout in the background,
     * so the conversion is needed once per row.
     */
    private DownloadFile parseDownloadFile(Cursor cursor) {
        String jsonContent = cursor.getString(cursor.getColumnIndex("jsonContent"));
        boolean mVersionBefore = false;
        Gson gson = new Gson();
        // A NULL jsonContent gives null here, and the has call below then throws, which drops the
        // row in the caller.
        JsonObject jsonObject = gson.fromJson(jsonContent, JsonObject.class);
        // Older records store the music under "musicItemInfo"; convert them to the current "musicfile" layout
        if (jsonObject.has("musicItemInfo")) {
            mVersionBefore = true;
            MusicFile musicFile = gson.fromJson(jsonObject.get("musicItemInfo").getAsJsonObject(), MusicFile.class);
            // A non-empty albumt becomes an Artist attached through setBeAlbum, taking colID from
            // the raw JSON and cover as its icon. If colID is absent, get returns null and
            // getAsInt throws, which drops the row.
            if (!TextUtils.isEmpty(musicFile.getAlbumt())) {
                Artist artist = new Artist();
                artist.setName(musicFile.getAlbumt());
                int colID = jsonObject.get("musicItemInfo").getAsJsonObject().get("colID").getAsInt();
                artist.setColID(colID);
                artist.setSmIconID(musicFile.getCover());
                musicFile.setBeAlbum(artist);
            }
            // Moving the converted object under the musicfile key before the final fromJson lets
            // DownloadFile pick it up.
            jsonObject.remove("musicItemInfo");
            JsonElement jsonElement = gson.toJsonTree(musicFile, MusicFile.class);
            jsonObject.add("musicfile", jsonElement);
        }
        DownloadFile downloadFile = gson.fromJson(jsonObject, DownloadFile.class);
        // The rewrite waits for this instance's monitor, which queryDownloadRecords holds while
        // parsing, so it runs only after the whole query has returned.
        if (mVersionBefore) {
            updateDownloadRecordAsync(downloadFile);
        }
        return downloadFile;
    }

    /**
     * The first call builds the instance, and so opens the database, on the caller's thread.
     */
    public static RecordDatabase getInstance() {
        if (instance == null) {
            instance = new RecordDatabase();
        }
        return instance;
    }

    /**
     * Reads seq from the first row of downloading_record, adds one, writes the result back and
     * returns it: a stored 7 returns 8 and leaves 8. It is not synchronized itself and is called
     * only from synchronized methods, inside their transactions. If the table has no row, result
     * stays 0, the update changes nothing, and every call returns 1. If a later step throws, the
     * incremented value is still returned.
     */
    private int nextDownloadSeq() {
        int result = 0;
        try {
            database.beginTransaction();
            Cursor cursor = database.rawQuery("SELECT * FROM downloading_record", null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    result = cursor.getInt(cursor.getColumnIndex("seq"));
                }
                cursor.close();
            }
            result++;
            ContentValues values = new ContentValues();
            values.put("seq", result);
            // A null where clause updates every row of the table, not only the first one read
            // above.
            database.update("downloading_record", values, null, null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            try {
                database.endTransaction();
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Unlike the other writers this one is public and runs on the caller's thread;
     * deleteMusicSortAsync and deleteMusicSortsAsync call it on the io scheduler. The result comes
     * from the last id only.
     */
    public synchronized boolean deleteMusicSorts(List<String> list) {
        int rowID = 0;
        try {
            database.beginTransaction();
            for (String musicID : list) {
                rowID = database.delete("music_sort", new String("music_id=?"), new String[] { musicID });
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            try {
                database.endTransaction();
            } catch (Exception e) {
            }
        }
        return rowID > 0;
    }

    /**
     * Returns pairs of the DownloadFile and its Integer status, ordered by seq descending so the
     * record inserted or re-statused most recently comes first. A row that fails to parse is
     * printed and left out, so the list can be shorter than the table.
     */
    public synchronized List<Object[]> queryDownloadRecords() {
        List<Object[]> result = new ArrayList<>();
        try {
            database.beginTransaction();
            Cursor cursor = database.rawQuery("SELECT * FROM download_record order by seq desc", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    try {
                        DownloadFile downloadFile = parseDownloadFile(cursor);
                        // Read after parseDownloadFile, which only reads jsonContent and leaves
                        // the cursor on the same row.
                        int downloadStatus = cursor.getInt(cursor.getColumnIndex("downloadStatus"));
                        result.add(new Object[] { downloadFile, downloadStatus });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                cursor.close();
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            try {
                database.endTransaction();
            } catch (Exception e) {
            }
        }
        return result;
    }

    public synchronized List<MessageRecord> queryMessageRecords() {
        List<MessageRecord> result = new ArrayList<>();
        try {
            database.beginTransaction();
            // Rows come back in ascending id order. Column indexes are looked up by name, so every
            // column read below must stay in this SELECT list.
            Cursor cursor = database.rawQuery("SELECT jsonContent,msgType,uid,msgID,addTime,radioID,radioSel FROM msg_record order by id asc", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String msgID = cursor.getString(cursor.getColumnIndex("msgID"));
                    // Rows with a null or empty msgID are skipped rather than returned.
                    if (!TextUtils.isEmpty(msgID)) {
                        String msgType = cursor.getString(cursor.getColumnIndex("msgType"));
                        String uid = cursor.getString(cursor.getColumnIndex("uid"));
                        String jsonContent = cursor.getString(cursor.getColumnIndex("jsonContent"));
                        long addTime = cursor.getLong(cursor.getColumnIndex("addTime"));
                        String radioID = cursor.getString(cursor.getColumnIndex("radioID"));
                        int radioSel = cursor.getInt(cursor.getColumnIndex("radioSel"));
                        MessageRecord messageRecord = new MessageRecord(uid, msgID, msgType, jsonContent, addTime);
                        // radioID and radioSel carry the follow key and state written by
                        // insertMessageRecord.
                        messageRecord.setFollowKey(radioID);
                        messageRecord.setFollowState(radioSel);
                        result.add(messageRecord);
                    } }
                cursor.close();
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            try {
                database.endTransaction();
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Returns every music_sort row with no ORDER BY, so callers that need a ranking must sort.
     * Unparseable or NULL JSON still yields an entry, with null music and the stored music_id.
     */
    public synchronized List<MusicAddInfo> queryMusicSorts() {
        List<MusicAddInfo> result = new ArrayList<>();
        try {
            database.beginTransaction();
            Cursor cursor = database.rawQuery("SELECT music_id,platform_music,playTimes,addTimes,isSync FROM music_sort", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Music music;
                    String musicID = cursor.getString(cursor.getColumnIndex("music_id"));
                    String jsonContent = cursor.getString(cursor.getColumnIndex("platform_music"));
                    int playTimes = cursor.getInt(cursor.getColumnIndex("playTimes"));
                    long addTimes = cursor.getLong(cursor.getColumnIndex("addTimes"));
                    // Any nonzero stored value reads as true; updateMusicSync writes 1 and the
                    // inserts write 0.
                    boolean isSync = cursor.getInt(cursor.getColumnIndex("isSync")) != 0;
                    if (jsonContent != null) {
                        try {
                            // A parse failure is printed and leaves music null instead of dropping
                            // the row.
                            music = new Gson().fromJson(jsonContent, Music.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            music = null;
                        }
                    } else {
                        music = null;
                    }
                    // When the JSON parses, the id inside it wins over the column: a row with
                    // music_id A whose JSON holds musicID B comes back as B.
                    if (music != null) {
                        musicID = music.getMusicID();
                    }
                    result.add(new MusicAddInfo(musicID, music, playTimes, addTimes, isSync));
                }
                cursor.close();
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(getClass().getName(), "queryMusicExtraInfoList: ", e);
        } finally {
            try {
                database.endTransaction();
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Same as queryMusicSorts for video_sort, except the video_id column is always kept even when
     * the JSON parses, and a failure of the whole query is not logged.
     */
    public synchronized List<VideoExtraInfo> queryVideoSorts() {
        List<VideoExtraInfo> result = new ArrayList<>();
        try {
            database.beginTransaction();
            Cursor cursor = database.rawQuery("SELECT video_id,platform_music,playTimes,addTimes,isSync FROM video_sort", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Video video;
                    String videoID = cursor.getString(cursor.getColumnIndex("video_id"));
                    String jsonContent = cursor.getString(cursor.getColumnIndex("platform_music"));
                    int playTimes = cursor.getInt(cursor.getColumnIndex("playTimes"));
                    long addTimes = cursor.getLong(cursor.getColumnIndex("addTimes"));
                    boolean isSync = cursor.getInt(cursor.getColumnIndex("isSync")) != 0;
                    if (jsonContent != null) {
                        try {
                            video = new Gson().fromJson(jsonContent, Video.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            video = null;
                        }
                    } else {
                        video = null;
                    }
                    result.add(new VideoExtraInfo(videoID, video, playTimes, addTimes, isSync));
                }
                cursor.close();
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            try {
                database.endTransaction();
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Each Async method follows this pattern: it builds an Observable whose subscribe body runs
     * the synchronized writer, subscribes it on Schedulers.io() and returns at once. The boolean
     * result is discarded and no error handler is passed to subscribe. Each call is scheduled on
     * its own, so two calls made in sequence may run in either order; the monitor only keeps them
     * from overlapping.
     */
    public void updateDownloadRecordAsync(final DownloadFile downloadFile) {
        io.reactivex.Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                updateDownloadRecord(downloadFile);
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
    }

    /**
     * The list is not copied here and is read on the io thread when the task runs, so changes the
     * caller makes afterwards can show up in what is written.
     */
    public void updateMusicSyncAsync(final List<MusicAddInfo> list) {
        io.reactivex.Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                updateMusicSync(list);
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
    }

    /**
     * Writes an absolute count, so calls with 5 and then 6 made close together may land in either
     * order and leave 5.
     */
    public void updateMusicPlayTimesAsync(final String musicID, final int playTimes) {
        io.reactivex.Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                updateMusicPlayTimes(musicID, playTimes);
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
    }

    /**
     * The new record starts with status 1 and the newest seq.
     */
    public void insertDownloadRecordAsync(final DownloadFile downloadFile) {
        io.reactivex.Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                insertDownloadRecord(downloadFile);
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
    }

    /**
     * The message is written as given, with its follow key and follow state.
     */
    public void insertMessageRecordAsync(final MessageRecord messageRecord) {
        io.reactivex.Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                insertMessageRecord(messageRecord);
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
    }

    /**
     * Wraps the single item in a new one-element list so it can share the batch writer; the list
     * is built on the caller's thread before scheduling.
     */
    public void insertMusicSortAsync(MusicAddInfo info) {
        final List<MusicAddInfo> list = new ArrayList<>();
        list.add(info);
        io.reactivex.Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                insertMusicSorts(list);
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
    }

    /**
     * The whole list is inserted in one transaction on the io thread.
     */
    public void insertMusicSortsAsync(final List<MusicAddInfo> list) {
        io.reactivex.Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                insertMusicSorts(list);
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
    }

    /**
     * Wraps the single item in a one-element list for the batch writer, as insertMusicSortAsync
     * does.
     */
    public void insertVideoSortAsync(VideoExtraInfo info) {
        final List<VideoExtraInfo> list = new ArrayList<>();
        list.add(info);
        io.reactivex.Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                insertVideoSorts(list);
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
    }

    /**
     * The whole list is inserted in one transaction on the io thread.
     */
    public void insertVideoSortsAsync(final List<VideoExtraInfo> list) {
        io.reactivex.Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                insertVideoSorts(list);
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
    }

    /**
     * Issued right after insertDownloadRecordAsync for the same id, this may run first and match
     * no row, because the order of separate calls is not fixed.
     */
    public void updateDownloadStatusAsync(final String downloadID, final int downloadStatus) {
        io.reactivex.Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                updateDownloadStatus(downloadID, downloadStatus);
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
    }

    /**
     * Wraps the id in a one-element list for the batch delete.
     */
    public void deleteDownloadRecordAsync(String downloadID) {
        final List<String> list = new ArrayList<>();
        list.add(downloadID);
        io.reactivex.Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                deleteDownloadRecords(list);
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
    }

    /**
     * All ids are deleted in one transaction on the io thread.
     */
    public void deleteDownloadRecordsAsync(final List<String> list) {
        io.reactivex.Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                deleteDownloadRecords(list);
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
    }

    /**
     * Removes every row carrying this msgID in the background.
     */
    public void deleteMessageRecordAsync(final String msgID) {
        io.reactivex.Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                deleteMessageRecord(msgID);
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
    }

    /**
     * Wraps the id in a one-element list and runs the public deleteMusicSorts on the io thread.
     */
    public void deleteMusicSortAsync(final String musicID) {
        final List<String> list = new ArrayList<>();
        list.add(musicID);
        io.reactivex.Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                deleteMusicSorts(list);
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
    }

    /**
     * Runs the public deleteMusicSorts on the io thread instead of the caller's.
     */
    public void deleteMusicSortsAsync(final List<String> list) {
        io.reactivex.Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                deleteMusicSorts(list);
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
    }

    /**
     * Wraps the id in a one-element list for the batch delete.
     */
    public void deleteVideoSortAsync(final String videoID) {
        final List<String> list = new ArrayList<>();
        list.add(videoID);
        io.reactivex.Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                deleteVideoSorts(list);
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
    }

    /**
     * All ids are deleted in one transaction on the io thread.
     */
    public void deleteVideoSortsAsync(final List<String> list) {
        io.reactivex.Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                deleteVideoSorts(list);
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
    }

}
