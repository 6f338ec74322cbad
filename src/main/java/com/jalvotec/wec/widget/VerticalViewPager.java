/*
 * Lets a ViewPager page vertically once setVertical(true) is called. Touch events get x and y
 * swapped and scaled to the view's size before ViewPager sees them, and a page transformer cancels
 * the horizontal slide and puts a vertical offset in its place. The transformer is installed only
 * by setVertical, so until it is called the view behaves as a plain ViewPager. After
 * setVertical(false), the same transformer slides the left page in and fades and shrinks the right
 * one.
 */
package com.jalvotec.wec.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class VerticalViewPager extends ViewPager {

    /**
     * Read on every touch event and every transform call, so a change takes effect on the next
     * event or frame.
     */
    private boolean isVertical = false;

    public VerticalViewPager(@NonNull Context context) {
        super(context);
    }

    public VerticalViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs on each setVertical call and installs a new transformer each time. Passing true asks
     * ViewPager to draw the pages from last to first.
     */
    private void init() {
        setPageTransformer(true, new HorizontalVerticalPageTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public boolean isVertical() {
        return isVertical;
    }

    public void setVertical(boolean vertical) {
        isVertical = vertical;
        init();
    }

    /**
     * Swaps the axes in proportion: newX = y / height * width and newY = x / width * height. In a
     * 400x800 view, (100, 400) becomes (200, 200). Because the event is changed in place, a second
     * call restores it: (200, 200) goes back to (100, 400).
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();

        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;

        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isVertical) {
            boolean intercept = super.onInterceptTouchEvent(swapXY(ev));
            // Swaps the event back after the check, so children that then receive this same event
            // see the real coordinates.
            swapXY(ev);
            return intercept;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isVertical) {
            return super.onTouchEvent(swapXY(ev));
        }
        return super.onTouchEvent(ev);
    }

    /**
     * A non-static inner class, so it can read the pager's isVertical on each call.
     */
    private class HorizontalVerticalPageTransformer implements ViewPager.PageTransformer {

        private static final float MIN_SCALE = 0.75f;

        @Override
        public void transformPage(View page, float position) {
            if (isVertical) {
                if (position < -1) {        //[-Infinity,-1)
                    page.setAlpha(0);
                } else if (position <= 1) { // [-1,1]
                    // These reset values that the horizontal branch may have changed on the same
                    // page.
                    page.setAlpha(1);
                    page.setScaleX(1);
                    page.setScaleY(1);
                    //抵消默认滑动
                    page.setTranslationX(page.getWidth() * -position);
                    //设置Y轴偏移
                    float yPosition = position * page.getHeight();
                    // Together with the x translation above, this moves the page by its own height
                    // per unit of position. At position -0.5 on an 800px page, translationY is
                    // -400, half a page up.
                    page.setTranslationY(yPosition);
                } else {                    //(1,+Infinity]
                    page.setAlpha(0);
                }
            } else {
                int pageWidth = page.getWidth();

                if (position < -1.0f) { // [-Infinity,-1)
                    // This page is way off-screen to the left.
                    page.setAlpha(0f);

                } else if (position <= 0.0f) { // [-1,0]

                    // Use the default slide transition when moving to the left page
                    page.setAlpha(1f);
                    // Resets values that the (0,1] branch or vertical mode may have changed.
                    page.setTranslationX(0f);
                    page.setTranslationY(0f);
                    page.setScaleX(1f);
                    page.setScaleY(1f);

                } else if (position <= 1.0f) { // (0,1]

                    // Fade the page out.
                    page.setAlpha(1.0f - position);

                    // Counteract the default slide transition
                    page.setTranslationX(pageWidth * -position);

                    // Cleared because vertical mode may have left a Y offset on this page.
                    page.setTranslationY(0f);

                    // Scale the page down (between MIN_SCALE and 1)
                    float scaleFactor = MIN_SCALE
                            + (1 - MIN_SCALE) * (1 - Math.abs(position));
                    // scaleFactor runs from 1 at position 0 down to MIN_SCALE at 1. At position
                    // 0.5 it is 0.75 + 0.25 * 0.5 = 0.875, with alpha 0.5.
                    page.setScaleX(scaleFactor);
                    page.setScaleY(scaleFactor);

                } else { // (1,+Infinity]
                    // This page is way off-screen to the right.
                    page.setAlpha(0f);
                }
            }
        }
    }
}
