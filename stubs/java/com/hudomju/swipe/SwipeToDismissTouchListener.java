// Stand-in for the swipe-to-dismiss helper library's touch listener (com.hudomju.swipe.SwipeToDismissTouchListener).
// Rows are FrameLayouts: child 0 the content, child 1 the delete/undo panel (hidden until needed). A horizontal
// swipe past half the row's width, or a fling, makes the row pending: content hidden, panel shown.
package com.hudomju.swipe;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.hudomju.swipe.adapter.RecyclerViewAdapter;

/**
 * Unlike the library, which animates a released row sliding out of view, this stub puts the
 * content's translation back to 0 and hides the content at once when a swipe or fling is accepted,
 * with no animation.
 */
public class SwipeToDismissTouchListener<T extends RecyclerViewAdapter> implements View.OnTouchListener {

    public interface DismissCallbacks<T> {
        boolean canDismiss(int position);
        void onDismiss(T view, int position);
    }

    private final T adapter;
    private final DismissCallbacks<T> callbacks;
    private final int touchSlop, minFlingVelocity, maxFlingVelocity;
    private final VelocityTracker tracker = VelocityTracker.obtain();
    private boolean paused, swiping;
    private View downView, pendingView;
    private int downPosition, pendingPosition, pendingPanelVisibility;
    private float downX, downY;

    public SwipeToDismissTouchListener(T adapter, DismissCallbacks<T> callbacks) {
        ViewConfiguration vc = ViewConfiguration.get(adapter.getContext());
        this.adapter = adapter;
        this.callbacks = callbacks;
        touchSlop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
    }

    /** A RecyclerView.OnScrollListener: no swipes while the list scrolls, and scrolling settles the pending row. */
    public Object makeScrollListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                paused = newState != RecyclerView.SCROLL_STATE_IDLE;
                if (paused) {
                    processPendingDismisses();
                }
            }
        };
    }

    @Override
    public boolean onTouch(View view, MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downView = null;
            swiping = false;
            tracker.clear();
            View row = paused ? null : adapter.findChildUnder(e.getX(), e.getY());
            downPosition = row == null ? -1 : adapter.getChildPosition(row);
            if (row != pendingView && downPosition >= 0 && callbacks.canDismiss(downPosition)) {
                downView = row;
                downX = e.getX();
                downY = e.getY();
            }
        }
        if (downView == null) {
            return false;
        }
        tracker.addMovement(e);
        float dx = e.getX() - downX;
        boolean wasSwiping = swiping;
        if (action == MotionEvent.ACTION_MOVE) {
            if (!swiping && !paused && Math.abs(dx) > touchSlop && Math.abs(e.getY() - downY) < Math.abs(dx) / 2) {
                swiping = true;
                if (view.getParent() != null) view.getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (swiping) content(downView).setTranslationX(dx);
            return swiping;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            tracker.computeCurrentVelocity(1000, maxFlingVelocity);
            float vx = tracker.getXVelocity();
            boolean fling = Math.abs(vx) >= minFlingVelocity && Math.abs(tracker.getYVelocity()) < Math.abs(vx)
                    && (vx < 0) == (dx < 0);
            content(downView).setTranslationX(0);
            if (swiping && action == MotionEvent.ACTION_UP && (Math.abs(dx) > downView.getWidth() / 2f || fling)) {
                processPendingDismisses(); // one pending row at a time
                View panel = panel(pendingView = downView);
                pendingPosition = downPosition;
                content(pendingView).setVisibility(View.INVISIBLE);
                if (panel != null) {
                    pendingPanelVisibility = panel.getVisibility();
                    panel.setVisibility(View.VISIBLE);
                }
            }
            downView = null;
            swiping = false;
        }
        return wasSwiping;
    }

    /** Calls onDismiss for the pending row, if any, and puts its view back to normal for reuse. */
    public void processPendingDismisses() {
        if (pendingView != null) {
            int position = pendingPosition;
            undoPendingDismiss();
            callbacks.onDismiss(adapter, position);
        }
    }

    /** Shows the pending row's content again and hides its panel. */
    public void undoPendingDismiss() {
        if (pendingView != null) {
            content(pendingView).setVisibility(View.VISIBLE);
            if (panel(pendingView) != null) panel(pendingView).setVisibility(pendingPanelVisibility);
            pendingView = null;
        }
    }

    private static View content(View row) {
        return row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 0 ? ((ViewGroup) row).getChildAt(0) : row;
    }

    private static View panel(View row) {
        return row instanceof ViewGroup ? ((ViewGroup) row).getChildAt(1) : null; // null when there is none
    }
}
