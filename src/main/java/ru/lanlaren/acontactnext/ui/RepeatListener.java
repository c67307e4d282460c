package ru.lanlaren.acontactnext.ui;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener for a press-and-hold button: the click listener runs once on touch down, then
 * after initialInterval ms, then every normalInterval ms until the finger is lifted or the view
 * gets disabled.
 */
public class RepeatListener implements View.OnTouchListener {

	private final Handler handler = new Handler();
	private final int initialInterval;
	private final int normalInterval;
	private final View.OnClickListener clickListener;
	private View touchedView;

	private final Runnable handlerRunnable = new Runnable() {
		@Override
		public void run() {
			if (touchedView == null)
				return;
			if (touchedView.isEnabled()) {
				handler.postDelayed(this, normalInterval);
				clickListener.onClick(touchedView);
			} else {
				// the view was disabled while held: stop as if released
				handler.removeCallbacks(handlerRunnable);
				touchedView.setPressed(false);
				touchedView = null;
			}
		}
	};

	public RepeatListener(int initialInterval, int normalInterval, View.OnClickListener clickListener) {
		this.initialInterval = initialInterval;
		this.normalInterval = normalInterval;
		this.clickListener = clickListener;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		switch (motionEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			handler.removeCallbacks(handlerRunnable);
			handler.postDelayed(handlerRunnable, initialInterval);
			touchedView = view;
			touchedView.setPressed(true);
			clickListener.onClick(view);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			handler.removeCallbacks(handlerRunnable);
			if (touchedView != null) {
				touchedView.setPressed(false);
				touchedView = null;
			}
			return true;
		}
		return false;
	}
}
