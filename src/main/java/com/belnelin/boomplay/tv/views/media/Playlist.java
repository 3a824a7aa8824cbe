/*
 * Holds an ordered, serializable list of MusicFile tracks with a selected index, a play mode and a
 * list type. In shuffle mode, playlist holds the shuffled order and sourcePlaylist keeps an
 * unshuffled copy, which setPlayMode restores on leaving shuffle. The add and remove methods keep
 * both lists in step while in that mode. selected is -1 when nothing is chosen, and
 * getSelectedIndex turns that into 0 once the list has tracks. selectNext and selectPrev step by
 * one and wrap at both ends.
 */
package com.belnelin.boomplay.tv.views.media;

import com.belnelin.boomplay.tv.views.newmodel.MusicFile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class Playlist implements Serializable {

    public static final int PLAY_MODE_LOOP = 0;    //循环播放
    public static final int PLAY_MODE_SHUFFLE = 1; //乱序播放
    public static final int PLAY_MODE_ORDER = 2;   //顺序播放
    public static final int PLAY_MODE_SINGLE = 3;  //单曲播放
    /**
     * Equals the count of the modes above, which run from 0 to 3.
     */
    public static final int PLAY_MODE_MAX = 4; // 播放模式最大值

    public static final int TRACKS_LIST_OTHER = 0;//其他
    public static final int TRACKS_LIST_TRACKS = 1;//单曲
    public static final int TRACKS_LIST_FAVORITE = 2;//我的最爱
    public static final int TRACKS_LIST_HISTORY = 3;//播放历史
    public static final int TRACKS_LIST_Lib_Artist = 4;//歌手歌单
    public static final int TRACKS_LIST_Lib_Album = 5;//专辑歌单
    public static final int TRACKS_LIST_Col = 6;//单曲歌单
    public static final int TRACKS_LIST_Extern = 7;//外部歌单

    private int playMode;
    private int trackListType;
    /**
     * -1 means no selection; the removal methods clamp it back into range.
     */
    private int selected = -1;
    private String colID;

    private static final long serialVersionUID = 1L;
    private final ArrayList<MusicFile> playlist;
    /**
     * Filled only while playMode is shuffle; it stays empty in the other modes.
     */
    private final ArrayList<MusicFile> sourcePlaylist; // 用于保存原始播放列表

    public Playlist() {
        playlist = new ArrayList<MusicFile>();
        sourcePlaylist = new ArrayList<MusicFile>();
    }

    /**
     * Items are copied in the given order and not shuffled, even in shuffle mode, where the same
     * order is also saved as the source. selected is stored without a range check.
     */
    public Playlist(List<MusicFile> items, int selected, int playMode, int type) {
        this.playlist = new ArrayList<MusicFile>(items);
        this.sourcePlaylist = new ArrayList<MusicFile>();
        if (playMode == Playlist.PLAY_MODE_SHUFFLE)
            this.sourcePlaylist.addAll(items);
        this.selected = selected;
        this.playMode = playMode;
        this.trackListType = type;
    }

    /**
     * Null items are ignored.
     */
    private void addTrack(MusicFile item) {
        if (item != null) {
            playlist.add(item);
            if (playMode == Playlist.PLAY_MODE_SHUFFLE)
                sourcePlaylist.add(item);
        }
    }

    /**
     * Every defined mode steps by exactly one, with no wrapping; callers wrap the result. An
     * unknown mode value leaves selected unchanged.
     */
    private void moveSelection(boolean forward) {
        switch (this.playMode) {
        case Playlist.PLAY_MODE_LOOP:
            if (forward) {
                this.selected++;
            } else {
                this.selected--;
            }
            break;
        case Playlist.PLAY_MODE_SHUFFLE:
            if (forward) {
                this.selected++;
            } else {
                this.selected--;
            }
            break;
        case Playlist.PLAY_MODE_ORDER:
            if (forward) {
                this.selected++;
            } else {
                this.selected--;
            }
            break;
        case Playlist.PLAY_MODE_SINGLE:
            if (forward) {
                this.selected++;
            } else {
                this.selected--;
            }
            break;
        }
    }

    /**
     * In shuffle mode the new tracks are shuffled only among themselves and appended after the
     * current ones. sourcePlaylist is cleared and then holds only this call's tracks in their
     * given order.
     */
    public void addTracksList(List<MusicFile> list) {
        if (list != null) {
            if (playMode == Playlist.PLAY_MODE_SHUFFLE) {
                ArrayList<MusicFile> tempList = new ArrayList<MusicFile>(list);
                Collections.shuffle(tempList);
                sourcePlaylist.clear();
                sourcePlaylist.addAll(list);
                list = tempList;
            }
            playlist.addAll(list);
        }
    }

    void clearList() {
        playlist.clear();
        sourcePlaylist.clear();
        selected = -1;
        colID = null;
    }

    public String getColID() {
        return colID;
    }

    /**
     * Returns the live list, not a copy, so callers' changes alter this playlist directly.
     */
    public ArrayList<MusicFile> getMusicList() {
        return playlist;
    }

    public int getPlayListType() {
        return trackListType;
    }



    public int getPlayMode() {
        return playMode;
    }

    public int getSelected() {
        return selected;
    }

    /**
     * Repairs selected as a side effect. An empty list gives -1, and a non-empty list with -1 is
     * stored and returned as 0.
     */
    public int getSelectedIndex() {
        if (isEmpty())
            selected = -1;
        if (selected == -1 && !isEmpty())
            selected = 0;
        return selected;
    }

    public MusicFile getSelectedTrack() {
        return isEmpty() ? null : playlist.get(getSelectedIndex());
    }

    public boolean isEmpty() {
        return playlist.size() == 0;
    }

    public boolean isLocalPlaylist() {
        return isLibraryList(this.trackListType);
    }

	public static boolean isLibraryList(int type){
		return (type == TRACKS_LIST_TRACKS
				|| type == TRACKS_LIST_Lib_Artist
				|| type == TRACKS_LIST_Lib_Album);
	}

    /**
     * Removes every track with the ID. index counts positions from 1 after the increment, so the
     * track at position p gives p+1 and selected moves down only when it lay after the removed
     * track. For example, in [A,B,C] with C selected at 2, removing B gives index 2, so selected
     * becomes 1 and still points at C.
     */
    boolean removeItem(String itemID) {
        boolean isRemoved = false;
        if (itemID != null) {
            int index = 0;
            Iterator<MusicFile> itr = playlist.iterator();
            while (itr.hasNext()) {
                MusicFile item = itr.next();
                index++;
                if (item.getMusicID().equals(itemID)) {
                    itr.remove();
                    if (playMode == PLAY_MODE_SHUFFLE)
                        sourcePlaylist.remove(item);
                    if (selected >= index)
                        --selected;
                    isRemoved = true;
                }
            }
            if (selected >= playlist.size())
                selected = playlist.size() - 1;
        }
        return isRemoved;
    }

    /**
     * index must be at least 0. If the removed track was the selected one, selected stays put and
     * so points to the following track. It is then clamped into the list, which gives -1 when the
     * list becomes empty.
     */
    boolean removeItem(int index) {
        boolean isRemoved = false;
        if (playlist != null && playlist.size() > index) {
            MusicFile removedItem = playlist.remove(index);
            if (playMode == PLAY_MODE_SHUFFLE && sourcePlaylist != null)
                sourcePlaylist.remove(removedItem);
            if (selected > index)
                --selected;
            if (selected < 0)
                selected = 0;
            if (selected >= playlist.size())
                selected = playlist.size() - 1;
            isRemoved = true;
        }
        return isRemoved;
    }

    /**
     * Returns true if at least one track was removed; the list must not be null.
     */
    boolean removeItemList(List<MusicFile> list) {
        int numOfSongsRemoved = 0;

        for (MusicFile item : list) {
            boolean isRemoved = removeItem(item.getMusicID());
            if (isRemoved)
                ++numOfSongsRemoved;
        }
        return (numOfSongsRemoved > 0) ? true : false;
    }

    /**
     * Out-of-range indexes and empty lists leave the selection unchanged, without any error.
     */
    public void select(int index) {
        if (!isEmpty()) {
            if (index >= 0 && index < playlist.size()) {
                selected = index;
            }
        }
    }

    public void selectNext() {
        if (!isEmpty()) {
            moveSelection(true);
            // Wraps forward: with 5 tracks and selected 4, the step gives 5 and 5 % 5 selects 0.
            selected = selected % playlist.size();
        }
    }

    /**
     * A track with the same ID is replaced at the same position, and in shuffle mode also at its
     * spot in the source list. Otherwise the item is appended, and the last entry is selected.
     */
    public void selectOrAdd(MusicFile item) {
        for (int i = 0; i < playlist.size(); i++) {
            if (playlist.get(i).getMusicID().equals(item.getMusicID())) {
                MusicFile removedItem = playlist.remove(i);
                playlist.add(i, item);
                if (playMode == Playlist.PLAY_MODE_SHUFFLE) {
                    int idx = sourcePlaylist.indexOf(removedItem);
                    if (idx >= 0) {
                        sourcePlaylist.remove(removedItem);
                        sourcePlaylist.add(idx, item);
                    } else {
                        sourcePlaylist.add(item);
                    }
                }
                select(i);
                return;
            }
        }
        // item is missing, add it
        addTrack(item);
        select(playlist.size() - 1);
    }

    public void selectPrev() {
        if (!isEmpty()) {
            moveSelection(false);
            // Wraps backward: from 0 the step gives -1, which becomes the last index.
            if (selected < 0) {
                selected = playlist.size() - 1;
            }
        }
    }

    public void setColID(String colID) {
        this.colID = colID;
    }

    public void setPlayListType(int trackListType) {
        this.trackListType = trackListType;
    }

    /**
     * Reorders only when entering or leaving shuffle, and choosing shuffle again reshuffles.
     * Afterwards it searches by music ID for the previously selected track, so the same song stays
     * selected. If none is found, selected keeps its old number.
     */
    void setPlayMode(int mode) {
        if (mode == PLAY_MODE_SHUFFLE || playMode == PLAY_MODE_SHUFFLE) {
            MusicFile selectedTrack = null;
            if (selected >= 0 && selected < playlist.size()) {
                selectedTrack = playlist.get(selected);
            }

            if (mode == PLAY_MODE_SHUFFLE) {
                sourcePlaylist.clear();
                sourcePlaylist.addAll(playlist); // backup play list
                Collections.shuffle(playlist);
            } else {
                playlist.clear();
                playlist.addAll(sourcePlaylist); // restore play list
                sourcePlaylist.clear();
            }

            int index = 0;
            for (MusicFile track : playlist) {
                if (selectedTrack != null && selectedTrack.getMusicID().equals(track.getMusicID())) {
                    selected = index; // update music play index
                    break;
                }
                ++index;
            }
        }
        playMode = mode;
    }

    public int size() {
        return playlist.size();
    }

    /**
     * A null track or empty list falls back to select(0), which does nothing on an empty list. A
     * track not in the list leaves the selection unchanged.
     */
    public void select(MusicFile music) {
        if (music == null || playlist.size() == 0) {
            select(0);
            return;
        }

        for (int i = 0; i < playlist.size(); i++) {
            if (playlist.get(i).getMusicID().equals(music.getMusicID())) {
                select(i);
                break;
            }
        }
    }
}
