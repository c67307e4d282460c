/*
 * Classifies a touch gesture on the grid as a horizontal swipe and, on release, reports it to the
 * grid's left-to-right or right-to-left swipe listener. ACTION_DOWN records the start point and
 * whether it lies outside every item. ACTION_MOVE reclassifies the gesture from the start point to
 * the current point. ACTION_UP decides whether the listener gets the item view under the finger or
 * null. Vertical gestures are never reported, and returning false on down lets the grid still
 * handle clicks.
 */
package ru.lanlaren.acontactnext;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

public class SwipeDetectorMainLV implements View.OnTouchListener {

    /**
     * Threshold in raw screen pixels that the horizontal distance must exceed before a swipe is
     * recognised; it is not scaled by screen density.
     */
    private static final float MIN_DISTANCE = 48;
    private MainGridView mainGridView;
    /**
     * Start and latest positions are kept in raw screen coordinates, so the measured distance is
     * not affected if the grid scrolls during the gesture.
     */
    private float downX, downY, upX, upY;
    /**
     * Set when the gesture starts or ends outside any item; either flag makes ACTION_UP report the
     * swipe with a null view. Both flags are reset on every ACTION_DOWN.
     */
    boolean bDownNoItem = false;
    boolean bUpNoItem = false;

    public SwipeDetectorMainLV(MainGridView gridView) {
        mainGridView = gridView;
    }

    public enum Action {
        LR, // Left to Right
        RL, // Right to Left
        TB, // Top to bottom
        BT, // Bottom to Top
        None // when no action was detected
    }

    /**
     * Result of the most recent gesture. ACTION_DOWN and ACTION_CANCEL clear it, but ACTION_UP
     * does not, so swipeDetected and getAction still describe a finished gesture.
     */
    private Action mSwipeDetected = Action.None;

    public boolean swipeDetected() {
        return mSwipeDetected != Action.None;
    }

    public Action getAction() {
        return mSwipeDetected;
    }

    public boolean onTouch(View v, MotionEvent event) {
        int x = 0, y = 0;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                bDownNoItem = false;
                bUpNoItem = false;

                if (mainGridView !=null) {
                    // pointToPosition takes view-local coordinates, which is why getX/getY are
                    // used here rather than the raw values stored below.
                    int pos = mainGridView.pointToPosition((int) event.getX(),
                            (int) event.getY());
                    if (pos == AdapterView.INVALID_POSITION)
                        bDownNoItem = true; //not select and swipe for empty items on grid
                }
                downX = event.getRawX();
                downY = event.getRawY();
                mSwipeDetected = Action.None;
                return false; // allow other events like Click to be processed
            }
            case MotionEvent.ACTION_MOVE: {
                upX = event.getRawX();
                upY = event.getRawY();

                // Deltas are start minus current, so moving right gives a negative deltaX.
                // Example: down at x=100, now at x=160 with y unchanged gives deltaX=-60; 60 > 48
                // and beats the zero vertical delta, so the gesture becomes LR.
                float deltaX = downX - upX;
                float deltaY = downY - upY;

                // horizontal swipe detection
                if (Math.abs(deltaX) > Math.abs(deltaY)) {
                    if (Math.abs(deltaX) > MIN_DISTANCE) {
                        // left or right
                        if (deltaX < 0) {
                            mSwipeDetected = Action.LR;
                            // Returning true keeps this move event from reaching the grid's own
                            // touch handling.
                            return true;
                        }
                        if (deltaX > 0) {
                            mSwipeDetected = Action.RL;
                            return true;
                        }
                    } else
                        mSwipeDetected = Action.None;

                } else {
                    // A vertical-dominant or too-short movement clears any earlier classification,
                    // so a swipe that drifts back under the threshold is not reported on release.
                    mSwipeDetected = Action.None;
                }
                return false; // allow other events like Click to be processed

            }
            case MotionEvent.ACTION_UP: {
                // Only a horizontal swipe reaches the listeners; anything else falls through and
                // returns false.
                if (mSwipeDetected == Action.LR || mSwipeDetected == Action.RL)
                    if (mainGridView !=null) {
                        int pos = mainGridView.pointToPosition((int) event.getX(),
                                (int) event.getY());
                        if (pos == AdapterView.INVALID_POSITION)
                            bUpNoItem = true; //not select swipe between items
                        // If either end of the gesture missed every item, the listener gets null
                        // instead of a view.
                        if (bDownNoItem || bUpNoItem) { //empty item - report swipe without a view
                            if (mSwipeDetected == Action.LR) {
                                if (mainGridView.onLRSwipeListener != null) {
                                    mainGridView.onLRSwipeListener.onLRSwipe(null);
                                    return true;
                                }
                            }
                            else if (mSwipeDetected == Action.RL) {
                                if (mainGridView.onRLSwipeListener != null) {
                                    mainGridView.onRLSwipeListener.onRLSwipe(null);
                                    return true;
                                }
                            }

                        }
                        else {
                            View downView = null;
                            int childCount = mainGridView.getChildCount();
                            Rect listViewCoords = new Rect();
                            int[] listViewCoordsXY = new int[2];
                            mainGridView.getLocationOnScreen(listViewCoordsXY);
                            // Child hit rectangles are in the grid's coordinate space, so the raw
                            // release point is shifted by the grid's on-screen position before the
                            // search. Example: grid at screen (0, 200) and release at raw (150,
                            // 450) gives (150, 250).
                            x = (int) event.getRawX() - listViewCoordsXY[0];
                            y = (int) event.getRawY() - listViewCoordsXY[1];
                            for (int n = 0; n < childCount; n++) {
                                View child = mainGridView.getChildAt(n);
                                child.getHitRect(listViewCoords);
                                if (listViewCoords.contains(x, y)) {
                                    downView = child;
                                    break;
                                }
                            }
                            if (downView != null) {
                                // Only children tagged with a MainListViewItemViewHolder are
                                // reported. Any other child, or a missing listener, leaves the
                                // event unconsumed.
                                MainActivity.MainListViewItemViewHolder lv = (MainActivity.MainListViewItemViewHolder) downView
                                        .getTag();
                                if (lv != null){
                                    if (mSwipeDetected == Action.LR) {
                                        if (mainGridView.onLRSwipeListener != null) {
                                            mainGridView.onLRSwipeListener.onLRSwipe(downView);
                                            return true;
                                        }
                                    } else if (mSwipeDetected == Action.RL) {
                                        if (mainGridView.onRLSwipeListener != null) {
                                            mainGridView.onRLSwipeListener.onRLSwipe(downView);
                                            return true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                // Reached when no listener handled the release, so normal processing continues.
                return false;
            }
            case MotionEvent.ACTION_CANCEL: {
                // Cancel clears the classification so a half-finished swipe is not reported later.
                mSwipeDetected = Action.None;
                return false;
            }
        }
        return false;
    }
}
