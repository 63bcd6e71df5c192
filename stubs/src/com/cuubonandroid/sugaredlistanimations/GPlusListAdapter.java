/*
 * Stand-in for the sugared-list-animations library (cuub/sugared-list-animations): replaces its
 * com.cuubonandroid.sugaredlistanimations.GPlusListAdapter. This is a small replacement written for
 * this project from the app's own callers; it is not the library itself.
 */
package com.cuubonandroid.sugaredlistanimations;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * BaseAdapter whose rows slide in the first time each position is shown: even positions use
 * R.anim.slide_up_left and odd positions R.anim.slide_up_right, for R.integer.config_slide_time
 * milliseconds, shortened while the {@link SpeedScrollListener} reports a fast scroll.
 * <p>
 * Subclasses build rows in {@link #getRowView}. Every subclass in the app keeps its own list and
 * overrides getCount, getItem and getItemId, so this class leaves those to them; the list given
 * to the constructor is not read here.
 */
public abstract class GPlusListAdapter extends BaseAdapter {

    /** Slide time used if config_slide_time cannot be read. */
    private static final int DEFAULT_SLIDE_TIME = 400;
    /** Above this many rows per second a scroll counts as fast. */
    private static final double FAST_SCROLL_SPEED = 8.0;
    /** A fast scroll never makes the animation shorter than this part of the full time. */
    private static final int MIN_DURATION_DIVISOR = 4;

    private final Context context;
    private final SpeedScrollListener scrollListener;
    private final SparseBooleanArray shownPositions = new SparseBooleanArray();
    private int slideTime = -1;

    /**
     * @param context        context used to load the animations
     * @param scrollListener the listener set on the ListView, or null for no speed scaling
     * @param items          the subclass's rows; may be null (it is not used by this class)
     */
    public GPlusListAdapter(Context context, SpeedScrollListener scrollListener, List<?> items) {
        this.context = context;
        this.scrollListener = scrollListener;
    }

    /**
     * Builds the view for one row, like {@link android.widget.Adapter#getView}.
     */
    protected abstract View getRowView(int position, View convertView, ViewGroup parent);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = getRowView(position, convertView, parent);
        if (rowView != null && !shownPositions.get(position)) {
            shownPositions.put(position, true);
            animateRow(position, rowView, parent);
        }
        return rowView;
    }

    private void animateRow(int position, View rowView, ViewGroup parent) {
        Context animationContext = context;
        if (animationContext == null) {
            animationContext = parent != null ? parent.getContext() : rowView.getContext();
        }
        int animationId = (position % 2 == 0) ? R.anim.slide_up_left : R.anim.slide_up_right;
        Animation animation = AnimationUtils.loadAnimation(animationContext, animationId);
        animation.setDuration(currentDuration(animationContext));
        rowView.startAnimation(animation);
    }

    private long currentDuration(Context animationContext) {
        if (slideTime < 0) {
            try {
                slideTime = animationContext.getResources().getInteger(R.integer.config_slide_time);
            } catch (Resources.NotFoundException e) {
                slideTime = DEFAULT_SLIDE_TIME;
            }
        }
        long duration = slideTime;
        double speed = scrollListener != null ? scrollListener.getSpeed() : 0;
        if (speed > FAST_SCROLL_SPEED) {
            duration = (long) (slideTime * FAST_SCROLL_SPEED / speed);
            long minimum = slideTime / MIN_DURATION_DIVISOR;
            if (duration < minimum) {
                duration = minimum;
            }
        }
        return duration;
    }
}
