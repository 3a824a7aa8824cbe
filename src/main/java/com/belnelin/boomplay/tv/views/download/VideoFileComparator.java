/*
 * Orders video files for the per-folder sets. Named videos come before null or unnamed ones, and
 * names starting with a letter come before others. Names are then compared case-insensitively, and
 * the video id settles equal names.
 */
package com.belnelin.boomplay.tv.views.download;

import android.text.TextUtils;

import com.belnelin.boomplay.tv.views.newmodel.VideoFile;

import java.util.Comparator;

class VideoFileComparator implements Comparator<VideoFile> {

    @Override
    public int compare(VideoFile o1, VideoFile o2) {
        // A null or unnamed first argument returns 1 before the second argument is examined.
        if (o1 == null || TextUtils.isEmpty(o1.getName())) {
            return 1;
        }
        if (o2 == null || TextUtils.isEmpty(o2.getName())) {
            return -1;
        }
        String name1 = o1.getName().toLowerCase();
        String name2 = o2.getName().toLowerCase();
        // After lowercasing, this tests for any ASCII letter, so "video" against "2nd" returns -1.
        if (isLowercaseLetter(name1.charAt(0)) && !isLowercaseLetter(name2.charAt(0))) {
            return -1;
        }

        if (!isLowercaseLetter(name1.charAt(0)) && isLowercaseLetter(name2.charAt(0))) {
            return 1;
        }

        // Equal names fall back to numeric ids. Example: ids "12" and "5" give 7, so 5 comes
        // first. Non-numeric ids are compared as text, so distinct videos stay distinct.
        int res = name1.compareTo(name2);
        if (res == 0) {
            try {
                res = (int) (Long.valueOf(o1.getVideoID())- Long.valueOf(o2.getVideoID()));
            }catch (Exception e){
                e.printStackTrace();
                res = String.valueOf(o1.getVideoID()).compareTo(String.valueOf(o2.getVideoID()));
            }
        }
        return res;
    }


    private boolean isLowercaseLetter(char ch) {
        return ch >= 'a' && ch <= 'z';
    }
}
