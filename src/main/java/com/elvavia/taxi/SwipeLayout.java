/*
 * A horizontal swipe container: its first child is the center view, dragged by a ViewDragHelper,
 * and every other child is shifted by the same dx so they move together. onTouchEvent decides,
 * using touch slop and the ratio of horizontal to vertical movement, whether a gesture is a swipe.
 * Once it is, the view stops parent interception and records the enabled state of nested-scrolling
 * ancestors, restoring that state on up or cancel. The drag callback clamps the position to the
 * configured offsets. Crossing actionOffset fires onActionSwiped and animates back to zero, while
 * a release animates to lockOffset or zero. Each position change is reported through
 * handlePositionChange, whose output depends on animationType.
 */
package com.elvavia.taxi;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;

import androidx.core.view.NestedScrollingParent;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

@Deprecated
public class SwipeLayout extends ViewGroup {

    /**
     * Callbacks from the gesture: onBeginSwipe fires once a move is classed as horizontal,
     * onActionSwiped when the center view crosses actionOffset, onSwipeClicked on an up with no
     * swipe, onSwipeToAction with progress between lockOffset and actionOffset, onPositionChanged
     * on every position step, and onCloseAnimation during the close animation.
     */
    public interface OnSwipeListener {
        void onBeginSwipe(SwipeLayout swipeLayout, boolean moveToRight);

        void onActionSwiped(SwipeLayout swipeLayout, boolean moveToRight);

        void onSwipeClicked(SwipeLayout swipeLayout);

        void onSwipeToAction(SwipeLayout swipeLayout, float factor, boolean moveToRight);

        void onPositionChanged(float position, SwipeDirection moveToRight);

        void onCloseAnimation(SwipeLayout swipeLayout, float factor, boolean moveToRight);
    }

    public enum SwipeDirection {LEFT, RIGHT, NO_SWIPE}

    private static final String TAG = SwipeLayout.class.getSimpleName();

    /**
     * Maps ancestor views to the enabled state they had when a swipe began. The weak keys let
     * detached parents be collected.
     */
    private final        Map<View, Boolean> hackedParents    = new WeakHashMap<>();
    /**
     * WAIT until the slop is exceeded, SWIPE for a horizontal gesture, SKIP for a vertical one.
     * onTouchEvent and handleCancel also compare touchState against the literals 0 and 1, which
     * match these values.
     */
    private static final int                TOUCH_STATE_WAIT = 0;
    private static final int                TOUCH_STATE_SWIPE = 1;
    private static final int                TOUCH_STATE_SKIP = 2;
    /**
     * Given in dp; init converts it to pixels with unit 1 (COMPLEX_UNIT_DIP).
     */
    private static final float              VELOCITY_THRESHOLD = 1500;

    private View                          centerView;
    private ViewDragHelper                dragHelper;
    /**
     * maxLeftOffset caps a rightward drag at +maxLeftOffset, and maxRightOffset caps a leftward
     * drag at -maxRightOffset. Zero means the fallback clamp in clampViewPositionHorizontal
     * applies instead.
     */
    private int                           maxLeftOffset;
    private int                           maxRightOffset;
    /**
     * lockOffset is the position a release can snap to; actionOffset is the distance from 0 at
     * which the action fires.
     */
    private int                           lockOffset;
    private int                           actionOffset;
    private float                         velocityThreshold;
    private float                         touchSlop;
    private float                         touchX;
    private float                         touchY;
    private int                           touchState = TOUCH_STATE_WAIT;
    private boolean                       disable = false;
    /**
     * Held so that finishResetAnimator can end the running animation before a new one starts or a
     * reset happens.
     */
    private WeakReference<ObjectAnimator> resetAnimator;
    private OnSwipeListener               swipeListener;
    /**
     * The center view's left at the previous report, used to derive the direction passed to
     * onPositionChanged.
     */
    private int                           prevPosition = 0;

    /**
     * ANIMATE_SWIPE while the finger drives the view. ANIMATE_CLOSE after an action fires, until
     * the reset animator ends or is cancelled.
     */
    private AnimationType animationType = AnimationType.ANIMATE_SWIPE;

    private enum AnimationType {
        ANIMATE_SWIPE, ANIMATE_CLOSE
    }

    /**
     * The center view's left when closeSwipe started; it is the divisor for close progress.
     */
    int closeStart;

    public SwipeLayout(Context context) {
        super(context);
        init(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Reads styleable attributes by index: 1 is lockOffset, 0 is actionOffset, and 2 and 3 are the
     * max offsets, which default to actionOffset. Without attrs, every offset stays 0.
     */
    private void init(Context context, AttributeSet attrs) {
        dragHelper = ViewDragHelper.create(this, 1.0f, dragCallback);
        velocityThreshold = TypedValue.applyDimension(1, VELOCITY_THRESHOLD, getResources().getDisplayMetrics());
        ViewConfiguration viewConfiguration = ViewConfiguration.get(getContext());
        touchSlop = viewConfiguration.getScaledTouchSlop();
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SwipeLayout);
            if (array.hasValue(1)) {
                lockOffset = (int) array.getDimension(1, 0.0f);
            }
            if (array.hasValue(0)) {
                actionOffset = (int) array.getDimension(0, 0.0f);
            }
            // Example: if actionOffset is 120px and index 2 is absent, maxLeftOffset becomes 120.
            maxLeftOffset = (int) array.getDimension(2, actionOffset);
            maxRightOffset = (int) array.getDimension(3, actionOffset);
            array.recycle();
        }
        return;
    }

    public void disableSwipes() {
        disable = true;
    }

    public void enableSwipes() {
        disable = false;
    }

    public void setOnSwipeListener(OnSwipeListener l) {
        swipeListener = l;
    }

    /**
     * Jumps instantly to 0: it ends any animator, aborts the drag, then shifts all children by
     * -left. No listener callback fires.
     */
    public void reset() {
        if (centerView == null) {
            return;
        }
        finishResetAnimator();
        dragHelper.abort();
        offsetChildren(null, -centerView.getLeft());
    }

    /**
     * Requires centerView to have been set by onLayout. The start is recorded so
     * handlePositionChange can express close progress as a fraction of it.
     */
    public void closeSwipe() {
        closeStart = centerView.getLeft();
        startScrollAnimation(centerView, 0, true, closeStart > 0);
    }

    /**
     * Runs a 200 ms accelerating ObjectAnimator on the property "offset", so setOffset is called
     * on every frame to move the children and report the position. The listener restores
     * ANIMATE_SWIPE on end or cancel, which limits close-progress callbacks to this animation.
     */
    public void animateReset(int offset) {
        if (centerView == null) {
            return;
        }
        finishResetAnimator();
        dragHelper.abort();
        final ObjectAnimator animator = new ObjectAnimator();
        animator.setTarget(this);
        animator.setPropertyName("offset");
        animator.setInterpolator(new AccelerateInterpolator());
        // Starts from the current left so the view does not jump.
        animator.setIntValues(new int[]{centerView.getLeft(), offset});
        animator.setDuration(200);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                SwipeLayout.this.animationType = AnimationType.ANIMATE_SWIPE;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                SwipeLayout.this.animationType = AnimationType.ANIMATE_SWIPE;

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
        resetAnimator = new WeakReference<>(animator);
    }

    /**
     * Clears the reference first, then ends a running animator. end() jumps the animator to its
     * final value and fires onAnimationEnd, which restores ANIMATE_SWIPE.
     */
    private void finishResetAnimator() {
        if (resetAnimator == null) {
            return;
        }
        ObjectAnimator animator = resetAnimator.get();
        if (animator != null) {
            resetAnimator.clear();
            if (animator.isRunning()) {
                animator.end();
            }
        }
        return;
    }

    public int getOffset() {
        if (centerView == null) {
            return 0;
        }
        return centerView.getLeft();
    }

    /**
     * Turns an absolute target into a delta. For example, a current left of 40 and a target of 0
     * give dx -40, applied to every child.
     */
    public void setOffset(int offset) {
        if (centerView == null) {
            return;
        }
        offsetChildren(null, offset - centerView.getLeft());
        if (swipeListener != null) {
            handlePositionChange();
        }
        return;
    }

    /**
     * The width resolves from the suggested minimum against the spec, not from the children. The
     * height is the tallest child plus vertical padding, but no less than the suggested minimum
     * height.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Determine maximum height
        int maxHeight = 0;
        int childCount = getChildCount();
        int mode = View.MeasureSpec.getMode(heightMeasureSpec);
        if (mode == View.MeasureSpec.EXACTLY) {
            // This case is pretty easy; just measure the children as normal.
            measureChildren(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Measure each child to find the tallest, then measure all children with that exact height
            for (int l = 0; l < childCount; l++) {
                View child = getChildAt(l);
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
            }
            // If every child measured at 0, the second, exact-height pass is skipped.
            if (maxHeight > 0) {
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.EXACTLY);
                measureChildren(widthMeasureSpec, heightMeasureSpec);
            }
        }

        // In EXACTLY mode this loop is the only place maxHeight is computed; GONE children are
        // ignored here.
        for (int i2 = 0; i2 < childCount; i2++) {
            View childView = getChildAt(i2);
            if (childView.getVisibility() != View.GONE) {
                maxHeight = Math.max(maxHeight, childView.getMeasuredHeight());
            }
        }

        maxHeight = Math.max(maxHeight + (getPaddingTop() + getPaddingBottom()), getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(maxHeight, heightMeasureSpec));
    }

    /**
     * Child 0 always becomes centerView. Each visible child keeps its current left, so offsets
     * applied by offsetLeftAndRight survive a relayout. Children are placed at paddingTop with
     * their measured size.
     */
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int childCount = getChildCount();
        int paddingTop = getPaddingTop();
        centerView = getChildAt(0);
        if (centerView == null) {
            throw new RuntimeException("Center view must be added");
        }
        for (int index = 0; ; index++) {
            if (index >= childCount) {
                return;
            }
            View child = getChildAt(index);
            if (child.getVisibility() != View.GONE) {
                child.getLayoutParams();
                int width = child.getMeasuredWidth();
                int height = child.getMeasuredHeight();
                int childLeft = child.getLeft();
                child.layout(childLeft, paddingTop, childLeft + width, height + paddingTop);
            }
        }
    }

    /**
     * During a swipe, with lockOffset 40 and actionOffset 120, a left of 80 gives (80-40)/80 = 0.5
     * toward the right, and a left of -80 gives |(-80+40)/80| = 0.5 toward the left. Outside the
     * lock..action band, no progress is sent.
     */
    private void handlePositionChange() {
        if (swipeListener == null) {
            return;
        }
        if (animationType == AnimationType.ANIMATE_SWIPE) {
            if (centerView.getLeft() >= lockOffset && centerView.getLeft() < actionOffset)
                swipeListener.onSwipeToAction(this, (float) (centerView.getLeft() - lockOffset) / (actionOffset - lockOffset), true);
//            while right
            if (centerView.getLeft() <= -lockOffset && centerView.getLeft() > -actionOffset)
                swipeListener.onSwipeToAction(this, Math.abs((float) (centerView.getLeft() + lockOffset) / (actionOffset - lockOffset)), false);
//            while left
        } else if (animationType == AnimationType.ANIMATE_CLOSE && swipeListener != null) {
            // closeStart > 0 means the view was opened to the right. For example, closeStart 120
            // and a left of 60 give 0.5 of the distance remaining.
            if (closeStart > 0) {
                swipeListener.onCloseAnimation(this, (float) centerView.getLeft() / closeStart, true);
            } else {
                swipeListener.onCloseAnimation(this, Math.abs((float) centerView.getLeft() / closeStart), false);
            }
        }


        // The direction comes from the change since the last report: positive is RIGHT, negative
        // is LEFT, zero is NO_SWIPE.
        int i = centerView.getLeft() - prevPosition;
        swipeListener.onPositionChanged(centerView.getLeft(), i > 0 ? SwipeDirection.RIGHT : (i < 0 ? SwipeDirection.LEFT : SwipeDirection.NO_SWIPE));


        prevPosition = centerView.getLeft();
    }

    /**
     * Animates the views to offsetStart through animateReset.
     */
    private void startScrollAnimation(final View view, final int offsetStart, final boolean clamp, final boolean moveToRight) {
        animateReset(offsetStart);
    }

    /**
     * Calls continueSettling each animation frame and reposts itself while the helper is still
     * settling, then logs its flags.
     */
    private class SettleRunnable implements Runnable {
        private final boolean moveToClamp;
        private final boolean moveToRight;
        private final View mView;

        SettleRunnable(View view, boolean clamp, boolean moveToRight) {
            mView = view;
            moveToClamp = clamp;
            this.moveToRight = moveToRight;
        }

        public void run() {
            if ((dragHelper != null) && (dragHelper.continueSettling(true))) {
                ViewCompat.postOnAnimation(mView, this);
                return;
            }
            Log.d(TAG, "ONSWIPE clamp: " + moveToClamp + " ; moveToRight: " + moveToRight);
        }
    }

    /**
     * The skip view is one the drag helper has already moved itself. Each other child is shifted
     * and its new bounds are invalidated; a dx of 0 does nothing.
     */
    private void offsetChildren(View skip, int dx) {
        if (dx == 0) {
            return;
        }
        int childCount = getChildCount();
        for (int j = 0; ; j++) {
            if (j >= childCount) {
                return;
            }
            View child = getChildAt(j);
            if (child != skip) {
                child.offsetLeftAndRight(dx);
                invalidate(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
            }
        }
    }

    /**
     * Walks up every ancestor and records the current enabled state of each NestedScrollingParent,
     * so unHackParents can restore it.
     */
    private void hackParents() {
        ViewParent viewParent = getParent();
        while (viewParent != null) {
            if (viewParent instanceof NestedScrollingParent) {
                View v = (View) viewParent;
                hackedParents.put(v, v.isEnabled());
            }
            viewParent = viewParent.getParent();
        }
        return;
    }

    /**
     * Restores each recorded state, skipping keys already cleared by the weak map, then empties
     * the map.
     */
    private void unHackParents() {
        for (Map.Entry<View, Boolean> viewBooleanEntry : hackedParents.entrySet()) {
            View view = viewBooleanEntry.getKey();
            if (view == null) {
                continue;
            }
            view.setEnabled(viewBooleanEntry.getValue());
        }
        hackedParents.clear();
    }

    public boolean onInterceptTouchEvent(MotionEvent event) {
        return this.dragHelper.shouldInterceptTouchEvent(event);
    }

    /**
     * Only events inside the center view's current bounds drive the swipe. An event outside the
     * bounds during a swipe closes the view and resets the state.
     */
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        int state;
        boolean handled = false;
        boolean superResult = super.onTouchEvent(event);

        Rect rect = new Rect(centerView.getLeft(), centerView.getTop(), centerView.getRight(), centerView.getBottom());

        if (rect.contains((int) event.getX(), (int) event.getY())) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    touchState = TOUCH_STATE_WAIT;
                    touchX = event.getX();
                    touchY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touchState != 0) {
                        break;
                    }
                    float dX = Math.abs(event.getX() - touchX);
                    float dY = Math.abs(event.getY() - touchY);
                    if ((dX < touchSlop) && (dY < touchSlop)) {
                        break;
                    }
                    // A zero vertical move counts as horizontal. Otherwise, for example, dX 30 and
                    // dY 10 give a ratio of 3, which means a swipe, while dX 10 and dY 30 mean
                    // skip.
                    if (dY == 0.0f || dX / dY > 1.0f) {
                        state = 1;
                    } else {
                        state = 2;
                    }
                    touchState = state;
                    if (state == 1) {
                        // Stops ancestors from intercepting the rest of this gesture.
                        requestDisallowInterceptTouchEvent(true);
                        hackParents();
                        if (swipeListener != null) {
                            swipeListener.onBeginSwipe(this, event.getX() > touchX);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // An up with no swipe counts as a click; control then falls through to cancel
                    // handling.
                    if ((touchState != 1) && (swipeListener != null)) {
                        swipeListener.onSwipeClicked(this);
                    }
                case MotionEvent.ACTION_CANCEL:
                    handleCancel();
                    break;
            }

            // MOVE events reach the drag helper only once a swipe is recognised. DOWN, UP and
            // CANCEL always reach it, so it keeps its pointer state.
            if (event.getActionMasked() != MotionEvent.ACTION_MOVE || this.touchState == 1) {
                this.dragHelper.processTouchEvent(event);
            }

            handled = true;
        } else {
            if (touchState == TOUCH_STATE_SWIPE) {
                closeSwipe();

                this.touchState = TOUCH_STATE_WAIT;
            }
        }
        return handled || superResult;
    }

    /**
     * Parent state is undone only if a swipe had started; the state then returns to WAIT.
     */
    private void handleCancel() {
        if (touchState == 1) {
            unHackParents();
            requestDisallowInterceptTouchEvent(false);
        }
        touchState = 0;
    }

    private final ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        private int initLeft;

        // Accepts any child and records its left so onViewReleased can measure the drag.
        public boolean tryCaptureView(View view, int pointerId) {
            initLeft = view.getLeft();
            return true;
        }

        // When swipes are disabled the position is pinned at 0. Moving right with maxLeftOffset
        // 150, a proposed 170 becomes 150. Without a max, a drag starting at 0 stays at 0, and a
        // view opened left may only return to 0, not past it. Leftward moves (including dx 0)
        // mirror this.
        public int clampViewPositionHorizontal(View view, int left, int dx) {
            if (SwipeLayout.this.disable) {
                return 0;
            }
            if (dx > 0) {
                if (maxLeftOffset != 0) {
                    if (left > maxLeftOffset) {
                        return maxLeftOffset;
                    } else {
                        return left;
                    }
                }

                if (left - dx != 0) {
                    if (left > 0) {
                        return 0;
                    }
                } else {
                    return 0;
                }

                return left;
            } else {
                if (maxRightOffset != 0) {
                    if (left < -maxRightOffset) {
                        return -maxRightOffset;
                    } else {
                        return left;
                    }
                }

                if (left + dx != 0) {
                    if (left < 0) {
                        return 0;
                    }
                } else {
                    return 0;
                }

                return left;
            }
        }

        // A non-zero range lets the helper capture horizontal drags; it is the full width.
        public int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        // dx is measured from the capture position. When velocity agrees with dx, the release
        // follows dx; a fling against dx picks the opposite handler. No movement means no
        // animation.
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int dx = releasedChild.getLeft() - initLeft;

            if (dx == 0) {
                return;
            }

            if (dx > 0) {
                if (xvel >= 0) {
                    onMoveRightReleased(releasedChild, dx, xvel);
                } else {
                    onMoveLeftReleased(releasedChild, dx, xvel);
                }
            } else if (dx < 0) {
                if (xvel <= 0) {
                    onMoveLeftReleased(releasedChild, dx, xvel);
                } else {
                    onMoveRightReleased(releasedChild, dx, xvel);
                }
            }
        }

        // The helper has already moved changedView, so only the other children are shifted.
        // Crossing ±actionOffset fires the action, cancels the drag and animates back to 0 in
        // close mode.
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            offsetChildren(changedView, dx);

            if (swipeListener == null) {
                return;
            }

            if (dx > 0) {
                if (centerView.getLeft() >= actionOffset) {
                    swipeListener.onActionSwiped(SwipeLayout.this, true);
                    dragHelper.cancel();
                    // Set before closeSwipe so the animation's steps report close progress rather
                    // than swipe progress.
                    animationType = AnimationType.ANIMATE_CLOSE;
                    closeSwipe();
                }
            } else if (dx < 0) {
                if (centerView.getLeft() <= -actionOffset) {
                    swipeListener.onActionSwiped(SwipeLayout.this, false);
                    dragHelper.cancel();
                    animationType = AnimationType.ANIMATE_CLOSE;
                    closeSwipe();
                }
            }
            handlePositionChange();
        }

        // Uses a 50px margin. With lockOffset 100, a left of 60 (above 50) snaps to 100, and a
        // left of 40 returns to 0.
        private boolean onMoveRightReleased(View child, int dx, float xvel) {
            boolean bool = false;
            if (centerView.getLeft() < 0) {
                bool = true;
            }

            if (centerView.getLeft() > lockOffset - 50) {
                startScrollAnimation(child, lockOffset, !bool, true);
            } else {
                startScrollAnimation(child, 0, !bool, true);
            }
            return true;
        }

        // Mirrors the right release. With lockOffset 100, a left of -60 (below -50) snaps to -100,
        // and a left of -40 returns to 0.
        private boolean onMoveLeftReleased(View child, int dx, float xvel) {
            boolean bool = false;
            if (centerView.getLeft() < 0) {
                bool = true;
            }

            if (centerView.getLeft() < -lockOffset + 50) {
                startScrollAnimation(child, -lockOffset, !bool, true);
            } else {
                startScrollAnimation(child, 0, !bool, true);
            }
            return true;
        }
    };

    /**
     * -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
     */
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(-1, -2);
    }
}
