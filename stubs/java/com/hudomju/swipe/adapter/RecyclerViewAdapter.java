// Stand-in for the swipe-to-dismiss helper library's RecyclerView wrapper
// (com.hudomju.swipe.adapter.RecyclerViewAdapter): the list's rows as SwipeToDismissTouchListener sees them.
package com.hudomju.swipe.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerViewAdapter {
    private final RecyclerView recyclerView;

    public RecyclerViewAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public Context getContext() {
        return recyclerView.getContext();
    }

    /** The row under (x, y), in the list's coordinates, or null. */
    public View findChildUnder(float x, float y) {
        return recyclerView.findChildViewUnder(x, y);
    }

    /** The adapter position of a row, or -1 when it has none. */
    public int getChildPosition(View child) {
        return recyclerView.getChildAdapterPosition(child);
    }
}
