/*
 * Stand-in for the sugared-list-animations library (cuub/sugared-list-animations): replaces its
 * com.cuubonandroid.sugaredlistanimations.SpeedScrollListener. This is a small replacement written for
 * this project from the app's own callers; it is not the library itself.
 */
package com.cuubonandroid.sugaredlistanimations;

import android.os.SystemClock;
import android.widget.AbsListView;

/**
 * Scroll listener that measures how fast a list is being scrolled, in rows per second.
 * The app sets it on a ListView with setOnScrollListener and hands the same instance to
 * {@link GPlusListAdapter}, which shortens its row animation while the list moves fast.
 */
public class SpeedScrollListener implements AbsListView.OnScrollListener {

    private int previousFirstVisibleItem = -1;
    private long previousEventTime;
    private double speed;

    public SpeedScrollListener() {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            // The list has stopped, so the next movement starts from rest.
            speed = 0;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        long now = SystemClock.uptimeMillis();
        if (previousFirstVisibleItem < 0) {
            // First report (usually from the first layout): nothing to compare with yet.
            previousFirstVisibleItem = firstVisibleItem;
            previousEventTime = now;
            speed = 0;
            return;
        }
        if (firstVisibleItem != previousFirstVisibleItem) {
            long elapsed = now - previousEventTime;
            int rows = Math.abs(firstVisibleItem - previousFirstVisibleItem);
            if (elapsed > 0) {
                speed = rows * 1000.0 / elapsed;
            } else {
                // Several rows passed within the same millisecond: count it as one millisecond.
                speed = rows * 1000.0;
            }
            previousFirstVisibleItem = firstVisibleItem;
            previousEventTime = now;
        }
    }

    /**
     * Returns the last measured scroll speed in rows per second, or 0 when the list is at rest or
     * has not scrolled yet.
     */
    public double getSpeed() {
        return speed;
    }
}
