/*
 * Stores and reads song lyrics on disk in two layouts: a per-song folder from DeviceInfo holding
 * one encrypted file, and a shared lyrics-info folder of plain files named musicId_millis.
 * encryptLyric and decryptLyric are inverses. Encryption Base64-encodes the bytes, DES-encrypts
 * them with a fixed key and Base64-encodes the result, and decryption undoes the three steps in
 * reverse order. saveLyric writes through encryptLyric. saveLyricWithTimestamp prunes the shared
 * folder and writes plain text, and readLyric parses a shared-folder file as JSON without
 * decrypting.
 */
package com.belnelin.boomplay.tv.views.cache;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.LongSparseArray;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belnelin.boomplay.tv.views.newmodel.LycisInfo;

import java.io.File;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class LyricFileCache {
    /**
     * data is the Base64 text bytes from encryptLyric. Unlike encryptLyric, failures surface as
     * checked exceptions rather than null, and the final bytes become a String in the platform
     * default charset.
     */
    public static String decryptLyric(byte[] data) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecureRandom secureRandom = new SecureRandom();
        // DESKeySpec uses only the first 8 key bytes; the literal must match encryptLyric's or
        // decryption fails.
        DESKeySpec keySpec = new DESKeySpec("LYRIC_DES_KEY_PLACEHOLDER".getBytes());
        SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
        // Plain "DES" leaves mode and padding to the provider default, so both methods depend on
        // the same provider setting.
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, secretKey, secureRandom);
        byte[] result = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
        byte[] output = Base64.decode(result, Base64.DEFAULT);

        return new String(output);
    }

    // Deletes the files of the given key and keeps at most 100 files, removing the oldest first
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static void deleteOldLyricFiles(File folder, String musicId) {
        // Besides the given song's files, any file whose name has no underscore, or only one at
        // index 0, is deleted.
        if (!folder.exists() || !folder.isDirectory()) return;
        File[] children = folder.listFiles();
        LongSparseArray<File> fileMap = new LongSparseArray<>();
        List<Long> fileKeys = new ArrayList<>();
        for (int i = 0; i < children.length; i++) {
            File file = children[i];
            String fileName = file.getName();
            if ((fileName.lastIndexOf("_") <= 0)) {
                file.delete();
                continue;
            }
            // Split at the last underscore: "song_12_1000" gives key "song_12" and timestamp
            // "1000".
            String key = fileName.substring(0, fileName.lastIndexOf("_"));
            String timestamp = fileName.substring(fileName.lastIndexOf("_") + 1);
            // Removing this song's older files leaves findLyricFile only the copy about to be
            // written.
            if (musicId.equals(key)) {
                file.delete();
                continue;
            }
            // Files whose suffix is not a number are kept and do not count toward the 100.
            try {
                long unixTime = Long.parseLong(timestamp);
                fileKeys.add(unixTime);
                fileMap.put(unixTime, file);
            } catch (Exception e) {
            }
        }
        // Example: with 103 dated files the keys are sorted ascending and the three smallest
        // timestamps are deleted.
        if (fileKeys.size() > 100) {
            Collections.sort(fileKeys);
            while (fileKeys.size() > 100) {
                fileMap.get(fileKeys.get(0)).delete();
                fileKeys.remove(0);
            }
        }
    }

    public static String encryptLyric(byte[] data) {
        try {
            SecureRandom secureRandom = new SecureRandom();
            DESKeySpec keySpec = new DESKeySpec("LYRIC_DES_KEY_PLACEHOLDER".getBytes());
            SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, secureRandom);
            // Returns null on any failure. Base64.DEFAULT wraps lines, so the returned text
            // contains newlines.
            return Base64.encodeToString(cipher.doFinal(Base64.encode(data, Base64.DEFAULT)), Base64.DEFAULT);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The folder comes from DeviceInfo for the song's ID, turned into text by String.valueOf, and
     * the file name from the lyric info.
     */
    public static File getLyricFile(LycisInfo lycisInfo) {
        String folder = DeviceInfo.getLyricsPath(String.valueOf(lycisInfo.getMusicID()));
        return new File(folder + File.separator + lycisInfo.getLyricFileName());
    }

    public static LycisInfo readLyric(String musicId) {
        File file = findLyricFile(musicId);
        if (file == null) return null;
        // Empty or unreadable text gives null instead of a parse.
        String content = FileStorage.readFileText(file);
        if (!TextUtils.isEmpty(content)) {
            return new Gson().fromJson(content, new TypeToken<LycisInfo>() {
            }.getType());
        }
        return null;
    }

    /**
     * The folder is created before listing so a missing folder yields null rather than an error.
     * listFiles order is unspecified, so if several files match, any one may be returned.
     */
    private static File findLyricFile(String musicId) {
        String folderPath = FileStorage.getLrcInfoDir();
        FileStorage.createDirectories(folderPath);
        File folder = new File(folderPath);
        if (!folder.exists() || !folder.isDirectory())
            return null;
        File[] children = folder.listFiles();
        if (children == null)
            return null;
        for (int i = 0; i < children.length; i++) {
            File file = children[i];
            String fileName = file.getName();
            int index = fileName.lastIndexOf("_");
            // Only names with no underscore are skipped; a leading underscore gives an empty key
            // that is still compared.
            if (index <= -1)
                continue;
            String fileId = fileName.substring(0, index);
            if (!musicId.equals(fileId))
                continue;
            return file;
        }
        return null;
    }

    /**
     * Encrypts first, then empties the song's folder, so it ends up holding just the new file.
     */
    public static void saveLyric(String musicId, String lyricFileName, byte[] data) {
        String content = encryptLyric(data);
        String path = DeviceInfo.getLyricsPath(musicId);
        File folder = new File(path);
        if (!folder.exists()) {
            FileStorage.createDirectories(path);
        }
        File[] files = folder.listFiles();
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        }
        File targetFile = new File(path, lyricFileName);
        FileStorage.writeTextFile(targetFile.getPath(), content);
    }

    public static void saveLyricWithTimestamp(String musicId, String content) {
        String lrcPath = FileStorage.getLrcInfoDir();
        FileStorage.createDirectories(lrcPath);
        File folder = new File(lrcPath);
        // Pruning runs before the write so the new file is never counted or deleted, e.g. a name
        // like "42_1000".
        deleteOldLyricFiles(folder, musicId);
        String timestamp = String.valueOf(System.currentTimeMillis());
        FileStorage.writeTextFile(lrcPath + File.separator + musicId + "_" + timestamp, content);
    }
}
