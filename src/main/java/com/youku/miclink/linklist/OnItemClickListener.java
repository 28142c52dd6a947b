/*
 * Click callbacks for link rows, carrying the clicked view, adapter position and adapter.
 */
package com.youku.miclink.linklist;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position, BaseMicLinkAdapter adapter);

    void onItemChildClick(View view, int position, BaseMicLinkAdapter adapter);
}
