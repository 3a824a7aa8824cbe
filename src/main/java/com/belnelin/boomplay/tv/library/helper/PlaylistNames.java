/*
 * Supplies a new mutable list holding one default playlist name, so callers may add to it.
 */
package com.belnelin.boomplay.tv.library.helper;

import java.util.ArrayList;
import java.util.List;

public class PlaylistNames {
    public static List<String> getDefaultPlaylistNames() {
        List<String> list = new ArrayList<>();
        list.add("My PlayList");
        return list;
    }

}
