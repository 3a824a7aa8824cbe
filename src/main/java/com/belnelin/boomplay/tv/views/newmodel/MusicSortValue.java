/*
 * Pairs a musicID with a numeric score so that lists sort from the highest score to the lowest;
 * for example, values 10 and 5 order as 10, then 5. Ties are broken by comparing musicID hash
 * codes, larger hash first. equals and hashCode use musicID alone, so the same ID with two
 * different scores counts as equal.
 */
package com.belnelin.boomplay.tv.views.newmodel;

public class MusicSortValue implements Comparable<MusicSortValue> {

    private String musicID;
    private long value;

    public MusicSortValue(String musicID, long value) {
        this.musicID = musicID;
        this.value = value;
    }

    @Override
    public int compareTo(MusicSortValue another) {
        if (this.value == another.getValue()) {
            return Integer.compare(another.getMusicID().hashCode(), musicID.hashCode());
        }

        if (this.value > another.getValue()) {
            return -1;
        }

        return 1;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o instanceof MusicSortValue) {
            return ((MusicSortValue) o).getMusicID().equals(musicID);
        }
        return false;
    }

    public String getMusicID() {
        return musicID;
    }

    public long getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        return musicID.hashCode();
    }

    public void setMusicID(String musicID) {
        this.musicID = musicID;
    }

    public void setValue(long value) {
        this.value = value;
    }

}
