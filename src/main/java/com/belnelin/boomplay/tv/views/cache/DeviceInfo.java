/*
 * Keeps process-wide device facts and app folder paths in static fields. It builds a single
 * ColInfo record lazily and reuses that record's fields as memo slots. initDeviceInfo fills the
 * record with the device key, hardware id, channel, version code, SDK level, network type and
 * manufacturer plus model; several getters call it while the record is still null, then compute a
 * path once, create the folder and store the path back. Language handling reads the system locale,
 * then applies the saved choice or, for "auto", the system language to the app resources. The
 * remaining methods are standalone helpers for store intents, ringtones, preferences in the
 * "palmmusic" file and stream reading.
 */
package com.belnelin.boomplay.tv.views.cache;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.belnelin.boomplay.tv.util.PreferenceUtils;
import com.belnelin.boomplay.tv.views.AppInitializer;
import com.belnelin.boomplay.tv.views.holders.StringPair;
import com.belnelin.boomplay.tv.views.util.Md5Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Locale;

import com.belnelin.boomplay.tv.util.AppContextManager;

public class DeviceInfo {

    /**
     * Memoized channel string; once it is non-empty, getChannel returns it without recomputing.
     */
    private static String channel = null;
    /**
     * Shared record created by initDeviceInfo. Its fields double as memo slots for paths (id,
     * colId, description, imageDir, lastUpdate, updatePath) and for carrier data, so a getter's
     * first result sticks for the life of the process.
     */
    private static ColInfo cache;
    /**
     * Language code read from Locale.getDefault() by readSystemLocale; applyLanguage uses it when
     * the requested language is empty or "auto".
     */
    private static String systemLanguage;
    /**
     * In-memory copy of the chosen language; getBpLanguage fills it from preferences on first use
     * and applyLanguage overwrites it.
     */
    private static String bpLanguage;
    /**
     * Set at the end of initDeviceInfo, so initLanguage does nothing once any caller has built the
     * record.
     */
    private static boolean initialized = false;
    /**
     * Only set and read through setEnabled and isEnabled; nothing in this class branches on it.
     */
    private static boolean enabled = false;

    /**
     * Runs only while the record is not yet built. It builds the record, captures the system
     * language before any override and re-applies the locale only when the saved choice is "auto";
     * an explicit saved language is not applied here.
     */
    public static void initLanguage() {
        if (!initialized) {
            initDeviceInfo();
            Configuration systemConfig = readSystemLocale();
            String oldLanguage = getBpLanguage();
            if (oldLanguage.equals("auto")) {
                applyLanguage(AppContextManager.getInstance().getContext(), systemConfig, oldLanguage);
            }
        }
    }

    /**
     * Replaces cache with a fresh record on each call, which discards any memoized paths; the
     * getters call it only when cache is null. cache is assigned first because getDeviceKey and
     * getHardwareId read from it.
     */
    private static void initDeviceInfo() {
        Log.e("PhoneDeviceInfo", "getCurClientVersionCode: item mContext" + AppContextManager.getInstance().getContext());
        cache = new ColInfo();

        cache.setName(getDeviceKey());
        cache.setSmIconId(getHardwareId());
        cache.setCoverUrl(getChannel());

        PackageManager packageManager = AppContextManager.getInstance().getContext().getPackageManager();
        // Stays 1 if this package cannot be found.
        int versionCode = 1;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(AppContextManager.getInstance().getContext().getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        cache.setTotal(versionCode);
        cache.setVersion(Build.VERSION.SDK_INT);
        cache.setSubtitle(getNetworkType());
        // Joined without a separator, so manufacturer "X" and model "Y5" give "XY5".
        cache.setAlias(Build.MANUFACTURER + Build.MODEL);

        initialized = true;
    }



    /**
     * Answers by attempting a package lookup: a found package means installed, and
     * NameNotFoundException means not installed.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }

        return installed;
    }

    /**
     * Example: aid 7 gives <update dir>/BoomPlay_7.temp, and getUpdateDir creates the update
     * folder if needed.
     */
    public static String getTempFilePath(int aid) {
        return getUpdateDir() + "/BoomPlay_" + aid + ".temp";
    }

    /**
     * False when the connectivity service is missing or there is no active network; otherwise the
     * active network's isAvailable decides.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) AppContextManager.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isAvailable();
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Starts the activity from the application context rather than an activity, which is why
     * NEW_TASK is set. No exception is caught, so a device with no handler for the URL throws to
     * the caller.
     */
    public static void openPlayStore(String packageName) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + packageName);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContextManager.getInstance().getContext().startActivity(intent);
    }

    /**
     * Returns silently for an empty appPkg. When marketPkg is given, the intent is limited to that
     * app, and any failure, such as no matching activity, is only printed.
     */
    public static void openMarket(String appPkg, String marketPkg) {
        try {
            if (TextUtils.isEmpty(appPkg))
                return;

            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg))
                intent.setPackage(marketPkg);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContextManager.getInstance().getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses two raw JSON resources with Gson, country2mnc as a list of StringPair and mnc2country
     * as a JsonObject, and stores both on cache for getCountryName. cache must already exist.
     */
    private static void loadCarrierData() {
        Gson gson = new Gson();
        Type type = new TypeToken<List<StringPair>>() {}.getType();
        String country2mnc = readStream(AppContextManager.getInstance().getContext().getResources().openRawResource(com.belnelin.boomplay.tv.R.raw.country2mnc));
        List<StringPair> items = gson.fromJson(country2mnc, type);

        JsonObject mnc2country = gson.fromJson(readStream(AppContextManager.getInstance().getContext().getResources().openRawResource(com.belnelin.boomplay.tv.R.raw.mnc2country)),
				JsonObject.class);
        cache.setPairs(items);
        cache.setData(mnc2country);
    }

    /**
     * Concatenates lines with their line breaks removed, so "a\nb" yields "ab". Returns null for a
     * null stream or on any read or decode error; the finally block closes the readers, and
     * closing them also closes is.
     */
    public static String readStream(InputStream is) {
        InputStreamReader reader = null;
        BufferedReader bufferedReader = null;
        try {
            if (is == null) {
                return null;
            }
            reader = new InputStreamReader(is, "UTF-8");
            bufferedReader = new BufferedReader(reader);
            String line = "";
            StringBuilder builder = new StringBuilder("");
            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line);
            }
            bufferedReader.close();
            reader.close();
            return builder.toString();
        } catch (Exception e) {
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Replaces each of the nine characters \ / : * ? " < > | with a space and keeps the length, so
     * "AC/DC: Live?" becomes "AC DC  Live ". Null or empty input comes back unchanged.
     */
    private static String sanitizeFileName(String src) {
        if (TextUtils.isEmpty(src))
            return src;

        String fileName = src;
        fileName = fileName.replace('\\', ' ');
        fileName = fileName.replace('/', ' ');
        fileName = fileName.replace(':', ' ');
        fileName = fileName.replace('*', ' ');
        fileName = fileName.replace('?', ' ');
        fileName = fileName.replace('"', ' ');
        fileName = fileName.replace('<', ' ');
        fileName = fileName.replace('>', ' ');
        fileName = fileName.replace('|', ' ');

        return fileName;
    }

    /**
     * Saved with apply, which writes asynchronously.
     */
    public static void savePlayMode(int mode) {
        Context context = AppContextManager.getInstance().getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("palmmusic", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("preferences_key_playmode", mode);
        editor.apply();
    }

    /**
     * The requested value is stored and remembered before substitution. When it is empty or "auto",
     * the locale actually applied is systemLanguage, so readSystemLocale must have run first.
     */
    public static void applyLanguage(Context context, Configuration systemConfig, String language) {
        bpLanguage = language;
        PreferenceUtils.putString("language_type", language);
        if (TextUtils.isEmpty(bpLanguage) || bpLanguage.equals("auto")) {
            language = systemLanguage;
        }
        // new Locale(language) takes only a language code, so a value like "fr" yields a locale
        // with no country.
        Locale sysLocale = new Locale(language);
        Locale.setDefault(sysLocale);
        systemConfig.locale = sysLocale;
        context.getResources().updateConfiguration(systemConfig, context.getResources().getDisplayMetrics());
    }

    /**
     * Returns early if the file does not exist; otherwise it finds or registers the file in
     * MediaStore and makes it the default ringtone.
     */
    public static void setRingtone(String path, Context context) {
        File file = new File(path);
        if (!file.exists())
            return;

        ContentResolver resolver = context.getContentResolver();
        long rowId = -1;
        String filePath = file.getAbsolutePath();
        String[] cursor_cols = new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA};
        // Scans every external audio row and compares the DATA path without regard to case; the
        // first match supplies rowId, and -1 means the file is not indexed.
        Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cursor_cols, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                if (filePath.equalsIgnoreCase(cursor.getString(1))) {
                    rowId = cursor.getLong(0);
                    break;
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();

        Uri uri;
        // Not indexed: a new row flagged as ringtone and music is inserted. insert can return
        // null, and a null uri skips the update further down.
        if (rowId == -1) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
            values.put(MediaStore.Audio.Media.TITLE, file.getName());
            values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/*");
            values.put(MediaStore.Audio.Media.IS_RINGTONE, "1");
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, "0");
            values.put(MediaStore.Audio.Media.IS_ALARM, "0");
            values.put(MediaStore.Audio.Media.IS_MUSIC, "1");
            Uri newUri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
            uri = context.getApplicationContext().getContentResolver().insert(newUri, values);
        } else {
            uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, rowId);
        }

        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri);
        try {
            // Second call with type 32; any exception is swallowed, so the ringtone set just above
            // still stands.
            RingtoneManager.setActualDefaultRingtoneUri(context, 32, uri);
        }  catch (Exception e) {}
        try {
            // Marks the row as a ringtone even when it was already indexed; errors are ignored.
            ContentValues values = new ContentValues(1);
            values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, "1");
            if (uri != null)
                resolver.update(uri, values, null, null);
        }  catch (Exception e) {}
    }

    public static void setEnabled(boolean enabled) {
        DeviceInfo.enabled = enabled;
    }


    /**
     * Resets the sleep-timer entries to the localized off label and to closed; commit writes
     * synchronously, unlike the apply in savePlayMode.
     */
    public static void clearSleepTimer() {
        SharedPreferences sharedPreferences = AppContextManager.getInstance().getContext().getSharedPreferences("palmmusic", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("preferences_key_timer_selected", AppContextManager.getInstance().getContext().getString(com.belnelin.boomplay.tv.R.string.off));
        editor.putBoolean("preferences_key_timer_opened", false);
        editor.commit();
    }

    /**
     * Returns the in-memory value when it is non-empty; otherwise it loads the value from
     * PreferenceUtils and caches it. A failure is logged and leaves bpLanguage as it was, so the
     * result can be null or empty.
     */
    public static String getBpLanguage() {
        if (!TextUtils.isEmpty(bpLanguage)) {
            return bpLanguage;
        }
        String language = null;
        try {
            language = PreferenceUtils.getLanguageType();
            bpLanguage = language;
        } catch (Exception e) {
            Log.e("PhoneDeviceInfo", "getBpLanguage: ", e);
        }
        return bpLanguage;
    }

    /**
     * Unlike the other path getters it does not build the record, so cache must already exist. It
     * prefers the external cache dir and falls back to the internal one when the external one is
     * null.
     */
    public static String getCacheRoot() {
        String path = cache.getId();

        if (path == null)
        {
            File storage = AppContextManager.getInstance().getContext().getExternalCacheDir();
            if (storage == null)
                storage = AppContextManager.getInstance().getContext().getCacheDir();

            path = storage.getAbsolutePath();
        }
        cache.setId(path);

        return path;
    }

    /**
     * Memoized in colId; the first call yields <base dir>/cache. mkdir creates only that last
     * level and relies on getBaseDir having made its folder; the mkdir result is not checked, and
     * the path is returned either way.
     */
    public static String getCacheFolder() {
        if(cache==null){initDeviceInfo();}
        String cachePath = cache.getColId();
        if (cachePath == null)
        {
            String rootPath = getBaseDir() + File.separator + "cache";
            File homeDir = new File(rootPath);
            if (!homeDir.isDirectory())
                homeDir.mkdir();
            cachePath = homeDir.getAbsolutePath();
        }
        cache.setColId(cachePath);
        return  cachePath;
    }

    public static String getCachePath(String fileName) {
        return getCacheFolder() + File.separator + fileName;
    }

    /**
     * Example: title "A/B" gives <download dir>/lrc/A B; the lrc folder itself is not created
     * here.
     */
    public static String getLyricsPath(String songTitle) {
        return getDownloadDir() + File.separator + "lrc" + File.separator + sanitizeFileName(songTitle);
    }

    /**
     * Not memoized, because the path depends on the current user. mkdirs creates any missing
     * levels, including the uid folder.
     */
    public static String getCameraPath() {
        String path;
        // Example: uid "42" gives <base dir>/42/camera, and an empty uid gives <base dir>/camera.
        String uid = UserSession.getInstance().getCurrentUid();
        if (!TextUtils.isEmpty(uid)) {
            path = getBaseDir() + File.separator + uid + File.separator + "camera";
        } else {
            path = getBaseDir() + File.separator + "camera";
        }
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }

        return path;
    }

    /**
     * Resolves to "tv_google" on the first call and returns the memo afterwards.
     */
    public static String getChannel() {
        if (!TextUtils.isEmpty(channel))
            return channel;

        try {
            PackageManager packageManager = AppContextManager.getInstance().getContext().getPackageManager();
        channel = "tv_google";

        } catch (Exception e) {
            e.printStackTrace();
        }

        return channel;
    }

    /**
     * Builds the record if needed and returns the name that getDeviceKey stored, which is "" when
     * permissions were missing at build time.
     */
    public static String getDeviceId() {
        if(cache==null){initDeviceInfo();}
        return cache.getName();
    }

    /**
     * Captures the language of Locale.getDefault() into systemLanguage and returns the live
     * resources Configuration, which applyLanguage then changes.
     */
    private static Configuration readSystemLocale() {
        Configuration systemConfig = AppContextManager.getInstance().getContext().getResources().getConfiguration();
        float fSize = systemConfig.fontScale;
        int orietation = systemConfig.orientation;
        // Must run before applyLanguage changes the default; after that, Locale.getDefault()
        // returns the applied language instead of the device's.
        systemLanguage = Locale.getDefault().getLanguage();
        return systemConfig;
    }

    /**
     * Returns a cached country when one is set; otherwise it loads carrier data once and scans the
     * country2mnc pairs for one whose value equals mcc, returning its name. A null mcc, missing
     * data or no match give "", and every exit after loading sets bigIconId to "".
     */
    public static String getCountryName(String mcc) {
        if(cache==null){initDeviceInfo();}
        String country = cache.getCountry();
        if (!TextUtils.isEmpty(country))
            return country;

        if (cache.getPairs() == null || cache.getData() == null)
        {
            loadCarrierData();
        }

        List<StringPair> items = cache.getPairs();
        if (mcc==null || items == null) {
            cache.setBigIconId("");
            return "";
        }
        for(StringPair item: items) {
            if (item.value.equals(mcc)) {
                cache.setBigIconId("");
                return item.name;
            }
        }

        cache.setBigIconId("");
        return "";
    }

    public static int getVersionCode() {
        Log.e("sss", "getCurClientVersionCode: item");
        if(cache == null){initDeviceInfo();}
        return cache.getTotal();
    }

    /**
     * First three characters of the hardware id when it is longer than four characters, so "abcde"
     * gives "abc"; an id of four characters or fewer gives "".
     */
    public static String getMcc() {
        String imsi = getHardwareId();
        if (!TextUtils.isEmpty(imsi) && imsi.length() > 4)
            return imsi.substring(0, 3);

        return "";
    }

    /**
     * "WIFI" only when the Wi-Fi network is connected; a connected mobile network and no
     * connection at all both give "GNET".
     */
    public static String getNetworkType() {
        String netType = "GNET";
        ConnectivityManager connectivityManager = (ConnectivityManager) AppContextManager.getInstance().getContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo gprs = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
            netType = "WIFI";
        } else if (gprs != null && gprs.getState() == NetworkInfo.State.CONNECTED) {
            netType = "GNET";
        }

        return netType;
    }

    /**
     * Memoized in description; the first call creates <base dir>/download with a single-level
     * mkdir.
     */
    public static String getDownloadDir() {
        if(cache==null){initDeviceInfo();}
        String downloadPath = cache.getDescription();

        if (downloadPath == null)
        {
            String rootPath = getBaseDir() + File.separator + "download";
            File homeDir = new File(rootPath);
            if (!homeDir.isDirectory())
                homeDir.mkdir();
            downloadPath = homeDir.getAbsolutePath();
        }

        cache.setDescription(downloadPath);

        return downloadPath;
    }

    /**
     * Returns the stored name when it is non-empty. Otherwise, if AppInitializer reports any
     * missing permission, it returns "" without storing it; if not, it takes a fresh id from
     * getUniqueId and stores it, so later calls return that id. cache must already exist.
     */
    public static String getDeviceKey() {
        String deviceId = cache.getName();
        if (!TextUtils.isEmpty(deviceId))
            return deviceId;

        if (AppInitializer.getInstance().getMissingPermissions().size() > 0)
            return "";

        if (TextUtils.isEmpty(deviceId) || deviceId.indexOf("000000") == 0) {
            deviceId = getUniqueId();
        }

        cache.setName(deviceId);

        return deviceId;
    }

    /**
     * Memoized in imageDir; the first call creates <base dir>/img.
     */
    public static String getImageDir() {
        if(cache==null){initDeviceInfo();}
        String imagePath = cache.getImageDir();

        if (imagePath == null)
        {
            String rootPath = getBaseDir() + File.separator + "img";
            File homeDir = new File(rootPath);
            if (!homeDir.isDirectory())
                homeDir.mkdir();
            imagePath = homeDir.getAbsolutePath();
        }

        cache.setImageDir(imagePath);

        return imagePath;
    }

    /**
     * Returns whatever is in smIconId and writes the same value back; cache must already exist.
     */
    public static String getHardwareId() {
        String hardwareId = cache.getSmIconId();

        cache.setSmIconId(hardwareId);

        return hardwareId;
    }

    public static int getAppState() {
        return UserSession.getInstance().getLoginState();
    }

    /**
     * Root for every app folder in this class, memoized in lastUpdate:
     * FileStorage.getFilesDirPath() plus "/Boom Player". The subfolder getters call it first, so
     * the base folder is attempted before their own.
     */
    public static String getBaseDir() {
        if(cache==null){initDeviceInfo();}
        String rootPath = cache.getLastUpdate();
        if (rootPath == null)
        {
            rootPath = FileStorage.getFilesDirPath() + "/Boom Player";
            File homeDir = new File(rootPath);
            if (!homeDir.exists())
                homeDir.mkdir();
            rootPath = homeDir.getAbsolutePath();
        }
        cache.setLastUpdate(rootPath);
        return rootPath;
    }

    /**
     * Returns versionName of this package, or null when the lookup fails; both kinds of failure
     * are only logged.
     */
    public static String getAppVersionName() {
        String versionName = null;
        PackageManager manager = AppContextManager.getInstance().getContext().getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(AppContextManager.getInstance().getContext().getPackageName(), 0);
            if (info != null) {
                versionName = info.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("PhoneDeviceInfo", "getMyVerionName: ", e);
        } catch (Exception e) {
            Log.e("PhoneDeviceInfo", "getMyVerionName: ", e);
        }
        return versionName;
    }


    /**
     * Reads the value written by savePlayMode, or 0 when none was saved.
     */
    public static int getPlayMode() {
        SharedPreferences sharedPreferences = AppContextManager.getInstance().getContext().getSharedPreferences("palmmusic", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("preferences_key_playmode", 0);
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Md5Util.md5Hex of ANDROID_ID followed directly by Build.SERIAL. The same device yields the
     * same id while both stay unchanged.
     */
    private static String getUniqueId() {
        Log.e("PhoneDeviceInfo", "getUniqueId: " );

        String androidId = Settings.Secure.getString(AppContextManager.getInstance().getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        String serial = Build.SERIAL;
        // A null ANDROID_ID is concatenated as the text "null", so a hash is still produced.
        String raw = androidId + serial;
        return Md5Util.md5Hex(raw);
    }




    /**
     * Memoized in updatePath; the first call creates <base dir>/update, where getApkPath and
     * getTempFilePath place their files.
     */
    public static String getUpdateDir() {
        if(cache == null){initDeviceInfo();}
        String updatePath = cache.getUpdatePath();
        if (updatePath == null)
        {
            String rootPath = getBaseDir() + File.separator + "update";
            File homeDir = new File(rootPath);
            if (!homeDir.isDirectory())
                homeDir.mkdir();
            updatePath = homeDir.getAbsolutePath();
        }

        cache.setUpdatePath(updatePath);

        return updatePath;
    }


    /**
     * Example: version 120 gives <update dir>/BoomPlay_120.apk.
     */
    public static String getApkPath(int newVersionCode) {
        return getUpdateDir() + "/BoomPlay_" + newVersionCode + ".apk";
    }
}
