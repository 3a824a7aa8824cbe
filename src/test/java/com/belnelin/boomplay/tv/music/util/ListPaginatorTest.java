package com.belnelin.boomplay.tv.music.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The library screens' paging: 1-based pages, empty outside the bounds, and the page count. */
public class ListPaginatorTest {
    @Test
    public void pagesAndBounds() {
        List<Integer> ten = Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8), ListPaginator.getPage(ten, 8, 1));
        assertEquals(Arrays.asList(9, 10), ListPaginator.getPage(ten, 8, 2));
        // Past either end (the prev button asks for page 0), a null list or no page size: an empty page.
        assertTrue(ListPaginator.getPage(ten, 8, 3).isEmpty());
        assertTrue(ListPaginator.getPage(ten, 8, 0).isEmpty());
        assertTrue(ListPaginator.getPage(null, 8, 1).isEmpty());
        assertTrue(ListPaginator.getPage(ten, 0, 1).isEmpty());

        assertEquals(2, ListPaginator.getPageCount(ten, 8));
        assertEquals(1, ListPaginator.getPageCount(ten.subList(0, 8), 8));
        assertEquals(0, ListPaginator.getPageCount(Collections.emptyList(), 8));
        assertEquals(0, ListPaginator.getPageCount(null, 8));
        assertEquals(3, ListPaginator.getPageCount(17, 8));
    }
}
