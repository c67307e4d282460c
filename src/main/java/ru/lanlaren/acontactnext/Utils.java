/*
 * Static helpers shared across the app: contact deletion, reading a theme's colors from an XML
 * resource, styling home-screen widget views through RemoteViews or through real views, decoding,
 * scaling, tinting and masking bitmaps, color arithmetic, default-preference wrappers, system bar
 * and navigation bar padding, turning links in text into clickable spans, launching external
 * activities and mail apps, and writing text and log files. Many helpers read global state from
 * myApplication (metricsDensity, themeDrawables, screen_orientation_mode, mPluralsRule), so that
 * state must be ready before they run. The navigation bar fields, statusBarHeight and dataFilesDir
 * are static caches. Setters such as setNavigationBarVisibility, setTaskBarTransparent and
 * setDataFilesDir write them, and later calls read them. Sizes given in dp become pixels through
 * the pattern (int)(dp * metricsDensity + 0.5).
 */
package ru.lanlaren.acontactnext;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.nabinbhandari.android.permissions.Permissions;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.drakeet.support.toast.ToastCompat;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import ru.lanlaren.acontactnext.dataitems.ClassFontSettings;
import ru.lanlaren.acontactnext.dataitems.ClassStandardTheme;
import ru.lanlaren.acontactnext.dataitems.ClassWidgetButtonSettings;
import ru.lanlaren.acontactnext.ui.ClickSpanExtended;
import ru.lanlaren.acontactnext.ui.LinkMovementMethodExtended;

public class Utils {
	
	/**
	 * Global debug switch read by the four-argument writeLog. While it is false, any call that
	 * passes _onlydebug=true prints nothing, and every other call still logs.
	 */
	public static final boolean bDebugBuild=false;
	/**
	 * Absolute path of the data folder. It starts as null, setDataFilesDir assigns it and
	 * getDataFilesDir returns it. loadContactBitmap builds every cache and default-picture path
	 * from this value.
	 */
	public static String dataFilesDir = null;
	/**
	 * Used as both inDensity and inTargetDensity in loadScaledBitmap. Because the two are equal,
	 * BitmapFactory applies no density scaling, and only inSampleSize shrinks the decoded image.
	 */
	public static final int DEFAULT_DENSITY = 240*2;

	/**
	 * Builds one delete operation on RawContacts selected by CONTACT_ID, so every raw contact
	 * joined under that aggregated contact is removed in the same batch.
	 */
	public static void deleteContact(ContentResolver contactHelper, long contact_id) {
	    ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
	    String[] args = new String[]{String.valueOf(contact_id)};
	    ops.add(ContentProviderOperation.newDelete(ContactsContract.RawContacts.CONTENT_URI).withSelection(ContactsContract.RawContacts.CONTACT_ID + "=?", args).build());
	    // The batch runs against the contacts provider authority. Any exception is caught and
	    // logged at error level, so callers get no result or exception telling them whether the
	    // delete happened.
	    try{
	    	contactHelper.applyBatch(ContactsContract.AUTHORITY, ops);
	    }catch(Exception e){
	    	writeLog('e',false,"Delete contact",e.toString());
	    }
	}

	/**
	 * Walks the compiled R.xml.standard_themes with a pull parser, finds the style element whose
	 * name resolves to themeID, and copies its item values into a new ClassStandardTheme. It
	 * returns null when no style matches. The bGet flag switches the parser from looking for the
	 * style to collecting its items. bFound ends the walk at the first closing style tag after the
	 * match.
	 */
	static public ClassStandardTheme getStandardThemes(Context context,int themeID){
		ClassStandardTheme cst=null;
		boolean bGet=false;
        boolean bFound=false;
		XmlResourceParser xpp = null;
		try {
			xpp = context.getResources().getXml(R.xml.standard_themes);
			String itemName="";
			// The loop tests the current event and only advances at the bottom with next(). That
			// lets the bFound check leave the loop before the parser moves past the matched style.
			while (xpp.getEventType()!=XmlPullParser.END_DOCUMENT) {
				switch (xpp.getEventType()) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					itemName="";
					// Before a match, only style tags are looked at. After it, only item tags are.
					// itemName is cleared on every start tag, so a TEXT event is credited only to
					// the item tag just opened.
					if (bGet && xpp.getName().compareTo("item")==0){
						itemName=xpp.getAttributeValue(null, "name");
					}else if (!bGet && xpp.getName().compareTo("style")==0){
						String cstname = xpp.getAttributeValue(null, "name");
						// The style's name attribute is turned back into a resource id in this
						// package and compared with themeID. That is how a theme id passed by the
						// caller is matched to its XML entry.
						int cstid=context.getResources().getIdentifier(cstname, "style", context.getPackageName());
						if (cstid==themeID){					
							cst=new ClassStandardTheme();
							cst.name=cstname;
							cst.parent=xpp.getAttributeValue(null, "parent");
							cst.id=cstid;
							bGet=true;
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// Any closing style tag seen while collecting marks the matched style as
					// finished. The flag is checked after the switch, so the loop breaks before
					// the parser advances.
					if (bGet && xpp.getName().compareTo("style")==0 && cst!=null) {
						bFound=true;
					}
					// Clearing the name on every end tag means whitespace text between items can't
					// be credited to the previous item, because it no longer has a name starting
					// with the theme_ prefix.
					itemName="";
					break;
				case XmlPullParser.TEXT:
					if (bGet && itemName.startsWith("theme_") && cst!=null) {
						String value=xpp.getText();
						// A one-character value is read as a number, and only
						// theme_standard_style_type uses it. For example, the text 2 sets
						// attr_theme_standard_style_type to 2. One-character values for other
						// names are dropped.
						if (value.length()==1){
							if (itemName.compareTo("theme_standard_style_type")==0) {
								cst.attr_theme_standard_style_type=Integer.valueOf(value);
							}
						} else if (value.startsWith("@color/")){
							value=value.substring(7);
							int colorid=context.getResources().getIdentifier(value, "color", context.getPackageName());
							int color=context.getResources().getColor(colorid);
							// Each known item name maps to exactly one field of the theme object.
							// An item name missing from this chain leaves the object unchanged, so
							// adding a theme attribute needs a new branch here as well as a field.
							if (itemName.compareTo("theme_drawable_Divider")==0) {
								cst.attr_theme_drawable_Divider=color;
							} else if (itemName.compareTo("theme_drawable_DividerDark")==0) {
								cst.attr_theme_drawable_DividerDark=color;
							} else if (itemName.compareTo("theme_color_light_buttons_background")==0) {
								cst.attr_theme_color_light_buttons_background=color;
							} else if (itemName.compareTo("theme_color_light_buttons_background_startcolor")==0) {
								cst.attr_theme_color_light_buttons_background_startcolor=color;
							} else if (itemName.compareTo("theme_color_light_buttons_pressed")==0) {
								cst.attr_theme_color_light_buttons_pressed=color;
							} else if (itemName.compareTo("theme_color_light_buttons_foreground")==0) {
								cst.attr_theme_color_light_buttons_foreground=color;
							} else if (itemName.compareTo("theme_color_dark_buttons_background")==0) {
								cst.attr_theme_color_dark_buttons_background=color;
							} else if (itemName.compareTo("theme_color_dark_buttons_foreground")==0) {
								cst.attr_theme_color_dark_buttons_foreground=color;
							} else if (itemName.compareTo("theme_color_dark_buttons_background_endcolor")==0) {
								cst.attr_theme_color_dark_buttons_background_endcolor=color;
							} else if (itemName.compareTo("theme_color_dark_buttons_background_startcolor")==0) {
								cst.attr_theme_color_dark_buttons_background_startcolor=color;
							} else if (itemName.compareTo("theme_color_dark_buttons_background_topline")==0) {
								cst.attr_theme_color_dark_buttons_background_topline=color;
							} else if (itemName.compareTo("theme_color_dark_buttons_background_leftline")==0) {
								cst.attr_theme_color_dark_buttons_background_leftline=color;
							} else if (itemName.compareTo("theme_color_dark_buttons_background_rightline")==0) {
								cst.attr_theme_color_dark_buttons_background_rightline=color;
							} else if (itemName.compareTo("theme_color_middle_buttons_background_endcolor")==0) {
								cst.attr_theme_color_middle_buttons_background_endcolor=color;
							} else if (itemName.compareTo("theme_color_middle_buttons_background_startcolor")==0) {
								cst.attr_theme_color_middle_buttons_background_startcolor=color;
							} else if (itemName.compareTo("theme_color_dialog_title_background")==0) {
								cst.attr_theme_color_dialog_title_background=color;
							} else if (itemName.compareTo("theme_color_dialog_title_stroke")==0) {
								cst.attr_theme_color_dialog_title_stroke=color;
							} else if (itemName.compareTo("theme_color_dialog_icon_disabled")==0) {
								cst.attr_theme_color_dialog_icon_disabled=color;
							} else if (itemName.compareTo("theme_color_navigator_buttons")==0) {
								cst.attr_theme_color_navigator_buttons=color;
							} else if (itemName.compareTo("theme_color_dialer_button_number")==0) {
								cst.attr_theme_color_dialer_button_number=color;
							} else if (itemName.compareTo("theme_color_dialer_button_primary")==0) {
								cst.attr_theme_color_dialer_button_primary=color;
							} else if (itemName.compareTo("theme_color_dialer_button_secondary")==0) {
								cst.attr_theme_color_dialer_button_secondary=color;
							} else if (itemName.compareTo("theme_color_digits_text_color")==0) {
								cst.attr_theme_color_digits_text_color=color;
							} else if (itemName.compareTo("theme_color_listview_backgroud_color")==0) {
								cst.attr_theme_color_listview_backgroud_color=color;
							} else if (itemName.compareTo("theme_color_list_header_foreground")==0) {
								cst.attr_theme_color_list_header_foreground=color;
							} else if (itemName.compareTo("theme_color_list_section_foreground")==0) {
								cst.attr_theme_color_list_section_foreground=color;
							} else if (itemName.compareTo("theme_color_listview_dualsim_textcolor")==0) {
								cst.attr_theme_color_listview_dualsim_textcolor=color;
							} else if (itemName.compareTo("theme_color_listview_item_line1_color")==0) {
								cst.attr_theme_color_listview_item_line1_color=color;
							} else if (itemName.compareTo("theme_color_listview_item_line2_color")==0) {
								cst.attr_theme_color_listview_item_line2_color=color;
							} else if (itemName.compareTo("theme_color_listview_item_line3_color")==0) {
								cst.attr_theme_color_listview_item_line3_color=color;
							} else if (itemName.compareTo("theme_color_listview_item_small_color")==0) {
								cst.attr_theme_color_listview_item_small_color=color;
							} else if (itemName.compareTo("theme_color_listview_item_highlight")==0) {
								cst.attr_theme_color_listview_item_highlight=color;
							} else if (itemName.compareTo("theme_color_application_backgroud_color")==0) {
								cst.attr_theme_color_application_backgroud_color=color;
							} else if (itemName.compareTo("theme_color_detail_name")==0) {
								cst.attr_theme_color_detail_name=color;
							} else if (itemName.compareTo("theme_color_detail_orgtitle")==0) {
								cst.attr_theme_color_detail_orgtitle=color;
							} else if (itemName.compareTo("theme_color_detail_nickname")==0) {
								cst.attr_theme_color_detail_nickname=color;
							} else if (itemName.compareTo("theme_color_dialog_title_text")==0) {
								cst.attr_theme_color_dialog_title_text=color;
							}
						}				
					}
					break;
				default:
					break;
				}
				// Leaving here, before xpp.next(), stops parsing at the end of the matched style
				// and skips the rest of the document.
				if (bFound){
					break;
				}
				xpp.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (xpp != null) xpp.close();
		}
		return cst;
	}

	/**
	 * Both pointer ids start at this sentinel. In this class they are only printed by dumpEvent.
	 */
	private static final int INVALID_POINTER_ID = -1;
	static private int ptrID1 = INVALID_POINTER_ID;
	static private int ptrID2 = INVALID_POINTER_ID;
	/**
	 * Nine display-name view ids: three alignments (center, left, right) for each of three text
	 * effects (no shadow, shadow, stroke). getWidgetDisplayNameIDs reorders this table, and its
	 * first entry is the fallback id.
	 */
	static final int[] widgetDisplayNameIDs = {R.id.appwidget_displayname_center_noshadow, R.id.appwidget_displayname_left_noshadow, R.id.appwidget_displayname_right_noshadow,
												R.id.appwidget_displayname_center_shadow, R.id.appwidget_displayname_left_shadow, R.id.appwidget_displayname_right_shadow,
												R.id.appwidget_displayname_center_stroke, R.id.appwidget_displayname_left_stroke, R.id.appwidget_displayname_right_stroke};

	// Scales a white drawable into the target box and tints it with the given color
	static Bitmap getBitmapFromDrawable_WhiteToColor(Context context,int drawableID,int color,int _targetWidth,int _targetHeight){
		// Screen density from the application object. It turns the dp target box into pixels, and
		// the pixels are then used both for the canvas size and for the scale.
		float metricsDensity=myApplication.metricsDensity;
		Bitmap bitmapOriginal = BitmapFactory.decodeResource(context.getResources(), drawableID);
		int originalWidth = bitmapOriginal.getWidth();
		int originalHeight = bitmapOriginal.getHeight();
		// Rounding conversion from dp to pixels. For example, a 48 dp target at density 2.0 gives
		// (int)(96.5) = 96 pixels.
		int targetWidth = (int) (_targetWidth * metricsDensity + 0.5);
		int targetHeight = (int) (_targetHeight * metricsDensity + 0.5);
		int targetSize = targetWidth;
		int targetPaddingX = 0;
		int targetPaddingY = 0;
		// The square edge is the shorter target side, and the leftover on the longer side becomes
		// padding. For example, a 120x80 pixel target gives an 80 pixel edge and paddingX 40, so
		// the icon is later drawn at x=20.
		if (targetSize >= targetHeight) {
			targetSize = targetHeight;
			targetPaddingX = targetWidth - targetHeight;
		} else {
			targetPaddingY = targetHeight - targetWidth;
		}
		int newHeight;
		int newWidth;
		// The longer source side is fitted to the square edge, keeping the aspect ratio. For
		// example, a 200x100 source with an 80 pixel edge becomes 80x40.
		if (originalWidth >= originalHeight) {
			newHeight = (int) ((float) originalHeight * targetSize / originalWidth);
			newWidth = targetSize;
		} else {
			newWidth = (int) ((float) originalWidth * targetSize / originalHeight);
			newHeight = targetSize;
		}
		float scaleWidth = (float) newWidth / originalWidth;
		float scaleHeight = (float) newHeight / originalHeight;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// Filtered scaling through a matrix. Giving the result the screen density stops later
		// drawing from rescaling it a second time.
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmapOriginal, 0, 0, originalWidth, originalHeight, matrix, true);
		resizedBitmap.setDensity(context.getResources().getDisplayMetrics().densityDpi);
		Bitmap paddedBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(paddedBitmap);
		canvas.drawARGB(0, 0, 0, 0);
		// Each channel is multiplied by the tint's channel as a fraction of 255, and alpha passes
		// through unchanged. A white pixel (255) therefore becomes exactly the tint color, black
		// stays black, and the tint's own alpha is ignored. For example, a tint red of 51 gives rW
		// 0.2, so white's red becomes 51.
		float rW = Color.red(color) / 255.0F;
		float gW = Color.green(color) / 255.0F;
		float bW = Color.blue(color) / 255.0F;
		ColorMatrix cm = new ColorMatrix(new float[]{
				rW, 0, 0, 0, 0,
				0, gW, 0, 0, 0,
				0, 0, bW, 0, 0,
				0, 0, 0, 1, 0});
		ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
		Paint p = new Paint();
		p.setColorFilter(cf);
		// Half of each padding offsets the icon so it is centered in the transparent canvas. With
		// an odd padding, integer division leaves the extra pixel on the right or bottom.
		canvas.drawBitmap(resizedBitmap, targetPaddingX / 2, targetPaddingY / 2, p);
		paddedBitmap.setDensity(context.getResources().getDisplayMetrics().densityDpi);
		return paddedBitmap;
	}

	/**
	 * Applies the button padding, taken from the user values when change_paddings is set and from
	 * defaultvalues otherwise, and adds the same pixel offset to all four sides after the dp
	 * conversion. RemoteViews.setViewPadding only exists from Jelly Bean on, so older devices keep
	 * their layout padding. A null RemoteViews returns at once.
	 */
	static void setWidgetButtonPaddingsOffset(Context context,RemoteViews views,int itemId,ClassWidgetButtonSettings cwbs,int offset){
		if (views==null) return;
		float metricsDensity=myApplication.metricsDensity;
		if (cwbs.change_paddings) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				views.setViewPadding(itemId, (int) (cwbs.padding_left * metricsDensity + 0.5) + offset,
						(int) (cwbs.padding_top * metricsDensity + 0.5) + offset,
						(int) (cwbs.padding_right * metricsDensity + 0.5) + offset,
						(int) (cwbs.padding_bottom * metricsDensity + 0.5) + offset);
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			views.setViewPadding(itemId, (int) (cwbs.defaultvalues.padding_left * metricsDensity + 0.5) + offset,
					(int) (cwbs.defaultvalues.padding_top * metricsDensity + 0.5) + offset,
					(int) (cwbs.defaultvalues.padding_right * metricsDensity + 0.5) + offset,
					(int) (cwbs.defaultvalues.padding_bottom * metricsDensity + 0.5) + offset);
		}
	}

	/**
	 * Styles one widget button through RemoteViews. cwbs.type decides which properties apply. Type
	 * 0 gets a tinted image, alpha, margins and gravity. Type 1 gets alpha. Type 2 gets margins.
	 * Every type gets padding and a background color. Each property comes from the user value when
	 * its change_ flag is set and from cwbs.defaultvalues otherwise.
	 */
	static void setWidgetButtonSettings(Context context,RemoteViews views,int itemId,int itemParentId,ClassWidgetButtonSettings cwbs,int buttonImageDrawableId){
		if (views==null) return;
		float metricsDensity=myApplication.metricsDensity;
		// Width and height stay in dp here, because getBitmapFromDrawable_WhiteToColor converts
		// them with the density itself.
		if (cwbs.type==0) {
			int width;
			if (cwbs.change_width) {
				width=cwbs.width;
			} else {
				width=cwbs.defaultvalues.width;
			}
			int height;
			if (cwbs.change_height) {
				height=cwbs.height;
			} else {
				height=cwbs.defaultvalues.height;
			}
			// The drawable is expected to be white artwork. The helper multiplies it by the chosen
			// fore color and scales it into the width by height box.
			if (cwbs.change_forecolor) {
				views.setImageViewBitmap(itemId, getBitmapFromDrawable_WhiteToColor(context, buttonImageDrawableId, cwbs.forecolor, width, height));
			} else {
				views.setImageViewBitmap(itemId, getBitmapFromDrawable_WhiteToColor(context, buttonImageDrawableId, cwbs.defaultvalues.forecolor, width, height));
			}
		}
		// Alpha is set by calling the ImageView method setAlpha by name through RemoteViews, so
		// itemId has to point at an ImageView in the widget layout.
		if (cwbs.type==0 || cwbs.type==1) {
			if (cwbs.change_alpha) {
				views.setInt(itemId, "setAlpha", cwbs.alpha);
			} else {
				views.setInt(itemId, "setAlpha", cwbs.defaultvalues.alpha);
			}
		}
		// Margins are not set as layout margins. They become padding on the parent view
		// itemParentId, which moves the button inside its container.
		if (cwbs.type==0 || cwbs.type==2) {
			if (cwbs.change_margins) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					views.setViewPadding(itemParentId, (int) (cwbs.margin_left * metricsDensity + 0.5),
							(int) (cwbs.margin_top * metricsDensity + 0.5),
							(int) (cwbs.margin_right * metricsDensity + 0.5),
							(int) (cwbs.margin_bottom * metricsDensity + 0.5));
				}
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				views.setViewPadding(itemParentId, (int) (cwbs.defaultvalues.margin_left * metricsDensity + 0.5),
						(int) (cwbs.defaultvalues.margin_top * metricsDensity + 0.5),
						(int) (cwbs.defaultvalues.margin_right * metricsDensity + 0.5),
						(int) (cwbs.defaultvalues.margin_bottom * metricsDensity + 0.5));
			}
		}
		if (cwbs.change_paddings) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				views.setViewPadding(itemId, (int) (cwbs.padding_left * metricsDensity + 0.5),
						(int) (cwbs.padding_top * metricsDensity + 0.5),
						(int) (cwbs.padding_right * metricsDensity + 0.5),
						(int) (cwbs.padding_bottom * metricsDensity + 0.5));
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			views.setViewPadding(itemId, (int) (cwbs.defaultvalues.padding_left * metricsDensity + 0.5),
					(int) (cwbs.defaultvalues.padding_top * metricsDensity + 0.5),
					(int) (cwbs.defaultvalues.padding_right * metricsDensity + 0.5),
					(int) (cwbs.defaultvalues.padding_bottom * metricsDensity + 0.5));
		}
		// Gravity is set on the parent, so it positions the button image inside the padded
		// container, and only for image buttons (type 0).
		if (cwbs.type==0) {
			if (cwbs.change_gravity) {
				views.setInt(itemParentId, "setGravity", cwbs.gravity);
			} else {
				views.setInt(itemParentId, "setGravity", cwbs.defaultvalues.gravity);
			}
		}
		// The background color is always written, with the default when nothing is changed, so a
		// widget update replaces any color from an earlier settings pass.
		if (cwbs.change_backgroundcolor) {
			views.setInt(itemId, "setBackgroundColor", cwbs.backgroundcolor);
		} else {
			views.setInt(itemId, "setBackgroundColor", cwbs.defaultvalues.backgroundcolor);
		}
	}

	/**
	 * Same styling rules as the RemoteViews overload, applied to real views. Preconditions: when
	 * type is 0 or 1 itemView must be an ImageView, and when type is 0 itemViewParent must be a
	 * LinearLayout. Otherwise the casts below throw ClassCastException. The image is only replaced
	 * when itemView is an ImageButton.
	 */
	static void setWidgetButtonSettings(Context context,View itemView,View itemViewParent,ClassWidgetButtonSettings cwbs,int buttonImageDrawableId){
		float metricsDensity=myApplication.metricsDensity;
		if (cwbs.type==0 && itemView instanceof ImageButton) {
			int width;
			if (cwbs.change_width) {
				width=cwbs.width;
			} else {
				width=cwbs.defaultvalues.width;
			}
			int height;
			if (cwbs.change_height) {
				height=cwbs.height;
			} else {
				height=cwbs.defaultvalues.height;
			}
			if (cwbs.change_forecolor) {
				((ImageButton) itemView).setImageBitmap(getBitmapFromDrawable_WhiteToColor(context, buttonImageDrawableId, cwbs.forecolor, width, height));
			} else {
				((ImageButton) itemView).setImageBitmap(getBitmapFromDrawable_WhiteToColor(context, buttonImageDrawableId, cwbs.defaultvalues.forecolor, width, height));
			}
		}
		// ImageView.setAlpha(int) takes 0 to 255, matching the int stored in the settings and the
		// value the RemoteViews overload passes by name.
		if (cwbs.type==0 || cwbs.type==1) {
			if (cwbs.change_alpha) {
				((ImageView) itemView).setAlpha(cwbs.alpha);
			} else {
				((ImageView) itemView).setAlpha(cwbs.defaultvalues.alpha);
			}
		}
		// As in the widget overload, the margins are applied as padding of the parent view rather
		// than as layout margins.
		if (cwbs.type==0 || cwbs.type==2) {
			if (cwbs.change_margins) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					itemViewParent.setPadding((int) (cwbs.margin_left * metricsDensity + 0.5),
							(int) (cwbs.margin_top * metricsDensity + 0.5),
							(int) (cwbs.margin_right * metricsDensity + 0.5),
							(int) (cwbs.margin_bottom * metricsDensity + 0.5));
				}
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				itemViewParent.setPadding((int) (cwbs.defaultvalues.margin_left * metricsDensity + 0.5),
						(int) (cwbs.defaultvalues.margin_top * metricsDensity + 0.5),
						(int) (cwbs.defaultvalues.margin_right * metricsDensity + 0.5),
						(int) (cwbs.defaultvalues.margin_bottom * metricsDensity + 0.5));
			}
		}
		if (cwbs.change_paddings) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				itemView.setPadding((int) (cwbs.padding_left * metricsDensity + 0.5),
						(int) (cwbs.padding_top * metricsDensity + 0.5),
						(int) (cwbs.padding_right * metricsDensity + 0.5),
						(int) (cwbs.padding_bottom * metricsDensity + 0.5));
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			itemView.setPadding((int) (cwbs.defaultvalues.padding_left * metricsDensity + 0.5),
					(int) (cwbs.defaultvalues.padding_top * metricsDensity + 0.5),
					(int) (cwbs.defaultvalues.padding_right * metricsDensity + 0.5),
					(int) (cwbs.defaultvalues.padding_bottom * metricsDensity + 0.5));
		}
		// The LinearLayout cast means the parent's gravity positions the image button, mirroring
		// setInt(itemParentId, "setGravity") in the widget overload.
		if (cwbs.type==0) {
			if (cwbs.change_gravity) {
				((LinearLayout) itemViewParent).setGravity(cwbs.gravity);
			} else {
				((LinearLayout) itemViewParent).setGravity(cwbs.defaultvalues.gravity);
			}
		}
		if (cwbs.change_backgroundcolor) {
			itemView.setBackgroundColor(cwbs.backgroundcolor);
		} else {
			itemView.setBackgroundColor(cwbs.defaultvalues.backgroundcolor);
		}
	}

	// Returns the display name view id to show first, followed by all the others
	static int[] getWidgetDisplayNameIDs(ClassFontSettings cfs){
		// Only the horizontal bits of the gravity are kept. For example, RIGHT|BOTTOM becomes
		// RIGHT. Any horizontal value other than CENTER_HORIZONTAL or RIGHT later selects a
		// left-aligned view.
		int gravity=Gravity.CENTER_HORIZONTAL;
		if (cfs.change_gravity) {
			gravity=cfs.gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
		}
		// The effect index is 0 for no shadow, 1 for shadow and 2 for stroke. It defaults to 1
		// when the shadow isn't customized, and falls back to 1 when shadow_radius is outside 0 to
		// 2.
		int shadow=1;
		if (cfs.change_shadow) {
			if (cfs.shadow_radius>=0 && cfs.shadow_radius<3) {
				shadow=cfs.shadow_radius;
			} else {
				shadow=1;
			}
		}
		// Sized to hold all nine table entries, with the chosen id first followed by the eight
		// others.
		int[] ids=new int[9];
		int id;
		// Picks one of the nine ids from the effect (outer choice) and the alignment (inner
		// choice). For example, effect 2 with RIGHT gives the right-aligned stroke view.
		if (shadow==1) {
			if (gravity==Gravity.CENTER_HORIZONTAL) {
				id=R.id.appwidget_displayname_center_shadow;
			} else if (gravity==Gravity.RIGHT) {
				id=R.id.appwidget_displayname_right_shadow;
			} else {
				id=R.id.appwidget_displayname_left_shadow;
			}
		} else if (shadow==2) {
			if (gravity==Gravity.CENTER_HORIZONTAL) {
				id=R.id.appwidget_displayname_center_stroke;
			} else if (gravity==Gravity.RIGHT) {
				id=R.id.appwidget_displayname_right_stroke;
			} else {
				id=R.id.appwidget_displayname_left_stroke;
			}
		} else if (gravity==Gravity.CENTER_HORIZONTAL) {
			id=R.id.appwidget_displayname_center_noshadow;
		} else if (gravity==Gravity.RIGHT) {
			id=R.id.appwidget_displayname_right_noshadow;
		} else {
			id=R.id.appwidget_displayname_left_noshadow;
		}
		if (id==-1) {
			id=widgetDisplayNameIDs[0];
		}
		// The chosen id goes first, and the loop copies every other table entry in table order,
		// skipping the chosen one. For example, with the center-shadow view chosen, positions 1 to
		// 8 hold the remaining eight ids in the order of widgetDisplayNameIDs.
		ids[0]=id;
		int idx=1;
		for (int i=0; i<widgetDisplayNameIDs.length; i++) {
			if (widgetDisplayNameIDs[i]!=id) {
				ids[idx]=widgetDisplayNameIDs[i];
				idx++;
			}
		}
		return ids;
	}

	/**
	 * Shows only the chosen display-name view and hides the other eight. It returns that view's id
	 * so the caller writes the text into the visible variant.
	 */
	static int getWidgetDisplayNameView(ClassFontSettings cfs,RemoteViews views){
		int[] ids=getWidgetDisplayNameIDs(cfs);
		views.setViewVisibility(ids[0], View.VISIBLE);
		for (int id=1; id<ids.length; id++) {
			views.setViewVisibility(ids[id], View.GONE);
		}
		return ids[0];
	}

	/**
	 * Same as the RemoteViews overload, but on the activity's own layout. All nine ids must exist
	 * there, or findViewById returns null and setVisibility throws.
	 */
	static int getWidgetDisplayNameView(ClassFontSettings cfs,Activity activity){
		int[] ids=getWidgetDisplayNameIDs(cfs);
		activity.findViewById(ids[0]).setVisibility(View.VISIBLE);
		for (int id=1; id<ids.length; id++) {
			activity.findViewById(ids[id]).setVisibility(View.GONE);
		}
		return ids[0];
	}

	static void setWidgetTextViewFontSettings(Context context,RemoteViews views,int textViewId,int textViewLayoutId,String text,ClassFontSettings cfs,int _maxWidth,int _maxHeight){
		if (views==null) return;
		float metricsDensity=myApplication.metricsDensity;
		// Text that looks like HTML is converted with Html.fromHtml, so its own tags decide
		// styling. Plain text can get a whole-text style span further down.
		boolean isHtml=isHtmlString(text);
		SpannableString textSpannable=new SpannableString(isHtml ? Html.fromHtml(text) : text);
		// The span end uses the raw text length. That equals the spannable's length only for plain
		// text, which is the only case where spans are added below.
		int testSpannebleSize=text.length();
		// With custom font settings, the size goes to TextView.setTextSize(float), which reads it
		// as sp. Word wrap is the inverse of single-line mode.
		if (cfs.change_font) {
			views.setFloat(textViewId, "setTextSize", cfs.font_size);
			views.setBoolean(textViewId, "setSingleLine", !cfs.word_wrap);
			// font_typeface values: 1 is bold, 2 is italic and 3 is bold italic. 0 and any other
			// value leave the text unstyled.
			if (!isHtml && cfs.font_typeface>0) {
				switch (cfs.font_typeface) {
				case 1:
					textSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, testSpannebleSize, 0);
					break;
				case 2:
					textSpannable.setSpan(new StyleSpan(Typeface.ITALIC), 0, testSpannebleSize, 0);
					break;
				case 3:
					textSpannable.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, testSpannebleSize, 0);
					break;
				default:
					break;
				}
			}
			// maxlines of zero or below means no line limit, so the call passes Integer.MAX_VALUE.
			if (cfs.maxlines>0) {
				views.setInt(textViewId, "setMaxLines", cfs.maxlines);
			} else {
				views.setInt(textViewId, "setMaxLines", Integer.MAX_VALUE);
			}
		} else {
			// Defaults when the font isn't customized: one line, 12 sp, no line cap.
			views.setInt(textViewId, "setMaxLines", Integer.MAX_VALUE);
			views.setBoolean(textViewId, "setSingleLine", true);
			views.setFloat(textViewId, "setTextSize", 12.0F);
		}
		views.setTextViewText(textViewId, textSpannable);
		// Margins become padding of the layout container textViewLayoutId. When they are off, the
		// padding is set to zero rather than skipped, so turning the option off clears values from
		// an earlier call on the same view.
		if (cfs.change_margins) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				views.setViewPadding(textViewLayoutId, (int) (cfs.margin_left * metricsDensity + 0.5),
						(int) (cfs.margin_top * metricsDensity + 0.5),
						(int) (cfs.margin_right * metricsDensity + 0.5),
						(int) (cfs.margin_bottom * metricsDensity + 0.5));
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			views.setViewPadding(textViewLayoutId, 0, 0, 0, 0);
		}
		// Inner padding goes on the text view itself. As with margins, it is written as zero when
		// the option is off.
		if (cfs.change_paddings) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				views.setViewPadding(textViewId, (int) (cfs.padding_left * metricsDensity + 0.5),
						(int) (cfs.padding_top * metricsDensity + 0.5),
						(int) (cfs.padding_right * metricsDensity + 0.5),
						(int) (cfs.padding_bottom * metricsDensity + 0.5));
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			views.setViewPadding(textViewId, 0, 0, 0, 0);
		}
		// Gravity is set on the container, so it places the text view inside the widget area. The
		// default is bottom-center.
		if (cfs.change_gravity) {
			views.setInt(textViewLayoutId, "setGravity", cfs.gravity);
		} else {
			views.setInt(textViewLayoutId, "setGravity", Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		}
		// The requested height is the content height, and the top and bottom padding are added on
		// top of it. For example, height 20 dp with paddings 2 dp and 3 dp at density 2 gives 4 +
		// 6 + 40 = 50 pixels.
		if (cfs.change_height) {
			views.setInt(textViewId, "setHeight",
					(cfs.change_paddings ? (int) (cfs.padding_top * metricsDensity + 0.5) + (int) (cfs.padding_bottom * metricsDensity + 0.5) : 0)
					+ (int) (cfs.height * metricsDensity + 0.5));
		}
		if (cfs.change_width) {
			views.setInt(textViewId, "setWidth",
					(cfs.change_paddings ? (int) (cfs.padding_left * metricsDensity + 0.5) + (int) (cfs.padding_right * metricsDensity + 0.5) : 0)
					+ (int) (cfs.width * metricsDensity + 0.5));
		}
		// Text defaults to white and the background to transparent when the colors aren't
		// customized.
		if (cfs.change_forecolor) {
			views.setTextColor(textViewId, cfs.forecolor);
		} else {
			views.setTextColor(textViewId, Color.WHITE);
		}
		if (cfs.change_backgroundcolor) {
			views.setInt(textViewId, "setBackgroundColor", cfs.backgroundcolor);
		} else {
			views.setInt(textViewId, "setBackgroundColor", context.getResources().getColor(android.R.color.transparent));
		}
	}

	/**
	 * The text counts as HTML when a '<' followed by a lowercase letter is later followed by a
	 * '>'. For example, "a<b and c>d" counts as HTML, while "<B>" alone or "x < y > z" does not.
	 * The pattern is compiled again on every call.
	 */
	static boolean isHtmlString(String text){
		Pattern p=Pattern.compile("<[a-z][\\s\\S]*>");
		Matcher m=p.matcher(text);
		return m.find();
	}

	/**
	 * Live-view twin of the RemoteViews overload. It applies the same font, line, margin, padding,
	 * gravity, size and color rules directly to a TextView and its LinearLayout container.
	 */
	static void setWidgetTextViewFontSettings(Context context,LinearLayout ll,TextView tv,String text,ClassFontSettings cfs){
		float metricsDensity=myApplication.metricsDensity;
		boolean isHtml=isHtmlString(text);
		SpannableString textSpannable=new SpannableString(isHtml ? Html.fromHtml(text) : text);
		int testSpannebleSize=text.length();
		if (cfs.change_font) {
			tv.setTextSize(cfs.font_size);
			tv.setSingleLine(!cfs.word_wrap);
			if (!isHtml && cfs.font_typeface>0) {
				switch (cfs.font_typeface) {
				case 1:
					textSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, testSpannebleSize, 0);
					break;
				case 2:
					textSpannable.setSpan(new StyleSpan(Typeface.ITALIC), 0, testSpannebleSize, 0);
					break;
				case 3:
					textSpannable.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, testSpannebleSize, 0);
					break;
				default:
					break;
				}
			}
			if (cfs.maxlines>0) {
				tv.setMaxLines(cfs.maxlines);
			} else {
				tv.setMaxLines(Integer.MAX_VALUE);
			}
		} else {
			tv.setMaxLines(Integer.MAX_VALUE);
			tv.setSingleLine(true);
			tv.setTextSize(12.0F);
		}
		tv.setText(textSpannable);
		if (cfs.change_margins) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				ll.setPadding((int) (cfs.margin_left * metricsDensity + 0.5),
						(int) (cfs.margin_top * metricsDensity + 0.5),
						(int) (cfs.margin_right * metricsDensity + 0.5),
						(int) (cfs.margin_bottom * metricsDensity + 0.5));
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			ll.setPadding(0, 0, 0, 0);
		}
		if (cfs.change_paddings) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				tv.setPadding((int) (cfs.padding_left * metricsDensity + 0.5),
						(int) (cfs.padding_top * metricsDensity + 0.5),
						(int) (cfs.padding_right * metricsDensity + 0.5),
						(int) (cfs.padding_bottom * metricsDensity + 0.5));
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			tv.setPadding(0, 0, 0, 0);
		}
		if (cfs.change_gravity) {
			ll.setGravity(cfs.gravity);
		} else {
			ll.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		}
		if (cfs.change_height) {
			tv.setHeight((cfs.change_paddings ? (int) (cfs.padding_top * metricsDensity + 0.5) + (int) (cfs.padding_bottom * metricsDensity + 0.5) : 0)
					+ (int) (cfs.height * metricsDensity + 0.5));
		}
		if (cfs.change_width) {
			tv.setWidth((cfs.change_paddings ? (int) (cfs.padding_left * metricsDensity + 0.5) + (int) (cfs.padding_right * metricsDensity + 0.5) : 0)
					+ (int) (cfs.width * metricsDensity + 0.5));
		}
		if (cfs.change_forecolor) {
			tv.setTextColor(cfs.forecolor);
		} else {
			tv.setTextColor(Color.WHITE);
		}
		if (cfs.change_backgroundcolor) {
			tv.setBackgroundColor(cfs.backgroundcolor);
		} else {
			tv.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
		}
	}

	// Measures the text as it would be laid out with the given font settings
	static int[] getTextViewHintHeight(Context context,String text,ClassFontSettings cfs,int _maxWidth,int _maxHeight){
		// Builds a detached LinearLayout and TextView, applies the same shadow and font settings
		// the widget uses, and measures the text view. It returns {measured width, measured
		// height} in pixels, so callers can size the widget text before drawing it.
		LinearLayout ll=new LinearLayout(context);
		TextView textView=new TextView(context);
		// The shadow setting is resolved exactly as in getWidgetDisplayNameIDs, so the measured
		// view carries the same effect as the view the widget will show.
		int shadow=1;
		if (cfs.change_shadow) {
			if (cfs.shadow_radius>=0 && cfs.shadow_radius<3) {
				shadow=cfs.shadow_radius;
			} else {
				shadow=1;
			}
		}
		// Effect 0 clears the shadow, effect 1 uses radius 4 with offset 1,1, and effect 2 uses
		// radius 3 with no offset. The color is 0 because this view is only measured, never drawn.
		if (shadow==0) {
			textView.setShadowLayer(0.0F, 0.0F, 0.0F, 0);
		} else if (shadow==1) {
			textView.setShadowLayer(4.0F, 1.0F, 1.0F, 0);
		} else {
			textView.setShadowLayer(3.0F, 0.0F, 0.0F, 0);
		}
		// The text view is put in a container before the settings are applied, because
		// setWidgetTextViewFontSettings pads and aligns the container as well.
		ll.addView(textView);
		setWidgetTextViewFontSettings(context, ll, textView, text, cfs);
		// Margins are converted from dp the same way as the margins applied to the layout.
		float metricsDensity=myApplication.metricsDensity;
		// AT_MOST lets the text come out narrower or shorter than the limit. The margins are taken
		// off first. For example, _maxWidth 300 with 5 dp side margins at density 2 leaves at most
		// 280 pixels.
		int widthMeasureSpec=View.MeasureSpec.makeMeasureSpec(_maxWidth - (cfs.change_margins ? (int) (cfs.margin_left * metricsDensity + 0.5) + (int) (cfs.margin_right * metricsDensity + 0.5) : 0), View.MeasureSpec.AT_MOST);
		int heightMeasureSpec=View.MeasureSpec.makeMeasureSpec(_maxHeight - (cfs.change_margins ? (int) (cfs.margin_top * metricsDensity + 0.5) + (int) (cfs.margin_bottom * metricsDensity + 0.5) : 0), View.MeasureSpec.AT_MOST);
		textView.measure(widthMeasureSpec, heightMeasureSpec);
		return new int[]{textView.getMeasuredWidth(), textView.getMeasuredHeight()};
	}

	/**
	 * Writes the bitmap as PNG, so the quality value of 100 has no effect on a lossless format.
	 * Null arguments return silently, and any I/O or encode error is swallowed, so callers can't
	 * tell whether the file was written.
	 */
	static void saveImageToFile(Bitmap image,File pictureFile){
		if (pictureFile==null || image==null) return;
		try {
			FileOutputStream fos=new FileOutputStream(pictureFile);
			image.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
		} catch (Exception ignored) {
		}
	}

	static Bitmap bitmapToScale(Bitmap bitmapOriginal,float scale){
		Bitmap scaledBitmap;
		try {
			// Sizes are truncated. For example, 101x50 at scale 0.5 gives 50x25. Any exception,
			// such as a scale that makes a side zero, returns the original bitmap unscaled.
			scaledBitmap=Bitmap.createScaledBitmap(bitmapOriginal, (int) (bitmapOriginal.getWidth() * scale), (int) (bitmapOriginal.getHeight() * scale), true);
		} catch (Exception e) {
			scaledBitmap=bitmapOriginal;
		}
		return scaledBitmap;
	}

	/**
	 * Draws the source into a new ARGB_8888 bitmap through a zero-saturation color matrix. The
	 * result is gray with the original alpha, and the source bitmap is left untouched.
	 */
	static Bitmap bitmapToGrayscale(Bitmap bmpOriginal){
		int height=bmpOriginal.getHeight();
		int width=bmpOriginal.getWidth();
		Bitmap bmpGrayscale=Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c=new Canvas(bmpGrayscale);
		Paint paint=new Paint();
		ColorMatrix cm=new ColorMatrix();
		cm.setSaturation(0);
		ColorMatrixColorFilter f=new ColorMatrixColorFilter(cm);
		paint.setColorFilter(f);
		c.drawBitmap(bmpOriginal, 0, 0, paint);
		return bmpGrayscale;
	}

	// Loads the widget photo: cached file, given path, contact photo, default picture, then asset
	static Bitmap loadContactBitmap(int widgetId,Context context,long contactId,int photoType,String photoPath,boolean updateCache){
		Bitmap photoBitmap=null;
		// Each widget has its own PNG cache file in the data folder. A refresh deletes it first,
		// so the reads below fall through to the real source and store a fresh copy.
		if (updateCache) {
			File dir=new File(getDataFilesDir()+"/widget_widget_"+String.valueOf(widgetId)+".png");
			if (dir.exists()) {
				try {
					dir.delete();
				} catch (Exception ignored) {
				}
			}
		}
		// An explicit photo path wins over the contact photo. The cache is read first unless
		// refreshing. A successful decode of the path is written back to the cache.
		if (photoPath.length()>0) {
			if (!updateCache) {
				photoBitmap=getBitmapFromFile(new File(getDataFilesDir()+"/widget_widget_"+String.valueOf(widgetId)+".png"));
			}
			if (photoBitmap==null) {
				photoBitmap=getBitmapFromFile(new File(photoPath));
				if (photoBitmap!=null) {
					saveImageToFile(photoBitmap, new File(getDataFilesDir()+"/widget_widget_"+String.valueOf(widgetId)+".png"));
				}
			}
		}
		// A contactId of -1 means no contact. Otherwise the cache is tried, then the contact's
		// photo stream; passing true asks the provider for the high-resolution display photo when
		// one exists.
		if (photoBitmap==null && contactId!=-1) {
			if (!updateCache) {
				photoBitmap=getBitmapFromFile(new File(getDataFilesDir()+"/widget_widget_"+String.valueOf(widgetId)+".png"));
			}
			if (photoBitmap==null) {
				Uri uri=ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
				InputStream input=ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), uri, true);
				if (input!=null) {
					// The whole stream is read into memory, the stream is closed, and the bytes
					// are decoded. If reading fails or the data can't be decoded, photoBitmap
					// stays null and the fallbacks below run.
					byte[] photoBytes=readInputStream(input);
					try {
						input.close();
					} catch (IOException ignored) {
					}
					if (photoBytes!=null) {
						photoBitmap=BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length, null);
					}
					if (photoBitmap!=null) {
						saveImageToFile(photoBitmap, new File(getDataFilesDir()+"/widget_widget_"+String.valueOf(widgetId)+".png"));
					}
				}
			}
		}
		// Fallback order when there is still no picture: the shared default picture file in the
		// data folder, then the bundled asset image.
		if (photoBitmap==null) {
			photoBitmap=getBitmapFromFile(new File(getDataFilesDir()+"/contact_list_picture.png"));
		}
		if (photoBitmap==null) {
			photoBitmap=getBitmapFromAsset(context, "ic_contact_empty.png");
		}
		// The picture is only shrunk to fit the screen, never enlarged, and is then clipped to the
		// shape chosen by photoType.
		if (photoBitmap!=null) {
			photoBitmap=getScaledBitmap_FitToScreen(context, photoBitmap, true);
		}
		if (photoBitmap!=null) {
			photoBitmap=getMaskedBitmap(photoBitmap, photoType);
		}
		return photoBitmap;
	}

	static Bitmap getBitmapFromFile(File iconFile){
		// Returns null for a missing file or a present but undecodable file.
		if (!iconFile.exists()) return null;
		// Drawable.createFromPath decodes the file. Null means it can't be decoded, and the method
		// returns null in that case too.
		Drawable drawable=Drawable.createFromPath(iconFile.getAbsolutePath());
		if (drawable==null) return null;
		// For a BitmapDrawable, drawableToBitmap returns the wrapped bitmap itself, so the 0 by 0
		// size is only used for other drawable types.
		return drawableToBitmap(drawable, 0, 0);
	}

	/**
	 * Scales a bitmap so one side equals fixedSize dp, keeping the aspect ratio. fixedHeight
	 * forces the height to be that side. Otherwise the longer side is. For example, a 200x100
	 * bitmap with fixedSize 48 at density 2 becomes 96x48, or 192x96 when fixedHeight is true.
	 * Positive paddings, in dp, then square it with padBitmap.
	 */
	public static Bitmap RescaleBitmapToSize(Bitmap bitmapOrg,boolean fixedHeight,float fixedSize,float paddings){
		if (bitmapOrg==null) return null;
		int width=bitmapOrg.getWidth();
		int height=bitmapOrg.getHeight();
		int newWidth;
		int newHeight;
		if (fixedHeight) {
			newWidth=(int) (width * myApplication.metricsDensity * fixedSize / height);
			newHeight=(int) (myApplication.metricsDensity * fixedSize);
		} else if (width>=height) {
			newHeight=(int) (height * myApplication.metricsDensity * fixedSize / width);
			newWidth=(int) (myApplication.metricsDensity * fixedSize);
		} else {
			newWidth=(int) (width * myApplication.metricsDensity * fixedSize / height);
			newHeight=(int) (myApplication.metricsDensity * fixedSize);
		}
		float scaleWidth=(float) newWidth / width;
		float scaleHeight=(float) newHeight / height;
		Matrix matrix=new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap=Bitmap.createBitmap(bitmapOrg, 0, 0, width, height, matrix, true);
		resizedBitmap.setDensity(myApplication.getContext().getResources().getDisplayMetrics().densityDpi);
		// Padding is in dp and becomes a whole-pixel inset. padBitmap also squares the image.
		if (paddings>0) {
			resizedBitmap=padBitmap(resizedBitmap, (int) (myApplication.metricsDensity * paddings));
		}
		return resizedBitmap;
	}

	// Pads the bitmap to a square with the given inset on every side
	public static Bitmap padBitmap(Bitmap bitmap,int insetPadding){
		// The shorter side gets the extra length, so the output is square with the inset on every
		// side. For example, 100x60 with inset 4 gives paddingX 8 and paddingY 48, a 108x108
		// canvas, and the bitmap drawn at (4,24).
		int doublePadding=insetPadding * 2;
		int paddingX;
		int paddingY;
		if (bitmap.getWidth()==bitmap.getHeight()) {
			paddingX=doublePadding;
			paddingY=doublePadding;
		} else if (bitmap.getWidth()>bitmap.getHeight()) {
			paddingX=doublePadding;
			paddingY=bitmap.getWidth() - bitmap.getHeight() + doublePadding;
		} else {
			paddingX=bitmap.getHeight() - bitmap.getWidth() + doublePadding;
			paddingY=doublePadding;
		}
		Bitmap paddedBitmap=Bitmap.createBitmap(bitmap.getWidth() + paddingX, bitmap.getHeight() + paddingY, Bitmap.Config.ARGB_8888);
		Canvas canvas=new Canvas(paddedBitmap);
		canvas.drawARGB(0, 0, 0, 0);
		// Half of each padding centers the image. FILTER_BITMAP_FLAG only matters if the canvas
		// transform scales the drawing, which it does not here.
		canvas.drawBitmap(bitmap, paddingX / 2, paddingY / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
		return paddedBitmap;
	}

	public static Bitmap scaleCenterCrop(Bitmap source,int newWidth,int newHeight){
		int sourceWidth=source.getWidth();
		int sourceHeight=source.getHeight();
		float xScale=(float) newWidth / sourceWidth;
		float yScale=(float) newHeight / sourceHeight;
		// The larger of the two scales makes the image cover the whole target, and the overflow is
		// centered and cut off by the canvas edges. For example, 400x200 into 100x100 uses scale
		// 0.5, giving 200x100 drawn at left -50.
		float scale=Math.max(xScale, yScale);
		float scaledWidth=scale * sourceWidth;
		float scaledHeight=scale * sourceHeight;
		float left=(newWidth - scaledWidth) / 2;
		float top=(newHeight - scaledHeight) / 2;
		RectF targetRect=new RectF(left, top, left + scaledWidth, top + scaledHeight);
		Bitmap dest=Bitmap.createBitmap(newWidth, newHeight, source.getConfig());
		Canvas canvas=new Canvas(dest);
		canvas.drawBitmap(source, null, targetRect, null);
		return dest;
	}

	/**
	 * Fits the source inside the box without cropping or padding, so one output side may be
	 * smaller than asked. For example, 400x200 into 100x100 has source aspect 2 against 1 and
	 * gives 100x50.
	 */
	public static Bitmap scaleFitCenter(Bitmap source,int newWidth,int newHeight){
		int sourceWidth=source.getWidth();
		int sourceHeight=source.getHeight();
		float As=(float) sourceWidth / sourceHeight;
		float Ad=(float) newWidth / newHeight;
		int Wn;
		int Hn;
		if (As>Ad) {
			Wn=newWidth;
			Hn=(int) (newWidth / As);
		} else {
			Hn=newHeight;
			Wn=(int) (newHeight * As);
		}
		return Bitmap.createScaledBitmap(source, Wn, Hn, true);
	}

	/**
	 * Returns null for a null path, for a file BitmapFactory can't decode, and for any exception,
	 * which is logged with the path.
	 */
	public static Bitmap loadBitmap(String pathName){
		Bitmap bitmap;
		try {
			bitmap=pathName==null ? null : BitmapFactory.decodeFile(pathName);
		} catch (Exception e) {
			bitmap=null;
			Log.e("Utils", "loadBitmap:"+pathName+". Exception: "+e.toString());
		}
		return bitmap;
	}

	/**
	 * Finds the largest power of two that keeps both halved sides at or above the request. options
	 * must already hold outWidth and outHeight from a bounds-only decode. For example, 4000x3000
	 * with a 1000x1000 request gives 2: halves of 2000 and 1500 pass with 1, and 1000 and 750 fail
	 * with 2.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,int reqWidth,int reqHeight){
		int height=options.outHeight;
		int width=options.outWidth;
		int inSampleSize=1;
		if (height>reqHeight || width>reqWidth) {
			int halfHeight=height / 2;
			int halfWidth=width / 2;
			while (halfHeight / inSampleSize>=reqHeight && halfWidth / inSampleSize>=reqWidth) {
				inSampleSize*=2;
			}
		}
		return inSampleSize;
	}

	// Decodes the image subsampled and scaled to cover the screen in the current orientation mode
	public static Bitmap loadScaledBitmap(Context context,String pathName){
		if (pathName==null) return null;
		DisplayMetrics metrics=context.getResources().getDisplayMetrics();
		int screen_orientation_mode=myApplication.screen_orientation_mode;
		int newSizeWidth;
		int newSizeHeight;
		// The target depends on orientation mode. Mode 0 uses a square of the longer screen side,
		// so the image covers either rotation. Mode 1 forces portrait and other modes force
		// landscape. For example, on a 1080x1920 screen that is 1920x1920, 1080x1920 or 1920x1080.
		if (screen_orientation_mode==0) {
			newSizeWidth=Math.max(metrics.widthPixels, metrics.heightPixels);
			newSizeHeight=newSizeWidth;
		} else if (screen_orientation_mode==1) {
			if (metrics.widthPixels<=metrics.heightPixels) {
				newSizeWidth=metrics.widthPixels;
				newSizeHeight=metrics.heightPixels;
			} else {
				newSizeWidth=metrics.heightPixels;
				newSizeHeight=metrics.widthPixels;
			}
		} else if (metrics.widthPixels>=metrics.heightPixels) {
			newSizeWidth=metrics.widthPixels;
			newSizeHeight=metrics.heightPixels;
		} else {
			newSizeWidth=metrics.heightPixels;
			newSizeHeight=metrics.widthPixels;
		}
		Bitmap bitmapOriginal;
		try {
			BitmapFactory.Options options=new BitmapFactory.Options();
			options.inDensity=DEFAULT_DENSITY;
			options.inTargetDensity=DEFAULT_DENSITY;
			// Two passes: the first decode only reads the bounds so the sample size can be chosen,
			// and the second decodes pixels subsampled by that power of two.
			options.inJustDecodeBounds=true;
			BitmapFactory.decodeFile(pathName, options);
			options.inSampleSize=calculateInSampleSize(options, newSizeWidth, newSizeHeight);
			options.inJustDecodeBounds=false;
			bitmapOriginal=BitmapFactory.decodeFile(pathName, options);
		} catch (Exception e) {
			bitmapOriginal=null;
			Log.e("Utils", "loadScaledBitmap:"+pathName+". Exception: "+e.toString());
		}
		if (bitmapOriginal==null) return null;
		int sourceWidth=bitmapOriginal.getWidth();
		int sourceHeight=bitmapOriginal.getHeight();
		// If either decoded side already fits the target, the bitmap is returned as decoded. The
		// image is never enlarged, and it is scaled further only when both sides are larger.
		if (sourceWidth<=newSizeWidth || sourceHeight<=newSizeHeight) return bitmapOriginal;
		Bitmap bitmap;
		try {
			int newWidth;
			int newHeight;
			// Mode 0 scales the shorter source side to the square edge. For example, 2000x3000
			// with a 1920 edge gives 1920x2880. The integer math multiplies before dividing.
			if (screen_orientation_mode==0) {
				if (sourceWidth<=sourceHeight) {
					newWidth=newSizeWidth;
					newHeight=sourceHeight * newSizeWidth / sourceWidth;
				} else {
					newHeight=newSizeWidth;
					newWidth=sourceWidth * newSizeWidth / sourceHeight;
				}
			} else {
				// Other modes cover the target while keeping the aspect ratio. A source narrower
				// than the target (As < Ad) matches the width. For example, 3000x2000 (As 1.5) for
				// 1920x1080 (Ad about 1.78) gives 1920x1280.
				float As=(float) sourceWidth / sourceHeight;
				float Ad=(float) newSizeWidth / newSizeHeight;
				if (As<Ad) {
					newWidth=newSizeWidth;
					newHeight=(int) (newSizeWidth / As);
				} else {
					newHeight=newSizeHeight;
					newWidth=(int) (newSizeHeight * As);
				}
			}
			bitmap=Bitmap.createScaledBitmap(bitmapOriginal, newWidth, newHeight, true);
			// The full-size decode is recycled once the scaled copy exists. Any failure in this
			// block logs and returns null.
			bitmapOriginal.recycle();
		} catch (Exception e) {
			bitmap=null;
			Log.e("Utils", "loadScaledBitmap:"+pathName+". Exception: "+e.toString());
		}
		return bitmap;
	}

	/**
	 * Decodes the file at full size, center-crops it to the exact screen pixel size, and wraps the
	 * result in a BitmapDrawable tied to the context's resources. It returns null for a null path,
	 * a failed decode or a failed crop.
	 */
	public static Drawable createScaledToScreenDrawable(Context context,String pathName){
		BitmapDrawable drawable=null;
		if (pathName!=null) {
			Bitmap bitmapOriginal;
			try {
				bitmapOriginal=BitmapFactory.decodeFile(pathName);
			} catch (Exception e) {
				bitmapOriginal=null;
				Log.e("Utils", "createScaledBitmap_FitToScreen:"+pathName+". Exception: "+e.toString());
			}
			if (bitmapOriginal!=null) {
				Bitmap scaledBitmap=null;
				try {
					DisplayMetrics metrics=context.getResources().getDisplayMetrics();
					// scaleCenterCrop fills the full screen rectangle, so the drawable is exactly
					// screen-sized. The original is recycled only after the crop succeeds.
					scaledBitmap=scaleCenterCrop(bitmapOriginal, metrics.widthPixels, metrics.heightPixels);
					bitmapOriginal.recycle();
				} catch (Exception e) {
					Log.e("Utils", "createScaledBitmap_FitToScreen:"+pathName+". Exception: "+e.toString());
				}
				if (scaledBitmap!=null) {
					drawable=new BitmapDrawable(context.getResources(), scaledBitmap);
				}
			}
		}
		return drawable;
	}

	static Bitmap getScaledBitmap_FitToScreen(Context context,Bitmap bitmapOriginal,boolean bOnlyShrink){
		Bitmap scaledBitmap=null;
		try {
			DisplayMetrics metrics=context.getResources().getDisplayMetrics();
			int Ws=bitmapOriginal.getWidth();
			int Hs=bitmapOriginal.getHeight();
			int Wd=metrics.widthPixels;
			int Hd=metrics.heightPixels;
			// With bOnlyShrink, a bitmap that already fits on both axes comes back as the same
			// object. Without it, smaller images are enlarged.
			if (bOnlyShrink && Ws<=Wd && Hs<=Hd) {
				return bitmapOriginal;
			}
			float As=(float) Ws / Hs;
			float Ad=(float) Wd / Hd;
			int Wn;
			int Hn;
			// Fit-inside scaling against the screen aspect. For example, 3000x1000 (aspect 3) on a
			// 1080x1920 screen gives 1080x360. Any exception, including a null input, returns
			// null.
			if (As>Ad) {
				Wn=Wd;
				Hn=(int) (Wd / As);
			} else {
				Hn=Hd;
				Wn=(int) (Hd * As);
			}
			scaledBitmap=Bitmap.createScaledBitmap(bitmapOriginal, Wn, Hn, true);
		} catch (Exception ignored) {
		}
		return scaledBitmap;
	}

	/**
	 * Decodes one asset by path. A missing asset raises IOException, which is swallowed, so the
	 * result is null.
	 */
	public static Bitmap getBitmapFromAsset(Context context,String filePath){
		AssetManager assetManager=context.getAssets();
		Bitmap bitmap=null;
		try {
			InputStream istr=assetManager.open(filePath);
			bitmap=BitmapFactory.decodeStream(istr);
			istr.close();
		} catch (IOException ignored) {
		}
		return bitmap;
	}

	// photoType: 0 - rectangle, 1 - rounded rectangle, 2 - oval
	public static Bitmap getMaskedBitmap(Bitmap bitmap,int photoType){
		// Builds an opaque mask the size of the bitmap, then draws the bitmap with SRC_IN so that
		// only pixels under the mask keep their color. The mask's gray color is irrelevant; only
		// its alpha matters.
		int w=bitmap.getWidth();
		int h=bitmap.getHeight();
		Bitmap maskImage=Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas=new Canvas(maskImage);
		Paint paint=new Paint();
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		// photoType values outside 0 to 2 draw no mask shape, so the SRC_IN pass leaves the result
		// fully transparent.
		switch (photoType) {
		case 0:
			canvas.drawRect(new RectF(0, 0, w, h), paint);
			break;
		case 1:
			// The corner radii are a tenth of each side. For example, a 200x100 bitmap gets radii
			// 20 and 10.
			canvas.drawRoundRect(new RectF(0, 0, w, h), w / 10, h / 10, paint);
			break;
		case 2:
			canvas.drawOval(new RectF(0, 0, w, h), paint);
			break;
		default:
			break;
		}
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		paint.setXfermode(null);
		return maskImage;
	}

	/**
	 * Reads the stream in 4096-byte chunks until end of stream and returns every byte read. Any
	 * exception returns null. The stream is left open for the caller to close.
	 */
	static byte[] readInputStream(InputStream is){
		ByteArrayOutputStream buffer=new ByteArrayOutputStream();
		try {
			byte[] bytes=new byte[4096];
			while (true) {
				int count=is.read(bytes, 0, 4096);
				if (count==-1) {
					buffer.flush();
					break;
				}
				buffer.write(bytes, 0, count);
			}
		} catch (Exception e) {
			return null;
		}
		return buffer.toByteArray();
	}

	/**
	 * Moves each channel, alpha included, linearly toward the background by fraction d: 0 keeps
	 * the color and 1 gives the background. For example, red 200 toward 100 at d 0.5 gives 150.
	 * The int cast truncates toward zero.
	 */
	public static int getGrayedColor(int color,int bgcolor,float d){
		int a=Color.alpha(color);
		int r=Color.red(color);
		int g=Color.green(color);
		int b=Color.blue(color);
		int ab=Color.alpha(bgcolor);
		int rb=Color.red(bgcolor);
		int gb=Color.green(bgcolor);
		int bb=Color.blue(bgcolor);
		int ar=a + (int) ((ab - a) * d);
		int rr=r + (int) ((rb - r) * d);
		int gr=g + (int) ((gb - g) * d);
		int br=b + (int) ((bb - b) * d);
		return Color.argb(ar, rr, gr, br);
	}

	/**
	 * Inverts the background's RGB and returns that hue at full saturation and brightness. For
	 * example, a blue background inverts to yellow and returns pure yellow.
	 */
	public static int getHighlightingColor(int color,int bgcolor){
		float[] hsvBGColor=new float[3];
		int red=255 - Color.red(bgcolor);
		int green=255 - Color.green(bgcolor);
		int blue=255 - Color.blue(bgcolor);
		// A gray background inverts to equal channels, which has no hue, so plain red is returned
		// instead.
		if (red==green && green==blue) {
			return Color.RED;
		}
		Color.colorToHSV(Color.argb(255, red, green, blue), hsvBGColor);
		hsvBGColor[1]=1.0F;
		hsvBGColor[2]=1.0F;
		return Color.HSVToColor(hsvBGColor);
	}

	/**
	 * On a dark background (HSV value below 0.5), or for a very bright color (value above 0.9),
	 * the color is darkened to 75 percent. Otherwise it is lightened 30 percent toward white.
	 */
	public static int getGrayedColor(int color,int bgcolor){
		float[] hsvColor=new float[3];
		float[] hsvBGColor=new float[3];
		Color.colorToHSV(color, hsvColor);
		Color.colorToHSV(bgcolor, hsvBGColor);
		if (hsvBGColor[2]<0.5) return colorDarker(color, 0.75F);
		if (hsvColor[2]>0.9) return colorDarker(color, 0.75F);
		return colorLighter(color, 0.3F);
	}

	/**
	 * Makes a highlight that contrasts with the background: dark backgrounds are lightened 30
	 * percent and light ones are darkened to 75 percent.
	 */
	public static int getBGHighlightColor(int bgcolor){
		float[] hsvBGColor=new float[3];
		Color.colorToHSV(bgcolor, hsvBGColor);
		return hsvBGColor[2]<0.5 ? colorLighter(bgcolor, 0.3F) : colorDarker(bgcolor, 0.75F);
	}

	/**
	 * Dark means an HSV value (brightness) below one half.
	 */
	public static boolean isDarkerColor(int color){
		float[] hsvColor=new float[3];
		Color.colorToHSV(color, hsvColor);
		return hsvColor[2]<0.5;
	}

	/**
	 * Multiplies RGB by the factor and keeps alpha. For example, red 200 at 0.75 gives 150.
	 * Math.max only guards against negative results.
	 */
	public static int colorDarker(int color,float factor){
		int a=Color.alpha(color);
		int r=Color.red(color);
		int g=Color.green(color);
		int b=Color.blue(color);
		return Color.argb(a, Math.max((int) (r * factor), 0), Math.max((int) (g * factor), 0), Math.max((int) (b * factor), 0));
	}

	public static int colorToGrayscale(int color){
		int a=Color.alpha(color);
		int r=Color.red(color);
		int g=Color.green(color);
		int b=Color.blue(color);
		// Weighted luminance using weights 0.3, 0.59 and 0.11, with each term truncated before the
		// sum. For example, pure white gives 76 + 150 + 28 = 254.
		int s=(int) (r * 0.3F) + (int) (g * 0.59F) + (int) (b * 0.11F);
		if (s>255) s=255;
		return Color.argb(a, s, s, s);
	}

	/**
	 * Averages each channel, alpha included, of the two colors. Integer division rounds down, so
	 * 255 and 0 give 127.
	 */
	public static int colorMediane(int color1,int color2){
		int a=Color.alpha(color1);
		int r=Color.red(color1);
		int g=Color.green(color1);
		int b=Color.blue(color1);
		int a2=Color.alpha(color2);
		int r2=Color.red(color2);
		int g2=Color.green(color2);
		int b2=Color.blue(color2);
		return Color.argb((a + a2) / 2, (r + r2) / 2, (g + g2) / 2, (b + b2) / 2);
	}

	/**
	 * Mixes each channel toward 255 by the factor: c*(1-f) + 255*f. For example, 100 at 0.3 gives
	 * 70 + 76.5 = 146.5, stored as 146. Alpha is kept.
	 */
	public static int colorLighter(int color,float factor){
		int red=(int) ((Color.red(color) * (1 - factor) / 255 + factor) * 255);
		int green=(int) ((Color.green(color) * (1 - factor) / 255 + factor) * 255);
		int blue=(int) ((Color.blue(color) * (1 - factor) / 255 + factor) * 255);
		return Color.argb(Color.alpha(color), red, green, blue);
	}

	/**
	 * The four Save helpers write one key to the default shared preferences with commit(), which
	 * writes synchronously on the calling thread and whose result is ignored. A null context does
	 * nothing.
	 */
	public static void SavePreferencesStringKey(Context context,String key,String value){
		if (context==null) return;
		SharedPreferences sharedPreferences=PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor=sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static void SavePreferencesBooleanKey(Context context,String key,boolean value){
		if (context==null) return;
		SharedPreferences sharedPreferences=PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor=sharedPreferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static void SavePreferencesIntegerKey(Context context,String key,int value){
		if (context==null) return;
		SharedPreferences sharedPreferences=PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor=sharedPreferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static void SavePreferencesLongKey(Context context,String key,long value){
		if (context==null) return;
		SharedPreferences sharedPreferences=PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor=sharedPreferences.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	/**
	 * The four Read helpers return defvalue for a null context or a missing key. Reading a key
	 * stored with another type throws ClassCastException from SharedPreferences.
	 */
	public static boolean ReadPreferencesBooleanKey(Context context,String key,boolean defvalue){
		if (context==null) return defvalue;
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defvalue);
	}

	public static String ReadPreferencesStringKey(Context context,String key,String defvalue){
		if (context==null) return defvalue;
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defvalue);
	}

	public static int ReadPreferencesIntegerKey(Context context,String key,int defvalue){
		if (context==null) return defvalue;
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defvalue);
	}

	public static long ReadPreferencesLongKey(Context context,String key,long defvalue){
		if (context==null) return defvalue;
		return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, defvalue);
	}
		
	/**
	 * Builds a one-line dump of a touch event and logs it at error level with _onlydebug false, so
	 * it prints even in non-debug builds. It contains the action name, each pointer's id with
	 * local and raw coordinates, the first pointer's raw position and the two stored pointer ids.
	 */
	public static void dumpEvent(MotionEvent event) {
	   String[] names = { "DOWN" , "UP" , "MOVE" , "CANCEL" , "OUTSIDE" ,
	      "POINTER_DOWN" , "POINTER_UP" , "7?" , "8?" , "9?" };
	   StringBuilder sb = new StringBuilder();
	   int action = event.getAction();
	   // Masking drops the pointer index bits, leaving the action code that indexes names. For
	   // example, a secondary finger going down reads as POINTER_DOWN.
	   int actionCode = action & MotionEvent.ACTION_MASK;
	   sb.append("event ACTION_" ).append(names[actionCode]);
	   if (actionCode == MotionEvent.ACTION_POINTER_DOWN
	         || actionCode == MotionEvent.ACTION_POINTER_UP) {
	      // For pointer down and up actions, shifting the action right exposes the index of the
	      // pointer that changed.
	      sb.append("(pid " ).append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
	      sb.append(")" );
	   }
	   sb.append("[" );
	   for (int i = 0; i < event.getPointerCount(); i++) {
	      sb.append("#" ).append(i);
	      sb.append("(pid " ).append(event.getPointerId(i));
	      sb.append(")=" ).append((int) event.getX(i));
	      sb.append("," ).append((int) event.getY(i));
	      // Raw coordinates for every pointer come from the reflective helper. It returns (-1,-1)
	      // when the hidden method isn't available.
	      Point raw=getRawCoords(event,i);
	      sb.append(";r=" ).append(raw.x);
	      sb.append("," ).append(raw.y);
	      if (i + 1 < event.getPointerCount())
	         sb.append(";" );
	   }
	   sb.append(";Raw=" ).append((int) event.getRawX());
	   sb.append("," ).append((int) event.getRawY());
	   sb.append(";PTR1=" ).append(ptrID1);
	   sb.append(";PTR2=" ).append(ptrID2);
	   sb.append("]" );
	   writeLog('e', false, "Preview", sb.toString());
	}
	
	/**
	 * Reads per-pointer raw screen coordinates by calling the hidden static method found at class
	 * load. It passes the event's native pointer, axis 0 or 1 (X or Y), the pointer index and the
	 * HISTORY_CURRENT constant. The two fields are looked up again on every call. Any reflective
	 * failure logs and returns (-1,-1).
	 */
	public static Point getRawCoords(MotionEvent event,int pointerIndex){
		Point p;
		try {
			if (NATIVE_GET_RAW_AXIS_VALUE == null) {
				p=new Point(-1, -1);
			} else {
				Field mNativePtr = MotionEvent.class.getDeclaredField("mNativePtr");
				Field HISTORY_CURRENT = MotionEvent.class.getDeclaredField("HISTORY_CURRENT");
				NATIVE_GET_RAW_AXIS_VALUE.setAccessible(true);
				mNativePtr.setAccessible(true);
				HISTORY_CURRENT.setAccessible(true);
	
				float x = (Float) NATIVE_GET_RAW_AXIS_VALUE.invoke(null, mNativePtr.get(event), 0, pointerIndex, HISTORY_CURRENT.get(null));
				float y = (Float) NATIVE_GET_RAW_AXIS_VALUE.invoke(null, mNativePtr.get(event), 1, pointerIndex, HISTORY_CURRENT.get(null));
	
		    	p=new Point((int)x,(int)y);
			}
		} catch (Exception e) {
	       writeLog('e',false,"Get method",e.toString());
	       p=new Point(-1,-1);
		}
		
		return p;
	}
	
	/**
	 * Scans MotionEvent's declared methods for one with the hidden name and returns the first
	 * match, made accessible. It throws RuntimeException when none exists, and
	 * findNativeGetRawAxisValue turns that into null.
	 */
	public static Method getNativeGetRawAxisValue()
	{
	   for (Method candidate : MotionEvent.class.getDeclaredMethods()) {
	      if (candidate.getName().equals("nativeGetRawAxisValue")) {
	         candidate.setAccessible(true);
	         return candidate;
	      }
	   }
	   throw new RuntimeException("nativeGetRawAxisValue method not found.");
	}

	/**
	 * Resolved once at class load; if the method is absent the field is null and getRawCoords
	 * returns its fallback.
	 */
	public static final Method NATIVE_GET_RAW_AXIS_VALUE = findNativeGetRawAxisValue();

	/**
	 * Catching RuntimeException here keeps a lookup failure from failing the class's static
	 * initialization, which would break every other helper in this class.
	 */
	private static Method findNativeGetRawAxisValue() {
		try {
			return getNativeGetRawAxisValue();
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * From KitKat on, makes the status bar translucent and adds a plain view, as tall as the
	 * status bar, to the decor view, painted with the given color. Each call adds one more view to
	 * the decor.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static void setTaskBarColored(Activity context,int Color){
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
			Window w = context.getWindow();
		    w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			int statusBarHeight = getStatusBarHeight(context);
			
			View view = new View(context);
			view.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT));
			view.getLayoutParams().height = statusBarHeight;
			((ViewGroup) w.getDecorView())
					.addView(view);
			// The parameter named Color hides android.graphics.Color inside this method, so the
			// class's static helpers can't be reached by that name here.
			view.setBackgroundColor(Color);
		}
	}

	/**
	 * Compares the default display's current size. A square display counts as portrait.
	 */
	@SuppressWarnings("deprecation")
	public static boolean isDisplayModePortrait(Activity context){
	    final Display display = context.getWindowManager().getDefaultDisplay();
	    return (display.getWidth() <= display.getHeight());
	}
	
	
	/**
	 * Set by setNavigationBarVisibility when both measured bar sides are positive. hasNavBar
	 * returns true at once while it is set.
	 */
	public static boolean navigationBarVisible = false; 
	public static boolean mainWindowsNavigationBarVisible = true;
	/**
	 * Navigation bar size in pixels, written by setNavigationBarVisibility and by
	 * setKeyboardTransparent. A bottom bar has width equal to the screen width, so width greater
	 * than height means bottom and otherwise the bar is on the side.
	 */
	public static int navigarionBarWidth = 0;
	public static int navigarionBarHeight = 0;
	/**
	 * Status bar height in pixels, written by setTaskBarTransparent. It is used as top decor
	 * padding whenever the status bar isn't transparent.
	 */
	public static int statusBarHeight = 0;

	/**
	 * Pads the decor view by the given pixels. setBackground paints the decor with the theme's
	 * bottom-menu color so the padded strip shows that color.
	 */
	public static void setTransparentNavBarPadding(Activity context,boolean setBackground,int paddingLeft,int paddingTop,int paddingRight,int paddingBottom){
		if (setBackground) context.getWindow().getDecorView().setBackgroundColor(myApplication.themeDrawables.clr_theme_color_bottommenu_background_startcolor);
		context.getWindow().getDecorView().setPadding(paddingLeft, paddingTop,paddingRight,paddingBottom);
	}
	
	/**
	 * From Lollipop on, with a transparent navigation bar on a device using on-screen buttons, it
	 * pads the decor so content avoids the bar. A bottom bar adds bottom padding only in colored
	 * mode. A side bar always adds right padding. The top padding is the status bar height unless
	 * the status bar is transparent.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static void setNavBarPaddingTransparent(Activity context,boolean detectVisiblity){
		
			if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
				if (myApplication.themeDrawables.transparent_navigation_bar) {
					if (detectVisiblity) setNavigationBarVisibility(context);
					if (isOnlyOnscreenButtons(context)) {
						context.getWindow().getDecorView().setBackgroundColor(myApplication.themeDrawables.clr_theme_color_bottommenu_background_startcolor);
						// The padding below reads navigarionBarWidth and navigarionBarHeight as
						// last stored by setNavigationBarVisibility. That runs in this method only
						// when detectVisiblity is true.
						getNavigationBarSize(context);
						// Width greater than height identifies a bottom bar, whose width spans the
						// screen. Otherwise the bar sits on the side and its width becomes right
						// padding.
						if (navigarionBarWidth>navigarionBarHeight){
							if (myApplication.themeDrawables.transparent_navigation_bar_colored) {
								context.getWindow().getDecorView().setPadding(0, (myApplication.themeDrawables.transparent_status_bar?0:statusBarHeight),0,navigarionBarHeight);
							} else {
								context.getWindow().getDecorView().setPadding(0, (myApplication.themeDrawables.transparent_status_bar?0:statusBarHeight),0,0);
							}
						} else {
							context.getWindow().getDecorView().setPadding(0, (myApplication.themeDrawables.transparent_status_bar?0:statusBarHeight),navigarionBarWidth, 0);
						}
					}
				} else if (myApplication.themeDrawables.transparent_status_bar) {
					if (detectVisiblity) setNavigationBarVisibility(context);
				}
			}
	}

	/**
	 * Pads the decor bottom by keyboardHeight pixels while keeping room for the navigation and
	 * status bars. If both stored bar sizes are zero, it measures the bar first. The top padding
	 * is the status bar height unless the status bar is transparent.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static void setKeyboardTransparent(Activity context,int keyboardHeight) {
			if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
				if (myApplication.themeDrawables.transparent_navigation_bar) {
					if (isOnlyOnscreenButtons(context)) {
						context.getWindow().getDecorView().setBackgroundColor(myApplication.themeDrawables.clr_theme_color_bottommenu_background_startcolor);
						if (navigarionBarWidth==0 && navigarionBarHeight==0 ) {
							Point navigationBarSize = getNavigationBarSize(context);
							navigarionBarWidth=navigationBarSize.x;
							navigarionBarHeight=navigationBarSize.y;
						}
						if (navigarionBarWidth>navigarionBarHeight){
							// When the reported height equals the bar's own height and the bar
							// isn't colored, no bottom padding is applied, so the content runs
							// down to the transparent bar.
							if (navigarionBarHeight==keyboardHeight && !myApplication.themeDrawables.transparent_navigation_bar_colored ) {
								context.getWindow().getDecorView().setPadding(0, (myApplication.themeDrawables.transparent_status_bar?0:statusBarHeight),0,0);
							} else {
								context.getWindow().getDecorView().setPadding(0, (myApplication.themeDrawables.transparent_status_bar?0:statusBarHeight),0,keyboardHeight);
							}
						} else {
							context.getWindow().getDecorView().setPadding(0, (myApplication.themeDrawables.transparent_status_bar?0:statusBarHeight),navigarionBarWidth, keyboardHeight);
						}
					} else if (myApplication.themeDrawables.transparent_status_bar) {
						context.getWindow().getDecorView().setPadding(0, 0,0, keyboardHeight);
					}
				} else if (myApplication.themeDrawables.transparent_status_bar) {
					if (isOnlyOnscreenButtons(context)) {
						if (navigarionBarWidth==0 && navigarionBarHeight==0 ) {
							Point navigationBarSize = getNavigationBarSize(context);
							navigarionBarWidth=navigationBarSize.x;
							navigarionBarHeight=navigationBarSize.y;
						}
						if (navigarionBarWidth>navigarionBarHeight){
							// With only a transparent status bar and a bottom bar, the bar height
							// is taken off the bottom inset. For example, 800 with a 126 pixel bar
							// gives 674.
							context.getWindow().getDecorView().setPadding(0, (myApplication.themeDrawables.transparent_status_bar?0:statusBarHeight),0, keyboardHeight-navigarionBarHeight);
						} else {
							context.getWindow().getDecorView().setPadding(0, (myApplication.themeDrawables.transparent_status_bar?0:statusBarHeight),0, keyboardHeight);
						}
					} else {
						context.getWindow().getDecorView().setPadding(0, 0,0, keyboardHeight);
					}
				}
			}
	}
	
	/**
	 * Decides whether an on-screen navigation bar exists. A cached visible bar wins first.
	 * Otherwise the system boolean resource config_showNavigationBar is used when present. If it
	 * is absent, a device with neither a permanent menu key nor a back key is assumed to have an
	 * on-screen bar.
	 */
	private static boolean hasNavBar(Context context){
		if (navigationBarVisible) return true;
		if (context == null) {
		    return false;
		}
		Resources resources = context.getResources();
		int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
		if (id > 0) {
			return resources.getBoolean(id);
		}
	    else
		{
			boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
	        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
	
	        if(!hasMenuKey && !hasBackKey)
	        {
	            // The device does not have hardware keys (but may have
	            // a soft navbar)
	        	return true;
	        }
	        else
	        {
	        	return false;
	        }
		}
	}
	
	/**
	 * The exact inverse of hasNavBar, including its cached-visibility shortcut.
	 */
	public static boolean hasHardwareButtons(Context context){
		return !hasNavBar(context);
	}
	
	/**
	 * If MainActivity.hardware_buttons is false, the device is treated as having only on-screen
	 * buttons whatever it reports. Otherwise hasNavBar decides.
	 */
	public static boolean isOnlyOnscreenButtons(Context context){
		if (!MainActivity.hardware_buttons) return true;
		return hasNavBar(context);
	}
	
	/**
	 * Returns the app-specific external files folder plus "/" and the file name. It falls back to
	 * the internal files folder when external storage isn't mounted or the external folder is
	 * unavailable (null).
	 */
	public static String getExternalFilesDirPath(Context context,String fileName) {
		Boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		if (isSDPresent) {
			File result = context.getExternalFilesDir(null);
			if (result == null) {
				// fall back to the internal files directory
				result = new File(context.getFilesDir()+"/"+fileName); 
				return result.getAbsolutePath();
			} else
			{
				return context.getExternalFilesDir(null).getAbsolutePath().toString()+"/"+fileName;
			}
		} else {
			// no external storage mounted
			File result = new File(context.getFilesDir()+"/"+fileName);
			return result.getAbsolutePath();
		}
	}

	/**
	 * Same choice as getExternalFilesDirPath, returning only the folder path.
	 */
	public static String getExternalFilesDir(Context context) {
		Boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		if (isSDPresent) {
			File result = context.getExternalFilesDir(null);
			if (result == null) {
				// fall back to the internal files directory
				return context.getFilesDir().getAbsolutePath(); 
			} else {
				return context.getExternalFilesDir(null).getAbsolutePath().toString();
			}
		} else {
			// no external storage mounted
			return context.getFilesDir().getAbsolutePath();
		}
	}

	/**
	 * True only when the theme asks for a transparent status bar and the device runs Lollipop or
	 * later.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static boolean isTaskBarCanTransparent() {
		return myApplication.themeDrawables.transparent_status_bar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	/**
	 * Sets up a transparent status bar on Lollipop and later, then handles a transparent
	 * navigation bar. topLayoutID, when not 0, names a spacer view inside a LinearLayout that is
	 * shown at status-bar height or hidden otherwise. Calling this also refreshes statusBarHeight
	 * and the navigation bar fields.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static void setTaskBarTransparent(Activity context, int topLayoutID) {
		if (myApplication.themeDrawables.transparent_status_bar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window w = context.getWindow();
			w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// The window must draw system bar backgrounds and must not be translucent for
			// setStatusBarColor below to take effect.
			w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			if (myApplication.themeDrawables.transparent_navigation_bar) {
				w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
				w.setNavigationBarColor(context.getResources().getColor(android.R.color.transparent));
			} else {
				// lay content out behind the status bar
				setNavigationBarVisibility(context);
				w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			}
			w.setStatusBarColor(context.getResources().getColor(android.R.color.transparent));
			statusBarHeight=getStatusBarHeight(context);
			// The spacer gets LinearLayout params that are match-parent wide and status-bar tall,
			// so content starts below the transparent bar.
			if (topLayoutID != 0) {
				View statusBarTransparentFill = context.findViewById(topLayoutID);
				if (statusBarTransparentFill != null) {
					statusBarTransparentFill.setVisibility(View.VISIBLE);
					statusBarTransparentFill.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight));
				}
			}
		} else if (topLayoutID != 0) {
			context.findViewById(topLayoutID).setVisibility(View.GONE);
		}
		// The navigation bar is measured first. Without a transparent status bar the
		// translucent-navigation flags are set here instead, and the padding is applied once the
		// bar size is known.
		if (myApplication.themeDrawables.transparent_navigation_bar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			setNavigationBarVisibility(context);
			if (isOnlyOnscreenButtons(context)) {
				if (!myApplication.themeDrawables.transparent_status_bar) {
					Window w = context.getWindow();
					w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
					w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
					w.setNavigationBarColor(context.getResources().getColor(android.R.color.transparent));
					statusBarHeight=getStatusBarHeight(context);
				}
				setNavBarPaddingTransparent(context,false);
			}
		}
	}
	
	/**
	 * Clears the visible flag, measures the bar and stores its size. The flag is set only when
	 * both sides are positive; getNavigationBarSize returns (0,0) when no bar is found.
	 */
	public static void setNavigationBarVisibility(Activity context){
		navigationBarVisible = false;
		Point navigationBarSize = getNavigationBarSize(context);
		
		navigarionBarWidth=navigationBarSize.x; 
		navigarionBarHeight=navigationBarSize.y;
		
		if (navigarionBarWidth>0 && navigarionBarHeight>0) navigationBarVisible = true;
	}
	
	/**
	 * Compares the usable display size with the real size. For example, a real 1920x1080 with
	 * usable 1794x1080 gives a side bar of (126,1080). A real 1080x1920 with usable 1080x1794
	 * gives a bottom bar of (1080,126).
	 */
	@SuppressWarnings("deprecation")
	private static Point getNavigationBarSize(Context context) {
	        Point appUsableSize = getAppUsableScreenSize(context);
	        Point realScreenSize = getRealScreenSize(context);

	        // navigation bar on the side
	        if (appUsableSize.x < realScreenSize.x) {
	            return new Point(realScreenSize.x - appUsableSize.x, appUsableSize.y);
	        }

	        // navigation bar at the bottom
	        if (appUsableSize.y < realScreenSize.y) {
	            return new Point(appUsableSize.x, realScreenSize.y - appUsableSize.y);
	        }

	        // navigation bar is not present
	        return new Point();
	}

	/**
	 * Display.getSize reports the area available to the app, which excludes system decorations
	 * such as a navigation bar.
	 */
	private static Point getAppUsableScreenSize(Context context) {
	        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	        Display display = windowManager.getDefaultDisplay();
	        Point size = new Point();
	        display.getSize(size);
	        return size;
	}

	/**
	 * Returns the full physical display size. From API 17 it uses getRealSize. From 14 to 16 it
	 * calls hidden raw size getters by reflection. Older devices and failed reflection leave
	 * (0,0), so getNavigationBarSize then reports no bar.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private static Point getRealScreenSize(Context context) {
	  
	        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	        Display display = windowManager.getDefaultDisplay();
	        Point size = new Point();

	        if (Build.VERSION.SDK_INT >= 17) {
	            display.getRealSize(size);
	        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
	            try {
	                size.x = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
	                size.y = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
	            } catch (IllegalAccessException e) {} catch (InvocationTargetException e) {} catch (NoSuchMethodException e) {}
	        }

	        return size;
	    }
	
	/**
	 * Reads the platform dimension resource for the status bar height in pixels, and returns 0
	 * when the resource isn't found.
	 */
	public static int getStatusBarHeight(Activity context) { 
	      int result = 0;
	      int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
	      if (resourceId > 0) {
	          result = context.getResources().getDimensionPixelSize(resourceId);
	      } 
	      return result;
	}

	/**
	 * Resolves the theme's actionBarSize attribute in pixels, returning 0 when the theme lacks it.
	 * The typed array is recycled after use, as the API requires.
	 */
	public static int getActionBarHeight(Activity context) {
		TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(new int[] { android.R.attr.actionBarSize });
		int result = (int) styledAttributes.getDimension(0, 0);
		styledAttributes.recycle();
		return result;
	}

    public static Bitmap drawableToBitmap(Drawable drawable,int width,int height) {
        Bitmap bitmap = null;

        // A BitmapDrawable hands back its own bitmap instance, so recycling the result also
        // affects the drawable.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if(bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        // Any other drawable is rendered into a new bitmap sized width by height in dp. For
        // example, 24 dp at density 3 gives 72x72. RGB_565 has no alpha channel, so transparent
        // areas come out black. The width and height must be positive for createBitmap to succeed.
        bitmap = Bitmap.createBitmap((int) (width * myApplication.metricsDensity+0.5),(int) (height * myApplication.metricsDensity+0.5), Bitmap.Config.RGB_565);
        if (bitmap != null) {
            Canvas canvas = new Canvas(bitmap); 
        	drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        	drawable.draw(canvas);
        }
        return bitmap;
    }

	/**
	 * From Marshmallow on, access counts as denied unless both storage read and write permissions
	 * are granted, checked through the permissions library. Earlier versions grant them at
	 * install, so false is returned.
	 */
	public static boolean isAccessToExternalStorageDenied(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return !Permissions.checkPermission(myApplication.getContext(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE},false);
		} else {
			return false;
		}
	}

	/**
	 * Returns the cached path as is. It is null until setDataFilesDir has run.
	 */
	public static String getDataFilesDir(){
		return dataFilesDir;
	}

	/**
	 * Chooses a fixed folder at the external storage root. It falls back to the same folder name
	 * under internal files when storage isn't mounted or the permissions are denied. It then
	 * creates the folder if needed, caches the path and returns it.
	 */
	public static String setDataFilesDir() {
		String state = Environment.getExternalStorageState();
		File result = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/aContactNext");
		if (! Environment.MEDIA_MOUNTED.equals(state) || Utils.isAccessToExternalStorageDenied() ) {
			// fall back to the internal files directory
			result = new File(myApplication.getContext().getFilesDir()+"/aContactNext");
		}
		if (!result.exists()) result.mkdirs();
		dataFilesDir = result.getAbsolutePath();
		return dataFilesDir;
	}

	/**
	 * Action codes for clickifyAction: 0 opens a program link for showing and 1 opens it for
	 * editing.
	 */
	public static final int CLICKIFY_ACTION_SHORT_ENCRYPTED_TEXT_SHOW = 0;
	public static final int CLICKIFY_ACTION_SHORT_ENCRYPTED_TEXT_EDIT = 1;
	/**
	 * Request code passed with the edit intent. The result comes back through the calling
	 * activity's onActivityResult with this code.
	 */
	public static final int ACTIVITY_REQUEST_CODE_SHORTENCRYPTEDTEXT_ENCRYPT = 1001;

	public static final int SELECED_TEXT_MENU_SHORTENCRYPTEDTEXT_ENCRYPT = 1971;
	public static final int SELECED_TEXT_MENU_SHORTENCRYPTEDTEXT_DECRYPT = 1972;

	/**
	 * Chooses a plural form for n from _array and returns an empty string when the array has no
	 * entry at that index. With mPluralsRule 1 there are three forms. Otherwise n==1 picks form 0
	 * and every other n picks form 1.
	 */
	static public String getPlurals(int n,String[] _array){
		int plural=-1;
		// Rule 1: a last digit of 1 except for 11 gives form 0 (1, 21, 101). Last digits 2 to 4
		// outside the teens give form 1 (2, 23, 104). Everything else gives form 2 (0, 5, 11 to
		// 14, 25). A negative n gives a negative remainder and so falls to form 2.
		if (myApplication.mPluralsRule==1){
			if(n%10==1&&n%100!=11){
				plural=0;
			}else if(n%10>=2&&n%10<=4&&(n%100<10||n%100>=20)){
				plural=1;
			}else{
				plural=2;
			}
		} else {
			if(n==1){
				plural=0;
			}else{
				plural=1;
			}
		}
		if (plural >= _array.length) return "";
		return _array[plural];
	}

    public static ArrayList<String> getLinksFromText(String text)
    {
		ArrayList<String> links = new ArrayList<String>();
        // A match needs one of the listed schemes, then letters, digits, dots and hyphens for the
        // host, an optional 2 or 3 letter ending or a port of two or more digits, and an optional
        // path that runs up to the first whitespace.
        String regex = "(http|setlink|https|ftp|ftps)\\:\\/\\/[a-zA-Z0-9\\-\\.]+(\\.[a-zA-Z]{2,3}|:[0-9]{2,}|)(\\/\\S*)?";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(text);
        while(m.find()) {
        	String urlStr = m.group();
        	// Matches that begin with '(' and end with ')' lose that outer pair before being
        	// added.
        	if (urlStr.startsWith("(") && urlStr.endsWith(")"))
        	{
        		urlStr = urlStr.substring(1, urlStr.length() - 1);
        	}
        	links.add(urlStr);
        }
        return links;
    }
    
	/**
	 * Name shown in place of any program link whose title can't be extracted, returned by
	 * parseCryptedURI and decodeSetTitle.
	 */
	public static String setLinkBrokenName="Short Enctypted Text (Broken link)";
	public static String setLinkProtocol="setlink";
	public static String setLinkScheme="http";
	public static String setLinkHost="localhost";
	public static String setLinkPort="49049";
	
    /**
     * A program link starts, case-sensitively, with one of three prefixes. Two are built from the
     * setLink fields (scheme, host and port, or protocol and host) and the third is a fixed
     * literal prefix.
     */
    public static boolean isProgramLink(String link){
    	return link.startsWith(setLinkScheme + "://" + setLinkHost + ":" + setLinkPort + "/") ||
    			link.startsWith(setLinkProtocol + "://" + setLinkHost + "/") ||
    			link.startsWith("http://set.com/");
    }
    
    /**
     * Decodes a Base64 title and builds a string from the bytes with the platform default charset.
     * Malformed input throws, and the broken-link name is returned instead.
     */
    private static String decodeSetTitle(String string){
    	String result;
		try {
			result=new String(Base64.decode(string, Base64.NO_PADDING | Base64.NO_WRAP));
		} catch (Exception e) {
	    	result=setLinkBrokenName;
		} 
		return result;
    }
       
    
   // Extracts the decoded title from a program link, or the broken link name on failure
   public static String parseCryptedURI(Uri data){
	   // Starts as null. Any rejection leaves it null, and the end of the method then replaces it
	   // with the broken-link name.
	   String result=null;
	   if (data != null){
	       String requestProtocol;
	       requestProtocol = data.toString();

	       if (isProgramLink(requestProtocol)){
	           boolean bError=false;
	           List<String> segments = data.getPathSegments();
	           // A program link needs at least four path segments: segment 0 is the protocol
	           // version, segment 1 the algorithm, and the rest carry the payload.
	           if (segments.size() >= 4) {
	                
	                try{
	                   String tempProtocolVersion = segments.get(0);
	                   String tempAlghoritm = segments.get(1);
	                   String encodedTitle = "";
	
	                   // Both the version and the algorithm must be exactly "1" or "2". Anything
	                   // else marks the link as broken.
	                   if (!bError) 
	                       if (!tempAlghoritm.equals("1") && !tempAlghoritm.equals("2"))
	                           bError = true;
	
	                   if (!bError) 
	                       if (!tempProtocolVersion.equals("1") && !tempProtocolVersion.equals("2"))
	                           bError = true;
	
	                   int len_encryptedText, len_title;
	                   int iSeg;
	                   if ( !bError )
	                   {
	
	                       // Version 1 puts the title in segment 3. Base64 text can contain '/',
	                       // which Uri splits into more segments, so all later segments are joined
	                       // back with '/'. For example, segments [1, 1, T, ab, cd] give the title
	                       // "ab/cd".
	                       if ( tempProtocolVersion.equals("1") )
	                       {
	                           String encodedText = segments.get(2);
	                           encodedTitle = segments.get(3);
	
	                           for (iSeg=4; iSeg < segments.size(); iSeg++)
	                               encodedTitle = encodedTitle + "/" + segments.get(iSeg);
	                       }
	                       else if ( tempProtocolVersion.equals("2") )
	                       {
	                           // Version 2 is length-prefixed: version, algorithm, text length,
	                           // text, title length, title. Each field is rebuilt from as many
	                           // '/'-split segments as its stated length needs.
	                           if (segments.size() < 6)
	                               bError = true;
	                           iSeg = 2;
	                           len_encryptedText = Integer.valueOf(segments.get(iSeg++));
	                           if (!bError && len_encryptedText > 0)
	                           {
	                               String encodedText = segments.get(iSeg++);
	
	                               // Segments are joined with '/' until the length is reached. For
	                               // example, a length of 5 over "ab" and "cd" gives "ab/cd". The
	                               // joined length must match exactly or the link is broken.
	                               while (encodedText.length() < len_encryptedText && iSeg < segments.size())
	                               {
	                                   encodedText = encodedText + "/" + segments.get(iSeg);
	                                   iSeg++;
	                               }
	                               if (encodedText.length() != len_encryptedText)
	                                   bError = true;
	
	                               if (!bError && iSeg < segments.size())
	                               {
	                                   // The title length and title are optional. When they are
	                                   // absent or zero, encodedTitle keeps its initial value.
	                                   len_title = Integer.valueOf(segments.get(iSeg++));
	                                   if (!bError && len_title > 0)
	                                   {
	                                       if (iSeg < segments.size())
	                                       {
	                                           encodedTitle = segments.get(iSeg++);
	
	                                           while (encodedTitle.length() < len_title && iSeg < segments.size())
	                                           {
	                                               encodedTitle = encodedTitle + "/" + segments.get(iSeg);
	                                               iSeg++;
	                                           }
	                                           if (encodedTitle.length() != len_title)
	                                               bError = true;
	                                       }
	                                   }
	                               }
	                           }
	                           else
	                               bError = true;
	                       }
	                       else
	                           bError = true;
	                   }
	                   // A length segment that isn't a number throws NumberFormatException, which
	                   // the catch below swallows, leaving result null.
	                   if (!bError) 
	                       result = decodeSetTitle(encodedTitle);
	                }
	                catch(Exception e){
	                	
	                }
	           }
	       }
	   }
	   // Every failed path ends here, so callers always receive a non-null string.
	   if (result==null) result = setLinkBrokenName;
	   return result;
   }
    
    /**
     * Cache filled by setExistsShareViaShortEncryptedText: whether the companion app was found,
     * plus its package and activity names.
     */
    public static boolean can_share_via_SHORT_ENCRYPTED_TEXT=false;
    public static String share_via_SHORT_ENCRYPTED_TEXT_Package="";
    public static String share_via_SHORT_ENCRYPTED_TEXT_Activity="";

    /**
     * Resets the cache and then asks the package manager for every activity that accepts a
     * text/plain ACTION_SEND.
     */
    public static void setExistsShareViaShortEncryptedText(Context context) {
		can_share_via_SHORT_ENCRYPTED_TEXT=false;
		share_via_SHORT_ENCRYPTED_TEXT_Package="";
		share_via_SHORT_ENCRYPTED_TEXT_Activity="";
        PackageManager pm = context.getPackageManager();
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
       
        List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
        if(!resInfo.isEmpty()){
            for (int i = 0; i < resInfo.size(); i++) {
                ResolveInfo ri = resInfo.get(i);


                String packageName = ri.activityInfo.packageName;
                
                // The match is a substring test on the package name. If several activities match,
                // the last one in the query order is kept.
                if(packageName.contains("ru.lanlaren.shortencryptedtext")){
                    can_share_via_SHORT_ENCRYPTED_TEXT=true;
                    share_via_SHORT_ENCRYPTED_TEXT_Package=packageName;
                    share_via_SHORT_ENCRYPTED_TEXT_Activity=ri.activityInfo.name;
                }
            }
        }
    }

    /**
     * Starts the activity for a result. Only ActivityNotFoundException is caught: it logs, shows a
     * long toast with the no-app message and the intent action, and returns false.
     */
    public static boolean startExternalActivityForResult(Activity activity,Intent intent,int requestCode){
    	boolean retval=true;
		try {
			activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException anfe) {
			retval=false;
			writeLog('e', false, "Utils", "startExternalActivity "+anfe.toString());
			ToastCompat.makeText(myApplication.getContext(), activity.getResources().getString(R.string.no_app_can_perform_this_action)+"\n\n"+intent.getAction(), Toast.LENGTH_LONG).show();
		}
		return retval;
    }

    /**
     * Same handling as startExternalActivityForResult, for a plain startActivity.
     */
    public static boolean startExternalActivity(Activity activity,Intent intent){
    	boolean retval=true;
		try {
			activity.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
			retval=false;
			writeLog('e', false, "Utils", "startExternalActivity "+anfe.toString());
			ToastCompat.makeText(myApplication.getContext(), activity.getResources().getString(R.string.no_app_can_perform_this_action)+"\n\n"+intent.getAction(), Toast.LENGTH_LONG).show();
		}
		return retval;
    }


   /**
    * An ordinary link is toasted and then opened with ACTION_VIEW. A program link goes to the
    * companion app's resolved activity through an explicit component. If the app isn't installed a
    * short toast is shown instead.
    */
   public static void clickifyAction(Activity activity,String text,int action){
		if (!isProgramLink(text)) {
			ToastCompat.makeText(myApplication.getContext(), text, Toast.LENGTH_SHORT).show();
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(text));
			startExternalActivity(activity,browserIntent);
		} else {
			// Detection is retried on every call while the cache says the app is missing, so an
			// app installed later is found without a restart.
			if (!can_share_via_SHORT_ENCRYPTED_TEXT) setExistsShareViaShortEncryptedText(activity);
			if (can_share_via_SHORT_ENCRYPTED_TEXT) {
				try {
					if (action==CLICKIFY_ACTION_SHORT_ENCRYPTED_TEXT_SHOW){
						String stringAction = "ru.lanlaren.shortencryptedtext.SHOW";
						Intent browserIntent = new Intent(stringAction,Uri.parse(text));
						browserIntent.setComponent(new ComponentName(share_via_SHORT_ENCRYPTED_TEXT_Package, share_via_SHORT_ENCRYPTED_TEXT_Activity));
						startExternalActivity(activity, browserIntent);
					} else if (action==CLICKIFY_ACTION_SHORT_ENCRYPTED_TEXT_EDIT){
						String stringAction = "ru.lanlaren.shortencryptedtext.EDIT";
						Intent browserIntent = new Intent(stringAction);
						browserIntent.putExtra(Intent.EXTRA_TEXT, text);
						browserIntent.setComponent(new ComponentName(share_via_SHORT_ENCRYPTED_TEXT_Package, share_via_SHORT_ENCRYPTED_TEXT_Activity));
						startExternalActivityForResult(activity, browserIntent,ACTIVITY_REQUEST_CODE_SHORTENCRYPTEDTEXT_ENCRYPT);
					}
				} catch (Exception e) {
				}
			} else {
				ToastCompat.makeText(myApplication.getContext(), "Short Encrypted Text not installed", Toast.LENGTH_SHORT).show();
			}
		}
   }

   /**
    * Needs at least one address. It builds a mailto intent to the first address, lists all of them
    * in EXTRA_EMAIL, and opens a chooser titled with the send-log string. It returns true once the
    * chooser starts and false for null or empty addresses or on any failure.
    */
   public static boolean composeEmail_text(Activity activity,String[] addresses, String subject, String text) {
	   if((addresses != null) && (addresses.length != 0)) {
		   Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", addresses[0], null));
		   emailIntent.putExtra(Intent.EXTRA_EMAIL, addresses);
		   emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		   emailIntent.putExtra(Intent.EXTRA_TEXT, text);
		   try{
		       activity.startActivity(Intent.createChooser(emailIntent,activity.getString(R.string.logcollector_sendlog)));
			   return true;
		   } catch( Exception ignored ) {
		   }
	   }
	   return false;
   }

   /**
    * Starts the mail app only if some activity resolves the mailto intent, returning false
    * otherwise or on any exception. addresses may be null here.
    */
   public static boolean composeEmail_sendto(Activity activity,String[] addresses, String subject, String text) {
    	Intent intent = new Intent(Intent.ACTION_SENDTO);
       	intent.setData(Uri.parse("mailto:")); // only email apps should handle this
       	intent.putExtra(Intent.EXTRA_EMAIL, addresses);
       	intent.putExtra(Intent.EXTRA_SUBJECT, subject);
       	intent.putExtra(Intent.EXTRA_TEXT, text);
   		try {
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
            	activity.startActivity(intent);
            	return true;
            }
	 	} catch( Exception ignored ) {
	   }
	   return false;
   }

   /**
    * A wildcard type lets any share target receive the subject, text and optional attachment. It
    * returns false when nothing resolves or the start fails.
    */
   public static boolean composeEmail_send(Activity activity,String[] addresses, String subject, String text,Uri attachment) {
       Intent intent = new Intent(Intent.ACTION_SEND);
       intent.setType("*/*");
       intent.putExtra(Intent.EXTRA_EMAIL, addresses);
       intent.putExtra(Intent.EXTRA_SUBJECT, subject);
       intent.putExtra(Intent.EXTRA_TEXT, text);
       if(attachment != null) {
    	   intent.putExtra(Intent.EXTRA_STREAM, attachment);
       }
   	   try {
	        if (intent.resolveActivity(activity.getPackageManager()) != null) {
	        	activity.startActivity(intent);
	        	return true;
	        }
	   } catch( Exception ignored ) {
	   }
	   return false;
   }

    /**
     * Static copies of the arguments of the latest clickify call, overwritten on each call.
     */
    private static ClickSpanExtended.OnClickListener listener;
    private static TextView view;

	/**
	 * Finds the links in the view's text and puts a ClickSpanExtended carrying the original URL
	 * over each one. A program link's visible text is replaced by its decoded title. It then makes
	 * sure the view uses LinkMovementMethodExtended so taps reach the spans. Text without links is
	 * left as it is.
	 */
	public static void clickify(TextView view, ClickSpanExtended.OnClickListener listener,
            ClickSpanExtended.OnClickListener defaultlistener) {
    	Utils.view=view;
    	Utils.listener=listener;
        CharSequence text = view.getText();
        String stringText = text.toString();
        ArrayList<String> linksInText=Utils.getLinksFromText(stringText);        
        int start = 0;
        if (linksInText.isEmpty()) return;
        SpannableString spannableStringText = SpannableString.valueOf(text);
        
        for (String clickableText : linksInText) {
        	String linkURL = clickableText;
        	String linkText = clickableText;
        	
        	// Program links show their decoded title, or the broken-link name, while the span
        	// still carries the full URL for the click handler.
        	if (Utils.isProgramLink(clickableText)){
            	linkText = parseCryptedURI(Uri.parse(linkURL.toString()));
        	}
        	

            ClickSpanExtended span = new ClickSpanExtended(listener,defaultlistener, linkURL);

        	// Each search starts where the previous link ended, so repeated identical links get
        	// separate spans. If a link isn't found, the method returns before setText and no
        	// spans are applied.
        	start = stringText.indexOf(linkURL, start);

            int end = start + linkURL.length();
            if (start == -1)
                return;
            else {
                // When the title differs, both the plain copy and the spannable are edited the
                // same way, so later indexOf positions still match the spannable. For example, a
                // 40-character link shown as "Hi" makes the span 2 characters long.
                if (!linkURL.equals(linkText)){
                	stringText = stringText.substring(0,start) + linkText + stringText.substring(end);
                    SpannableStringBuilder ssb = new SpannableStringBuilder();
                    ssb.append(spannableStringText, 0, spannableStringText.length());
                    ssb.replace(start, end, linkText);
                    spannableStringText = SpannableString.valueOf(ssb);
                    end = start + linkText.length();
                }
	        	spannableStringText.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	            start = end+1;
            }
        }
        view.setText(spannableStringText);
        MovementMethod m = view.getMovementMethod();
        // A new movement method is installed only when the view doesn't already use the extended
        // one.
        if ((m == null) || !(m instanceof LinkMovementMethodExtended))
            view.setMovementMethod(LinkMovementMethodExtended.getInstance());
    }

	/**
	 * Copies in 1024-byte chunks until end of stream. Errors are swallowed, and neither stream is
	 * flushed or closed here.
	 */
	public static void CopyStream(InputStream is, OutputStream os)
    {
        final int buffer_size=1024;
        try
        {
            byte[] bytes=new byte[buffer_size];
            for(;;)
            {
              int count=is.read(bytes, 0, buffer_size);
              if(count==-1)
                  return;
              os.write(bytes, 0, count);
            }
        }
        catch(Exception ignored){}
    }

    /**
     * Builds a text list of pid and process name for each process returned by
     * getRunningAppProcesses.
     */
    private static String collectPIDAppNames(){
        ActivityManager am=(ActivityManager)myApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> l=am.getRunningAppProcesses();
        Iterator<ActivityManager.RunningAppProcessInfo> i=l.iterator();
        String Result="Process Info:\n";
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = i.next();
            try {
                Result += String.valueOf(info.pid) + "\t" + info.processName + "\n";
            } catch (Exception ignored) {
            }
        }
        return Result;
    }	        	

    /**
     * Platform line separator used to assemble the log headers.
     */
    public static final String LINE_SEPARATOR=System.getProperty("line.separator");

    /**
     * Formats the device's brand, device, board, display, model, product and release strings from
     * Build, one per line.
     */
    private static String collectPhoneInfo(){
        return "Phone Info:\n"+String.format(
            "BRAND:%s\n"+
            "DEVICE:%s\n"+
            "BOARD:%s\n"+
            "DISPLAY:%s\n"+
            "MODEL:%s\n"+
            "PRODUCT:%s\n"+
            "RELEASE:%s\n",
            android.os.Build.BRAND,
            android.os.Build.DEVICE,
            android.os.Build.BOARD,
            android.os.Build.DISPLAY,
            android.os.Build.MODEL,
            android.os.Build.PRODUCT,
            android.os.Build.VERSION.RELEASE
            );
    }
    
    /**
     * Runs cat on the kernel's CPU info file and appends its output in 1024-byte chunks, each
     * decoded with the default charset. An IOException prints a trace and returns only the
     * heading.
     */
    private static String collectCPUInfo() {
    	String result = "CPU Info:\n";
        try {
            String[] args = { "cat", "/proc/cpuinfo" };
            ProcessBuilder cmd = new ProcessBuilder(args);
            Process process = cmd.start();
            InputStream in = process.getInputStream();
            byte[] re = new byte[1024];
            int count;
            while ((count = in.read(re)) != -1) {
                result = result + new String(re, 0, count);
            }
            in.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Device header written once, at the start of a newly created log file.
     */
    static private String getPhoneAndCPUIndo(){
    	StringBuilder sb=new StringBuilder();
        sb.append(LINE_SEPARATOR).append(collectPhoneInfo());
        sb.append(LINE_SEPARATOR).append(collectCPUInfo()).append(LINE_SEPARATOR).append(LINE_SEPARATOR);
        return sb.toString();
    }
    
    /**
     * Entry header holding the app's versionName and the current date and time. If the package
     * lookup fails, only the version line is left out.
     */
    static private String getPackageAndTimeInfo(){
        StringBuilder sb=new StringBuilder();
        sb.append(LINE_SEPARATOR).append(LINE_SEPARATOR);
        try {
        	sb.append(myApplication.getContext().getPackageManager().getPackageInfo(myApplication.getContext().getPackageName(), 0).versionName).append(LINE_SEPARATOR);
        } catch (PackageManager.NameNotFoundException e) {
        }
        sb.append(DateFormat.getDateTimeInstance().format(new Date())).append(LINE_SEPARATOR).append(LINE_SEPARATOR);
        return sb.toString(); 
    }
    
	/**
	 * Long-format entry: each entry gets the version and timestamp header.
	 */
	public static void saveLog(String sFileName,String sText)
    {
		saveLog(sFileName,sText,false);
    }

	/**
	 * Appends one entry to a file relative to the external storage root, creating missing folders.
	 * A new file starts with the device header. shortFormat prefixes a newline, the timestamp and
	 * a space instead of the full header. Denied permission or empty text skips the write, and any
	 * exception is swallowed.
	 */
	public static void saveLog(String sFileName,String sText,boolean shortFormat)
    {
        if( isAccessToExternalStorageDenied() ||
                sText.length()<=0 )
            return;
        StringBuilder sb=new StringBuilder();
        try
        {
        	File file=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+sFileName);
        	if (!file.getParentFile().exists()){
        		file.getParentFile().mkdirs();
        	}
        	// The device header is added only when this call creates the file, so it appears once,
        	// at the top.
        	if (!file.exists()){
            	file.createNewFile();
            	sb.append(getPhoneAndCPUIndo());
        	}
        	if (shortFormat)
        	    sb.append(LINE_SEPARATOR).append(DateFormat.getDateTimeInstance().format(new Date())).append(' ');
        	else
        		sb.append(getPackageAndTimeInfo());
    		sb.append(sText);
    		FileWriter oswriter=new FileWriter(file,true);
    		BufferedWriter bwriter=new BufferedWriter(oswriter);
    		try {
    			bwriter.write(sb.toString());
    			bwriter.flush();
    		} finally {
    			bwriter.close();
    			oswriter.close();
    		}
        }
        catch(Exception ignored) { }
    }
	
	/**
	 * True only when accessibility is enabled and explore-by-touch is on, the combination a touch
	 * screen reader turns on.
	 */
	public static boolean isTalkbackActive(Context context) {
		AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);

		boolean isAccessibilityEnabled = am.isEnabled();
		boolean isExploreByTouchEnabled = am.isTouchExplorationEnabled();

		return isAccessibilityEnabled && isExploreByTouchEnabled;
	}

    /**
     * Parses the text as HTML and returns the plain text, with tags removed and entities decoded.
     */
    public static String stripHtml(String html) {
        return Html.fromHtml(html).toString();
    }
	
    /**
     * Writes in append mode, so without deleteExists the string is added after the existing
     * content. Missing parent folders are created. Any exception is swallowed, including a path
     * with no parent folder.
     */
    public static void saveStringToFile(String filePath,String stringData,boolean deleteExists)
    {
        try
        {
        	File file=new File(filePath);
        	if (!file.getParentFile().exists()){
        		file.getParentFile().mkdirs();
        	}
        	// Deleting first turns the append-mode write below into a full replace.
        	if (deleteExists){
        		if (file.exists()) {
        			file.delete();
        		}
            }
        	if (!file.exists()){
            	file.createNewFile();
        	}
    		FileWriter oswriter=new FileWriter(file,true);
    		BufferedWriter bwriter=new BufferedWriter(oswriter);
    		bwriter.write(stringData);
    		bwriter.flush();
    		bwriter.close();
    		oswriter.close();
        }
        catch(Exception ignored) { }
    }
    
    /**
     * Writes each string followed by CR LF to a file under the external storage root and returns
     * the file path. It returns an empty string when permission is denied, the list is empty or
     * writing fails. deleteExists decides between replacing and appending.
     */
    public static String saveStringList(String FileName,List<String> list,boolean deleteExists)
    {
    	if ( isAccessToExternalStorageDenied() ) return "";
        if (list.size()<=0) return "";
        StringBuilder sb=new StringBuilder();
        for(String s : list) 
        {
            sb.append(s).append('\r').append('\n');
        }
        try
        {
        	File file=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+FileName);
        	if (!file.getParentFile().exists()){
        		file.getParentFile().mkdirs();
        	}
        	if (deleteExists){
        		if (file.exists()){
	        	 	file.delete();
        		}
        	}
        	if (!file.exists()){
            	file.createNewFile();
        	}
    		FileWriter oswriter=new FileWriter(file,true);
    		BufferedWriter bwriter=new BufferedWriter(oswriter);
    		bwriter.write(sb.toString());
    		bwriter.flush();
    		bwriter.close();
    		oswriter.close();
        	return file.toString();
        }
        catch(Exception ignored) { }
        return "";
    }
    
    /**
     * Forwards to the full overload with no highlight, and only when the entry may log: not
     * debug-only, or the module debug flag set.
     */
    public static void LogOperationTime(String TAG,String LogItem, long startTime,boolean _bModuleDebugBuild,boolean _onlydebug,boolean isTotalTime){    	
   		if (!_onlydebug || _bModuleDebugBuild)
   			LogOperationTime(TAG,LogItem,startTime,_bModuleDebugBuild,_onlydebug,0,isTotalTime);
    }
    
    /**
     * Logs how many milliseconds have passed since startTime, which must come from
     * System.currentTimeMillis, labelled as total time or duration. A positive highlight wraps the
     * line in dashed rules. The entry always goes out at error level.
     */
    public static void LogOperationTime(String TAG,String LogItem, long startTime,boolean _bModuleDebugBuild,boolean _onlydebug,int highlight,boolean isTotalTime){    	
   		if (!_onlydebug || _bModuleDebugBuild){
   			long endTime=System.currentTimeMillis();
   			long totalTime=endTime-startTime;
   			StringBuilder sb=new StringBuilder();
   			if (highlight>0) sb.append("------------------------------------------").append('\n');
   			sb.append(LogItem);
   			if (isTotalTime)
   				sb.append(" - Total time: ");
   			else
   				sb.append(" - Duration: ");
            sb.append(totalTime).append(" ms");
   			if (highlight>0) sb.append('\n').append("------------------------------------------");
   			Utils.writeLog('e',_bModuleDebugBuild,_onlydebug,TAG,sb.toString());
   		}
    }

	/**
	 * Uses the global bDebugBuild as the module flag. A debug-only entry returns at once while
	 * that flag is false.
	 */
	static public void writeLog(char _type, boolean _onlydebug, String _TAG, String _LogItem) {
		if (!_onlydebug || bDebugBuild)
			writeLog(_type,bDebugBuild,_onlydebug, _TAG,  _LogItem);
	}
	
	/**
	 * The tag always gets a fixed prefix. With the module debug flag set, every entry logs.
	 * Without it, only entries that aren't debug-only log. The level comes from the characters e,
	 * w, i, d and v, and any other character logs nothing.
	 */
	static public void writeLog(char _type,boolean _bModuleDebugBuild, boolean _onlydebug, String _TAG, String _LogItem) {
		String tag="AGC_"+_TAG;
		if (_bModuleDebugBuild){
			if (_type=='e'){
				Log.e(tag,_LogItem);
			} else if (_type=='w'){
				Log.w(tag,_LogItem);
			} else if (_type=='i'){
				Log.i(tag,_LogItem);
			} else if (_type=='d'){
				Log.d(tag,_LogItem);
			} else if (_type=='v'){
				Log.v(tag,_LogItem);
			}
		} else {
			if (!_onlydebug){
				if (_type=='e'){
					Log.e(tag,_LogItem);
				} else if (_type=='w'){
					Log.w(tag,_LogItem);
				} else if (_type=='i'){
					Log.i(tag,_LogItem);
				} else if (_type=='d'){
					Log.d(tag,_LogItem);
				} else if (_type=='v'){
					Log.v(tag,_LogItem);
				}
			}
		}
	}

    /**
     * Finds the running service entry for _class and logs its state at error level: whether it
     * runs in this process, whether it has a client, and its pid, foreground flag, crash count,
     * client package, count and label.
     */
    public static void logServiceStatus(Context context,Class<?> _class)
    {
    	ComponentName collectorComponent=new ComponentName(context,_class);
    	List<ActivityManager.RunningServiceInfo> runningServices=((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE);
    	if (runningServices!=null) {
	        for (ActivityManager.RunningServiceInfo service : runningServices) {
	            if (service.service.equals(collectorComponent)) {
	            	boolean isServiceRunning=false;
	            	boolean isServiceConnected=false;
	                // The service counts as running only if its pid equals this process. It counts
	                // as connected only if it also has clients and a non-empty client package.
	                if (service.pid==android.os.Process.myPid()) {
	                    isServiceRunning = true;
	                    if (service.clientCount>0 && !TextUtils.isEmpty(service.clientPackage)) {
	                        isServiceConnected = true;
	                    }
	                }
	            	Log.e("AGContacts",_class.getSimpleName()+": "+
	            			"service running:"+ String.valueOf(isServiceRunning) +
	            			", connected:"+ String.valueOf(isServiceConnected) +
	            			", pid: "+service.pid +
	            			", currentPID: "+android.os.Process.myPid() +
	            			", foreground: "+service.foreground +
	            			", crashCount: "+service.crashCount +
	            			", clientPackage: "+service.clientPackage +
	            			", clientCount: "+service.clientCount +
	            			", clientLabel: "+(service.clientLabel==0?"0":"(" + context.getResources().getString(service.clientLabel) + ")"));        	
	            }
	        }
    	}
    }
    

}
