/*
 * Builds paths under the app's files directory and reads and writes text and JSON files for the
 * cache classes. Every path helper starts from getRootDir, which creates a "Boom Player" folder
 * and caches its path once per process. The download helpers choose an extension and prefer an
 * existing partial ".bp" file. There are two write paths: writeTextFile takes a full path and
 * makes parent folders, while readJsonFile and writeInternalFile take a bare file name in the
 * Context's private files area. Failures become null, false or a no-op rather than exceptions.
 */
package com.belnelin.boomplay.tv.views.cache;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import com.belnelin.boomplay.tv.util.AppContextManager;

public class FileStorage {

    /**
     * Cached absolute root path. It stays null until the first getRootDir call, and after that the
     * folder is not checked again.
     */
    private static String rootDir;

    /**
     * 创建父目录，路径不存在时返回 true
     */
    public static boolean createDirectories(String file) {
        // Example: "/data/x/a.txt" splits into "", "data", "x" and "a.txt". The loop makes
        // "/data/" and "/data/x/" if they are missing and stops at the last part, which is treated
        // as the file name. The return value reports whether that file was absent, not whether any
        // folder was created.
        String[] dir = file.split(File.separator);
        StringBuilder pathBuilder = new StringBuilder();
        for (int i = 0; i < dir.length; i++) {
            pathBuilder.append(dir[i]);
            pathBuilder.append(File.separator);
            File directory = new File(pathBuilder.toString());
            // The break comes before mkdir, so the final component is never created as a folder.
            if (dir.length - 1 == i) {
                break;
            }
            if (!directory.exists()) {
                directory.mkdir();
            }
        }
        File root = new File(pathBuilder.toString());
        if (!root.exists()) {
            return true;
        }
        return false;
    }

    public static String getLrcInfoDir() {
        String dir = getRootDir();
        // These helpers only build the string; no itemcache, lrcinfo or lrcfile folder is created
        // here.
        dir += File.separator + "itemcache" + File.separator + "lrcinfo";
        return dir;
    }

    public static String getItemCacheDir() {
        String dir = getRootDir();
        dir += File.separator + "itemcache";
        return dir;
    }

    public static String getLrcFilePath(String trackAlias) {
        String dir = getRootDir();
        dir += File.separator + "itemcache" + File.separator + "lrcfile" + File.separator + trackAlias + ".lrc";
        return dir;
    }

    public static String getRootDir() {
        if (rootDir == null) {
            // getFilesDir is called on the context held by AppContextManager, so that context must
            // be set before the first call.
            String dir = getFilesDirPath();
            dir += File.separator + "Boom Player";
            File rootFile = new File(dir);
            if (rootFile.exists() == false) {
                rootFile.mkdir();
            }
            rootDir = rootFile.getAbsolutePath();
        }

        return rootDir;
    }

    public static String getFilesDirPath() {
        return AppContextManager.getInstance().getContext().getFilesDir().getAbsolutePath();
    }

    public static String getUserCachePath(String clientID) {
        String dir = getRootDir();
        dir += File.separator + "usercache" + File.separator + clientID;
        return dir;
    }

    private static String getDownloadPath(String alias, String resourceType, boolean isSaApp, String uid, boolean temp, boolean partialDownload) {
        String fileExt = "";
        // MUSIC gives ".mp3" and VIDEO gives ".mp4", and either becomes ".bp" for a partial
        // download. Any other type gets no extension. temp then appends ".tmp", so a temporary
        // partial song ends in ".bp.tmp".
        if (resourceType.equals("MUSIC")) {
            fileExt = partialDownload ? ".bp" : ".mp3";
        } else if (resourceType.equals("VIDEO")) {
            fileExt = partialDownload ? ".bp" : ".mp4";
        }

        if (temp) {
            fileExt += ".tmp";
        }

        String path = FileStorage.getRootDir();
        path += File.separator + "download";

        File file = new File(path);
        // Only the download folder itself is created; the per-uid subfolder below it is not.
        if (!file.exists() && !file.isDirectory()) {
            file.mkdir();
        }

        // Per-user branch: an existing finished file at download/uid/name.mp3 is returned.
        // Otherwise the call repeats with partialDownload true and returns download/uid/name.bp
        // (plus ".tmp" when temp), whether or not that file exists.
        if (isSaApp && !TextUtils.isEmpty(uid)) {
            path += File.separator + uid;
            String filePath = path + File.separator + sanitizeFileName(alias) + fileExt;

            if (partialDownload || !new File(filePath).exists()) {
                if (partialDownload) {
                    return filePath;
                } else {
                    return getDownloadPath(alias, resourceType, isSaApp, uid, temp, true);
                }
            } else {
                return filePath;
            }
        } else {
            // Shared folder: an existing name.bp wins over the normal extension and ignores temp.
            // So getTempDownloadPath also returns the ".bp" file once one is present.
            if (!new File(path + File.separator + sanitizeFileName(alias) + ".bp").exists()) {
                path += File.separator + sanitizeFileName(alias) + fileExt;
            } else {
                path += File.separator + sanitizeFileName(alias) + ".bp";
            }

        }

        return path;
    }

    public static String getDownloadPath(String alias, String resourceType, boolean isSaApp, String uid) {
        return getDownloadPath(alias, resourceType, isSaApp, uid, false, false);
    }

    public static String getTempDownloadPath(String alias, String resourceType, boolean isSaApp, String uid) {
        return getDownloadPath(alias, resourceType, isSaApp, uid, true, false);
    }


    /**
     * 从文件中读取第一行字符串
     */
    public static String readFirstLine(String filePath) {
        // null covers a missing file, a read error or an empty file. The line comes back without
        // its terminator.
        if (filePath == null) return null;

        File file = new File(filePath);
        if (file.exists() == false) return null;

        String content = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), "UTF-8"));
            content = reader.readLine();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return content;
    }

    public static String readFileText(File f) {
        if (!f.exists()) return null;
        BufferedReader reader = null;
        StringBuilder stringBuilder=new StringBuilder();
        try {
            reader=new BufferedReader(new InputStreamReader(new FileInputStream(f.getPath()), "UTF-8"));
            String line=null;
            while ((line=reader.readLine())!=null){
                // Every line, the last included, ends with "\r\n", so "a\nb" reads back as
                // "a\r\nb\r\n". An existing empty file gives "", and a read error returns whatever
                // was read so far.
                stringBuilder.append(line+"\r\n");
            }
        } catch (Exception e) {
            // 读取出错时返回已读取的内容
        }finally {
            if(reader!=null){
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * 从应用私有文件中读取 JSON
     */
    public static JsonElement readJsonFile(String filePath) {
        // filePath goes to openFileInput, so it names a file in the private files folder and is
        // not a full path.
        if (filePath == null) return null;
        JsonElement result = null;
        FileInputStream fis = null;

        try {
            if (!AppContextManager.getInstance().getContext().getFilesDir().exists()) {
                return null;
            }
            fis = AppContextManager.getInstance().getContext().openFileInput(filePath);

            // available() serves as the file size and one read fills the buffer. The bytes decode
            // with the platform default charset, matching getBytes() in writeInternalFile.
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            JsonParser parser = new JsonParser();
            // Malformed JSON lands in the generic catch and returns null, as does a missing file.
            result = parser.parse(new String(buffer));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }


    /**
     * 将文件名中的非法字符替换为空格
     */
    private static String sanitizeFileName(String name) {
        // For example, "AC/DC: Live?" becomes "AC DC  Live " so the alias can serve as a single
        // path component.
        return name.replace('\\', ' ').replace('/', ' ').replace(':', ' ').replace('*', ' ').replace('?', ' ').replace('"', ' ').replace('<', ' ').replace('>', ' ').replace('|', ' ');
    }

    /**
     * 写入文本文件
     */
    public static boolean writeTextFile(String filePath, String text) {
        // Parent directories are created first, and an existing file is overwritten. A failure on
        // close is logged and returns false.
        if (text == null) return false;
        if (filePath == null) return false;

        boolean result = false;
        // The return value is ignored; if a folder cannot be made, the open below throws
        // FileNotFoundException and false is returned.
        createDirectories(filePath);

        OutputStreamWriter outputStreamWriter = null;
        try {
            outputStreamWriter = new OutputStreamWriter(new FileOutputStream(filePath), "UTF-8");
            outputStreamWriter.write(text);
            result = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStreamWriter != null) {
                try {
                    outputStreamWriter.close();
                } catch (IOException e) {
                    // A failed close can leave buffered text unwritten, so an otherwise successful
                    // write is reported as false.
                    result = false;
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public static void writeInternalFile(String content, String filePath) {
        if (content == null || filePath == null) {
            return;
        }
        FileOutputStream fos = null;
        try {
            // MODE_PRIVATE replaces any existing content of the named file.
            fos = AppContextManager.getInstance().getContext().openFileOutput(filePath,Context.MODE_PRIVATE);
            fos.write(content.getBytes());

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Flushes a written file to the storage device.
     */
    public static void syncFile(String filePath) {
        // Append mode opens the file without truncating it, so the sync leaves the written data
        // intact.
        try (FileOutputStream fos = new FileOutputStream(filePath, true)) {
            fos.getFD().sync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
