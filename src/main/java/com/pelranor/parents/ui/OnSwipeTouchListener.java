package com.pelranor.parents.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Calls onSwipeLeft or onSwipeRight for a horizontal fling. Every other touch is left to the view
 * (onTouch returns false), so taps still reach its click listener. The touch that ends a swipe is
 * consumed, and the view gets a cancel instead, so a swipe never also counts as a click.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    private final GestureDetector gestureDetector;
    private final int swipeDistance;
    private final int swipeVelocity;
    private boolean swiped;

    public OnSwipeTouchListener(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // A swipe must travel at least a few touch slops, mostly sideways, at fling speed.
        swipeDistance = configuration.getScaledTouchSlop() * 3;
        swipeVelocity = configuration.getScaledMinimumFlingVelocity();
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        swiped = false;
        gestureDetector.onTouchEvent(event);
        if (!swiped) {
            return false;
        }
        swiped = false;
        // Clears the view's pressed state and its pending click and long press.
        MotionEvent cancel = MotionEvent.obtain(event);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        view.onTouchEvent(cancel);
        cancel.recycle();
        return true;
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1 == null || e2 == null) {
                return false;
            }
            float diffX = e2.getX() - e1.getX();
            float diffY = e2.getY() - e1.getY();
            if (Math.abs(diffX) <= Math.abs(diffY)
                    || Math.abs(diffX) < swipeDistance
                    || Math.abs(velocityX) < swipeVelocity) {
                return false;
            }
            swiped = true;
            if (diffX > 0) {
                onSwipeRight();
            } else {
                onSwipeLeft();
            }
            return true;
        }
    }
}
