/*
 * When disableScroll is set, the list ignores drags so it cannot scroll, while taps still work.
 * The row under ACTION_DOWN is remembered, and an ACTION_UP over a different row is turned into
 * ACTION_CANCEL so no click fires.
 */
package ru.lanlaren.acontactnext.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class ListViewPreview extends ListView {
	
	public boolean disableScroll = false;
	
	private int mPosition;

	public ListViewPreview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ListViewPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewPreview(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (disableScroll) {
			final int action = ev.getActionMasked();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				mPosition = pointToPosition((int)ev.getX(), (int)ev.getY());
				return super.dispatchTouchEvent(ev);
				
			// Swallowing moves keeps the list from scrolling.
			case MotionEvent.ACTION_MOVE: 
				return true;
				
			case MotionEvent.ACTION_UP:
				final int position = pointToPosition((int)ev.getX(), (int)ev.getY());
				// pointToPosition gives -1 off any row; the first row's pressed state is cleared
				// and a cancel copy is sent in place of the up event.
				if (position != mPosition) {
					final int iPos = mPosition - this.getFirstVisiblePosition();
					final View view;
					if (-1 != mPosition) view = this.getChildAt(iPos);
					else view = null;
					if (view != null) view.setPressed(false);
					final MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
					return true;
				}
				return super.dispatchTouchEvent(ev);
			}
		}

		return super.dispatchTouchEvent(ev);
	}

	
}
