/*
 * Adapts Col to the adapter library's SectionEntity, either as a header row with text or as a row
 * wrapping one Col.
 */
package com.belnelin.boomplay.tv.views.newmodel;

import com.chad.library.adapter.base.entity.SectionEntity;

import java.util.ArrayList;
import java.util.List;

public class ColSection extends SectionEntity<Col> {

    public ColSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public ColSection(Col col) {
        super(col);
    }

    /**
     * Wraps each Col as a non-header item in input order; an empty list gives an empty result.
     */
    public static List<ColSection> newColSection(List<Col> cols) {
        List<ColSection> sections = new ArrayList<>();
        for (Col col : cols) {
            sections.add(new ColSection(col));
        }
        return sections;
    }
}
