/*
 * Contact badge that clips its photo to a square, a rounded square or a circle, chosen by
 * MainActivity.photo_drawtype. onSizeChanged builds an alpha mask the size of the view. onDraw
 * renders the normal badge offscreen and keeps only the pixels under that mask. changeMask
 * rebuilds the mask after the draw type changes, and the owner that was set decides how clicks
 * behave.
 */
package ru.lanlaren.acontactnext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.QuickContactBadge;

import java.lang.reflect.Field;

public class RoundedQuickContactBadge extends QuickContactBadge implements View.OnLongClickListener 
{
	/**
	 * Rebuilt on each size change; while it is null, onDraw draws nothing at all.
	 */
	Bitmap maskImage;
	/**
	 * When set, onClick does nothing and onLongClick returns false.
	 */
	MainActivity mMainActivity = null;
	ActivityCalllogDetails mActivityCalllogDetails = null;
	
    public RoundedQuickContactBadge(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RoundedQuickContactBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundedQuickContactBadge(Context context) {
        super(context);
        init();        
    }

    private void init() {
        try {
            // Clears the superclass's private overlay through reflection; if the field is absent
            // or inaccessible, the exception is swallowed and the overlay stays.
            Field oField = QuickContactBadge.class.getDeclaredField("mOverlay");
            oField.setAccessible(true);
            oField.set(this, null);
        } catch (Exception e) { }
        this.setOnLongClickListener(this);
    }
    
	@Override
	public void onClick(View v) {
		// With a MainActivity owner the tap is ignored. With a call log details owner it is
		// replayed on the parent view in a pressed state. With neither, the default badge click
		// runs.
		if (mMainActivity == null) {
			if (mActivityCalllogDetails != null) {
				View parentForClick = (View)v.getParent();
				if (parentForClick != null) {
					parentForClick.setPressed(true);
					parentForClick.performClick();
				}
			} else
				super.onClick(v);
		}
	}
	
	@Override
	public boolean onLongClick(View v) {
		boolean bResult = false;
		if (mMainActivity == null) {
			if (mActivityCalllogDetails != null) {
				// The long press is always consumed here, but the default quick contact action
				// fires only when CheckHeaderSwipe returns true.
				if (mActivityCalllogDetails.CheckHeaderSwipe())
					super.onClick(v);
				bResult = true;
			}
		}
		return bResult;
	}
	
	public void setMainActivity(MainActivity mainActivity) {
		mMainActivity = mainActivity;
	}
	
	public void setCalllogDetails(ActivityCalllogDetails calllogDetails) {
		mActivityCalllogDetails = calllogDetails;
	}
    
	public void changeMask() {
		int width = this.getWidth();
		int height = this.getHeight();
		// The first call builds a throwaway 10 by 10 mask, and the second rebuilds it at the real
		// size. If the view has zero width or height, the second call is skipped and the 10 by 10
		// mask stays.
		this.onSizeChanged(10, 10, width, height);		
		this.onSizeChanged(width, height, 10, 10);		
		this.invalidate();
	}
	
    protected void onSizeChanged (int w, int h, int oldw, int oldh) {
    	super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            // The bitmap covers the whole view, but the shape is fitted into a centred square of
            // side min(w, h). For w=100 and h=60 that gives x=20 and the rectangle from 20,0 to
            // 80,60.
            maskImage = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            if (maskImage == null) return;
            Canvas canvas = new Canvas(maskImage);
            Paint mPaint = new Paint();
            mPaint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            mPaint.setColor(0xff424242);
            int x = 0, y = 0;
            if (w > h) {
            	x = (w - h)/2;
            	w = h;
            } else
            if (w < h) {
            	y = (h - w)/2;
            	h = w;
            }
            
            // 0 fills the square, 1 rounds its corners with radius 10 and 2 draws a circle. Any
            // other value leaves the mask fully transparent, so the badge shows nothing.
            switch (MainActivity.photo_drawtype)
            {
	            case 0:
	            {
	            	RectF rect = new RectF(x, y, x + w, y + h);
	            	canvas.drawRect(rect, mPaint);
	            	break;
	            }
	            case 1:
	            {
	            	RectF rect = new RectF(x, y, x + w, y + h);
	            	canvas.drawRoundRect(rect, 10, 10, mPaint);
	            	break;
	            }
	            case 2:
	            {
		            RectF rect = new RectF(x, y, x + w, y + h);
	            	canvas.drawOval(rect, mPaint);
	            	break;
	            }
            }
        }
    }

    protected void onDraw(Canvas canvas) {

    	if (maskImage != null) {
            int w = maskImage.getWidth();
            int h = maskImage.getHeight();
    		Bitmap mNewBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    		Canvas mCanvas = new Canvas(mNewBitmap);
            Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);            
    		// DST_IN keeps the badge pixels only where the mask is opaque, so only the alpha of
    		// the grey fill matters. The mask is drawn at 0,0 because its shape already carries
    		// the centring offset.
    		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    		super.onDraw(mCanvas);
    		
            int x = 0, y = 0;  
            if (w > h) {
            	x = (w - h)/2;
            } else
            if (w < h) {
            	y = (h - w)/2;
            }
            mCanvas.drawBitmap(maskImage, 0, 0, mPaint);
    		mPaint.setXfermode(null);
            canvas.drawBitmap(mNewBitmap, 0, 0, null);
    		
    	}
    }
}
