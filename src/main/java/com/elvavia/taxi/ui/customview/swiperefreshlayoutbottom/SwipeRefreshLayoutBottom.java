package com.elvavia.taxi.ui.customview.swiperefreshlayoutbottom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Pull-to-refresh from the bottom: once its content is scrolled to the end, pulling it further up
 * and releasing past the threshold starts a refresh, shown by a progress bar at the bottom edge.
 * Hosts a single scrolling child, declared in the layout.
 */
public class SwipeRefreshLayoutBottom extends FrameLayout {

    /**
     * Pull distance in dp that triggers a refresh on release.
     */
    private static final int REFRESH_THRESHOLD_DP = 64;

    private final ProgressBar progressBar;
    private final int touchSlop;
    private final float refreshThreshold;

    @Nullable
    private OnRefreshListener listener;
    private boolean refreshing = false;
    private boolean beingDragged = false;
    private float initialDownY;
    private float pullDistance;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public SwipeRefreshLayoutBottom(@NonNull Context context) {
        this(context, null);
    }

    public SwipeRefreshLayoutBottom(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshThreshold = REFRESH_THRESHOLD_DP * getResources().getDisplayMetrics().density;
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after the layout's own child, so the progress bar is drawn over the content.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        LayoutParams params = new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = size / 2;
        addView(progressBar, params);
    }

    public void setOnRefreshListener(@Nullable OnRefreshListener listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Shows or hides the progress bar. Does not call the listener.
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        progressBar.setAlpha(1f);
        progressBar.setVisibility(refreshing ? View.VISIBLE : View.GONE);
    }

    @Nullable
    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != progressBar) {
                return child;
            }
        }
        return null;
    }

    private boolean canTargetScrollDown() {
        View target = getTarget();
        return target != null && target.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing || canTargetScrollDown()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialDownY = ev.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only an upward pull at the end of the content is taken over.
                if (initialDownY - ev.getY() > touchSlop) {
                    beingDragged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                pullDistance = Math.max(0f, initialDownY - ev.getY());
                progressBar.setVisibility(pullDistance > 0f ? View.VISIBLE : View.GONE);
                progressBar.setAlpha(Math.min(1f, pullDistance / refreshThreshold));
                return true;
            case MotionEvent.ACTION_UP:
                boolean start = pullDistance >= refreshThreshold;
                resetPull();
                if (start) {
                    setRefreshing(true);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                resetPull();
                return true;
        }
        return false;
    }

    private void resetPull() {
        beingDragged = false;
        pullDistance = 0f;
        if (!refreshing) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // A child at the end of its content may not block the pull.
        if (disallowIntercept && !canTargetScrollDown()) {
            return;
        }
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }
}
