package ru.lanlaren.acontactnext;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import ru.lanlaren.acontactnext.ui.AGVisualHints;
import ru.lanlaren.acontactnext.ui.IndexScroller;

/**
 * Grid used for the main lists. It keeps the column count in numColumns, draws its own
 * section navigator (IndexScroller) in place of the platform fast scroller, passes touches to
 * its visual hints, and with disableScroll set swallows moves. The LR/RL swipe listeners are
 * called by a SwipeDetectorMainLV set as its touch listener.
 */
public class MainGridView extends GridView {

	/**
	 * Interested in a left-to-right swipe; the view is the touched row, or null when the swipe
	 * started or ended outside any row.
	 */
	public interface OnLRSwipeListener {
		public void onLRSwipe(View v);
	}

	/**
	 * Interested in a right-to-left swipe; same view rules as OnLRSwipeListener.
	 */
	public interface OnRLSwipeListener {
		public void onRLSwipe(View v);
	}

	/**
	 * Set from setNumColumns, which GridView's own constructor already calls with the layout's
	 * value; so it has no initializer here.
	 */
	public int numColumns;

	public boolean disableScroll;

	public IndexScroller mScroller;

	public AGVisualHints agVisualHints;

	public OnLRSwipeListener onLRSwipeListener;
	public OnRLSwipeListener onRLSwipeListener;

	private MainListViewIndexer mAlphabetIndexer;
	private GestureDetector mGestureDetector;
	private int mPosition;

	public MainGridView(Context context) {
		super(context);
		initView();
	}

	public MainGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public MainGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		agVisualHints = new AGVisualHints(this);
	}

	@Override
	public void setNumColumns(int _numColumns) {
		numColumns = _numColumns;
		super.setNumColumns(_numColumns);
	}

	/**
	 * The indexer whose sections the navigator highlights for the first visible row.
	 */
	public void setAlphabetIndexer(MainListViewIndexer alphabetIndexer) {
		mAlphabetIndexer = alphabetIndexer;
	}

	/**
	 * Switches the own section navigator instead of the platform fast scroller.
	 */
	@Override
	public void setFastScrollEnabled(boolean enabled) {
		if (enabled) {
			if (mScroller == null)
				mScroller = new IndexScroller(getContext(), this);
		} else {
			if (mScroller != null) {
				mScroller.hide();
				mScroller = null;
			}
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		if (mScroller != null)
			mScroller.setAdapter(adapter);
	}

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		super.setPadding(left, top, right, bottom);
		if (mScroller != null)
			mScroller.setLVPadding(left, top, right, bottom);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mScroller != null)
			mScroller.onSizeChanged(w, h);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (mScroller != null) {
			// While the finger is on the navigator it marks the section itself.
			if (mAlphabetIndexer != null && !mScroller.isIndexing())
				mScroller.setCurrentListSection(mAlphabetIndexer.getSectionForPosition(getFirstVisiblePosition()));
			mScroller.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mScroller != null && mScroller.isShown() && mScroller.contains(ev.getX(), ev.getY()))
			return true;
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mScroller != null && mScroller.onTouchEvent(ev))
			return true;

		if (mGestureDetector == null) {
			mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
					if (mScroller != null)
						mScroller.show();
					return super.onScroll(e1, e2, distanceX, distanceY);
				}

				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
					if (mScroller != null)
						mScroller.show();
					return super.onFling(e1, e2, velocityX, velocityY);
				}
			});
		}
		mGestureDetector.onTouchEvent(ev);

		return super.onTouchEvent(ev);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		agVisualHints.dispatchTouchEvent(ev);

		if (disableScroll) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mPosition = pointToPosition((int)ev.getX(), (int)ev.getY());
				break;

			case MotionEvent.ACTION_MOVE:
				// Consuming every move keeps the grid from scrolling.
				return true;

			case MotionEvent.ACTION_UP:
				// A tap that ends on another item is dropped.
				if (pointToPosition((int)ev.getX(), (int)ev.getY()) != mPosition) {
					final View view = (mPosition != INVALID_POSITION) ? getChildAt(mPosition - getFirstVisiblePosition()) : null;
					if (view != null) view.setPressed(false);
					final MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
					return true;
				}
				break;
			}
		}

		return super.dispatchTouchEvent(ev);
	}
}
