package ru.lanlaren.acontactnext;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.lanlaren.acontactnext.dataitems.ClassBackgroundSettings;
import ru.lanlaren.acontactnext.dataitems.ClassFontSettings;

public class ThemeDrawables {

    /**
     * Scale from dp to px; each value is rounded by adding 0.5 before the int cast. Left at 0,
     * every dp-based size works out to 0 px.
     */
    public float metricsDensity = 0;
	
    public boolean override_base_colors_of_theme  = false;    // переопределение основных цветов темы
    public boolean theme_colors_greyscaled        = false;    // изменение яркости и контраста цветов темы для создания эффекта затемнения или высветления цветов
    
    public ClassBackgroundSettings cbs_dialog_normal;
    public int dialogs_corners_radius; // радиус скругления углов у диалоговых окон
    /**
     * Also used as the vertical inset in dp for dialogs without a custom background.
     */
    public int width_stroke_border; // 0-выкл или Ширина границы у диалоговых окон
    public int clr_theme_color_dialog_divider;
    public int clr_theme_color_dialog_title;
    public int clr_theme_color_dialog_text;   

    /**
     * True when the base colors are replaced or greyscaled; either one changes text colors in
     * dialogs.
     */
    public boolean isBaseColorsOfThemeOverrided()
    {
    	return (override_base_colors_of_theme || theme_colors_greyscaled);	
    }
    
    /**
     * Restyles a built-in dialog by finding the platform's internal views by name. Every lookup
     * may return null on a given system version, so each is checked, and any exception leaves the
     * dialog partly styled with no error.
     */
    public void RemoveDialogDivider(Dialog d) {

    	try
    	{
            WindowManager wm = (WindowManager) d.getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            display.getWidth();
            display.getHeight();

            final float mScrDensity = metricsDensity;

            // A transparent window background lets the rounded background set on parentPanel below
            // show through.
            d.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            d.getWindow().getDecorView().setPadding(10, 20, 10, 20);

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(d.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            d.getWindow().setAttributes(lp);

            d.setCanceledOnTouchOutside(true);

            // getIdentifier returns 0 if the name is unknown, and findViewById then returns null,
            // which the check below handles.
            int resourceIdentifier = d.getContext().getResources().getIdentifier("android:id/parentPanel", null, null);
            View divider = d.findViewById(resourceIdentifier);

            if(divider != null) {
                divider.setBackgroundDrawable(getBackground_dialogs_main());

                if(cbs_dialog_normal.change_background)
                {
                    // With a custom background, the padding clears the corner radius sideways and
                    // the frame width up and down, plus 10 dp more. Example at density 2 with
                    // radius 8 and frame 2: 26 px sideways and 24 px up and down, before padding_*
                    // is added.
                    int ipaddingHor = (int)(cbs_dialog_normal.radius_corners*mScrDensity + 0.5);
                    int ipaddingVer = (int)(cbs_dialog_normal.frame_width*mScrDensity + 0.5);

                    ipaddingHor += (int)(10*mScrDensity + 0.5);
                    ipaddingVer += (int)(10*mScrDensity + 0.5);

                    divider.setPadding((int)(cbs_dialog_normal.padding_left*mScrDensity + 0.5) + ipaddingHor, (int)(cbs_dialog_normal.padding_top*mScrDensity + 0.5)  + ipaddingVer, (int)(cbs_dialog_normal.padding_right*mScrDensity + 0.5)  + ipaddingHor, (int)(cbs_dialog_normal.padding_bottom*mScrDensity + 0.5) + ipaddingVer);
                }
                else
                {
                    int ipaddingHor = (int)(dialogs_corners_radius*mScrDensity + 0.5);
                    int ipaddingVer = (int)(width_stroke_border*mScrDensity + 0.5);

                    // Sideways padding is at least 10 dp: a radius under 10 is topped up to 10, a
                    // larger radius is used as is.
                    if(dialogs_corners_radius < 10)
                        ipaddingHor += (int)((10 - dialogs_corners_radius)*mScrDensity + 0.5);

                    ipaddingVer += (int)(10*mScrDensity + 0.5);
                    divider.setPadding(ipaddingHor, ipaddingVer, ipaddingHor, ipaddingVer);
                }
            }

            resourceIdentifier = d.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
            divider = d.findViewById(resourceIdentifier);

            if(divider != null) {
                divider.setBackgroundColor(clr_theme_color_dialog_divider);
            }


            resourceIdentifier = d.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
            TextView title = (TextView) d.findViewById(resourceIdentifier);

            if(title != null) {
                title.setTextColor(clr_theme_color_dialog_title);
                title.setTypeface(null, Typeface.BOLD);
            }

            // The message color is set only when theme colors are changed, so the platform's
            // default stays otherwise.
            if(isBaseColorsOfThemeOverrided()) {
                resourceIdentifier = d.getContext().getResources().getIdentifier("android:id/message", null, null);
                TextView message = (TextView) d.findViewById(resourceIdentifier);

                if (message != null) {
                    message.setTextColor(clr_theme_color_dialog_text);
                }
            }


            resourceIdentifier = d.getContext().getResources().getIdentifier("android:id/topPanel", null, null);
            LinearLayout lltopPanel = (LinearLayout) d.findViewById(resourceIdentifier);
            if (lltopPanel != null)
                lltopPanel.setBackgroundColor(Color.TRANSPARENT);

            // The three platform button ids are styled one by one; a missing button comes back as
            // null and is handed on as null.
            resourceIdentifier = d.getContext().getResources().getIdentifier("android:id/button1", null, null);
            Button btnbutton1 = (Button) d.findViewById(resourceIdentifier);
            setDialogButtonsBackgroundAndColors(btnbutton1);

            resourceIdentifier = d.getContext().getResources().getIdentifier("android:id/button2", null, null);
            Button btnbutton2 = (Button) d.findViewById(resourceIdentifier);
            setDialogButtonsBackgroundAndColors(btnbutton2);

            resourceIdentifier = d.getContext().getResources().getIdentifier("android:id/button3", null, null);
                Button btnbutton3 = (Button) d.findViewById(resourceIdentifier);
            setDialogButtonsBackgroundAndColors(btnbutton3);

    	}
    	catch(Exception e)
    	{
    		
    	}
    }

    public void setTextViewFontSettings(TextView tv, ClassFontSettings cfs, int basethemecolor)
    {
        setTextViewFontSettings(tv, cfs, basethemecolor, false, false, false, false);
    }
    
    /**
     * Passes the float-dialpad flag as isLayoutGravity, so gravity then goes into FrameLayout
     * params rather than onto the text.
     */
    public void setFLTextViewFontSettings(TextView tv, ClassFontSettings cfs, int basethemecolor)
    {
        setTextViewFontSettings(tv, cfs, basethemecolor, false, false, false, MainActivity.dialpad_keyboard_style_float);
    }
    
    public void setTextViewFontSettings(TextView tv, ClassFontSettings cfs, int basethemecolor, boolean _bForceFontChange, boolean _forceChangeBackground)
    {
        setTextViewFontSettings(tv, cfs, basethemecolor, _bForceFontChange, _forceChangeBackground, false, false);
    }
    
    public void setTextViewFontSettings(TextView tv, ClassFontSettings cfs, int basethemecolor, boolean _bForceFontChange, boolean _forceChangeBackground, boolean _forceChangePaddings)
    {
    		setTextViewFontSettings(tv, cfs, basethemecolor, _bForceFontChange, _forceChangeBackground, _forceChangePaddings, false);
    }
    
    /**
     * Tells whether the text may take more than one line, using the same rule as setSingleLine
     * below. With neither change_font nor forcing, nothing limits the view, so the answer is true.
     */
    public boolean isTextViewFontSettingsMuiltiline(ClassFontSettings cfs, boolean _bForceFontChange)
    {
    	boolean result = false;
    	
		if(cfs.change_font)
        {
			if(cfs.maxlines == 0)
          	 	result = cfs.word_wrap;
		    else if(cfs.maxlines == 1)
		    	result = false; // single line
		    else
				result = true; // multiline
        }
		else if (_bForceFontChange)
      	{
			if(cfs.defaultvalues.maxlines == 0)
      	 		result = cfs.defaultvalues.word_wrap;
	    	else if(cfs.defaultvalues.maxlines == 1)
	    		result = false; // single line
	    	else
	    		result = true; // multiline
		}
		else
			result = true;
		
		return result;
    }
    
    /**
     * Applies cfs to tv in a fixed order: font, margins, paddings, gravity, size, text color,
     * shadow, background. Each group uses cfs values when its change_* flag is set, otherwise the
     * defaultvalues copy only when _bForceFontChange is true, otherwise leaves the view as it is.
     * A null tv does nothing; a null cfs throws.
     */
    public void setTextViewFontSettings(TextView tv, ClassFontSettings cfs, int basethemecolor, boolean _bForceFontChange, boolean _forceChangeBackground, boolean _forceChangePaddings, boolean isLayoutGravity)
    {
    	if(tv != null)
        {
        	// Reset first so a limit from an earlier call does not stick when the new settings
        	// have maxlines 0.
        	tv.setMaxLines(Integer.MAX_VALUE);

        	if(cfs.change_font)
            {
                tv.setTextSize(cfs.font_size);
                // maxlines 0 means no fixed limit, so single-line mode follows word_wrap; 1 forces
                // single line; larger values allow wrapping.
                tv.setSingleLine(cfs.maxlines == 0 ? !cfs.word_wrap : cfs.maxlines == 1);

                //Typeface.NORMAL, Typeface.BOLD, Typeface.ITALIC, Typeface.BOLD_ITALIC
                switch (cfs.font_typeface) {
                    case 0:
                        tv.setTypeface(null, Typeface.NORMAL);
                        break;

                    case 1:
                        tv.setTypeface(null, Typeface.BOLD);
                        break;

                    case 2:
                        tv.setTypeface(null, Typeface.ITALIC);
                        break;

                    case 3:
                        tv.setTypeface(null, Typeface.BOLD_ITALIC);
                        break;

                    default:
                        break;
                }

                // Only a positive maxlines caps the line count; 0 keeps the Integer.MAX_VALUE set
                // above.
                if(cfs.maxlines > 0)
                	tv.setMaxLines(cfs.maxlines); 
                
                tv.setAllCaps(cfs.all_caps);

		   } 
        	else if (_bForceFontChange)
        	{
        		tv.setTextSize(cfs.defaultvalues.font_size);
        		tv.setSingleLine(cfs.defaultvalues.maxlines == 0 ? !cfs.defaultvalues.word_wrap : cfs.defaultvalues.maxlines == 1);
                switch (cfs.defaultvalues.font_typeface) {
                    case 0:
                        tv.setTypeface(null, Typeface.NORMAL);
                        break;

                    case 1:
                        tv.setTypeface(null, Typeface.BOLD);
                        break;

                    case 2:
                        tv.setTypeface(null, Typeface.ITALIC);
                        break;

                    case 3:
                        tv.setTypeface(null, Typeface.BOLD_ITALIC);
                        break;

                    default:
                        break;
                }

		    	if(cfs.defaultvalues.maxlines > 0)
		    		tv.setMaxLines(cfs.defaultvalues.maxlines);
		    	
		    	tv.setAllCaps(cfs.defaultvalues.all_caps);

        	}
        	
			if(cfs.change_margins)
          	 {
                 ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)tv.getLayoutParams();
                 if(mlp != null)
                	 mlp.setMargins((int)(cfs.margin_left*metricsDensity + 0.5), (int)(cfs.margin_top*metricsDensity + 0.5), (int)(cfs.margin_right*metricsDensity + 0.5), (int)(cfs.margin_bottom*metricsDensity + 0.5));
             }
        		 else if (_bForceFontChange)
             	{
        			 ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)tv.getLayoutParams();
                     if(mlp != null)
                    	 mlp.setMargins((int)(cfs.defaultvalues.margin_left*metricsDensity + 0.5), (int)(cfs.defaultvalues.margin_top*metricsDensity + 0.5), (int)(cfs.defaultvalues.margin_right*metricsDensity + 0.5), (int)(cfs.defaultvalues.margin_bottom*metricsDensity + 0.5));
             	}
        	
        	if(cfs.change_paddings)
           	 	tv.setPadding((int)(cfs.padding_left*metricsDensity + 0.5), (int)(cfs.padding_top*metricsDensity + 0.5), (int)(cfs.padding_right*metricsDensity + 0.5), (int)(cfs.padding_bottom*metricsDensity + 0.5));
        	else if (_bForceFontChange || _forceChangePaddings)
        		tv.setPadding((int)(cfs.defaultvalues.padding_left*metricsDensity + 0.5), (int)(cfs.defaultvalues.padding_top*metricsDensity + 0.5),
              		  (int)(cfs.defaultvalues.padding_right*metricsDensity + 0.5), (int)(cfs.defaultvalues.padding_bottom*metricsDensity + 0.5));

        	if(isLayoutGravity)
            {
            	if(cfs.change_gravity)
	           	 {
	               // The cast fails unless the parent is a FrameLayout; callers pass
	               // isLayoutGravity true only for views placed in one.
	               FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tv.getLayoutParams();
	               params.gravity = cfs.gravity;
	               tv.setLayoutParams(params);
	             }
	        		 else if (_bForceFontChange)
	             	{
	             		 FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tv.getLayoutParams();
	                     params.gravity = cfs.defaultvalues.gravity;
	                     tv.setLayoutParams(params);
	             	}
            } else
            {
            	if(cfs.change_gravity)
	           	 	tv.setGravity(cfs.gravity);
	        	else if (_bForceFontChange)
	            	 tv.setGravity(cfs.defaultvalues.gravity);
            }
        	
			// Height counts paddings too, since setHeight sizes the whole view. Example at density
			// 2 with padding_top 4, height 20, padding_bottom 4: 8 + 40 + 8 = 56 px.
			if(cfs.change_height)
			{
				tv.setHeight((int)(cfs.padding_top*metricsDensity + 0.5) + (int)(cfs.height*metricsDensity + 0.5) + (int)(cfs.padding_bottom*metricsDensity + 0.5));
			}
			
			if(cfs.change_width)
			{
				tv.setWidth((int)(cfs.padding_left*metricsDensity + 0.5) + (int)(cfs.width*metricsDensity + 0.5) + (int)(cfs.padding_right*metricsDensity + 0.5));
			}
        	
        	// Order matters: an explicit forecolor wins, then the overridden base color, then the
        	// defaults when forcing, and greyscaled theme colors come last, so forcing beats
        	// greyscale but not override.
        	if(cfs.change_forecolor)
			{
              	 tv.setTextColor(cfs.forecolor);
			}
			else if(override_base_colors_of_theme)
			{
				tv.setTextColor(basethemecolor);
			}
			else if(_bForceFontChange)
			{
				tv.setTextColor(cfs.defaultvalues.forecolor);
			} 
			else if((!override_base_colors_of_theme && theme_colors_greyscaled))
			{
				tv.setTextColor(basethemecolor);
			}
  	 
			if(cfs.change_shadow)
			{
              	 tv.setShadowLayer(cfs.shadow_radius, cfs.shadow_dx, cfs.shadow_dy, cfs.shadow_color);
			} 
			else if (_bForceFontChange)
			{
				tv.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
			}
  	 
			if(cfs.change_backgroundcolor)
			{
              	 // backgroundtype 0 uses a plain color; any other value uses the prepared
              	 // gradientDrawable.
              	 if(cfs.backgroundtype == 0)
              		 tv.setBackgroundColor(cfs.backgroundcolor);
              	 else
              		tv.setBackgroundDrawable(cfs.gradientDrawable);
			} 
			else if (_bForceFontChange)
			{
				// When forcing without change_backgroundcolor, the background is cleared only if
				// _forceChangeBackground is also set.
				if(_forceChangeBackground)
				  tv.setBackgroundDrawable(null);
			}
        }
    }
	
	/**
	 * Fixed ARGB colors per call outcome; several outcomes share the same value.
	 */
	public interface CALL_TYPES_COLORS
	{
		
		public int incoming_call_rejected = 0xFFCD5120;
	    public int incoming_call_missed = 0xFFBD2E48;
	    public int incoming_call_conversation = 0xFF2A8597;
	    public int incoming_call_blocked = 0xFF786C8D;
	    public int incoming_call_answer_externally = 0xFF8E592A;
	    public int outgoing_call_rejected = 0xFFBE8214;
	    public int outgoing_call_сonversation = 0xFF009A74;
	    public int outgoing_call_cancelled = 0xFF786C8D;
	    public int voice_mail = 0xFF8E592A;
	    public int outgoing_call_busy = 0xFFCD5120;
	    public int outgoing_call_not_answered = 0xFFBD2E48;	
	}
}
