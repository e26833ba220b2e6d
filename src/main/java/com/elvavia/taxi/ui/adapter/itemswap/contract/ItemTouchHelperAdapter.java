/*
 * Callback that reports an item moved from one position to another.
 */
package com.elvavia.taxi.ui.adapter.itemswap.contract;

public interface ItemTouchHelperAdapter {
	
	void onItemMove(int fromPosition, int toPosition);
}
