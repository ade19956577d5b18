/*
 * Blocks finger paging by refusing to intercept or handle touches while scrollble is false, which
 * is its default. setCurrentItem still changes pages.
 */
package com.sq.jz.sqtravel.overrideview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that ignores swipes unless setScrollble(true); pages still change through the tabs.
 */
public class NoSlideViewPager extends ViewPager {
    private boolean scrollble = false;

    public NoSlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollble(boolean scrollble) {
        this.scrollble = scrollble;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The short-circuit keeps ViewPager's drag tracking from starting while disabled, so child
        // views receive the touches instead.
        return scrollble && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollble && super.onTouchEvent(ev);
    }
}
