/*
 * Callbacks for inserting, removing and moving ranges of items, given as start positions with
 * counts, or as from and to positions.
 */
package com.belnelin.boomplay.tv.common;

public interface ItemRangeListener {
	public void onInserted(int positionStart, int itemCount);
	public void onRemoved(int positionStart, int itemCount);

	public void onMoved(int fromPosition, int toPosition);
}
