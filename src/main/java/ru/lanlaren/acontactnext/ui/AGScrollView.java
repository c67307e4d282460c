/*
 * Extends ScrollView with two kinds of callbacks: a scroll listener called after each scroll
 * offset change, and optional down, move and up listeners called from dispatchTouchEvent. Each
 * touch setter recomputes a shared flag, so the touch branch runs only while at least one touch
 * listener is set. Every event is still passed on to ScrollView after its callback, so scrolling
 * behaves as in a plain ScrollView.
 */
package ru.lanlaren.acontactnext.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * Scroll view that reports scroll changes and touch down, move and up events to listeners
 */
public class AGScrollView extends ScrollView {
	private String TAG = "AGScrollView";
	private boolean useClickListeners = false;
	/**
	 * Receives the scroll view together with the new and previous horizontal and vertical scroll
	 * offsets in pixels.
	 */
	public interface OnScrollChangedListener {
		    void onScrollChanged(ScrollView sv, int x, int y, int oldx, int oldy);
		    }
	private OnScrollChangedListener mOnScrollChangedListener;

    public AGScrollView(Context context) {
        super(context);
        initView();
		}

    public AGScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
		}

    public AGScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
		}

    private void initView() {
		}

	public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
	    mOnScrollChangedListener = onScrollChangedListener;
		}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
	    // super runs first, so ScrollView's own handling is done before the listener is told.
	    super.onScrollChanged(x, y, oldx, oldy);
	    if (mOnScrollChangedListener != null) {
	        mOnScrollChangedListener.onScrollChanged(this, x, y, oldx, oldy);
	    	}
		}
	
	View.OnClickListener listenerDown = null;
	View.OnClickListener listenerUp = null;
	View.OnClickListener listenerMove = null;
	/**
	 * Called by each touch setter; passing null to all three turns the touch branch off, and any
	 * single non-null listener turns it on.
	 */
	private void onClickListenersChange() {
		if(listenerDown != null || listenerUp != null || listenerMove != null)
			useClickListeners = true;
		else	useClickListeners = false;
		}
    public void setOnTouchDownListener(View.OnClickListener _listenerDown) {
    	listenerDown = _listenerDown;
    	onClickListenersChange();
		}
    public void setOnTouchUpListener(View.OnClickListener _listenerUp) {
    	listenerUp = _listenerUp;
    	onClickListenersChange();
		}
    public void setOnTouchMoveListener(View.OnClickListener _listenerMove) {
    	listenerMove = _listenerMove;
    	onClickListenersChange();
		}
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	if(useClickListeners == true) {
	    	// Only down, move and up get callbacks; cancel and other actions fall through to the
	    	// final super call. The listener runs before super, and the scroll view itself is
	    	// passed to onClick as the clicked view.
	    	int action = ev.getActionMasked() & MotionEvent.ACTION_MASK;
	    	if (action == MotionEvent.ACTION_DOWN) {
		        if(listenerDown != null) {
		        	listenerDown.onClick(this);
			        }
	        	return(super.dispatchTouchEvent(ev));
		        }
	    	else	if (action == MotionEvent.ACTION_MOVE) {
		        if(listenerMove != null) {
		        	listenerMove.onClick(this);
			        }
		        return(super.dispatchTouchEvent(ev));
		        }
	    	else	if (action == MotionEvent.ACTION_UP) {
	    		if(listenerUp != null) {
	    			listenerUp.onClick(this);
	    			}
	    		return(super.dispatchTouchEvent(ev));
	    		}
	    	}
		return super.dispatchTouchEvent(ev);
        }
	
}
