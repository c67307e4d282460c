package ru.lanlaren.acontactnext;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import ru.lanlaren.acontactnext.dataitems.ClassDrawableIcon;
import ru.lanlaren.acontactnext.preferencecontrols.BackgroundsListPreference;
import ru.lanlaren.acontactnext.preferencecontrols.SIMBGPreference;

public class ThemeDrawables {
	
	private Context context;
	public boolean[] colorize_custom_icons_of_theme;
	
	public int clr_theme_color_dialog_background;
	
	public int clr_theme_color_dialog_icons;
	public int clr_theme_color_dialog_list_divider;
	public int clr_theme_color_dialog_buttons_background_endcolor;
	public int clr_theme_color_dialog_buttons_text;
	
	public int clr_theme_color_headerfooter_background;
	public int clr_theme_color_headerfooter_icons;
	
	public int attr_theme_standard_style_type;	
	
	public ClassDrawableIcon ic_call_sim1;
	public ClassDrawableIcon ic_call_sim2; 
	
	/**
	 * The filter is cleared first so the enabled case shows the icon without an earlier gray tint.
	 * The grayed version mutates the same drawable.
	 */
	public void setImageButtonEnabled(Context ctxt, boolean isEnabled, ImageButton item, Drawable originalIcon) {
	      item.setEnabled(isEnabled);
	      originalIcon.clearColorFilter();
	      Drawable disabledIcon;
	      disabledIcon = isEnabled ? originalIcon : convertDrawableToGrayScale(originalIcon, Utils.getGrayedColor(clr_theme_color_headerfooter_icons, clr_theme_color_headerfooter_background, 0.4f));
	      item.setImageDrawable(disabledIcon);
	}

	public void setImageButtonColorFilter(ImageButton item, int clrFilter) {
	      item.clearColorFilter();
	      item.setColorFilter(clrFilter);
	}	
	
	public void setImageViewColorFilter(ImageView item, int clrFilter) {
	      item.clearColorFilter();
	      item.setColorFilter(clrFilter);
	}	
  
	/**
	 * Same as setImageButtonEnabled, but the gray is derived from the dialog colors instead of the
	 * header/footer colors.
	 */
	public void setDialogsImageButtonEnabled(Context ctxt, boolean isEnabled, ImageButton item, Drawable originalIcon) {
	      item.setEnabled(isEnabled);
	      originalIcon.clearColorFilter();
	      Drawable disabledIcon;
	      disabledIcon = isEnabled ? originalIcon : convertDrawableToGrayScale(originalIcon, Utils.getGrayedColor(clr_theme_color_dialog_icons, clr_theme_color_dialog_background, 0.4f));
	      item.setImageDrawable(disabledIcon);
	}	
	
	/**
	 * Mutates and applies a grayscale filter to the given drawable
	 */
	public Drawable convertDrawableToGrayScale(Drawable drawable) {
		return convertDrawableToGrayScale(drawable, Color.GRAY);
	}
	
	/**
	 * Mutates and applies a filter to the given drawable which colors it like the given color
	 * 
	 * @param drawable the drawable to convert
	 * @return the mutated drawable, or null if drawable is null
	 */
	public Drawable convertDrawableToGrayScale(Drawable drawable, int clr) {
  
		if (drawable == null) {
			return null;
		}
		Drawable res = drawable.mutate();
		res.setColorFilter(clr, PorterDuff.Mode.SRC_IN);

		return res;
	}	
	
	private Drawable convertDrawableToColor(Drawable drawable, int color) {
  
		float rW = ((float) Color.red(color))/255f;
		float gW = ((float) Color.green(color))/255f;
		float bW = ((float)Color.blue(color))/255f;
		
		ColorMatrix cm = new ColorMatrix(new float[] {
		   rW,0,0,0,0
		  ,0,gW,0,0,0
		  ,0,0,bW,0,0
		  ,0,0,0,1,0});
		
		ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
		
		Drawable res = drawable.mutate();
		res.setColorFilter(cf);
		
		return res;
	}
	
	/**
	 * Adds drop shadows and SIM slot colors to the bottom menu icons of both SIM call buttons. An
	 * icon is processed only if it is a built-in icon or flag [1] allows colorizing the theme's
	 * custom icons.
	 */
	public void ColorizeSim12IconsMenu () {
	   	 // The shadow step must come before coloring. It swaps in a new BitmapDrawable, so a color
	   	 // filter set on the old drawable would be lost.
	   	 if (MainActivity.shadow_dualsim_call_buttons_menu) {
	   	   	 if (colorize_custom_icons_of_theme[1] || (!ic_call_sim1.isCustomIcon)) {
		   		 // The cast requires the menu icon to be bitmap-backed. Any other Drawable type
		   		 // throws ClassCastException here.
		   		 Bitmap bitmap = ((BitmapDrawable)ic_call_sim1.getBottommenuIcon()).getBitmap();
		   		 BitmapDrawable dr;
		   		 dr = new BitmapDrawable(context.getResources(), createDropShadow(bitmap, Color.BLACK, MainActivity.shadow_size_dualsim_call_buttons_menu));
		   		 ic_call_sim1.setBottommenuIcon(dr);
	   	   	 }
	   	   	 if (colorize_custom_icons_of_theme[1] || (!ic_call_sim2.isCustomIcon)) {
		   		 Bitmap bitmap = ((BitmapDrawable)ic_call_sim2.getBottommenuIcon()).getBitmap();
		   		 BitmapDrawable dr;
		   		 dr = new BitmapDrawable(context.getResources(), createDropShadow(bitmap, Color.BLACK, MainActivity.shadow_size_dualsim_call_buttons_menu));
		   		 ic_call_sim2.setBottommenuIcon(dr);
	   	   	 }
	   	 }
	   	 if (colorize_custom_icons_of_theme[1] || (!ic_call_sim1.isCustomIcon)) {
		     // The preference stores an index into mSIMSlotsBackgroundColor as a string, with
		     // default "0" for SIM1 and "1" for SIM2. A non-numeric value throws
		     // NumberFormatException, and an index outside the array throws.
		     fillDrawable_WhiteToColor(ic_call_sim1.getBottommenuIcon(), 
		    		 MainActivity.mSIMSlotsBackgroundColor[Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("dualsim_sim1_background_color", "0"))]);
	   	 }		
	   	 if (colorize_custom_icons_of_theme[1] || (!ic_call_sim2.isCustomIcon)) {
	   		 fillDrawable_WhiteToColor(ic_call_sim2.getBottommenuIcon(), 
	   				 MainActivity.mSIMSlotsBackgroundColor[Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("dualsim_sim2_background_color", "1"))]);
	   	 }
    }  
	
	/**
	 * Same steps as ColorizeSim12IconsMenu, but applied to the list icons and using the list
	 * shadow settings.
	 */
	public void ColorizeSim12IconsList () {
	   	 if (MainActivity.shadow_dualsim_call_buttons_list) {
	   	   	 if (colorize_custom_icons_of_theme[1] || (!ic_call_sim1.isCustomIcon)) {
		   		 Bitmap bitmap = ((BitmapDrawable)ic_call_sim1.getListsIcon()).getBitmap();
		   		 BitmapDrawable dr;
		   		 dr = new BitmapDrawable(context.getResources(), createDropShadow(bitmap, Color.BLACK, MainActivity.shadow_size_dualsim_call_buttons_list));
		   		 ic_call_sim1.setListsIcon(dr);
	   	   	 }
	   	   	 if (colorize_custom_icons_of_theme[1] || (!ic_call_sim2.isCustomIcon)) {
		   		 Bitmap bitmap = ((BitmapDrawable)ic_call_sim2.getListsIcon()).getBitmap();
		   		 BitmapDrawable dr;
		   		 dr = new BitmapDrawable(context.getResources(), createDropShadow(bitmap, Color.BLACK, MainActivity.shadow_size_dualsim_call_buttons_list));
		   		 ic_call_sim2.setListsIcon(dr);
	   	   	 }
	   	 }
	   	 if (colorize_custom_icons_of_theme[1] || (!ic_call_sim1.isCustomIcon)) {
		     fillDrawable_WhiteToColor(ic_call_sim1.getListsIcon(), 
		    		 MainActivity.mSIMSlotsBackgroundColor[Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("dualsim_sim1_background_color", "0"))]);
	   	 }		
	   	 if (colorize_custom_icons_of_theme[1] || (!ic_call_sim2.isCustomIcon)) {
	   		 fillDrawable_WhiteToColor(ic_call_sim2.getListsIcon(), 
	   				 MainActivity.mSIMSlotsBackgroundColor[Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("dualsim_sim2_background_color", "1"))]);
	   	 }
    }  	
	
	public Bitmap rotateImage(Bitmap src, float degree) {
	        // create new matrix object  
	        Matrix matrix = new Matrix();  
	        
	        // setup rotation degree  
	        matrix.postRotate(degree);  
	        
	        // return new bitmap rotated using matrix  
	        Bitmap bmp = Bitmap.createBitmap(src, 0, 0, src.getWidth(),   src.getHeight(), matrix, true);  
	        
	        return bmp;
	}		
	
	/**
	 * Multiplies each channel by the color's component, so white becomes the color and black stays
	 * black. For color (255,128,0), white gives (255,128,0) and mid-gray 128 gives (128,64,0).
	 * Alpha is unchanged. The drawable is not mutated, so the filter applies to whatever state it
	 * shares with other instances.
	 */
	public void fillDrawable_WhiteToColor(Drawable drawable, int color) {
		  
		float rW = ((float) Color.red(color))/255f;
		float gW = ((float) Color.green(color))/255f;
		float bW = ((float)Color.blue(color))/255f;
		
		ColorMatrix cm = new ColorMatrix(new float[] {
		   rW,0,0,0,0
		  ,0,gW,0,0,0
		  ,0,0,bW,0,0
		  ,0,0,0,1,0});
		
		ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
		
		drawable.setColorFilter(cf);
		
	} 	
	
	/**
	 * Draw drop-shadow on the image.
	 * @param src the original image
	 * @param color color of shadow
	 * @param radius radius of BlurMask to make shadow around the image
	 */
	public Bitmap createDropShadow(Bitmap src, int color, float radius) {
	    Bitmap dest = null;
		if (src == null) return dest;
	    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    int width = src.getWidth();
	    int height = src.getHeight();
	    dest = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(dest);
	    // Only the alpha channel is kept, so the shadow takes the icon's shape and ignores its
	    // colors.
	    Bitmap alpha = src.extractAlpha();

	    // set shadow color
	    paint.setColor(color);

	    // Draw shape of original image with shadow color
	    canvas.drawBitmap(alpha, 0, 0, paint);

	    // setting Blur Mask Filter
	    BlurMaskFilter filter = new BlurMaskFilter(radius, BlurMaskFilter.Blur.OUTER);
	    
	    // OUTER blur paints only outside the shape's edge. The filled silhouette from the first
	    // pass sits under the source, and the halo spreads around it.
	    paint.setMaskFilter(filter);

	    canvas.drawBitmap(alpha, 0, 0, paint);
	    // Drawn last so the original pixels cover the shadow silhouette.
	    canvas.drawBitmap(src, 0, 0, null);

	    return dest;
 	} 	
	
	/**
	 * Same white-to-color multiply as fillDrawable_WhiteToColor, but applied to a fresh mutable
	 * ARGB_8888 copy of the resource bitmap. The returned drawable does not share state with the
	 * resource.
	 */
	public BitmapDrawable getBitmapDrawable_WhiteToColor(int drawableID, int color) {
		  
		float rW = ((float) Color.red(color))/255f;
		float gW = ((float) Color.green(color))/255f;
		float bW = ((float)Color.blue(color))/255f;
		
		ColorMatrix cm = new ColorMatrix(new float[] {
		   rW,0,0,0,0
		  ,0,gW,0,0,0
		  ,0,0,bW,0,0
		  ,0,0,0,1,0});
		
		ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
		
		Bitmap immutable = BitmapFactory.decodeResource(context.getResources(), drawableID);
		
		Bitmap mutable = immutable.copy(Bitmap.Config.ARGB_8888, true);
		 
		 Canvas c = new Canvas(mutable);//Canvas with the bitmap
		 Paint p = new Paint();
		 p.setColorFilter(cf); //apply your colormatrixfilter
		 c.drawBitmap(mutable, 0, 0, p);
		
		return new BitmapDrawable(context.getResources(), mutable);
		
	} 
	
	/**
	 * First desaturates to gray, then maps the gray through a matrix chosen by
	 * attr_theme_standard_style_type. Works on a mutated copy.
	 */
	public Drawable drawableToColor(Drawable drawable, int color) {
		
		Drawable newDrawable = drawable.mutate();
		
		  float R = Color.red(color);
          float G = Color.green(color);
          float B = Color.blue(color);
		
          
          float Rs = R/255;
          float Gs = G/255;
          float Bs = B/255;

          
          float[] colorTransform;
          
          // For types up to 2, output = gray*(1 - C/255) + C per channel, so black becomes the
          // color and white stays white. With R = 200, gray 0 gives 200 and gray 255 gives 255.
          if(attr_theme_standard_style_type<=2) {
	          colorTransform = new float[] {
	        		1, -Rs, 0, 0, R,
	                1, -Gs, 0, 0, G, 
	                1, -Bs, 0, 0, B, 
	                0, 0, 0, 1, 0};
          } else {    
	          // For other types, gray is multiplied by the color, so white becomes the color and
	          // black stays black.
	          colorTransform = new float[] {
	                 Rs,0,0,0,0
	                ,0,Gs,0,0,0
	                ,0,0,Bs,0,0
	                ,0,0,0,1,0};          	  
          }
		
          
          ColorMatrix colorMat_BW = new ColorMatrix();
          colorMat_BW.setSaturation(0);
          
          ColorMatrix colorMat = new ColorMatrix(colorTransform);
          
          // postConcat applies the desaturation before the color transform. Reversing the order
          // would tint the original hues instead of a gray image.
          colorMat_BW.postConcat(colorMat);
          newDrawable.setColorFilter(new ColorMatrixColorFilter(colorMat_BW));
        
          return newDrawable;
		
	} 	

		
	/**
	 * Pure red pixels become colorRed and pure green pixels become colorGreen. Mixes blend the
	 * two, and the blue input is ignored. Output alpha is input alpha scaled by colorRed's alpha.
	 */
	public void fillDrawable_RedGreenToColors(Drawable drawable, int colorRed, int colorGreen) {
		  
		float rR = ((float) Color.red(colorRed))/255f;
		float gR = ((float) Color.green(colorRed))/255f;
		float bR = ((float)Color.blue(colorRed))/255f;
		float rG = ((float) Color.red(colorGreen))/255f;
		float gG = ((float) Color.green(colorGreen))/255f;
		float bG = ((float)Color.blue(colorGreen))/255f;
		float aA = ((float)Color.alpha(colorRed))/255f;
		
		
		ColorMatrix cm = new ColorMatrix(new float[] {
		  rR,rG,0,0,0
		  ,gR,gG,0,0,0
		  ,bR,bG,0,0,0
		  ,0,0,0,aA,0 });
		
		ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
		
		drawable.setColorFilter(cf);
		
	} 
	
	/**
	 * Same red/green mapping as fillDrawable_RedGreenToColors, but alpha is kept as is. Works on a
	 * mutable copy of the resource bitmap.
	 */
	private BitmapDrawable getBitmapDrawable_RedGreenToColors(int drawableID, int colorRed, int colorGreen) {
		  
		float rR = ((float) Color.red(colorRed))/255f;
		float gR = ((float) Color.green(colorRed))/255f;
		float bR = ((float)Color.blue(colorRed))/255f;
		float rG = ((float) Color.red(colorGreen))/255f;
		float gG = ((float) Color.green(colorGreen))/255f;
		float bG = ((float)Color.blue(colorGreen))/255f;
		
		
		ColorMatrix cm = new ColorMatrix(new float[] {
		  rR,rG,0,0,0
		  ,gR,gG,0,0,0
		  ,bR,bG,0,0,0
		  ,0,0,0,1,0});
		
		ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
		
		Bitmap immutable = BitmapFactory.decodeResource(context.getResources(), drawableID);
		
		Bitmap mutable = immutable.copy(Bitmap.Config.ARGB_8888, true);
		 
		 Canvas c = new Canvas(mutable);//Canvas with the bitmap
		 Paint p = new Paint();
		 p.setColorFilter(cf); //apply your colormatrixfilter
		 c.drawBitmap(mutable, 0, 0, p);
		
		return new BitmapDrawable(context.getResources(), mutable);
		
	}	
	
    public void AlertDialogFullScreen (Activity activity, AlertDialog d) {
	    	
	      Display display = activity.getWindowManager().getDefaultDisplay();
	      int width = display.getWidth();  // deprecated
	      int height = display.getHeight();  // deprecated
	      DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

	      //Paddings
	      d.getWindow().getDecorView().setPadding(10, 20, 10, 20);

	      WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
	      // Copies the current window attributes so that only width and height change when they
	      // are set back.
	      lp.copyFrom(d.getWindow().getAttributes());
	      lp.width = WindowManager.LayoutParams.MATCH_PARENT;
	      lp.height = WindowManager.LayoutParams.MATCH_PARENT;
	      d.getWindow().setAttributes(lp);

	      // getIdentifier returns 0 when the framework id is absent, and findViewById then yields
	      // null. That is why each panel is null-checked.
	      int contentPanelID = (d.getContext().getResources().getIdentifier("android:id/contentPanel", null, null));
	      LinearLayout ll = (LinearLayout)d.findViewById(contentPanelID);
	      if (ll != null) {
	    	  ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
	      }

	      int parentPanelId = (d.getContext().getResources().getIdentifier("android:id/parentPanel", null, null));
	      View parentPanel = (View)d.findViewById(parentPanelId);
	      if (parentPanel != null) {
	    	  parentPanel.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	      }
    }
    
    public void DialogFullScreen (Dialog d) {
    	
	      //Paddings
	      d.getWindow().getDecorView().setPadding(0, 0, 0, 0);

	      WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
	      lp.copyFrom(d.getWindow().getAttributes());
	      lp.width = WindowManager.LayoutParams.MATCH_PARENT;
	      lp.height = WindowManager.LayoutParams.MATCH_PARENT;
	      d.getWindow().setAttributes(lp);

	      int contentPanelID = (d.getContext().getResources().getIdentifier("android:id/contentPanel", null, null));
	      LinearLayout ll = (LinearLayout)d.findViewById(contentPanelID);
	      if (ll != null) {
	    	  ll.setPadding(0, 0, 0, 0);
	      }    	
    	
    }

    public void RemoveAlertDialogDivider (AlertDialog d) {
 
        try {  
	     		DisplayMetrics metrics = d.getContext().getResources().getDisplayMetrics();
	  		    int width = metrics.widthPixels;
	  		    width = metrics.widthPixels;
	  		 	float density = metrics.density;

	          RemoveDialogDivider(d);
	          ListView lv = d.getListView();
	          if (lv != null) {
	        	  
                // Removes only the horizontal padding and keeps the top and bottom padding.
                lv.setPadding(0, lv.getPaddingTop(), 0, lv.getPaddingBottom());
                
                // The gradient option fades the divider into the dialog background at both ends.
                // Otherwise all three stops are the divider color, giving a solid line.
                if (MainActivity.dialogs_divider_use_gradient) {
              	  	  lv.setDivider(new GradientDrawable(
              			  	GradientDrawable.Orientation.RIGHT_LEFT,
              			  	new int[] {clr_theme_color_dialog_background,clr_theme_color_dialog_list_divider,clr_theme_color_dialog_background}
           				  ));
                } else {
            	  	  lv.setDivider(new GradientDrawable(
          			  	GradientDrawable.Orientation.RIGHT_LEFT,
          			  	new int[] {clr_theme_color_dialog_list_divider,clr_theme_color_dialog_list_divider,clr_theme_color_dialog_list_divider}
       				  ));
              	}
                lv.setDividerHeight(MainActivity.dialogs_divider_height);
                
                // Adapters are rebuilt from each item's toString(), so the themed adapters show
                // plain strings.
                ListAdapter aa = lv.getAdapter();
                int cm=lv.getChoiceMode();
                switch (cm) {
	              case ListView.CHOICE_MODE_SINGLE:
	            	// The color and background pickers keep their own adapters unchanged.
	            	if(  (aa instanceof SIMBGPreference.ColorSelectArrayAdapter) 
	            		 || (aa instanceof BackgroundsListPreference.BackgroundsArrayAdapter)	
	                	 ) {
	        		} else if(aa instanceof ArrayList<?>) {
	   					// The checked position is read before the adapter is replaced, because
	   					// setAdapter clears the list's checked state.
	   					int icip=lv.getCheckedItemPosition();
	        			ArrayList<String> underlying = new ArrayList<String>();
	        			for(int i=0; i<aa.getCount(); i++) {
	        		      	underlying.add(aa.getItem(i).toString()); 
	        			}
	        			lv.setAdapter(new AlertDialogSingleChoiseAdapter(d.getContext(), 
	        					(String[]) underlying.toArray( new String[0] ), this));
	        			lv.setItemChecked(icip, true);
	        			lv.setSelection(icip);
	        			((BaseAdapter) lv.getAdapter()).notifyDataSetChanged();   			
	   				}
	              break;
	              // Multiple-choice lists keep their original adapter.
	              case ListView.CHOICE_MODE_MULTIPLE:
	              break;
	              case ListView.CHOICE_MODE_NONE:
	        			ArrayList<String> underlying = new ArrayList<String>();
	        			for(int i=0; i<aa.getCount(); i++) {
	        		      	underlying.add(aa.getItem(i).toString()); 
	        			}
	        			lv.setAdapter(new AlertDialogNoneChoiseAdapter(d.getContext(), 
	        					(String[]) underlying.toArray( new String[0] ), this));
	        			((BaseAdapter) lv.getAdapter()).notifyDataSetChanged();
	              break;
                }
	          }

	    } catch (Exception e) {
	    }    	
		
    }
    
	/**
	 * Disabled text is grayed toward the buttons' end background color so it still shows on the
	 * themed background.
	 */
	public void setDialogButtonsBackgroundAndColors(Button dialogButton) {
		if (dialogButton != null) {	
			  dialogButton.setBackgroundDrawable(getBackground_dialogs_buttons());
		      if (dialogButton.isEnabled()) {
		    	  dialogButton.setTextColor(clr_theme_color_dialog_buttons_text);
		      } else {
		    	  dialogButton.setTextColor(Utils.getGrayedColor(clr_theme_color_dialog_buttons_text, clr_theme_color_dialog_buttons_background_endcolor, 0.4f));
		      }
	    }  		
	}

	public void setDialogButtonsTextColors (Button dialogButton) {
		if (dialogButton != null) {	
		      if (dialogButton.isEnabled()) {
		    	  dialogButton.setTextColor(clr_theme_color_dialog_buttons_text);
		      } else {
		    	  dialogButton.setTextColor(Utils.getGrayedColor(clr_theme_color_dialog_buttons_text, clr_theme_color_dialog_buttons_background_endcolor, 0.4f));
		      }
	    }  		
	} 

	public void setDialogLinksClicable (Dialog d) {
		int idMsgTV = (d.getContext().getResources().getIdentifier("android:id/message", null, null));
		TextView messageTextView = ((TextView)d.findViewById(idMsgTV)); 
		if (messageTextView!=null)
		{
			// LinkMovementMethod is needed for taps on the linked web URLs in the message to be
			// handled.
			messageTextView.setLinksClickable(true);
			messageTextView.setAutoLinkMask(Linkify.WEB_URLS);
			messageTextView.setMovementMethod(LinkMovementMethod.getInstance());	    		
	    	  
		}		
	}      

}
