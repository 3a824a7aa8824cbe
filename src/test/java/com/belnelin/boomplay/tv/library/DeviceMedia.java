/*
 * Presents a media store and real media files for tests: install() registers this provider under
 * the MediaStore authority, backed by an in-memory SQLite database with an audio and a video
 * table. addSong and addVideo first write a playable WAV or AVI file under external storage, then
 * insert a row through the shared provider instance, which gives the row a fresh id and notifies
 * observers of that table's URI. delete removes the file and then its row. All three static
 * helpers go through the instance that install() stores, so install() must run first.
 */
package com.belnelin.boomplay.tv.library;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.robolectric.Robolectric;

/**
 * The device's side of local media: real audio (WAV) and video (uncompressed AVI) files in external
 * storage, and the system media store's rows for them, as the device's media provider keeps them
 * (content://media/external/{audio,video}/media, change notices to observers).
 */
public class DeviceMedia extends ContentProvider {
    /**
     * Ids start at 1000 and go up by one on each insert in either table, so an audio row and a
     * video row never share an id.
     */
    private static long nextId = 1000;   // the media store never reuses a row id
    /**
     * Set only by install(); addSong, addVideo and delete throw a NullPointerException if it is
     * still null.
     */
    private static DeviceMedia store;
    private SQLiteDatabase db;

    /** Installs the device's media store; rows added later notify the observers of their table. */
    public static void install() {
        // Robolectric builds the provider, calls onCreate and registers it for the media
        // authority, so the app's ContentResolver queries on MediaStore URIs reach this class.
        store = Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so each installed provider starts with empty
        // tables.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _display_name TEXT, title TEXT, title_key TEXT,"
                + " artist TEXT, album TEXT, album_id INTEGER, track INTEGER, _data TEXT, _size INTEGER, duration INTEGER)");
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _display_name TEXT, title TEXT, artist TEXT,"
                + " _data TEXT, _size INTEGER, duration INTEGER)");
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(1);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query(table(uri), projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The id is set here rather than left to SQLite, so a deleted row's id is never handed out
        // again; this also changes the caller's values.
        values.put("_id", nextId++);
        long id = db.insert(table(uri), null, values);
        // Observers registered on the table URI learn of the new row and can query again; this is
        // how the app sees media added during a test.
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int n = db.delete(table(uri), selection, args);
        // Observers are notified even when no row matched.
        getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Unlike insert and delete, update sends no change notice.
        return db.update(table(uri), values, selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** A song copied onto the device: a tone of so many seconds in Music/, then scanned into the store. */
    public static File addSong(String title, String artist, String album, int track, int seconds) throws IOException {
        // The file name comes from the title, so two songs with one title share a file but get
        // separate rows.
        File file = new File(new File(Environment.getExternalStorageDirectory(), "Music"), title + ".wav");
        write(file, wav(track, seconds));
        ContentValues v = new ContentValues();
        v.put("_display_name", file.getName());
        v.put("title", title);
        v.put("title_key", title.toLowerCase());
        v.put("artist", artist);
        v.put("album", album);
        // Songs with the same album name get the same album id.
        v.put("album_id", Math.abs(album.hashCode()));
        v.put("track", track);
        v.put("_data", file.getAbsolutePath());
        // Read after writing, so it is the real size: 44 header bytes plus 44,100 bytes a second,
        // e.g. 617,444 bytes for 14 s.
        v.put("_size", file.length());
        v.put("duration", seconds * 1000);
        store.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
        return file;
    }

    /** A video copied onto the device: a few coloured frames in Movies/, then scanned into the store. */
    public static File addVideo(String title, String artist) throws IOException {
        File file = new File(new File(Environment.getExternalStorageDirectory(), "Movies"), title + ".avi");
        // The title's hash seeds the frame colours, so different titles give different pictures.
        write(file, avi(title.hashCode()));
        ContentValues v = new ContentValues();
        v.put("_display_name", file.getName());
        v.put("title", title);
        v.put("artist", artist);
        v.put("_data", file.getAbsolutePath());
        v.put("_size", file.length());
        // Matches the AVI written above: 10 frames at 5 frames a second last 2000 ms.
        v.put("duration", 2000);
        store.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
        return file;
    }

    /** The user deletes the file; the device's media scanner drops its row. */
    public static void delete(File file, Uri table) {
        file.delete();
        // The row is matched by the file's absolute path, the same value addSong and addVideo
        // stored in _data.
        store.delete(table, "_data = ?", new String[]{file.getAbsolutePath()});
    }

    private static void write(File file, byte[] data) throws IOException {
        // Creates Music/ or Movies/ the first time a file goes there.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    /** 16-bit mono PCM at 22.05 kHz: 43 KiB a second (14 s are above the app's 516 KiB floor). */
    static byte[] wav(int n, int seconds) {
        // For 14 s this is 308,700 samples.
        int rate = 22050, samples = rate * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its own 8 bytes: the 36 remaining header bytes
        // plus the sample data.
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVE".getBytes());
        // The fmt chunk: 16 bytes long, PCM format 1, one channel, the sample rate, 44,100 bytes a
        // second, 2-byte blocks and 16 bits a sample.
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
                .putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(samples * 2);
        // Each step of n raises the pitch by a semitone from 220 Hz: track 12 gives 440 Hz.
        double freq = 220 * Math.pow(2, n / 12.0);
        // The sine's peak is 6000, well inside the 16-bit range.
        for (int i = 0; i < samples; i++) b.putShort((short) (Math.sin(2 * Math.PI * freq * i / rate) * 6000));
        return b.array();
    }

    /** Ten 160x120 uncompressed RGB frames at 5 frames a second (about 560 KiB). */
    static byte[] avi(int n) {
        // One frame holds 160 × 120 × 3 = 57,600 bytes.
        int w = 160, h = 120, fps = 5, count = 10, frame = w * h * 3;
        // The movi list is 4 + 10 × 57,608 = 576,084 bytes, strl is 116 and hdrl is 192, each
        // counting its list type but not its own 8-byte header.
        int movi = 4 + count * (8 + frame), strl = 4 + 8 + 56 + 8 + 40, hdrl = 4 + 8 + 56 + 8 + strl;
        // The total comes to 576,464 bytes: the form type, the hdrl list, the movi list and a
        // 160-byte index, each with its 8-byte header; the buffer adds the outer RIFF header.
        int total = 4 + 8 + hdrl + 8 + movi + 8 + 16 * count;
        ByteBuffer b = ByteBuffer.allocate(8 + total).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(total).put("AVI ".getBytes());
        b.put("LIST".getBytes()).putInt(hdrl).put("hdrl".getBytes());
        // Main header: 200,000 µs a frame, bytes a second, the has-index flag, 10 frames, one
        // stream, a one-frame buffer size, then width and height.
        b.put("avih".getBytes()).putInt(56).putInt(1000000 / fps).putInt(frame * fps).putInt(0).putInt(0x10).putInt(count)
                .putInt(0).putInt(1).putInt(frame).putInt(w).putInt(h).putInt(0).putInt(0).putInt(0).putInt(0);
        b.put("LIST".getBytes()).putInt(strl).put("strl".getBytes());
        // Stream header for an uncompressed video stream; a scale of 1 and a rate of fps give 5
        // frames a second over 10 frames.
        b.put("strh".getBytes()).putInt(56).put("vids".getBytes()).put("DIB ".getBytes()).putInt(0).putShort((short) 0)
                .putShort((short) 0).putInt(0).putInt(1).putInt(fps).putInt(0).putInt(count).putInt(frame).putInt(-1).putInt(0)
                .putShort((short) 0).putShort((short) 0).putShort((short) w).putShort((short) h);
        // Bitmap header: 40 bytes, one plane, 24 bits a pixel, no compression, and one frame's
        // size.
        b.put("strf".getBytes()).putInt(40).putInt(40).putInt(w).putInt(h).putShort((short) 1).putShort((short) 24)
                .putInt(0).putInt(frame).putInt(0).putInt(0).putInt(0).putInt(0);
        b.put("LIST".getBytes()).putInt(movi).put("movi".getBytes());
        for (int f = 0; f < count; f++) {
            b.put("00db".getBytes()).putInt(frame);
            // Pixels are stored blue, green, red; red falls by 25 each frame (255 in frame 0, 30
            // in frame 9), and the byte casts wrap larger values.
            byte blue = (byte) (n + f * 25), green = (byte) (n >> 8), red = (byte) (255 - f * 25);
            for (int p = 0; p < w * h; p++) b.put(blue).put(green).put(red);
        }
        b.put("idx1".getBytes()).putInt(16 * count);
        // Index offsets count from the movi type tag: the first frame chunk is at 4 and each next
        // one is 57,608 bytes later.
        for (int f = 0, offset = 4; f < count; f++, offset += 8 + frame) {
            // 0x10 marks each frame as a key frame.
            b.put("00db".getBytes()).putInt(0x10).putInt(offset).putInt(frame);
        }
        return b.array();
    }
}
