package com.belnelin.boomplay.tv.music.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a list into pages. Pages are numbered from 1.
 */
public class ListPaginator {

    /**
     * Returns the items of the given page, or an empty list when the list is null or the page is
     * out of range.
     */
    public static <T> List<T> getPage(List<T> list, int pageSize, int page) {
        List<T> result = new ArrayList<>();
        if (list == null || pageSize <= 0 || page < 1) {
            return result;
        }
        int from = (page - 1) * pageSize;
        if (from >= list.size()) {
            return result;
        }
        result.addAll(list.subList(from, Math.min(from + pageSize, list.size())));
        return result;
    }

    public static int getPageCount(List<?> list, int pageSize) {
        return getPageCount(list == null ? 0 : list.size(), pageSize);
    }

    public static int getPageCount(int total, int pageSize) {
        if (pageSize <= 0 || total <= 0) {
            return 0;
        }
        return (total + pageSize - 1) / pageSize;
    }
}
