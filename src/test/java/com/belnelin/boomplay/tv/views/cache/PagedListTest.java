/*
 * Unit-tests PagedList with a page size of 2, without Robolectric. The first test shows appendPage
 * accepting only the page whose index equals the number of pages already held. The second shows
 * that a page shorter than the size ends the list, and that clear resets it to page 0.
 */
package com.belnelin.boomplay.tv.views.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/** The paged lists behind the screens' "load more": pages in order, and the end of the list. */
public class PagedListTest {
    @Test
    public void onlyTheNextPageInOrderIsAccepted() {
        PagedList<String> list = new PagedList<>(2);
        // Page 1 before page 0 is refused, since the only index taken is the current page count,
        // here 0.
        assertFalse(list.appendPage(1, Arrays.asList("c", "d")));
        assertTrue(list.appendPage(0, Arrays.asList("a", "b")));
        // Re-sending a page already held is refused, and so is skipping ahead to page 2.
        assertFalse(list.appendPage(0, Arrays.asList("a", "b")));
        assertFalse(list.appendPage(2, Arrays.asList("e", "f")));
        assertTrue(list.appendPage(1, Arrays.asList("c", "d")));
        assertEquals(Arrays.asList("a", "b", "c", "d"), list.getItems());
        assertEquals(2, list.getPageCount());
        // Two full pages of 2 leave the end of the list open.
        assertFalse(list.isLastPageReached());
    }

    @Test
    public void aShortOrEmptyPageEndsTheList_clearStartsAgain() {
        PagedList<String> list = new PagedList<>(2);
        assertTrue(list.appendPage(0, Arrays.asList("a", "b")));
        // An empty page is accepted yet marks the end. Later pages are refused, leaving the 2
        // items already held.
        assertTrue(list.appendPage(1, Collections.<String>emptyList()));
        assertTrue(list.isLastPageReached());
        assertFalse(list.appendPage(2, Arrays.asList("c", "d")));
        assertEquals(2, list.size());

        list.clear();
        assertEquals(0, list.size());
        // After clear, page 0 is taken again, and its single item is fewer than the size of 2, so
        // this page is also the last.
        assertTrue(list.appendPage(0, Collections.singletonList("x")));
        assertTrue(list.isLastPageReached());
        assertEquals(Collections.singletonList("x"), list.getItems());
    }
}
