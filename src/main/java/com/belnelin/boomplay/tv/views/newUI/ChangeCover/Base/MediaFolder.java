/*
 * Holds one folder of media files and how to present it. loadMedia lists the folder through
 * MediaFileFilter, sorts the result by settings.sortOrder and stores its size in count.
 * loadSettings should therefore run first for the folder's own order to apply. The cover is the
 * selected path when one is set, otherwise the first sorted media.
 */
package com.belnelin.boomplay.tv.views.newUI.ChangeCover.Base;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaFolder {
    public ArrayList<Media> mediaList=new ArrayList<>();

    /**
     * Stays -1 until loadMedia runs or a constructor with a count supplies one.
     */
    private int count = -1;
    private String folderPath = null;

    public MediaFolder() {
        List<Media> bufferedMedia=new ArrayList<>();
    }

    public MediaFolder(String name, String selectedPath) {
        List<Media> bufferedMedia=new ArrayList<>();
        mediaList = new ArrayList<>();
        List<Media> moreBufferedMedia=new ArrayList<>();
        this.folderPath = name;
        this.selectedPath = selectedPath;
    }

    public MediaFolder(String name, String selectedPath, int count) {
        this(name, selectedPath);
        this.count = count;
    }

    public MediaFolder(String name, String selectedPath, int count, String coverPath) {
        this(name, selectedPath, count);
    }

    private void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    /**
     * Uses the selected path if set, otherwise the first media after sorting, otherwise an empty
     * Media.
     */
    public Media getCover() {
        if (hasSelectedPath()) {
            return new Media(selectedPath);
        } else if (mediaList.size() > 0) {
            return mediaList.get(0);
        } else {
            return new Media();
        }
    }

    public String getSelectedPath() {
        return selectedPath;
    }

    public String getFolderPath() {
        return folderPath;
    }

    /** The folder's own name (last part of its path). */
    public String getName() {
        // For "/sdcard/DCIM/Camera" this gives "Camera"; a folder without a path gives an empty
        // string.
        return folderPath == null ? "" : new File(folderPath).getName();
    }

    /**
     * Checks the selectedPath given to the constructor.
     */
    public boolean hasSelectedPath() {
        return selectedPath != null;
    }

    void setSelectedPath(String path) {
        selectedPath = path;
    }

    /**
     * Default settings until loadSettings swaps in the stored ones for this path.
     */
    public FolderSettings settings = new FolderSettings();
    private int filterType;
    String selectedPath = null;

    public void loadSettings(Context context) {
        AppSettings appSettings = new AppSettings(context);
        settings = appSettings.getFolderSettings(getFolderPath());
    }

    /**
     * sortOrder 1 sorts by date, 2 by path, 3 by name, and any other value by size, each in
     * ascending order (the settings hold no direction).
     */
    public void sortMedia() {
        // Collections.sort is stable, so items that compare equal keep their order from loadMedia.
        MediaSorter sort = new MediaSorter(true);
        switch (settings.sortOrder) {
            case 1:
                Collections.sort(mediaList, sort.dateComparator());
                break;

            case 2:
                Collections.sort(mediaList, sort.pathComparator());
                break;

            case 3:
                Collections.sort(mediaList, sort.nameComparator());
                break;
            default:
                Collections.sort(mediaList, sort.sizeComparator());
                break;
        }
    }
    public void loadMedia(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        ArrayList<Media> media = new ArrayList<>();
        // Includes video unless the "set_include_video" preference is false.
        MediaFileFilter filefilter = new MediaFileFilter(filterType, prefs.getBoolean("set_include_video", true));
        // we use a filter so that we just get media files
        File[] mediaFiles = new File(getFolderPath()).listFiles(filefilter);
        // listFiles returns null when the path is not a readable directory; an empty array makes
        // the folder load as empty with count 0.
        if (mediaFiles == null) mediaFiles = new File[0];
        for (File mediaFile : mediaFiles) {
            // Inserting at the front reverses the listing order; sortMedia then sets the final
            // order.
            media.add(0, new Media(mediaFile));
        }
        // Replaces the list as a whole rather than adding to it, so reloading does not duplicate
        // entries.
        mediaList = media;
        sortMedia();
        setCount(mediaList.size());
    }

    public void onFilterChanged(int filterType) {

    }

}
