/*
 * Leaves onRemoved and onMoved empty, so subclasses only implement onInserted.
 */
package com.belnelin.boomplay.tv.common;

public abstract  class EmptyItemRangeListener implements ItemRangeListener {
	@Override
	public void onRemoved(int positionStart, int itemCount) {
		
	}
	@Override
	public void onMoved(int fromPosition, int toPosition) {
		
	}

}
