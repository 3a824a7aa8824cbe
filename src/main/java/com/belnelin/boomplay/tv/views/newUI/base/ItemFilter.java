/*
 * Predicate that decides whether a given object passes a filter.
 */
package com.belnelin.boomplay.tv.views.newUI.base;

public interface ItemFilter {
    boolean accept(Object item);

}
