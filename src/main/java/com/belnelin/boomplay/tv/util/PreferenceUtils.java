/*
 * Reads and writes typed values in one private SharedPreferences file through a lazily created
 * singleton, with static helpers for each type and for a few fixed app keys. Reads go through
 * getValue, which picks the typed getter from the class of the default passed in, so that default
 * also fixes the return type. Writes go through putValue, which picks the typed setter from the
 * value's class and saves the change with EditorCommitter. Lists are stored as Gson JSON strings.
 */
package com.belnelin.boomplay.tv.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import com.belnelin.boomplay.tv.util.AppContextManager;

public class PreferenceUtils {

    private ConcurrentMap<String, Object> cache;
    private Context context;

    private PreferenceUtils() {
        context = AppContextManager.getInstance().getContext();
        cache = new ConcurrentHashMap<>();
    }

    private static class EditorCommitter {

        /**
         * Looked up once, when EditorCommitter is first used; it is null if Editor has no apply
         * method.
         */
        private static final Method applyMethod = findApplyMethod();

        public static void commitEditor(final android.content.SharedPreferences.Editor editor) {
            // Prefers apply, which writes to disk asynchronously, and returns once it succeeds. If
            // the method is missing or reflection fails, it falls back to the synchronous commit.
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (final IllegalArgumentException ignored) {
            } catch (final IllegalAccessException ignored) {
            } catch (final InvocationTargetException ignored) {
            }

            editor.commit();
        }

        private static Method findApplyMethod() {
            try {
                return android.content.SharedPreferences.Editor.class.getMethod("apply");
            } catch (final NoSuchMethodException unused) {
            }

            return null;
        }
    }

    private static class InstanceHolder {
        /**
         * Holder idiom: the instance is built when getInstance first touches this class, and JVM
         * class initialization makes that happen only once, even across threads.
         */
        static PreferenceUtils instance = new PreferenceUtils();
    }

    private Object getValue(String key, Object defaultVal) {
        // The branch is chosen by the default's runtime class. Example: getInt passes -100, an
        // Integer, so prefs.getInt runs and returns -100 for a missing key. A default of any other
        // class yields null. A key stored under a different type makes the SharedPreferences
        // getter throw ClassCastException.
        SharedPreferences prefs = getPreferences();
        if (defaultVal instanceof String) {
            return prefs.getString(key, (String) defaultVal);
        }
        if (defaultVal instanceof Integer) {
            return prefs.getInt(key, (Integer) defaultVal);
        }
        if (defaultVal instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defaultVal);
        }
        if (defaultVal instanceof Float) {
            return prefs.getFloat(key, (Float) defaultVal);
        }
        if (defaultVal instanceof Long) {
            return prefs.getLong(key, (Long) defaultVal);
        }
        return null;
    }

    public static <T> ArrayList<T> getList(String key, Class<T> type) {
        String jsonL = getString(key);
        Gson gson = new Gson();
        // The elements are built as type. A missing key gives "", which Gson turns into null: an
        // empty list then.
        ArrayList<T> arrayList = gson.fromJson(jsonL, com.google.gson.reflect.TypeToken.getParameterized(ArrayList.class, type).getType());
        return arrayList == null ? new ArrayList<T>() : arrayList;
    }

    public static String getAudioLevel() {
        String audioLevel = getString("audioLevel");
        // A missing or empty stored value falls back to "md"; the two music quality getters below
        // follow the same rule.
        if (!TextUtils.isEmpty(audioLevel)) {
            return audioLevel;
        }
        return "md";
    }

    public static boolean getBoolean(String key) {
        // A missing key reads as false.
        return (Boolean) getInstance().getValue(key, false);
    }

    public static PreferenceUtils getInstance() {
        return InstanceHolder.instance;
    }

    public static int getInt(String key) {
        // A missing key reads as -100, so a stored -100 cannot be told apart from an absent key.
        return (Integer) getInstance().getValue(key, -100);
    }

    public static String getIsVip() {
        // getString already returns "" for a missing key, so the result is either the stored value
        // or an empty string.
        String audioLevel = getString("isVip");
        if (!TextUtils.isEmpty(audioLevel)) {
            return audioLevel;
        }
        return "";
    }

    public static String getLanguageType() {
        return getString("language_type");
    }

    public static long getLong(String key) {
        // The (long) cast makes the default a Long, so getValue takes the getLong branch and a
        // missing key reads as -100L.
        return (Long) getInstance().getValue(key, (long) -100);
    }

    public static String getMusicQuality() {
        String quality = getString("music_quality");
        if (!TextUtils.isEmpty(quality)) {
            return quality;
        }
        return "md";
    }

    public static String getMusicSyncQuality() {
        String quality =getString("music_sync_quality");
        if (!TextUtils.isEmpty(quality)) {
            return quality;
        }
        return "md";
    }

    public static ArrayList<String> getSearchHistory() {
        // An empty or missing value yields a new empty list. Otherwise Gson parses the JSON array
        // against the raw ArrayList class, so element types follow the JSON itself.
        if (!TextUtils.isEmpty(getString("searchRecently"))) {
            Gson gson = new Gson();
            return gson.fromJson(getString("searchRecently"), ArrayList.class);
        }
        return new ArrayList<String>();
    }

    private SharedPreferences getPreferences() {
        // Fetched on every read and write; the file name is fixed and the mode keeps the file
        // private to the app.
        return context.getSharedPreferences("BOOMPLAYER",
                Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return (String) getInstance().getValue(key, "");
    }

    public static String getUserAvatar() {
        return getString("userAvatar");
    }

    public static String getUserSubRecord(String categortId) {
        // Keys are namespaced by prefix: category 7 reads USER_SUB_RECORD_7.
        return getString("USER_SUB_RECORD_" + categortId);
    }

    public static boolean isVideoAgainPlayer() {
        return getBoolean("videoAgainPlayer");
    }

    private <T> PreferenceUtils putValue(String key, T value) {
        // A fresh editor is used for each write, so every put is saved on its own.
        android.content.SharedPreferences.Editor editor = getPreferences().edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type is stored as its toString text, so it reads back only through
            // getString.
            editor.putString(key, value.toString());
        }

        EditorCommitter.commitEditor(editor);
        // Returns the singleton so static puts can be chained.
        return getInstance();
    }

    public static <T> PreferenceUtils putList(String key, ArrayList<T> value) {
        Gson gson = new Gson();
        // The whole list becomes one JSON string under key; getList parses it back.
        String json = gson.toJson(value);
        return putString(key, json);
    }

    public static PreferenceUtils putBoolean(String key, boolean value) {
        return getInstance().putValue(key, value);
    }

    public static PreferenceUtils putInt(String key, int value) {
        return getInstance().putValue(key, value);
    }

    public static PreferenceUtils putLong(String key, long value) {
        return getInstance().putValue(key, value);
    }

    public static PreferenceUtils putString(String key, String value) {
        return getInstance().putValue(key, value);
    }

    /**
     * Removes the key from both the preferences file and the in-memory cache map, then saves.
     */
    public void remove(String key) {
        android.content.SharedPreferences.Editor editor = getPreferences().edit();
        editor.remove(key);
        cache.remove(key);
        EditorCommitter.commitEditor(editor);
    }
}
