/*
 * Declares a callback for a click on a list item, given the clicked view and position.
 */
package com.youku.laifeng.module.roomwidgets.common;

import android.view.View;

public interface OnRecyclerViewItemClickListener {
	public void OnItemClickListener(View view, int position);
}
