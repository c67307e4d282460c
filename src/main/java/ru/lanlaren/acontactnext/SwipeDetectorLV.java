package ru.lanlaren.acontactnext;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener for a plain ListView (or any clickable view). It only classifies the gesture as
 * a horizontal swipe; the owner reads swipeDetected()/getAction() in its click handlers to tell a
 * swipe from a tap. The result stays until the next touch starts.
 */
public class SwipeDetectorLV implements View.OnTouchListener {

    /**
     * Compared against raw screen pixels, the same threshold as SwipeDetectorMainLV.
     */
    private static final float MIN_DISTANCE = 48;
    private float downX, downY, upX, upY;

    public enum Action {
        LR, // Left to Right
        RL, // Right to Left
        TB, // Top to bottom
        BT, // Bottom to Top
        None // when no action was detected
    }

    private Action mSwipeDetected = Action.None;

    public boolean swipeDetected() {
        return mSwipeDetected != Action.None;
    }

    public Action getAction() {
        return mSwipeDetected;
    }

    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getRawX();
                downY = event.getRawY();
                mSwipeDetected = Action.None;
                return false; // allow other events like Click to be processed
            }
            case MotionEvent.ACTION_MOVE: {
                upX = event.getRawX();
                upY = event.getRawY();

                float deltaX = downX - upX;
                float deltaY = downY - upY;

                // horizontal swipe detection
                if (Math.abs(deltaX) > Math.abs(deltaY)) {
                    if (Math.abs(deltaX) > MIN_DISTANCE) {
                        // left or right
                        if (deltaX < 0) {
                            mSwipeDetected = Action.LR;
                            return true;
                        }
                        if (deltaX > 0) {
                            mSwipeDetected = Action.RL;
                            return true;
                        }
                    } else
                        mSwipeDetected = Action.None;
                } else {
                    mSwipeDetected = Action.None;
                }
                return false; // allow other events like Click to be processed
            }
            case MotionEvent.ACTION_CANCEL: {
                mSwipeDetected = Action.None;
                return false;
            }
        }
        // ACTION_UP is left to the view, so its click handler runs and polls the result.
        return false;
    }
}
