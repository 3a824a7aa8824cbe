package com.belnelin.boomplay.tv.views.renetwork.bean;

import com.belnelin.boomplay.tv.views.newmodel.Genre;
import com.belnelin.boomplay.tv.views.newmodel.Group;
import java.util.List;

/**
 * A page of genres and the group they belong to.
 */
public class GenresBean {
    private List<Genre> genres;
    private Group colgrpDetail;

    public List<Genre> getGenres() {
        return genres;
    }

    public Group getColgrpDetail() {
        return colgrpDetail;
    }

}
