/*
 * A Col built on the device from a local ID and a name. It keeps its own description, big icon,
 * banner and a list of MusicFile entries. The local ID, description and big icon accessors are
 * overridden to use the fields declared here.
 */
package com.belnelin.boomplay.tv.views.newmodel;

import java.util.ArrayList;
import java.util.List;

public class LocalCol extends Col {

    private final String localColID;

    private String descr;

    private String bigIconID;

    private String bannerID;

    /**
     * Created once with the object; getMusicFiles returns this same list, so callers add or remove
     * tracks through it.
     */
    private final List<MusicFile> musicFiles = new ArrayList<MusicFile>();

    public LocalCol(String localColID, String name) {
        this.localColID = localColID;

        // The name is stored through Col's setName.
        setName(name);
    }

    @Override
    public String getLocalColID() {
        return localColID;
    }

    @Override
    public void setDescr(String descr) {
        this.descr = descr;
    }

    @Override
    public String getDescr() {
        return descr;
    }

    @Override
    public void setBigIconID(String bigIconID) {
        this.bigIconID = bigIconID;
    }

    @Override
    public String getBigIconID() {
        return bigIconID;
    }

    public void setBannerID(String bgID) {
        bannerID = bgID;
    }

    public String getBannerID() {
        return bannerID;
    }

    public List<MusicFile> getMusicFiles() {
        return musicFiles;
    }
}
