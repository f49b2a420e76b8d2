// Stand-in for the swipe-to-dismiss helper library's tap listener for lists
// (com.hudomju.swipe.SwipeableItemClickListener). A tap (up within the touch slop of the down) on a row reports
// the topmost visible clickable child with an id under the finger, or else the row, with the row's position.
package com.hudomju.swipe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeableItemClickListener implements RecyclerView.OnItemTouchListener {
    private final OnItemClickListener listener;
    private final int touchSlop;
    private float downX, downY;
    private boolean tapping;

    public SwipeableItemClickListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
            tapping = true;
            return false;
        }
        boolean wasTapping = tapping;
        tapping = tapping && action == MotionEvent.ACTION_MOVE
                && Math.abs(e.getX() - downX) <= touchSlop && Math.abs(e.getY() - downY) <= touchSlop;
        View row = rv.findChildViewUnder(e.getX(), e.getY());
        int position = row == null ? RecyclerView.NO_POSITION : rv.getChildAdapterPosition(row);
        if (!wasTapping || action != MotionEvent.ACTION_UP || position == RecyclerView.NO_POSITION) {
            return false;
        }
        View target = findClickable(row, e.getX() - row.getLeft() - row.getTranslationX(),
                e.getY() - row.getTop() - row.getTranslationY());
        listener.onItemClick(target != null ? target : row, position);
        return true; // taken, so the tapped child gets a cancel instead of clicking too
    }

    /** The topmost visible clickable view with an id under (x, y), given in view's own coordinates. */
    private static View findClickable(View view, float x, float y) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                float cx = x + group.getScrollX() - child.getLeft() - child.getTranslationX();
                float cy = y + group.getScrollY() - child.getTop() - child.getTranslationY();
                View found = child.getVisibility() == View.VISIBLE && cx >= 0 && cy >= 0
                        && cx < child.getWidth() && cy < child.getHeight() ? findClickable(child, cx, cy) : null;
                if (found != null) {
                    return found;
                }
            }
        }
        return view.isClickable() && view.getId() != View.NO_ID ? view : null;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
