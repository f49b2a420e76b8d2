// Stand-in for the swipe-to-dismiss helper library's tap listener (com.hudomju.swipe.OnItemClickListener).
package com.hudomju.swipe;

import android.view.View;

public interface OnItemClickListener {
    /** view is the tapped row, or the clickable child with an id that was tapped inside it. */
    void onItemClick(View view, int position);
}
