/*
 * Loads a song's cached lyric file, decrypts it, and turns each text line into an ItemInfo
 * appended to the list that getLines returns. Synced lyrics are bracket-tagged lines whose
 * timestamp becomes a millisecond count, set only when the lyric status is 1 or the owner flag is
 * true. Unsynced text is kept as one entry per line. Each call appends to the same list and
 * nothing clears it.
 */
package com.belnelin.boomplay.tv.views.custom;

import android.text.TextUtils;

import com.belnelin.boomplay.tv.views.cache.FileStorage;
import com.belnelin.boomplay.tv.views.cache.LyricFileCache;
import com.belnelin.boomplay.tv.views.holders.ItemInfo;
import com.belnelin.boomplay.tv.views.newmodel.LycisInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LyricParser {

    private List<ItemInfo> lines = new ArrayList<>();
    /**
     * Entry being filled; it is replaced by a fresh ItemInfo after each add so list entries are
     * distinct objects.
     */
    private ItemInfo currentLine = new ItemInfo();

    public List<ItemInfo> getLines() {
        return lines;
    }

    public void parseLyrics(LycisInfo lycisInfo) {
        //无歌词文件
        if (lycisInfo == null || TextUtils.isEmpty(lycisInfo.getLyricFileName())) {
            return;
        }
        File lyricFile = LyricFileCache.getLyricFile(lycisInfo);

        if (!lyricFile.exists()) {
            return;
        }

        String lyricdata = FileStorage.readFileText(lyricFile);

        if (TextUtils.isEmpty(lyricdata)) {
            return;
        }

        // If decryption throws, the finally block still parses the undecrypted file text.
        try {
            lyricdata = LyricFileCache.decryptLyric(lyricdata.getBytes());
        } catch (Exception e) {
        } finally {

            try {
                //同步歌词
                if (lycisInfo.getSyncStatus() == 1) {
                    lyricdata = lyricdata.replaceAll("\r\n", "\n");
                    //同步歌词格式，例如：“[00:12.90]Don't write me off”
                    String[] lyrics = lyricdata.split("\n");
                    for (int i = 0; i < lyrics.length; i++) {
                        // Example: "[00:12.90]Don't write me off" becomes "00:12.90@Don't write me
                        // off" and splits into timestamp and text; a line with no brackets, or a
                        // tag line with nothing after its bracket, yields one part and is skipped.
                        String[] lyric = lyrics[i].replace("[", "").replace("]", "@").split("@");
                        if (lyric.length > 1) {
                            //歌词
                            currentLine.setName(lyric[1]);
                            //数据等于1时，或者为版权方，可设置歌词时间进度
                            if (lycisInfo.getLyricStatus() == 1 || lycisInfo.isOwner()){
                                //设置歌词时间进度
                                int count;
                                try {
                                    count = parseTimestamp(lyric[0]);
                                } catch (NumberFormatException e) {
                                    // A non-numeric timestamp skips this line without adding it.
                                    continue;
                                }
                                currentLine.setCount(count);
                            }
                            lines.add(currentLine);
                            currentLine = new ItemInfo();
                        }
                    }
                } else {
                    //非同步歌词
                    lyricdata = lyricdata.replaceAll("\r\n", "\n");
                    String[] lyrics = lyricdata.split("\n");
                    for (int i = 0; i < lyrics.length; i++) {
                        currentLine.setName(lyrics[i]);
                        lines.add(currentLine);
                        currentLine = new ItemInfo();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public int parseTimestamp(String text) {
        int count = 0;
        // Both separators become "@", so "00:12.90" splits into 00, 12, 90 and yields 0*60000 +
        // 12*1000 + 90*10 = 12900 ms, the last part counting hundredths; fewer than three parts
        // returns 0.
        String[] split = text.replace(":", ".").replace(".", "@").split("@");
        if (split.length < 3) {
            return count;
        }
        count += Integer.parseInt(split[0]) * 1000 * 60;
        count += Integer.parseInt(split[1]) * 1000;
        count += Integer.parseInt(split[2]) * 10;
        return count;
    }

}
