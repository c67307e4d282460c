/*
 * Lets a visual-hints helper see every touch on this layout and, while externalProcessTouch is
 * set, keeps those touches from the child views. Children still get touches when the helper's
 * target is the dialing number field or the search query layout.
 */
package ru.lanlaren.acontactnext.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import ru.lanlaren.acontactnext.R;

/**
 * Linear layout that passes its touch events to visual hints
 */
public class AGLinearLayout extends LinearLayout {
	/**
	 * When false, the helper gets no events and children are dispatched as usual.
	 */
	public boolean externalProcessTouch = true;
	public AGVisualHints agVisualHints;

	public AGLinearLayout(Context context) {
        super(context);
        initView();
		}

	public AGLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
		}

	public AGLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
		}

    private void initView() {
		agVisualHints = new AGVisualHints(this);
		}

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {       
    	// The helper sees the event before mTargetViewID is checked, so its target may already
    	// reflect this event.
    	if(externalProcessTouch)
    		agVisualHints.dispatchTouchEvent(ev);
    	// the dialing number field and the search query still get their touches
    	if(agVisualHints.mTargetViewID == R.id.dialingNumberFieldFrameLayout)
    		return super.dispatchTouchEvent(ev);
    	if(agVisualHints.mTargetViewID == R.id.full_text_search_query_layout)
    		return super.dispatchTouchEvent(ev);

    	// Returning true consumes the event without calling super, so no child view receives it.
    	if(externalProcessTouch)
    		return true;
		return super.dispatchTouchEvent(ev);
        }
	
}
