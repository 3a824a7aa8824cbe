/*
 * Static helpers that look up, list, import and delete audio and video entries in the Android
 * MediaStore. Lookups accept either a content uri or a file path; a uri whose last segment parses
 * as a number is resolved by _ID against the external audio or video table, and otherwise the uri
 * itself is queried. getMusicFile tries the database first and falls back to copying the stream
 * into the cache directory. Methods without a Context parameter use the one held by
 * AppContextManager, so it must be set before they run. Query and copy failures are printed and
 * turned into null, "" or an empty list, while the delete methods let resolver exceptions
 * propagate.
 */
package com.belnelin.boomplay.tv.views.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.DeviceInfo;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;
import com.belnelin.boomplay.tv.views.newmodel.VideoFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import com.belnelin.boomplay.tv.util.AppContextManager;

/**
 * Static helpers that read, copy and delete media through the content resolver of the context held
 * by AppContextManager.
 */
public class MediaUtil {

    // Reads a single column of the first row for the given content uri, "" if unavailable
    private static String queryColumn(Uri uri, String colmn) {
        // queryCursor stays null when the query throws, so a thrown query and a provider that
        // returns null both end in "".
        Cursor queryCursor = null;

        try {
            queryCursor = AppContextManager.getInstance().getContext().getContentResolver().query(uri, new String[]{colmn}, null,
                    null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (queryCursor == null) {
            return "";
        } else {
            // The result of moveToFirst is not checked; on an empty cursor the getString below
            // throws and the catch turns that into "".
            queryCursor.moveToFirst();
        }
        String findName;

        try {
            // getColumnIndexOrThrow throws when the provider does not expose this column, which
            // also yields "" instead of an error.
            findName = queryCursor.getString(queryCursor.getColumnIndexOrThrow(colmn));
        } catch (Exception e) {
            Log.e("MediaUtil", "contentUriFilename", e);
            findName = "";
        }
        queryCursor.close();

        // getString returns null for a NULL column value; normalizing it lets callers call isEmpty
        // without a null check.
        if (findName == null) {
            findName = "";
        }
        return findName;
    }

    /**
     * Tries OpenableColumns.DISPLAY_NAME first, then the MediaStore DISPLAY_NAME column, and falls
     * back to the localized unknown string when both come back empty.
     */
    private static String getDisplayName(String path) {
        Uri uri = Uri.parse(path);
        String name = queryColumn(uri, OpenableColumns.DISPLAY_NAME);

        if (name.isEmpty()) {
            name = queryColumn(uri, MediaStore.MediaColumns.DISPLAY_NAME);
        }

        if (name.isEmpty()) {
            name = queryColumn(uri, MediaStore.MediaColumns.DISPLAY_NAME);
        }


        if (name.isEmpty()) {
            name = AppContextManager.getInstance().getContext().getString(R.string.unknown);
        }
        return name;
    }

    // Keeps only the last path segment so the name stays a single file name
    private static String toFileName(String name) {
        // For example "music/live/song.mp3" becomes "song.mp3", so the display name cannot add
        // directories to the cache path built from it.
        return new File(name).getName();
    }

    // Copies the content behind the uri into a local file and wraps it as a MusicFile
    private static MusicFile copyToMusicFile(Uri uri) {
        String name = getDisplayName(uri.toString());
        // The cache file is the getCachePath result plus ".bpe". Two uris with the same display
        // name map to the same file, and the later copy overwrites it because FileOutputStream
        // truncates.
        String path = DeviceInfo.getCachePath(toFileName(name)) + ".bpe";

        InputStream inputStream = null;
        FileOutputStream outputStream = null;

        try {
            inputStream = AppContextManager.getInstance().getContext().getContentResolver().openInputStream(uri);
            outputStream = new FileOutputStream(path);
            byte[] buffer = new byte[8192];
            int bytesRead = 0;
            // If the provider returns a null stream, the output file stays empty but a MusicFile
            // is still returned.
            if (inputStream != null) {
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
            }
            // Every copied track gets the same fixed id string, and it is marked as a single
            // external track before being handed back.
            MusicFile mf = new MusicFile("1000000000", name, path);
            mf.setExternPlaySingleMusic(true);
            return mf;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Copies the content behind the uri into a local file and wraps it as a VideoFile
    public static VideoFile copyToVideoFile(Uri uri) {
        String name = getDisplayName(uri.toString());
        // Same copy as copyToMusicFile, but the cache file gets the ".bpmp4" suffix and the result
        // is a VideoFile pointing at it.
        String path = DeviceInfo.getCachePath(toFileName(name)) + ".bpmp4";

        InputStream inputStream = null;
        FileOutputStream outputStream = null;

        try {
            inputStream = AppContextManager.getInstance().getContext().getContentResolver().openInputStream(uri);
            outputStream = new FileOutputStream(path);
            byte[] buffer = new byte[8192];
            int bytesRead = 0;
            if (inputStream != null) {
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
            }
            // Uses the same fixed id string as copied music; the local path is set separately
            // because this constructor takes no path.
            VideoFile video = new VideoFile("1000000000", name,true);
            video.setLocalPath(path);
            return video;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the row the cursor is already positioned on, so the caller must move it first. Callers
     * wrap this in try/catch, so a row that fails to read is skipped or yields null.
     */
    private static MusicFile musicFromCursor(Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.AudioColumns._ID));
        String fileName = cursor.getString(cursor.getColumnIndex(android.provider.MediaStore.Audio.Media.DISPLAY_NAME));
        String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE));
        String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
        String album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
        long albumId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));

        int track = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.TRACK));

        // Strips the last extension: "My Song.mp3" becomes "My Song" and "a.b.mp3" becomes "a.b",
        // while ".hidden" is kept because its dot is at index 0.
        if (fileName != null) {
            int i = fileName.lastIndexOf(".");
            if (i > 0) {
                fileName = fileName.substring(0, i);
            }
        }
        // The MediaStore _ID becomes the MusicFile id and the DATA column its file path.
        MusicFile mf = new MusicFile(id + "", fileName, path);
        mf.setAlbumID(albumId + "");
        mf.setArtist(artist);
        mf.setAlbumt(album);
        mf.setMetaTitle(title);
        mf.setSeq(track);
        return mf;
    }

    public static void deleteMusic(MusicFile musicFile) {
        ContentResolver cr = AppContextManager.getInstance().getContext().getContentResolver();
        // Deletes the external audio row whose _ID equals the local music id; the id is
        // concatenated into the selection rather than bound as an argument.
        cr.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media._ID + "=" + musicFile.getLocalMusicID(), null);
    }

    public static void deleteMusicByPath(MusicFile musicFile) {
        ContentResolver cr = AppContextManager.getInstance().getContext().getContentResolver();
        // The path is bound as a selection argument, so it is matched literally against the DATA
        // column.
        String where = MediaStore.Audio.Media.DATA + " = ?";
        String[] selectionArgs = {musicFile.getFilePath()};
        cr.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, where, selectionArgs);
    }

    public static void deleteVideo(VideoFile videoFile) {
        ContentResolver cr = AppContextManager.getInstance().getContext().getContentResolver();
        // Long.valueOf throws NumberFormatException for a non-numeric id, before any delete is
        // attempted.
        cr.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media._ID + "=" + Long.valueOf(videoFile.getLocalVideoID()), null);
    }

    public static void deleteVideoByPath(VideoFile videoFile) {
        ContentResolver cr = AppContextManager.getInstance().getContext().getContentResolver();
        String where = MediaStore.Video.Media.DATA + " = ?";
        String[] selectionArgs = {videoFile.getFilePath()};
        cr.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, where, selectionArgs);
    }

    /**
     * Returns the first matching video or null. isUri picks whether videoUri is read as a content
     * uri or as a file path.
     */
    public static VideoFile findVideoFile(Context context, Uri videoUri, boolean isUri) {
        Cursor cursor = null;
        try {
            if (isUri) {
                long videoId = parseVideoId(videoUri);
                if (videoId == -1) {
                    cursor = context.getContentResolver().query(videoUri, null, null, null, null);
                } else {
                    cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Video.Media._ID + "=" + videoId, null, null);
                }
            } else {
                // Not a uri: the string is matched against DATA as a file path.
                String where = MediaStore.Video.Media.DATA + " = ?";
                String[] selectionArgs = {videoUri.toString()};
                cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, where, selectionArgs, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null cursor here means the query threw or the provider returned nothing.
        if (cursor == null) return null;

        VideoFile v = null;
        if (cursor.getCount() > 0) {
            // Only the first matching row is read. If a column is missing, v stays null, and the
            // cursor is still closed below.
            cursor.moveToNext();
            try {
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ARTIST));
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                // DURATION is read with getInt and widened to long before being stored as a
                // string.
                long duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));


                v = new VideoFile(id + "", title,true);
                v.setLocalPath(path);
                v.setDuration(duration + "");
                v.setArtistName(artist);
                v.setSize(size);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        return v;
    }

    public static List<VideoFile> listVideos(Context context) {
        List<VideoFile> videos = new ArrayList<VideoFile>();

        // A null context yields an empty list instead of a NullPointerException.
        if (context == null) return videos;

        Cursor cursor = null;
        try {
            // Rows come back sorted by TITLE, and a thrown query leaves cursor null and the list
            // empty.
            cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Video.Media.TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            videos = new ArrayList<VideoFile>();
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ARTIST));
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                long duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));


                VideoFile v = new VideoFile(id + "", title,true);
                v.setLocalPath(path);
                v.setDuration(duration + "");
                v.setArtistName(artist);
                v.setSize(size);
                videos.add(v);
            }
            cursor.close();
        }

        return videos;
    }

    public static MusicFile findMusicFile(Context context, Uri audioUri, boolean isUri) {

        Cursor cursor = null;
        try {
            if (isUri) {
                // Only uris with the MediaStore authority are parsed for an id; any other uri,
                // such as one from another app's provider, is queried directly. Its cursor must
                // then expose the audio columns musicFromCursor reads, or m stays null.
                long musicID = MediaStore.AUTHORITY.equals(audioUri.getAuthority()) ? parseMusicId(audioUri) : -1;
                if (musicID == -1) {
                    cursor = context.getContentResolver().query(audioUri, null, null, null, null);
                } else {
                    cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Audio.Media._ID + "=" + musicID, null, null);
                }
            } else {
                String where = MediaStore.Audio.Media.DATA + " = ?";
                String[] selectionArgs = {audioUri.toString()};
                cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, where, selectionArgs, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (cursor == null) return null;

        MusicFile m = null;
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            try {
                // A row that fails to read is printed and the method returns null, which lets
                // getMusicFile fall back to copying.
                m = musicFromCursor(cursor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        return m;
    }

    public static List<MusicFile> listMusic(Context context) {
        List<MusicFile> files = new ArrayList<MusicFile>();
        Cursor cursor = null;
        try {

            // Rows are ordered by TITLE_KEY. A null context throws inside this try and is caught,
            // leaving cursor null and the list empty.
            cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.AudioColumns.TITLE_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (cursor == null) return files;

        // Iterates by row count with moveToNext, so each row is visited once, starting from the
        // position before the first row.
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToNext();
            MusicFile music = null;
            try {
                music = musicFromCursor(cursor);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (music != null) {
                // A track is kept when its name is empty or ".wma" does not occur after index 0,
                // case-insensitively: "Song" gives -1 and is kept, while "Track.WMA" gives 5 and
                // is dropped.
                if (TextUtils.isEmpty(music.getName()) || (music.getName().toLowerCase().lastIndexOf(".wma") <= 0))
                    files.add(music);
            }
        }
        cursor.close();

        return files;
    }

    private static long parseMusicId(Uri uri) {
        String[] split = uri.toString().split("/");
        if (split.length == 1) return -1;
        long musicID = -1;
        try {
            musicID = Long.valueOf(split[split.length - 1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return musicID;
    }

    public static MusicFile getMusicFile(String audioUri, boolean isUri) {
        Uri uri = Uri.parse(audioUri);
        Context context = AppContextManager.getInstance().getContext();

        // The database lookup comes first; the stream is copied into the cache only when no
        // MediaStore row can be read.
        MusicFile musicFile = findMusicFile(context, uri, isUri);
        if (musicFile == null) { //not available in db
            musicFile = copyToMusicFile(uri);
        }

        if (musicFile == null) {
            return null;
        }

        // The single-external-track flag is set here too, so entries found in the database carry
        // it just like copied ones.
        musicFile.setExternPlaySingleMusic(true);
        return musicFile;
    }

    private static long parseVideoId(Uri uri) {
        String[] split = uri.toString().split("/");
        if (split.length == 1) return -1;
        long videoId = -1;
        try {
            videoId = Long.valueOf(split[split.length - 1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoId;
    }

    public static void scanMediaFile(Context context, String path, MediaScannerConnection.OnScanCompletedListener onScanCompletedListener){
        // Scans a single path; MediaScannerConnection.scanFile runs asynchronously and reports
        // through the listener when the scan finishes.
        MediaScannerConnection.scanFile(context, new String[]{path},new String[]{"audio/x-mpeg", "video/x-mpeg"}, onScanCompletedListener);
    }
}
