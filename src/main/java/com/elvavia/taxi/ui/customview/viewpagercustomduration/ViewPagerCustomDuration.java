/*
 * Swaps ViewPager's private scroller for a subclass that scales every duration passed to
 * startScroll. It reuses ViewPager's own static interpolator, so the motion curve stays the same.
 * Both constructors run the swap after super, once ViewPager has built the scroller that gets
 * replaced. setScrollDurationFactor then forwards the factor to it.
 */
package com.elvavia.taxi.ui.customview.viewpagercustomduration;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * ViewPager whose page change animation can be slowed down or sped up. ViewPager keeps its
 * Scroller private, so it is replaced through reflection; if that fails, the default duration
 * stays.
 */
public class ViewPagerCustomDuration extends ViewPager {

    private ScrollerCustomDuration scroller = null;

    public ViewPagerCustomDuration(Context context) {
        super(context);
        postInitViewPager();
    }

    public ViewPagerCustomDuration(Context context, AttributeSet attrs) {
        super(context, attrs);
        postInitViewPager();
    }

    private void postInitViewPager() {
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            // The field is static, so it is read with a null receiver below.
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);

            scroller = new ScrollerCustomDuration(getContext(),
                    (Interpolator) interpolatorField.get(null));
            scrollerField.set(this, scroller);
        } catch (Exception e) {
            // Logged only; the stock scroller and its durations stay in use.
            Log.d("ViewPagerCustomDuration", e.toString());
        }
    }

    /**
     * Multiplies the page change duration; 2.0 makes it twice as long.
     */
    public void setScrollDurationFactor(double scrollFactor) {
        if (scroller != null) {
            scroller.setScrollDurationFactor(scrollFactor);
        }
    }

    private static class ScrollerCustomDuration extends Scroller {

        private double scrollFactor = 1;

        ScrollerCustomDuration(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        void setScrollDurationFactor(double scrollFactor) {
            this.scrollFactor = scrollFactor;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The product is truncated to int: with factor 1.5 a 250 ms scroll becomes 375 ms, and
            // with 0.5 a 333 ms one becomes 166 ms.
            super.startScroll(startX, startY, dx, dy, (int) (duration * scrollFactor));
        }
    }
}
