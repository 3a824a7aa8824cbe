package com.belnelin.boomplay.tv.views.renetwork.bean;

import com.belnelin.boomplay.tv.views.newmodel.Col;
import java.util.List;

/**
 * Artists of a first letter, one page.
 */
public class ArtistsBean {
    private List<Col> artists;

    public List<Col> getArtists() {
        return artists;
    }

}
