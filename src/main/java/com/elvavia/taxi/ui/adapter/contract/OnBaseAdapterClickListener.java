/*
 * Single-method callback that receives the clicked view.
 */
package com.elvavia.taxi.ui.adapter.contract;

import android.view.View;

public interface OnBaseAdapterClickListener {
	
	void onClickItem(View view);
}
