// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.entity.MultiItemEntity):
// only the members this app calls, written from its callers.
package com.chad.library.adapter.base.entity;

/** A row that tells which of a multi-type adapter's layouts it uses. */
public interface MultiItemEntity {
    int getItemType();
}
