package ru.lanlaren.acontactnext.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches an activity's window for the soft keyboard. After each layout the part of the window
 * hidden at the bottom is measured; more than 200 dp counts as the keyboard being shown. The
 * listener is told on the first layout and whenever visibility or keyboard height changes.
 */
public class KeyboardUtils implements ViewTreeObserver.OnGlobalLayoutListener {

	public interface SoftKeyboardToggleListener {
		void onToggleSoftKeyboard(boolean isVisible, int keyboardHeight);
	}

	private static final int KEYBOARD_MIN_HEIGHT_DP = 200;

	private final SoftKeyboardToggleListener mCallback;
	private final View mRootView;
	private final float mScreenDensity;
	private Boolean mPrevVisible = null;
	private int mPrevHeight = -1;

	private KeyboardUtils(Activity activity, SoftKeyboardToggleListener listener) {
		mCallback = listener;
		mRootView = activity.getWindow().getDecorView();
		mScreenDensity = activity.getResources().getDisplayMetrics().density;
		mRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	public static void addKeyboardToggleListener(Activity activity, SoftKeyboardToggleListener listener) {
		new KeyboardUtils(activity, listener);
	}

	@Override
	public void onGlobalLayout() {
		Rect r = new Rect();
		mRootView.getWindowVisibleDisplayFrame(r);
		// The hidden part also holds the status and navigation bars, which stay under the limit.
		int heightDiff = mRootView.getRootView().getHeight() - (r.bottom - r.top);
		boolean isVisible = heightDiff / mScreenDensity > KEYBOARD_MIN_HEIGHT_DP;
		int keyboardHeight = isVisible ? heightDiff : 0;
		if (mPrevVisible == null || isVisible != mPrevVisible || keyboardHeight != mPrevHeight) {
			mPrevVisible = isVisible;
			mPrevHeight = keyboardHeight;
			mCallback.onToggleSoftKeyboard(isVisible, keyboardHeight);
		}
	}
}
