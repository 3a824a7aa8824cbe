/*
 * Static helpers that map Playlist play-mode constants to drawable and string resource ids, format
 * counts, durations, file sizes and dates, check free storage and build timestamped image names.
 * The date and name helpers call resolveLocale(null), which falls back from the given context to
 * ActivityTracker's current context and then to AppContextManager's context. The date helpers also
 * read the system 12/24-hour setting each time they are called.
 */
package com.belnelin.boomplay.tv.views.util;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.util.ActivityTracker;
import com.belnelin.boomplay.tv.views.media.Playlist;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.belnelin.boomplay.tv.util.AppContextManager;

public class MediaUtils {
    public static boolean isActive;
    public static boolean isEnabled;

    /**
     * Any value other than the four play modes falls back to the sequential icon, the same as
     * PLAY_MODE_ORDER.
     */
    public static int getPlayModeDrawable(int playMode) {
        int drawable;
        switch (playMode) {
            case Playlist.PLAY_MODE_ORDER:
                drawable = R.drawable.tv_music_player_sequential;
                break;
            case Playlist.PLAY_MODE_LOOP:
                drawable = R.drawable.tv_music_player_recycle_all;
                break;
            case Playlist.PLAY_MODE_SHUFFLE:
                drawable = R.drawable.tv_music_player_random;
                break;
            case Playlist.PLAY_MODE_SINGLE:
                drawable = R.drawable.tv_music_player_single_recycler;
                break;
            default:
                drawable = R.drawable.tv_music_player_sequential;
        }
        return drawable;
    }

    /**
     * Same mode mapping for the widget icon set, again defaulting to the sequential icon.
     */
    public static int getPlayModeWidgetIcon(int playMode) {
        int drawable;
        switch (playMode) {
            case Playlist.PLAY_MODE_ORDER:
                drawable = R.drawable.icon_widget_sequential;
                break;
            case Playlist.PLAY_MODE_LOOP:
                drawable = R.drawable.recycle_all_widget;
                break;
            case Playlist.PLAY_MODE_SHUFFLE:
                drawable = R.drawable.random_widget;
                break;
            case Playlist.PLAY_MODE_SINGLE:
                drawable = R.drawable.single_recycler_widget;
                break;
            default:
                drawable = R.drawable.icon_widget_sequential;
        }

        return drawable;
    }

    /**
     * Returns a string resource id, not text; unknown modes get the order label.
     */
    public static int getPlayModeString(int playMode) {
        int mode;
        switch (playMode) {
            case Playlist.PLAY_MODE_ORDER:
                mode = R.string.play_mode_order;
                break;
            case Playlist.PLAY_MODE_LOOP:
                mode = R.string.play_mode_loop;
                break;
            case Playlist.PLAY_MODE_SHUFFLE:
                mode = R.string.play_mode_shuffle;
                break;
            case Playlist.PLAY_MODE_SINGLE:
                mode = R.string.play_mode_single;
                break;
            default:
                mode = R.string.play_mode_order;
        }
        return mode;
    }

    /**
     * Negatives show "0", and larger values truncate rather than round: 15600 gives "15K", 999999
     * gives "999K" and 2500000 gives "2M". Above 999999999 the text is capped at "999M+".
     */
    public static String formatCount(int count) {
        if (count < 0) {
            return "0";
        }

        if (count <= 9999) {
            return String.valueOf(count);
        } else if (count <= 999999) {
            return String.valueOf(count / 1000) + "K";
        } else if (count <= 999999999) {
            return String.valueOf(count / 1000000) + "M";
        } else {
            return "999M+";
        }
    }

    public static String daysBetween(Date smdate, Date bdate) {
        // Whole days come from integer division of the millisecond gap, then the absolute value is
        // taken, so argument order doesn't matter and two dates 36 hours apart give "1".
        long betweenDays = (bdate.getTime() - smdate.getTime()) / (24 * 60 * 60 * 1000);
        return "" + (int) Math.abs(betweenDays);
    }

    public static String formatDateTime(long time, ContentResolver contentResolver) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd hh:mm aa", resolveLocale(null));
        // Only the exact setting "24" switches to the 24-hour pattern; null, empty or "12" keep
        // the 12-hour pattern with its am/pm marker.
        String timeFormatString = Settings.System.getString(contentResolver,
                Settings.System.TIME_12_24);
        if (!TextUtils.isEmpty(timeFormatString) && timeFormatString.equals("24"))
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", resolveLocale(null));
        return simpleDateFormat.format(time);
    }

    public static String formatDate(long time, ContentResolver contentResolver) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd ", resolveLocale(null));
        String timeFormatString = Settings.System.getString(contentResolver,
                Settings.System.TIME_12_24);
        if (!TextUtils.isEmpty(timeFormatString) && timeFormatString.equals("24")) {
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", resolveLocale(null));
        }
        return simpleDateFormat.format(time);
    }

    /**
     * Without the "24" setting this uses hh and no marker, so 14:05 prints as "02:05".
     */
    public static String formatDateTimeNoAmPm(long time, ContentResolver contentResolver) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd hh:mm", resolveLocale(null));
        String timeFormatString = Settings.System.getString(contentResolver,
                Settings.System.TIME_12_24);
        if (!TextUtils.isEmpty(timeFormatString) && timeFormatString.equals("24")) {
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", resolveLocale(null));
        }
        return simpleDateFormat.format(time);
    }


    public static boolean hasEnoughSpace(String pathname) {
        // A null path reports not enough space instead of constructing StatFs.
        if (pathname == null)
            return false;
        StatFs statfs = new StatFs(pathname);
        // sdcardSize = blockSize * nBlocks
        long nBlocks = statfs.getAvailableBlocks();
        long blockSize = statfs.getBlockSize();
        // The free bytes available to apps are computed in long, so large volumes don't overflow;
        // the threshold below is 10,485,760 bytes.
        long sdcardSize = nBlocks * blockSize;

        // Target at least 10MBytes free space
        return sdcardSize >= (10 * 1024 * 1024);
    }

    /**
     * Formats as mm:ss.cc with the hundredths truncated: 65432 gives "01:05.43". Minutes are not
     * wrapped into hours, so 3600000 gives "60:00.00".
     */
    public static String formatMillisAsTime(int milliseconds) {
        String result = "";
        int ms = milliseconds % 1000;
        int second = milliseconds / 1000;
        int minute = second / 60;
        second = second % 60;
        if (minute < 10) {
            result += "0" + minute + ":";
        } else {
            result += minute + ":";
        }

        if (second < 10) {
            result += "0" + second + ".";
        } else {
            result += second + ".";
        }
        // Below 100 ms the hundredths need a leading zero, e.g. 57 ms gives "05".
        if (ms < 100) {
            result += "0" + (ms / 10);
        } else {
            if (ms < 10) {
                result += "00";
            } else {
                result += (ms / 10);
            }
        }
        return result;
    }


    /**
     * 动态文件名
     */
    public static String newImageFileName() {
        return MediaUtils.timestampName() + ".jpg";
    }

    /**
     * 动态文件名
     */
    public static String timestampName() {

        // Produces "img_" plus an 8-digit date, an underscore and a 6-digit 24-hour time, so two
        // calls within the same second return the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'img'_yyyyMMdd_HHmmss", MediaUtils.resolveLocale(null));
        return dateFormat.format(new Date(System.currentTimeMillis()));
    }


    /**
     * Returns targetText untouched when it or count is null or empty; otherwise every literal
     * occurrence of label is replaced.
     */
    public static String replaceInText(String label, String count, String targetText) {
        if (TextUtils.isEmpty(targetText) || TextUtils.isEmpty(count)) {
            return targetText;
        }
        targetText = targetText.replace(label, count);
        return targetText;
    }

    /**
     * Takes seconds and returns m:ss with unpadded minutes, e.g. 125 gives "2:05" and 3725 gives
     * "62:05".
     */
    public static String formatDuration(long time) {
        String result = "";
        result += time / 60 + ":";
        time = time % 60;
        if (time < 10) {
            result = result + "0" + time;
        } else {
            result += time;
        }
        return result;
    }

    /**
     * Only counts above 1 use the plural template; 0, 1 and negatives use the singular one, each
     * with {$targetNumber} replaced by the count.
     */
    public static String formatTargetText(int count, String singular, String plural) {
        if (count > 1) {
            return replaceInText("{$targetNumber}", "" + count, plural);
        } else {
            return replaceInText("{$targetNumber}", "" + count, singular);
        }
    }

    /**
     * 获得语言资源
     */
    public static Locale resolveLocale(Context context) {

        // Callers that pass null, as the date helpers do, rely on these two fallbacks.
        if (context == null) {
            context = ActivityTracker.getCurrentContext();
        }

        if (context == null) {
            context = AppContextManager.getInstance().getContext();
        }

        // Android N and later keep a locale list whose first entry is the primary locale; older
        // versions expose a single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.getResources().getConfiguration().getLocales().get(0);
        } else {
            return context.getResources().getConfiguration().locale;
        }
    }

    /**
     * Anything under 1 MiB is shown in K, even below 1 KiB: 512 gives "0.5K", 1536 gives "1.5K"
     * and 1048576 gives "1.0M".
     */
    public static String formatFileSize(long bytes) {
        String extentName = "K";
        double value = bytes / 1024.0;
        if (bytes >= 1048576) {
            extentName = "M";
            value = bytes / (1024.0 * 1024);
        }
        if (bytes >= 1073741824) {
            extentName = "G";
            value = bytes / (1024.0 * 1024 * 1024);
        }
        // Rounds half-up to two decimals; converting back to double drops trailing zeros, so 1.50
        // prints as "1.5".
        BigDecimal b = new BigDecimal(value);
        value = b.setScale(2, BigDecimal.ROUND_HALF_UP)
                .doubleValue();
        return "" + value + extentName;
    }
}
