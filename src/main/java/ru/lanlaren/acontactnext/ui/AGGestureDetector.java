package ru.lanlaren.acontactnext.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Gesture detector behind AGVisualHints, modelled on android.view.GestureDetector. Besides taps,
 * double taps and long presses it reports the hint life cycle of one touch (start on down, show
 * once the press lasts a tap timeout or the finger leaves the tap region, stop on up/cancel), every
 * move, and a swipe in one of four directions. The swipe direction is re-evaluated on every move
 * from the down point, so moving back under mSwipeMinDistance clears it; the swipe is reported to
 * onSwipe on release. In a scrollable list (vertical swipes disabled) only horizontal swipes count
 * and a row swipe animation may follow the finger.
 */
public class AGGestureDetector {

	public enum SwipeActions {
		LR, // Left to Right
		RL, // Right to Left
		TB, // Top to bottom
		BT, // Bottom to Top
		None // when no action was detected
	}

	/**
	 * Listener with empty defaults; override only what is needed.
	 */
	public static class AGSimpleOnGestureListener {
		/** Finger down: a new touch starts. */
		public void onStartHint(MotionEvent motionEvent) {
		}

		/** The press lasted a tap timeout or the finger left the tap region: show the hint. */
		public void onStartHintShow(MotionEvent motionEvent) {
		}

		/** Finger up or gesture cancelled. */
		public void onStopHint(MotionEvent motionEvent) {
		}

		public boolean onMove(MotionEvent motionEvent) {
			return false;
		}

		/** A swipe in direction what ended with this event. */
		public void onSwipe(MotionEvent motionEvent, SwipeActions what) {
		}

		public void onLongPress(MotionEvent motionEvent) {
		}

		public boolean onDoubleTap(MotionEvent motionEvent) {
			return false;
		}

		/** Whether a second tap must be waited for before a single tap is confirmed. */
		public boolean isDoubleTapUsed(MotionEvent motionEvent) {
			return false;
		}

		public boolean onSingleTapUp(MotionEvent motionEvent) {
			return false;
		}

		public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
			return false;
		}
	}

	private static final int SHOW_HINT = 1;
	private static final int LONG_PRESS = 2;
	private static final int TAP = 3;

	private static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();
	private static final int LONGPRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout();
	private static final int DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout();

	/**
	 * Distance in pixels (48 dp) a move must pass to count as a swipe.
	 */
	public int mSwipeMinDistance;

	/**
	 * True while the finger has not moved farther than the touch slop from the down point.
	 */
	public boolean mAlwaysInTapRegion;

	private final boolean mVerticalSwipesEnabled;
	private final AGSimpleOnGestureListener mListener;
	private final int mTouchSlopSquare;
	private final int mDoubleTapSlopSquare;

	private SwipeActions mSwipeDetected = SwipeActions.None;
	private MotionEvent mCurrentDownEvent;
	private MotionEvent mPreviousUpEvent;
	private boolean mStillDown;
	private boolean mHintShown;
	private boolean mInLongPress;
	private boolean mIsDoubleTapping;
	private boolean mListSwipeAnimationStarted;
	private boolean mDialpadSwipeAnimationEnabled;

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_HINT:
				showHint();
				break;
			case LONG_PRESS:
				mInLongPress = true;
				mListener.onLongPress(mCurrentDownEvent);
				break;
			case TAP:
				if (!mStillDown)
					mListener.onSingleTapConfirmed(mCurrentDownEvent);
				break;
			}
		}
	};

	/**
	 * verticalSwipesEnabled is false for scrollable lists, where vertical moves scroll the list:
	 * then only LR/RL are detected and the list row swipe animation is enabled.
	 */
	public AGGestureDetector(boolean verticalSwipesEnabled, Context context, AGSimpleOnGestureListener listener) {
		mVerticalSwipesEnabled = verticalSwipesEnabled;
		mListener = listener;
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		final int touchSlop = configuration.getScaledTouchSlop();
		final int doubleTapSlop = configuration.getScaledDoubleTapSlop();
		mTouchSlopSquare = touchSlop * touchSlop;
		mDoubleTapSlopSquare = doubleTapSlop * doubleTapSlop;
		mSwipeMinDistance = (int) (48 * context.getResources().getDisplayMetrics().density);
	}

	public SwipeActions getSwipeDetected() {
		return mSwipeDetected;
	}

	public boolean isSwipeDetected() {
		return mSwipeDetected != SwipeActions.None;
	}

	public boolean isListSwipeAnimationEnabled() {
		return !mVerticalSwipesEnabled;
	}

	/**
	 * True once the hint is shown and the finger left the tap region mostly sideways, until the
	 * finger is lifted.
	 */
	public boolean isListSwipeAnimationStarted() {
		return mListSwipeAnimationStarted;
	}

	/**
	 * While enabled (a dialpad whose up/down swipe is previewed under the finger) a vertical swipe,
	 * once detected, stays vertical while the finger drifts sideways, so the preview does not jump
	 * to a horizontal swipe mid-gesture.
	 */
	public void setDialpadSwipeAnimationEnabled(boolean enabled) {
		mDialpadSwipeAnimationEnabled = enabled;
	}

	private void showHint() {
		mHandler.removeMessages(SHOW_HINT);
		if (!mHintShown) {
			mHintShown = true;
			mListener.onStartHintShow(mCurrentDownEvent);
		}
	}

	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = false;

		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: {
			boolean hadTapMessage = mHandler.hasMessages(TAP);
			mHandler.removeMessages(TAP);

			if (mCurrentDownEvent != null) mCurrentDownEvent.recycle();
			mCurrentDownEvent = MotionEvent.obtain(ev);
			mStillDown = true;
			mAlwaysInTapRegion = true;
			mHintShown = false;
			mInLongPress = false;
			mListSwipeAnimationStarted = false;
			mSwipeDetected = SwipeActions.None;

			mListener.onStartHint(ev);

			// A second down close to the first tap, while its confirmation is pending, is a
			// double tap.
			mIsDoubleTapping = hadTapMessage && mPreviousUpEvent != null
					&& isConsideredDoubleTap(mPreviousUpEvent, ev);
			if (mIsDoubleTapping) {
				handled = mListener.onDoubleTap(ev);
			} else {
				mHandler.sendEmptyMessageAtTime(SHOW_HINT, ev.getDownTime() + TAP_TIMEOUT);
				mHandler.sendEmptyMessageAtTime(LONG_PRESS, ev.getDownTime() + TAP_TIMEOUT + LONGPRESS_TIMEOUT);
			}
			break;
		}

		case MotionEvent.ACTION_MOVE: {
			if (mCurrentDownEvent == null || mIsDoubleTapping)
				break;
			final float deltaX = ev.getRawX() - mCurrentDownEvent.getRawX();
			final float deltaY = ev.getRawY() - mCurrentDownEvent.getRawY();

			if (mAlwaysInTapRegion) {
				int distance = (int) (deltaX * deltaX + deltaY * deltaY);
				if (distance > mTouchSlopSquare) {
					mAlwaysInTapRegion = false;
					mHandler.removeMessages(LONG_PRESS);
					showHint();
					if (isListSwipeAnimationEnabled() && !mInLongPress && Math.abs(deltaX) > Math.abs(deltaY))
						mListSwipeAnimationStarted = true;
				}
			}

			if (!mInLongPress) {
				final boolean keepVertical = mDialpadSwipeAnimationEnabled
						&& (mSwipeDetected == SwipeActions.TB || mSwipeDetected == SwipeActions.BT);
				mSwipeDetected = SwipeActions.None;
				if (!keepVertical && Math.abs(deltaX) > Math.abs(deltaY)) {
					if (Math.abs(deltaX) > mSwipeMinDistance)
						mSwipeDetected = deltaX > 0 ? SwipeActions.LR : SwipeActions.RL;
				} else if (mVerticalSwipesEnabled) {
					if (Math.abs(deltaY) > mSwipeMinDistance)
						mSwipeDetected = deltaY > 0 ? SwipeActions.TB : SwipeActions.BT;
				}
			}

			handled = mListener.onMove(ev);
			break;
		}

		case MotionEvent.ACTION_UP: {
			mStillDown = false;
			mHandler.removeMessages(SHOW_HINT);
			mHandler.removeMessages(LONG_PRESS);

			if (mIsDoubleTapping) {
				// the second tap of a double tap is not a tap of its own
			} else if (mSwipeDetected != SwipeActions.None) {
				mListener.onSwipe(ev, mSwipeDetected);
				handled = true;
			} else if (mAlwaysInTapRegion && !mInLongPress) {
				handled = mListener.onSingleTapUp(ev);
				if (mListener.isDoubleTapUsed(ev))
					mHandler.sendEmptyMessageDelayed(TAP, DOUBLE_TAP_TIMEOUT);
			}

			if (mPreviousUpEvent != null) mPreviousUpEvent.recycle();
			mPreviousUpEvent = MotionEvent.obtain(ev);

			mListener.onStopHint(ev);

			mIsDoubleTapping = false;
			mInLongPress = false;
			mListSwipeAnimationStarted = false;
			mSwipeDetected = SwipeActions.None;
			break;
		}

		case MotionEvent.ACTION_CANCEL:
			mHandler.removeMessages(SHOW_HINT);
			mHandler.removeMessages(LONG_PRESS);
			mHandler.removeMessages(TAP);
			mStillDown = false;
			mIsDoubleTapping = false;
			mInLongPress = false;
			mAlwaysInTapRegion = false;
			mListSwipeAnimationStarted = false;
			mSwipeDetected = SwipeActions.None;
			mListener.onStopHint(ev);
			break;
		}
		return handled;
	}

	private boolean isConsideredDoubleTap(MotionEvent firstUp, MotionEvent secondDown) {
		if (secondDown.getEventTime() - firstUp.getEventTime() > DOUBLE_TAP_TIMEOUT)
			return false;
		int deltaX = (int) firstUp.getRawX() - (int) secondDown.getRawX();
		int deltaY = (int) firstUp.getRawY() - (int) secondDown.getRawY();
		return (deltaX * deltaX + deltaY * deltaY < mDoubleTapSlopSquare);
	}
}
