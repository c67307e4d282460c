/*
 * Base layout for theme previews: it holds the theme and mode, the scale factor from XML, the
 * display density and a fixed 320 x 520 dp design size, and turns touches into four swipe
 * callbacks or a click. Constructors given attributes call readAttributes before initView, so an
 * overriding initView already sees scaleFactor. Subclasses extend setTheme and applyTheme, calling
 * super first.
 */
package ru.lanlaren.acontactnext.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import ru.lanlaren.acontactnext.R;
import ru.lanlaren.acontactnext.dataitems.ClassStandardTheme;

public class StandardThemePreviewBase extends LinearLayout 
{
	/**
	 * Null until setTheme runs; subclasses' applyTheme reads colors from it.
	 */
	public ClassStandardTheme cstTheme;
	public int switch_theme_mode;
	
	/**
	 * Stays 1 for the one-argument constructor, which skips readAttributes; the XML attribute also
	 * falls back to 1.
	 */
	public float scaleFactor = 1;
	/**
	 * Pixels per dp, set in initView from the display metrics.
	 */
	public float metricsDensity;
	
    public int previewWidth;
    public int previewHeight;
    /**
     * Design size in dp, set to 320 x 520 by initView.
     */
    public int layoutWidth;
    public int layoutHeight;
	
	/**
	 * True until a subclass caches its child views on its first setTheme call.
	 */
	public boolean bNotInit = true;
	
    public interface onSwipeListener 
    {
        void onSwipe();
    }

    /**
     * When a listener is null, a swipe in that direction is still consumed but nothing is called.
     */
    private onSwipeListener mOnSwipeLeftListener;
    private onSwipeListener mOnSwipeRightListener;
    private onSwipeListener mOnSwipeUpListener;
    private onSwipeListener mOnSwipeDownListener;

    public void setOnSwipeLeftListener(onSwipeListener listener) 
    {
        mOnSwipeLeftListener = listener;
     }

    public void setOnSwipeRightListener(onSwipeListener listener) 
    {
        mOnSwipeRightListener = listener;
     }

    public void setOnSwipeUpListener(onSwipeListener listener) 
    {
        mOnSwipeUpListener = listener;
     }

    public void setOnSwipeDownListener(onSwipeListener listener) 
    {
        mOnSwipeDownListener = listener;
     }
    
	public StandardThemePreviewBase(Context context)
	{
		super(context);
		initView(context);
	}

	public StandardThemePreviewBase(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		readAttributes(context, attrs);
		initView(context);
	}
	
    public StandardThemePreviewBase(Context context, AttributeSet attrs, int defStyle) 
    {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        initView(context);
    }
    
    public void readAttributes(Context context, AttributeSet attrs) 
    {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StandardThemePreview);
        
        // first attribute of the StandardThemePreview styleable
        scaleFactor = a.getFloat(0,  1);

        // Returns the TypedArray to the system pool; it must not be read after this.
        a.recycle();
    }
    
    GestureDetector mDetector;
    
	protected void initView(Context context)
	{
        DisplayMetrics dm = getResources().getDisplayMetrics();
        metricsDensity = dm.density;

		layoutWidth = 320;
		layoutHeight = 520;
		
        mDetector = new GestureDetector(new GestureDetector.OnGestureListener() 
		{
		    // Minimum distance in pixels and minimum speed in pixels per second; a fling must
		    // exceed both along its dominant axis.
		    private static final int SWIPE_THRESHOLD = 100;
		    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

			@Override
			public boolean onDown(MotionEvent e) 
			{
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) 
			{
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) 
			{
		        boolean result = false;
		        
		        try 
		        {
		            float diffY = e2.getY() - e1.getY();
		            float diffX = e2.getX() - e1.getX();
		            
		            // The larger displacement picks the axis, and a tie goes to the vertical
		            // branch. Example: dx = -150, dy = 40 and velocityX = -800 pass both
		            // thresholds and call the left listener.
		            if (Math.abs(diffX) > Math.abs(diffY)) 
		            {
		                if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) 
		                {
		                    if (diffX > 0) 
		                    {
		                    	if (mOnSwipeRightListener != null)
		                    	{
		                    		mOnSwipeRightListener.onSwipe();
		                    	}
		                    } 
		                    else 
		                    {
		                    	if (mOnSwipeLeftListener != null)
		                    	{
		                    		mOnSwipeLeftListener.onSwipe();
		                    	}
		                    }
		                    // Reported as handled even when no listener is registered for that
		                    // direction.
		                    result = true;
		                }
		            }
		            else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) 
		            {
		                if (diffY > 0) 
		                {
	                    	if (mOnSwipeDownListener != null)
	                    	{
	                    		mOnSwipeDownListener.onSwipe();
	                    	}
		                } 
		                else 
		                {
		                	if (mOnSwipeUpListener != null)
		                	{
		                		mOnSwipeUpListener.onSwipe();
		                	}
		                }
		                result = true;
		            }
		        } 
		        catch (Exception exception) 
		        {
		            exception.printStackTrace();
		        }
		        return result;
			}

			@Override
			public void onShowPress(MotionEvent e) 
			{
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) 
			{
				// callOnClick runs the OnClickListener set on this view; because
				// dispatchTouchEvent bypasses normal touch handling, a tap reaches that listener
				// only this way.
				callOnClick();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) 
			{
				return false;
			}
		});
	}
	
    /**
     * Only stores the values; nothing is redrawn until applyTheme is called.
     */
    public void setTheme(ClassStandardTheme cst, int switch_mode)
    {
    	cstTheme = cst;
    	
    	switch_theme_mode = switch_mode;
    }

    /**
     * Empty hook; subclasses call super and then paint their own views.
     */
    public void applyTheme()
    {
    	
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) 
    {
        // The base dispatch is never called, so children and onTouchEvent see no touches;
        // returning true keeps this view as the target for the rest of each gesture.
        mDetector.onTouchEvent(event);
        
        return true;
    }
}
