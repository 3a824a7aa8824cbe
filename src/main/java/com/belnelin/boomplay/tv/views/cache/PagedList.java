/*
 * Collects items page by page in one linked list, tracking the last accepted page index and
 * whether a page of unexpected size has ended paging. appendPage only takes the page whose index
 * is one above the last, so pages must arrive in order from 0. addItems skips both checks, and
 * clear resets the list and counters so paging can start again at page 0.
 */
package com.belnelin.boomplay.tv.views.cache;

import java.util.LinkedList;
import java.util.List;

public class PagedList<V> {

    private final LinkedList<V> items=new LinkedList<>();
    /**
     * -1 means no page yet, so the first accepted index is 0 and getPageCount starts at 0.
     */
    private int pageIndex=-1;
    private boolean lastPageReached;
    private int pageSize;

    public PagedList(int pageSize){
        this.pageSize=pageSize;
    }

    // Accepts only the next page in order; a page shorter or longer than pageSize marks the end
    public boolean appendPage(int pageIndex, List<V> pageItems) {
        if (pageItems==null){
            return false;
        }
        if ((pageIndex-this.pageIndex)!=1){
            return false;
        }
        if (lastPageReached){
            return false;
        }
        // Example: with pageSize 20, a page of 15 items is still appended, but any later
        // appendPage returns false.
        if (pageItems.size()!= pageSize){
            lastPageReached=true;
        }
        items.addAll(pageItems);
        this.pageIndex++;
        return true;
    }

    public boolean addItems(List<V> items) {
        if (items==null){
            return false;
        }
        this.items.addAll(items);
        return true;
    }

    public void clear() {
        items.clear();
        pageIndex = -1;
        lastPageReached=false;
    }

    public V getItem(int position) {
        if(position < 0 || position >= items.size()){
            return null;
        }
        return items.get(position);
    }

    public List<V> getItems() {
        return items;
    }

    public int getPageCount() {
        return pageIndex + 1;
    }

    public boolean isLastPageReached(){
        return lastPageReached;
    }

    public int size() {
        return items.size();
    }
}
