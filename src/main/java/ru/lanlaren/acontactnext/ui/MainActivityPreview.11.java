package ru.lanlaren.acontactnext.ui;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import ru.lanlaren.acontactnext.MainActivity;
import ru.lanlaren.acontactnext.MainListViewModeSettings;
import ru.lanlaren.acontactnext.R;
import ru.lanlaren.acontactnext.RoundedQuickContactBadge;
import ru.lanlaren.acontactnext.myApplication;

public class MainActivityPreview extends BasePreview 
{
	public MainListViewModeSettings mainListViewModeSettings;
	private int mCalculatedHeaderPadding;

    private void apply_clr_theme_color_headerfooter_background() {
        // Each button state is a layer list with top, left, right and background layers. The top
        // line is filled with a solid colour and the other three with two-colour gradients. Each
        // layer must be a GradientDrawable, or the cast throws ClassCastException.
        myApplication.themeDrawables.fillDrawable_SolidDrawable((GradientDrawable) ((GradientDrawable) myApplication.themeDrawables.ld_button_dark_normal.findDrawableByLayerId(R.id.button_dark_normal_topline)), myApplication.themeDrawables.clr_theme_color_headerfooter_background_topline);
        myApplication.themeDrawables.fillDrawable_GradientDrawable((GradientDrawable) ((GradientDrawable) myApplication.themeDrawables.ld_button_dark_normal.findDrawableByLayerId(R.id.button_dark_normal_leftline)), myApplication.themeDrawables.clr_theme_color_headerfooter_background, myApplication.themeDrawables.clr_theme_color_headerfooter_background_leftline);
        myApplication.themeDrawables.fillDrawable_GradientDrawable((GradientDrawable) ((GradientDrawable) myApplication.themeDrawables.ld_button_dark_normal.findDrawableByLayerId(R.id.button_dark_normal_rightline)), myApplication.themeDrawables.clr_theme_color_headerfooter_background_rightline, myApplication.themeDrawables.clr_theme_color_headerfooter_background_startcolor);
        myApplication.themeDrawables.fillDrawable_GradientDrawable((GradientDrawable) ((GradientDrawable) myApplication.themeDrawables.ld_button_dark_normal.findDrawableByLayerId(R.id.button_dark_normal_background)), myApplication.themeDrawables.clr_theme_color_headerfooter_background_startcolor, myApplication.themeDrawables.clr_theme_color_headerfooter_background);
        myApplication.themeDrawables.fillDrawable_SolidDrawable((GradientDrawable) ((GradientDrawable) myApplication.themeDrawables.ld_button_dark_pressed.findDrawableByLayerId(R.id.button_dark_pressed_topline)), myApplication.themeDrawables.clr_theme_color_headerfooter_background_topline);
        // The pressed state lists the left-line colours in the opposite order to the normal state,
        // which flips its edge shading.
        myApplication.themeDrawables.fillDrawable_GradientDrawable((GradientDrawable) ((GradientDrawable) myApplication.themeDrawables.ld_button_dark_pressed.findDrawableByLayerId(R.id.button_dark_pressed_leftline)), myApplication.themeDrawables.clr_theme_color_headerfooter_background_leftline, myApplication.themeDrawables.clr_theme_color_headerfooter_background);
        myApplication.themeDrawables.fillDrawable_GradientDrawable((GradientDrawable) ((GradientDrawable) myApplication.themeDrawables.ld_button_dark_pressed.findDrawableByLayerId(R.id.button_dark_pressed_rightline)), myApplication.themeDrawables.clr_theme_color_headerfooter_background_rightline, myApplication.themeDrawables.clr_theme_color_headerfooter_background_startcolor);
        myApplication.themeDrawables.fillDrawable_GradientDrawable((GradientDrawable) ((GradientDrawable) myApplication.themeDrawables.ld_button_dark_pressed.findDrawableByLayerId(R.id.button_dark_pressed_background)), myApplication.themeDrawables.clr_theme_color_headerfooter_background, myApplication.themeDrawables.clr_theme_color_headerfooter_background_startcolor);
        myApplication.themeDrawables.fillDrawable_SolidDrawable((GradientDrawable) ((GradientDrawable) myApplication.themeDrawables.ld_button_dark_selected.findDrawableByLayerId(R.id.button_dark_selected_topline)), myApplication.themeDrawables.clr_theme_color_headerfooter_background_topline);
        myApplication.themeDrawables.fillDrawable_GradientDrawable((GradientDrawable) ((GradientDrawable) myApplication.themeDrawables.ld_button_dark_selected.findDrawableByLayerId(R.id.button_dark_selected_leftline)), myApplication.themeDrawables.clr_theme_color_headerfooter_background_leftline, myApplication.themeDrawables.clr_theme_color_headerfooter_background);
        // The selected state reverses the right-line colour order compared with normal and
        // pressed, so its edge gradient runs the other way.
        myApplication.themeDrawables.fillDrawable_GradientDrawable((GradientDrawable) ((GradientDrawable) myApplication.themeDrawables.ld_button_dark_selected.findDrawableByLayerId(R.id.button_dark_selected_rightline)), myApplication.themeDrawables.clr_theme_color_headerfooter_background_startcolor, myApplication.themeDrawables.clr_theme_color_headerfooter_background_rightline);
        myApplication.themeDrawables.fillDrawable_GradientDrawable((GradientDrawable) ((GradientDrawable) myApplication.themeDrawables.ld_button_dark_selected.findDrawableByLayerId(R.id.button_dark_selected_background)), myApplication.themeDrawables.clr_theme_color_headerfooter_background, myApplication.themeDrawables.clr_theme_color_headerfooter_background_startcolor);
        // A custom background from the state settings replaces the layer list only when
        // change_background is set. Otherwise the layer list filled above is used.
        Drawable dm_button_dark_normal = myApplication.themeDrawables.cbs_headerfooter_buttons_normal.change_background ? myApplication.themeDrawables.cbs_headerfooter_buttons_normal.getBackgroundDrawable() : myApplication.themeDrawables.ld_button_dark_normal;
        Drawable dm_button_dark_pressed = myApplication.themeDrawables.cbs_headerfooter_buttons_pressed.change_background ? myApplication.themeDrawables.cbs_headerfooter_buttons_pressed.getBackgroundDrawable() : myApplication.themeDrawables.ld_button_dark_pressed;
        Drawable dm_button_dark_selected = myApplication.themeDrawables.cbs_headerfooter_buttons_selected.change_background ? myApplication.themeDrawables.cbs_headerfooter_buttons_selected.getBackgroundDrawable() : myApplication.themeDrawables.ld_button_dark_selected;
        myApplication.themeDrawables.setBackground_headerfooter_buttons(dm_button_dark_normal, dm_button_dark_pressed, dm_button_dark_selected);
    }

    /**
     * Bottom menu layer lists are looked up with the same button_dark layer ids as the header and
     * footer buttons, so their layouts must define those ids.
     */
    private void apply_clr_theme_color_bottommenu_background() {
        myApplication.themeDrawables.fillDrawable_SolidDrawable((GradientDrawable) ((GradientDrawable) myApplication.themeDrawables.ld_button_bottommenu_normal.findDrawableByLayerId(R.id.button_dark_normal_topline)), myApplication.themeDrawables.clr_theme_color_bottommenu_background_topline);
        myApplication.themeDrawables.fillDrawable_GradientDrawable((GradientDrawable) ((GradientDrawable) myApplication.themeDrawables.ld_button_bottommenu_normal.findDrawableByLayerId(R.id.button_dark_normal_leftline)), myApplication.themeDrawables.clr_theme_color_bottommenu_background, myApplication.themeDrawables.clr_theme_color_bottommenu_background_leftline);
        myApplication.themeDrawables.fillDrawable_GradientDrawable((GradientDrawable) ((GradientDrawable) myApplication.themeDrawables.ld_button_bottommenu_normal.findDrawableByLayerId(R.id.button_dark_normal_rightline)), myApplication.themeDrawables.clr_theme_color_bottommenu_background_rightline, myApplication.themeDrawables.clr_theme_color_bottommenu_background_startcolor);
        myApplication.themeDrawables.fillDrawable_GradientDrawable((GradientDrawable) ((GradientDrawable) myApplication.themeDrawables.ld_button_bottommenu_normal.findDrawableByLayerId(R.id.button_dark_normal_background)), myApplication.themeDrawables.clr_theme_color_bottommenu_background_startcolor, myApplication.themeDrawables.clr_theme_color_bottommenu_background);
        myApplication.themeDrawables.fillDrawable_SolidDrawable((GradientDrawable) ((GradientDrawable) myApplication.themeDrawables.ld_button_bottommenu_pressed.findDrawableByLayerId(R.id.button_dark_pressed_topline)), myApplication.themeDrawables.clr_theme_color_bottommenu_background_topline);
        myApplication.themeDrawables.fillDrawable_GradientDrawable((GradientDrawable) ((GradientDrawable) myApplication.themeDrawables.ld_button_bottommenu_pressed.findDrawableByLayerId(R.id.button_dark_pressed_leftline)), myApplication.themeDrawables.clr_theme_color_bottommenu_background_leftline, myApplication.themeDrawables.clr_theme_color_bottommenu_background);
        myApplication.themeDrawables.fillDrawable_GradientDrawable((GradientDrawable) ((GradientDrawable) myApplication.themeDrawables.ld_button_bottommenu_pressed.findDrawableByLayerId(R.id.button_dark_pressed_rightline)), myApplication.themeDrawables.clr_theme_color_bottommenu_background_rightline, myApplication.themeDrawables.clr_theme_color_bottommenu_background_startcolor);
        myApplication.themeDrawables.fillDrawable_GradientDrawable((GradientDrawable) ((GradientDrawable) myApplication.themeDrawables.ld_button_bottommenu_pressed.findDrawableByLayerId(R.id.button_dark_pressed_background)), myApplication.themeDrawables.clr_theme_color_bottommenu_background, myApplication.themeDrawables.clr_theme_color_bottommenu_background_startcolor);
        myApplication.themeDrawables.fillDrawable_SolidDrawable((GradientDrawable) ((GradientDrawable) myApplication.themeDrawables.ld_button_bottommenu_selected.findDrawableByLayerId(R.id.button_dark_selected_topline)), myApplication.themeDrawables.clr_theme_color_bottommenu_background_topline);
        myApplication.themeDrawables.fillDrawable_GradientDrawable((GradientDrawable) ((GradientDrawable) myApplication.themeDrawables.ld_button_bottommenu_selected.findDrawableByLayerId(R.id.button_dark_selected_leftline)), myApplication.themeDrawables.clr_theme_color_bottommenu_background_leftline, myApplication.themeDrawables.clr_theme_color_bottommenu_background);
        myApplication.themeDrawables.fillDrawable_GradientDrawable((GradientDrawable) ((GradientDrawable) myApplication.themeDrawables.ld_button_bottommenu_selected.findDrawableByLayerId(R.id.button_dark_selected_rightline)), myApplication.themeDrawables.clr_theme_color_bottommenu_background_startcolor, myApplication.themeDrawables.clr_theme_color_bottommenu_background_rightline);
        myApplication.themeDrawables.fillDrawable_GradientDrawable((GradientDrawable) ((GradientDrawable) myApplication.themeDrawables.ld_button_bottommenu_selected.findDrawableByLayerId(R.id.button_dark_selected_background)), myApplication.themeDrawables.clr_theme_color_bottommenu_background, myApplication.themeDrawables.clr_theme_color_bottommenu_background_startcolor);
        // As for the header and footer, a custom state background takes priority over the freshly
        // filled layer list.
        Drawable dm_button_bottommenu_normal = myApplication.themeDrawables.cbs_bottommenu_buttons_normal.change_background ? myApplication.themeDrawables.cbs_bottommenu_buttons_normal.getBackgroundDrawable() : myApplication.themeDrawables.ld_button_bottommenu_normal;
        Drawable dm_button_bottommenu_pressed = myApplication.themeDrawables.cbs_bottommenu_buttons_pressed.change_background ? myApplication.themeDrawables.cbs_bottommenu_buttons_pressed.getBackgroundDrawable() : myApplication.themeDrawables.ld_button_bottommenu_pressed;
        Drawable dm_button_bottommenu_selected = myApplication.themeDrawables.cbs_bottommenu_buttons_selected.change_background ? myApplication.themeDrawables.cbs_bottommenu_buttons_selected.getBackgroundDrawable() : myApplication.themeDrawables.ld_button_bottommenu_selected;
        myApplication.themeDrawables.setBackground_bottommenu_buttons(dm_button_bottommenu_normal, dm_button_bottommenu_pressed, dm_button_bottommenu_selected);
    }

    /**
     * The tag picks the font and colour slot to apply to every TextView in the linked views; other
     * view types are skipped. Tags 5 to 11 set both font and colour. Tags 12 to 14 set only the
     * text colour. Any other tag changes nothing except the text refresh below.
     */
    private void set_clr_theme_color_listview_item_TextView(int tag)
	{
        for(View v: linkedViewArray)
	    {
    		if(v instanceof android.widget.TextView)
			{
            	TextView tv =  (TextView)v;
            	
            	String hdr = tv.getText().toString();
            	switch(tag)
            	{
            	  case 5:
            		  // The section title call passes false as the last flag, unlike the list item
            		  // lines, which pass true.
            		  myApplication.themeDrawables.setTextViewFontSettings(tv, myApplication.themeDrawables.cfs_font_section_name, myApplication.themeDrawables.clr_theme_color_listview_section_title, true, false);
	              break;
            	  case 6:
	        	    myApplication.themeDrawables.setTextViewFontSettings(tv, myApplication.themeDrawables.cfs_font_first_last_name, myApplication.themeDrawables.clr_theme_color_listview_item_line1_color, true, true);
		            
		            break;
		          case 7:
			          // Nickname and organisation title share the line 2 colour but use separate
			          // fonts.
			          myApplication.themeDrawables.setTextViewFontSettings(tv, myApplication.themeDrawables.cfs_font_nickname_name, myApplication.themeDrawables.clr_theme_color_listview_item_line2_color, true, true);
			            
			          break;	
	        	  case 8:
	        		  myApplication.themeDrawables.setTextViewFontSettings(tv, myApplication.themeDrawables.cfs_font_orgtitle_name, myApplication.themeDrawables.clr_theme_color_listview_item_line2_color, true, true);
		            
		            break;
	        	  case 9:
	        		  // Note, phone number and contacted summary share the line 3 colour but use
	        		  // separate fonts.
	        		  myApplication.themeDrawables.setTextViewFontSettings(tv, myApplication.themeDrawables.cfs_font_note_name, myApplication.themeDrawables.clr_theme_color_listview_item_line3_color, true, true);
		            
		            break;
	        	  case 10:
	        		  myApplication.themeDrawables.setTextViewFontSettings(tv, myApplication.themeDrawables.cfs_font_phonenumber_name, myApplication.themeDrawables.clr_theme_color_listview_item_line3_color, true, true);
		            
		            break;
	        	  case 11:
	        		  myApplication.themeDrawables.setTextViewFontSettings(tv, myApplication.themeDrawables.cfs_font_contactedsummary_name, myApplication.themeDrawables.clr_theme_color_listview_item_line3_color, true, true);
		            
		            break;
        	    
                case 12:
            		  
                	  tv.setTextColor(myApplication.themeDrawables.clr_theme_color_listview_item_small_color);
		              
	              break;
                case 13:
          		  
                	  // Only the dual SIM label has its own colour; tags 12 and 14 both use the
                	  // small item colour.
                	  tv.setTextColor(myApplication.themeDrawables.clr_theme_color_listview_item_dualsim_color);
		              
	              break;
                case 14:
            		  
                	  tv.setTextColor(myApplication.themeDrawables.clr_theme_color_listview_item_small_color);
		              
	              break;
            	
            	}
        		
        		// Changing the text and restoring it makes the view refresh with the new settings
        		tv.setText("Update...");
        		tv.setText(hdr);
            }
	    }
	}
	
	/**
	 * Null entries in the linked views are skipped here.
	 */
	private void set_clr_theme_color_listview_buttons_divider()
	{
        for(View v: linkedViewArray)
	    {
    		if(v != null)
			{
            	v.setBackgroundColor(myApplication.themeDrawables.clr_theme_color_listview_buttons_divider);
            }
	    }
	}
	
    private void set_photo_drawtype()
	{
        for(View v: linkedViewArray)
	    {
    		if(v instanceof RoundedQuickContactBadge)
			{
            	RoundedQuickContactBadge roundedQuickContactBadgePhoto =  (RoundedQuickContactBadge)v;
            	// The photo mask is updated only while photos are shown; mainListViewModeSettings
            	// must be set before this runs.
            	if(mainListViewModeSettings.ShowPhoto)
            	   roundedQuickContactBadgePhoto.changeMask();
            	
            }
	    }
	}
    
	private void set_clr_theme_color_listview_list_divider()
	{
        for(View v: linkedViewArray)
	    {
    		if(v != null)
			{
    			// A static flag chooses between the shared gradient divider drawable and a plain
    			// colour fill.
    			if(MainActivity.listview_divider_use_gradient)
					v.setBackgroundDrawable(myApplication.themeDrawables.theme_drawable_Divider);
    			else
    		       v.setBackgroundColor(myApplication.themeDrawables.clr_theme_color_listview_list_divider);
            }
	    }
	}
	
	private void set_clr_theme_color_listview_icons()
	{
        for(View v: linkedViewArray)
	    {
    		if(v instanceof ImageButton)
			{
            	((ImageButton)v).setImageDrawable(null);
            	((ImageButton)v).setImageDrawable(myApplication.themeDrawables.ic_chevron_right.getListsIcon());
            }
	    }
	}
    
   /**
    * This loop and the similar ones below have no null check, so every linked view must be
    * non-null.
    */
   private void set_cbs_listview_iconsbuttons()
   {
       for(View v: linkedViewArray)
	   {
		  v.setBackgroundDrawable(myApplication.themeDrawables.getBackground_listview_iconsbuttons());		  
	   }
	}
   
   private void set_cbs_listview_section()
   {
	  for(View v: linkedViewArray)
	  {
		  // Resetting to null first makes the view take the background again even if the same
		  // drawable object is returned.
		  v.setBackgroundDrawable(null);
		  v.setBackgroundDrawable(myApplication.themeDrawables.getBackground_listview_section());		  
      }
   }
    
   private void set_cbs_listview()
   {
	  for(View v: linkedViewArray)
	  {
		  if(v != null)
		  {
		      // The row gets the static background, and its highlight child gets the
		      // state-dependent one. Each linked row must contain a mainListViewRowHighligh view,
		      // or the lookup returns null.
		      v.setBackgroundDrawable(myApplication.themeDrawables.getBackground_listview_static_main());
		      v.findViewById(R.id.mainListViewRowHighligh).setBackgroundDrawable(myApplication.themeDrawables.getBackground_listview_main());
		  }
      }
   }
   
   private void set_cbs_numpad_buttons()
   {
	  for(View v: linkedViewArray)
	  {
		  v.setBackgroundDrawable(myApplication.themeDrawables.getBackground_numpad_buttons());		  
      }
   }
   
   private void set_cbs_numpad_addbuttons()
   {
	  for(View v: linkedViewArray)
	  {
		  v.setBackgroundDrawable(myApplication.themeDrawables.getBackground_numpad_addbuttons());		  
      }
   }
   
   private void set_cbs_numpad_dialednumber()
   {
	  for(View v: linkedViewArray)
	  {
		  v.setBackgroundDrawable(myApplication.themeDrawables.getBackground_numpad_dialednumber());		  
      }
   }
   
   private void set_cbs_headerfooter_buttons()
   {
	  for(View v: linkedViewArray)
	  {
		  v.setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_buttons());		  
      }
   }
   
   private void set_cbs_bottommenu_buttons()
   {
	  for(View v: linkedViewArray)
	  {
		  v.setBackgroundDrawable(myApplication.themeDrawables.getBackground_bottommenu_buttons());		  
      }
   }
   
   private void set_cbs_headerfooter_iconsbuttons()
   {
	  for(View v: linkedViewArray)
	  {
		  v.setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_iconsbuttons());		  
      }
	}
   
   private void set_cbs_headerfooter_headingslike()
   {
	  for(View v: linkedViewArray)
	  {
		  v.setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_headingslike());		  
      }
	}

    /**
     * Returns the height of a sample section header and caches it. Zero is the "not yet measured"
     * marker, so a measured height of 0 is never cached and is measured again on every call.
     */
    private int calculateHeaderPadding() {
        if (mCalculatedHeaderPadding != 0) {
            return mCalculatedHeaderPadding;
        }

        TextView textView = new TextView(mContext);
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // Padding is 8 dp on the left and 5 dp on top and bottom, converted to pixels and
        // truncated by the int cast. At density 2.0 this is 16, 10, 0, 10 px; at 1.5 the vertical
        // padding becomes 7 px, not 7.5.
        textView.setPadding(((int) (8 * (float) metricsDensity)), ((int) (5 * (float) metricsDensity)), 0, ((int) (5 * (float) metricsDensity)));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTypeface(null, Typeface.BOLD);
        // Any non-empty text will do here; it only gives the view a line to measure.
        textView.setText("ABC");
        // The section background and font settings are applied before measuring, because their
        // padding and text size change the resulting height.
        textView.setBackgroundDrawable(myApplication.themeDrawables.getBackground_listview_section());
        myApplication.themeDrawables.setTextViewFontSettings(textView, myApplication.themeDrawables.cfs_font_section_name, myApplication.themeDrawables.clr_theme_color_listview_section_title);
         
        // Width may grow up to the display width and height is unconstrained, so the result is the
        // header's natural single-line height.
        final int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(mDisplayWidth, View.MeasureSpec.AT_MOST);
        final int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        textView.measure(widthMeasureSpec, heightMeasureSpec);
        mCalculatedHeaderPadding = textView.getMeasuredHeight();

        return mCalculatedHeaderPadding;
    }
}
