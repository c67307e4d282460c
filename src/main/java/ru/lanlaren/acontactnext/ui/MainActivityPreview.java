package ru.lanlaren.acontactnext.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.lanlaren.acontactnext.DBService;
import ru.lanlaren.acontactnext.MainActivity;
import ru.lanlaren.acontactnext.MainGridView;
import ru.lanlaren.acontactnext.MainListViewIndexer;
import ru.lanlaren.acontactnext.MainListViewModeSettings;
import ru.lanlaren.acontactnext.R;
import ru.lanlaren.acontactnext.RoundedQuickContactBadge;
import ru.lanlaren.acontactnext.StringUtils;
import ru.lanlaren.acontactnext.dataitems.ClassButtonActions;
import ru.lanlaren.acontactnext.dataitems.ClassDrawableIcon;
import ru.lanlaren.acontactnext.dataitems.ClassFontSettings;
import ru.lanlaren.acontactnext.dataitems.ClassThemeColor;
import ru.lanlaren.acontactnext.dataitems.OrderedListItem;
import ru.lanlaren.acontactnext.myApplication;

/**
 * Preview of the main contact and call-log list, built with the same adapter and theme settings as
 * the live list so theme changes can be seen before they are applied.
 *
 * Preview of the main screen that refreshes toolbar and list-row action buttons (icon, label,
 * visibility, selection) from MainActivity.mapClassButtonActions for the current view mode.
 *
 * Preview of the main screen layout built from the current shared preferences. Most settings are
 * static and are compared with their values from the previous call, so unchanged parts of the
 * layout are not rebuilt.
 *
 * Preview for the main screen that, given a settings key, collects into linkedViewArray the views
 * that key styles.
 *
 * Applies theme colours and font settings to the views of this preview. Every value is read from
 * myApplication.themeDrawables at call time, so changes made there show only after the matching
 * method runs again.
 */
public class MainActivityPreview extends BasePreview {	
	private static ArrayList<Pattern> FTSPatterns;
	private static int FTSPatternsCount;
	protected static final boolean bDebugBuild = false;
	public static boolean bKeyboardExpandCallButton;
	public static boolean bShowKeyboardButtonBottomMenu;
	public static int btnMiddleCompact_Width;
	/**
	 * Shared by all instances; holds every view id that gets this class as its click listener.
	 */
	public static HashSet<Integer> hashSetButtonActions;
	public static int keypad_button_height;
	public static int keypad_button_width;
	private static String searchAlphabet;
	public static String searchAlphabetFirstRow;
	public static String searchAlphabetSecondRow;
	private static String searchKeys;
	public static boolean showBottomNavigarionMenu;
	public static boolean show_voice_recognize_button;
	/**
	 * The current query and its filtered text and number parts start empty, so a new preview
	 * begins with no filter applied.
	 */
	static String stringCurrentQuery = "";
	static String stringCurrentQueryFilteredText = "";
	static String stringCurrentQueryFilteredNumber = "";
	static boolean usedSearchLanguage = false;
	public static boolean FULL_TEXT_SEARCH_MODE = false;
	/**
	 * Static, so the filtering mode is shared by every instance of this class. getCount compares
	 * each adapter against it.
	 */
	static int iCurrentFilteringMode = 0;
	/**
	 * The defaults 42, 16 and 60 are also the baselines setupViews compares against. Changing one
	 * here without the matching comparison makes the resize step run or skip differently.
	 */
	public static int dialed_number_field_height = 42;
	public static int keyboard_updn_slider_height = 16;
	public static int dialpad_keyboard_style = 1;
	public static int dialpad_keyboard_style_default = 1;
	public static int dialpad_keypad_button_height_default = 60;
	public static boolean dialpad_keyboard_style_float = false;
	public static boolean dialpad_keyboard_show_alphabet = true;
	public static boolean dialpad_keyboard_show_second_alphabet = true;
	public static boolean dialpad_keyboard_show_action_icons_10 = true;
	public static boolean dialpad_keyboard_show_action_icons_29 = true;
	/**
	 * Each dialpad array lists the twelve keys in the order 1 to 9, star, 0, pound, so the same
	 * index refers to the same key across the number, primary and secondary rows.
	 */
	public static final int[] dialpadNumberAlphabet = {R.id.btn1Number, R.id.btn2Number, R.id.btn3Number,
			R.id.btn4Number, R.id.btn5Number, R.id.btn6Number, R.id.btn7Number, R.id.btn8Number, R.id.btn9Number,
			R.id.btnstarNumber, R.id.btn0Number, R.id.btnpoundNumber};
	public static final int[] dialpadPrimaryAlphabet = {R.id.btn1Primary, R.id.btn2Primary, R.id.btn3Primary,
			R.id.btn4Primary, R.id.btn5Primary, R.id.btn6Primary, R.id.btn7Primary, R.id.btn8Primary, R.id.btn9Primary,
			R.id.btnstarPrimary, R.id.btn0Primary, R.id.btnpoundPrimary};
	public static final int[] dialpadSecondaryAlphabet = {R.id.btn1Secondary, R.id.btn2Secondary, R.id.btn3Secondary,
			R.id.btn4Secondary, R.id.btn5Secondary, R.id.btn6Secondary, R.id.btn7Secondary, R.id.btn8Secondary,
			R.id.btn9Secondary, R.id.btnstarSecondary, R.id.btn0Secondary, R.id.btnpoundSecondary};
	public static final int[] dialpadIcons10 = {R.id.iv_VM_icon, R.id.iv_FTS_icon, R.id.iv_SB_icon, R.id.iv_VS_icon};
	public static final int[] dialpadIcons29 = {R.id.iv_SD_button2, R.id.iv_SD_button3, R.id.iv_SD_button4,
			R.id.iv_SD_button5, R.id.iv_SD_button6, R.id.iv_SD_button7, R.id.iv_SD_button8, R.id.iv_SD_button9};
	public static int bottom_menu_menu_height = 48;
	private AGLinearLayout bottom_interface3;
	private AGLinearLayout bottom_navigator_menu;
	private Button btnContacts;
	private Button btnDialpad;
	private Button btnFavorites;
	private Button btnHistory;
	private ImageButton btnLeftCompact;
	private int btnLeftCompact_ID;
	private ImageButton btnMiddle0Compact;
	private ImageButton btnMiddle1Compact;
	private int btnMiddleCompact_ID;
	private ImageButton btnModeIndicator;
	private ImageButton btnRightCompact;
	private int btnRightCompact_ID;
	ImageButton deleteButton;
	ImageButton dialButton;
	private TextView dialingNumberContact;
	private TextView dialingNumberLabelView;
	private TextView dialingNumberView;
	TextView digitsView;
	private float digitsViewCurrentFontScale;
	private float digitsViewDefaultFontScale;
	EditText editFullTextSearchQuery;
	float fFSN;
	float fFST;
	float fTWLblW;
	/**
	 * Compared as < 2, == 2 and otherwise: values 0 and 1 pick the SIM1 icon, 2 picks SIM2,
	 * anything above falls back to the plain call icon; only 0 lets action 48 offer SIM2.
	 */
	private int hasDialRuleForDialingNumberSIMID;
	ImageButton ibFullTextSearchQueryClear;
	ImageButton ibFullTextSearchQueryClose;
	private LinearLayout listLayout;
	DBService mService;
	public FrameLayout mainFrameLayout;
	MainGridView mainListView;
	MainListViewAdapter mainListViewAdapter;
	public MainListViewModeSettings mainListViewModeSettings;
	private String sHeaderMain;
	String sTWLblN;
	String sTWLblT;
	Typeface tfAlphabet;
	Typeface tfAlphabet1;
	Typeface tfAlphabet2;
	Typeface tfNumber;
	private AGLinearLayout top_navigator_menu;
	private TextView tvGroupName;
	private LinearLayout tvGroupNameLayout;
	private TextView tvHeaderMain;
	TextView tvItemsCount;
	TextView tvSubModeInfo;
	private String lastGroupName = "";
	boolean mBound = false;
	/**
	 * Starts in mode 2 (contacts), the same mode setDBService() selects once a service is
	 * attached.
	 * Index into the per-mode arrays onClick, onClickNotAvaible, onLongTap and staticicon of each
	 * ClassButtonActions, so it must stay within their length.
	 * 0 is favorites, 1 is history, 2 is contacts, and the default is contacts.
	 */
	public int iCurrentViewMode = 2;
	public String stringCurrentFilteringMode = "";
	public static String stringCurrentContactsGroupFilteringMode = "";
	public int iCurrentGroupingMode = 0;
	public String stringCurrentGroupingMode = "";
	/**
	 * Last background codes applied to each area; 0 matches the default state at start, so the
	 * first unforced call skips any area that already needs the default.
	 */
	private int lastMainScreenBackground = 0;
	private int lastBottomMenuBackground = 0;
	private int lastTopMenuBackground = 0;
	private int lastNumPadBackground = 0;
	// 0 - none, 2 - main screen, 3 - favorites, 4 - history, 5 - contacts
	private int lastListViewBackground = 0;
	public boolean b_forms_background_rounded_edge = MainActivity.b_forms_background_rounded_edge;
	boolean canHideDialpad = true;
	private boolean mShowT9Keyboard = true;
	private float fBottomInterfaceScale = 1.0F;
	private float fBottomInterfaceScaleLabels = 1.0F;
	final int nListItemsToView;
	final int LIST_VIEW_ITEM_VIEW;
	final int LIST_VIEW_ITEM_RightButton;
	final int LIST_VIEW_ITEM_BottomDivider;
	final int LIST_VIEW_ITEM_RightButtonDivider;
	final int LIST_VIEW_ITEM_QuickContactBadgePhoto;
	final int LIST_VIEW_ITEM_SectionName;
	final int LIST_VIEW_ITEM_DisplayName;
	final int LIST_VIEW_ITEM_Nickname;
	final int LIST_VIEW_ITEM_Orgtitle;
	final int LIST_VIEW_ITEM_Note;
	final int LIST_VIEW_ITEM_Allphonenumbers;
	final int LIST_VIEW_ITEM_ContactedSummury;
	final int LIST_VIEW_ITEM_CallogTime;
	final int LIST_VIEW_ITEM_CalllogDualsimText;
	final int LIST_VIEW_ITEM_CalllogDuration;
	private int mCalculatedHeaderPadding;
	private int mCalculatedFootherPadding;
	private int mCalculatedKeyboardHeight;

	/**
	 * The LIST_VIEW_ITEM_ constants are fixed indices 0 to 14 for the parts of a list item, and
	 * nListItemsToView is 8. The calculated paddings and keyboard height start at 0.
	 */
	public MainActivityPreview(Context context, int layout) {
		super(context, layout);
		nListItemsToView = 8;
		LIST_VIEW_ITEM_VIEW = 0;
		LIST_VIEW_ITEM_RightButton = 1;
		LIST_VIEW_ITEM_BottomDivider = 2;
		LIST_VIEW_ITEM_RightButtonDivider = 3;
		LIST_VIEW_ITEM_QuickContactBadgePhoto = 4;
		LIST_VIEW_ITEM_SectionName = 5;
		LIST_VIEW_ITEM_DisplayName = 6;
		LIST_VIEW_ITEM_Nickname = 7;
		LIST_VIEW_ITEM_Orgtitle = 8;
		LIST_VIEW_ITEM_Note = 9;
		LIST_VIEW_ITEM_Allphonenumbers = 10;
		LIST_VIEW_ITEM_ContactedSummury = 11;
		LIST_VIEW_ITEM_CallogTime = 12;
		LIST_VIEW_ITEM_CalllogDualsimText = 13;
		LIST_VIEW_ITEM_CalllogDuration = 14;
		mCalculatedHeaderPadding = 0;
		mCalculatedFootherPadding = 0;
		mCalculatedKeyboardHeight = 0;
	}

	/**
	 * A non-null service marks the preview as bound and switches to view mode 2. A null one only
	 * clears mBound; the previous mService reference is kept.
	 */
	public void setDBService(DBService mService) {
		
		if(mService!=null){
			this.mBound=true;
			this.mService=mService;
			ChangeViewMode(2);
		}else{
			mBound=false;
		}
	}
	

//	.............................................................................................................................
//	...... S e t   s c r e e n   b a c k g r o u n d s ......
//	............................................................................................................................. 
	private void setTopMenuFrameBackground(boolean bForceSet) {
		// Does nothing unless bForceSet is true; there is no cached state for the frame, so every
		// forced call repaints it.
		if(bForceSet){
			if(myApplication.themeDrawables.cbs_headerfooter_frame_main.change_background){		
				View v=null;
				// top_menu_mode 0, 1 and 2 pick the header, main navigator or compact navigator
				// layout; any other value leaves v null and only the full text search bar is
				// painted.
				switch (MainActivity.top_menu_mode) {
					case 0:
						v=findViewById(R.id.top_main_header_layout);
						break;					
					case 1:
						v=findViewById(R.id.top_navigator_menu_main);
						break;	
					case 2:
						v=findViewById(R.id.top_navigator_menu_compact);
						break;
					default:
						break;		
				}
				if(v!=null){
					myApplication.themeDrawables.setBackgroundDrawable(v, myApplication.themeDrawables.cbs_headerfooter_frame_main.getBackgroundDrawable(), true);
				}
				myApplication.themeDrawables.setBackgroundDrawable(findViewById(R.id.full_text_search_query_layout), myApplication.themeDrawables.cbs_headerfooter_frame_main.getBackgroundDrawable(), true);
			}else{
				View v=null;
				switch (MainActivity.top_menu_mode) {
					case 0:
						v=findViewById(R.id.top_main_header_layout);
						break;					
					case 1:
						v=findViewById(R.id.top_navigator_menu_main);
						break;	
					case 2:
						v=findViewById(R.id.top_navigator_menu_compact);
						break;
					default:
						break;		
				}
				if(v!=null){
					myApplication.themeDrawables.setBackgroundDrawable(v, null, true);
				}
				myApplication.themeDrawables.setBackgroundDrawable(findViewById(R.id.full_text_search_query_layout), null, true);				
			}
		}
	}	
	
	/**
	 * The top menu frame comes last, so its drawable is the final one set on views it shares with
	 * the calls before it.
	 */
	private void setScreenBackgrounds(boolean bForceSet){ 		
		setMainScreenBackground(bForceSet);
		setTopMenuBackground(bForceSet);
		setListViewBackground(bForceSet);
		setNumPadBackground(bForceSet);
		setBottomMenuBackground(bForceSet);
		setTopMenuFrameBackground(bForceSet);
	}
	
	/**
	 * The background follows iCurrentViewMode: 0 favorites, 1 history, 2 contacts. A mode without
	 * its own drawable falls back to the common main screen background.
	 */
	private void setMainScreenBackground(boolean bForceSet){		
		boolean bSetBackground=false;
		switch (iCurrentViewMode) {
		case 0:
			if(myApplication.themeDrawables.cbs_application_main_favorites.change_background){
				lastMainScreenBackground=3;
				bSetBackground=true;
				findViewById(R.id.main_screen_layout).setBackgroundDrawable(myApplication.themeDrawables.cbs_application_main_favorites.getBackgroundDrawable());
			}
			break;
		case 1:		
			if(myApplication.themeDrawables.cbs_application_main_history.change_background){
				lastMainScreenBackground=4;
				bSetBackground=true;
				findViewById(R.id.main_screen_layout).setBackgroundDrawable(myApplication.themeDrawables.cbs_application_main_history.getBackgroundDrawable());
			}
			break;
		case 2:	
			if(myApplication.themeDrawables.cbs_application_main_contacts.change_background){
				lastMainScreenBackground=5;
				bSetBackground=true;
				findViewById(R.id.main_screen_layout).setBackgroundDrawable(myApplication.themeDrawables.cbs_application_main_contacts.getBackgroundDrawable());
			}
			
			// Case 2 runs into default, which only breaks, so behavior matches the other cases.
			default:
				break;
		}
		// Cached code in lastMainScreenBackground: 0 theme color, 1 overridden theme color, 2 main
		// screen drawable, 3, 4 and 5 the favorites, history and contacts drawables. The per-mode
		// codes are always reapplied, since their checks never compare against the cache.
		if(!bSetBackground){
			
			// Leaving a mode that had its own drawable: the common background is applied
			// unconditionally, because the cache still holds 3 to 5 and a skipped call would leave
			// that mode's drawable on screen.
			if(lastMainScreenBackground>=3){
				if(myApplication.themeDrawables.cbs_application_main_screen.change_background){
					lastMainScreenBackground=2;
					findViewById(R.id.main_screen_layout).setBackgroundDrawable(myApplication.themeDrawables.cbs_application_main_screen.getBackgroundDrawable());
				}else{
					
					// Codes 0 and 1 set the same color here; they differ only as cache states, so
					// a change in isBaseColorsOfThemeOverrided() repaints on the next call.
					if(myApplication.themeDrawables.isBaseColorsOfThemeOverrided()){
						lastMainScreenBackground=1;
						findViewById(R.id.main_screen_layout).setBackgroundColor(myApplication.themeDrawables.clr_theme_color_activity_backgroud);
					}else{
						lastMainScreenBackground=0;
						findViewById(R.id.main_screen_layout).setBackgroundColor(myApplication.themeDrawables.clr_theme_color_activity_backgroud);
					}				
				}	
				
			}else{
				
				if(myApplication.themeDrawables.cbs_application_main_screen.change_background){
					
					// Skipped when the same common background is already set, unless bForceSet
					// asks for a repaint.
					if(bForceSet || lastMainScreenBackground!=2){
						lastMainScreenBackground=2;
						findViewById(R.id.main_screen_layout).setBackgroundDrawable(myApplication.themeDrawables.cbs_application_main_screen.getBackgroundDrawable());
					}
				}else{
					
					if(myApplication.themeDrawables.isBaseColorsOfThemeOverrided()){
						if(bForceSet || lastMainScreenBackground!=1){
							lastMainScreenBackground=1;
							findViewById(R.id.main_screen_layout).setBackgroundColor(myApplication.themeDrawables.clr_theme_color_activity_backgroud);
						}
					}else{
						
						if(bForceSet || lastMainScreenBackground!=0){
							lastMainScreenBackground=0;
							findViewById(R.id.main_screen_layout).setBackgroundColor(myApplication.themeDrawables.clr_theme_color_activity_backgroud);
						}					
					}				
				}
			}
			
		}	
	}
	
	private void setBottomMenuBackground(boolean bForceSet){	
		// While the bottom menu is hidden nothing is painted and lastBottomMenuBackground stays as
		// it was.
		if(findViewById(R.id.bottom_navigator_menu).getVisibility()==View.VISIBLE){
			
		
			boolean bSetBackground=false;
			switch (iCurrentViewMode) {
			case 0:
				if(myApplication.themeDrawables.cbs_bottommenu_main_favorites.change_background){
					lastBottomMenuBackground=3;
					bSetBackground=true;
					findViewById(R.id.bottom_navigator_menu).setBackgroundDrawable(myApplication.themeDrawables.cbs_bottommenu_main_favorites.getBackgroundDrawable());
				}
				break;
			case 1:		
				if(myApplication.themeDrawables.cbs_bottommenu_main_history.change_background){
					lastBottomMenuBackground=4;	
					bSetBackground=true;
					findViewById(R.id.bottom_navigator_menu).setBackgroundDrawable(myApplication.themeDrawables.cbs_bottommenu_main_history.getBackgroundDrawable());
				}
				break;
			case 2:	
				if(myApplication.themeDrawables.cbs_bottommenu_main_contacts.change_background){
					lastBottomMenuBackground=5;
					bSetBackground=true;
					findViewById(R.id.bottom_navigator_menu).setBackgroundDrawable(myApplication.themeDrawables.cbs_bottommenu_main_contacts.getBackgroundDrawable());
				}
				
				default:
					break;
			}
			// Same codes as the main screen, except 0 here means no background drawable at all.
			if(!bSetBackground){
				if(lastBottomMenuBackground>=3){
					if(myApplication.themeDrawables.cbs_bottommenu_main_screen.change_background){
						lastBottomMenuBackground=2;
						findViewById(R.id.bottom_navigator_menu).setBackgroundDrawable(myApplication.themeDrawables.cbs_bottommenu_main_screen.getBackgroundDrawable());
					}else{			
						lastBottomMenuBackground=0;
						findViewById(R.id.bottom_navigator_menu).setBackgroundDrawable(null);				
					}					
					
				}else{
				
					if(myApplication.themeDrawables.cbs_bottommenu_main_screen.change_background){					
						if(bForceSet || lastBottomMenuBackground!=2){
							lastBottomMenuBackground=2;		
							findViewById(R.id.bottom_navigator_menu).setBackgroundDrawable(myApplication.themeDrawables.cbs_bottommenu_main_screen.getBackgroundDrawable());
						}
					}else{
						if(bForceSet || lastBottomMenuBackground!=0){
							lastBottomMenuBackground=0;
							findViewById(R.id.bottom_navigator_menu).setBackgroundDrawable(null);
						}					
					}	
				}
			}
		}
	}
	
	private void setTopMenuBackground(boolean bForceSet){	
		// While the top menu is hidden nothing is painted and lastTopMenuBackground stays as it
		// was.
		if(findViewById(R.id.top_navigator_menu).getVisibility()==View.VISIBLE){
			boolean bSetBackground=false;
			switch (iCurrentViewMode) {
			case 0:
				if(myApplication.themeDrawables.cbs_headerfooter_main_favorites.change_background){
					lastTopMenuBackground=3;
					bSetBackground=true;
					findViewById(R.id.top_navigator_menu).setBackgroundDrawable(myApplication.themeDrawables.cbs_headerfooter_main_favorites.getBackgroundDrawable());
				}
				break;
			case 1:		
				if(myApplication.themeDrawables.cbs_headerfooter_main_history.change_background){
					lastTopMenuBackground=4;	
					bSetBackground=true;
					findViewById(R.id.top_navigator_menu).setBackgroundDrawable(myApplication.themeDrawables.cbs_headerfooter_main_history.getBackgroundDrawable());
				}
				break;
			case 2:	
				if(myApplication.themeDrawables.cbs_headerfooter_main_contacts.change_background){
					lastTopMenuBackground=5;
					bSetBackground=true;
					findViewById(R.id.top_navigator_menu).setBackgroundDrawable(myApplication.themeDrawables.cbs_headerfooter_main_contacts.getBackgroundDrawable());
				}
				
				default:
					break;
			}
			if(!bSetBackground){
				if(lastTopMenuBackground>=3){
					if(myApplication.themeDrawables.cbs_headerfooter_main_screen.change_background){
						lastTopMenuBackground=2;
						findViewById(R.id.top_navigator_menu).setBackgroundDrawable(myApplication.themeDrawables.cbs_headerfooter_main_screen.getBackgroundDrawable());	
					}else{			
						lastTopMenuBackground=0;
						// newDrawable() gives this view its own Drawable built from the shared
						// default's constant state, so it does not share one instance with other
						// views.
						findViewById(R.id.top_navigator_menu).setBackgroundDrawable(myApplication.themeDrawables.top_menu_default_background.getConstantState().newDrawable());				
					}					
				}else{
							
					if(myApplication.themeDrawables.cbs_headerfooter_main_screen.change_background){					
						if(bForceSet || lastTopMenuBackground!=2){
							lastTopMenuBackground=2;		
							findViewById(R.id.top_navigator_menu).setBackgroundDrawable(myApplication.themeDrawables.cbs_headerfooter_main_screen.getBackgroundDrawable());
						}
					}else{
						if(bForceSet || lastTopMenuBackground!=0){
							lastTopMenuBackground=0;
							findViewById(R.id.top_navigator_menu).setBackgroundDrawable(myApplication.themeDrawables.top_menu_default_background.getConstantState().newDrawable());
						}					
					}	
				}
			}	
		}
	}
	
	
	/**
	 * The number pad falls back to a transparent color, not a drawable, when no background is
	 * themed.
	 */
	private void setNumPadBackground(boolean bForceSet){	
		boolean bSetBackground=false;
		switch (iCurrentViewMode) {
		case 0:
			if(myApplication.themeDrawables.cbs_numpad_main_favorites.change_background){
				lastNumPadBackground=3;
				bSetBackground=true;
				findViewById(R.id.bottom_interface3).setBackgroundDrawable(myApplication.themeDrawables.cbs_numpad_main_favorites.getBackgroundDrawable());
			}
			break;
		case 1:		
			if(myApplication.themeDrawables.cbs_numpad_main_history.change_background){
				lastNumPadBackground=4;	
				bSetBackground=true;
				findViewById(R.id.bottom_interface3).setBackgroundDrawable(myApplication.themeDrawables.cbs_numpad_main_history.getBackgroundDrawable());
			}
			break;
		case 2:	
			if(myApplication.themeDrawables.cbs_numpad_main_contacts.change_background){
				lastNumPadBackground=5;					
				bSetBackground=true;
				findViewById(R.id.bottom_interface3).setBackgroundDrawable(myApplication.themeDrawables.cbs_numpad_main_contacts.getBackgroundDrawable());
			}
			
			default:
				break;
		}
		if(!bSetBackground){
			
			// A per-mode drawable from the last call has to be replaced now even when bForceSet is
			// false, so this branch ignores the cache.
			if(lastNumPadBackground>=3){
				if(myApplication.themeDrawables.cbs_numpad_main_screen.change_background){
					lastNumPadBackground=2;
					findViewById(R.id.bottom_interface3).setBackgroundDrawable(myApplication.themeDrawables.cbs_numpad_main_screen.getBackgroundDrawable());
				}else{			
					lastNumPadBackground=0;
					findViewById(R.id.bottom_interface3).setBackgroundColor(Color.TRANSPARENT);				
				}	
				
			}else{
			
				if(myApplication.themeDrawables.cbs_numpad_main_screen.change_background){
					
					if(bForceSet || lastNumPadBackground!=2){
						// Only a change of state or a forced call repaints, so
						// disableNumPadBackground() followed by enableNumPadBackground() still
						// works: code 0 differs from 2, so the main screen drawable is put back,
						// and if there is none the pad is already transparent at code 0.
						lastNumPadBackground=2;
						findViewById(R.id.bottom_interface3).setBackgroundDrawable(myApplication.themeDrawables.cbs_numpad_main_screen.getBackgroundDrawable());
					}
				}else{
					if(bForceSet || lastNumPadBackground!=0){
						lastNumPadBackground=0;
						findViewById(R.id.bottom_interface3).setBackgroundColor(Color.TRANSPARENT);
					}					
				}	
			}		
		}
	}
	
	/**
	 * Marks the pad as code 0 so enableNumPadBackground() later repaints it through the normal
	 * cache check.
	 */
	private void disableNumPadBackground(){	 
		if (lastNumPadBackground!=0){
		lastNumPadBackground=0;
		findViewById(R.id.bottom_interface3).setBackgroundColor(Color.TRANSPARENT);
		}
	}
	
	private void enableNumPadBackground(){	 
		setNumPadBackground(false);
	}

	/**
	 * Holder for an expanded list row. getDynamicButtonActionIcon accepts it as the attached
	 * object, next to MainListViewItemViewHolder; listitem may be null, and that case is handled
	 * there.
	 * Tag object of an expanded list row; itemValue holds the row's text and listitem may be null,
	 * which the contact checks below test before reading contact_id.
	 */
	static final class MainListViewItemViewHolderExpanded {
		public View mainView;
		public TextView itemTitle;
		public int itemType;
		public TextView itemValue;
		public MainListViewItemViewHolder listitem;
	}

	/**
	 * Applies the list background for the current view mode and records which one is showing in
	 * lastListViewBackground. A per-mode background (codes 3 to 5) is applied on every call. The
	 * main-screen background (2) or no background (0) is reapplied only when bForceSet is true or
	 * the recorded code differs.
	 */
	private void setListViewBackground(boolean bForceSet) {
		boolean bSetBackground = false;

		// View mode 0 uses the favorites background, 1 uses history and 2 uses contacts. Any other
		// mode goes straight to the main-screen fallback.
		switch (iCurrentViewMode) {
		case 0:
			if (myApplication.themeDrawables.cbs_listview_main_favorites.change_background) {
				lastListViewBackground = 3;
				bSetBackground = true;
				listLayout.setBackgroundDrawable(myApplication.themeDrawables.cbs_listview_main_favorites.getBackgroundDrawable());
			}
			break;
		case 1:
			if (myApplication.themeDrawables.cbs_listview_main_history.change_background) {
				lastListViewBackground = 4;
				bSetBackground = true;
				listLayout.setBackgroundDrawable(myApplication.themeDrawables.cbs_listview_main_history.getBackgroundDrawable());
			}
			break;
		case 2:
			if (myApplication.themeDrawables.cbs_listview_main_contacts.change_background) {
				lastListViewBackground = 5;
				bSetBackground = true;
				listLayout.setBackgroundDrawable(myApplication.themeDrawables.cbs_listview_main_contacts.getBackgroundDrawable());
			}
			break;
		default:
			break;
		}

		// The mode had no background of its own, so fall back to the main-screen background or to
		// none.
		if (!bSetBackground) {
			// A per-mode background is still on the layout, so it must be replaced even without
			// bForceSet. Otherwise a favorites, history or contacts background would stay after
			// leaving that mode.
			if (lastListViewBackground >= 3) {
				if (myApplication.themeDrawables.cbs_listview_main_screen.change_background) {
					lastListViewBackground = 2;
					listLayout.setBackgroundDrawable(myApplication.themeDrawables.cbs_listview_main_screen.getBackgroundDrawable());
				} else {
					lastListViewBackground = 0;
					listLayout.setBackgroundDrawable(null);
				}
			} else if (myApplication.themeDrawables.cbs_listview_main_screen.change_background) {
				// Skips a redundant setBackgroundDrawable when the main-screen background is
				// already recorded as showing.
				if (bForceSet || lastListViewBackground != 2) {
					lastListViewBackground = 2;
					listLayout.setBackgroundDrawable(myApplication.themeDrawables.cbs_listview_main_screen.getBackgroundDrawable());
				}
			} else {
				if (bForceSet || lastListViewBackground != 0) {
					lastListViewBackground = 0;
					listLayout.setBackgroundDrawable(null);
				}
			}
		}
	}

	/**
	 * The mode is stored before the refresh calls, so each of them runs with the new mode already
	 * set.
	 */
	public void ChangeViewMode(int iMode) {
		iCurrentViewMode = iMode;

		setScreenBackgrounds(false);

		toggleBottomNavigator();

		onButtonActionsChange(-1, -1);

		ApplyMainListViewModeSettings();
		reloadListView();
	}

	/**
	 * This always returns false. Every check that ORs it in is therefore decided only by its other
	 * conditions.
	 */
	private boolean isEmptyDigitsViewText() {
		return false;
	}

	/**
	 * Picks the icon for a dynamic button action. The result is either the themed "available" icon
	 * for actionID, or the not-available variant from getTopBottomMenuActionsIcon when the action
	 * has nothing to act on. Any actionID not listed returns null.
	 */
	public Drawable getDynamicButtonActionIcon(int actionID, int actionIDNotAvaible, int actionType,
			int iViewMode, boolean isDialpadShown, Object attachedObject) {
		MainListViewItemViewHolder lviCache = null;
		MainListViewItemViewHolderExpanded lviCacheExpanded = null;

		// Only the two holder types are recognised. Any other attached object, like null, leaves
		// both caches null, and the button is then judged on the dialer state alone.
		if (attachedObject != null) {
			if (attachedObject instanceof MainListViewItemViewHolder) {
				lviCache = (MainListViewItemViewHolder)attachedObject;
			} else if (attachedObject instanceof MainListViewItemViewHolderExpanded) {
				lviCacheExpanded = (MainListViewItemViewHolderExpanded)attachedObject;
			}
		}

		Drawable ret;

		switch(actionID) {
			// IDs 32 to 39 always share the dialer icon, with no availability check.
			case 32:
			case 33:
			case 34:
			case 35:
			case 36:
			case 37:
			case 38:
			case 39:
				ret = myApplication.themeDrawables.getTopBottomMenuActionsIconByType(myApplication.themeDrawables.ic_quick_contacts_dialer,
				        actionType);
				break;
			case 40:
				// When manual word spacing is off, this button is always the plus key.
				if (!MainActivity.manual_insert_spaces_between_words) {
					ret = myApplication.themeDrawables.getTopBottomMenuActionsIconByType(myApplication.themeDrawables.ic_buttonplus,
					        actionType);
				} else {
					if (isEmptyDigitsViewText())
						ret = myApplication.themeDrawables.getTopBottomMenuActionsIconByType(myApplication.themeDrawables.ic_buttonplus,
						        actionType);
					else if (isDigitsViewInputEnabled()) {
						// A negative selection index is clamped to 0, so having no selection
						// counts as being at the start of the text. In that case the plus icon
						// shows; any later caret position shows the space-bar icon. For example, a
						// selection from 0 to 3 has min 0 and shows plus, while a caret at 4 shows
						// space bar.
						int selStart = Math.max(digitsView.getSelectionStart(), 0);
						int selEnd = Math.max(digitsView.getSelectionEnd(), 0);
						if (Math.min(selStart, selEnd) == 0)
							ret = myApplication.themeDrawables.getTopBottomMenuActionsIconByType(myApplication.themeDrawables.ic_buttonplus,
							        actionType);
						else
							ret = myApplication.themeDrawables.getTopBottomMenuActionsIconByType(myApplication.themeDrawables.ic_space_bar,
							        actionType);
					} else
						ret = myApplication.themeDrawables.getTopBottomMenuActionsIconByType(myApplication.themeDrawables.ic_space_bar,
						        actionType);
				}
				break;
			case 43:
				// Backspace shows only while the dialpad is shown or
				// direct_call_for_selected_phone is set. Actions 44, 46, 49 and 55 use the same
				// gate.
				if (isEmptyDigitsViewText() || !(isDialpadShown() || MainActivity.direct_call_for_selected_phone))
					ret = myApplication.themeDrawables.getTopBottomMenuActionsIcon(mContext, actionType,
					        iViewMode, false, actionIDNotAvaible, 9, isDialpadShown, attachedObject);
				else 
					ret = myApplication.themeDrawables.getTopBottomMenuActionsIconByType(myApplication.themeDrawables.ic_backspace,
					        actionType);
				break;
			case 44:
				if (isEmptyDigitsViewText() || !(isDialpadShown() || MainActivity.direct_call_for_selected_phone))
					ret = myApplication.themeDrawables.getTopBottomMenuActionsIcon(mContext, actionType,
					        iViewMode, false, actionIDNotAvaible, 9, isDialpadShown, attachedObject);
				else 
					ret = myApplication.themeDrawables.getTopBottomMenuActionsIconByType(myApplication.themeDrawables.ic_delete,
					        actionType);
				break;
			case 45:
				// The button is marked unavailable only when all three number sources fail. Those
				// are the dialed number (with the dialpad or direct-call condition), a callable
				// list row with a number, and an expanded row whose value text is non-empty.
				// Action 54 uses the same rule.
				if ((!haveNumberToCall() || !(isDialpadShown() || MainActivity.direct_call_for_selected_phone))
						&& (lviCache == null || !lviCache.canCall || TextUtils.isEmpty(lviCache.number))
						&& (lviCacheExpanded == null || TextUtils.isEmpty(lviCacheExpanded.itemValue.getText().toString())))
					ret = myApplication.themeDrawables.getTopBottomMenuActionsIcon(mContext, actionType,
					        iViewMode, false, actionIDNotAvaible, 9, isDialpadShown, attachedObject);
				else 
					ret = myApplication.themeDrawables.getTopBottomMenuActionsIconByType(myApplication.themeDrawables.ic_call,
					        actionType);
				break;
			case 46:
				if (isEmptyDigitsViewText() || !(isDialpadShown() || MainActivity.direct_call_for_selected_phone))
					ret = myApplication.themeDrawables.getTopBottomMenuActionsIcon(mContext, actionType,
					        iViewMode, false, actionIDNotAvaible, 9, isDialpadShown, attachedObject);
				else 
					ret = myApplication.themeDrawables.getTopBottomMenuActionsIconByType(myApplication.themeDrawables.ic_call_number,
					        actionType);
				break;
			case 47:
				// With no row attached, the icon follows the dial rule for the dialed number. A
				// value below 2 gives SIM 1, exactly 2 gives SIM 2, and anything higher gives the
				// generic call icon.
				if (lviCache == null && lviCacheExpanded == null) {
					if (!haveNumberToCall() || !(isDialpadShown() || MainActivity.direct_call_for_selected_phone))
						ret = myApplication.themeDrawables.getTopBottomMenuActionsIcon(mContext, actionType,
						        iViewMode, false, actionIDNotAvaible, 9, isDialpadShown, attachedObject);
					else {
						if (hasDialRuleForDialingNumberSIMID < 2)
							ret = myApplication.themeDrawables.getTopBottomMenuActionsIconByType((MainActivity.dualsim_sim_custom_icons[0] == null) ?
									myApplication.themeDrawables.ic_call_sim1 : MainActivity.dualsim_sim_custom_icons[0], actionType);
						else if (hasDialRuleForDialingNumberSIMID == 2)
							ret = myApplication.themeDrawables.getTopBottomMenuActionsIconByType((MainActivity.dualsim_sim_custom_icons[1] == null) ?
									myApplication.themeDrawables.ic_call_sim2 : MainActivity.dualsim_sim_custom_icons[1], actionType);
						else 
							ret = myApplication.themeDrawables.getTopBottomMenuActionsIconByType(myApplication.themeDrawables.ic_call,
							        actionType);
					}
				} else if (lviCache == null || (!lviCache.canCall || TextUtils.isEmpty(lviCache.number))) {
					if (lviCacheExpanded == null || TextUtils.isEmpty(lviCacheExpanded.itemValue.getText().toString()))
						ret = myApplication.themeDrawables.getTopBottomMenuActionsIcon(mContext, actionType,
						        iViewMode, false, actionIDNotAvaible, 9, isDialpadShown, attachedObject);
					else
						if (MainActivity.iDualSIMType == 1)
							ret = myApplication.themeDrawables.getTopBottomMenuActionsIconByType((MainActivity.dualsim_sim_custom_icons[0] == null) ?
									myApplication.themeDrawables.ic_call_sim1 : MainActivity.dualsim_sim_custom_icons[0], actionType);
						else
							ret = myApplication.themeDrawables.getTopBottomMenuActionsIconByType(myApplication.themeDrawables.ic_call,
							        actionType);
				} else {
					if (MainActivity.iDualSIMType == 1)
						ret = myApplication.themeDrawables.getTopBottomMenuActionsIconByType((MainActivity.dualsim_sim_custom_icons[0] == null) ?
								myApplication.themeDrawables.ic_call_sim1 : MainActivity.dualsim_sim_custom_icons[0], actionType);
					else
						ret = myApplication.themeDrawables.getTopBottomMenuActionsIconByType(myApplication.themeDrawables.ic_call,
						        actionType);
				}
				break;
			case 48:
				// The SIM 2 action is available only for dual-SIM type 1; every other type always
				// gets the not-available icon.
				if (MainActivity.iDualSIMType == 1) {
					if (lviCache == null && lviCacheExpanded == null) {
						// For the dialed number, SIM 2 is offered only when
						// hasDialRuleForDialingNumberSIMID is 0. Any dial rule for this number
						// makes the button unavailable.
						if (!haveNumberToCall() || !(isDialpadShown() || MainActivity.direct_call_for_selected_phone) || hasDialRuleForDialingNumberSIMID != 0)
							ret = myApplication.themeDrawables.getTopBottomMenuActionsIcon(mContext, actionType,
							        iViewMode, false, actionIDNotAvaible, 9, isDialpadShown, attachedObject);
						else 
							ret = myApplication.themeDrawables.getTopBottomMenuActionsIconByType((MainActivity.dualsim_sim_custom_icons[1] == null) ?
									myApplication.themeDrawables.ic_call_sim2 : MainActivity.dualsim_sim_custom_icons[1], actionType);
					} else if (lviCache == null || (!lviCache.canCall || TextUtils.isEmpty(lviCache.number))) {
						if (lviCacheExpanded == null || TextUtils.isEmpty(lviCacheExpanded.itemValue.getText().toString()))
							ret = myApplication.themeDrawables.getTopBottomMenuActionsIcon(mContext, actionType,
							        iViewMode, false, actionIDNotAvaible, 9, isDialpadShown, attachedObject);
						else 
							ret = myApplication.themeDrawables.getTopBottomMenuActionsIconByType((MainActivity.dualsim_sim_custom_icons[1] == null) ?
									myApplication.themeDrawables.ic_call_sim2 : MainActivity.dualsim_sim_custom_icons[1], actionType);
					} else {
						ret = myApplication.themeDrawables.getTopBottomMenuActionsIconByType((MainActivity.dualsim_sim_custom_icons[1] == null) ?
								myApplication.themeDrawables.ic_call_sim2 : MainActivity.dualsim_sim_custom_icons[1], actionType);
					}
				} else {
					ret = myApplication.themeDrawables.getTopBottomMenuActionsIcon(mContext, actionType,
					        iViewMode, false, actionIDNotAvaible, 9, isDialpadShown, attachedObject);
				}
				break;
			case 49:
				if (isEmptyDigitsViewText() || !(isDialpadShown() || MainActivity.direct_call_for_selected_phone))
					ret = myApplication.themeDrawables.getTopBottomMenuActionsIcon(mContext, actionType,
					        iViewMode, false, actionIDNotAvaible, 9, isDialpadShown, attachedObject);
				else
					ret = myApplication.themeDrawables.getTopBottomMenuActionsIconByType(myApplication.themeDrawables.ic_call_sim1_number,
					        actionType);
				break;
			case 50:
				// Calling the typed number on SIM 2 also requires dual-SIM type 1.
				if (MainActivity.iDualSIMType != 1 || isEmptyDigitsViewText() || !(isDialpadShown() ||
						MainActivity.direct_call_for_selected_phone))
					ret = myApplication.themeDrawables.getTopBottomMenuActionsIcon(mContext, actionType,
					        iViewMode, false, actionIDNotAvaible, 9, isDialpadShown, attachedObject);
				else
					ret = myApplication.themeDrawables.getTopBottomMenuActionsIconByType(myApplication.themeDrawables.ic_call_sim2_number,
					        actionType);
				break;
			case 51:
				// Actions 51 and 53 depend only on isEmptyDigitsViewText, not on the dialpad
				// state.
				if (isEmptyDigitsViewText())
					ret = myApplication.themeDrawables.getTopBottomMenuActionsIcon(mContext, actionType,
					        iViewMode, false, actionIDNotAvaible, 9, isDialpadShown, attachedObject);
				else
					ret = myApplication.themeDrawables.getTopBottomMenuActionsIconByType(myApplication.themeDrawables.ic_edit,
					        actionType);
				break;
			case 53:
				if (isEmptyDigitsViewText())
					ret = myApplication.themeDrawables.getTopBottomMenuActionsIcon(mContext, actionType,
					        iViewMode, false, actionIDNotAvaible, 9, isDialpadShown, attachedObject);
				else
					ret = myApplication.themeDrawables.getTopBottomMenuActionsIconByType(myApplication.themeDrawables.ic_person_add,
					        actionType);
				break;
			case 54:
				if ((!haveNumberToCall() || !(isDialpadShown() || MainActivity.direct_call_for_selected_phone))
						&& (lviCache == null || !lviCache.canCall || TextUtils.isEmpty(lviCache.number))
						&& (lviCacheExpanded == null || TextUtils.isEmpty(lviCacheExpanded.itemValue.getText().toString())))
					ret = myApplication.themeDrawables.getTopBottomMenuActionsIcon(mContext, actionType,
					        iViewMode, false, actionIDNotAvaible, 9, isDialpadShown, attachedObject);
				else
					ret = myApplication.themeDrawables.getTopBottomMenuActionsIconByType(myApplication.themeDrawables.ic_textsms,
					        actionType);
				break;
			case 55:
				if (isEmptyDigitsViewText() || !(isDialpadShown() || MainActivity.direct_call_for_selected_phone))
					ret = myApplication.themeDrawables.getTopBottomMenuActionsIcon(mContext, actionType,
					        iViewMode, false, actionIDNotAvaible, 9, isDialpadShown, attachedObject);
				else
					ret = myApplication.themeDrawables.getTopBottomMenuActionsIconByType(myApplication.themeDrawables.ic_textsms_number,
					        actionType);
				break;
			case 1000:
				// Every action from 1000 to 1005 is unavailable when no row is attached.
				if (lviCache == null && lviCacheExpanded == null) {
					ret = myApplication.themeDrawables.getTopBottomMenuActionsIcon(mContext, actionType,
					        iViewMode, false, actionIDNotAvaible, 17, isDialpadShown, attachedObject);
				} else
					if ((lviCache == null || lviCache.contact_id < 0) && (lviCacheExpanded == null || lviCacheExpanded.listitem == null
							|| lviCacheExpanded.listitem.contact_id < 0))
						ret = myApplication.themeDrawables.getTopBottomMenuActionsIcon(mContext, actionType,
						        iViewMode, false, actionIDNotAvaible, 17, isDialpadShown, attachedObject);
					else
						ret = myApplication.themeDrawables.getTopBottomMenuActionsIconByType(myApplication.themeDrawables.ic_chevron_right,
						        actionType);
				break;
			case 1001:
				// For actions 1001 to 1004, any attached row is enough, whatever its contact_id.
				if (lviCache == null && lviCacheExpanded == null) {
					ret = myApplication.themeDrawables.getTopBottomMenuActionsIcon(mContext, actionType,
					        iViewMode, false, actionIDNotAvaible, 17, isDialpadShown, attachedObject);
				} else
					ret = myApplication.themeDrawables.getTopBottomMenuActionsIconByType(myApplication.themeDrawables.ic_chevron_right,
					        actionType);
				break;
			case 1002:
				if (lviCache == null && lviCacheExpanded == null) {
					ret = myApplication.themeDrawables.getTopBottomMenuActionsIcon(mContext, actionType,
					        iViewMode, false, actionIDNotAvaible, 17, isDialpadShown, attachedObject);
				} else
					ret = myApplication.themeDrawables.getTopBottomMenuActionsIconByType(myApplication.themeDrawables.ic_arrow_drop_down,
					        actionType);
				break;
			case 1003:
				if (lviCache == null && lviCacheExpanded == null) {
					ret = myApplication.themeDrawables.getTopBottomMenuActionsIcon(mContext, actionType,
					        iViewMode, false, actionIDNotAvaible, 17, isDialpadShown, attachedObject);
				} else
					ret = myApplication.themeDrawables.getTopBottomMenuActionsIconByType(myApplication.themeDrawables.ic_phones,
					        actionType);
				break;
			case 1004:
				if (lviCache == null && lviCacheExpanded == null) {
					ret = myApplication.themeDrawables.getTopBottomMenuActionsIcon(mContext, actionType,
					        iViewMode, false, actionIDNotAvaible, 17, isDialpadShown, attachedObject);
				} else
					ret = myApplication.themeDrawables.getTopBottomMenuActionsIconByType(myApplication.themeDrawables.ic_substitute_number,
					        actionType);
				break;
			case 1005:
				if (lviCache == null && lviCacheExpanded == null) {
					ret = myApplication.themeDrawables.getTopBottomMenuActionsIcon(mContext, actionType,
					        iViewMode, false, actionIDNotAvaible, 17, isDialpadShown, attachedObject);
				} else
					if ((lviCache == null || lviCache.contact_id < 0) && (lviCacheExpanded == null || lviCacheExpanded.listitem == null
							|| lviCacheExpanded.listitem.contact_id < 0))
						ret = myApplication.themeDrawables.getTopBottomMenuActionsIcon(mContext, actionType,
						        iViewMode, false, actionIDNotAvaible, 17, isDialpadShown, attachedObject);
					else
						ret = myApplication.themeDrawables.getTopBottomMenuActionsIconByType(myApplication.themeDrawables.ic_contact_card,
						        actionType);
				break;
			default:
				ret = null;
				break;
		}

		return ret;
	}

    /**
     * Returns the string resource id naming what a dynamic action currently does. When the action
     * cannot run now, the label comes from getTopBottomMenuActionsLabel with actionTypeNotAvaible;
     * the result may be R.string.hide_button or R.string.invisible_button, which the caller turns
     * into GONE or INVISIBLE. Actions not listed keep contact_details_unknown.
     */
    public int getDynamicButtonActionLabel(int actionID, int actionTypeNotAvaible, int actionType, int iViewMode, boolean isDialpadShown,
                                           Object attachedObject) {
        int iID = R.string.contact_details_unknown;
        // Actions 43..55 pass 9 as the fallback argument and actions 1000..1005 pass 17; changing
        // one group does not change the other.
        switch (actionID) {
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
                iID = myApplication.themeDrawables.ic_quick_contacts_dialer.nameID;
                break;
            case 40:
                // With manual spaces on, the key types a plus at the start of the text and a space
                // elsewhere.
                if (MainActivity.manual_insert_spaces_between_words) {
                    if (isEmptyDigitsViewText()) {
                        iID = R.string.buttonplus;
                    } else {
                        if (isDigitsViewInputEnabled()) {
                            // Selection offsets can be -1 when there is no selection, so they are
                            // clamped to 0; a caret at 0 (for example selection 0..3) still yields
                            // plus.
                            int start = Math.max(digitsView.getSelectionStart(), 0);
                            int end = Math.max(digitsView.getSelectionEnd(), 0);
                            iID = (Math.min(start, end) == 0) ? R.string.buttonplus : R.string.buttonspace;
                        } else {
                            iID = R.string.buttonspace;
                        }
                    }
                } else
                    iID = R.string.buttonplus;
                break;
            case 43:
                // Number-editing actions apply only while digits exist and either the dialpad is
                // open or direct calling from a selected phone is on.
                if (!isEmptyDigitsViewText() && (isDialpadShown() || MainActivity.direct_call_for_selected_phone)) {
                    iID = myApplication.themeDrawables.ic_backspace.nameID;
                } else {
                    iID = myApplication.themeDrawables.getTopBottomMenuActionsLabel(mContext, actionType, iViewMode, false,
                            actionTypeNotAvaible, 9, isDialpadShown, attachedObject);
                }
                break;
            case 44:
                if (!isEmptyDigitsViewText() && (isDialpadShown() || MainActivity.direct_call_for_selected_phone)) {
                    iID = myApplication.themeDrawables.ic_delete.nameID;
                } else {
                    iID = myApplication.themeDrawables.getTopBottomMenuActionsLabel(mContext, actionType, iViewMode, false,
                            actionTypeNotAvaible, 9, isDialpadShown, attachedObject);
                }
                break;
            case 45:
                // Callable either from the typed number or from an attached row: a plain row needs
                // canCall and a non-empty number, an expanded row only a non-empty itemValue text.
                // The && binds tighter than ||, so attachedObject is only inspected in the second
                // branch.
                if (
                        (haveNumberToCall() && (isDialpadShown() || MainActivity.direct_call_for_selected_phone)) ||
                                (attachedObject != null) &&
                                        (
                                                ((attachedObject instanceof MainListViewItemViewHolder) && (((MainListViewItemViewHolder) attachedObject).canCall) && !TextUtils.isEmpty(((MainListViewItemViewHolder) attachedObject).number)) ||
                                                        (((attachedObject instanceof MainListViewItemViewHolderExpanded) && !TextUtils.isEmpty(((MainListViewItemViewHolderExpanded) attachedObject).itemValue.getText().toString())))
                                        )
                ) {
                    iID = myApplication.themeDrawables.ic_call.nameID;
                } else {
                    iID = myApplication.themeDrawables.getTopBottomMenuActionsLabel(mContext, actionType, iViewMode, false,
                            actionTypeNotAvaible, 9, isDialpadShown, attachedObject);
                }
                break;
            case 46:
                if (!isEmptyDigitsViewText() && (isDialpadShown() || MainActivity.direct_call_for_selected_phone)) {
                    iID = myApplication.themeDrawables.ic_call_number.nameID;
                } else {
                    iID = myApplication.themeDrawables.getTopBottomMenuActionsLabel(mContext, actionType, iViewMode, false,
                            actionTypeNotAvaible, 9, isDialpadShown, attachedObject);
                }
                break;
            case 47:
                // No list item attached: use the dialed number and its dial rule
                if ((attachedObject == null) || (!(attachedObject instanceof MainListViewItemViewHolder) && !(attachedObject instanceof MainListViewItemViewHolderExpanded))) {
                    if (haveNumberToCall() && (isDialpadShown() || MainActivity.direct_call_for_selected_phone))
                    {
                        if (hasDialRuleForDialingNumberSIMID < 2)
                            iID = myApplication.themeDrawables.ic_call_sim1.nameID;
                        else if (hasDialRuleForDialingNumberSIMID == 2)
                            iID = myApplication.themeDrawables.ic_call_sim2.nameID;
                        else
                            iID = myApplication.themeDrawables.ic_call.nameID;
                    } else {
                        iID = myApplication.themeDrawables.getTopBottomMenuActionsLabel(mContext, actionType, iViewMode, false,
                                actionTypeNotAvaible, 9, isDialpadShown, attachedObject);
                    }
                } else {
                    if (
                            ((attachedObject instanceof MainListViewItemViewHolder) && (((MainListViewItemViewHolder) attachedObject).canCall) && !TextUtils.isEmpty(((MainListViewItemViewHolder) attachedObject).number)) ||
                                    (((attachedObject instanceof MainListViewItemViewHolderExpanded) && !TextUtils.isEmpty(((MainListViewItemViewHolderExpanded) attachedObject).itemValue.getText().toString())))
                    ) {
                        // For a row, the SIM1 icon is used only when iDualSIMType is 1; otherwise
                        // the generic call icon.
                        iID = ((MainActivity.iDualSIMType == 1) ? myApplication.themeDrawables.ic_call_sim1.nameID : myApplication.themeDrawables.ic_call.nameID);
                    } else {
                        iID = myApplication.themeDrawables.getTopBottomMenuActionsLabel(mContext, actionType, iViewMode, false,
                                actionTypeNotAvaible, 9, isDialpadShown, attachedObject);
                    }
                }
                break;
            case 48:
                // The SIM2 action exists only when iDualSIMType is 1; in every other mode it
                // always uses the fallback label.
                if (MainActivity.iDualSIMType == 1) {
                    if ((attachedObject == null) || (!(attachedObject instanceof MainListViewItemViewHolder) && !(attachedObject instanceof MainListViewItemViewHolderExpanded))) {
                        // From the dialpad, SIM2 is offered only when
                        // hasDialRuleForDialingNumberSIMID is 0, so a number already bound to a
                        // SIM falls back.
                        if (haveNumberToCall() && (isDialpadShown() || MainActivity.direct_call_for_selected_phone) && (hasDialRuleForDialingNumberSIMID == 0))
                            iID = myApplication.themeDrawables.ic_call_sim2.nameID;
                        else
                            iID = myApplication.themeDrawables.getTopBottomMenuActionsLabel(mContext, actionType, iViewMode, false,
                                    actionTypeNotAvaible, 9, isDialpadShown, attachedObject);
                    } else {
                        if (
                                ((attachedObject instanceof MainListViewItemViewHolder) && (((MainListViewItemViewHolder) attachedObject).canCall) && !TextUtils.isEmpty(((MainListViewItemViewHolder) attachedObject).number)) ||
                                        (((attachedObject instanceof MainListViewItemViewHolderExpanded) && !TextUtils.isEmpty(((MainListViewItemViewHolderExpanded) attachedObject).itemValue.getText().toString())))
                        ) {
                            iID = myApplication.themeDrawables.ic_call_sim2.nameID;
                        } else {
                            iID = myApplication.themeDrawables.getTopBottomMenuActionsLabel(mContext, actionType, iViewMode, false,
                                    actionTypeNotAvaible, 9, isDialpadShown, attachedObject);
                        }
                    }
                } else {
                    iID = myApplication.themeDrawables.getTopBottomMenuActionsLabel(mContext, actionType, iViewMode, false,
                            actionTypeNotAvaible, 9, isDialpadShown, attachedObject);
                }
                break;
            case 49:
                if (!isEmptyDigitsViewText() && (isDialpadShown() || MainActivity.direct_call_for_selected_phone)) {
                    iID = myApplication.themeDrawables.ic_call_sim1_number.nameID;
                } else {
                    iID = myApplication.themeDrawables.getTopBottomMenuActionsLabel(mContext, actionType, iViewMode, false,
                            actionTypeNotAvaible, 9, isDialpadShown, attachedObject);
                }
                break;
            case 50:
                if ((MainActivity.iDualSIMType == 1) && !isEmptyDigitsViewText() && (isDialpadShown() || MainActivity.direct_call_for_selected_phone)) {
                    iID = myApplication.themeDrawables.ic_call_sim2_number.nameID;
                } else {
                    iID = myApplication.themeDrawables.getTopBottomMenuActionsLabel(mContext, actionType, iViewMode, false,
                            actionTypeNotAvaible, 9, isDialpadShown, attachedObject);
                }
                break;
            case 51:
                // Unlike the call actions, these two only need non-empty digits, not an open
                // dialpad.
                if (!isEmptyDigitsViewText()) {
                    iID = myApplication.themeDrawables.ic_edit.nameID;
                } else {
                    iID = myApplication.themeDrawables.getTopBottomMenuActionsLabel(mContext, actionType, iViewMode, false,
                            actionTypeNotAvaible, 9, isDialpadShown, attachedObject);
                }
                break;
            case 53:
                if (!isEmptyDigitsViewText()) {
                    iID = R.string.action_add_to_contacts;
                } else {
                    iID = myApplication.themeDrawables.getTopBottomMenuActionsLabel(mContext, actionType, iViewMode, false,
                            actionTypeNotAvaible, 9, isDialpadShown, attachedObject);
                }
                break;
            case 54:
                if (
                        (haveNumberToCall() && (isDialpadShown() || MainActivity.direct_call_for_selected_phone)) ||
                                (attachedObject != null) &&
                                        (
                                                ((attachedObject instanceof MainListViewItemViewHolder) && (((MainListViewItemViewHolder) attachedObject).canCall) && !TextUtils.isEmpty(((MainListViewItemViewHolder) attachedObject).number)) ||
                                                        (((attachedObject instanceof MainListViewItemViewHolderExpanded) && !TextUtils.isEmpty(((MainListViewItemViewHolderExpanded) attachedObject).itemValue.getText().toString())))
                                        )
                ) {
                    iID = myApplication.themeDrawables.ic_textsms.nameID;
                } else {
                    iID = myApplication.themeDrawables.getTopBottomMenuActionsLabel(mContext, actionType, iViewMode, false,
                            actionTypeNotAvaible, 9, isDialpadShown, attachedObject);
                }
                break;
            case 55:
                if (!isEmptyDigitsViewText() && (isDialpadShown() || MainActivity.direct_call_for_selected_phone)) {
                    iID = myApplication.themeDrawables.ic_textsms_number.nameID;
                } else {
                    iID = myApplication.themeDrawables.getTopBottomMenuActionsLabel(mContext, actionType, iViewMode, false,
                            actionTypeNotAvaible, 9, isDialpadShown, attachedObject);
                }
                break;
            case 1000:
                // Contact actions need a real contact: contact_id must be 0 or more, and an
                // expanded row must also carry a non-null listitem.
                if ((attachedObject != null) && (
                                ((attachedObject instanceof MainListViewItemViewHolder) && (((MainListViewItemViewHolder) attachedObject).contact_id >= 0)) ||
                                        ((attachedObject instanceof MainListViewItemViewHolderExpanded) && (((MainListViewItemViewHolderExpanded) attachedObject).listitem != null) && (((MainListViewItemViewHolderExpanded) attachedObject).listitem.contact_id >= 0))
                        )
                ) {
                    iID = myApplication.themeDrawables.ic_chevron_right.nameID;
                } else {
                    iID = myApplication.themeDrawables.getTopBottomMenuActionsLabel(mContext, actionType, iViewMode, false,
                            actionTypeNotAvaible, 17, isDialpadShown, attachedObject);
                }
                break;
            case 1001:
                // These row actions only check the holder type, not contact_id, so they apply to
                // any row including non-contacts.
                if (!(attachedObject instanceof MainListViewItemViewHolder) && !(attachedObject instanceof MainListViewItemViewHolderExpanded)) {
                    iID = myApplication.themeDrawables.getTopBottomMenuActionsLabel(mContext, actionType, iViewMode, false,
                            actionTypeNotAvaible, 17, isDialpadShown, attachedObject);
                } else {
                    iID = myApplication.themeDrawables.ic_chevron_right.nameID;
                }
                break;
            case 1002:
                if (!(attachedObject instanceof MainListViewItemViewHolder) && !(attachedObject instanceof MainListViewItemViewHolderExpanded)) {
                    iID = myApplication.themeDrawables.getTopBottomMenuActionsLabel(mContext, actionType, iViewMode, false,
                            actionTypeNotAvaible, 17, isDialpadShown, attachedObject);
                } else {
                    iID = myApplication.themeDrawables.ic_arrow_drop_down.nameID;
                }
                break;
            case 1003:
                if (!(attachedObject instanceof MainListViewItemViewHolder) && !(attachedObject instanceof MainListViewItemViewHolderExpanded)) {
                    iID = myApplication.themeDrawables.getTopBottomMenuActionsLabel(mContext, actionType, iViewMode, false,
                            actionTypeNotAvaible, 17, isDialpadShown, attachedObject);
                } else {
                    iID = myApplication.themeDrawables.ic_phones.nameID;
                }
                break;
            case 1004:
                if (!(attachedObject instanceof MainListViewItemViewHolder) && !(attachedObject instanceof MainListViewItemViewHolderExpanded)) {
                    iID = myApplication.themeDrawables.getTopBottomMenuActionsLabel(mContext, actionType, iViewMode, false,
                            actionTypeNotAvaible, 17, isDialpadShown, attachedObject);
                } else {
                    iID = myApplication.themeDrawables.ic_substitute_number.nameID;
                }
                break;
            case 1005:
                if ((attachedObject != null) &&
                        (
                                ((attachedObject instanceof MainListViewItemViewHolder) && (((MainListViewItemViewHolder) attachedObject).contact_id >= 0)) ||
                                        ((attachedObject instanceof MainListViewItemViewHolderExpanded) && (((MainListViewItemViewHolderExpanded) attachedObject).listitem != null) && (((MainListViewItemViewHolderExpanded) attachedObject).listitem.contact_id >= 0))
                        )
                ) {
                    iID = myApplication.themeDrawables.ic_contact_card.nameID;
                } else {
                    iID = myApplication.themeDrawables.getTopBottomMenuActionsLabel(mContext, actionType, iViewMode, false,
                            actionTypeNotAvaible, 17, isDialpadShown, attachedObject);
                }
                break;
        }
        return iID;
    }

    /**
     * True if any view mode's action is 52 or 56, the two hide actions (52 gives GONE, 56 gives
     * INVISIBLE below); an empty array gives false.
     */
    private boolean hasHideButtonAction(int[] onClickActionID) {
        boolean result = false;
        for (int anOnClickActionID : onClickActionID) {
            if ((anOnClickActionID == 52) || (anOnClickActionID == 56)) {
                result = true;
                break;
            }
        }
        return result;
    }

    private void onButtonActionsChange(int onClickActionFilterStart, int onClickActionFilterEnd) {
        onButtonActionsChange(onClickActionFilterStart, onClickActionFilterEnd, null);
    }

    /**
     * Refreshes buttons whose onClick lies in [start, end], or all when start is negative; buttons
     * with long tap 40 are always refreshed. With viewListRow set, only actionType 5 entries are
     * handled and views are looked up in that row; otherwise every type except 5 is handled on the
     * activity views.
     */
    private void onButtonActionsChange(int onClickActionFilterStart, int onClickActionFilterEnd, View viewListRow) {
        boolean bListRow = viewListRow != null;
        boolean bNeedRescaleLabels = false;
        View actionDrawable;
        Object attachedObject;

        // List rows always treat the dialpad as shown, so row buttons do not depend on dialpad
        // state.
        boolean isDialpadShown = bListRow ? true : isDialpadShown();
        for (ClassButtonActions classButtonActions : MainActivity.mapClassButtonActions.values()) {
            if (bListRow ? (classButtonActions.actionType != 5) : (classButtonActions.actionType == 5)) continue;
            int classButtonActionsonClick = classButtonActions.onClick[iCurrentViewMode];
            int classButtonActionsonClickNotAvaible = classButtonActions.onClickNotAvaible[iCurrentViewMode];
            if (
                    (
                            (onClickActionFilterStart < 0) ||
                            ((classButtonActionsonClick >= onClickActionFilterStart) && (classButtonActionsonClick <= onClickActionFilterEnd)) ||
                            (classButtonActions.onLongTap[iCurrentViewMode] == 40)
                    ) &&
                    (
                        bListRow ||
                        (classButtonActions.actionDrawableID != -1) && !classButtonActions.hideButton && !classButtonActions.invisibleButton
                    )
            )
            {
                actionDrawable = null;
                attachedObject = null;
                if (bListRow) {
                    if (classButtonActions.actionDrawableID != -1) {
                        actionDrawable = viewListRow.findViewById(classButtonActions.actionDrawableID);
                        // The row's tag becomes attachedObject, so the dynamic labels see that
                        // row's holder; without a drawable id the row has no attached object.
                        attachedObject = viewListRow.getTag();
                    }
                } else
                    actionDrawable = findViewById(classButtonActions.actionDrawableID);
                // In a row, a button configured hidden or invisible hides its companion views (all
                // but the drawable itself) and is skipped.
                if (bListRow && (classButtonActions.hideButton || classButtonActions.invisibleButton)) {
                    View viewItem;
                    for (int viewID: classButtonActions.actionViewIDs) {
                        if (viewID != classButtonActions.actionDrawableID) {
                            viewItem = viewListRow.findViewById(viewID);
                            if (viewItem != null)
                                viewItem.setVisibility(classButtonActions.hideButton ? View.GONE : View.INVISIBLE);
                        }
                    }
                    continue;
                }

                if (actionDrawable != null) {
                    // Fixed hide actions: on a row they hide the companion views, on the toolbar
                    // the drawable; visibility is written only when it changes to avoid needless
                    // relayouts.
                    if (
                        (classButtonActionsonClick == 52) ||
                        (classButtonActionsonClick == 56)
                    ) {
                        if (bListRow) {
                            View viewItem;
                            for (int viewID: classButtonActions.actionViewIDs) {
                                if (viewID != classButtonActions.actionDrawableID) {
                                    viewItem = viewListRow.findViewById(viewID);
                                    if (viewItem != null)
                                        viewItem.setVisibility((classButtonActionsonClick == 52) ? View.GONE : View.INVISIBLE);
                                }
                            }
                        } else {
                            if (classButtonActionsonClick == 52) {
                                if (actionDrawable.getVisibility() != View.GONE)
                                    actionDrawable.setVisibility(View.GONE);
                            } else {
                                if (actionDrawable.getVisibility() != View.INVISIBLE)
                                    actionDrawable.setVisibility(View.INVISIBLE);
                            }
                        }
                        continue;
                    } else if (
                            (
                                (classButtonActionsonClickNotAvaible == 52)
                                ||
                                (classButtonActionsonClickNotAvaible == 56)
                            )
                            &&
                            ((classButtonActionsonClick >= 43) && (classButtonActionsonClick <= 100) || (classButtonActionsonClick >= 1000) && (classButtonActionsonClick < 2000))
                    ) {
                        // Dynamic actions may resolve to hiding the button when not available
                        int dynamicOnClickActionID = getDynamicButtonActionLabel(classButtonActionsonClick, classButtonActionsonClickNotAvaible, classButtonActions.actionType, iCurrentViewMode, isDialpadShown, attachedObject);
                        if (dynamicOnClickActionID == R.string.hide_button) {
                            if (actionDrawable.getVisibility() != View.GONE)
                                actionDrawable.setVisibility(View.GONE);
                            continue;
                        } else if (dynamicOnClickActionID == R.string.invisible_button) {
                            if (actionDrawable.getVisibility() != View.INVISIBLE)
                                actionDrawable.setVisibility(View.INVISIBLE);
                            continue;
                        } else {
                            if (actionDrawable.getVisibility() != View.VISIBLE) {
                                actionDrawable.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (actionDrawable.getVisibility() != View.VISIBLE) {
                        if (
                                (!hasHideButtonAction(classButtonActions.onClick) && !hasHideButtonAction(classButtonActions.onClickNotAvaible)) ||
                                        (!classButtonActions.defaultVisiblity)
                                )
                            continue;
                        actionDrawable.setVisibility(View.VISIBLE);
                    }
                    if (classButtonActions.actionDrawableType == 0) {
                        // Actions 32..39 keep their current icon when shown as action icons
                        if (
                                !classButtonActions.actionShowIcon ||
                                        (classButtonActionsonClick < 32) || (classButtonActionsonClick > 39)
                        )
                            ((ImageButton)actionDrawable).setImageDrawable(myApplication.themeDrawables.getTopBottomMenuActionsIcon(mContext, classButtonActions.actionType, iCurrentViewMode, !classButtonActions.actionShowIcon,
                                classButtonActions.actionShowIcon ? classButtonActionsonClick : classButtonActions.staticicon[iCurrentViewMode],
                                classButtonActions.actionShowIcon ? classButtonActionsonClickNotAvaible : classButtonActions.staticicon[iCurrentViewMode], isDialpadShown, attachedObject));
                    } else if (classButtonActions.actionDrawableType == 1) {
                            // Text buttons are only refreshed while the bottom navigation menu is
                            // shown.
                            if (showBottomNavigarionMenu) {
                                Button btn = (Button)actionDrawable;
                                if (
                                        !classButtonActions.actionShowIcon ||
                                                (classButtonActionsonClick < 32) || (classButtonActionsonClick > 39)
                                )
                                    btn.setCompoundDrawablesWithIntrinsicBounds(
                                        null,
                                        myApplication.themeDrawables.getTopBottomMenuActionsIcon(mContext, classButtonActions.actionType, iCurrentViewMode, !classButtonActions.actionShowIcon, classButtonActions.actionShowIcon ? classButtonActionsonClick : classButtonActions.staticicon[iCurrentViewMode], classButtonActions.actionShowIcon ? classButtonActionsonClickNotAvaible : classButtonActions.staticicon[iCurrentViewMode], isDialpadShown, attachedObject),
                                        null,
                                        null
                                );
                                String oldlabel = btn.getText().toString();
                                String newlabel = mContext.getString(myApplication.themeDrawables.getTopBottomMenuActionsLabel(mContext, classButtonActions.actionType, iCurrentViewMode, !classButtonActions.actionShowIcon, classButtonActions.actionShowIcon ? classButtonActionsonClick : classButtonActions.staticicon[iCurrentViewMode], classButtonActions.actionShowIcon ? classButtonActionsonClickNotAvaible : classButtonActions.staticicon[iCurrentViewMode], isDialpadShown, attachedObject));
                                // Without buttonLabel the text is empty; a custom buttonName
                                // replaces the label only for static icons and when non-empty.
                                if (classButtonActions.buttonLabel) {
                                    if (!classButtonActions.actionShowIcon && (classButtonActions.buttonName.length() > 0))
                                        newlabel = classButtonActions.buttonName;
                                } else
                                    newlabel = "";
                                // Labels are rescaled once after the loop, and only if some text
                                // really changed.
                                if (!oldlabel.equals(newlabel)) {
                                    btn.setText(newlabel);
                                    bNeedRescaleLabels = true;
                                }
                            }
                    } else if (classButtonActions.actionDrawableType == 2) {
                        // With flag bit 2 or 8 the image shows the long-tap action of this mode
                        // instead of the tap action.
                        if (
                                ((classButtonActions.actionFlags & 2) == 2) ||
                                        ((classButtonActions.actionFlags & 8) == 8)
                                )
                        {
                            if (
                                    !classButtonActions.actionShowIcon ||
                                            (classButtonActions.onLongTap[iCurrentViewMode] < 32) || (classButtonActions.onLongTap[iCurrentViewMode] > 39)
                            )
                                ((ImageView)actionDrawable).setImageDrawable(myApplication.themeDrawables.getTopBottomMenuActionsIcon(mContext, classButtonActions.actionType, iCurrentViewMode, !classButtonActions.actionShowIcon,
                                    classButtonActions.actionShowIcon ? classButtonActions.onLongTap[iCurrentViewMode] : classButtonActions.staticicon[iCurrentViewMode],
                                    classButtonActions.actionShowIcon ? classButtonActions.onLongTapNotAvaible[iCurrentViewMode] : classButtonActions.staticicon[iCurrentViewMode], isDialpadShown, attachedObject));
                        } else {
                            ((ImageView)actionDrawable).setImageDrawable(myApplication.themeDrawables.getTopBottomMenuActionsIcon(mContext, classButtonActions.actionType, iCurrentViewMode, !classButtonActions.actionShowIcon,
                                    classButtonActions.actionShowIcon ? classButtonActionsonClick : classButtonActions.staticicon[iCurrentViewMode],
                                    classButtonActions.actionShowIcon ? classButtonActionsonClickNotAvaible : classButtonActions.staticicon[iCurrentViewMode], isDialpadShown, attachedObject));
                        }
                    }
                    // Flag bit 1 marks mode buttons: selected when the action, or static icon,
                    // equals iCurrentViewMode, for example action 2 in mode 2.
                    if ((classButtonActions.actionFlags & 1) == 1) {
                        if (classButtonActions.actionShowSelected) {
                            if ((classButtonActions.actionShowIcon ? classButtonActionsonClick : classButtonActions.staticicon[iCurrentViewMode]) == iCurrentViewMode) {
                                actionDrawable.setSelected(true);
                            } else {
                                actionDrawable.setSelected(false);
                            }
                        } else {
                            if (actionDrawable.isSelected())
                                actionDrawable.setSelected(false);
                        }
                    }
                }
            }
        }
        if (bNeedRescaleLabels)
            scaleBottomMenuLabels();
    }
		
	
	
	/**
	 * Runs only while the service is bound; if it is not, the list keeps its old cursor. The new
	 * cursor replaces the old one in the adapter.
	 */
	private void reloadListView() {
	  if (mBound) {
		Cursor cursor = mService.dbContacts.getAllData(stringCurrentQueryFilteredText
																					,iCurrentViewMode
																					,iCurrentFilteringMode 
																					,iCurrentGroupingMode
																					,FULL_TEXT_SEARCH_MODE
																					,mainListViewModeSettings
                      ,false
			                               ,false); 
		mainListViewAdapter.swapCursor(cursor);
	  }
	}

	/**
	 * Used by MainActivity, whose dialpad drives this screen: the typed digits become the query of
	 * every later reload and of the match highlighting, and the list is loaded again now.
	 */
	public void setQuery(String query) {
		stringCurrentQuery = query;
		stringCurrentQueryFilteredText = query;
		stringCurrentQueryFilteredNumber = StringUtils.RemoveChar(query, '+');
		reloadListView();
	}


	/**
	 * Visibility is changed and views are invalidated only on a real change, which avoids needless
	 * redraws of the list.
	 */
	private void showTVGroupName() {
		if (tvGroupNameLayout.getVisibility() != View.VISIBLE) {
			tvGroupNameLayout.setVisibility(View.VISIBLE);
			mainListView.invalidateViews();
		}
	}
	 
	 
	private void hideTVGroupName() {
		if (tvGroupNameLayout.getVisibility() == View.VISIBLE) {
			tvGroupNameLayout.setVisibility(View.GONE);
			mainListView.invalidateViews();
		}
	}

	
	
 	/**
 	 * Rebuilds the list settings for the current view and grouping mode, then touches only the
 	 * list properties whose values changed from the previous settings. On the first call there are
 	 * no previous settings, so the defaults of one column, direct order, groups shown and quick
 	 * navigator on stand in as the old values.
 	 */
 	private void ApplyMainListViewModeSettings() {
	    int   iOldNumCol       = 1;
	    boolean bOldShowGroups = true;
	    boolean oldDirectOrder = true;
	    boolean bOldQuickNavigator = true;
		    if (mainListViewModeSettings != null) {
		        iOldNumCol         = mainListViewModeSettings.ColumnsNumber;
		        bOldShowGroups     = mainListViewModeSettings.ShowCurrentGroup;
		        oldDirectOrder     = mainListViewModeSettings.DirectOrder;
		        bOldQuickNavigator = mainListViewModeSettings.QuickNavigator;
		      }
		    mainListViewModeSettings = new MainListViewModeSettings(mContext, mDisplayModePortrait, iCurrentViewMode, iCurrentGroupingMode);
		    if (mainListViewModeSettings.ShowCurrentGroup) {
		      showTVGroupName();
		    }
		    else {
		      hideTVGroupName();
		    }

		    // the pinned name of the current group stands above the first row
		    mainListView.setPadding(0, mainListViewModeSettings.ShowCurrentGroup ? calculateHeaderPadding() : 0, 0, calculateFootherPadding(true));
			// Stack direction is set only on a change; because the assumed old value is direct
			// order, a first call with direct order leaves the list's own default stacking in
			// place.
			if (oldDirectOrder != mainListViewModeSettings.DirectOrder) {
				mainListView.setStackFromBottom(!mainListViewModeSettings.DirectOrder);
			}
			// Fast scroll is cleared first, so a mode without the quick navigator always ends with
			// it off.
			mainListView.setFastScrollEnabled(false);
			if (mainListViewModeSettings.QuickNavigator) {
				mainListView.setFastScrollEnabled(true);
			}

			if (mainListViewModeSettings.ColumnsNumber != iOldNumCol) {
		        mainListView.setNumColumns(mainListViewModeSettings.ColumnsNumber);
		        // The item layout differs only between one column and several, so going from 2 to
		        // 3 columns changes the column count but keeps the grid item layout.
		        if (mainListViewModeSettings.ColumnsNumber == 1 || iOldNumCol == 1) {
		          if (mainListViewModeSettings.ColumnsNumber == 1){
		            mainListViewAdapter.setViewResource(R.layout.mainlistview_item);
		          }
		          else
		            mainListViewAdapter.setViewResource(R.layout.maingridview_item);
		        }
		         
		      }

		    // The adapter is set again after a possible layout change so the rows are rebuilt with
		    // the new item resource.
		    mainListView.setAdapter(mainListViewAdapter);
		}
	


	private void setCompactBottomNavigatorImageButton(ImageButton ib, int id) { 
		switch (id) {
			// An id other than these three leaves the button's current image unchanged.
			case R.id.btnFavorites: 	ib.setImageDrawable(myApplication.themeDrawables.ic_grade.getBottommenuIcon()); break;
			case R.id.btnHistory: 		ib.setImageDrawable(myApplication.themeDrawables.ic_history.getBottommenuIcon()); break;
			case R.id.btnContacts: 		ib.setImageDrawable(myApplication.themeDrawables.ic_person.getBottommenuIcon()); break;
		}
	}



	/**
	 * Compact mode shows the current view in the middle and the other two at the sides. For
	 * example, view 1 (history) puts contacts on the left and favorites on the right. Any other
	 * view mode keeps the ids from the last call.
	 */
	private void setCompactBottomNavigator() {
		switch (iCurrentViewMode) {
			case 0: 	btnMiddleCompact_ID = R.id.btnFavorites;
						btnLeftCompact_ID = R.id.btnContacts;
						btnRightCompact_ID = R.id.btnHistory;
						break;
			case 1: 	btnMiddleCompact_ID = R.id.btnHistory;
						btnLeftCompact_ID = R.id.btnContacts;
						btnRightCompact_ID = R.id.btnFavorites;
						break;
			case 2: 	btnMiddleCompact_ID = R.id.btnContacts;
						btnLeftCompact_ID = R.id.btnHistory;
						btnRightCompact_ID = R.id.btnFavorites;
						break;
		}
		// Only the side buttons get icons here; the middle id is stored but not drawn.
		setCompactBottomNavigatorImageButton(btnLeftCompact, btnLeftCompact_ID);
		setCompactBottomNavigatorImageButton(btnRightCompact, btnRightCompact_ID);		
	}


	
  /**
   * Syncs the navigator selection, the mode indicator icon and the header with iCurrentViewMode.
   * Selection states are set only in classic mode; compact mode swaps icons instead.
   */
  private void toggleBottomNavigator() {	  
	    
	    
	    switch (iCurrentViewMode) {
	   // 0-favorites, 1-history, 2-contacts
		    case 0:
		    	if (MainActivity.bottom_menu_classic_mode) {
				    btnHistory.setSelected(false);
				    btnContacts.setSelected(false);
				    btnFavorites.setSelected(true);
		    	}
		    	btnModeIndicator.setImageDrawable(myApplication.themeDrawables.ic_grade.getTopmenuIcon());
			    break;
		  
		  	case 1:
		  		if (MainActivity.bottom_menu_classic_mode) {
			  	    btnHistory.setSelected(true);
				    btnContacts.setSelected(false);
				    btnFavorites.setSelected(false);
		  		}
		  		btnModeIndicator.setImageDrawable(myApplication.themeDrawables.ic_history.getTopmenuIcon());
			    break;
		  
		  	case 2:
			  	if (MainActivity.bottom_menu_classic_mode) {
			  	    btnHistory.setSelected(false);
				    btnContacts.setSelected(true);
				    btnFavorites.setSelected(false);
			  	}
			  	btnModeIndicator.setImageDrawable(myApplication.themeDrawables.ic_person.getTopmenuIcon());
			    break;
	    }
	    
	  	if (!MainActivity.bottom_menu_classic_mode) {
	  	  	setCompactBottomNavigator();
	  	}  	
	    
	    // SetMainHeader also reloads the filtering and grouping modes, so it must run before the
	    // header is shown.
	    SetMainHeader();
	    ShowMainHeader();
	  }

	  
  
	/**
	 * Picks the header title for views 0 to 2; any other view mode keeps the previous title. The
	 * current view's modes are loaded in either case.
	 */
	private void SetMainHeader() {
		switch (iCurrentViewMode) {
			case 0:	sHeaderMain = getResources().getString(R.string.bottom_navigator_favorites); break;
			case 1:	sHeaderMain = getResources().getString(R.string.bottom_navigator_history); break;
			case 2:	sHeaderMain = getResources().getString(R.string.bottom_navigator_contacts); break;
		}
		onChangeViewMode();
	  }
	
	

	/**
	 * The index into each string array comes straight from the stored mode on MainActivity, so a
	 * stored mode beyond the array length throws ArrayIndexOutOfBoundsException; a view mode other
	 * than 0, 1 or 2 leaves every field unchanged.
	 */
	private void onChangeViewMode() { // Loads the filtering and grouping modes of the current iCurrentViewMode 
		switch (iCurrentViewMode) {
			case 0: {
				iCurrentFilteringMode = MainActivity.iCurrentFilteringMode_Favorites;
				stringCurrentFilteringMode = this.getResources().getStringArray(R.array.filtering_modes_favorites)[iCurrentFilteringMode];
				iCurrentGroupingMode = MainActivity.iCurrentGroupingMode_Favorites;
				stringCurrentGroupingMode = this.getResources().getStringArray(R.array.grouping_modes_favorites)[iCurrentGroupingMode];	
			} break;										
			case 1: {
			    iCurrentFilteringMode = MainActivity.iCurrentFilteringMode_History;
				stringCurrentFilteringMode = this.getResources().getStringArray(R.array.filtering_modes_history)[iCurrentFilteringMode];
				iCurrentGroupingMode = MainActivity.iCurrentGroupingMode_History;
				stringCurrentGroupingMode = this.getResources().getStringArray(R.array.grouping_modes_history)[iCurrentGroupingMode];
			} break;
			case 2: {
				iCurrentFilteringMode = MainActivity.iCurrentFilteringMode_Contacts;
				// Filtering mode 2 of the contacts view appends the selected group name in
				// parentheses, e.g. "<label> (Family)"; if no group was chosen, the suffix is "
				// ()".
				if (iCurrentFilteringMode != 2) 
					stringCurrentFilteringMode = this.getResources().getStringArray(R.array.filtering_modes_contacts)[iCurrentFilteringMode];
				else
				  stringCurrentFilteringMode = this.getResources().getStringArray(R.array.filtering_modes_contacts)[iCurrentFilteringMode] + " (" + stringCurrentContactsGroupFilteringMode + ")";
				iCurrentGroupingMode = MainActivity.iCurrentGroupingMode_Contacts;
				stringCurrentGroupingMode = this.getResources().getStringArray(R.array.grouping_modes_contacts)[iCurrentGroupingMode];
			} break;
		}
	}
		
	
	
	private void ShowMainHeader() {  
	    tvHeaderMain.setText(sHeaderMain);
	}
	

	
	private void controlsInitClickListeners() {
	    // The set is static and shared by every instance, so it is rebuilt from scratch on each
	    // call; the top and bottom menu entries depend on the current menu modes, and a stale set
	    // could keep listeners on the wrong layout.
	    if (hashSetButtonActions != null) { hashSetButtonActions.clear(); hashSetButtonActions = null; }
	      hashSetButtonActions = new HashSet<Integer>();
	      hashSetButtonActions.add(R.id.full_text_search_query_layout);
	      
	      hashSetButtonActions.add(R.id.ibFullTextSearchQueryClose);
	      hashSetButtonActions.add(R.id.ibFullTextSearchQueryClear);
	      
	      // Only one top container is registered: mode 0 picks the header layout, mode 1 the full
	      // navigator, and any other value the compact navigator.
	      hashSetButtonActions.add(
	    		  MainActivity.top_menu_mode == 0 ? R.id.top_main_header_layout : 
	    		  MainActivity.top_menu_mode == 1 ? R.id.top_navigator_menu_main :
	    		  R.id.top_navigator_menu_compact);
	      
	      hashSetButtonActions.add(R.id.ll_main_header_title_subtitle);	
	      hashSetButtonActions.add(R.id.ll_mainModeIndicator);
	      hashSetButtonActions.add(R.id.ib_mainOptionsMenu);
	      hashSetButtonActions.add(R.id.ib_mainFilteringMode);
	      hashSetButtonActions.add(R.id.ib_mainGroupingMode);
	      hashSetButtonActions.add(R.id.ib_mainVisibilityMode);
	      
	      hashSetButtonActions.add(R.id.btnTopLeftCompact);	      
	      hashSetButtonActions.add(R.id.btnTopRightCompact);
	      hashSetButtonActions.add(R.id.btnTopMiddle0Compact);
	      hashSetButtonActions.add(R.id.btnTopMiddle1Compact);
	      hashSetButtonActions.add(R.id.btnTopFavorites);
	      hashSetButtonActions.add(R.id.btnTopHistory);
	      hashSetButtonActions.add(R.id.btnTopContacts);
	      hashSetButtonActions.add(R.id.btnTopDialpad);

	      hashSetButtonActions.add(R.id.keyboardUpDnView);
	      hashSetButtonActions.add(R.id.button0);
	      hashSetButtonActions.add(R.id.button1);
	      hashSetButtonActions.add(R.id.button2);
	      hashSetButtonActions.add(R.id.button3);
	      hashSetButtonActions.add(R.id.button4);
	      hashSetButtonActions.add(R.id.button5);
	      hashSetButtonActions.add(R.id.button6);
	      hashSetButtonActions.add(R.id.button7);
	      hashSetButtonActions.add(R.id.button8);
	      hashSetButtonActions.add(R.id.button9);
	      hashSetButtonActions.add(R.id.buttonstar);
	      hashSetButtonActions.add(R.id.buttonpound);
	      hashSetButtonActions.add(R.id.dialButton);
	      hashSetButtonActions.add(R.id.deleteButton);
	      hashSetButtonActions.add(R.id.dialingNumberFieldFrameLayout);
	      hashSetButtonActions.add(R.id.tvDialedNumber);
	      hashSetButtonActions.add(R.id.tvDialedContact);
	      
	      hashSetButtonActions.add(MainActivity.bottom_menu_classic_mode ? R.id.bottom_navigator_menu_main : R.id.bottom_navigator_menu_compact);
	      hashSetButtonActions.add(R.id.btnLeftCompact);
	      hashSetButtonActions.add(R.id.btnRightCompact);
	      hashSetButtonActions.add(R.id.btnMiddle0Compact);
	      hashSetButtonActions.add(R.id.btnMiddle1Compact);
	      hashSetButtonActions.add(R.id.btnFavorites);
	      hashSetButtonActions.add(R.id.btnHistory);
	      hashSetButtonActions.add(R.id.btnContacts);
	      hashSetButtonActions.add(R.id.btnDialpad);
	  
	      hashSetButtonActions.add(R.id.ibRightButton);
	      hashSetButtonActions.add(R.id.roundedQuickContactBadgePhoto);
	      hashSetButtonActions.add(R.id.mainListViewRowItem);
	      hashSetButtonActions.add(R.id.mlec_additional_button1);
	      hashSetButtonActions.add(R.id.mlec_additional_button2);
	      hashSetButtonActions.add(R.id.mlec_expanded_item_layout_row);
      
	      hashSetButtonActions.add(R.id.mlec_action_button);
	      hashSetButtonActions.add(R.id.mlec_additional_button);
	      
	      View v = null;
	      // Ids absent from the inflated layout return null and are skipped, so one set can cover
	      // every menu variant and list item id without a crash.
	      for (int viewID : hashSetButtonActions) {
	        v = findViewById(viewID);
	        if (v != null) {  
	          v.setOnClickListener(this);
	        }
	      }	     
	}

	

	   /**
	    * Looks up every view this class uses and makes a new adapter. The casts assume the layout
	    * types; a missing id gives a null field, and a wrong type throws ClassCastException.
	    */
	   private void controlsCreateViews(Context _context) {
		    mainFrameLayout  =  (FrameLayout)   findViewById(R.id.main_frame_layout);
		    top_navigator_menu = (AGLinearLayout)findViewById(R.id.top_navigator_menu);
			bottom_interface3 = (AGLinearLayout)findViewById(R.id.bottom_interface3);
			bottom_navigator_menu = (AGLinearLayout)findViewById(R.id.bottom_navigator_menu);
		    dialButton       =  (ImageButton)   findViewById(R.id.dialButton);
		    deleteButton     =  (ImageButton)   findViewById(R.id.deleteButton);
		    // The view under this id is cast to EditText and stored in a TextView field.
		    digitsView       =  (EditText)      findViewById(R.id.tvSearchQuery);
		    tvGroupNameLayout =  (LinearLayout)  findViewById(R.id.tvGroupNameLayout);
		    listLayout        =  (LinearLayout)  findViewById(R.id.listLayout);
		    tvGroupName       =  (TextView)      findViewById(R.id.tvGroupName);
			dialingNumberView =  (TextView) findViewById(R.id.tvDialedNumber);
			dialingNumberLabelView = (TextView) findViewById(R.id.tvDialedNumberLabel);
			dialingNumberContact = (TextView) findViewById(R.id.tvDialedContact);
		    mainListViewAdapter = new MainListViewAdapter(_context);
		    mainListView     =  (MainGridView)  findViewById(R.id.lvMainListView);
		    tvHeaderMain      =  (TextView)      findViewById(R.id.main_header);	
		    editFullTextSearchQuery =  (EditText)      findViewById(R.id.editFullTextSearchQuery);
		    ibFullTextSearchQueryClose =  (ImageButton) findViewById(R.id.ibFullTextSearchQueryClose);
		    ibFullTextSearchQueryClear =  (ImageButton) findViewById(R.id.ibFullTextSearchQueryClear);
		    tvItemsCount = (TextView) findViewById(R.id.tvItemsCount);
		    tvSubModeInfo = (TextView) findViewById(R.id.tvSubModeInfo);
		    btnDialpad= (Button) findViewById(R.id.btnDialpad);
		    btnModeIndicator =  (ImageButton)      findViewById(R.id.ib_mainModeIndicator);
		    btnLeftCompact =  (ImageButton)      findViewById(R.id.btnLeftCompact);
		    btnRightCompact =  (ImageButton)      findViewById(R.id.btnRightCompact);
		    btnMiddle0Compact =  (ImageButton)      findViewById(R.id.btnMiddle0Compact);
		    btnMiddle1Compact =  (ImageButton)      findViewById(R.id.btnMiddle1Compact);
		    btnFavorites = (Button) findViewById(R.id.btnFavorites);
		    btnHistory= (Button) findViewById(R.id.btnHistory);
		    btnContacts= (Button) findViewById(R.id.btnContacts);
		  }
	
	@SuppressWarnings("deprecation")
	private void controlsInitVisualStyles(boolean _bForceSet, boolean bInit) {

		digitsView.setTextColor(myApplication.themeDrawables.clr_theme_color_numpad_phone_number);

		tvGroupName.setBackgroundDrawable(myApplication.themeDrawables.getBackground_listview_section());
				
		dialingNumberView.setTextColor(myApplication.themeDrawables.clr_theme_color_numpad_phone_number);
		dialingNumberLabelView.setTextColor(myApplication.themeDrawables.clr_theme_color_numpad_phone_number);
		dialingNumberContact.setTextColor(myApplication.themeDrawables.clr_theme_color_numpad_phone_number);
		
		ibFullTextSearchQueryClose.setImageDrawable(myApplication.themeDrawables.ic_arrow_back.getTopmenuIcon());
		ibFullTextSearchQueryClear.setImageDrawable(myApplication.themeDrawables.ic_delete.getTopmenuIcon());
		
		ibFullTextSearchQueryClose.setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_iconsbuttons());
		ibFullTextSearchQueryClear.setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_iconsbuttons());
		
		
		// Records whether the activity background color was applied: 0 means no, 1 means yes. It
		// is reset first so the flag always reflects the latest call.
		lastMainScreenBackground = 0;
		
		// The screen background is set when the caller forces it or when the theme overrides the
		// base colors. Otherwise the layout's own background stays.
		if (_bForceSet || myApplication.themeDrawables.isBaseColorsOfThemeOverrided() )  {

			lastMainScreenBackground = 1;
			
			findViewById(R.id.main_screen_layout).setBackgroundColor(myApplication.themeDrawables.clr_theme_color_activity_backgroud);
		}

		editFullTextSearchQuery.setTextColor(myApplication.themeDrawables.clr_theme_color_headerfooter_text);

		tvHeaderMain.setTextColor(myApplication.themeDrawables.clr_theme_color_headerfooter_header);
		tvItemsCount.setTextColor(myApplication.themeDrawables.clr_theme_color_headerfooter_header);
		tvSubModeInfo.setTextColor(myApplication.themeDrawables.clr_theme_color_headerfooter_subheader);
	
		
		((Button) findViewById(R.id.btnTopFavorites)).setTextColor(myApplication.themeDrawables.clr_theme_color_headerfooter_text);
		((Button) findViewById(R.id.btnTopHistory)).setTextColor(myApplication.themeDrawables.clr_theme_color_headerfooter_text);
		((Button) findViewById(R.id.btnTopContacts)).setTextColor(myApplication.themeDrawables.clr_theme_color_headerfooter_text);
		((Button) findViewById(R.id.btnTopDialpad)).setTextColor(myApplication.themeDrawables.clr_theme_color_headerfooter_text);
				
		dialButton.setBackgroundDrawable(myApplication.themeDrawables.getBackground_numpad_addbuttons());
		deleteButton.setBackgroundDrawable(myApplication.themeDrawables.getBackground_numpad_addbuttons());
		
		findViewById(R.id.ll_mainModeIndicator).setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_headingslike());
		findViewById(R.id.ll_main_header_title_subtitle).setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_headingslike());
		
		findViewById(R.id.ib_mainOptionsMenu).setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_iconsbuttons());
		findViewById(R.id.ib_mainFilteringMode).setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_iconsbuttons());
		findViewById(R.id.ib_mainGroupingMode).setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_iconsbuttons());
		findViewById(R.id.ib_mainVisibilityMode).setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_iconsbuttons());
		
		if (bInit) {
			((ImageButton) findViewById(R.id.ib_mainOptionsMenu)).setImageDrawable(myApplication.themeDrawables.ic_more_vert.getTopmenuIcon());
			((ImageButton) findViewById(R.id.ib_mainFilteringMode)).setImageDrawable(myApplication.themeDrawables.ic_filter.getTopmenuIcon());
			((ImageButton) findViewById(R.id.ib_mainGroupingMode)).setImageDrawable(myApplication.themeDrawables.ic_sort.getTopmenuIcon());
			((ImageButton) findViewById(R.id.ib_mainVisibilityMode)).setImageDrawable(myApplication.themeDrawables.ic_visibility.getTopmenuIcon());
		}
		
		digitsView.setBackgroundDrawable(myApplication.themeDrawables.getBackground_numpad_dialednumber());
		
		if (bInit) {
			digitsView.setPadding(10, 0, 10, 0);
			dialingNumberView.setPadding(10, 0, 10, 0);
			dialingNumberLabelView.setPadding(10, 0, 10, 0);
			dialingNumberContact.setPadding(10, 0, 10, 0);
		}
		
		
		if (bInit) {
			((ImageView) findViewById(R.id.iv_SB_icon)).setImageDrawable(myApplication.themeDrawables.ic_space_bar.getDialpadIcon());
		}
		// The space-bar icon follows the manual word-spacing setting on every call, not only
		// during init.
		findViewById(R.id.iv_SB_icon).setVisibility( MainActivity.manual_insert_spaces_between_words ? View.VISIBLE : View.GONE);

		
		findViewById(R.id.keyboardUpDnView).setBackgroundDrawable((myApplication.themeDrawables.cbs_numpad_kbdslider_expanded.change_background) ?
				myApplication.themeDrawables.cbs_numpad_kbdslider_expanded.getBackgroundDrawable() :
					myApplication.themeDrawables.drawable_theme_drawable_bg_num_key_display);
		
		
		if (bInit) {
			((ImageView) findViewById(R.id.iv_VM_icon)).setImageDrawable(myApplication.themeDrawables.ic_voicemail.getDialpadIcon());
			((ImageView) findViewById(R.id.iv_FTS_icon)).setImageDrawable(myApplication.themeDrawables.ic_search.getDialpadIcon());
			((ImageView) findViewById(R.id.iv_VS_icon)).setImageDrawable(myApplication.themeDrawables.ic_keyboard_voice.getDialpadIcon());			
		}
		
		btnLeftCompact.setBackgroundDrawable(myApplication.themeDrawables.getBackground_bottommenu_buttons());
		btnRightCompact.setBackgroundDrawable(myApplication.themeDrawables.getBackground_bottommenu_buttons());
		
			btnMiddle0Compact.setBackgroundDrawable(myApplication.themeDrawables.getBackground_bottommenu_buttons());
			btnMiddle1Compact.setBackgroundDrawable(myApplication.themeDrawables.getBackground_bottommenu_buttons());

			if (bInit) {
				// Slot 1 of dualsim_sim_custom_icons holds the second SIM's custom icon. When it
				// is null, the theme's SIM 2 icon is used.
				btnMiddle1Compact.setImageDrawable((MainActivity.dualsim_sim_custom_icons[1] == null) ? 
						myApplication.themeDrawables.ic_call_sim2.getBottommenuIcon() :
						MainActivity.dualsim_sim_custom_icons[1].getBottommenuIcon());
				
			}

		btnDialpad.setBackgroundDrawable(myApplication.themeDrawables.getBackground_bottommenu_buttons());
		btnDialpad.setTextColor(myApplication.themeDrawables.clr_theme_color_bottommenu_text);
		btnFavorites.setBackgroundDrawable(myApplication.themeDrawables.getBackground_bottommenu_buttons());
		btnFavorites.setTextColor(myApplication.themeDrawables.clr_theme_color_bottommenu_text);
		btnHistory.setBackgroundDrawable(myApplication.themeDrawables.getBackground_bottommenu_buttons());
		btnHistory.setTextColor(myApplication.themeDrawables.clr_theme_color_bottommenu_text);
		btnContacts.setBackgroundDrawable(myApplication.themeDrawables.getBackground_bottommenu_buttons());
		btnContacts.setTextColor(myApplication.themeDrawables.clr_theme_color_bottommenu_text);

		if (bInit) {
			btnDialpad.setText(R.string.bottom_navigator_keypad);
			btnFavorites.setText(R.string.bottom_navigator_favorites);
			btnHistory.setText(R.string.bottom_navigator_history);
			btnContacts.setText(R.string.bottom_navigator_contacts);

			btnDialpad.setCompoundDrawablesWithIntrinsicBounds(null, myApplication.themeDrawables.ic_keyboard.getBottommenuIcon(), null, null);
			btnFavorites.setCompoundDrawablesWithIntrinsicBounds(null, myApplication.themeDrawables.ic_grade.getBottommenuIcon(), null, null);
			btnHistory.setCompoundDrawablesWithIntrinsicBounds(null, myApplication.themeDrawables.ic_history.getBottommenuIcon(), null, null);
			btnContacts.setCompoundDrawablesWithIntrinsicBounds (null, myApplication.themeDrawables.ic_person.getBottommenuIcon(), null, null);
		}

		{
			Button btn = (Button) findViewById(R.id.btnTopFavorites);
			btn.setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_buttons());
			btn.setTextColor(myApplication.themeDrawables.clr_theme_color_headerfooter_text);
			if (bInit) {
				btn.setCompoundDrawablesWithIntrinsicBounds(null, myApplication.themeDrawables.ic_grade.getBottommenuIcon(), null, null);
				btn.setText(R.string.bottom_navigator_favorites);
			}
		}

		{
			Button btn = (Button) findViewById(R.id.btnTopHistory);
			btn.setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_buttons());
			btn.setTextColor(myApplication.themeDrawables.clr_theme_color_headerfooter_text);
			if (bInit) {
				btn.setCompoundDrawablesWithIntrinsicBounds(null, myApplication.themeDrawables.ic_history.getBottommenuIcon(), null, null);
				btn.setText(R.string.bottom_navigator_history);
			}
		}
		{
			Button btn = (Button) findViewById(R.id.btnTopContacts);
			btn.setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_buttons());
			btn.setTextColor(myApplication.themeDrawables.clr_theme_color_headerfooter_text);
			if (bInit) {
				btn.setCompoundDrawablesWithIntrinsicBounds (null, myApplication.themeDrawables.ic_person.getBottommenuIcon(), null, null);
				btn.setText(R.string.bottom_navigator_contacts);
			}
		}

		{
			Button btn = (Button) findViewById(R.id.btnTopDialpad);
			btn.setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_buttons());
			btn.setTextColor(myApplication.themeDrawables.clr_theme_color_headerfooter_text);
			if (bInit) {
				// The top "dialpad" button is shown with the group icon and the groups label, not
				// the keypad ones.
				btn.setCompoundDrawablesWithIntrinsicBounds (null, myApplication.themeDrawables.ic_group.getBottommenuIcon(), null, null);
				btn.setText(R.string.contact_details_groups);
			}
		}

		
		findViewById(R.id.btnTopLeftCompact).setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_buttons());
		findViewById(R.id.btnTopMiddle0Compact).setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_buttons());
		findViewById(R.id.btnTopMiddle1Compact).setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_buttons());
		findViewById(R.id.btnTopRightCompact).setBackgroundDrawable(myApplication.themeDrawables.getBackground_headerfooter_buttons());
		
		if (bInit) {
			tvItemsCount.setText("");
			tvSubModeInfo.setText("");
		}
	}	
	
	/**
	 * Moves the active top header and the search query row into the bottom container, and the
	 * active bottom menu into the top container, when MainActivity.swap_top_bottom_menu is set.
	 * The swap happens only if all three views are found; otherwise every view stays where the
	 * layout put it.
	 */
	private void controlsSwapTopBottomMenu() {

		if (MainActivity.swap_top_bottom_menu) {
			LinearLayout ll_top_items_layout = (LinearLayout) findViewById(R.id.top_navigator_menu);
			int childcount = ll_top_items_layout.getChildCount();
			int top_menu_id;
			// top_menu_mode picks which top child is moved: 0 is the header, 1 is the main
			// navigator, and any other value is the compact navigator.
			if (MainActivity.top_menu_mode == 0) top_menu_id = R.id.top_main_header_layout;
			else if (MainActivity.top_menu_mode == 1) top_menu_id = R.id.top_navigator_menu_main;
			else top_menu_id = R.id.top_navigator_menu_compact;

			View topMenu = null;
			int topMenuPos = -1;

			int top_menu_query_id = R.id.full_text_search_query_layout;

			View topMenuQuery = null;
			int topMenuQueryPos = -1;

			for (int i=0; i < childcount; i++) {
				View v = ll_top_items_layout.getChildAt(i);
				int vID = v.getId();
				if (vID == top_menu_id) {topMenu = v; topMenuPos = i; }
				else if (vID == top_menu_query_id) { topMenuQuery = v; topMenuQueryPos = i; }
				// Stops scanning once both views are found. Their positions are recorded so the
				// bottom menu can later take the query row's slot.
				if (topMenu != null && topMenuQuery != null) break;
			}

			LinearLayout ll_bottom_interface2 = (LinearLayout) findViewById(R.id.bottom_navigator_menu);
			childcount = ll_bottom_interface2.getChildCount();

			View bottomMenu = null;

			int bottomMenuPos = -1;

			int bottom_menu_id;
			if (MainActivity.bottom_menu_classic_mode) bottom_menu_id = R.id.bottom_navigator_menu_main;
			else bottom_menu_id = R.id.bottom_navigator_menu_compact;

			for (int i=0; i < childcount; i++) {
				View v = ll_bottom_interface2.getChildAt(i);
				int vID = v.getId();
				if (vID == bottom_menu_id) {
					bottomMenu = v;
					bottomMenuPos = i;
					break;
				}
			}

			// The bottom_navigator_menu background is cleared only after a successful swap. If the
			// swap is enabled but a view is missing, the background is left as it is.
			if (topMenu != null && topMenuQuery != null && bottomMenu != null) {

				ll_top_items_layout.removeViewAt(topMenuPos);
				ll_top_items_layout.removeViewAt(topMenuQueryPos);

				ll_bottom_interface2.removeViewAt(bottomMenuPos);

				// The bottom menu is inserted at the index where the query row was. This puts it
				// in the query row's place in the top container.
				ll_top_items_layout.addView(bottomMenu, topMenuQueryPos);

				// Both views are inserted at the same index, so the second insert pushes the first
				// one down. The bottom container ends with topMenu first and topMenuQuery right
				// after it, at the old bottom menu position.
				ll_bottom_interface2.addView(topMenuQuery, bottomMenuPos);
				ll_bottom_interface2.addView(topMenu, bottomMenuPos);
		
				bottom_navigator_menu.setBackgroundDrawable(null);
			}
		} else {
			// With no swap, the bottom menu background is still cleared, so both branches leave it
			// without a drawable.
			bottom_navigator_menu.setBackgroundDrawable(null);
		}

	}	
	
	/**
	 * These checks compare the exact input type, so a combined flag value counts as neither
	 * enabled nor disabled.
	 */
	private boolean isDigitsViewInputEnabled() {
		return (digitsView.getInputType() == InputType.TYPE_CLASS_TEXT);
	}	
	
	private boolean isDigitsViewInputDisabled() {
		return (digitsView.getInputType() == InputType.TYPE_NULL);
	}	
	
	private void enableDigitsViewInput() {
		// The guards make repeated enable or disable calls no-ops.
		if (isDigitsViewInputEnabled()) return;

		digitsView.setRawInputType(InputType.TYPE_CLASS_TEXT);
		digitsView.setTextIsSelectable(true);
	}
	
	private void disableDigitsViewInput() {
		if (isDigitsViewInputDisabled()) return;

		digitsView.setRawInputType(InputType.TYPE_NULL);
		// Focus is cleared so a field that no longer accepts input does not keep the cursor.
		digitsView.clearFocus();
	}	
	
	@Override
	public void initPosition(String settingsPreferenceScreenKey) {
		super.initPosition(settingsPreferenceScreenKey);

		// The dialpad state is applied after the base class positions the preview, so the base
		// setup does not override it.
		toggleDialpad(mShowT9Keyboard);
	}
	
	@Override
	protected void initViews() {
		super.initViews();

		// Click listeners are wired before the views are created. The styles are applied last,
		// after the menus may have been swapped, so they reach the views in their final
		// containers.
		controlsInitClickListeners();
		controlsCreateViews(mContext);
		
		digitsViewDefaultFontScale = 1.0f;
		digitsViewCurrentFontScale = digitsViewDefaultFontScale;		
		
		digitsView.setEnabled(false);
		{
				// Selected is set while the view is disabled, so it looks active but does not take
				// input.
				digitsView.setSelected(true);
    	}
		
		mainListView.setAdapter(mainListViewAdapter);
		mainListView.setAlphabetIndexer(mainListViewAdapter.mAlphabetIndexer);
	
		mainListView.setDrawingCacheEnabled( MainActivity.lists_drawing_cache_enabled );
    	mainListView.setScrollingCacheEnabled( MainActivity.lists_scrolling_cache_enabled );
    	mainListView.setAnimationCacheEnabled( MainActivity.lists_animation_cache_enabled );

		mainListView.setFastScrollEnabled( true );
    	
		if (MainActivity.little_friction_on_scrolling_lists) {
			// Halving the platform scroll friction makes flings travel farther. For example, a
			// default of 0.015 becomes 0.0075.
			mainListView.setFriction( ViewConfiguration.getScrollFriction()/2 );
		}		

		mainListView.setOnScrollListener( new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
	        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
				// Shows the section of the first visible row in tvGroupName, but only when the
				// mode settings ask for it.
				boolean bHideTVGroupName = true;
				if (mainListViewModeSettings != null && mainListViewModeSettings.ShowCurrentGroup) {
					int nSections = mainListViewAdapter.getSections().length;
					if (nSections > 0) {
						int iSection = mainListViewAdapter.getSectionForPosition(firstVisibleItem);
						if (iSection >=0 && iSection < nSections) {
							String firstLetter = mainListViewAdapter.getSections()[iSection].toString();
							bHideTVGroupName = false;
							// lastGroupName caches the shown text, so setText runs only when the
							// section changes, not on every scroll callback.
							if (!firstLetter.equals(lastGroupName)) {
								tvGroupName.setText(firstLetter);
								lastGroupName = firstLetter;
							}
						}
					}
					
					// With no valid section, a single space is shown, and the cache is reset so
					// the next valid section is always written.
					if (bHideTVGroupName) {
					
						tvGroupName.setText(" ");
						lastGroupName = "";
					}
				}
			}
	    });

		// Scrolling is turned off on the list in this preview.
		mainListView.disableScroll = true;
		
		findViewById(R.id.full_text_search_query_layout).setVisibility(View.GONE);
		
		controlsSwapTopBottomMenu();
		
		((AGLinearLayout) findViewById(R.id.top_navigator_menu)).agVisualHints.setDetectorEnabled(false);
		((AGLinearLayout) findViewById(R.id.bottom_interface3)).agVisualHints.setDetectorEnabled(false);
		((AGLinearLayout) findViewById(R.id.bottom_navigator_menu)).agVisualHints.setDetectorEnabled(false);
		
		if (MainActivity.voice_recognize_enabled)
			((ImageView) findViewById(R.id.iv_VS_icon)).setVisibility( View.VISIBLE );
		else
			((ImageView) findViewById(R.id.iv_VS_icon)).setVisibility( View.GONE );
		
		// The rounded edge view is hidden unless rounded form backgrounds are enabled. The flag is
		// copied from MainActivity when the field is initialized.
		if (!b_forms_background_rounded_edge) {
			findViewById(R.id.iv_mainRoundedEdge).setVisibility(View.GONE);
		}
		
		controlsInitVisualStyles(true, true);
		
	}

	/**
	 * Rebuilds the children of the given LinearLayout in the order given by each item's Position,
	 * matching items to children by view ID. Every Position must lie in 0..childcount-1, or the
	 * array store throws. If two items share a Position, the later child overwrites the earlier
	 * one.
	 */
	public void reorderLinearLayout(int _LinearLayout, List<OrderedListItem> orderedListItems) {
		LinearLayout myLinearLayout = (LinearLayout) findViewById(_LinearLayout);
		int childcount = myLinearLayout.getChildCount();
		
		View[] children = new View[childcount];
		
		for (int i=0; i < childcount; i++) {
			View v = myLinearLayout.getChildAt(i);
			int vID = v.getId();
			// The first item whose ID matches the child's ID wins; later items with the same ID
			// are not consulted.
			for (OrderedListItem oli: orderedListItems)
				if (oli.ID == vID) { children[oli.Position] = v; break; }
		}
		
		// All children are detached before re-adding, because a view cannot be added while it
		// still has a parent.
		myLinearLayout.removeAllViews();

		for (int i=0; i < childcount; i++) {
			myLinearLayout.addView(children[i]);
		}
	}


	@Override
	protected void setupViews() {
		// The base setup runs first, so that the display size, preferences, context and density
		// are in place before they are read here.
		super.setupViews();
		int iScrWidth = mDisplayWidth;
		int iScrHeight = mDisplayHeight;
		boolean bLandscape = false;
		// Square screens count as portrait; only a width strictly greater than the height selects
		// landscape.
		mDisplayModePortrait = true;
		if (iScrWidth > iScrHeight) {
			bLandscape = true;
			mDisplayModePortrait = false;
		}

		int iBottomInterfaceAlign;
		if (bLandscape) {
			// The stored width is a percentage of the screen width. With a landscape width of 1920
			// px and the default 50, fBottomInterfaceScale is 0.5 and ibiWidth becomes 960.
			fBottomInterfaceScale = mSharedPreferences.getInt("bottomui_land_width", 50) / 100.0f;
			// The align mode is stored as a string and used directly as layout gravity. A
			// non-numeric stored value throws NumberFormatException from parseInt.
			iBottomInterfaceAlign = Integer.parseInt(mSharedPreferences.getString("bottomui_land_align_mode", "5"));
		} else {
			fBottomInterfaceScale = mSharedPreferences.getInt("bottomui_port_width", 100) / 100.0f;
			iBottomInterfaceAlign = Integer.parseInt(mSharedPreferences.getString("bottomui_port_align_mode", "5"));
		}
		show_voice_recognize_button = mSharedPreferences.getBoolean("show_voice_recognize_button", true);
		bKeyboardExpandCallButton = mSharedPreferences.getBoolean("keyboard_expand_call_button", true);
		showBottomNavigarionMenu = mSharedPreferences.getBoolean("hide_bottom_navigation_menu", true);

		// Truncated to whole pixels. Every later width (keypad buttons, compact menu buttons)
		// derives from this value, not from the full screen width.
		int ibiWidth = (int) (iScrWidth * fBottomInterfaceScale);

		// The previous static value must be saved before it is overwritten. It is the only way to
		// see that the style changed between calls.
		int old_dialpad_keyboard_style = dialpad_keyboard_style;
		// Stored as a string, so a non-numeric value throws here, before any keypad work is done.
		dialpad_keyboard_style = Integer.parseInt(mSharedPreferences.getString("dialpad_keyboard_style", "1"));
		// Style 2 is the float keypad; this flag is derived from the same parsed value.
		dialpad_keyboard_style_float = (dialpad_keyboard_style == 2);

		// Rebuild Dialpad
		if (dialpad_keyboard_style != old_dialpad_keyboard_style ||
				dialpad_keyboard_style != dialpad_keyboard_style_default) {
			View ll_normal_keypad = null;
			switch (dialpad_keyboard_style) {
				case 0:
					// Horizontal
					dialpad_keypad_button_height_default = 42;
					ll_normal_keypad = LayoutInflater.from(mContext).inflate(R.layout.dialer_keypad_horizontal, null);
					break;
				case 1:
					// Vertical
					dialpad_keypad_button_height_default = 60;
					ll_normal_keypad = LayoutInflater.from(mContext).inflate(R.layout.dialer_keypad_vertical, null);
					break;
				case 2:
					// Float
					dialpad_keypad_button_height_default = 60;
					ll_normal_keypad = LayoutInflater.from(mContext).inflate(R.layout.dialer_keypad_float, null);
					break;

				default:
					break;

			}
			if (ll_normal_keypad != null) {
				LinearLayout ll_keypad = (LinearLayout) findViewById(R.id.keypad);
				ll_keypad.removeAllViews();
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
				);
				layoutParams.gravity = Gravity.BOTTOM;
				ll_keypad.addView(ll_normal_keypad, layoutParams);
			}
		}

		// Width of the bottom interface is the scaled screen width; height fills the parent.
		LinearLayout.LayoutParams lpBI = new LinearLayout.LayoutParams(ibiWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		lpBI.gravity = iBottomInterfaceAlign;
		LinearLayout ll = (LinearLayout) findViewById(R.id.bottom_interface2);
		ll.setLayoutParams(lpBI);

		for (ClassButtonActions cbab : MainActivity.mapClassButtonActions.values()) {
			boolean bSetVisiblity = false;
			// Visibility is only driven for actions of a type other than 5, with none of flag bits
			// 2, 4 or 8 set and with a drawable. Views of all other actions keep whatever
			// visibility they already have.
			if (cbab.actionType != 5 &&
					!((cbab.actionFlags & 2) == 2) &&
					!((cbab.actionFlags & 4) == 4) &&
					!((cbab.actionFlags & 8) == 8) &&
					!((cbab.actionDrawableID == -1))
					) {
				bSetVisiblity = true;
			}
			for (int viewid: cbab.actionViewIDs) {
				if (bSetVisiblity) {
					// hideButton takes priority over invisibleButton. GONE frees the space, while
					// INVISIBLE keeps it.
					findViewById(viewid).setVisibility(
							cbab.hideButton ? View.GONE : (cbab.invisibleButton ? View.INVISIBLE : View.VISIBLE));
				}
			}

		}

		if (!MainActivity.b_menu_button_on_screen) {
			findViewById(R.id.ib_mainOptionsMenu).setVisibility(View.GONE);
			findViewById(R.id.ib_mainFilteringMode).setVisibility(View.GONE);
			findViewById(R.id.ib_mainGroupingMode).setVisibility(View.GONE);
			findViewById(R.id.ib_mainVisibilityMode).setVisibility(View.GONE);
		}

		// Exactly one of the two bottom menus is reordered, chosen by classic mode.
		if (MainActivity.bottom_menu_classic_mode) {

			reorderLinearLayout(R.id.bottom_navigator_menu_main, MainActivity.listBottomMenuClassic);

		}

		if (!MainActivity.bottom_menu_classic_mode) {

			reorderLinearLayout(R.id.bottom_navigator_menu_compact, MainActivity.listBottomMenuCompact);
		}

		// Only the top menu that matches top_menu_mode is reordered. A mode outside 0..2 reorders
		// none of them.
		if (MainActivity.top_menu_mode == 0) {
			reorderLinearLayout(R.id.top_main_header_layout, MainActivity.listTopMenu);
		}
		if (MainActivity.top_menu_mode == 1) {
			reorderLinearLayout(R.id.top_navigator_menu_main, MainActivity.listTopMenuClassic);
		}
		if (MainActivity.top_menu_mode == 2) {
			reorderLinearLayout(R.id.top_navigator_menu_compact, MainActivity.listTopMenuCompact);
		}

		reorderLinearLayout(R.id.voicemailAndDialAndDelete, MainActivity.listDialpadMenu);

		if (mSharedPreferences.getBoolean("hide_keyboard_menu_button", false)) {

			btnDialpad.setVisibility(View.VISIBLE);
			bShowKeyboardButtonBottomMenu = true;

		} else {

			bShowKeyboardButtonBottomMenu = false;
			btnDialpad.setVisibility(View.GONE);

		}

		// Paddings depend on orientation only. The portrait flag is the inverse of bLandscape.
		setupButtonPaddings(R.id.button0, !bLandscape);
		setupButtonPaddings(R.id.button1, !bLandscape);
		setupButtonPaddings(R.id.button2, !bLandscape);
		setupButtonPaddings(R.id.button3, !bLandscape);
		setupButtonPaddings(R.id.button4, !bLandscape);
		setupButtonPaddings(R.id.button5, !bLandscape);
		setupButtonPaddings(R.id.button6, !bLandscape);
		setupButtonPaddings(R.id.button7, !bLandscape);
		setupButtonPaddings(R.id.button8, !bLandscape);
		setupButtonPaddings(R.id.button9, !bLandscape);
		setupButtonPaddings(R.id.buttonstar, !bLandscape);
		setupButtonPaddings(R.id.buttonpound, !bLandscape);

		boolean old_dialpad_keyboard_show_alphabet = dialpad_keyboard_show_alphabet;
		boolean old_dialpad_keyboard_show_second_alphabet = dialpad_keyboard_show_second_alphabet;
		boolean old_dialpad_keyboard_show_action_icons_10 = dialpad_keyboard_show_action_icons_10;
		boolean old_dialpad_keyboard_show_action_icons_29 = dialpad_keyboard_show_action_icons_29;
		dialpad_keyboard_show_alphabet = mSharedPreferences.getBoolean("dialpad_keyboard_show_alphabet", true);
		dialpad_keyboard_show_second_alphabet = mSharedPreferences.getBoolean("dialpad_keyboard_show_second_alphabet", true);
		dialpad_keyboard_show_action_icons_10 = mSharedPreferences.getBoolean("dialpad_keyboard_show_action_icons_10", true);
		dialpad_keyboard_show_action_icons_29 = mSharedPreferences.getBoolean("dialpad_keyboard_show_action_icons_29", true);

		// A hidden row is reapplied on every call, not only on change. A keypad just re-inflated
		// above gets its alphabet hidden again, while a shown row that did not change is left
		// alone.
		if (!dialpad_keyboard_show_alphabet || dialpad_keyboard_show_alphabet != old_dialpad_keyboard_show_alphabet) {
			int visiblityState = (dialpad_keyboard_show_alphabet) ? View.VISIBLE : View.GONE;
			for (int item: dialpadPrimaryAlphabet) {
				// Checking first avoids setting a visibility the view already has.
				if (findViewById(item).getVisibility() != visiblityState) {
					findViewById(item).setVisibility(visiblityState);
				}
			}
		}
		if (!dialpad_keyboard_show_second_alphabet || dialpad_keyboard_show_second_alphabet != old_dialpad_keyboard_show_second_alphabet) {
			int visiblityState = (dialpad_keyboard_show_second_alphabet) ? View.VISIBLE : View.GONE;
			for (int item: dialpadSecondaryAlphabet) {
				if (findViewById(item).getVisibility() != visiblityState) {
					findViewById(item).setVisibility(visiblityState);
				}
			}
		}
		if (!dialpad_keyboard_show_action_icons_10 || dialpad_keyboard_show_action_icons_10 != old_dialpad_keyboard_show_action_icons_10) {
			int visiblityState = (dialpad_keyboard_show_action_icons_10) ? View.VISIBLE : View.GONE;
			for (int item: dialpadIcons10) {
				if (findViewById(item).getVisibility() != visiblityState) {
					findViewById(item).setVisibility(visiblityState);
				}
			}
		}
		if (!dialpad_keyboard_show_action_icons_29 || dialpad_keyboard_show_action_icons_29 != old_dialpad_keyboard_show_action_icons_29) {
			int visiblityState = (dialpad_keyboard_show_action_icons_29) ? View.VISIBLE : View.GONE;
			for (int item: dialpadIcons29) {
				if (findViewById(item).getVisibility() != visiblityState) {
					findViewById(item).setVisibility(visiblityState);
				}
			}
		}

		// Fonts and colors of the dialpad labels
		if (bLandscape) {
			myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn1Number), myApplication.themeDrawables.cfs_font_keyb_land_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
			myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn2Number), myApplication.themeDrawables.cfs_font_keyb_land_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
			myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn3Number), myApplication.themeDrawables.cfs_font_keyb_land_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
			myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn4Number), myApplication.themeDrawables.cfs_font_keyb_land_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
			myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn5Number), myApplication.themeDrawables.cfs_font_keyb_land_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
			myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn6Number), myApplication.themeDrawables.cfs_font_keyb_land_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
			myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn7Number), myApplication.themeDrawables.cfs_font_keyb_land_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
			myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn8Number), myApplication.themeDrawables.cfs_font_keyb_land_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
			myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn9Number), myApplication.themeDrawables.cfs_font_keyb_land_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
			myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btnstarNumber), myApplication.themeDrawables.cfs_font_keyb_land_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
			myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn0Number), myApplication.themeDrawables.cfs_font_keyb_land_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
			myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btnpoundNumber), myApplication.themeDrawables.cfs_font_keyb_land_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);

			// Fonts are only applied to alphabet rows that are shown. Hidden rows keep their
			// previous styling.
			if (dialpad_keyboard_show_alphabet) {

				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn1Primary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn2Primary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn3Primary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn4Primary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn5Primary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn6Primary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn7Primary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn8Primary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn9Primary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btnstarPrimary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn0Primary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btnpoundPrimary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);

			}

			if (dialpad_keyboard_show_second_alphabet) {

				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn1Secondary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn2Secondary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn3Secondary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn4Secondary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn5Secondary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn6Secondary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn7Secondary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn8Secondary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn9Secondary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btnstarSecondary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn0Secondary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btnpoundSecondary), myApplication.themeDrawables.cfs_font_keyb_land_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);

			}

		} else {
			myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn1Number), myApplication.themeDrawables.cfs_font_keyb_port_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
			myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn2Number), myApplication.themeDrawables.cfs_font_keyb_port_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
			myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn3Number), myApplication.themeDrawables.cfs_font_keyb_port_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
			myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn4Number), myApplication.themeDrawables.cfs_font_keyb_port_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
			myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn5Number), myApplication.themeDrawables.cfs_font_keyb_port_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
			myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn6Number), myApplication.themeDrawables.cfs_font_keyb_port_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
			myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn7Number), myApplication.themeDrawables.cfs_font_keyb_port_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
			myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn8Number), myApplication.themeDrawables.cfs_font_keyb_port_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
			myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn9Number), myApplication.themeDrawables.cfs_font_keyb_port_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
			myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btnstarNumber), myApplication.themeDrawables.cfs_font_keyb_port_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
			myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn0Number), myApplication.themeDrawables.cfs_font_keyb_port_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
			myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btnpoundNumber), myApplication.themeDrawables.cfs_font_keyb_port_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);

			if (dialpad_keyboard_show_alphabet) {

				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn1Primary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn2Primary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn3Primary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn4Primary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn5Primary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn6Primary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn7Primary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn8Primary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn9Primary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btnstarPrimary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn0Primary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btnpoundPrimary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);

			}

			if (dialpad_keyboard_show_second_alphabet) {

				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn1Secondary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn2Secondary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn3Secondary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn4Secondary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn5Secondary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn6Secondary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn7Secondary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn8Secondary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn9Secondary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btnstarSecondary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btn0Secondary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
				myApplication.themeDrawables.setFLTextViewFontSettings((TextView) findViewById(R.id.btnpoundSecondary), myApplication.themeDrawables.cfs_font_keyb_port_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);

			}
		}

		// These are read after the theme fonts have been applied above, so they hold the themed
		// typefaces. Moving these reads earlier would capture the layout defaults instead.
		tfNumber = ((TextView) findViewById(R.id.btn1Number)).getTypeface();
		tfAlphabet1 = ((TextView) findViewById(R.id.btn1Primary)).getTypeface();
		tfAlphabet2 = ((TextView) findViewById(R.id.btn1Secondary)).getTypeface();

		String[] sLanguageBtnsLbls = getResources().getStringArray(R.array.buttons_labels);
		searchAlphabetFirstRow = "";
		searchAlphabetSecondRow = "";
		// The literal entries follow the same layout the loop expects: key char, label, '^', then
		// characters that map to that key, then '%'. Any entry added here or returned by
		// getButtonLabelsString must keep that layout.
		searchAlphabet = "1^!?,.@$&()-_=;\':\"/><\\{}[]%";
		// Only keys '2' through '9' come from the label resources. Keys '1', '*', '0' and '#' are
		// fixed in the literals around this loop.
		for (char chB = '2'; chB <= '9'; chB++) {
			searchAlphabet += getButtonLabelsString(chB, mSharedPreferences, sLanguageBtnsLbls);
		}
		// In the '0' entry the label is "0 +", so the digit row shows "0" and the primary row "
		// +". The '*' and '#' entries have no letters.
		searchAlphabet += "*^%0 +^%#^%";
		searchKeys = "";

		// Defaults to true, so labels are upper-cased unless the preference turns this off.
		boolean bT9CapitalLetters = mSharedPreferences.getBoolean("t9_use_capital_letters", true);

		String sLabel = "";
		sTWLblN = "";
		sTWLblT = "";
		fTWLblW = (float) 0.0;

		boolean bGetKey = true;
		boolean bGetLabel = false;
		char cKey = 32;
		int iBtn = -1;

		// Each key entry is: key char, digit label, primary letters, optional '|' and secondary letters, '^', ..., '%'
		for (int i = 0; i < searchAlphabet.length(); i++) {
			// The key char is also the first label character, because the append at the end of the
			// loop runs in this same pass with bGetLabel already true. For "1^..." the label is
			// just "1" when '^' arrives, which gives the number "1" and an empty primary row.
			if (bGetKey) {
				cKey = searchAlphabet.charAt(i);
				bGetKey = false;
				bGetLabel = true;

				// iBtn counts entries, not buttons found by name. The '1' entry, the eight entries
				// for '2'..'9' and the '*', '0' and '#' entries give 0..11, matching the switch
				// below. An entry without a closing '%' would merge into the next one and shift
				// every later button.
				iBtn++;

			} else if (searchAlphabet.charAt(i) == '%') {
				bGetKey = true;

			} else if (searchAlphabet.charAt(i) == '^') {
				bGetLabel = false;

				String sLblSecondary = "";
				String sLblNumber = sLabel.substring(0, 1);
				sLabel = sLabel.substring(1);
				String sLblPrimary;

				// Only the first '|' splits the label. Everything after it, including any further
				// '|', goes into the secondary row.
				if (sLabel.indexOf('|') >= 0) {
					sLblPrimary = sLabel.substring(0, sLabel.indexOf('|'));
					sLblSecondary = sLabel.substring(sLabel.indexOf('|') + 1);
				} else {
					sLblPrimary = sLabel;
				}

				// The search rows are filled before the optional upper-casing below, so they keep
				// the case from the label source. Only the displayed labels change case.
				searchAlphabetFirstRow += sLblPrimary;
				searchAlphabetSecondRow += sLblSecondary;

				if (bT9CapitalLetters) {
					sLblPrimary = sLblPrimary.toUpperCase();
					sLblSecondary = sLblSecondary.toUpperCase();
				}

				switch (iBtn) {
					case 0:
						setupButtonLabels(R.id.btn1Number, R.id.btn1Primary, R.id.btn1Secondary,
								sLblNumber, sLblPrimary, sLblSecondary, bT9CapitalLetters);
						break;
					case 1:
						setupButtonLabels(R.id.btn2Number, R.id.btn2Primary, R.id.btn2Secondary,
								sLblNumber, sLblPrimary, sLblSecondary, bT9CapitalLetters);
						break;
					case 2:
						setupButtonLabels(R.id.btn3Number, R.id.btn3Primary, R.id.btn3Secondary,
								sLblNumber, sLblPrimary, sLblSecondary, bT9CapitalLetters);
						break;
					case 3:
						setupButtonLabels(R.id.btn4Number, R.id.btn4Primary, R.id.btn4Secondary,
								sLblNumber, sLblPrimary, sLblSecondary, bT9CapitalLetters);
						break;
					case 4:
						setupButtonLabels(R.id.btn5Number, R.id.btn5Primary, R.id.btn5Secondary,
								sLblNumber, sLblPrimary, sLblSecondary, bT9CapitalLetters);
						break;
					case 5:
						setupButtonLabels(R.id.btn6Number, R.id.btn6Primary, R.id.btn6Secondary,
								sLblNumber, sLblPrimary, sLblSecondary, bT9CapitalLetters);
						break;
					case 6:
						setupButtonLabels(R.id.btn7Number, R.id.btn7Primary, R.id.btn7Secondary,
								sLblNumber, sLblPrimary, sLblSecondary, bT9CapitalLetters);
						break;
					case 7:
						setupButtonLabels(R.id.btn8Number, R.id.btn8Primary, R.id.btn8Secondary,
								sLblNumber, sLblPrimary, sLblSecondary, bT9CapitalLetters);
						break;
					case 8:
						setupButtonLabels(R.id.btn9Number, R.id.btn9Primary, R.id.btn9Secondary,
								sLblNumber, sLblPrimary, sLblSecondary, bT9CapitalLetters);
						break;
					case 9:
						setupButtonLabels(R.id.btnstarNumber, R.id.btnstarPrimary,
								R.id.btnstarSecondary, sLblNumber, sLblPrimary, sLblSecondary, bT9CapitalLetters);
						break;
					case 10:
						setupButtonLabels(R.id.btn0Number, R.id.btn0Primary, R.id.btn0Secondary,
								sLblNumber, sLblPrimary, sLblSecondary, bT9CapitalLetters);
						break;
					case 11:
						setupButtonLabels(R.id.btnpoundNumber, R.id.btnpoundPrimary,
								R.id.btnpoundSecondary, sLblNumber, sLblPrimary, sLblSecondary, bT9CapitalLetters);
						break;
				}
				// Resetting here keeps the next entry's label from starting with this entry's
				// leftover characters.
				sLabel = "";

			}

			searchKeys += cKey;
			// This runs after the branch above, so the char that started an entry is added to its
			// own label. Once '^' clears bGetLabel, no more characters are collected until the
			// next key.
			if (!bGetKey && bGetLabel) {
				sLabel += searchAlphabet.charAt(i);
			}

		}

		// Runs after the labels are set, so scaling sees the final label texts.
		scaleDialpadButtons();

		// Height of the keyboard up/down slider row
		int oldkeyboard_updn_slider_height = keyboard_updn_slider_height;
		if (bLandscape) {
			keyboard_updn_slider_height = mSharedPreferences.getInt("keyboard_updn_slider_height_landscape", 16);
		} else {
			keyboard_updn_slider_height = mSharedPreferences.getInt("keyboard_updn_slider_height_portrait", 16);
		}

		// Layout params are replaced when the height differs from 16 or changed since the last
		// call. The dp value is scaled by metricsDensity: 16 dp at density 2.0 gives 32 px.
		if (keyboard_updn_slider_height != 16 ||
				keyboard_updn_slider_height != oldkeyboard_updn_slider_height) {
			findViewById(R.id.keyboardUpDnView).setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, (int) (keyboard_updn_slider_height * metricsDensity)));

		}

		// the last used value of 'dialpad_button_height'
		int oldkeypad_button_height = keypad_button_height;

		// the last used value of 'dialed_number_field_height'
		int olddialed_number_field_height = dialed_number_field_height;

		// This overwrites the default set in the style switch, so the button-height preferences
		// below fall back to the theme's value.
		dialpad_keypad_button_height_default = myApplication.themeDrawables.getDialpadDefaultButtonHeight(dialpad_keyboard_style);
		if (bLandscape) {
			keypad_button_height = mSharedPreferences.getInt("dialpad_button_height_landscape", dialpad_keypad_button_height_default);
		} else {
			keypad_button_height = mSharedPreferences.getInt("dialpad_button_height_portrait", dialpad_keypad_button_height_default);
		}

		if (bLandscape) {
			dialed_number_field_height = mSharedPreferences.getInt("dialed_number_field_height_landscape", 42);
		} else {
			dialed_number_field_height = mSharedPreferences.getInt("dialed_number_field_height_portrait", 42);
		}

		// The dial and delete buttons are 50 dp wide and take the field height. The field between
		// them takes weight 1 to fill the remaining width.
		if (dialed_number_field_height != 42 || olddialed_number_field_height != dialed_number_field_height) {

			findViewById(R.id.dialButton).setLayoutParams(new LinearLayout.LayoutParams((int) (50 * metricsDensity), (int) (dialed_number_field_height * metricsDensity)));

			findViewById(R.id.dialingNumberFieldFrameLayout).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (dialed_number_field_height * metricsDensity), 1));

			findViewById(R.id.deleteButton).setLayoutParams(new LinearLayout.LayoutParams((int) (50 * metricsDensity), (int) (dialed_number_field_height * metricsDensity)));

		}

		// Three buttons per row share the bottom interface width. At ibiWidth 1080 each is 360 px,
		// and any remainder is dropped by integer division.
		keypad_button_width = ibiWidth / 3;

		// Button heights are only re-set when they differ from 60 or changed since the last call.
		// Otherwise the heights from the layout are kept.
		if (keypad_button_height != 60 || oldkeypad_button_height != keypad_button_height) {
			setupButtonsHeight(R.id.buttonstar);
			setupButtonsHeight(R.id.button0);
			setupButtonsHeight(R.id.buttonpound);
			setupButtonsHeight(R.id.button7);
			setupButtonsHeight(R.id.button8);
			setupButtonsHeight(R.id.button9);
			setupButtonsHeight(R.id.button4);
			setupButtonsHeight(R.id.button5);
			setupButtonsHeight(R.id.button6);
			setupButtonsHeight(R.id.button1);
			setupButtonsHeight(R.id.button2);
			setupButtonsHeight(R.id.button3);
		}

		if (showBottomNavigarionMenu) {
			// check classic mode or compact mode
			if (MainActivity.bottom_menu_classic_mode) {
				if (findViewById(R.id.bottom_navigator_menu_compact).getVisibility() != View.GONE) {
					findViewById(R.id.bottom_navigator_menu_compact).setVisibility(View.GONE);
				}
				if (findViewById(R.id.bottom_navigator_menu_main).getVisibility() != View.VISIBLE) {
					findViewById(R.id.bottom_navigator_menu_main).setVisibility(View.VISIBLE);
				}

				scaleBottomMenuLabels();

				// The classic bottom menu is only resized when its height differs from 54 dp.
				if (bottom_menu_menu_height != 54) {
					LinearLayout llbm = (LinearLayout) findViewById(R.id.bottom_navigator_menu_main);
					llbm.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (bottom_menu_menu_height * metricsDensity)));
				}
			} else {
				// Side buttons get a fifth of the width each and the middle one and a half fifths.
				// At ibiWidth 1080 that is 216 px per side and 324 px for the middle, leaving 324
				// px for the rest.
				int iBtnCompactWidth = ibiWidth / 5;
				btnMiddleCompact_Width = iBtnCompactWidth * 3 / 2;
				btnLeftCompact.setLayoutParams(new LinearLayout.LayoutParams
						(iBtnCompactWidth, LinearLayout.LayoutParams.MATCH_PARENT));
				btnRightCompact.setLayoutParams(new LinearLayout.LayoutParams
						(iBtnCompactWidth, LinearLayout.LayoutParams.MATCH_PARENT));

				if (findViewById(R.id.bottom_navigator_menu_main).getVisibility() != View.GONE) {
					findViewById(R.id.bottom_navigator_menu_main).setVisibility(View.GONE);
				}
				if (findViewById(R.id.bottom_navigator_menu_compact).getVisibility() != View.VISIBLE) {
					findViewById(R.id.bottom_navigator_menu_compact).setVisibility(View.VISIBLE);
				}
				// The compact bottom menu uses 48 dp as its unchanged height, not the 54 used in
				// classic mode.
				if (bottom_menu_menu_height != 48) {
					LinearLayout llbm = (LinearLayout) findViewById(R.id.bottom_navigator_menu_compact);
					llbm.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (bottom_menu_menu_height * metricsDensity)));
				}
			}
		} else {
			if (findViewById(R.id.bottom_navigator_menu_main).getVisibility() != View.GONE) {
				findViewById(R.id.bottom_navigator_menu_main).setVisibility(View.GONE);
			}
			if (findViewById(R.id.bottom_navigator_menu_compact).getVisibility() != View.GONE) {
				findViewById(R.id.bottom_navigator_menu_compact).setVisibility(View.GONE);
			}
		}

		// Section header font
		myApplication.themeDrawables.setTextViewFontSettings(tvGroupName,
				myApplication.themeDrawables.cfs_font_section_name,
				myApplication.themeDrawables.clr_theme_color_listview_section_title,
				myApplication.themeDrawables.listview_section_new_view,false,true);

		// A fixed height is applied only when autodetection is off. Otherwise the layout's own
		// height is kept.
		if (!MainActivity.top_menu_fts_view_height_autodetection){
			myApplication.themeDrawables.setMainActivityTopMenuLinearLayoutHeight(
					(LinearLayout)findViewById(R.id.full_text_search_query_layout), MainActivity.top_menu_fts_view_height);
		}
		// Setup Top Menu heights
		switch (MainActivity.top_menu_mode) {
			case 0:
				MainActivity.top_menu_height = MainActivity.top_menu_classic_view_height;
				break;
			case 1:
				MainActivity.top_menu_height = MainActivity.top_menu_mode1_view_height;
				break;
			case 2:
				MainActivity.top_menu_height = MainActivity.top_menu_mode2_view_height;
				break;
		}
		// Setup Top Menu
		if (MainActivity.show_mode_header) {
			if (MainActivity.top_menu_mode == 0) {
				// Classic mode
				if (findViewById(R.id.top_navigator_menu_main).getVisibility() != View.GONE) {
					findViewById(R.id.top_navigator_menu_main).setVisibility(View.GONE);
				}
				if (findViewById(R.id.top_navigator_menu_compact).getVisibility() != View.GONE) {
					findViewById(R.id.top_navigator_menu_compact).setVisibility(View.GONE);
				}
				if (findViewById(R.id.top_main_header_layout).getVisibility() != View.VISIBLE) {
					findViewById(R.id.top_main_header_layout).setVisibility(View.VISIBLE);
				}

				if (!MainActivity.top_menu_classic_view_height_autodetection){
					myApplication.themeDrawables.setMainActivityTopMenuLinearLayoutHeight(
							(LinearLayout)findViewById(R.id.top_main_header_layout), MainActivity.top_menu_classic_view_height);
				}

			} else if (MainActivity.top_menu_mode == 1) {
				if (findViewById(R.id.top_main_header_layout).getVisibility() != View.GONE) {
					findViewById(R.id.top_main_header_layout).setVisibility(View.GONE);
				}
				if (findViewById(R.id.top_navigator_menu_compact).getVisibility() != View.GONE) {
					findViewById(R.id.top_navigator_menu_compact).setVisibility(View.GONE);
				}
				if (findViewById(R.id.top_navigator_menu_main).getVisibility() != View.VISIBLE) {
					findViewById(R.id.top_navigator_menu_main).setVisibility(View.VISIBLE);
				}
				// Mode 1 reuses the bottom menu label scaling for the top navigator menu.
				scaleBottomMenuLabels();
				if (MainActivity.top_menu_height != 54) {
					LinearLayout llbm = (LinearLayout) findViewById(R.id.top_navigator_menu_main);
					llbm.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (MainActivity.top_menu_height * metricsDensity)));
				}
			} else {
				if (findViewById(R.id.top_main_header_layout).getVisibility() != View.GONE) {
					findViewById(R.id.top_main_header_layout).setVisibility(View.GONE);
				}
				if (findViewById(R.id.top_navigator_menu_main).getVisibility() != View.GONE) {
					findViewById(R.id.top_navigator_menu_main).setVisibility(View.GONE);
				}
				if (findViewById(R.id.top_navigator_menu_compact).getVisibility() != View.VISIBLE) {
					findViewById(R.id.top_navigator_menu_compact).setVisibility(View.VISIBLE);
				}
				if (MainActivity.top_menu_height != 48) {
					LinearLayout llbm = (LinearLayout) findViewById(R.id.top_navigator_menu_compact);
					llbm.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (MainActivity.top_menu_height * metricsDensity)));
				}
			}
		} else {
			if (findViewById(R.id.top_main_header_layout).getVisibility() != View.GONE) {
				findViewById(R.id.top_main_header_layout).setVisibility(View.GONE);
			}
			if (findViewById(R.id.top_navigator_menu_main).getVisibility() != View.GONE) {
				findViewById(R.id.top_navigator_menu_main).setVisibility(View.GONE);
			}
			if (findViewById(R.id.top_navigator_menu_compact).getVisibility() != View.GONE) {
				findViewById(R.id.top_navigator_menu_compact).setVisibility(View.GONE);
			}
		}

		// Show/Hide Dial Button
		if (!MainActivity.bottom_menu_classic_mode) {

			// In compact mode the dial button exists only as the voice button. It is shown only
			// when voice recognition is enabled and its button is turned on.
			if (MainActivity.voice_recognize_enabled && show_voice_recognize_button) {

				if (dialButton.getVisibility() != View.VISIBLE) {

					dialButton.setVisibility(View.VISIBLE);
				}

				dialButton.setImageDrawable(myApplication.themeDrawables.ic_keyboard_voice.getDialpadIcon());
			} else {

				if (dialButton.getVisibility() == View.VISIBLE) {

					dialButton.setVisibility(View.GONE);
				}
			}
		} else {

			// In classic mode the button is always visible and toggles between the voice icon and
			// the keyboard-hide icon.
			if (dialButton.getVisibility() != View.VISIBLE) {

				dialButton.setVisibility(View.VISIBLE);
			}

			// Set the alternate voice recognizing button image in the main dialpad UI.
			dialButton.setImageDrawable(MainActivity.voice_recognize_enabled && show_voice_recognize_button ? myApplication.themeDrawables.ic_keyboard_voice.getDialpadIcon() : myApplication.themeDrawables.ic_keyboard_hide.getDialpadIcon());

		}

		setScreenBackgrounds(true);

		// Always hidden in this preview, whatever the navigation bar settings are.
		findViewById(R.id.bottom_navigator_transparent_navbar).setVisibility(View.GONE);

		toggleDrawable();

		// Passing -1 for both arguments makes the action state refresh without naming a particular
		// button.
		onButtonActionsChange(-1, -1);

	}

	/**
	 * Computes the text width available to one keypad button's labels and shrinks the horizontal
	 * text scale of all twelve buttons until the widest recorded label pair fits. It relies on
	 * sTWLblN, sTWLblT, fFSN, fFST and tfAlphabet already set by setupButtonLabels.
	 */
	private void scaleDialpadButtons(){
		int ibiWidth = (int)((float)mDisplayWidth * fBottomInterfaceScale);
		
		LinearLayout ll = (LinearLayout)findViewById(R.id.normal_keypad);
		// Subtracts the padding of the keypad and of the three buttons in one row, then splits the
		// rest by three. It assumes every row matches the row of buttons 1..3.
		float fBW = ibiWidth - ll.getPaddingLeft() - ll.getPaddingRight();
		ViewGroup rl = (ViewGroup)findViewById(R.id.button1);
		fBW = fBW - rl.getPaddingLeft() - rl.getPaddingRight();
		rl = (ViewGroup)findViewById(R.id.button2);
		fBW = fBW - rl.getPaddingLeft() - rl.getPaddingRight();
		rl = (ViewGroup)findViewById(R.id.button3);
		fBW = fBW - rl.getPaddingLeft() - rl.getPaddingRight();
		
		fBW = fBW / 3f;

		TextView tv = (TextView)findViewById(R.id.btn2Number);
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)tv.getLayoutParams();
		
		// The margins and paddings of button 2's number and primary label stand in for every
		// button.
		fBW = fBW - tv.getPaddingLeft() - tv.getPaddingRight() - lp.leftMargin - lp.rightMargin;
		tv = (TextView)findViewById(R.id.btn2Primary);
		lp = (ViewGroup.MarginLayoutParams)tv.getLayoutParams();
		
		fBW = fBW - tv.getPaddingLeft() - tv.getPaddingRight() - lp.leftMargin - lp.rightMargin;
		
		// Resets all labels to unscaled before measuring, so an earlier shrink does not carry
		// over.
		fBottomInterfaceScaleLabels = 1.0f;
		setupButtonLabelsScaleX(R.id.btn1Number, R.id.btn1Primary, R.id.btn1Secondary);
		setupButtonLabelsScaleX(R.id.btn2Number, R.id.btn2Primary, R.id.btn2Secondary);
		setupButtonLabelsScaleX(R.id.btn3Number, R.id.btn3Primary, R.id.btn3Secondary);
		setupButtonLabelsScaleX(R.id.btn4Number, R.id.btn4Primary, R.id.btn4Secondary);
		setupButtonLabelsScaleX(R.id.btn5Number, R.id.btn5Primary, R.id.btn5Secondary);
		setupButtonLabelsScaleX(R.id.btn6Number, R.id.btn6Primary, R.id.btn6Secondary);
		setupButtonLabelsScaleX(R.id.btn7Number, R.id.btn7Primary, R.id.btn7Secondary);
		setupButtonLabelsScaleX(R.id.btn8Number, R.id.btn8Primary, R.id.btn8Secondary);
		setupButtonLabelsScaleX(R.id.btn9Number, R.id.btn9Primary, R.id.btn9Secondary);
		setupButtonLabelsScaleX(R.id.btnstarNumber, R.id.btnstarPrimary, R.id.btnstarSecondary);
		setupButtonLabelsScaleX(R.id.btn0Number, R.id.btn0Primary, R.id.btn0Secondary);
		setupButtonLabelsScaleX(R.id.btnpoundNumber, R.id.btnpoundPrimary, R.id.btnpoundSecondary);
		
		Paint mPaint = new Paint();
		mPaint.setTextScaleX(fBottomInterfaceScaleLabels);
		mPaint.setTextSize(fFSN);
		mPaint.setTypeface(tfNumber);
		fTWLblW = mPaint.measureText(sTWLblN, 0, sTWLblN.length());
		mPaint.setTextSize(fFST);
		mPaint.setTypeface(tfAlphabet);
		fTWLblW += mPaint.measureText(sTWLblT, 0, sTWLblT.length());
		if (fTWLblW > fBW){
			// Steps down by 0.05. For example, a pair 10% too wide needs about two steps (0.90).
			// The loop stops at 0 or below, and in that case the labels stay at 1.0.
			do {
				fBottomInterfaceScaleLabels -= 0.05f;
				
				mPaint.setTextScaleX(fBottomInterfaceScaleLabels);
				mPaint.setTextSize(fFSN);
				mPaint.setTypeface(tfNumber);
				fTWLblW = mPaint.measureText(sTWLblN, 0, sTWLblN.length());
				mPaint.setTextSize(fFST);
				mPaint.setTypeface(tfAlphabet);
				fTWLblW += mPaint.measureText(sTWLblT, 0, sTWLblT.length());
			} while ((fTWLblW > fBW) && (fBottomInterfaceScaleLabels > 0f));
			if (fBottomInterfaceScaleLabels > 0f){
				setupButtonLabelsScaleX(R.id.btn1Number, R.id.btn1Primary, R.id.btn1Secondary);
				setupButtonLabelsScaleX(R.id.btn2Number, R.id.btn2Primary, R.id.btn2Secondary);
				setupButtonLabelsScaleX(R.id.btn3Number, R.id.btn3Primary, R.id.btn3Secondary);
				setupButtonLabelsScaleX(R.id.btn4Number, R.id.btn4Primary, R.id.btn4Secondary);
				setupButtonLabelsScaleX(R.id.btn5Number, R.id.btn5Primary, R.id.btn5Secondary);
				setupButtonLabelsScaleX(R.id.btn6Number, R.id.btn6Primary, R.id.btn6Secondary);
				setupButtonLabelsScaleX(R.id.btn7Number, R.id.btn7Primary, R.id.btn7Secondary);
				setupButtonLabelsScaleX(R.id.btn8Number, R.id.btn8Primary, R.id.btn8Secondary);
				setupButtonLabelsScaleX(R.id.btn9Number, R.id.btn9Primary, R.id.btn9Secondary);
				setupButtonLabelsScaleX(R.id.btnstarNumber, R.id.btnstarPrimary, R.id.btnstarSecondary);
				setupButtonLabelsScaleX(R.id.btn0Number, R.id.btn0Primary, R.id.btn0Secondary);
				setupButtonLabelsScaleX(R.id.btnpoundNumber, R.id.btnpoundPrimary, R.id.btnpoundSecondary);
			}
		}	
	}

	/**
	 * Runs only in classic bottom-menu mode with the menu shown. It gives each visible bottom
	 * button an equal share of the menu width and shrinks the text scale of all visible buttons
	 * until the longest title fits its share.
	 */
	private void scaleBottomMenuLabels(){
		if (MainActivity.bottom_menu_classic_mode && showBottomNavigarionMenu){
			int ibiWidth = (int)((float)mDisplayWidth * fBottomInterfaceScale);			
			LinearLayout ll = (LinearLayout)findViewById(R.id.bottom_navigator_menu_main);
			float fBW = ibiWidth - ll.getPaddingLeft() - ll.getPaddingRight();
			
			Paint mPaint = new Paint();
			float fFontScale = 1.0f;
			// Text size comes from btnFavorites, and its padding is used below. All bottom buttons
			// are assumed to share the same size and padding.
			mPaint.setTextSize(btnFavorites.getTextSize());

			mPaint.setTextScaleX(fFontScale);
			int iVisibleChildCount = 0;
			String sMaxBtnBN = "";
			float fMaxBtnBN = 0;
			for (int iChild = 0; iChild < ll.getChildCount(); iChild++) {
				if (ll.getChildAt(iChild).getVisibility() == View.VISIBLE) {
					iVisibleChildCount++;
					// Every visible child of the bottom menu is cast to Button, so only Buttons
					// may be placed there.
					Button btn = (Button)ll.getChildAt(iChild);
					btn.setTextScaleX(fFontScale);
					String btnTitle = btn.getText().toString();
					float btnLength = mPaint.measureText(btnTitle, 0, btnTitle.length());
					if (fMaxBtnBN < btnLength){
						sMaxBtnBN = btnTitle;
						fMaxBtnBN = btnLength;
					}
				}
			}
			// With no visible button there is no width to divide, so nothing is scaled.
			if (iVisibleChildCount!=0){
				fBW = fBW / (float)iVisibleChildCount;

				fBW = fBW - btnFavorites.getPaddingLeft() - btnFavorites.getPaddingRight();
				
				if (fMaxBtnBN > fBW){
					// Shrinks in 0.05 steps. If the scale reaches 0 the titles remain at 1.0, as
					// they were reset in the loop above.
					do {
						fFontScale -= 0.05f;
						mPaint.setTextScaleX(fFontScale);
					} while((mPaint.measureText(sMaxBtnBN, 0, sMaxBtnBN.length()) > fBW) && (fFontScale > 0f));
					if (fFontScale > 0f){
						for (int iChild = 0; iChild < ll.getChildCount(); iChild++) {
							if (ll.getChildAt(iChild).getVisibility() == View.VISIBLE) {
								((Button)ll.getChildAt(iChild)).setTextScaleX(fFontScale);
							}
						}
					}
				}
			}
		}	
	}


	private boolean haveNumberToCall(){
		return true;
	}
	
	private boolean isDialpadShown(){
        return (findViewById(R.id.keypad).getVisibility() == View.VISIBLE);
	}
	
	private int hasDialRuleForDialingNumber(){
		return 0;
	}


	/**
	 * Works out the dial-rule SIM id, which is kept only for dual-SIM type 1 with direct call and
	 * dialing rules on. It then refreshes the call-button actions and marks the digits view
	 * selected when there is a number.
	 */
	private void toggleDrawable(){
		boolean notEmpty = haveNumberToCall();
		hasDialRuleForDialingNumberSIMID = 0;
		if ((MainActivity.iDualSIMType == 1) && notEmpty &&
				((isDialpadShown()) || MainActivity.direct_call_for_selected_phone) &&
				MainActivity.direct_call_for_selected_phone && MainActivity.apply_dialing_rules_for_buttons_send_calls) {
			hasDialRuleForDialingNumberSIMID = hasDialRuleForDialingNumber();
		}

		// Refresh the actions of the call buttons (action ids 43..100)
		onButtonActionsChange(43, 100);
		if (notEmpty) {
			digitsView.setSelected(true);
		} else{
			digitsView.setSelected(false);
		}
	}
	
	private void setupButtonPaddings(int id, boolean bPort){
		ViewGroup btn = (ViewGroup)findViewById(id);
		btn.setBackgroundDrawable(myApplication.themeDrawables.getBackground_numpad_buttons());
	}

	private void setupButtonsHeight(int id){
	    ViewGroup btn = (ViewGroup)findViewById(id);
	    // Width is used as given while the height is scaled by density, so keypad_button_height is
	    // in dp and keypad_button_width is already in pixels.
	    btn.setLayoutParams(new LinearLayout.LayoutParams(keypad_button_width, (int)((float)keypad_button_height * metricsDensity)));
	}

	private void setupButtonLabelsScaleX(int id1, int id2, int id3){
		TextView btn = (TextView)findViewById(id1);
		btn.setTextScaleX(fBottomInterfaceScaleLabels);
		TextView btn1 = (TextView)findViewById(id2);
		btn1.setTextScaleX(fBottomInterfaceScaleLabels);
		TextView btn2 = (TextView)findViewById(id3);
		btn2.setTextScaleX(fBottomInterfaceScaleLabels);
	}

	/**
	 * Builds the label string for keypad digit cBtn, taking the saved preference
	 * "button_labels_<digit>" and falling back to the language default when it is absent or empty.
	 * cBtn must be '2'..'9', because it indexes sLanguageBtnsLbls from '2'; for example '5' reads
	 * index 3.
	 */
	private String getButtonLabelsString(char cBtn, SharedPreferences prefs, String[] sLanguageBtnsLbls){
		String retval = prefs.getString("button_labels_" + String.valueOf(cBtn), sLanguageBtnsLbls[cBtn - (int)'2']);
		if (retval.length() == 0){
			retval = sLanguageBtnsLbls[cBtn - (int)'2'];
		}
		// Ensures at least one '#' so the result always holds a '^' separator after mapping.
		if (retval.indexOf('#') < 0){
			retval = retval + '#';
		}
		// Result is digit + lowercased labels with '*' turned into '|' and '#' into '^', closed by
		// '%'; for example '2' with "abc" gives "2abc^%".
		return String.valueOf(cBtn) + retval.toLowerCase().replace('*', '|').replace('#', '^') + '%';
	}

	/**
	 * Sets the three texts of one keypad button and measures the number plus the wider of the two
	 * letter rows. When this pair is wider than any seen so far, it records its strings, text
	 * sizes and typeface in sTWLblN, sTWLblT, fFSN, fFST and tfAlphabet. scaleDialpadButtons later
	 * uses these fields to size every label, so call this for all buttons first.
	 */
	private void setupButtonLabels(int id1, int id2, int id3, String btnLbl1, String btnLbl2, String btnLbl3,	boolean bCapLetters) {
		Paint mPaint = new Paint();
		
		TextView btn = (TextView)findViewById(id1);
		btn.setText(btnLbl1);
		fFSN = btn.getTextSize();
		mPaint.setTextSize(fFSN);
		mPaint.setTypeface(tfNumber);
		float fTWN = mPaint.measureText(btnLbl1, 0, btnLbl1.length());
		
		TextView btn1 = (TextView)findViewById(id2);
		btn1.setText(btnLbl2);
		float fFST1 = btn1.getTextSize();
		mPaint.setTextSize(fFST1);
		mPaint.setTypeface(tfAlphabet1);
		float fTWL1 = mPaint.measureText(btnLbl2, 0, btnLbl2.length());
		
		TextView btn2 = (TextView)findViewById(id3);
		btn2.setText(btnLbl3);
		float fFST2 = btn2.getTextSize();
		mPaint.setTextSize(fFST2);
		mPaint.setTypeface(tfAlphabet2);
		float fTWL2 = mPaint.measureText(btnLbl3, 0, btnLbl3.length());
		
		float fWide = fTWN + ((fTWL1 < fTWL2)?fTWL2:fTWL1);
		
		// fTWLblW carries the widest pair across calls, so it must start low before the first
		// button is set up.
		if (fWide > fTWLblW){
			sTWLblN = btnLbl1;
			// If the first letter row is at least as wide, its size is kept in fFST2 so fFST
			// matches the row that sTWLblT records below.
			if (!(fTWL1 < fTWL2)){
				fFST2 = fFST1;
			}
			fFST = fFST2;
			fTWLblW = fWide;
			if (fTWL1 < fTWL2){
				sTWLblT = btnLbl3;
			} else{
				sTWLblT = btnLbl2;
			}
			
			if (fTWL1 < fTWL2){
				tfAlphabet = tfAlphabet2;
			} else{
				tfAlphabet = tfAlphabet1;
			}
		}
	}
	
	/**
	 * With word search on, the string goes through the indexed form; otherwise it is only
	 * lowercased.
	 */
	private static String stringToIndex(String str){
		return (MainActivity.fts_search_by_words) ? StringUtils.stringToIndexedString(str) : str.toLowerCase();
	}
	
	/**
	 * Reorders the children of myLinearLayout by the Position of the OrderedListItem whose ID
	 * matches each child's id. Every child must have exactly one match, and positions must be a
	 * permutation of 0..count-1. Otherwise an index is out of range or a null slot is added back.
	 */
	public void reorderLinearLayoutExpandedListItem(LinearLayout myLinearLayout, List<OrderedListItem> orderedListItems) {
		//Reorder linear layout
		int childcount = myLinearLayout.getChildCount();
		View[] children = new View[childcount];
		for (int i = 0; i < childcount; i++) {
			View v = myLinearLayout.getChildAt(i);
			int vID = v.getId();
			for (OrderedListItem oli : orderedListItems) {
				if (oli.ID == vID) {
					children[oli.Position] = v;
					break;
				}
			}
		}
		// All children are collected before removal, since getChildAt indexes change once views
		// are removed.
		myLinearLayout.removeAllViews();
		for (int i = 0; i < childcount; i++) {
			myLinearLayout.addView(children[i]);
		}
	}

	private void initListViewItems(){
		digitsView.setText("1234567");
		digitsView.setSelected(true);

	}

	private void addLinkedViewArray_ListView_Item(int itemId){
		addLinkedViewArray_ListView_Item(itemId, true); 
	}

	/**
	 * Collects, for each list row view present, either the whole row (itemId 0) or one view of its
	 * holder chosen by itemId 1..14. Other ids add nothing. At least 8 positions are scanned even
	 * when the adapter holds fewer, and rows without a view are skipped.
	 */
	private void addLinkedViewArray_ListView_Item(int itemId, boolean bClearList){
		if (bClearList){
			linkedViewArray.clear();
		}
		int nCount = 8;//Min Constant Count
		if (nCount < mainListViewAdapter.getCount()){
			nCount = mainListViewAdapter.getCount();
		}
		for (int i=0;i<nCount;i++){
			View view = getMainListViewByPosition(i);
			if (view != null){
				if (itemId != 0){//0 = Список
					MainListViewItemViewHolder mainListViewItemViewHolder = (MainListViewItemViewHolder)view.getTag();
					if (mainListViewItemViewHolder != null){
						View item = null;
						switch (itemId){
						case 1:
							item = mainListViewItemViewHolder.ibRightButton;
							break;
						case 2:
							item = mainListViewItemViewHolder.viewBottomItemDivider;
							break;
						case 3:
							item = mainListViewItemViewHolder.viewRightButtonDivider;
							break;
						case 4:
							item = mainListViewItemViewHolder.roundedQuickContactBadgePhoto;
							break;
						case 5:
							item = mainListViewItemViewHolder.tvSectionNameTop;
							break;
						case 6:
							item = mainListViewItemViewHolder.tvDisplayName;
							break;
						case 7:
							item = mainListViewItemViewHolder.tvNickname;
							break;
						case 8:
							item = mainListViewItemViewHolder.tvOrgtitle;
							break;
						case 9:
							item = mainListViewItemViewHolder.tvNote;
							break;
						case 10:
							item = mainListViewItemViewHolder.tvAllphonenumbers;
							break;
						case 11:
							item = mainListViewItemViewHolder.tvContactedSummury;
							break;
						case 12:
							item = mainListViewItemViewHolder.tvCallogTime;
							break;
						case 13:
							item = mainListViewItemViewHolder.tvCalllogDualsimText;
							break;
						case 14:
							item = mainListViewItemViewHolder.tvCalllogDuration;
							break;
						default:
							break;
						}
						if (item != null){
							linkedViewArray.add(item);
						}
					}
				} else{//0 = Список
					linkedViewArray.add(view);
				}
			}
		}
	}

	/**
	 * Section names are gathered from the list rows, and the group-name header is appended to the
	 * same set.
	 */
	private void addLinkedViewArray_ListView_Item_SectionName(){
		addLinkedViewArray_ListView_Item(5);
		linkedViewArray.add(tvGroupName);
	}

	
	private void addLinkedViewArray_cbs_numpad_buttons(){
		addLinkedViewArray_cbs_numpad_buttons(true);
	}

	private void addLinkedViewArray_cbs_numpad_buttons(boolean bClear){
		if (bClear){
			linkedViewArray.clear();
		}
		linkedViewArray.add(findViewById(R.id.button0));
		linkedViewArray.add(findViewById(R.id.button1));
		linkedViewArray.add(findViewById(R.id.button2));
		linkedViewArray.add(findViewById(R.id.button3));
		linkedViewArray.add(findViewById(R.id.button4));
		linkedViewArray.add(findViewById(R.id.button5));
		linkedViewArray.add(findViewById(R.id.button6));
		linkedViewArray.add(findViewById(R.id.button7));
		linkedViewArray.add(findViewById(R.id.button8));
		linkedViewArray.add(findViewById(R.id.button9));
		linkedViewArray.add(findViewById(R.id.buttonstar));
		linkedViewArray.add(findViewById(R.id.buttonpound));
	}

	private void addLinkedViewArray_cbs_numpad_addbuttons(){
		addLinkedViewArray_cbs_numpad_addbuttons(true);
	}

	private void addLinkedViewArray_cbs_numpad_addbuttons(boolean bClear){
		if (bClear){
			linkedViewArray.clear();
		}
		linkedViewArray.add(dialButton);
		linkedViewArray.add(deleteButton);
	}

	private void addLinkedViewArray_cbs_numpad_dialednumber(){
		addLinkedViewArray_cbs_numpad_dialednumber(true);
	}

	private void addLinkedViewArray_cbs_numpad_dialednumber(boolean bClear){
		if (bClear){
			linkedViewArray.clear();
		}
		linkedViewArray.add(digitsView);
	}

	private void addLinkedViewArray_cbs_headerfooter_buttons(){
		addLinkedViewArray_cbs_headerfooter_buttons(true);
	}

	private void addLinkedViewArray_cbs_headerfooter_buttons(boolean bClear){
		if (bClear){
			linkedViewArray.clear();
		}
		linkedViewArray.add(findViewById(R.id.btnTopFavorites));
		linkedViewArray.add(findViewById(R.id.btnTopHistory));
		linkedViewArray.add(findViewById(R.id.btnTopContacts));
		linkedViewArray.add(findViewById(R.id.btnTopDialpad));
		linkedViewArray.add(findViewById(R.id.btnTopLeftCompact));
		linkedViewArray.add(findViewById(R.id.btnTopMiddle0Compact));
		linkedViewArray.add(findViewById(R.id.btnTopMiddle1Compact));
		linkedViewArray.add(findViewById(R.id.btnTopRightCompact));
	}

	private void addLinkedViewArray_cbs_bottommenu_buttons(){
		addLinkedViewArray_cbs_bottommenu_buttons(true);
	}

	private void addLinkedViewArray_cbs_bottommenu_buttons(boolean bClear){
		if (bClear){
			linkedViewArray.clear();
		}
		linkedViewArray.add(btnDialpad);
		linkedViewArray.add(btnFavorites);
		linkedViewArray.add(btnHistory);
		linkedViewArray.add(btnContacts);
		linkedViewArray.add(btnLeftCompact);
		linkedViewArray.add(btnRightCompact);
		linkedViewArray.add(btnMiddle0Compact);
		linkedViewArray.add(btnMiddle1Compact);
	}

	/**
	 * Always clears first, unlike the other collectors, which can append when bClear is false.
	 */
	private void addLinkedViewArray_main_frame_layout(){
		linkedViewArray.clear();
		linkedViewArray.add(findViewById(R.id.main_frame_layout));
	}

	private void addLinkedViewArray_cbs_headerfooter_iconsbuttons(){
		addLinkedViewArray_cbs_headerfooter_iconsbuttons(true);
	}

	private void addLinkedViewArray_cbs_headerfooter_iconsbuttons(boolean bClear){
		if (bClear){
			linkedViewArray.clear();
		}
		linkedViewArray.add(ibFullTextSearchQueryClose);
		linkedViewArray.add(ibFullTextSearchQueryClear);
		linkedViewArray.add(findViewById(R.id.ib_mainOptionsMenu));
		linkedViewArray.add(findViewById(R.id.ib_mainFilteringMode));
		linkedViewArray.add(findViewById(R.id.ib_mainGroupingMode));
		linkedViewArray.add(findViewById(R.id.ib_mainVisibilityMode));
	}

	private void addLinkedViewArray_cbs_headerfooter_headingslike(){
		addLinkedViewArray_cbs_headerfooter_headingslike(true);
	}

	private void addLinkedViewArray_cbs_headerfooter_headingslike(boolean bClear){
		if (bClear){
			linkedViewArray.clear();
		}
		linkedViewArray.add(findViewById(R.id.ll_mainModeIndicator));
		linkedViewArray.add(findViewById(R.id.ll_main_header_title_subtitle));
	}

	@Override
	protected void initLinkedViewArray(String settingsKeyName) {
		// Runs before the array is filled, since the list-item helpers look up rows built here.
		initListViewItems();
		// Clearing first means each call reflects only the current key, and an unmatched key
		// leaves the array empty.
		linkedViewArray.clear();
		if(settingsKeyName.equals("cbs_numpad_buttons_normal") ||
				settingsKeyName.equals("cbs_numpad_buttons_pressed") ||
				settingsKeyName.equals("cbs_numpad_buttons_selected")) {
			addLinkedViewArray_cbs_numpad_buttons();
		} else
			if(settingsKeyName.equals("cbs_numpad_addbuttons_normal") ||
					settingsKeyName.equals("cbs_numpad_addbuttons_pressed")) {
				addLinkedViewArray_cbs_numpad_addbuttons();
			} else
				if(settingsKeyName.equals("cbs_numpad_dialednumber_normal") ||
						settingsKeyName.equals("cbs_numpad_dialednumber_pressed") ||
						settingsKeyName.equals("cbs_numpad_dialednumber_selected")) {
					addLinkedViewArray_cbs_numpad_dialednumber();
				} else
					if(settingsKeyName.equals("cbs_headerfooter_buttons_normal") ||
							settingsKeyName.equals("cbs_headerfooter_buttons_pressed") ||
							settingsKeyName.equals("cbs_headerfooter_buttons_selected")) {
						addLinkedViewArray_cbs_headerfooter_buttons();
					} else
						if(settingsKeyName.equals("cbs_bottommenu_buttons_normal") ||
								settingsKeyName.equals("cbs_bottommenu_buttons_pressed") ||
								settingsKeyName.equals("cbs_bottommenu_buttons_selected")) {
							addLinkedViewArray_cbs_bottommenu_buttons();
						} else
							if(settingsKeyName.equals("cbs_headerfooter_iconsbuttons_normal") ||
									settingsKeyName.equals("cbs_headerfooter_iconsbuttons_pressed")) {
								addLinkedViewArray_cbs_headerfooter_iconsbuttons();
							} else
								if(settingsKeyName.equals("cbs_headerfooter_headingslike_normal") ||
										settingsKeyName.equals("cbs_headerfooter_headingslike_pressed")) {
									addLinkedViewArray_cbs_headerfooter_headingslike();
								} else
									if(settingsKeyName.equals("cbs_listview_normal") ||
											settingsKeyName.equals("cbs_listview_pressed")) {
										addLinkedViewArray_ListView_Item(0);
									} else
										if(settingsKeyName.equals("cbs_listview_section_normal")) {
											addLinkedViewArray_ListView_Item_SectionName();	    	        
										} else
											if(settingsKeyName.equals("cbs_listview_iconsbuttons_normal") ||
													settingsKeyName.equals("cbs_listview_iconsbuttons_pressed")) {
												addLinkedViewArray_ListView_Item(1);	    	        
											} else
												if (settingsKeyName.startsWith("clr_")) {	    	    	
													String key = getBaseColorsSettingsPreferenceBaseKey(settingsKeyName);
													// The activity and dialog prefixes fall through
													// every branch here and link no views.
													if(key.equals("clr_theme_color_listview")) {
														addLinkedViewArray_ListView_Item(0);
													} else
														if(key.equals("clr_theme_color_headerfooter")) {
															addLinkedViewArray_cbs_headerfooter_buttons();
														} else
															if(key.equals("clr_theme_color_bottommenu")) {
																addLinkedViewArray_cbs_bottommenu_buttons();
															} else
																if(key.equals("clr_theme_color_numpad")) {
																	addLinkedViewArray_cbs_numpad_buttons();
																	// The false argument is passed for the add buttons
																	// and dialed number only when the whole numpad color
																	// changes, not for their own keys.
																	addLinkedViewArray_cbs_numpad_addbuttons(false);
																	addLinkedViewArray_cbs_numpad_dialednumber(false);
																}
												} else
													if (settingsKeyName.startsWith("theme_customize_main_settings_screen")) {
														addLinkedViewArray_main_frame_layout();
													}
	}

	/**
	 * Returns the first matching base prefix, or an empty string when none matches. Order matters
	 * if one prefix begins another; none of these do.
	 */
	private String getBaseColorsSettingsPreferenceBaseKey(String preferencekey) {
		String key = "";
		if(preferencekey.startsWith("clr_theme_color_activity"))
			key = "clr_theme_color_activity";
		else
			if(preferencekey.startsWith("clr_theme_color_headerfooter"))
				key = "clr_theme_color_headerfooter";
			else
				if(preferencekey.startsWith("clr_theme_color_bottommenu"))
					key = "clr_theme_color_bottommenu";
				else
					if(preferencekey.startsWith("clr_theme_color_listview"))
						key = "clr_theme_color_listview";
					else
						if(preferencekey.startsWith("clr_theme_color_numpad"))
							key = "clr_theme_color_numpad";
						else
							if(preferencekey.startsWith("clr_theme_color_dialog"))
								key = "clr_theme_color_dialog";
		return key;
	}

    /**
     * Returns the child at a visible position, or null when pos is out of range.
     */
    public View getMainListViewByPosition(int pos) {
    	return mainListView.getChildAt(pos);
    }



    /*
     * Reloads the changed preference, applies it to the theme drawables and the preview views,
     * then animates the views collected in linkedViewArray.
     */
    @Override
    public void onSettingsKeyChanged(String key) {
        super.onSettingsKeyChanged(key);

        // Every key handled here sets the restart flag, even when the preview alone can show the
        // change.
        MainActivity.bNeedApplicationRestart = true;

        // The preferences are read again on each call, so every branch below sees the value that
        // was just stored under key.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Branches are matched by exact key, except the numpad buttons branch, which matches by
        // prefix. A key that matches none of them only refreshes the flag and runs the final
        // animation over whatever linkedViewArray already holds.
        if (key.equals("cbs_application_main_screen")) {
            myApplication.themeDrawables.cbs_application_main_screen.LoadPreferences(preferences);
            setMainScreenBackground(true);
        } else if (key.equals("cbs_application_main_contacts")) {
            myApplication.themeDrawables.cbs_application_main_contacts.LoadPreferences(preferences);
            setMainScreenBackground(true);
            // Switching to mode 2 makes the contacts-specific background visible in the preview.
            // History uses mode 1 and favorites mode 0, and the branches below follow the same
            // rule.
            if (iCurrentViewMode != 2) {
                ChangeViewMode(2);
            }
        } else if (key.equals("cbs_application_main_history")) {
            myApplication.themeDrawables.cbs_application_main_history.LoadPreferences(preferences);
            setMainScreenBackground(true);
            if (iCurrentViewMode != 1) {
                ChangeViewMode(1);
            }
        } else if (key.equals("cbs_application_main_favorites")) {
            myApplication.themeDrawables.cbs_application_main_favorites.LoadPreferences(preferences);
            setMainScreenBackground(true);
            if (iCurrentViewMode != 0) {
                ChangeViewMode(0);
            }

        } else if (key.equals("cbs_headerfooter_main_screen")) {
            myApplication.themeDrawables.cbs_headerfooter_main_screen.LoadPreferences(preferences);
            setTopMenuBackground(true);
        } else if (key.equals("cbs_headerfooter_main_contacts")) {
            myApplication.themeDrawables.cbs_headerfooter_main_contacts.LoadPreferences(preferences);
            setTopMenuBackground(true);
            if (iCurrentViewMode != 2) {
                ChangeViewMode(2);
            }
        } else if (key.equals("cbs_headerfooter_main_history")) {
            myApplication.themeDrawables.cbs_headerfooter_main_history.LoadPreferences(preferences);
            setTopMenuBackground(true);
            if (iCurrentViewMode != 1) {
                ChangeViewMode(1);
            }
        } else if (key.equals("cbs_headerfooter_main_favorites")) {
            myApplication.themeDrawables.cbs_headerfooter_main_favorites.LoadPreferences(preferences);
            setTopMenuBackground(true);
            if (iCurrentViewMode != 0) {
                ChangeViewMode(0);
            }
        } else if (key.equals("cbs_headerfooter_frame_main")) {
            myApplication.themeDrawables.cbs_headerfooter_frame_main.LoadPreferences(preferences);
            setTopMenuFrameBackground(true);

        } else if (key.equals("cbs_headerfooter_buttons_normal")) {
            myApplication.themeDrawables.cbs_headerfooter_buttons_normal.LoadPreferences(preferences);
            // All three states are rebuilt even though only one changed, because the setter takes
            // normal, pressed and selected together. A state whose change_background is off falls
            // back to its ld_button_dark_* default.
            myApplication.themeDrawables.setBackground_headerfooter_buttons(
                    (myApplication.themeDrawables.cbs_headerfooter_buttons_normal.change_background ?
                            myApplication.themeDrawables.cbs_headerfooter_buttons_normal.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_dark_normal),
                    (myApplication.themeDrawables.cbs_headerfooter_buttons_pressed.change_background ?
                            myApplication.themeDrawables.cbs_headerfooter_buttons_pressed.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_dark_pressed),
                    (myApplication.themeDrawables.cbs_headerfooter_buttons_selected.change_background ?
                            myApplication.themeDrawables.cbs_headerfooter_buttons_selected.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_dark_selected)
            );
            set_cbs_headerfooter_buttons();
        } else if (key.equals("cbs_headerfooter_buttons_pressed")) {
            myApplication.themeDrawables.cbs_headerfooter_buttons_pressed.LoadPreferences(preferences);
            myApplication.themeDrawables.setBackground_headerfooter_buttons(
                    (myApplication.themeDrawables.cbs_headerfooter_buttons_normal.change_background ?
                            myApplication.themeDrawables.cbs_headerfooter_buttons_normal.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_dark_normal),
                    (myApplication.themeDrawables.cbs_headerfooter_buttons_pressed.change_background ?
                            myApplication.themeDrawables.cbs_headerfooter_buttons_pressed.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_dark_pressed),
                    (myApplication.themeDrawables.cbs_headerfooter_buttons_selected.change_background ?
                            myApplication.themeDrawables.cbs_headerfooter_buttons_selected.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_dark_selected)
            );
            set_cbs_headerfooter_buttons();
        } else if (key.equals("cbs_headerfooter_buttons_selected")) {
            myApplication.themeDrawables.cbs_headerfooter_buttons_selected.LoadPreferences(preferences);
            myApplication.themeDrawables.setBackground_headerfooter_buttons(
                    (myApplication.themeDrawables.cbs_headerfooter_buttons_normal.change_background ?
                            myApplication.themeDrawables.cbs_headerfooter_buttons_normal.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_dark_normal),
                    (myApplication.themeDrawables.cbs_headerfooter_buttons_pressed.change_background ?
                            myApplication.themeDrawables.cbs_headerfooter_buttons_pressed.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_dark_pressed),
                    (myApplication.themeDrawables.cbs_headerfooter_buttons_selected.change_background ?
                            myApplication.themeDrawables.cbs_headerfooter_buttons_selected.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_dark_selected)
            );
            set_cbs_headerfooter_buttons();

        } else if (key.equals("cbs_headerfooter_iconsbuttons_normal")) {
            myApplication.themeDrawables.cbs_headerfooter_iconsbuttons_normal.LoadPreferences(preferences);
            // The normal state falls back to a transparent drawable rather than a themed one, so
            // unstyled icon buttons show the header background through them.
            myApplication.themeDrawables.setBackground_headerfooter_iconsbuttons(
                    (myApplication.themeDrawables.cbs_headerfooter_iconsbuttons_normal.change_background ?
                            myApplication.themeDrawables.cbs_headerfooter_iconsbuttons_normal.getBackgroundDrawable() :
                            new ColorDrawable(Color.TRANSPARENT)),
                    (myApplication.themeDrawables.cbs_headerfooter_iconsbuttons_pressed.change_background ?
                            myApplication.themeDrawables.cbs_headerfooter_iconsbuttons_pressed.getBackgroundDrawable() :
                            myApplication.themeDrawables.headerfooter_button_pressed)
            );
            set_cbs_headerfooter_iconsbuttons();
        } else if (key.equals("cbs_headerfooter_iconsbuttons_pressed")) {
            myApplication.themeDrawables.cbs_headerfooter_iconsbuttons_pressed.LoadPreferences(preferences);
            myApplication.themeDrawables.setBackground_headerfooter_iconsbuttons(
                    (myApplication.themeDrawables.cbs_headerfooter_iconsbuttons_normal.change_background ?
                            myApplication.themeDrawables.cbs_headerfooter_iconsbuttons_normal.getBackgroundDrawable() :
                            new ColorDrawable(Color.TRANSPARENT)),
                    (myApplication.themeDrawables.cbs_headerfooter_iconsbuttons_pressed.change_background ?
                            myApplication.themeDrawables.cbs_headerfooter_iconsbuttons_pressed.getBackgroundDrawable() :
                            myApplication.themeDrawables.headerfooter_button_pressed)
            );
            set_cbs_headerfooter_iconsbuttons();
        } else if (key.equals("cbs_headerfooter_headingslike_normal")) {
            myApplication.themeDrawables.cbs_headerfooter_headingslike_normal.LoadPreferences(preferences);
            myApplication.themeDrawables.setBackground_headerfooter_headingslike(
                    (myApplication.themeDrawables.cbs_headerfooter_headingslike_normal.change_background ?
                            myApplication.themeDrawables.cbs_headerfooter_headingslike_normal.getBackgroundDrawable() :
                            new ColorDrawable(Color.TRANSPARENT)),
                    (myApplication.themeDrawables.cbs_headerfooter_headingslike_pressed.change_background ?
                            myApplication.themeDrawables.cbs_headerfooter_headingslike_pressed.getBackgroundDrawable() :
                            myApplication.themeDrawables.headerfooter_headingslike_pressed)
            );
            set_cbs_headerfooter_headingslike();
        } else if (key.equals("cbs_headerfooter_headingslike_pressed")) {
            myApplication.themeDrawables.cbs_headerfooter_headingslike_pressed.LoadPreferences(preferences);
            myApplication.themeDrawables.setBackground_headerfooter_headingslike(
                    (myApplication.themeDrawables.cbs_headerfooter_headingslike_normal.change_background ?
                            myApplication.themeDrawables.cbs_headerfooter_headingslike_normal.getBackgroundDrawable() :
                            new ColorDrawable(Color.TRANSPARENT)),
                    (myApplication.themeDrawables.cbs_headerfooter_headingslike_pressed.change_background ?
                            myApplication.themeDrawables.cbs_headerfooter_headingslike_pressed.getBackgroundDrawable() :
                            myApplication.themeDrawables.headerfooter_headingslike_pressed)
            );
            set_cbs_headerfooter_headingslike();

        } else if (key.equals("cbs_bottommenu_main_screen")) {
            myApplication.themeDrawables.cbs_bottommenu_main_screen.LoadPreferences(preferences);
            setBottomMenuBackground(true);
        } else if (key.equals("cbs_bottommenu_main_contacts")) {
            myApplication.themeDrawables.cbs_bottommenu_main_contacts.LoadPreferences(preferences);
            setBottomMenuBackground(true);
            if (iCurrentViewMode != 2) {
                ChangeViewMode(2);
            }
        } else if (key.equals("cbs_bottommenu_main_history")) {
            myApplication.themeDrawables.cbs_headerfooter_main_history.LoadPreferences(preferences);
            setBottomMenuBackground(true);
            if (iCurrentViewMode != 1) {
                ChangeViewMode(1);
            }
        } else if (key.equals("cbs_bottommenu_main_favorites")) {
            myApplication.themeDrawables.cbs_headerfooter_main_favorites.LoadPreferences(preferences);
            setBottomMenuBackground(true);
            if (iCurrentViewMode != 0) {
                ChangeViewMode(0);
            }

        } else if (key.equals("cbs_listview_main_screen")) {
            myApplication.themeDrawables.cbs_listview_main_screen.LoadPreferences(preferences);
            setListViewBackground(true);
        } else if (key.equals("cbs_listview_main_contacts")) {
            myApplication.themeDrawables.cbs_listview_main_contacts.LoadPreferences(preferences);
            setListViewBackground(true);
            if (iCurrentViewMode != 2) {
                ChangeViewMode(2);
            }
        } else if (key.equals("cbs_listview_main_history")) {
            myApplication.themeDrawables.cbs_listview_main_history.LoadPreferences(preferences);
            setListViewBackground(true);
            if (iCurrentViewMode != 1) {
                ChangeViewMode(1);
            }
        } else if (key.equals("cbs_listview_main_favorites")) {
            myApplication.themeDrawables.cbs_listview_main_favorites.LoadPreferences(preferences);
            setListViewBackground(true);
            if (iCurrentViewMode != 0) {
                ChangeViewMode(0);
            }

        } else if (key.equals("cbs_numpad_main_screen")) {
            myApplication.themeDrawables.cbs_numpad_main_screen.LoadPreferences(preferences);
            setNumPadBackground(true);
            // Re-applying the current T9 keyboard state redraws the numpad with the new background
            // without changing whether it is shown.
            toggleDialpad(mShowT9Keyboard);
        } else if (key.equals("cbs_numpad_main_contacts")) {
            myApplication.themeDrawables.cbs_numpad_main_contacts.LoadPreferences(preferences);
            setNumPadBackground(true);
            if (iCurrentViewMode != 2) {
                ChangeViewMode(2);
            }
            toggleDialpad(mShowT9Keyboard);
        } else if (key.equals("cbs_numpad_main_history")) {
            myApplication.themeDrawables.cbs_numpad_main_history.LoadPreferences(preferences);
            setNumPadBackground(true);
            if (iCurrentViewMode != 1) {
                ChangeViewMode(1);
            }
            toggleDialpad(mShowT9Keyboard);
        } else if (key.equals("cbs_numpad_main_favorites")) {
            myApplication.themeDrawables.cbs_numpad_main_favorites.LoadPreferences(preferences);
            setNumPadBackground(true);
            if (iCurrentViewMode != 0) {
                ChangeViewMode(0);
            }
            toggleDialpad(mShowT9Keyboard);

        } else if (key.equals("cbs_numpad_kbdslider_expanded")) {
            myApplication.themeDrawables.cbs_numpad_kbdslider_expanded.LoadPreferences(preferences);
            setNumPadBackground(true);
            toggleDialpad(mShowT9Keyboard);
        } else if (key.equals("cbs_numpad_kbdslider_collapsed")) {
            myApplication.themeDrawables.cbs_numpad_kbdslider_collapsed.LoadPreferences(preferences);
            setNumPadBackground(true);
            toggleDialpad(mShowT9Keyboard);

        } else if (key.equals("cbs_numpad_buttons_normal")) {
            myApplication.themeDrawables.cbs_numpad_buttons_normal.LoadPreferences(preferences);
            myApplication.themeDrawables.setBackground_numpad_buttons(
                    (myApplication.themeDrawables.cbs_numpad_buttons_normal.change_background ?
                            myApplication.themeDrawables.cbs_numpad_buttons_normal.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_normal),
                    (myApplication.themeDrawables.cbs_numpad_buttons_pressed.change_background ?
                            myApplication.themeDrawables.cbs_numpad_buttons_pressed.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_pressed),
                    (myApplication.themeDrawables.cbs_numpad_buttons_selected.change_background ?
                            myApplication.themeDrawables.cbs_numpad_buttons_selected.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_selected)
            );
            set_cbs_numpad_buttons();
        } else if (key.equals("cbs_numpad_buttons_pressed")) {
            myApplication.themeDrawables.cbs_numpad_buttons_pressed.LoadPreferences(preferences);
            myApplication.themeDrawables.setBackground_numpad_buttons(
                    (myApplication.themeDrawables.cbs_numpad_buttons_normal.change_background ?
                            myApplication.themeDrawables.cbs_numpad_buttons_normal.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_normal),
                    (myApplication.themeDrawables.cbs_numpad_buttons_pressed.change_background ?
                            myApplication.themeDrawables.cbs_numpad_buttons_pressed.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_pressed),
                    (myApplication.themeDrawables.cbs_numpad_buttons_selected.change_background ?
                            myApplication.themeDrawables.cbs_numpad_buttons_selected.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_selected)
            );
            set_cbs_numpad_buttons();
        } else if (key.equals("cbs_numpad_buttons_selected")) {
            myApplication.themeDrawables.cbs_numpad_buttons_selected.LoadPreferences(preferences);
            myApplication.themeDrawables.setBackground_numpad_buttons(
                    (myApplication.themeDrawables.cbs_numpad_buttons_normal.change_background ?
                            myApplication.themeDrawables.cbs_numpad_buttons_normal.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_normal),
                    (myApplication.themeDrawables.cbs_numpad_buttons_pressed.change_background ?
                            myApplication.themeDrawables.cbs_numpad_buttons_pressed.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_pressed),
                    (myApplication.themeDrawables.cbs_numpad_buttons_selected.change_background ?
                            myApplication.themeDrawables.cbs_numpad_buttons_selected.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_selected)
            );
            set_cbs_numpad_buttons();

        } else if (key.equals("cbs_numpad_addbuttons_normal")) {
            myApplication.themeDrawables.cbs_numpad_addbuttons_normal.LoadPreferences(preferences);
            myApplication.themeDrawables.setBackground_numpad_addbuttons(
                    (myApplication.themeDrawables.cbs_numpad_addbuttons_normal.change_background ?
                            myApplication.themeDrawables.cbs_numpad_addbuttons_normal.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_addbuttons_normal),
                    (myApplication.themeDrawables.cbs_numpad_addbuttons_pressed.change_background ?
                            myApplication.themeDrawables.cbs_numpad_addbuttons_pressed.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_addbuttons_pressed)
            );
            set_cbs_numpad_addbuttons();
        } else if (key.equals("cbs_numpad_addbuttons_pressed")) {
            myApplication.themeDrawables.cbs_numpad_addbuttons_pressed.LoadPreferences(preferences);
            myApplication.themeDrawables.setBackground_numpad_addbuttons(
                    (myApplication.themeDrawables.cbs_numpad_addbuttons_normal.change_background ?
                            myApplication.themeDrawables.cbs_numpad_addbuttons_normal.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_addbuttons_normal),
                    (myApplication.themeDrawables.cbs_numpad_addbuttons_pressed.change_background ?
                            myApplication.themeDrawables.cbs_numpad_addbuttons_pressed.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_addbuttons_pressed)
            );
            set_cbs_numpad_addbuttons();

        } else if (key.equals("cbs_numpad_dialednumber_normal")) {
            myApplication.themeDrawables.cbs_numpad_dialednumber_normal.LoadPreferences(preferences);
            myApplication.themeDrawables.setBackground_numpad_dialednumber(
                    (myApplication.themeDrawables.cbs_numpad_dialednumber_normal.change_background ?
                            myApplication.themeDrawables.cbs_numpad_dialednumber_normal.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_dialednumber_normal),
                    (myApplication.themeDrawables.cbs_numpad_dialednumber_pressed.change_background ?
                            myApplication.themeDrawables.cbs_numpad_dialednumber_pressed.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_dialednumber_pressed),
                    (myApplication.themeDrawables.cbs_numpad_dialednumber_selected.change_background ?
                            myApplication.themeDrawables.cbs_numpad_dialednumber_selected.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_dialednumber_selected)
            );
            set_cbs_numpad_dialednumber();
        } else if (key.equals("cbs_numpad_dialednumber_pressed")) {
            myApplication.themeDrawables.cbs_numpad_dialednumber_pressed.LoadPreferences(preferences);
            myApplication.themeDrawables.setBackground_numpad_dialednumber(
                    (myApplication.themeDrawables.cbs_numpad_dialednumber_normal.change_background ?
                            myApplication.themeDrawables.cbs_numpad_dialednumber_normal.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_dialednumber_normal),
                    (myApplication.themeDrawables.cbs_numpad_dialednumber_pressed.change_background ?
                            myApplication.themeDrawables.cbs_numpad_dialednumber_pressed.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_dialednumber_pressed),
                    (myApplication.themeDrawables.cbs_numpad_dialednumber_selected.change_background ?
                            myApplication.themeDrawables.cbs_numpad_dialednumber_selected.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_dialednumber_selected)
            );
            set_cbs_numpad_dialednumber();
        } else if (key.equals("cbs_numpad_dialednumber_selected")) {
            myApplication.themeDrawables.cbs_numpad_dialednumber_selected.LoadPreferences(preferences);
            myApplication.themeDrawables.setBackground_numpad_dialednumber(
                    (myApplication.themeDrawables.cbs_numpad_dialednumber_normal.change_background ?
                            myApplication.themeDrawables.cbs_numpad_dialednumber_normal.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_dialednumber_normal),
                    (myApplication.themeDrawables.cbs_numpad_dialednumber_pressed.change_background ?
                            myApplication.themeDrawables.cbs_numpad_dialednumber_pressed.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_dialednumber_pressed),
                    (myApplication.themeDrawables.cbs_numpad_dialednumber_selected.change_background ?
                            myApplication.themeDrawables.cbs_numpad_dialednumber_selected.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_dialednumber_selected)
            );
            set_cbs_numpad_dialednumber();

        } else if (key.equals("cbs_bottommenu_buttons_normal")) {
            myApplication.themeDrawables.cbs_bottommenu_buttons_normal.LoadPreferences(preferences);
            myApplication.themeDrawables.setBackground_bottommenu_buttons(
                    (myApplication.themeDrawables.cbs_bottommenu_buttons_normal.change_background ?
                            myApplication.themeDrawables.cbs_bottommenu_buttons_normal.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_bottommenu_normal),
                    (myApplication.themeDrawables.cbs_bottommenu_buttons_pressed.change_background ?
                            myApplication.themeDrawables.cbs_bottommenu_buttons_pressed.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_bottommenu_pressed),
                    (myApplication.themeDrawables.cbs_bottommenu_buttons_selected.change_background ?
                            myApplication.themeDrawables.cbs_bottommenu_buttons_selected.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_bottommenu_selected)
            );
            set_cbs_bottommenu_buttons();
        } else if (key.equals("cbs_bottommenu_buttons_pressed")) {
            myApplication.themeDrawables.cbs_bottommenu_buttons_pressed.LoadPreferences(preferences);
            myApplication.themeDrawables.setBackground_bottommenu_buttons(
                    (myApplication.themeDrawables.cbs_bottommenu_buttons_normal.change_background ?
                            myApplication.themeDrawables.cbs_bottommenu_buttons_normal.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_bottommenu_normal),
                    (myApplication.themeDrawables.cbs_bottommenu_buttons_pressed.change_background ?
                            myApplication.themeDrawables.cbs_bottommenu_buttons_pressed.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_bottommenu_pressed),
                    (myApplication.themeDrawables.cbs_bottommenu_buttons_selected.change_background ?
                            myApplication.themeDrawables.cbs_bottommenu_buttons_selected.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_bottommenu_selected)
            );
            set_cbs_bottommenu_buttons();
        } else if (key.equals("cbs_bottommenu_buttons_selected")) {
            myApplication.themeDrawables.cbs_bottommenu_buttons_selected.LoadPreferences(preferences);
            myApplication.themeDrawables.setBackground_bottommenu_buttons(
                    (myApplication.themeDrawables.cbs_bottommenu_buttons_normal.change_background ?
                            myApplication.themeDrawables.cbs_bottommenu_buttons_normal.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_bottommenu_normal),
                    (myApplication.themeDrawables.cbs_bottommenu_buttons_pressed.change_background ?
                            myApplication.themeDrawables.cbs_bottommenu_buttons_pressed.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_bottommenu_pressed),
                    (myApplication.themeDrawables.cbs_bottommenu_buttons_selected.change_background ?
                            myApplication.themeDrawables.cbs_bottommenu_buttons_selected.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_bottommenu_selected)
            );
            set_cbs_bottommenu_buttons();

        } else if (key.equals("cbs_listview_normal")) {
            myApplication.themeDrawables.cbs_listview_normal.LoadPreferences(preferences);
            // Only normal and pressed exist for list items, so two drawables are passed here.
            myApplication.themeDrawables.setBackground_listview_main(
                    (myApplication.themeDrawables.cbs_listview_normal.change_background ?
                            myApplication.themeDrawables.cbs_listview_normal.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_listview_item_background_normal),
                    (myApplication.themeDrawables.cbs_listview_pressed.change_background ?
                            myApplication.themeDrawables.cbs_listview_pressed.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_listview_item_background_pressed)
            );
            set_cbs_listview();
        } else if (key.equals("cbs_listview_pressed")) {
            myApplication.themeDrawables.cbs_listview_pressed.LoadPreferences(preferences);
            myApplication.themeDrawables.setBackground_listview_main(
                    (myApplication.themeDrawables.cbs_listview_normal.change_background ?
                            myApplication.themeDrawables.cbs_listview_normal.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_listview_item_background_normal),
                    (myApplication.themeDrawables.cbs_listview_pressed.change_background ?
                            myApplication.themeDrawables.cbs_listview_pressed.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_listview_item_background_pressed)
            );
            set_cbs_listview();

        } else if (key.equals("cbs_listview_section_normal")) {

            // The section settings are recomputed before the section views are collected and
            // restyled. The restyling reads what update_listsection_settings produced.
            myApplication.themeDrawables.cbs_listview_section_normal.LoadPreferences(preferences);
            update_listsection_settings();
            set_cbs_listview_section();
            addLinkedViewArray_ListView_Item_SectionName();
            // Index 5 selects the section title text views; the same index is used wherever
            // section title color changes.
            set_clr_theme_color_listview_item_TextView(5);

        } else if (key.equals("cbs_listview_iconsbuttons_normal")) {
            myApplication.themeDrawables.cbs_listview_iconsbuttons_normal.LoadPreferences(preferences);
            myApplication.themeDrawables.setBackground_listview_iconsbuttons(
                    (myApplication.themeDrawables.cbs_listview_iconsbuttons_normal.change_background ?
                            myApplication.themeDrawables.cbs_listview_iconsbuttons_normal.getBackgroundDrawable() :
                            new ColorDrawable(Color.TRANSPARENT)),
                    (myApplication.themeDrawables.cbs_listview_iconsbuttons_pressed.change_background ?
                            myApplication.themeDrawables.cbs_listview_iconsbuttons_pressed.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_listview_item_background_pressed)
            );
            set_cbs_listview_iconsbuttons();
        } else if (key.equals("cbs_listview_iconsbuttons_pressed")) {
            myApplication.themeDrawables.cbs_listview_iconsbuttons_pressed.LoadPreferences(preferences);
            myApplication.themeDrawables.setBackground_listview_iconsbuttons(
                    (myApplication.themeDrawables.cbs_listview_iconsbuttons_normal.change_background ?
                            myApplication.themeDrawables.cbs_listview_iconsbuttons_normal.getBackgroundDrawable() :
                            new ColorDrawable(Color.TRANSPARENT)),
                    (myApplication.themeDrawables.cbs_listview_iconsbuttons_pressed.change_background ?
                            myApplication.themeDrawables.cbs_listview_iconsbuttons_pressed.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_listview_item_background_pressed)
            );
            set_cbs_listview_iconsbuttons();
        } else if (key.equals("clr_theme_color_listview_backgroud_color")) {
            // Assumes every clr_ key handled here is registered in mapClassThemeColor. An
            // unregistered key gives null and the next line throws. The stored value is read under
            // cls.ID, and themecolor is the fallback when nothing is stored.
            final ClassThemeColor cls = myApplication.themeDrawables.mapClassThemeColor.get(key);
            cls.color = preferences.getInt(cls.ID, cls.themecolor);
            myApplication.themeDrawables.clr_theme_color_listview_backgroud_color = cls.color;

            // The solid fill is painted into the normal list item layer first. The icon button
            // setter below can fall back to the pressed list drawable, so it is re-run to pick up
            // the new colors.
            myApplication.themeDrawables.fillDrawable_SolidDrawable(
                    (GradientDrawable) myApplication.themeDrawables.ld_listview_item_background_normal.findDrawableByLayerId(R.id.listview_item_background_normal_background),
                    myApplication.themeDrawables.clr_theme_color_listview_backgroud_color
            );
            myApplication.themeDrawables.setBackground_listview_iconsbuttons(
                    (myApplication.themeDrawables.cbs_listview_iconsbuttons_normal.change_background ?
                            myApplication.themeDrawables.cbs_listview_iconsbuttons_normal.getBackgroundDrawable() :
                            new ColorDrawable(Color.TRANSPARENT)),
                    (myApplication.themeDrawables.cbs_listview_iconsbuttons_pressed.change_background ?
                            myApplication.themeDrawables.cbs_listview_iconsbuttons_pressed.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_listview_item_background_pressed)
            );

            // Index 0 collects list item backgrounds for the change animation.
            addLinkedViewArray_ListView_Item(0);
            set_cbs_listview();
        } else if (key.equals("clr_theme_color_listview_item_pressed")) {
            final ClassThemeColor cls = myApplication.themeDrawables.mapClassThemeColor.get(key);
            cls.color = preferences.getInt(cls.ID, cls.themecolor);
            myApplication.themeDrawables.clr_theme_color_listview_item_pressed = cls.color;

            myApplication.themeDrawables.fillDrawable_SolidDrawable((GradientDrawable) myApplication.themeDrawables.ld_listview_item_background_pressed.findDrawableByLayerId(R.id.menu_pressed_background),
                    myApplication.themeDrawables.clr_theme_color_listview_item_pressed
            );
            myApplication.themeDrawables.setBackground_listview_iconsbuttons(
                    (myApplication.themeDrawables.cbs_listview_iconsbuttons_normal.change_background ?
                            myApplication.themeDrawables.cbs_listview_iconsbuttons_normal.getBackgroundDrawable() :
                            new ColorDrawable(Color.TRANSPARENT)),
                    (myApplication.themeDrawables.cbs_listview_iconsbuttons_pressed.change_background ?
                            myApplication.themeDrawables.cbs_listview_iconsbuttons_pressed.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_listview_item_background_pressed)
            );

            addLinkedViewArray_ListView_Item(0);
            set_cbs_listview();
        } else if (key.equals("clr_theme_color_listview_icons")) {
            final ClassThemeColor cls = myApplication.themeDrawables.mapClassThemeColor.get(key);
            cls.color = preferences.getInt(cls.ID, cls.themecolor);
            myApplication.themeDrawables.clr_theme_color_listview_icons = cls.color;

            //reinit
            for (ClassDrawableIcon clsDrawableIcon : myApplication.themeDrawables.arrayListClassDrawableIcons) {
                // Every registered icon rebuilds its list-colored variants before the list views
                // are recolored. Otherwise the views would pick up the old tint.
                clsDrawableIcon.update_lists();
            }

            // Dual-SIM list icons are colorized separately, and only when that option is on.
            if (MainActivity.colorize_dualsim_call_buttons_list) {
                myApplication.themeDrawables.ColorizeSim12IconsList();
            }

            addLinkedViewArray_ListView_Item(1);
            set_clr_theme_color_listview_icons();

            // Forces the grid to redraw rows that already hold icon drawables.
            mainListView.invalidate();//update mainlistview lines with icons
        } else if (key.equals("select_png_icon_file_contact_list_picture")) {
            // Resetting the same adapter makes every row be recreated, so a new contact picture
            // file takes effect in visible rows.
            mainListView.setAdapter(mainListViewAdapter);
        }

        else if (key.equals("clr_theme_color_listview_list_divider")) {
            final ClassThemeColor cls = myApplication.themeDrawables.mapClassThemeColor.get(key);
            cls.color = preferences.getInt(cls.ID, cls.themecolor);
            myApplication.themeDrawables.clr_theme_color_listview_list_divider = cls.color;
            // The divider fades from transparent (color int 0) at both ends to the chosen color in
            // the middle. For example, {0, 0xFF808080, 0} draws a grey line that vanishes toward
            // the edges.
            myApplication.themeDrawables.theme_drawable_Divider = new GradientDrawable(
                    GradientDrawable.Orientation.RIGHT_LEFT,
                    new int[] {0, myApplication.themeDrawables.clr_theme_color_listview_list_divider, 0}
            );
            // The section view uses the divider only in the new layout, so it is rebuilt and
            // restyled only then.
            if (myApplication.themeDrawables.listview_section_new_view) {
                update_listsection_settings();
            }

            addLinkedViewArray_ListView_Item(2);
            set_clr_theme_color_listview_list_divider();
            if (myApplication.themeDrawables.listview_section_new_view) {
                addLinkedViewArray_ListView_Item_SectionName();
                set_cbs_listview_section();
            }
        } else if (key.equals("clr_theme_color_listview_section_title")) {
            final ClassThemeColor cls = myApplication.themeDrawables.mapClassThemeColor.get(key);
            cls.color = preferences.getInt(cls.ID, cls.themecolor);
            myApplication.themeDrawables.clr_theme_color_listview_section_title = cls.color;
            addLinkedViewArray_ListView_Item_SectionName();
            set_clr_theme_color_listview_item_TextView(5);

        } else if (key.equals("clr_theme_color_listview_section_background_endcolor")) {
            final ClassThemeColor cls = myApplication.themeDrawables.mapClassThemeColor.get(key);
            cls.color = preferences.getInt(cls.ID, cls.themecolor);
            myApplication.themeDrawables.clr_theme_color_listview_section_background_endcolor = cls.color;
            update_listsection_settings();
            addLinkedViewArray_ListView_Item_SectionName();
            set_cbs_listview_section();
        } else if (key.equals("clr_theme_color_listview_section_background_startcolor")) {
            final ClassThemeColor cls = myApplication.themeDrawables.mapClassThemeColor.get(key);
            cls.color = preferences.getInt(cls.ID, cls.themecolor);
            myApplication.themeDrawables.clr_theme_color_listview_section_background_startcolor = cls.color;
            update_listsection_settings();
            addLinkedViewArray_ListView_Item_SectionName();
            set_cbs_listview_section();

        } else if (key.equals("forms_background_rounded_edge")) {
            // The edge image is shown or hidden directly. The whole main frame is then queued so
            // the change animates.
            b_forms_background_rounded_edge = preferences.getBoolean("forms_background_rounded_edge", false);
            if (!b_forms_background_rounded_edge) {
                findViewById(R.id.iv_mainRoundedEdge).setVisibility(View.GONE);
            } else {
                findViewById(R.id.iv_mainRoundedEdge).setVisibility(View.VISIBLE);
            }
            addLinkedViewArray_main_frame_layout();

        } else if (key.equals("listview_section_new_style")) {
            myApplication.themeDrawables.listview_section_new_style = preferences.getBoolean("listview_section_new_style", true);
            update_listsection_settings();

            addLinkedViewArray_ListView_Item_SectionName();
            set_cbs_listview_section();
            // The section names are collected a second time because set_cbs_listview_section may
            // consume or reset the collected list before the text color pass.
            addLinkedViewArray_ListView_Item_SectionName();
            set_clr_theme_color_listview_item_TextView(5);
        } else if (key.equals("listview_section_divider_height")) {
            // Default height in pixels is (int)((density + 0.5) * 1). Density 2.0 gives (int)2.5 =
            // 2, and density 1.5 gives 2.
            myApplication.themeDrawables.listview_section_divider_height = preferences.getInt(
                    "listview_section_divider_height", (int)((metricsDensity + 0.5) * 1)
            );
            update_listsection_settings();

            addLinkedViewArray_ListView_Item_SectionName();
            set_cbs_listview_section();
            addLinkedViewArray_ListView_Item_SectionName();
            set_clr_theme_color_listview_item_TextView(5);

        } else if (key.equals("buttons_background_use_gradient")) {
            myApplication.themeDrawables.b_buttons_background_use_gradient = preferences.getBoolean(
                    "buttons_background_use_gradient", false
            );

            // The gradient flag is stored first, then every button layer is refilled. The fill
            // routines read b_buttons_background_use_gradient to choose between a gradient and a
            // solid fill.
            update_listsection_settings();

            myApplication.themeDrawables.fillDrawable_GradientDrawable(
                    (GradientDrawable) (myApplication.themeDrawables.ld_button_normal.findDrawableByLayerId(R.id.button_normal_background)),
                    myApplication.themeDrawables.clr_theme_color_numpad_buttons_background_startcolor, myApplication.themeDrawables.clr_theme_color_numpad_buttons_background_endcolor
            );

            myApplication.themeDrawables.fillDrawable_GradientDrawable(
                    (GradientDrawable) (myApplication.themeDrawables.ld_button_addbuttons_normal.findDrawableByLayerId(R.id.button_normal_background)),
                    myApplication.themeDrawables.clr_theme_color_numpad_buttons_background_startcolor, myApplication.themeDrawables.clr_theme_color_numpad_buttons_background_endcolor
            );

            myApplication.themeDrawables.fillDrawable_GradientDrawable(
                    (GradientDrawable) (myApplication.themeDrawables.ld_button_dialednumber_normal.findDrawableByLayerId(R.id.button_normal_background)),
                    myApplication.themeDrawables.clr_theme_color_numpad_buttons_background_startcolor, myApplication.themeDrawables.clr_theme_color_numpad_buttons_background_endcolor
            );

            myApplication.themeDrawables.fillDrawable_GradientDrawable(
                    (GradientDrawable) (myApplication.themeDrawables.dialogs_button_normal.findDrawableByLayerId(R.id.button_normal_background)),
                    myApplication.themeDrawables.clr_theme_color_dialog_buttons_background_startcolor, myApplication.themeDrawables.clr_theme_color_dialog_buttons_background_endcolor
            );



            // Header buttons use three layers, leftline, rightline and background, and each state
            // pairs the colors in its own order. Pressed and selected reverse the background pair
            // relative to normal.
            myApplication.themeDrawables.fillDrawable_GradientDrawable(
                    (GradientDrawable) (myApplication.themeDrawables.ld_button_dark_normal.findDrawableByLayerId(R.id.button_dark_normal_leftline)),
                    myApplication.themeDrawables.clr_theme_color_headerfooter_background, myApplication.themeDrawables.clr_theme_color_headerfooter_background_leftline
            );
            myApplication.themeDrawables.fillDrawable_GradientDrawable(
                    (GradientDrawable) (myApplication.themeDrawables.ld_button_dark_normal.findDrawableByLayerId(R.id.button_dark_normal_rightline)),
                    myApplication.themeDrawables.clr_theme_color_headerfooter_background_rightline, myApplication.themeDrawables.clr_theme_color_headerfooter_background_startcolor
            );
            myApplication.themeDrawables.fillDrawable_GradientDrawable(
                    (GradientDrawable) (myApplication.themeDrawables.ld_button_dark_normal.findDrawableByLayerId(R.id.button_dark_normal_background)),
                    myApplication.themeDrawables.clr_theme_color_headerfooter_background_startcolor, myApplication.themeDrawables.clr_theme_color_headerfooter_background
            );
            myApplication.themeDrawables.fillDrawable_GradientDrawable(
                    (GradientDrawable) (myApplication.themeDrawables.ld_button_dark_pressed.findDrawableByLayerId(R.id.button_dark_pressed_leftline)),
                    myApplication.themeDrawables.clr_theme_color_headerfooter_background_leftline, myApplication.themeDrawables.clr_theme_color_headerfooter_background
            );
            myApplication.themeDrawables.fillDrawable_GradientDrawable(
                    (GradientDrawable) (myApplication.themeDrawables.ld_button_dark_pressed.findDrawableByLayerId(R.id.button_dark_pressed_rightline)),
                    myApplication.themeDrawables.clr_theme_color_headerfooter_background_rightline, myApplication.themeDrawables.clr_theme_color_headerfooter_background_startcolor
            );
            myApplication.themeDrawables.fillDrawable_GradientDrawable(
                    (GradientDrawable) (myApplication.themeDrawables.ld_button_dark_pressed.findDrawableByLayerId(R.id.button_dark_pressed_background)),
                    myApplication.themeDrawables.clr_theme_color_headerfooter_background, myApplication.themeDrawables.clr_theme_color_headerfooter_background_startcolor
            );
            myApplication.themeDrawables.fillDrawable_GradientDrawable(
                    (GradientDrawable) (myApplication.themeDrawables.ld_button_dark_selected.findDrawableByLayerId(R.id.button_dark_selected_leftline)),
                    myApplication.themeDrawables.clr_theme_color_headerfooter_background_leftline, myApplication.themeDrawables.clr_theme_color_headerfooter_background
            );
            myApplication.themeDrawables.fillDrawable_GradientDrawable(
                    (GradientDrawable) (myApplication.themeDrawables.ld_button_dark_selected.findDrawableByLayerId(R.id.button_dark_selected_rightline)),
                    myApplication.themeDrawables.clr_theme_color_headerfooter_background_startcolor, myApplication.themeDrawables.clr_theme_color_headerfooter_background_rightline
            );
            myApplication.themeDrawables.fillDrawable_GradientDrawable(
                    (GradientDrawable) (myApplication.themeDrawables.ld_button_dark_selected.findDrawableByLayerId(R.id.button_dark_selected_background)),
                    myApplication.themeDrawables.clr_theme_color_headerfooter_background, myApplication.themeDrawables.clr_theme_color_headerfooter_background_startcolor
            );

            // The bottom menu buttons reuse the header button layer ids. Only the color set
            // differs.
            myApplication.themeDrawables.fillDrawable_GradientDrawable(
                    (GradientDrawable) (myApplication.themeDrawables.ld_button_bottommenu_normal.findDrawableByLayerId(R.id.button_dark_normal_leftline)),
                    myApplication.themeDrawables.clr_theme_color_bottommenu_background, myApplication.themeDrawables.clr_theme_color_bottommenu_background_leftline
            );
            myApplication.themeDrawables.fillDrawable_GradientDrawable(
                    (GradientDrawable) (myApplication.themeDrawables.ld_button_bottommenu_normal.findDrawableByLayerId(R.id.button_dark_normal_rightline)),
                    myApplication.themeDrawables.clr_theme_color_bottommenu_background_rightline, myApplication.themeDrawables.clr_theme_color_bottommenu_background_startcolor
            );
            myApplication.themeDrawables.fillDrawable_GradientDrawable(
                    (GradientDrawable) (myApplication.themeDrawables.ld_button_bottommenu_normal.findDrawableByLayerId(R.id.button_dark_normal_background)),
                    myApplication.themeDrawables.clr_theme_color_bottommenu_background_startcolor, myApplication.themeDrawables.clr_theme_color_bottommenu_background
            );
            myApplication.themeDrawables.fillDrawable_GradientDrawable(
                    (GradientDrawable) (myApplication.themeDrawables.ld_button_bottommenu_pressed.findDrawableByLayerId(R.id.button_dark_pressed_leftline)),
                    myApplication.themeDrawables.clr_theme_color_bottommenu_background_leftline, myApplication.themeDrawables.clr_theme_color_bottommenu_background
            );
            myApplication.themeDrawables.fillDrawable_GradientDrawable(
                    (GradientDrawable) (myApplication.themeDrawables.ld_button_bottommenu_pressed.findDrawableByLayerId(R.id.button_dark_pressed_rightline)),
                    myApplication.themeDrawables.clr_theme_color_bottommenu_background_rightline, myApplication.themeDrawables.clr_theme_color_bottommenu_background_startcolor
            );
            myApplication.themeDrawables.fillDrawable_GradientDrawable(
                    (GradientDrawable) (myApplication.themeDrawables.ld_button_bottommenu_pressed.findDrawableByLayerId(R.id.button_dark_pressed_background)),
                    myApplication.themeDrawables.clr_theme_color_bottommenu_background, myApplication.themeDrawables.clr_theme_color_bottommenu_background_startcolor
            );
            myApplication.themeDrawables.fillDrawable_GradientDrawable(
                    (GradientDrawable) (myApplication.themeDrawables.ld_button_bottommenu_selected.findDrawableByLayerId(R.id.button_dark_selected_leftline)),
                    myApplication.themeDrawables.clr_theme_color_bottommenu_background_leftline, myApplication.themeDrawables.clr_theme_color_bottommenu_background
            );
            myApplication.themeDrawables.fillDrawable_GradientDrawable(
                    (GradientDrawable) (myApplication.themeDrawables.ld_button_bottommenu_selected.findDrawableByLayerId(R.id.button_dark_selected_rightline)),
                    myApplication.themeDrawables.clr_theme_color_bottommenu_background_startcolor, myApplication.themeDrawables.clr_theme_color_bottommenu_background_rightline
            );
            myApplication.themeDrawables.fillDrawable_GradientDrawable(
                    (GradientDrawable) (myApplication.themeDrawables.ld_button_bottommenu_selected.findDrawableByLayerId(R.id.button_dark_selected_background)),
                    myApplication.themeDrawables.clr_theme_color_bottommenu_background, myApplication.themeDrawables.clr_theme_color_bottommenu_background_startcolor
            );

            // Each set of affected views is queued and restyled in turn, so the final animation
            // covers every control that the gradient flag redraws.
            addLinkedViewArray_cbs_numpad_buttons();
            set_cbs_numpad_buttons();

            addLinkedViewArray_cbs_numpad_addbuttons();
            set_cbs_numpad_addbuttons();

            addLinkedViewArray_cbs_numpad_dialednumber();
            set_cbs_numpad_dialednumber();

            addLinkedViewArray_ListView_Item_SectionName();
            set_cbs_listview_section();

            addLinkedViewArray_cbs_headerfooter_buttons();
            set_cbs_headerfooter_buttons();

            addLinkedViewArray_cbs_bottommenu_buttons();
            set_cbs_bottommenu_buttons();

            addLinkedViewArray_main_frame_layout();

        } else if (key.equals("photo_drawtype")) {
            // The value is stored as a string. A non-numeric value makes parseInt throw; the
            // default is "2".
            MainActivity.photo_drawtype = Integer.parseInt(preferences.getString("photo_drawtype", "2"));

            addLinkedViewArray_ListView_Item(4);
            set_photo_drawtype();



        } else if (key.equals("bottom_menu_mode")) {
            // Classic mode is on only when the stored value is "0". The default "1" leaves it off.
            MainActivity.bottom_menu_classic_mode = Integer.parseInt(preferences.getString("bottom_menu_mode", "1")) == 0;

            // Menu layout settings need the views set up again, and then the current mode
            // re-applied, because setupViews does not keep the mode-specific styling.
            setupViews();
            ChangeViewMode(iCurrentViewMode);

            addLinkedViewArray_main_frame_layout();

        } else if (key.equals("top_menu_mode")) {
            MainActivity.top_menu_mode = Integer.parseInt(preferences.getString("top_menu_mode", "0"));

            setupViews();
            ChangeViewMode(iCurrentViewMode);

            addLinkedViewArray_main_frame_layout();

        } else if (key.equals("show_mode_header")) {
            MainActivity.show_mode_header = preferences.getBoolean("show_mode_header", true);

            setupViews();
            ChangeViewMode(iCurrentViewMode);

            addLinkedViewArray_main_frame_layout();

        } else if (key.equals("override_base_colors_of_theme")
                || key.equals("bottom_menu_style_as_dialpad")
                || key.equals("top_menu_style_as_dialpad")
                || key.equals("theme_colors_greyscaled")
                || key.equals("show_grid_on_dialpad")
        ) {
            // These keys change base colors across the whole theme, so all drawables are rebuilt
            // and then every group of views is restyled.
            myApplication.themeDrawables.applySettings();

            if (MainActivity.colorize_dualsim_call_buttons_menu) {
                myApplication.themeDrawables.ColorizeSim12IconsMenu();
            }
            if (MainActivity.colorize_dualsim_call_buttons_list) {
                myApplication.themeDrawables.ColorizeSim12IconsList();
            }
            controlsInitVisualStyles(true, false);

            ChangeViewMode(iCurrentViewMode);
            // Toggling twice leaves the dialpad in its original state while making it redraw with
            // the rebuilt drawables.
            toggleDialpad(!isDialpadShown());
            toggleDialpad(!isDialpadShown());

            apply_clr_theme_color_numpad_digit_symbol();
            apply_clr_theme_color_numpad_primary_text();
            apply_clr_theme_color_numpad_secondary_text();

            addLinkedViewArray_cbs_numpad_buttons();
            set_cbs_numpad_buttons();
            addLinkedViewArray_cbs_numpad_addbuttons();
            set_cbs_numpad_addbuttons();
            addLinkedViewArray_cbs_numpad_dialednumber();
            set_cbs_numpad_dialednumber();

            addLinkedViewArray_ListView_Item_SectionName();
            set_cbs_listview_section();
            // Index 5 restyles section titles. The indices 6 to 11 below cover the line1, line2
            // and line3 text views, in the same numbering the per-color branches use.
            set_clr_theme_color_listview_item_TextView(5);

            addLinkedViewArray_cbs_headerfooter_buttons();
            set_cbs_headerfooter_buttons();
            addLinkedViewArray_cbs_bottommenu_buttons();
            set_cbs_bottommenu_buttons();
            addLinkedViewArray_ListView_Item(2);
            set_clr_theme_color_listview_list_divider();

            addLinkedViewArray_cbs_headerfooter_iconsbuttons();
            set_cbs_headerfooter_iconsbuttons();
            addLinkedViewArray_cbs_headerfooter_headingslike();
            set_cbs_headerfooter_headingslike();

            addLinkedViewArray_ListView_Item(1);
            set_cbs_listview_iconsbuttons();
            addLinkedViewArray_ListView_Item(0);
            set_cbs_listview();
            addLinkedViewArray_ListView_Item(1);
            set_clr_theme_color_listview_icons();
            addLinkedViewArray_ListView_Item(3);
            set_clr_theme_color_listview_buttons_divider();
            addLinkedViewArray_ListView_Item(6);
            set_clr_theme_color_listview_item_TextView(6);
            addLinkedViewArray_ListView_Item(7);
            set_clr_theme_color_listview_item_TextView(7);
            addLinkedViewArray_ListView_Item(8);
            set_clr_theme_color_listview_item_TextView(8);
            addLinkedViewArray_ListView_Item(9);
            set_clr_theme_color_listview_item_TextView(9);
            addLinkedViewArray_ListView_Item(10);
            set_clr_theme_color_listview_item_TextView(10);
            addLinkedViewArray_ListView_Item(11);
            set_clr_theme_color_listview_item_TextView(11);
            addLinkedViewArray_main_frame_layout();

        } else if (key.equals("clr_theme_color_listview_buttons_divider")) {
            final ClassThemeColor cls = myApplication.themeDrawables.mapClassThemeColor.get(key);
            cls.color = preferences.getInt(cls.ID, cls.themecolor);
            myApplication.themeDrawables.clr_theme_color_listview_buttons_divider = cls.color;

            addLinkedViewArray_ListView_Item(3);
            set_clr_theme_color_listview_buttons_divider();

        } else if (key.equals("clr_theme_color_listview_item_line1_color")) {
            final ClassThemeColor cls = myApplication.themeDrawables.mapClassThemeColor.get(key);
            cls.color = preferences.getInt(cls.ID, cls.themecolor);
            myApplication.themeDrawables.clr_theme_color_listview_item_line1_color = cls.color;

            addLinkedViewArray_ListView_Item(6);
            set_clr_theme_color_listview_item_TextView(6);
        } else if (key.equals("clr_theme_color_listview_item_line2_color")) {
            final ClassThemeColor cls = myApplication.themeDrawables.mapClassThemeColor.get(key);
            cls.color = preferences.getInt(cls.ID, cls.themecolor);
            myApplication.themeDrawables.clr_theme_color_listview_item_line2_color = cls.color;

            addLinkedViewArray_ListView_Item(7);
            set_clr_theme_color_listview_item_TextView(7);
            addLinkedViewArray_ListView_Item(8);
            set_clr_theme_color_listview_item_TextView(8);

            // The false argument queues index 7 again without the default behaviour of the
            // one-argument call. The branches for line3 and the small color do the same.
            addLinkedViewArray_ListView_Item(7, false);

        } else if (key.equals("clr_theme_color_listview_item_line3_color")) {
            final ClassThemeColor cls = myApplication.themeDrawables.mapClassThemeColor.get(key);
            cls.color = preferences.getInt(cls.ID, cls.themecolor);
            myApplication.themeDrawables.clr_theme_color_listview_item_line3_color = cls.color;

            addLinkedViewArray_ListView_Item(9);
            set_clr_theme_color_listview_item_TextView(9);
            addLinkedViewArray_ListView_Item(10);
            set_clr_theme_color_listview_item_TextView(10);

            addLinkedViewArray_ListView_Item(11);
            set_clr_theme_color_listview_item_TextView(11);

            addLinkedViewArray_ListView_Item(10, false);
            addLinkedViewArray_ListView_Item(9, false);

        } else if (key.equals("clr_theme_color_listview_item_small_color")) {
            // The small and dual-SIM colors appear only in mode 1, so the preview switches there
            // before recoloring.
            if (iCurrentViewMode != 1) {
                ChangeViewMode(1);
            }
            final ClassThemeColor cls = myApplication.themeDrawables.mapClassThemeColor.get(key);
            cls.color = preferences.getInt(cls.ID, cls.themecolor);
            myApplication.themeDrawables.clr_theme_color_listview_item_small_color = cls.color;

            addLinkedViewArray_ListView_Item(12);
            set_clr_theme_color_listview_item_TextView(12);
            addLinkedViewArray_ListView_Item(14);
            set_clr_theme_color_listview_item_TextView(14);

            addLinkedViewArray_ListView_Item(12, false);

        } else if (key.equals("clr_theme_color_listview_item_dualsim_color")) {
            if (iCurrentViewMode != 1) {
                ChangeViewMode(1);
            }
            final ClassThemeColor cls = myApplication.themeDrawables.mapClassThemeColor.get(key);
            cls.color = preferences.getInt(cls.ID, cls.themecolor);
            myApplication.themeDrawables.clr_theme_color_listview_item_dualsim_color = cls.color;

            addLinkedViewArray_ListView_Item(13);
            set_clr_theme_color_listview_item_TextView(13);

        }
        //-------------------------------------------------------
        //prefs_theme_topmenu
        else if (key.equals("clr_theme_color_headerfooter_background")) {
            final ClassThemeColor cls = myApplication.themeDrawables.mapClassThemeColor.get(key);
            cls.color = preferences.getInt(cls.ID, cls.themecolor);
            myApplication.themeDrawables.clr_theme_color_headerfooter_background = cls.color;

            apply_clr_theme_color_headerfooter_background();

            addLinkedViewArray_cbs_headerfooter_buttons();
            set_cbs_headerfooter_buttons();

            // The keyboard up/down indicator sits on the header background, so it is queued along
            // with the buttons.
            linkedViewArray.add(findViewById(R.id.keyboardUpDnView));
        } else if (key.equals("clr_theme_color_headerfooter_background_startcolor")
                || key.equals("clr_theme_color_headerfooter_background_topline")
                || key.equals("clr_theme_color_headerfooter_background_leftline")
                || key.equals("clr_theme_color_headerfooter_background_rightline")
        ) {
            final ClassThemeColor cls = myApplication.themeDrawables.mapClassThemeColor.get(key);
            cls.color = preferences.getInt(cls.ID, cls.themecolor);

            // The branch accepts four keys; the suffix picks which field receives the color.
            // apply_clr_theme_color_headerfooter_background then repaints from all of them.
            if (key.endsWith("_startcolor")) {
                myApplication.themeDrawables.clr_theme_color_headerfooter_background_startcolor = cls.color;
            } else if (key.endsWith("_topline")) {
                myApplication.themeDrawables.clr_theme_color_headerfooter_background_topline = cls.color;
            } else if (key.endsWith("_leftline")) {
                myApplication.themeDrawables.clr_theme_color_headerfooter_background_leftline = cls.color;
            } else if (key.endsWith("_rightline")) {
                myApplication.themeDrawables.clr_theme_color_headerfooter_background_rightline = cls.color;
            }

            apply_clr_theme_color_headerfooter_background();

            addLinkedViewArray_cbs_headerfooter_buttons();
            set_cbs_headerfooter_buttons();


        } else if (key.equals("clr_theme_color_bottommenu_background")) {
            final ClassThemeColor cls = myApplication.themeDrawables.mapClassThemeColor.get(key);
            cls.color = preferences.getInt(cls.ID, cls.themecolor);
            myApplication.themeDrawables.clr_theme_color_bottommenu_background = cls.color;

            apply_clr_theme_color_bottommenu_background();

            // The drawable is rebuilt from the resource before recoloring, so the two colors are
            // applied to a new drawable rather than on top of the previous fill.
            myApplication.themeDrawables.drawable_theme_drawable_bg_num_key_down_display = mContext.getResources().getDrawable(R.drawable.bg_num_key_down_display).getConstantState().newDrawable();
            myApplication.themeDrawables.fillDrawable_RedGreenToColors(
                    myApplication.themeDrawables.drawable_theme_drawable_bg_num_key_down_display,
                    myApplication.themeDrawables.clr_theme_color_bottommenu_background, myApplication.themeDrawables.clr_theme_color_bottommenu_icons);
            // The indicator drawable is set directly only when the dialpad is hidden. Otherwise
            // the dialpad is hidden so the bottom-menu state comes into view.
            if (!isDialpadShown()) {
                findViewById(R.id.keyboardUpDnView).setBackgroundDrawable(myApplication.themeDrawables.drawable_theme_drawable_bg_num_key_down_display);
            } else {
                toggleDialpad(false);
            }

            addLinkedViewArray_cbs_bottommenu_buttons();
            set_cbs_bottommenu_buttons();

            linkedViewArray.add(findViewById(R.id.keyboardUpDnView));
        } else if (key.equals("clr_theme_color_bottommenu_background_startcolor")
                || key.equals("clr_theme_color_bottommenu_background_topline")
                || key.equals("clr_theme_color_bottommenu_background_leftline")
                || key.equals("clr_theme_color_bottommenu_background_rightline")
        ) {
            final ClassThemeColor cls = myApplication.themeDrawables.mapClassThemeColor.get(key);
            cls.color = preferences.getInt(cls.ID, cls.themecolor);

            if (key.endsWith("_startcolor")) {
                myApplication.themeDrawables.clr_theme_color_bottommenu_background_startcolor = cls.color;
            } else if (key.endsWith("_topline")) {
                myApplication.themeDrawables.clr_theme_color_bottommenu_background_topline = cls.color;
            } else if (key.endsWith("_leftline")) {
                myApplication.themeDrawables.clr_theme_color_bottommenu_background_leftline = cls.color;
            } else if (key.endsWith("_rightline")) {
                myApplication.themeDrawables.clr_theme_color_bottommenu_background_rightline = cls.color;
            }

            apply_clr_theme_color_bottommenu_background();

            addLinkedViewArray_cbs_bottommenu_buttons();
            set_cbs_bottommenu_buttons();

        }

        else if (key.equals("clr_theme_color_headerfooter_pressed")) {
            final ClassThemeColor cls = myApplication.themeDrawables.mapClassThemeColor.get(key);
            cls.color = preferences.getInt(cls.ID, cls.themecolor);
            myApplication.themeDrawables.clr_theme_color_headerfooter_pressed = cls.color;

            myApplication.themeDrawables.fillDrawable_SolidDrawable((GradientDrawable) myApplication.themeDrawables.headerfooter_button_pressed.findDrawableByLayerId(R.id.menu_pressed_background),
                    myApplication.themeDrawables.clr_theme_color_headerfooter_pressed
            );
            myApplication.themeDrawables.fillDrawable_SolidDrawable((GradientDrawable) myApplication.themeDrawables.headerfooter_headingslike_pressed.findDrawableByLayerId(R.id.menu_pressed_background),
                    myApplication.themeDrawables.clr_theme_color_headerfooter_pressed
            );
            myApplication.themeDrawables.setBackground_headerfooter_iconsbuttons(
                    (myApplication.themeDrawables.cbs_headerfooter_iconsbuttons_normal.change_background ?
                            myApplication.themeDrawables.cbs_headerfooter_iconsbuttons_normal.getBackgroundDrawable() :
                            new ColorDrawable(Color.TRANSPARENT)),
                    (myApplication.themeDrawables.cbs_headerfooter_iconsbuttons_pressed.change_background ?
                            myApplication.themeDrawables.cbs_headerfooter_iconsbuttons_pressed.getBackgroundDrawable() :
                            myApplication.themeDrawables.headerfooter_button_pressed)
            );
            myApplication.themeDrawables.setBackground_headerfooter_headingslike(
                    (myApplication.themeDrawables.cbs_headerfooter_headingslike_normal.change_background ?
                            myApplication.themeDrawables.cbs_headerfooter_headingslike_normal.getBackgroundDrawable() :
                            new ColorDrawable(Color.TRANSPARENT)),
                    (myApplication.themeDrawables.cbs_headerfooter_headingslike_pressed.change_background ?
                            myApplication.themeDrawables.cbs_headerfooter_headingslike_pressed.getBackgroundDrawable() :
                            myApplication.themeDrawables.headerfooter_headingslike_pressed)
            );

            addLinkedViewArray_cbs_headerfooter_iconsbuttons();
            set_cbs_headerfooter_iconsbuttons();
        } else if (key.equals("clr_theme_color_headerfooter_header")) {
            final ClassThemeColor cls = myApplication.themeDrawables.mapClassThemeColor.get(key);
            cls.color = preferences.getInt(cls.ID, cls.themecolor);
            myApplication.themeDrawables.clr_theme_color_headerfooter_header = cls.color;

            tvHeaderMain.setTextColor(myApplication.themeDrawables.clr_theme_color_headerfooter_header);
            // The list is cleared first so only the header text animates, not views queued earlier
            // in this call.
            this.linkedViewArray.clear();
            this.linkedViewArray.add(tvHeaderMain);

        } else if (key.equals("clr_theme_color_headerfooter_subheader")) {
            final ClassThemeColor cls = myApplication.themeDrawables.mapClassThemeColor.get(key);
            cls.color = preferences.getInt(cls.ID, cls.themecolor);
            myApplication.themeDrawables.clr_theme_color_headerfooter_subheader = cls.color;

            tvItemsCount.setTextColor(myApplication.themeDrawables.clr_theme_color_headerfooter_subheader);
            tvSubModeInfo.setTextColor(myApplication.themeDrawables.clr_theme_color_headerfooter_subheader);

            this.linkedViewArray.clear();
            this.linkedViewArray.add(tvItemsCount);
            this.linkedViewArray.add(tvSubModeInfo);

        } else if (key.equals("clr_theme_color_headerfooter_text")) {
            final ClassThemeColor cls = myApplication.themeDrawables.mapClassThemeColor.get(key);
            cls.color = preferences.getInt(cls.ID, cls.themecolor);
            myApplication.themeDrawables.clr_theme_color_headerfooter_text = cls.color;

            editFullTextSearchQuery.setTextColor(myApplication.themeDrawables.clr_theme_color_headerfooter_text);
            this.linkedViewArray.clear();
            this.linkedViewArray.add(editFullTextSearchQuery);

        } else if (key.equals("clr_theme_color_headerfooter_icons")) {
            final ClassThemeColor cls = myApplication.themeDrawables.mapClassThemeColor.get(key);
            cls.color = preferences.getInt(cls.ID, cls.themecolor);
            myApplication.themeDrawables.clr_theme_color_headerfooter_icons = cls.color;

            //reinit
            for (ClassDrawableIcon clsDrawableIcon : myApplication.themeDrawables.arrayListClassDrawableIcons) {
                // The top menu icons are rebuilt before being re-assigned to the buttons below.
                clsDrawableIcon.update_topmenu();
            }

            ((ImageButton) findViewById(R.id.ib_mainOptionsMenu)).setImageDrawable(myApplication.themeDrawables.ic_more_vert.getTopmenuIcon());
            ((ImageButton) findViewById(R.id.ib_mainFilteringMode)).setImageDrawable(myApplication.themeDrawables.ic_filter.getTopmenuIcon());
            ((ImageButton) findViewById(R.id.ib_mainGroupingMode)).setImageDrawable(myApplication.themeDrawables.ic_sort.getTopmenuIcon());
            ((ImageButton) findViewById(R.id.ib_mainVisibilityMode)).setImageDrawable(myApplication.themeDrawables.ic_visibility.getTopmenuIcon());

            ibFullTextSearchQueryClose.setImageDrawable(myApplication.themeDrawables.ic_arrow_back.getTopmenuIcon());
            ibFullTextSearchQueryClear.setImageDrawable(myApplication.themeDrawables.ic_delete.getTopmenuIcon());

            // Re-applying the current mode refreshes the mode-dependent header icons as well as
            // the buttons set above.
            ChangeViewMode(iCurrentViewMode);

            addLinkedViewArray_cbs_headerfooter_buttons();
        }

        //bottommenu------------------------------------------------------------
        else if (key.equals("clr_theme_color_bottommenu_text")) {
            final ClassThemeColor cls = myApplication.themeDrawables.mapClassThemeColor.get(key);
            cls.color = preferences.getInt(cls.ID, cls.themecolor);
            myApplication.themeDrawables.clr_theme_color_bottommenu_text = cls.color;

            btnFavorites.setTextColor(myApplication.themeDrawables.clr_theme_color_bottommenu_text);
            btnHistory.setTextColor(myApplication.themeDrawables.clr_theme_color_bottommenu_text);
            btnContacts.setTextColor(myApplication.themeDrawables.clr_theme_color_bottommenu_text);
            btnDialpad.setTextColor(myApplication.themeDrawables.clr_theme_color_bottommenu_text);
            this.linkedViewArray.clear();
            this.linkedViewArray.add(btnFavorites);
            this.linkedViewArray.add(btnHistory);
            this.linkedViewArray.add(btnContacts);
            this.linkedViewArray.add(btnDialpad);

        } else if (key.equals("clr_theme_color_bottommenu_icons")) {
            final ClassThemeColor cls = myApplication.themeDrawables.mapClassThemeColor.get(key);
            cls.color = preferences.getInt(cls.ID, cls.themecolor);
            myApplication.themeDrawables.clr_theme_color_bottommenu_icons = cls.color;

            //reinit
            for (ClassDrawableIcon clsDrawableIcon : myApplication.themeDrawables.arrayListClassDrawableIcons) {
                clsDrawableIcon.update_bottommenu();
            }

            if (MainActivity.colorize_dualsim_call_buttons_menu) {
                myApplication.themeDrawables.ColorizeSim12IconsMenu();
            }
            // Icons are drawn above the label text, with their intrinsic bounds.
            btnDialpad.setCompoundDrawablesWithIntrinsicBounds(null, myApplication.themeDrawables.ic_keyboard.getBottommenuIcon(), null, null);
            btnFavorites.setCompoundDrawablesWithIntrinsicBounds(null, myApplication.themeDrawables.ic_grade.getBottommenuIcon(), null, null);
            btnHistory.setCompoundDrawablesWithIntrinsicBounds(null, myApplication.themeDrawables.ic_history.getBottommenuIcon(), null, null);
            btnContacts.setCompoundDrawablesWithIntrinsicBounds(null, myApplication.themeDrawables.ic_person.getBottommenuIcon(), null, null);

            myApplication.themeDrawables.drawable_theme_drawable_bg_num_key_down_display = mContext.getResources().getDrawable(R.drawable.bg_num_key_down_display).getConstantState().newDrawable();
            myApplication.themeDrawables.fillDrawable_RedGreenToColors(
                    myApplication.themeDrawables.drawable_theme_drawable_bg_num_key_down_display,
                    myApplication.themeDrawables.clr_theme_color_bottommenu_background, myApplication.themeDrawables.clr_theme_color_bottommenu_icons);
            if (!isDialpadShown()) {
                findViewById(R.id.keyboardUpDnView).setBackgroundDrawable(myApplication.themeDrawables.drawable_theme_drawable_bg_num_key_down_display);
            } else {
                toggleDialpad(false);
            }

            ChangeViewMode(iCurrentViewMode);

            addLinkedViewArray_cbs_bottommenu_buttons();

        }
        //prefs_theme_dialpad
        else if (key.startsWith("clr_theme_color_numpad_buttons_")) {
            final ClassThemeColor cls = myApplication.themeDrawables.mapClassThemeColor.get(key);
            cls.color = preferences.getInt(cls.ID, cls.themecolor);

            boolean bUDKeyUpdate = false;
            if (key.endsWith("_endcolor")) {
                bUDKeyUpdate = true;
                myApplication.themeDrawables.clr_theme_color_numpad_buttons_background_endcolor = cls.color;
            } else if (key.endsWith("_startcolor")) {
                myApplication.themeDrawables.clr_theme_color_numpad_buttons_background_startcolor = cls.color;
            } else if (key.endsWith("_frame_lines")) {
                myApplication.themeDrawables.clr_theme_color_numpad_buttons_frame_lines = cls.color;
            } else if (key.endsWith("_pressed")) {
                myApplication.themeDrawables.clr_theme_color_numpad_buttons_pressed = cls.color;
            } else if (key.endsWith("_selected")) {
                myApplication.themeDrawables.clr_theme_color_numpad_buttons_selected = cls.color;
            }

            myApplication.themeDrawables.fillDrawable_SolidDrawable(
                    ((GradientDrawable) (myApplication.themeDrawables.ld_button_normal.findDrawableByLayerId(R.id.button_normal_frame))),
                    myApplication.themeDrawables.clr_theme_color_numpad_buttons_frame_lines);
            myApplication.themeDrawables.fillDrawable_GradientDrawable(
                    ((GradientDrawable) (myApplication.themeDrawables.ld_button_normal.findDrawableByLayerId(R.id.button_normal_background))),
                    myApplication.themeDrawables.clr_theme_color_numpad_buttons_background_startcolor, myApplication.themeDrawables.clr_theme_color_numpad_buttons_background_endcolor
            );
            // The pressed frame uses the end color, not the frame line color.
            myApplication.themeDrawables.fillDrawable_SolidDrawable(
                    ((GradientDrawable) (myApplication.themeDrawables.ld_button_pressed.findDrawableByLayerId(R.id.button_pressed_frame))),
                    myApplication.themeDrawables.clr_theme_color_numpad_buttons_background_endcolor);
            myApplication.themeDrawables.fillDrawable_SolidDrawable(
                    ((GradientDrawable) (myApplication.themeDrawables.ld_button_pressed.findDrawableByLayerId(R.id.button_pressed_background))),
                    myApplication.themeDrawables.clr_theme_color_numpad_buttons_pressed
            );
            myApplication.themeDrawables.fillDrawable_SolidDrawable(
                    ((GradientDrawable) (myApplication.themeDrawables.ld_button_selected.findDrawableByLayerId(R.id.button_selected_background))),
                    myApplication.themeDrawables.clr_theme_color_numpad_buttons_selected
            );

            myApplication.themeDrawables.fillDrawable_SolidDrawable(
                    ((GradientDrawable) (myApplication.themeDrawables.ld_button_addbuttons_normal.findDrawableByLayerId(R.id.button_normal_frame))),
                    myApplication.themeDrawables.clr_theme_color_numpad_buttons_frame_lines);
            myApplication.themeDrawables.fillDrawable_GradientDrawable(
                    ((GradientDrawable) (myApplication.themeDrawables.ld_button_addbuttons_normal.findDrawableByLayerId(R.id.button_normal_background))),
                    myApplication.themeDrawables.clr_theme_color_numpad_buttons_background_startcolor, myApplication.themeDrawables.clr_theme_color_numpad_buttons_background_endcolor
            );
            myApplication.themeDrawables.fillDrawable_SolidDrawable(
                    ((GradientDrawable) (myApplication.themeDrawables.ld_button_addbuttons_pressed.findDrawableByLayerId(R.id.button_pressed_frame))),
                    myApplication.themeDrawables.clr_theme_color_numpad_buttons_background_endcolor);
            myApplication.themeDrawables.fillDrawable_SolidDrawable(
                    ((GradientDrawable) (myApplication.themeDrawables.ld_button_addbuttons_pressed.findDrawableByLayerId(R.id.button_pressed_background))),
                    myApplication.themeDrawables.clr_theme_color_numpad_buttons_pressed
            );

            myApplication.themeDrawables.fillDrawable_SolidDrawable(
                    ((GradientDrawable) (myApplication.themeDrawables.ld_button_dialednumber_normal.findDrawableByLayerId(R.id.button_normal_frame))),
                    myApplication.themeDrawables.clr_theme_color_numpad_buttons_frame_lines);
            myApplication.themeDrawables.fillDrawable_GradientDrawable(
                    ((GradientDrawable) (myApplication.themeDrawables.ld_button_dialednumber_normal.findDrawableByLayerId(R.id.button_normal_background))),
                    myApplication.themeDrawables.clr_theme_color_numpad_buttons_background_startcolor, myApplication.themeDrawables.clr_theme_color_numpad_buttons_background_endcolor
            );
            myApplication.themeDrawables.fillDrawable_SolidDrawable(
                    ((GradientDrawable) (myApplication.themeDrawables.ld_button_dialednumber_pressed.findDrawableByLayerId(R.id.button_pressed_frame))),
                    myApplication.themeDrawables.clr_theme_color_numpad_buttons_background_endcolor);
            myApplication.themeDrawables.fillDrawable_SolidDrawable(
                    ((GradientDrawable) (myApplication.themeDrawables.ld_button_dialednumber_pressed.findDrawableByLayerId(R.id.button_pressed_background))),
                    myApplication.themeDrawables.clr_theme_color_numpad_buttons_pressed
            );
            myApplication.themeDrawables.fillDrawable_SolidDrawable(
                    ((GradientDrawable) (myApplication.themeDrawables.ld_button_dialednumber_selected.findDrawableByLayerId(R.id.button_selected_background))),
                    myApplication.themeDrawables.clr_theme_color_numpad_buttons_selected
            );

            // All three button families are reassigned, because the ld_ defaults just refilled are
            // what they fall back to.
            myApplication.themeDrawables.setBackground_numpad_buttons(
                    (myApplication.themeDrawables.cbs_numpad_buttons_normal.change_background ?
                            myApplication.themeDrawables.cbs_numpad_buttons_normal.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_normal),
                    (myApplication.themeDrawables.cbs_numpad_buttons_pressed.change_background ?
                            myApplication.themeDrawables.cbs_numpad_buttons_pressed.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_pressed),
                    (myApplication.themeDrawables.cbs_numpad_buttons_selected.change_background ?
                            myApplication.themeDrawables.cbs_numpad_buttons_selected.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_selected)
            );
            myApplication.themeDrawables.setBackground_numpad_addbuttons(
                    (myApplication.themeDrawables.cbs_numpad_addbuttons_normal.change_background ?
                            myApplication.themeDrawables.cbs_numpad_addbuttons_normal.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_addbuttons_normal),
                    (myApplication.themeDrawables.cbs_numpad_addbuttons_pressed.change_background ?
                            myApplication.themeDrawables.cbs_numpad_addbuttons_pressed.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_addbuttons_pressed)
            );
            myApplication.themeDrawables.setBackground_numpad_dialednumber(
                    (myApplication.themeDrawables.cbs_numpad_dialednumber_normal.change_background ?
                            myApplication.themeDrawables.cbs_numpad_dialednumber_normal.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_dialednumber_normal),
                    (myApplication.themeDrawables.cbs_numpad_dialednumber_pressed.change_background ?
                            myApplication.themeDrawables.cbs_numpad_dialednumber_pressed.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_dialednumber_pressed),
                    (myApplication.themeDrawables.cbs_numpad_dialednumber_selected.change_background ?
                            myApplication.themeDrawables.cbs_numpad_dialednumber_selected.getBackgroundDrawable() :
                            myApplication.themeDrawables.ld_button_dialednumber_selected)
            );

            //keyboard up/down indicator follows the button end color
            if (bUDKeyUpdate) {
                myApplication.themeDrawables.drawable_theme_drawable_bg_num_key_display = mContext.getResources().getDrawable(R.drawable.bg_num_key_display).getConstantState().newDrawable();
                myApplication.themeDrawables.fillDrawable_RedGreenToColors(
                        myApplication.themeDrawables.drawable_theme_drawable_bg_num_key_display,
                        myApplication.themeDrawables.clr_theme_color_numpad_buttons_background_endcolor,
                        myApplication.themeDrawables.clr_theme_color_numpad_icons);
                // When the dialpad is hidden it is shown, so the recolored indicator becomes
                // visible in the preview.
                if (isDialpadShown()) {
                    findViewById(R.id.keyboardUpDnView).setBackgroundDrawable(myApplication.themeDrawables.drawable_theme_drawable_bg_num_key_display);
                } else {
                    toggleDialpad(true);
                }
            }

            addLinkedViewArray_cbs_numpad_buttons();
            set_cbs_numpad_buttons();
            addLinkedViewArray_cbs_numpad_addbuttons();
            set_cbs_numpad_addbuttons();
            addLinkedViewArray_cbs_numpad_dialednumber();
            set_cbs_numpad_dialednumber();

        } else if (key.equals("clr_theme_color_numpad_icons")) {
            final ClassThemeColor cls = myApplication.themeDrawables.mapClassThemeColor.get(key);
            cls.color = preferences.getInt(cls.ID, cls.themecolor);
            myApplication.themeDrawables.clr_theme_color_numpad_icons = cls.color;

            //reinit
            for (ClassDrawableIcon clsDrawableIcon : myApplication.themeDrawables.arrayListClassDrawableIcons) {
                clsDrawableIcon.update_dialpad();
            }

            myApplication.themeDrawables.drawable_theme_drawable_bg_num_key_display = mContext.getResources().getDrawable(R.drawable.bg_num_key_display).getConstantState().newDrawable();
            myApplication.themeDrawables.fillDrawable_RedGreenToColors(
                    myApplication.themeDrawables.drawable_theme_drawable_bg_num_key_display,
                    myApplication.themeDrawables.clr_theme_color_numpad_buttons_background_endcolor,
                    myApplication.themeDrawables.clr_theme_color_numpad_icons);

            //firstly clear
            ((ImageView)findViewById(R.id.iv_FTS_icon)).setImageDrawable(null);
            ((ImageView)findViewById(R.id.iv_VS_icon)).setImageDrawable(null);
            ((ImageView)findViewById(R.id.iv_SB_icon)).setImageDrawable(null);

            dialButton.setImageDrawable(null);
            deleteButton.setImageDrawable(null);

            //next fill
            ((ImageView)findViewById(R.id.iv_FTS_icon)).setImageDrawable(myApplication.themeDrawables.ic_search.getDialpadIcon());
            ((ImageView)findViewById(R.id.iv_VS_icon)).setImageDrawable(myApplication.themeDrawables.ic_keyboard_voice.getDialpadIcon());
            ((ImageView)findViewById(R.id.iv_SB_icon)).setImageDrawable(myApplication.themeDrawables.ic_space_bar.getDialpadIcon());

            deleteButton.setImageDrawable(myApplication.themeDrawables.ic_backspace.getDialpadIcon());
            // Outside classic mode the dial button exists only as the voice button and is hidden
            // otherwise. In classic mode it is always visible and shows either voice or
            // keyboard-hide.
            if (!MainActivity.bottom_menu_classic_mode) {
                if ((MainActivity.voice_recognize_enabled && show_voice_recognize_button)) {
                    // Visibility is changed only when it differs, which avoids needless relayouts.
                    if (dialButton.getVisibility() != View.VISIBLE) {
                        dialButton.setVisibility(View.VISIBLE);
                    }
                    dialButton.setImageDrawable(myApplication.themeDrawables.ic_keyboard_voice.getDialpadIcon());
                } else {
                    if (dialButton.getVisibility() == View.VISIBLE) {
                        dialButton.setVisibility(View.GONE);
                    }
                }
            } else {
                if (dialButton.getVisibility() != View.VISIBLE) {
                    dialButton.setVisibility(View.VISIBLE);
                }
                dialButton.setImageDrawable((MainActivity.voice_recognize_enabled && show_voice_recognize_button) ?
                        myApplication.themeDrawables.ic_keyboard_voice.getDialpadIcon() :
                        myApplication.themeDrawables.ic_keyboard_hide.getDialpadIcon()
                );
            }


            // toggleDrawable refreshes icons that depend on the current dialpad state after the
            // icons above are replaced.
            toggleDrawable();

            if (isDialpadShown()) {
                findViewById(R.id.keyboardUpDnView).setBackgroundDrawable(myApplication.themeDrawables.drawable_theme_drawable_bg_num_key_display);
            } else {
                toggleDialpad(true);
            }

            addLinkedViewArray_cbs_numpad_buttons();
            addLinkedViewArray_cbs_numpad_addbuttons(false);
        } else if (key.equals("clr_theme_color_numpad_digit_symbol")) {
            final ClassThemeColor cls = myApplication.themeDrawables.mapClassThemeColor.get(key);
            cls.color = preferences.getInt(cls.ID, cls.themecolor);
            myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol = cls.color;

            apply_clr_theme_color_numpad_digit_symbol();
            // The dialpad is shown so the recolored keys can be seen in the preview.
            if (!isDialpadShown()) {
                toggleDialpad(true);
            }

            addLinkedViewArray_cbs_numpad_buttons();

        } else if (key.equals("clr_theme_color_numpad_primary_text")) {
            final ClassThemeColor cls = myApplication.themeDrawables.mapClassThemeColor.get(key);
            cls.color = preferences.getInt(cls.ID, cls.themecolor);
            myApplication.themeDrawables.clr_theme_color_numpad_primary_text = cls.color;

            apply_clr_theme_color_numpad_primary_text();
            if (!isDialpadShown()) {
                toggleDialpad(true);
            }

            addLinkedViewArray_cbs_numpad_buttons();

        } else if (key.equals("clr_theme_color_numpad_secondary_text")) {
            final ClassThemeColor cls = myApplication.themeDrawables.mapClassThemeColor.get(key);
            cls.color = preferences.getInt(cls.ID, cls.themecolor);
            myApplication.themeDrawables.clr_theme_color_numpad_secondary_text = cls.color;

            apply_clr_theme_color_numpad_secondary_text();
            if (!isDialpadShown()) {
                toggleDialpad(true);
            }

            addLinkedViewArray_cbs_numpad_buttons();

        } else if (key.equals("clr_theme_color_numpad_phone_number")) {
            final ClassThemeColor cls = myApplication.themeDrawables.mapClassThemeColor.get(key);
            cls.color = preferences.getInt(cls.ID, cls.themecolor);
            myApplication.themeDrawables.clr_theme_color_numpad_phone_number = cls.color;

            digitsView.setTextColor(myApplication.themeDrawables.clr_theme_color_numpad_phone_number);
            dialingNumberView.setTextColor(myApplication.themeDrawables.clr_theme_color_numpad_phone_number);
            dialingNumberLabelView.setTextColor(myApplication.themeDrawables.clr_theme_color_numpad_phone_number);
            dialingNumberContact.setTextColor(myApplication.themeDrawables.clr_theme_color_numpad_phone_number);

            if (!isDialpadShown()) {
                toggleDialpad(true);
            }

            addLinkedViewArray_cbs_numpad_dialednumber();

        }
        //-------------------------------------------------------

        animateChangeLinkedViewArray();
    }

/**
 * Resets the list section settings, then fills in the defaults for the section title font. Nothing
 * is returned; the effect is the changed fields on cfs_font_section_name.defaultvalues.
 */
private void update_listsection_settings()
	{
		// This has to run first. The assignments below write into the same defaultvalues object,
		// so running the update after them could replace what they set.
		myApplication.themeDrawables.update_listview_section_settings();
         
        
        // The defaults are touched only when override_base_colors_of_theme is false. When it is
        // true, the margins and colour keep whatever the update call left, and this method writes
        // nothing else.
        if (!myApplication.themeDrawables.override_base_colors_of_theme)
        {
        	// The new section view gets a margin of 4 on both sides and the old one gets 0. Both
        	// sides always get the same value, so the title stays centred the same way in either
        	// mode.
        	if (myApplication.themeDrawables.listview_section_new_view)
        	{
        		myApplication.themeDrawables.cfs_font_section_name.defaultvalues.margin_left=4;
        		myApplication.themeDrawables.cfs_font_section_name.defaultvalues.margin_right=4;
        	}
        	else
        	{
        		myApplication.themeDrawables.cfs_font_section_name.defaultvalues.margin_left=0;
        		myApplication.themeDrawables.cfs_font_section_name.defaultvalues.margin_right=0;
        	}
        	// This copies the colour value at this moment. It is not a link, so a later change to
        	// clr_theme_color_listview_section_title does not reach the font defaults until this
        	// method runs again.
        	myApplication.themeDrawables.cfs_font_section_name.defaultvalues.forecolor = myApplication.themeDrawables.clr_theme_color_listview_section_title;
      }
	}

  /**
   * Colours the secondary label of all twelve keypad keys, from 1 to 9, then star, 0 and pound.
   * Portrait and landscape use the same view ids and the same base colour. Only the font settings
   * differ: alphabet2 for the port or land keyboard.
   */
  private void apply_clr_theme_color_numpad_secondary_text()
    {
      // The orientation flag picks which font settings can override the base colour. The wrong
      // flag would apply the other orientation's user colour.
      if (mDisplayModePortrait)
      {
        // Each id must resolve to a TextView in the current layout. A missing id gives null, which
        // fails inside setTextViewFontColor. A view of another type fails at the cast.
        setTextViewFontColor((TextView)findViewById(R.id.btn1Secondary),myApplication.themeDrawables.cfs_font_keyb_port_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn2Secondary),myApplication.themeDrawables.cfs_font_keyb_port_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn3Secondary),myApplication.themeDrawables.cfs_font_keyb_port_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn4Secondary),myApplication.themeDrawables.cfs_font_keyb_port_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn5Secondary),myApplication.themeDrawables.cfs_font_keyb_port_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn6Secondary),myApplication.themeDrawables.cfs_font_keyb_port_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn7Secondary),myApplication.themeDrawables.cfs_font_keyb_port_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn8Secondary),myApplication.themeDrawables.cfs_font_keyb_port_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn9Secondary),myApplication.themeDrawables.cfs_font_keyb_port_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btnstarSecondary),myApplication.themeDrawables.cfs_font_keyb_port_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn0Secondary),myApplication.themeDrawables.cfs_font_keyb_port_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btnpoundSecondary),myApplication.themeDrawables.cfs_font_keyb_port_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
      }
      else
      {
        setTextViewFontColor((TextView)findViewById(R.id.btn1Secondary),myApplication.themeDrawables.cfs_font_keyb_land_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn2Secondary),myApplication.themeDrawables.cfs_font_keyb_land_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn3Secondary),myApplication.themeDrawables.cfs_font_keyb_land_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn4Secondary),myApplication.themeDrawables.cfs_font_keyb_land_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn5Secondary),myApplication.themeDrawables.cfs_font_keyb_land_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn6Secondary),myApplication.themeDrawables.cfs_font_keyb_land_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn7Secondary),myApplication.themeDrawables.cfs_font_keyb_land_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn8Secondary),myApplication.themeDrawables.cfs_font_keyb_land_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn9Secondary),myApplication.themeDrawables.cfs_font_keyb_land_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btnstarSecondary),myApplication.themeDrawables.cfs_font_keyb_land_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn0Secondary),myApplication.themeDrawables.cfs_font_keyb_land_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btnpoundSecondary),myApplication.themeDrawables.cfs_font_keyb_land_alphabet2, myApplication.themeDrawables.clr_theme_color_numpad_secondary_text);
      }
    }

    /**
     * Does the same for the primary labels, using alphabet1 font settings and the primary text
     * colour. The twelve ids and the key order match the secondary method.
     */
    private void apply_clr_theme_color_numpad_primary_text()
    {
      // The portrait and landscape lists must stay in step. A key added to only one branch would
      // stay uncoloured in the other orientation.
      if (mDisplayModePortrait)
      {
        setTextViewFontColor((TextView)findViewById(R.id.btn1Primary),myApplication.themeDrawables.cfs_font_keyb_port_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn2Primary),myApplication.themeDrawables.cfs_font_keyb_port_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn3Primary),myApplication.themeDrawables.cfs_font_keyb_port_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn4Primary),myApplication.themeDrawables.cfs_font_keyb_port_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn5Primary),myApplication.themeDrawables.cfs_font_keyb_port_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn6Primary),myApplication.themeDrawables.cfs_font_keyb_port_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn7Primary),myApplication.themeDrawables.cfs_font_keyb_port_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn8Primary),myApplication.themeDrawables.cfs_font_keyb_port_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn9Primary),myApplication.themeDrawables.cfs_font_keyb_port_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btnstarPrimary),myApplication.themeDrawables.cfs_font_keyb_port_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn0Primary),myApplication.themeDrawables.cfs_font_keyb_port_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btnpoundPrimary),myApplication.themeDrawables.cfs_font_keyb_port_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
      }
      else
      {
        setTextViewFontColor((TextView)findViewById(R.id.btn1Primary),myApplication.themeDrawables.cfs_font_keyb_land_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn2Primary),myApplication.themeDrawables.cfs_font_keyb_land_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn3Primary),myApplication.themeDrawables.cfs_font_keyb_land_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn4Primary),myApplication.themeDrawables.cfs_font_keyb_land_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn5Primary),myApplication.themeDrawables.cfs_font_keyb_land_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn6Primary),myApplication.themeDrawables.cfs_font_keyb_land_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn7Primary),myApplication.themeDrawables.cfs_font_keyb_land_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn8Primary),myApplication.themeDrawables.cfs_font_keyb_land_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn9Primary),myApplication.themeDrawables.cfs_font_keyb_land_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btnstarPrimary),myApplication.themeDrawables.cfs_font_keyb_land_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btn0Primary),myApplication.themeDrawables.cfs_font_keyb_land_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
        setTextViewFontColor((TextView)findViewById(R.id.btnpoundPrimary),myApplication.themeDrawables.cfs_font_keyb_land_alphabet1, myApplication.themeDrawables.clr_theme_color_numpad_primary_text);
     }
    }

    /**
     * Does the same for the digit and symbol labels, using the numbers font settings and
     * clr_theme_color_numpad_digit_symbol.
     */
    private void apply_clr_theme_color_numpad_digit_symbol()
    {
      // The two branches differ only in the port or land numbers settings, so the same colour rule
      // holds in both orientations.
      if (mDisplayModePortrait)
      {
        setTextViewFontColor((TextView)findViewById(R.id.btn1Number),myApplication.themeDrawables.cfs_font_keyb_port_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
        setTextViewFontColor((TextView)findViewById(R.id.btn2Number),myApplication.themeDrawables.cfs_font_keyb_port_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
        setTextViewFontColor((TextView)findViewById(R.id.btn3Number),myApplication.themeDrawables.cfs_font_keyb_port_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
        setTextViewFontColor((TextView)findViewById(R.id.btn4Number),myApplication.themeDrawables.cfs_font_keyb_port_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
        setTextViewFontColor((TextView)findViewById(R.id.btn5Number),myApplication.themeDrawables.cfs_font_keyb_port_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
        setTextViewFontColor((TextView)findViewById(R.id.btn6Number),myApplication.themeDrawables.cfs_font_keyb_port_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
        setTextViewFontColor((TextView)findViewById(R.id.btn7Number),myApplication.themeDrawables.cfs_font_keyb_port_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
        setTextViewFontColor((TextView)findViewById(R.id.btn8Number),myApplication.themeDrawables.cfs_font_keyb_port_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
        setTextViewFontColor((TextView)findViewById(R.id.btn9Number),myApplication.themeDrawables.cfs_font_keyb_port_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
        setTextViewFontColor((TextView)findViewById(R.id.btnstarNumber),myApplication.themeDrawables.cfs_font_keyb_port_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
        setTextViewFontColor((TextView)findViewById(R.id.btn0Number),myApplication.themeDrawables.cfs_font_keyb_port_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
        setTextViewFontColor((TextView)findViewById(R.id.btnpoundNumber),myApplication.themeDrawables.cfs_font_keyb_port_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
      }
      else {
        
    	
    	setTextViewFontColor((TextView)findViewById(R.id.btn1Number),myApplication.themeDrawables.cfs_font_keyb_land_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
        setTextViewFontColor((TextView)findViewById(R.id.btn2Number),myApplication.themeDrawables.cfs_font_keyb_land_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
        setTextViewFontColor((TextView)findViewById(R.id.btn3Number),myApplication.themeDrawables.cfs_font_keyb_land_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
        setTextViewFontColor((TextView)findViewById(R.id.btn4Number),myApplication.themeDrawables.cfs_font_keyb_land_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
        setTextViewFontColor((TextView)findViewById(R.id.btn5Number),myApplication.themeDrawables.cfs_font_keyb_land_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
        setTextViewFontColor((TextView)findViewById(R.id.btn6Number),myApplication.themeDrawables.cfs_font_keyb_land_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
        setTextViewFontColor((TextView)findViewById(R.id.btn7Number),myApplication.themeDrawables.cfs_font_keyb_land_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
        setTextViewFontColor((TextView)findViewById(R.id.btn8Number),myApplication.themeDrawables.cfs_font_keyb_land_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
        setTextViewFontColor((TextView)findViewById(R.id.btn9Number),myApplication.themeDrawables.cfs_font_keyb_land_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
        setTextViewFontColor((TextView)findViewById(R.id.btnstarNumber),myApplication.themeDrawables.cfs_font_keyb_land_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
        setTextViewFontColor((TextView)findViewById(R.id.btn0Number),myApplication.themeDrawables.cfs_font_keyb_land_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
        setTextViewFontColor((TextView)findViewById(R.id.btnpoundNumber),myApplication.themeDrawables.cfs_font_keyb_land_numbers, myApplication.themeDrawables.clr_theme_color_numpad_digit_symbol);
        
      }
    }
 
    // A user-set font colour takes precedence over the theme's base colour.
    private void setTextViewFontColor(TextView tv,ClassFontSettings cfs,int BaseThemeColor)
    {
    	// BaseThemeColor is used only when change_forecolor is false. A stored forecolor is
    	// ignored while change_forecolor is off, even if it is set. tv and cfs are dereferenced
    	// without checks, so a null for either throws.
    	if      ((cfs.change_forecolor    )) {tv.setTextColor(cfs.forecolor    );} else {tv.setTextColor(BaseThemeColor );}
    	
    	
    }

    private void apply_clr_theme_color_headerfooter_background() {
        // Each button state is a layer list with top, left, right and background layers. The top
        // line is filled with a solid colour and the other three with two-colour gradients. Each
        // layer must be a GradientDrawable, or the cast throws ClassCastException.
        myApplication.themeDrawables.fillDrawable_SolidDrawable((GradientDrawable) myApplication.themeDrawables.ld_button_dark_normal.findDrawableByLayerId(R.id.button_dark_normal_topline), myApplication.themeDrawables.clr_theme_color_headerfooter_background_topline);
        myApplication.themeDrawables.fillDrawable_GradientDrawable((GradientDrawable) myApplication.themeDrawables.ld_button_dark_normal.findDrawableByLayerId(R.id.button_dark_normal_leftline), myApplication.themeDrawables.clr_theme_color_headerfooter_background, myApplication.themeDrawables.clr_theme_color_headerfooter_background_leftline);
        myApplication.themeDrawables.fillDrawable_GradientDrawable((GradientDrawable) myApplication.themeDrawables.ld_button_dark_normal.findDrawableByLayerId(R.id.button_dark_normal_rightline), myApplication.themeDrawables.clr_theme_color_headerfooter_background_rightline, myApplication.themeDrawables.clr_theme_color_headerfooter_background_startcolor);
        myApplication.themeDrawables.fillDrawable_GradientDrawable((GradientDrawable) myApplication.themeDrawables.ld_button_dark_normal.findDrawableByLayerId(R.id.button_dark_normal_background), myApplication.themeDrawables.clr_theme_color_headerfooter_background_startcolor, myApplication.themeDrawables.clr_theme_color_headerfooter_background);
        myApplication.themeDrawables.fillDrawable_SolidDrawable((GradientDrawable) myApplication.themeDrawables.ld_button_dark_pressed.findDrawableByLayerId(R.id.button_dark_pressed_topline), myApplication.themeDrawables.clr_theme_color_headerfooter_background_topline);
        // The pressed state lists the left-line colours in the opposite order to the normal state,
        // which flips its edge shading.
        myApplication.themeDrawables.fillDrawable_GradientDrawable((GradientDrawable) myApplication.themeDrawables.ld_button_dark_pressed.findDrawableByLayerId(R.id.button_dark_pressed_leftline), myApplication.themeDrawables.clr_theme_color_headerfooter_background_leftline, myApplication.themeDrawables.clr_theme_color_headerfooter_background);
        myApplication.themeDrawables.fillDrawable_GradientDrawable((GradientDrawable) myApplication.themeDrawables.ld_button_dark_pressed.findDrawableByLayerId(R.id.button_dark_pressed_rightline), myApplication.themeDrawables.clr_theme_color_headerfooter_background_rightline, myApplication.themeDrawables.clr_theme_color_headerfooter_background_startcolor);
        myApplication.themeDrawables.fillDrawable_GradientDrawable((GradientDrawable) myApplication.themeDrawables.ld_button_dark_pressed.findDrawableByLayerId(R.id.button_dark_pressed_background), myApplication.themeDrawables.clr_theme_color_headerfooter_background, myApplication.themeDrawables.clr_theme_color_headerfooter_background_startcolor);
        myApplication.themeDrawables.fillDrawable_SolidDrawable((GradientDrawable) myApplication.themeDrawables.ld_button_dark_selected.findDrawableByLayerId(R.id.button_dark_selected_topline), myApplication.themeDrawables.clr_theme_color_headerfooter_background_topline);
        myApplication.themeDrawables.fillDrawable_GradientDrawable((GradientDrawable) myApplication.themeDrawables.ld_button_dark_selected.findDrawableByLayerId(R.id.button_dark_selected_leftline), myApplication.themeDrawables.clr_theme_color_headerfooter_background_leftline, myApplication.themeDrawables.clr_theme_color_headerfooter_background);
        // The selected state reverses the right-line colour order compared with normal and
        // pressed, so its edge gradient runs the other way.
        myApplication.themeDrawables.fillDrawable_GradientDrawable((GradientDrawable) myApplication.themeDrawables.ld_button_dark_selected.findDrawableByLayerId(R.id.button_dark_selected_rightline), myApplication.themeDrawables.clr_theme_color_headerfooter_background_startcolor, myApplication.themeDrawables.clr_theme_color_headerfooter_background_rightline);
        myApplication.themeDrawables.fillDrawable_GradientDrawable((GradientDrawable) myApplication.themeDrawables.ld_button_dark_selected.findDrawableByLayerId(R.id.button_dark_selected_background), myApplication.themeDrawables.clr_theme_color_headerfooter_background, myApplication.themeDrawables.clr_theme_color_headerfooter_background_startcolor);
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
        myApplication.themeDrawables.fillDrawable_SolidDrawable((GradientDrawable) myApplication.themeDrawables.ld_button_bottommenu_normal.findDrawableByLayerId(R.id.button_dark_normal_topline), myApplication.themeDrawables.clr_theme_color_bottommenu_background_topline);
        myApplication.themeDrawables.fillDrawable_GradientDrawable((GradientDrawable) myApplication.themeDrawables.ld_button_bottommenu_normal.findDrawableByLayerId(R.id.button_dark_normal_leftline), myApplication.themeDrawables.clr_theme_color_bottommenu_background, myApplication.themeDrawables.clr_theme_color_bottommenu_background_leftline);
        myApplication.themeDrawables.fillDrawable_GradientDrawable((GradientDrawable) myApplication.themeDrawables.ld_button_bottommenu_normal.findDrawableByLayerId(R.id.button_dark_normal_rightline), myApplication.themeDrawables.clr_theme_color_bottommenu_background_rightline, myApplication.themeDrawables.clr_theme_color_bottommenu_background_startcolor);
        myApplication.themeDrawables.fillDrawable_GradientDrawable((GradientDrawable) myApplication.themeDrawables.ld_button_bottommenu_normal.findDrawableByLayerId(R.id.button_dark_normal_background), myApplication.themeDrawables.clr_theme_color_bottommenu_background_startcolor, myApplication.themeDrawables.clr_theme_color_bottommenu_background);
        myApplication.themeDrawables.fillDrawable_SolidDrawable((GradientDrawable) myApplication.themeDrawables.ld_button_bottommenu_pressed.findDrawableByLayerId(R.id.button_dark_pressed_topline), myApplication.themeDrawables.clr_theme_color_bottommenu_background_topline);
        myApplication.themeDrawables.fillDrawable_GradientDrawable((GradientDrawable) myApplication.themeDrawables.ld_button_bottommenu_pressed.findDrawableByLayerId(R.id.button_dark_pressed_leftline), myApplication.themeDrawables.clr_theme_color_bottommenu_background_leftline, myApplication.themeDrawables.clr_theme_color_bottommenu_background);
        myApplication.themeDrawables.fillDrawable_GradientDrawable((GradientDrawable) myApplication.themeDrawables.ld_button_bottommenu_pressed.findDrawableByLayerId(R.id.button_dark_pressed_rightline), myApplication.themeDrawables.clr_theme_color_bottommenu_background_rightline, myApplication.themeDrawables.clr_theme_color_bottommenu_background_startcolor);
        myApplication.themeDrawables.fillDrawable_GradientDrawable((GradientDrawable) myApplication.themeDrawables.ld_button_bottommenu_pressed.findDrawableByLayerId(R.id.button_dark_pressed_background), myApplication.themeDrawables.clr_theme_color_bottommenu_background, myApplication.themeDrawables.clr_theme_color_bottommenu_background_startcolor);
        myApplication.themeDrawables.fillDrawable_SolidDrawable((GradientDrawable) myApplication.themeDrawables.ld_button_bottommenu_selected.findDrawableByLayerId(R.id.button_dark_selected_topline), myApplication.themeDrawables.clr_theme_color_bottommenu_background_topline);
        myApplication.themeDrawables.fillDrawable_GradientDrawable((GradientDrawable) myApplication.themeDrawables.ld_button_bottommenu_selected.findDrawableByLayerId(R.id.button_dark_selected_leftline), myApplication.themeDrawables.clr_theme_color_bottommenu_background_leftline, myApplication.themeDrawables.clr_theme_color_bottommenu_background);
        myApplication.themeDrawables.fillDrawable_GradientDrawable((GradientDrawable) myApplication.themeDrawables.ld_button_bottommenu_selected.findDrawableByLayerId(R.id.button_dark_selected_rightline), myApplication.themeDrawables.clr_theme_color_bottommenu_background_startcolor, myApplication.themeDrawables.clr_theme_color_bottommenu_background_rightline);
        myApplication.themeDrawables.fillDrawable_GradientDrawable((GradientDrawable) myApplication.themeDrawables.ld_button_bottommenu_selected.findDrawableByLayerId(R.id.button_dark_selected_background), myApplication.themeDrawables.clr_theme_color_bottommenu_background, myApplication.themeDrawables.clr_theme_color_bottommenu_background_startcolor);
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
        textView.setPadding(((int) (8 * metricsDensity)), ((int) (5 * metricsDensity)), 0, ((int) (5 * metricsDensity)));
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
	
	private int calculateFootherPadding(boolean forceUpdate)
	{
		// Padding is cached; 0 doubles as "not computed", so a genuinely zero padding is
		// recalculated on every call.
		if(forceUpdate||mCalculatedFootherPadding == 0)
		{
			int iFootherPadding = 0;
			// Heights here are kept in dp and only multiplied by metricsDensity when added to
			// iFootherPadding.
			int current_keyboard_updn_slider_height = keyboard_updn_slider_height;
			if(findViewById(R.id.keyboardUpDnView).getVisibility() == View.GONE)
				current_keyboard_updn_slider_height = 0;
			int current_bottom_menu_menu_height = bottom_menu_menu_height;
			int current_bottom_menu_transparent_navbar_height = 0;
           	// With the menus swapped, the bottom padding must clear the top-mode menu instead, so
           	// its height replaces bottom_menu_menu_height.
           	if(MainActivity.swap_top_bottom_menu)
           	{
           		if(FULL_TEXT_SEARCH_MODE)
				{
					if(MainActivity.top_menu_fts_view_height_autodetection)
					{
						current_bottom_menu_menu_height = 0;
						if(findViewById(R.id.full_text_search_query_layout).getVisibility() == View.VISIBLE)
							current_bottom_menu_menu_height = (int) ((float)findViewById(R.id.full_text_search_query_layout).getHeight()/metricsDensity);
					}
					else
					{
						current_bottom_menu_menu_height = MainActivity.top_menu_fts_view_height;
						if(findViewById(R.id.full_text_search_query_layout).getVisibility() == View.GONE)
							current_bottom_menu_menu_height = 0;
					}
				}
				else
				{
	           		switch(MainActivity.top_menu_mode)
		           	{
		           		case 0:
							if(MainActivity.top_menu_classic_view_height_autodetection)
							{
								current_bottom_menu_menu_height = 0;
								if(findViewById(R.id.top_main_header_layout).getVisibility() == View.VISIBLE)
									current_bottom_menu_menu_height = (int) ((float)findViewById(R.id.top_main_header_layout).getHeight()/metricsDensity);
							}
							else
							{
								current_bottom_menu_menu_height = MainActivity.top_menu_classic_view_height;
								if(findViewById(R.id.top_main_header_layout).getVisibility() == View.GONE)
									current_bottom_menu_menu_height = 0;
							}
		           		break;
		           		case 1:
							current_bottom_menu_menu_height = MainActivity.top_menu_mode1_view_height;					
							if(findViewById(R.id.top_navigator_menu_main).getVisibility() == View.GONE)
								current_bottom_menu_menu_height = 0;
		           		break;
		           		case 2:
							current_bottom_menu_menu_height = MainActivity.top_menu_mode2_view_height;
							if(findViewById(R.id.top_navigator_menu_compact).getVisibility() == View.GONE)
								current_bottom_menu_menu_height = 0;
		           		break;
		           	}
				}
           	}
           	else
           	{
					if(MainActivity.bottom_menu_classic_mode)
					{
						if(findViewById(R.id.bottom_navigator_menu_main).getVisibility() == View.GONE)
							current_bottom_menu_menu_height = 0;
					}
					else
					{
						if(findViewById(R.id.bottom_navigator_menu_compact).getVisibility() == View.GONE)
							current_bottom_menu_menu_height = 0;
					}
			}
			// In landscape no padding is added and the result is 0, so it is recomputed on each
			// call.
			if(mDisplayModePortrait)
			{
				if(mainListViewModeSettings == null || mainListViewModeSettings.DirectOrder)
				{
					if(MainActivity.direct_call_for_selected_phone)
						iFootherPadding += (int) ((float)dialed_number_field_height * metricsDensity);					
					iFootherPadding += (int) ((float)current_keyboard_updn_slider_height * metricsDensity);
					iFootherPadding += (int) ((float)current_bottom_menu_menu_height * metricsDensity);
					iFootherPadding += (int) ((float)current_bottom_menu_transparent_navbar_height * metricsDensity);
				}
				else
				{
					if(mShowT9Keyboard)
					{
						// Four rows of keypad buttons; e.g. 60 dp buttons at density 2 give 480
						// px.
						iFootherPadding += (int) ((float)keypad_button_height * 4 * metricsDensity);
						// mCalculatedKeyboardHeight excludes the dialed number field when direct
						// call is on, since that field stays visible with the keypad collapsed;
						// otherwise it includes it.
						if(MainActivity.direct_call_for_selected_phone)
							mCalculatedKeyboardHeight = iFootherPadding;					
						iFootherPadding += (int) ((float)dialed_number_field_height * metricsDensity);
						if(!MainActivity.direct_call_for_selected_phone)
							mCalculatedKeyboardHeight = iFootherPadding;					
					}
					else
					{
						if(MainActivity.direct_call_for_selected_phone)
							iFootherPadding += (int) ((float)dialed_number_field_height * metricsDensity);
					}
					iFootherPadding += (int) ((float)current_keyboard_updn_slider_height * metricsDensity);
					iFootherPadding += (int) ((float)current_bottom_menu_menu_height * metricsDensity);
					iFootherPadding += (int) ((float)current_bottom_menu_transparent_navbar_height * metricsDensity);
				}
			}
			// mCalculatedKeyboardHeight is only updated on the T9 portrait path and keeps its old
			// value elsewhere.
			mCalculatedFootherPadding = iFootherPadding;
		}
		return mCalculatedFootherPadding;		
	}
	
	class KeyboardDimensions {
		public int sliderHeight;
		public int collapsedHeight;
		public int expandedHeight;
	}
	
	private KeyboardDimensions getKeyboardDimensions() {
		KeyboardDimensions keyboardDimensions = new KeyboardDimensions();
		keyboardDimensions.sliderHeight = keyboard_updn_slider_height;
		if(findViewById(R.id.keyboardUpDnView).getVisibility() == View.GONE)
			keyboardDimensions.sliderHeight = 0;
		// Collapsed height keeps the slider plus the dialed number field when direct call leaves
		// it on screen; e.g. (16 + 42) dp at density 2 gives 116 px.
		keyboardDimensions.collapsedHeight = (int) ((float)(keyboardDimensions.sliderHeight + (MainActivity.direct_call_for_selected_phone ? dialed_number_field_height : 0)) * metricsDensity);
		// Expanded height is slider, four keypad rows and the dialed number field, converted to px
		// once after summing.
		keyboardDimensions.expandedHeight = (int) ((float)(keyboardDimensions.sliderHeight + keypad_button_height * 4 + dialed_number_field_height) * metricsDensity);
		return keyboardDimensions;
	}

	private int getKeyboardExpandedHeight(int expandedHeight) {
		// With no custom numpad background the container wraps its content instead of taking a
		// fixed height.
		return (lastNumPadBackground == 0) ? ViewGroup.LayoutParams.WRAP_CONTENT : expandedHeight;
	}

	private int getKeyboardCollapsedHeight(int collapsedHeight) {
		return (lastNumPadBackground == 0) ? ViewGroup.LayoutParams.WRAP_CONTENT : collapsedHeight;
	}
	
	private void toggleDialpad(boolean showDialPad)
	{
		toggleDialpad(showDialPad, true);
	}
	
    private void setKeyboardExpandCollapseHeight() {
    	View v = findViewById(R.id.bottom_interface3);
		KeyboardDimensions keyboardDimensions = getKeyboardDimensions();
		int keyboardExpandedHeight;

		if(mShowT9Keyboard) {
			keyboardExpandedHeight = getKeyboardExpandedHeight(keyboardDimensions.expandedHeight);
		} else {
			keyboardExpandedHeight = getKeyboardCollapsedHeight(keyboardDimensions.collapsedHeight);
		}
		// The height is written only when it differs; no requestLayout is issued here, so the
		// change takes effect on the next layout pass.
		if(v.getLayoutParams().height != keyboardExpandedHeight) {
			v.getLayoutParams().height = keyboardExpandedHeight;
		}
	}

	private void toggleDialpad(boolean showDialPad, boolean correctOffsets)
	{
		boolean prevState = mShowT9Keyboard;
		int ioffs = 0,paddingBottom = 0;
		// The gap below the last row is only measured when hiding in portrait, non-direct order
		// with offset correction on; ioffs stays 0 otherwise and the hide scroll falls back to the
		// full keyboard height.
		if(mainListViewModeSettings != null
		&& !mainListViewModeSettings.DirectOrder
		&& mDisplayModePortrait
		&& !showDialPad
		&& correctOffsets)
		{
			int iPosLast = mainListView.getLastVisiblePosition();
			// Position 0 or -1 (no visible rows or a single row) skips the measurement.
			if (iPosLast > 0)
			{
				if (iPosLast == mainListView.getCount() - 1)
				{
					int iPosFirst = mainListView.getFirstVisiblePosition();
					// getChildAt takes an index among visible children, so the adapter position is
					// made relative to the first visible one.
					View vLI = mainListView.getChildAt(iPosLast - iPosFirst);
					if(vLI != null)
					{
						paddingBottom = mainListView.getPaddingBottom();
						int vLIBottom = vLI.getBottom();
						int mCLHeight = mainListView.getHeight();
						// Only a last row ending inside the list area leaves a real gap; a bottom
						// at 0 or past the height gives ioffs 0.
						if(vLIBottom > 0 && vLIBottom < mCLHeight)
						{
							ioffs = mCLHeight - vLIBottom;
						}
					}
				}
			}
		}
		View vdialPad = findViewById(R.id.keypad);
		View vdial_digits_delete = findViewById(R.id.dial_digits_delete);
		View vkeyboardUpDnView = findViewById(R.id.keyboardUpDnView);
		// mShowT9Keyboard must be set before setKeyboardExpandCollapseHeight and
		// calculateFootherPadding, which both read it.
		mShowT9Keyboard = showDialPad;
		
		setKeyboardExpandCollapseHeight();
		
		if(showDialPad)
		{
			vkeyboardUpDnView.setBackgroundDrawable(myApplication.themeDrawables.cbs_numpad_kbdslider_expanded.change_background ? myApplication.themeDrawables.cbs_numpad_kbdslider_expanded.getBackgroundDrawable() : myApplication.themeDrawables.drawable_theme_drawable_bg_num_key_display);
			vdial_digits_delete.setVisibility(View.VISIBLE);
            vdialPad.setVisibility(View.VISIBLE);
			vkeyboardUpDnView.setClickable(true);		
		}
		else
		{
			vdialPad.setVisibility(View.GONE);
			if(!MainActivity.direct_call_for_selected_phone)
				vdial_digits_delete.setVisibility(View.GONE);
			else
				vdial_digits_delete.setVisibility(View.VISIBLE);
			vkeyboardUpDnView.setBackgroundDrawable(myApplication.themeDrawables.cbs_numpad_kbdslider_collapsed.change_background ? myApplication.themeDrawables.cbs_numpad_kbdslider_collapsed.getBackgroundDrawable() : myApplication.themeDrawables.drawable_theme_drawable_bg_num_key_down_display);
			disableDigitsViewInput();
		}
        toggleDrawable();
		onButtonActionsChange(9,9);
		if(mainListViewModeSettings != null && !mainListViewModeSettings.DirectOrder)
		{
			// Forced recalculation, since the keypad visibility and mShowT9Keyboard just changed
			// the cached padding inputs.
			mainListView.setPadding(0,mainListView.getPaddingTop(),0,calculateFootherPadding(true));
			// Scrolling only happens when the keypad state actually flipped; a repeated call with
			// the same state just refreshes padding.
			if(mDisplayModePortrait
			&&((!prevState&&showDialPad)||(!showDialPad&&prevState)))
			{
				if(correctOffsets)
				{
					final boolean updnNav = showDialPad;
					// When showing, scroll up by the keyboard height; when hiding with the last
					// item visible and a gap ioffs below it that fits inside the old bottom
					// padding, scroll back only by paddingBottom - ioffs so the last row lands at
					// the list bottom, otherwise by the full keyboard height.
					final int i1 = (updnNav)?mCalculatedKeyboardHeight:((ioffs>0)?((ioffs<=paddingBottom)?paddingBottom-ioffs:mCalculatedKeyboardHeight):mCalculatedKeyboardHeight);
					// Posted with a delay so the scroll runs after the new padding and keypad
					// visibility have been laid out.
					mainListView.postDelayed(new Runnable() {
							@Override
							public void run() {
								// canHideDialpad is cleared around the scroll so scroll handling
								// elsewhere can tell this programmatic scroll from a user one.
								canHideDialpad = false;
								if(updnNav)
								{
									mainListView.smoothScrollBy(mCalculatedKeyboardHeight,200);
								}
								else
								{
									mainListView.smoothScrollBy(-i1,50);
								}
								canHideDialpad = true;
							}
					}, 50);
				}
			}
		}
	}
	
	@Override
    public void onClick(View view) {
        int iviewID = view.getId();
        switch(iviewID) {
			case R.id.btnFavorites:
				ChangeViewMode(0);
				return;
			case R.id.btnHistory:
				ChangeViewMode(1);
				return;
			case R.id.btnContacts:
				ChangeViewMode(2);
				return;
			case R.id.btnDialpad:
				// Dialpad-related cases break rather than return so toggleDrawable below also
				// runs; view mode changes return early.
				toggleDialpad(!isDialpadShown());
				break;
			case R.id.btnLeftCompact:
			case R.id.btnRightCompact: {
				// The compact buttons are remapped to whichever full button id they currently
				// stand for; an unmatched id does nothing.
				int iID = btnLeftCompact_ID;
				if (iviewID == R.id.btnRightCompact)
					iID = btnRightCompact_ID;
				switch (iID) {
					case R.id.btnFavorites:
						ChangeViewMode(0);
						return;
					case R.id.btnHistory:
						ChangeViewMode(1);
						return;
					case R.id.btnContacts:
						ChangeViewMode(2);
						return;
				}
				return;
			}
       		case R.id.tvSearchQuery:
       		case R.id.tvDialedNumberLabel:
       			toggleDialpad(!isDialpadShown());
       			break;
			case R.id.keyboardUpDnView:
				toggleDialpad(!isDialpadShown());
				break;
		}
        toggleDrawable();
    }

	/**
	 * Cursor adapter for the preview list. Every row view carries a MainListViewItemViewHolder in
	 * its tag, so bind code can reach child views without repeated lookups.
	 */
	private class MainListViewAdapter extends ResourceCursorAdapter implements SectionIndexer {
		/**
		 * Fixed column positions in the row cursor. Columns 0 to 11 are shared by every list mode;
		 * from 12 upward the meaning depends on the mode, so the contact and call-log constants
		 * deliberately reuse the same indexes.
		 */
		final int idxCURSOR_COLUMN_ID = 0;
		final int idxCURSOR_COLUMN_CONTACT_ID = 1;
		final int idxCURSOR_COLUMN_DISPLAYNAME = 2;
		final int idxCURSOR_COLUMN_KEYDISPLAYNAME = 3;
		final int idxCURSOR_COLUMN_NICKNAME = 4;
		final int idxCURSOR_COLUMN_KEYNICKNAME = 5;
		final int idxCURSOR_COLUMN_ALLPHONENUMBERS = 6;
		final int idxCURSOR_COLUMN_PHOTOID = 7;
		final int idxCURSOR_COLUMN_ORGTITLE = 8;
		final int idxCURSOR_COLUMN_KEYORGTITLE = 9;
		final int idxCURSOR_COLUMN_NOTE = 10;
		final int idxCURSOR_COLUMN_KEYNOTE = 11;
		final int idxCURSOR_CONTACTS_COLUMN_TIMES_CONTACTED = 12;
		final int idxCURSOR_CONTACTS_COLUMN_LAST_TIME_CONTACTED = 13;
		final int idxCURSOR_CONTACTS_COLUMN_CONTACTED_SUMMARY = 14;
		final int idxCURSOR_CONTACTS_COLUMN_COMPANYNAME = 15;
		final int idxCURSOR_CONTACTS_COLUMN_PHONENUMBER = 16;
		final int idxCURSOR_CONTACTS_COLUMN_STARRED = 17;
		/**
		 * Call-log columns overlap the contact-only columns 12 to 17. Read them only when the
		 * cursor comes from the call log, or the values belong to the other set.
		 */
		final int idxCURSOR_CALLLOG_COLUMN_TYPE = 12;
		final int idxCURSOR_CALLLOG_COLUMN_DATE = 13;
		final int idxCURSOR_CALLLOG_COLUMN_TIME = 14;
		final int idxCURSOR_CALLLOG_COLUMN_DURATION = 15;
		final int idxCURSOR_CALLLOG_COLUMN_COUNT = 16;
		final int idxCURSOR_CALLLOG_COLUMN_SIMID = 17;
		/**
		 * Used only by call-log cursors, which have 20 columns in all (indexes 0 to 19).
		 */
		final int idxCURSOR_IDENTIFYNUMBER_COLUMN_PHONENUMBER = 18;
		final int nCURSOR_CALLLOG_COLUMNS_COUNT = 20;
		/**
		 * -1 means no item is expanded; row ids from the cursor are not expected to be negative.
		 */
		public long expandedItemID = -1;
		/**
		 * -1 means no mode has been applied yet, so the first mode set always counts as a change.
		 */
		int mCurrentViewMode = -1;
		int mCurrentGroupingMode = -1;
		int mCurrentFilteringMode = -1;
		int mCountMinus1 = 0;	    
	    int mFooterPadding = 0;
	    boolean mBindView = true;
	    long timeSwapCursor = -1;
	    /**
	     * Ids of rows shown expanded. A set, so marking the same row twice keeps one entry.
	     */
	    public HashSet<Long> expandedItems = new HashSet<Long>();
	    MainListViewIndexer mAlphabetIndexer;
	    private Drawable mDrawableIncoming;
	    private Drawable mDrawableOutgoing;
	    private Drawable mDrawableMissed;
	    private Drawable mDrawableVoicemail;
	    private Drawable mDrawableRejected;
	    private Drawable mDrawableBlocked;
	    private Drawable mDrawableAnswerExternally;
	    private Drawable mDrawableOutgoingMissed;
	    private Drawable mDrawableOutgoingBusy;
	    private Drawable mDrawableOutgoingRejected;
	    private Drawable mDrawableOutgoingCancelled;
	    
	    private String callTypeIncomingCompleted;
	    private String callTypeIncomingMissed;
	    private String callTypeIncomingRejected;
	    private String callTypeIncomingBlocked;
	    private String callTypeIncomingAnswerExternally;
	    private String callTypeOutgoingCompleted;
	    private String callTypeOutgoingMissed;
	    private String callTypeOutgoingBusy;
	    private String callTypeOutgoingCancelled;
	    private String callTypeOutgoingRejected;
	    private String callTypeVoicemail;
	    
		/**
		 * The adapter starts with no cursor and auto-requery off. Rows appear only after a cursor
		 * is swapped in.
		 */
		public MainListViewAdapter(Context context) {
	        super(context, R.layout.mainlistview_item, null, false);
	        expandedItemID = -1;
	        // The indexer takes the date-grouping section titles plus the labels used for contacts
	        // with no company and for starred contacts, so grouping by date, company or starred
	        // can name its sections.
	        mAlphabetIndexer = new MainListViewIndexer(getResources().getStringArray(R.array.grouping_by_date_sections),
	        		MainActivityPreview.this.mContext.getString(R.string.empty_company_name),
	        		getResources().getString(R.string.starred));

	        // Call-type icons are read once from the current theme. A theme change needs a new
	        // adapter before rows pick it up.
	        mDrawableIncoming = myApplication.themeDrawables.ic_call_received.getListscallsIcon();
	        mDrawableOutgoing = myApplication.themeDrawables.ic_call_made.getListscallsIcon();
	        mDrawableMissed = myApplication.themeDrawables.ic_call_missed.getListscallsIcon();
	        mDrawableVoicemail = myApplication.themeDrawables.ic_call_voicemail.getListscallsIcon();
	        mDrawableRejected = myApplication.themeDrawables.ic_call_rejected.getListscallsIcon();
	        mDrawableBlocked = myApplication.themeDrawables.ic_call_blocked.getListscallsIcon();
	        mDrawableAnswerExternally = myApplication.themeDrawables.ic_call_answer_externally.getListscallsIcon();
	        mDrawableOutgoingMissed  = myApplication.themeDrawables.ic_call_outgoing_missed.getListscallsIcon();
	        mDrawableOutgoingBusy = myApplication.themeDrawables.ic_call_outgoing_busy.getListscallsIcon();
	        mDrawableOutgoingRejected = myApplication.themeDrawables.ic_call_outgoing_rejected.getListscallsIcon();
	        mDrawableOutgoingCancelled = myApplication.themeDrawables.ic_call_outgoing_cancelled.getListscallsIcon();
	                
	    	// Full call-type labels from resources. They are cut down just below.
	    	callTypeIncomingCompleted = MainActivityPreview.this.mContext.getString(R.string.incoming_call_completed);
	    	callTypeIncomingMissed = MainActivityPreview.this.mContext.getString(R.string.incoming_call_missed);
	    	callTypeIncomingRejected = MainActivityPreview.this.mContext.getString(R.string.incoming_call_rejected);
	    	callTypeIncomingBlocked = MainActivityPreview.this.mContext.getString(R.string.incoming_call_blocked);
	    	callTypeIncomingAnswerExternally = MainActivityPreview.this.mContext.getString(R.string.incoming_call_answer_externally);
	    	
	    	callTypeOutgoingCompleted = MainActivityPreview.this.mContext.getString(R.string.outgoing_call_сompleted);
	    	callTypeOutgoingMissed = MainActivityPreview.this.mContext.getString(R.string.outgoing_call_not_answered);
	    	callTypeOutgoingBusy = MainActivityPreview.this.mContext.getString(R.string.outgoing_call_busy);
	    	callTypeOutgoingCancelled = MainActivityPreview.this.mContext.getString(R.string.outgoing_call_cancelled);
	    	callTypeOutgoingRejected = MainActivityPreview.this.mContext.getString(R.string.outgoing_call_rejected);
	    	
	    	callTypeVoicemail = MainActivityPreview.this.mContext.getString(R.string.voice_mail);
	    	
	    	// Keep only the text after the "- " separator
	    	callTypeIncomingCompleted = callTypeIncomingCompleted.substring(callTypeIncomingCompleted.indexOf('-') + 2);
	    	callTypeIncomingMissed = callTypeIncomingMissed.substring(callTypeIncomingMissed.indexOf('-') + 2);
	    	callTypeIncomingRejected = callTypeIncomingRejected.substring(callTypeIncomingRejected.indexOf('-') + 2);
	    	callTypeIncomingBlocked = callTypeIncomingBlocked.substring(callTypeIncomingBlocked.indexOf('-') + 2);
	    	callTypeIncomingAnswerExternally = callTypeIncomingAnswerExternally.substring(callTypeIncomingAnswerExternally.indexOf('-') + 2);
	    	
	    	callTypeOutgoingCompleted = callTypeOutgoingCompleted.substring(callTypeOutgoingCompleted.indexOf('-') + 2);
	    	callTypeOutgoingMissed = callTypeOutgoingMissed.substring(callTypeOutgoingMissed.indexOf('-') + 2);
	    	callTypeOutgoingBusy = callTypeOutgoingBusy.substring(callTypeOutgoingBusy.indexOf('-') + 2);
	    	callTypeOutgoingCancelled = callTypeOutgoingCancelled.substring(callTypeOutgoingCancelled.indexOf('-') + 2);
	    	callTypeOutgoingRejected = callTypeOutgoingRejected.substring(callTypeOutgoingRejected.indexOf('-') + 2);
	    	
	    	callTypeVoicemail = callTypeVoicemail.substring(callTypeVoicemail.indexOf('-') + 2);
	    	
	    }

		
		/**
		 * Builds one row and applies every theme and layout setting that stays fixed for the life
		 * of the view. Only per-item data is left for binding.
		 */
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			View view = super.newView(context, cursor, parent);
			
			MainListViewItemViewHolder cache = new MainListViewItemViewHolder();
			// -1 marks the holder as never bound, so the first bind cannot match a cached cursor
			// time or position.
			cache.timeSwapCursor = -1;
			cache.position = -1;
			
			// Child order is rearranged only in single-column mode, and only when the main
			// activity asks for a custom order.
			if(mainListViewModeSettings.ColumnsNumber == 1 && MainActivity.needReorderListItemMain) {
				reorderLinearLayoutExpandedListItem((LinearLayout) view.findViewById(R.id.list_item_container), MainActivity.listItemMain);
			}
			
			view.setBackgroundDrawable(myApplication.themeDrawables.getBackground_listview_static_main());
			
			cache.mainListViewRowHighligh = (LinearLayout)view.findViewById(R.id.mainListViewRowHighligh);
			cache.mainListViewRowHighligh.setBackgroundDrawable(myApplication.themeDrawables.getBackground_listview_main());
			
			// In reverse order the layout's top and bottom section headers swap roles. Later code
			// always uses tvSectionNameTop and tvSectionNameBottom, so it need not check the order
			// again.
			if(mainListViewModeSettings.DirectOrder) {
				cache.tvSectionNameTop = (TextView) view.findViewById(R.id.tvSectionName);
				cache.tvSectionNameBottom = (TextView) view.findViewById(R.id.tvSectionNameBottom);
				cache.tvSectionNameTop.setBackgroundDrawable(myApplication.themeDrawables.getBackground_listview_section());
				cache.tvSectionNameBottom.setBackgroundDrawable(myApplication.themeDrawables.getBackground_listview_section_bottom());
				myApplication.themeDrawables.setTextViewFontSettings(cache.tvSectionNameTop, 
						myApplication.themeDrawables.cfs_font_section_name, 
						myApplication.themeDrawables.clr_theme_color_listview_section_title, 
						myApplication.themeDrawables.listview_section_new_view, false, true);
				myApplication.themeDrawables.setTextViewFontSettings(cache.tvSectionNameBottom, 
						myApplication.themeDrawables.cfs_font_section_name_bottom, 
						myApplication.themeDrawables.clr_theme_color_listview_section_title, 
						myApplication.themeDrawables.listview_section_new_view, false, true);
			} else {
				cache.tvSectionNameTop = (TextView) view.findViewById(R.id.tvSectionNameBottom);
				cache.tvSectionNameBottom = (TextView) view.findViewById(R.id.tvSectionName);
				cache.tvSectionNameTop.setBackgroundDrawable(myApplication.themeDrawables.getBackground_listview_section_bottom());
				cache.tvSectionNameBottom.setBackgroundDrawable(myApplication.themeDrawables.getBackground_listview_section());
				myApplication.themeDrawables.setTextViewFontSettings(cache.tvSectionNameTop, 
						myApplication.themeDrawables.cfs_font_section_name, 
						myApplication.themeDrawables.clr_theme_color_listview_section_title, 
						myApplication.themeDrawables.listview_section_new_view, false, true);
				myApplication.themeDrawables.setTextViewFontSettings(cache.tvSectionNameBottom, 
						myApplication.themeDrawables.cfs_font_section_name_bottom, 
						myApplication.themeDrawables.clr_theme_color_listview_section_title, 
						myApplication.themeDrawables.listview_section_new_view, false, true);
			}
			
			cache.roundedQuickContactBadgePhoto = (RoundedQuickContactBadge) view.findViewById(R.id.roundedQuickContactBadgePhoto);
			cache.tvDisplayName = (TextView) view.findViewById(R.id.tvDisplayName);
			cache.tvNickname = (TextView) view.findViewById(R.id.tvNickname);
			cache.tvNote = (TextView) view.findViewById(R.id.tvNote);
			cache.tvOrgtitle = (TextView) view.findViewById(R.id.tvOrgtitle);
			cache.tvAllphonenumbers = (TextView) view.findViewById(R.id.tvAllphonenumbers);
			cache.tvContactedSummury = (TextView) view.findViewById(R.id.tvContactedSummury);
			
			cache.llCallogInfo = (LinearLayout) view.findViewById(R.id.llCallogInfo);
			// 42 and 5 dp are the widths the layout already uses. New params are built only when a
			// setting differs. Margins add 0.5 so the pixel value rounds instead of truncating.
			// For example, 5 dp at density 1.5 is 7.5 + 0.5, which gives 8 px. The width is
			// truncated without rounding.
			if(MainActivity.listview_callloginfo_width != 42 || MainActivity.listview_callloginfo_rightmargin != 5) {
				LinearLayout.LayoutParams layoutParamsCallogInfo = new LinearLayout.LayoutParams((int)(MainActivity.listview_callloginfo_width * BasePreview.metricsDensity), LinearLayout.LayoutParams.MATCH_PARENT);
				layoutParamsCallogInfo.rightMargin = (int)((MainActivity.listview_callloginfo_rightmargin * BasePreview.metricsDensity) + 0.5);
				layoutParamsCallogInfo.topMargin = (int)((5 * BasePreview.metricsDensity) + 0.5);
				layoutParamsCallogInfo.bottomMargin = (int)((5 * BasePreview.metricsDensity) + 0.5);
				layoutParamsCallogInfo.leftMargin = (int)((5 * BasePreview.metricsDensity) + 0.5);
				cache.llCallogInfo.setLayoutParams(layoutParamsCallogInfo);
			}
			
			cache.tvCallogTime = (TextView) view.findViewById(R.id.tvCallogTime);
			cache.tvCalllogType = (TextView) view.findViewById(R.id.tvCalllogType);
			if(MainActivity.show_call_type_description_mainlists) {
				cache.tvCalllogType.setVisibility(View.VISIBLE);
			} else {
				cache.tvCalllogType.setVisibility(View.GONE);
			}
			cache.tvCalllogDuration = (TextView) view.findViewById(R.id.tvCalllogDuration);
			cache.ivCallogType = (ImageView) view.findViewById(R.id.ivCallogType);
			cache.ivCallogOperatorIcon = (ImageView) view.findViewById(R.id.ivCallogOperatorIcon);
			// 36 dp is the layout's own button height. Params are replaced only when the setting
			// differs.
			if(MainActivity.listview_calllog_type_button_height != 36) {
				cache.ivCallogType.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(MainActivity.listview_calllog_type_button_height * BasePreview.metricsDensity)));
			}
			cache.tvCalllogDualsimText = (TextView) view.findViewById(R.id.tvCalllogDualsimText);
			
			cache.viewRightButtonDivider = view.findViewById(R.id.viewRightButtonDivider);
			cache.ibRightButton = (ImageButton) view.findViewById(R.id.ibRightButton);
			cache.ibRightButton.setBackgroundDrawable(myApplication.themeDrawables.getBackground_listview_iconsbuttons());
			
			myApplication.themeDrawables.setTextViewFontSettings(cache.tvDisplayName, myApplication.themeDrawables.cfs_font_first_last_name, myApplication.themeDrawables.clr_theme_color_listview_item_line1_color);
			myApplication.themeDrawables.setTextViewFontSettings(cache.tvNickname, myApplication.themeDrawables.cfs_font_nickname_name, myApplication.themeDrawables.clr_theme_color_listview_item_line2_color);
			myApplication.themeDrawables.setTextViewFontSettings(cache.tvNote, myApplication.themeDrawables.cfs_font_note_name, myApplication.themeDrawables.clr_theme_color_listview_item_line3_color);
			myApplication.themeDrawables.setTextViewFontSettings(cache.tvOrgtitle, myApplication.themeDrawables.cfs_font_orgtitle_name, myApplication.themeDrawables.clr_theme_color_listview_item_line2_color);
			myApplication.themeDrawables.setTextViewFontSettings(cache.tvAllphonenumbers, myApplication.themeDrawables.cfs_font_phonenumber_name, myApplication.themeDrawables.clr_theme_color_listview_item_line3_color);
			myApplication.themeDrawables.setTextViewFontSettings(cache.tvContactedSummury, myApplication.themeDrawables.cfs_font_contactedsummary_name, myApplication.themeDrawables.clr_theme_color_listview_item_line3_color);
			// Small-text and divider colours are set only when the theme overrides the base
			// colours. Otherwise the layout's colours stay.
			if(myApplication.themeDrawables.isBaseColorsOfThemeOverrided()) {
				cache.tvCallogTime.setTextColor(myApplication.themeDrawables.clr_theme_color_listview_item_small_color);
				cache.tvCalllogType.setTextColor(myApplication.themeDrawables.clr_theme_color_listview_item_small_color);
				cache.tvCalllogDualsimText.setTextColor(myApplication.themeDrawables.clr_theme_color_listview_item_dualsim_color);
				cache.tvCalllogDuration.setTextColor(myApplication.themeDrawables.clr_theme_color_listview_item_small_color);				
				cache.viewRightButtonDivider.setBackgroundColor(myApplication.themeDrawables.clr_theme_color_listview_buttons_divider);
			}
			
			if (mainListViewModeSettings.ShowRightButton) {
				cache.viewRightButtonDivider.setVisibility(View.VISIBLE);
				cache.ibRightButton.setVisibility(View.VISIBLE);
				
				// 48 dp is the layout's default width for the right button.
				if(MainActivity.listview_right_button_width != 48) {
					cache.ibRightButton.setLayoutParams(new LinearLayout.LayoutParams((int)(MainActivity.listview_right_button_width * BasePreview.metricsDensity), LinearLayout.LayoutParams.MATCH_PARENT));
				}
				
				if (cache.ibRightButton != null) {
					cache.ibRightButton.setOnClickListener(MainActivityPreview.this);
					// The holder is put on the button so the preview's click handler can find the
					// row.
					cache.ibRightButton.setTag(cache);
				}
			} else {
				cache.viewRightButtonDivider.setVisibility(View.GONE);
				cache.ibRightButton.setVisibility(View.GONE);
			}
			
			if(mainListViewModeSettings.ShowPhoto) {
				cache.roundedQuickContactBadgePhoto.setVisibility(RoundedQuickContactBadge.VISIBLE);
				// The badge is given no main activity, so a tap on it has nothing to open in the
				// preview.
				cache.roundedQuickContactBadgePhoto.setMainActivity(null);
				// 56 dp is the layout's default photo size. Other sizes get square params with the
				// same pixel value on both sides.
				if(mainListViewModeSettings.PhotoSize != 56) {
					cache.roundedQuickContactBadgePhoto.setLayoutParams(new LinearLayout.LayoutParams(
							(int)(mainListViewModeSettings.PhotoSize * BasePreview.metricsDensity),
							(int)(mainListViewModeSettings.PhotoSize * BasePreview.metricsDensity)));
				}
				if (cache.roundedQuickContactBadgePhoto != null) {
					cache.roundedQuickContactBadgePhoto.setOnClickListener(MainActivityPreview.this);
					cache.roundedQuickContactBadgePhoto.setTag(cache);
				}
			} else {
				cache.roundedQuickContactBadgePhoto.setVisibility(RoundedQuickContactBadge.GONE);
			}
			
			cache.llExpandedContent = (LinearLayout) view.findViewById(R.id.list_item_expanded_content);
			// Ids that no row has: -1 for the row id and -2 for the contact id. The first bind
			// then always sees a changed item and fills the row. Expanded content starts hidden.
			cache.id = -1;
			cache.contact_id = -2;
			cache.llExpandedContent.setVisibility(View.GONE);

		    // As with the section headers, top and bottom dividers swap views in reverse order, so
		    // the visible divider is always above the item in display order.
		    if (mainListViewModeSettings.DirectOrder) {
		    	cache.viewTopItemDivider = view.findViewById(R.id.sectionDivider);
		    	cache.viewBottomItemDivider = view.findViewById(R.id.viewBottomDivider);
			} else {
				cache.viewTopItemDivider = view.findViewById(R.id.viewBottomDivider);
				cache.viewBottomItemDivider = view.findViewById(R.id.sectionDivider);				
			}

		    if(mainListViewModeSettings.ShowDivider) {
		    	cache.viewBottomItemDivider.setVisibility(View.GONE);
		    	cache.viewTopItemDivider.setVisibility(View.VISIBLE);
			    	if(MainActivity.listview_divider_use_gradient) {
			    		cache.viewTopItemDivider.setBackgroundDrawable(myApplication.themeDrawables.theme_drawable_Divider);
			    	} else {
			    		cache.viewTopItemDivider.setBackgroundColor(myApplication.themeDrawables.clr_theme_color_listview_list_divider);
			    	}
			    	
					// The divider height is passed as raw pixels, not dp, unlike the other sizes
					// here. 1 is the layout's default height.
					if(MainActivity.listview_divider_height != 1) {
						cache.viewTopItemDivider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MainActivity.listview_divider_height));
					}
		    } else {
		    	cache.viewTopItemDivider.setVisibility(View.GONE);
		    	cache.viewBottomItemDivider.setVisibility(View.GONE);
		    }
		    
			view.setTag(cache);
			return view;
		}
		
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// Cleared on every bind. getView reads it right after super.getView to decide whether
			// the section header and height need redoing, so it only reflects the most recent
			// bind.
			mBindView = false;
			// call log mode needs the full call log projection (20 columns)
			if (mCurrentViewMode < 0 || (mCurrentViewMode == 1 && cursor.getColumnCount() != 20))
				return;
			final MainListViewItemViewHolder cache = (MainListViewItemViewHolder) view.getTag();
			long old_cache_timeSwapCursor = cache.timeSwapCursor;
			long old_cache_id = cache.id;
			long old_cache_contact_id = cache.contact_id;
			
			cache.timeSwapCursor = timeSwapCursor;
			cache.id = cursor.getLong(0);
			// A null contact id is stored as -1 so it can still be compared against the previous
			// binding.
			cache.contact_id = cursor.isNull(1) ? -1 : cursor.getLong(1);
			
			// Rebinding runs only when the row now shows a different record or contact, when the
			// cursor was swapped since this view was last bound, or when the row is the expanded
			// item. A recycled view that already shows the same row keeps its content, and
			// mBindView stays false.
			if ( cache.id != old_cache_id || cache.contact_id != old_cache_contact_id || old_cache_timeSwapCursor != cache.timeSwapCursor || expandedItemID == cache.id) {
				// build a new item view
				mBindView = true;
	
				cache.tvSectionNameTop.setVisibility(View.GONE);
				cache.tvSectionNameBottom.setVisibility(View.GONE);
	
				// Calling is allowed by default. Only an empty, unknown or private number turns it
				// off below.
				cache.canCall = true;
				// Reset here and set again only in call log mode, so contact rows always carry -1.
				cache.calllog_date = -1;
				// Per-type fonts apply only in call log mode and only when at least one highlight
				// option is enabled. Otherwise the name keeps whatever font it already has.
				if ((MainActivity.highlight_calls_incoming_displayname 
						|| MainActivity.highlight_calls_outgoing_displayname 
						|| MainActivity.highlight_calls_missed_displayname 
						|| MainActivity.highlight_calls_answer_externally_displayname 
						|| MainActivity.highlight_calls_blocked_displayname 
						|| MainActivity.highlight_calls_rejected_displayname 
						|| MainActivity.highlight_calls_voicemail_displayname 
						|| MainActivity.highlight_calls_outgoing_missed_displayname 
						|| MainActivity.highlight_calls_outgoing_busy_displayname 
						|| MainActivity.highlight_calls_outgoing_rejected_displayname 
						|| MainActivity.highlight_calls_outgoing_cancelled_displayname)
						&& mCurrentViewMode == 1) {
					// Column 12 is the call type. Codes 100 to 103 are handled next to the
					// platform call types as outgoing missed, busy, rejected and cancelled. An
					// unlisted type leaves the name font from the view's previous use.
					switch (cursor.getInt(12)) {
					case CallLog.Calls.INCOMING_TYPE:
						myApplication.themeDrawables.setTextViewFontSettings(cache.tvDisplayName, MainActivity.highlight_calls_incoming_displayname ? myApplication.themeDrawables.cfs_font_highlight_calls_incoming_displayname : myApplication.themeDrawables.cfs_font_first_last_name, myApplication.themeDrawables.clr_theme_color_listview_item_line1_color, true, true);
						break;
					case CallLog.Calls.OUTGOING_TYPE:
						myApplication.themeDrawables.setTextViewFontSettings(cache.tvDisplayName, MainActivity.highlight_calls_outgoing_displayname ? myApplication.themeDrawables.cfs_font_highlight_calls_outgoing_displayname : myApplication.themeDrawables.cfs_font_first_last_name, myApplication.themeDrawables.clr_theme_color_listview_item_line1_color, true, true);
						break;
					case CallLog.Calls.MISSED_TYPE:
						myApplication.themeDrawables.setTextViewFontSettings(cache.tvDisplayName, MainActivity.highlight_calls_missed_displayname ? myApplication.themeDrawables.cfs_font_highlight_calls_missed_displayname : myApplication.themeDrawables.cfs_font_first_last_name, myApplication.themeDrawables.clr_theme_color_listview_item_line1_color, true, true);
						break;
					case CallLog.Calls.VOICEMAIL_TYPE:
						myApplication.themeDrawables.setTextViewFontSettings(cache.tvDisplayName, MainActivity.highlight_calls_voicemail_displayname ? myApplication.themeDrawables.cfs_font_highlight_calls_voicemail_displayname : myApplication.themeDrawables.cfs_font_first_last_name, myApplication.themeDrawables.clr_theme_color_listview_item_line1_color, true, true);
						break;
					case CallLog.Calls.REJECTED_TYPE:
						myApplication.themeDrawables.setTextViewFontSettings(cache.tvDisplayName, MainActivity.highlight_calls_rejected_displayname ? myApplication.themeDrawables.cfs_font_highlight_calls_rejected_displayname : myApplication.themeDrawables.cfs_font_first_last_name, myApplication.themeDrawables.clr_theme_color_listview_item_line1_color, true, true);
						break;
					case CallLog.Calls.BLOCKED_TYPE:
						myApplication.themeDrawables.setTextViewFontSettings(cache.tvDisplayName, MainActivity.highlight_calls_blocked_displayname ? myApplication.themeDrawables.cfs_font_highlight_calls_blocked_displayname : myApplication.themeDrawables.cfs_font_first_last_name, myApplication.themeDrawables.clr_theme_color_listview_item_line1_color, true, true);
						break;
					case CallLog.Calls.ANSWERED_EXTERNALLY_TYPE:
						myApplication.themeDrawables.setTextViewFontSettings(cache.tvDisplayName, MainActivity.highlight_calls_answer_externally_displayname ? myApplication.themeDrawables.cfs_font_highlight_calls_answer_externally_displayname : myApplication.themeDrawables.cfs_font_first_last_name, myApplication.themeDrawables.clr_theme_color_listview_item_line1_color, true, true);
						break;
					case 100:
						myApplication.themeDrawables.setTextViewFontSettings(cache.tvDisplayName, MainActivity.highlight_calls_outgoing_missed_displayname ? myApplication.themeDrawables.cfs_font_highlight_calls_outgoing_missed_displayname : myApplication.themeDrawables.cfs_font_first_last_name, myApplication.themeDrawables.clr_theme_color_listview_item_line1_color, true, true);
						break;
					case 101:
						myApplication.themeDrawables.setTextViewFontSettings(cache.tvDisplayName, MainActivity.highlight_calls_outgoing_busy_displayname ? myApplication.themeDrawables.cfs_font_highlight_calls_outgoing_busy_displayname : myApplication.themeDrawables.cfs_font_first_last_name, myApplication.themeDrawables.clr_theme_color_listview_item_line1_color, true, true);
						break;
					case 102:
						myApplication.themeDrawables.setTextViewFontSettings(cache.tvDisplayName, MainActivity.highlight_calls_outgoing_rejected_displayname ? myApplication.themeDrawables.cfs_font_highlight_calls_outgoing_rejected_displayname : myApplication.themeDrawables.cfs_font_first_last_name, myApplication.themeDrawables.clr_theme_color_listview_item_line1_color, true, true);
						break;
					case 103:
						myApplication.themeDrawables.setTextViewFontSettings(cache.tvDisplayName, MainActivity.highlight_calls_outgoing_cancelled_displayname ? myApplication.themeDrawables.cfs_font_highlight_calls_outgoing_cancelled_displayname : myApplication.themeDrawables.cfs_font_first_last_name, myApplication.themeDrawables.clr_theme_color_listview_item_line1_color, true, true);
						break;
					}
				}
				
				// Lets handlers on the note view find the row it belongs to.
				cache.tvNote.setTag(view);
				
				// cell display specific logic here
				cache.allnumbers = cursor.getString(6);
				setViewValue(R.id.tvDisplayName, cache.tvDisplayName, cursor);
				setViewValue(R.id.tvNickname, cache.tvNickname, cursor);
				setViewValue(R.id.tvNote, cache.tvNote, cursor);
				setViewValue(R.id.tvOrgtitle, cache.tvOrgtitle, cursor);
				// The match result for the numbers line is kept on the holder for later use by the
				// row.
				cache.allnumbersmatch = setViewValue(R.id.tvAllphonenumbers, cache.tvAllphonenumbers, cursor);
				if (mCurrentViewMode == 1) {
					cache.calllog_date = cursor.getLong(13);
					// Column 18 takes priority as the full number, and column 6 (all numbers) is
					// the fallback when it is null.
					cache.mainnumberfull = (cursor.isNull(18)) ? cursor.getString(6) : cursor.getString(18);
					cache.number = StringUtils.GetNumberFromPhone(cache.mainnumberfull);
					cache.mainnumber = cache.number;
					// An empty number after extraction cannot be dialled, so the display name is
					// replaced and the numbers line is hidden.
					if (TextUtils.isEmpty(cache.number)) {
						cache.tvDisplayName.setVisibility(View.VISIBLE);
						cache.tvDisplayName.setText(MainActivity.UNKNOWN_NUMBER_NAME);
						cache.tvAllphonenumbers.setVisibility(View.GONE);
						cache.canCall = false;
					} else
					if (cache.number.charAt(0) == '-') {
						if (cache.number.equals("-1")) {
							cache.tvDisplayName.setVisibility(View.VISIBLE);
							cache.tvDisplayName.setText(MainActivity.UNKNOWN_NUMBER_NAME);
							cache.tvAllphonenumbers.setVisibility(View.GONE);
							cache.canCall = false;
						} else
						if (cache.number.equals("-2")) {
							cache.tvDisplayName.setVisibility(View.VISIBLE);
							cache.tvDisplayName.setText(MainActivity.PRIVATE_NUMBER_NAME);
							cache.tvAllphonenumbers.setVisibility(View.GONE);
							cache.canCall = false;
						}
					}
					
					cache.tvContactedSummury.setVisibility(View.GONE);
					cache.llCallogInfo.setVisibility(View.VISIBLE);
					cache.tvCallogTime.setText(cursor.getString(14));
					
					long repcount = cursor.getLong(16);
					// Worked example. With always-show on, duration "1:05", a repeat count of 3
					// and the grouped-count option on, the text is "1:05 [3]". With always-show
					// off it is just "[3]". With a repeat count of 1, or the option off, only the
					// duration is shown.
					cache.tvCalllogDuration.setText(MainActivity.always_show_duration_of_call_mainlists ? cursor.getString(15) + ((((repcount > 1) && MainActivity.number_of_grouped_calls_in_history)) ? " [" + String.valueOf(repcount) + "]" : "") : ((repcount > 1) && MainActivity.number_of_grouped_calls_in_history) ? "[" + String.valueOf(repcount) + "]" : cursor.getString(15));
					
					int longCURSOR_CALLLOG_COLUMN_SIMID = cursor.getInt(17);
					// SIM ids 1 to 69 index the SIM slot arrays at id-1, so those arrays need at
					// least id entries. An id of 0 or 70 and above hides both the operator icon
					// and the SIM label.
					if (longCURSOR_CALLLOG_COLUMN_SIMID!=0 && longCURSOR_CALLLOG_COLUMN_SIMID<70){
						
						switch (cursor.getInt(12)) {
						case CallLog.Calls.INCOMING_TYPE:
							cache.ivCallogType.setImageDrawable(mDrawableIncoming);
							if (MainActivity.show_call_type_description_mainlists) cache.tvCalllogType.setText(callTypeIncomingCompleted);
							break;
						case CallLog.Calls.OUTGOING_TYPE:
							cache.ivCallogType.setImageDrawable(mDrawableOutgoing);
							if (MainActivity.show_call_type_description_mainlists) cache.tvCalllogType.setText(callTypeOutgoingCompleted);
							break;
						case CallLog.Calls.MISSED_TYPE:
							cache.ivCallogType.setImageDrawable(mDrawableMissed);
							if (MainActivity.show_call_type_description_mainlists) cache.tvCalllogType.setText(callTypeIncomingMissed);
							break;
						case CallLog.Calls.VOICEMAIL_TYPE:
							cache.ivCallogType.setImageDrawable(mDrawableVoicemail);
							if (MainActivity.show_call_type_description_mainlists) cache.tvCalllogType.setText(callTypeVoicemail);
							break;
						case CallLog.Calls.REJECTED_TYPE:
							cache.ivCallogType.setImageDrawable(mDrawableRejected);
							if (MainActivity.show_call_type_description_mainlists) cache.tvCalllogType.setText(callTypeIncomingRejected);
							break;
						case CallLog.Calls.BLOCKED_TYPE:
							cache.ivCallogType.setImageDrawable(mDrawableBlocked);
							if (MainActivity.show_call_type_description_mainlists) cache.tvCalllogType.setText(callTypeIncomingBlocked);
							break;
						case CallLog.Calls.ANSWERED_EXTERNALLY_TYPE:
							cache.ivCallogType.setImageDrawable(mDrawableAnswerExternally);
							if (MainActivity.show_call_type_description_mainlists) cache.tvCalllogType.setText(callTypeIncomingAnswerExternally);
							break;
						case 100:
							cache.ivCallogType.setImageDrawable(mDrawableOutgoingMissed);
							if (MainActivity.show_call_type_description_mainlists) cache.tvCalllogType.setText(callTypeOutgoingMissed);
							break;
						case 101:
							cache.ivCallogType.setImageDrawable(mDrawableOutgoingBusy);
							if (MainActivity.show_call_type_description_mainlists) cache.tvCalllogType.setText(callTypeOutgoingBusy);
							break;
						case 102:
							cache.ivCallogType.setImageDrawable(mDrawableOutgoingRejected);
							if (MainActivity.show_call_type_description_mainlists) cache.tvCalllogType.setText(callTypeOutgoingRejected);
							break;
						case 103:
							cache.ivCallogType.setImageDrawable(mDrawableOutgoingCancelled);
							if (MainActivity.show_call_type_description_mainlists) cache.tvCalllogType.setText(callTypeOutgoingCancelled);
							break;
						}
						if (MainActivity.sSIMSlotsDrawableIcons[longCURSOR_CALLLOG_COLUMN_SIMID-1] != null) {
							cache.tvCalllogDualsimText.setVisibility(View.GONE);
							cache.ivCallogOperatorIcon.setVisibility(View.VISIBLE);
							cache.ivCallogOperatorIcon.setImageDrawable(MainActivity.sSIMSlotsDrawableIcons[longCURSOR_CALLLOG_COLUMN_SIMID-1].getListsIcon());
						} else {
							cache.tvCalllogDualsimText.setVisibility(View.VISIBLE);
							cache.ivCallogOperatorIcon.setVisibility(View.GONE);
							cache.tvCalllogDualsimText.setText(MainActivity.sSIMSlotsNames[longCURSOR_CALLLOG_COLUMN_SIMID-1]);
							// The background is taken from a new drawable built from the shared
							// constant state. Each row then has its own instance instead of
							// sharing bounds and state with other rows.
							cache.tvCalllogDualsimText.setBackgroundDrawable(MainActivity.mSIMSlotsBackground[MainActivity.sSIMSlotsBGValues[longCURSOR_CALLLOG_COLUMN_SIMID-1]].getConstantState().newDrawable());
						}
					} else {
						cache.tvCalllogDualsimText.setVisibility(View.GONE);
						cache.ivCallogOperatorIcon.setVisibility(View.GONE);
						switch (cursor.getInt(12)) {
						case CallLog.Calls.INCOMING_TYPE:
							cache.ivCallogType.setImageDrawable(mDrawableIncoming);
							if (MainActivity.show_call_type_description_mainlists) cache.tvCalllogType.setText(callTypeIncomingCompleted);
							break;
						case CallLog.Calls.OUTGOING_TYPE:
							cache.ivCallogType.setImageDrawable(mDrawableOutgoing);
							if (MainActivity.show_call_type_description_mainlists) cache.tvCalllogType.setText(callTypeOutgoingCompleted);
							break;
						case CallLog.Calls.MISSED_TYPE:
							cache.ivCallogType.setImageDrawable(mDrawableMissed);
							if (MainActivity.show_call_type_description_mainlists) cache.tvCalllogType.setText(callTypeIncomingMissed);
							break;
						case CallLog.Calls.VOICEMAIL_TYPE:
							cache.ivCallogType.setImageDrawable(mDrawableVoicemail);
							if (MainActivity.show_call_type_description_mainlists) cache.tvCalllogType.setText(callTypeVoicemail);
							break;
						case CallLog.Calls.REJECTED_TYPE:
							cache.ivCallogType.setImageDrawable(mDrawableRejected);
							if (MainActivity.show_call_type_description_mainlists) cache.tvCalllogType.setText(callTypeIncomingRejected);
							break;
						case CallLog.Calls.BLOCKED_TYPE:
							cache.ivCallogType.setImageDrawable(mDrawableBlocked);
							if (MainActivity.show_call_type_description_mainlists) cache.tvCalllogType.setText(callTypeIncomingBlocked);
							break;
						case CallLog.Calls.ANSWERED_EXTERNALLY_TYPE:
							cache.ivCallogType.setImageDrawable(mDrawableAnswerExternally);
							if (MainActivity.show_call_type_description_mainlists) cache.tvCalllogType.setText(callTypeIncomingAnswerExternally);
							break;
						case 100:
							cache.ivCallogType.setImageDrawable(mDrawableOutgoingMissed);
							if (MainActivity.show_call_type_description_mainlists) cache.tvCalllogType.setText(callTypeOutgoingMissed);
							break;
						case 101:
							cache.ivCallogType.setImageDrawable(mDrawableOutgoingBusy);
							if (MainActivity.show_call_type_description_mainlists) cache.tvCalllogType.setText(callTypeOutgoingBusy);
							break;
						case 102:
							cache.ivCallogType.setImageDrawable(mDrawableOutgoingRejected);
							if (MainActivity.show_call_type_description_mainlists) cache.tvCalllogType.setText(callTypeOutgoingRejected);
							break;
						case 103:
							cache.ivCallogType.setImageDrawable(mDrawableOutgoingCancelled);
							if (MainActivity.show_call_type_description_mainlists) cache.tvCalllogType.setText(callTypeOutgoingCancelled);
							break;
						}
					}
				} else {
					// Outside call log mode, column 16 holds the phone number, while in call log
					// mode it holds the repeat count. The meaning of each column depends on the
					// view mode.
					cache.mainnumberfull = cursor.getString(16);
					cache.number = StringUtils.GetNumberFromPhone(cache.mainnumberfull);
					cache.mainnumber = cache.number;
					if (TextUtils.isEmpty(cache.number))
						cache.canCall = false;
					cache.llCallogInfo.setVisibility(View.GONE);
					setViewValue(R.id.tvContactedSummury, cache.tvContactedSummury, cursor);
				}
				
				// photo is last
				if (mainListViewModeSettings.ShowPhoto) {
					long photoId = -1;
					if (!cursor.isNull(7))
						photoId = cursor.getLong(7);
					// A null or non-positive photo id in column 7 shows the themed placeholder.
					// Otherwise the image is loaded asynchronously by contact id.
					if (photoId > 0) {
						mService.imageLoader.DisplayImage(cache.contact_id, cache.roundedQuickContactBadgePhoto);
					} else {
						cache.roundedQuickContactBadgePhoto.setImageDrawable(myApplication.themeDrawables.ic_contact_list_picture.getSettingsIcon());
					}
				}

				onButtonActionsChange(-1, -1, view);
				
				boolean defaultActionForExpandedContent = true;
				if (expandedItems.contains(cache.id)
							&& mainListViewModeSettings != null
							&& mainListViewModeSettings.ColumnsNumber == 1) {
				}
	
				if (defaultActionForExpandedContent) {
					cache.llExpandedContent.setVisibility(View.GONE);
				}
			}
		}
		
		@Override
		public int getCount() {
			// Reports zero rows while the adapter's view, grouping or filtering mode differs from
			// the activity's current one. This keeps a cursor built for the old mode from being
			// drawn before the matching cursor is swapped in.
			return (mCurrentViewMode==iCurrentViewMode
						&& mCurrentGroupingMode==iCurrentGroupingMode
						&& mCurrentFilteringMode==iCurrentFilteringMode)
					?
					super.getCount()
					:
					0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View ret;

			// A negative position, or not yet having the mode settings, returns the recycled view
			// unchanged, which may be null.
			if (position >= 0 && mainListViewModeSettings != null) {
				try {
					ret = super.getView(position, convertView, parent);
	
					if (ret != null) {
						MainListViewItemViewHolder cache = (MainListViewItemViewHolder) ret.getTag();
						cache.position = position;
						// Section headers are recomputed only when bindView actually rebuilt the
						// row, because it depends on the position.
						if (mBindView) {
							if (mainListViewModeSettings.ShowSections || mainListViewModeSettings.ShowSectionsEnd) {
								bindSectionHeader(ret, position);
							}
							// In a grid with several columns the minimum height is cleared so
							// cells size to their content.
							if (mainListView != null && mainListView.numColumns > 1) {
								ret.setMinimumHeight(0);
							}
						}
					}
				} catch (Exception e) {
					ret = convertView;
				}
			} else {
				ret = convertView;
			}
			return ret;
		}
		// Shows the section name above or below the item that opens or closes its section,
		// depending on the sort direction, and the divider otherwise
		private void bindSectionHeader(View view, int position) {
			if (view == null)
				return;
			MainListViewItemViewHolder cache = (MainListViewItemViewHolder) view.getTag();
			if (cache == null || cache.tvSectionNameTop == null || cache.tvSectionNameBottom == null)
				return;
			boolean bSectionSet = false;
			int section = getSectionForPosition(position);
			if (mainListViewModeSettings.ShowSections) {
				if (mainListViewModeSettings.DirectOrder) {
					// In direct order, the header goes on the first row of its section; section 0
					// is skipped when the pinned current-group header already shows it.
					if (section > 0 || !mainListViewModeSettings.ShowCurrentGroup)
						bSectionSet = getPositionForSection(section) == position;
				} else {
					// In reverse order the header goes on the last row of a section: the row
					// before the next section starts, or the final row when there is no next
					// section (-1).
					int position1 = getPositionForSection(section + 1);
					bSectionSet = position1 == position + 1 || (position1 == -1 && position == getCount() - 1);
				}
			}
			if (bSectionSet) {
				cache.tvSectionNameTop.setVisibility(View.VISIBLE);
				cache.tvSectionNameTop.setText(mAlphabetIndexer.getSectionName(section));
				cache.viewTopItemDivider.setVisibility(View.GONE);
			} else {
				// The top divider is hidden on row 0 in direct order, so the list does not start
				// with a divider line.
				if (mainListViewModeSettings.ShowDivider && (position > 0 || !mainListViewModeSettings.DirectOrder))
					cache.viewTopItemDivider.setVisibility(View.VISIBLE);
				else
					cache.viewTopItemDivider.setVisibility(View.GONE);
				cache.tvSectionNameTop.setText("");
				if (cache.tvSectionNameTop.getVisibility() == View.VISIBLE)
					cache.tvSectionNameTop.setVisibility(View.GONE);
			}
			// Reset so the bottom header is decided on its own, independently of the top one.
			bSectionSet = false;
			if (mainListViewModeSettings.ShowSectionsEnd) {
				if (!mainListViewModeSettings.DirectOrder) {
					if (section > 0 || !mainListViewModeSettings.ShowCurrentGroup)
						bSectionSet = getPositionForSection(section) == position;
				} else {
					int position1 = getPositionForSection(section + 1);
					bSectionSet = position1 == position + 1 || (position1 == -1 && position == getCount() - 1);
				}
			}
			if (bSectionSet) {
				cache.tvSectionNameBottom.setVisibility(View.VISIBLE);
				cache.tvSectionNameBottom.setText(mAlphabetIndexer.getSectionName(section));
			} else {
				cache.tvSectionNameBottom.setText("");
				if (cache.tvSectionNameBottom.getVisibility() == View.VISIBLE)
					cache.tvSectionNameBottom.setVisibility(View.GONE);
			}
		}
		@Override
		public Cursor swapCursor(Cursor c) {
			// The modes are captured at swap time so that binding uses the same modes the indexer
			// was built with, even if the outer fields change later.
			timeSwapCursor = System.currentTimeMillis();
			mCurrentViewMode = iCurrentViewMode;
			mCurrentGroupingMode = iCurrentGroupingMode;
			mCurrentFilteringMode = iCurrentFilteringMode;
			// Expanded state refers to rows of the old cursor, so it is cleared on every swap.
			expandedItems.clear();
			expandedItemID = -1;
			// The header height passed here is 0 unless sections and the current-group header are
			// both shown; defaults apply while the settings object is null.
			mAlphabetIndexer.setCursor(c, mCurrentViewMode, mCurrentGroupingMode, mCurrentFilteringMode, ((mainListView == null) ? null : mainListView.mScroller), ((mainListViewModeSettings == null || !mainListViewModeSettings.ShowSections || !mainListViewModeSettings.ShowCurrentGroup) ? 0 : tvGroupNameLayout.getHeight()), ((mainListViewModeSettings == null) ? true : mainListViewModeSettings.DirectOrder), ((mainListViewModeSettings == null) ? 2 : mainListViewModeSettings.NavigatorPosition));
			int nCount;
			if (c != null)
				nCount = c.getCount();
			else
				nCount = 0;
			// A null cursor counts as 0 rows, giving mCountMinus1 a value of -1.
			mCountMinus1 = nCount - 1;
			// An asterisk is appended to the count when the digits field is not empty.
			tvItemsCount.setText(String.valueOf(nCount) + (isEmptyDigitsViewText() ? "" : "*"));
			tvSubModeInfo.setText(stringCurrentFilteringMode + " / " + stringCurrentGroupingMode);
			return super.swapCursor(c);
		}
        /**
         * The return value is true when the view was handled as displayed; for the phone list it
         * becomes the result of number highlighting, and it is false for unknown view IDs.
         */
        public boolean setViewValue(int iViewID, TextView view, Cursor cursor) {
            boolean displayed = true;
			switch(iViewID) {
			case R.id.tvDisplayName:
                if (!cursor.isNull(2) && !mainListViewModeSettings.HideDisplayName) {
                    view.setVisibility(View.VISIBLE);
                    Spannable spannable = new SpannableString(cursor.getString(2));
					if (stringCurrentQuery.length() > 0 && mainListViewModeSettings.SearchDisplayName) {
						if (FULL_TEXT_SEARCH_MODE) {
							// In full-text mode the display text itself is indexed and matched;
							// otherwise a precomputed key column is used.
							highlightMatchingsFTS(spannable, MainActivityPreview.stringToIndex(cursor.getString(2)));
						} else {
							String keyvalue = cursor.getString(3);
							if (MainActivity.manual_insert_spaces_between_words || usedSearchLanguage) {
								// The key's first character is dropped before matching, so keys of
								// length 0 or 1 yield no highlight.
								if (keyvalue != null && keyvalue.length() > 1)
									highlightMatchingsFTS(spannable, keyvalue.substring(1));
							} else
								highlightMatchings(spannable, keyvalue, MainActivity.rotate_query_when_search);
						}
					}
                    view.setText(spannable);
                } else if (mCurrentViewMode == 1 && !mainListViewModeSettings.HideDisplayName) {
                    view.setVisibility(View.VISIBLE);
                    String stringNumber = cursor.getString(6);
                    Spannable spannable = new SpannableString(stringNumber);
                    if (stringCurrentQuery.length() > 0 && mainListViewModeSettings.SearchPhones) {
                        if (usedSearchLanguage)
                            highlightMatchingsFTSNumbers(spannable, stringNumber);
                        else
                            highlightMatchingsNumbers(spannable, stringNumber);
                    }
                    view.setText(spannable);
                } else {
                    view.setVisibility(View.GONE);
                }
				break;
			case R.id.tvNickname:
				if (!cursor.isNull(4) && !mainListViewModeSettings.HideNickName) {
					view.setVisibility(View.VISIBLE);
					Spannable spannable = new SpannableString(cursor.getString(4));
					if (stringCurrentQuery.length() > 0 && mainListViewModeSettings.SearchNickName) {
						if (FULL_TEXT_SEARCH_MODE) {
							highlightMatchingsFTS(spannable, MainActivityPreview.stringToIndex(cursor.getString(4)));
						} else {
							String keyvalue = cursor.getString(5);
							if (MainActivity.manual_insert_spaces_between_words || usedSearchLanguage) {
								if (keyvalue != null && keyvalue.length() > 1)
									highlightMatchingsFTS(spannable, keyvalue.substring(1));
							} else
								highlightMatchings(spannable, keyvalue, MainActivity.rotate_query_when_search);
						}
					}
					view.setText(spannable);
                } else {
					view.setVisibility(View.GONE);
                }
				break;
			case R.id.tvOrgtitle:
				if (!cursor.isNull(8) && !mainListViewModeSettings.HideOrgTitle) {
					view.setVisibility(View.VISIBLE);
					Spannable spannable = new SpannableString(cursor.getString(8));
					if (stringCurrentQuery.length() > 0 && mainListViewModeSettings.SearchOrgTitle) {
						if (FULL_TEXT_SEARCH_MODE) {
							highlightMatchingsFTS(spannable, MainActivityPreview.stringToIndex(cursor.getString(8)));
						} else {
							String keyvalue = cursor.getString(9);
							if (MainActivity.manual_insert_spaces_between_words || usedSearchLanguage) {
								if (keyvalue != null && keyvalue.length() > 1)
									highlightMatchingsFTS(spannable, keyvalue.substring(1));
							} else
								highlightMatchings(spannable, keyvalue, MainActivity.rotate_query_when_search);
						}
					}
					view.setText(spannable);
                } else {
					view.setVisibility(View.GONE);
                }
				break;
			case R.id.tvNote:
				if (!cursor.isNull(10) && !mainListViewModeSettings.HideNote) {
					view.setVisibility(View.VISIBLE);
					if (stringCurrentQuery.length() > 0 && mainListViewModeSettings.SearchNote) {
						Spannable spannable = new SpannableString(cursor.getString(10));
						if (FULL_TEXT_SEARCH_MODE) {
							highlightMatchingsFTS(spannable, MainActivityPreview.stringToIndex(cursor.getString(10)));
						} else {
							String keyvalue = cursor.getString(11);
							if (MainActivity.manual_insert_spaces_between_words || usedSearchLanguage) {
								if (keyvalue != null && keyvalue.length() > 1)
									highlightMatchingsFTS(spannable, keyvalue.substring(1));
							} else
								highlightMatchings(spannable, keyvalue, MainActivity.rotate_query_when_search);
						}
						view.setText(spannable);
					} else
						view.setText(cursor.getString(10));
					View vwSep = ((View) view.getTag());
                } else {
					view.setVisibility(View.GONE);
                }
				break;
			case R.id.tvContactedSummury:
				if (!cursor.isNull(14) && !mainListViewModeSettings.HideLastContacted) {
					view.setVisibility(View.VISIBLE);
					view.setText(cursor.getString(14));
	            } else {
					view.setVisibility(View.GONE);
	            }
				break;
			case R.id.tvAllphonenumbers:
				displayed = false;
                if (mainListViewModeSettings.HidePhones) {
                    view.setVisibility(View.GONE);
                } else if (mCurrentViewMode == 1 && !cursor.isNull(18)) {
					view.setVisibility(View.VISIBLE);
					String strNumber = cursor.getString(18);
	                Spannable spannable = new SpannableString(strNumber);
	                if (stringCurrentQuery.length() > 0 && mainListViewModeSettings.SearchPhones) {
	                	if (usedSearchLanguage)
	                		highlightMatchingsFTSNumbers(spannable, strNumber);
	                	else
	                		highlightMatchingsNumbers(spannable, strNumber);
	                }
	                view.setText(spannable);
				} else if (!cursor.isNull(6) && !(mCurrentViewMode == 1 && cursor.isNull(18) && MainActivity.hide_unknown_phone_number_in_history)) {
					view.setVisibility(View.VISIBLE);
	                String strNumber = cursor.getString(6);
	                Spannable spannable = new SpannableString(strNumber);
	                if (stringCurrentQuery.length() > 0 && mainListViewModeSettings.SearchPhones) {
	                	if (usedSearchLanguage)
	                		displayed = highlightMatchingsFTSNumbers(spannable, strNumber);
	                	else
	                		displayed = highlightMatchingsNumbers(spannable, strNumber);
	                }
	                view.setText(spannable);
				} else {
					view.setVisibility(View.GONE);
				}
				break;
			default:
				displayed = false;
			}
            return displayed;
        }
		private void highlightMatchingsFTS(Spannable spannable, String data) {
			// Any exception thrown while matching or setting spans is swallowed, leaving the spans
			// already applied in place.
			try {
				for (Pattern pattern : FTSPatterns) {
					Matcher matcher = pattern.matcher(data);
					// Only the first match of each pattern is highlighted, one span set per
					// capturing group; groups that did not take part (start -1) are skipped.
					if (matcher.find()) {
						for (int i = 1; i <= matcher.groupCount(); i++) {
							int start = matcher.start(i);
				            int end = matcher.end(i);
				            if (start >= 0 && end >= 0) {
				            	if (MainActivity.matchedItalics)
				            		spannable.setSpan(new StyleSpan(Typeface.ITALIC), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					            if (MainActivity.matchedBold)
					            	spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					            if (MainActivity.matchedDigits)
									spannable.setSpan(new ForegroundColorSpan(MainActivity.imatchedDigitsColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					            if (MainActivity.matchedHighlight)
					            	spannable.setSpan(new BackgroundColorSpan(MainActivity.imatchedHighlightColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				            }
						}
					}
				}
			} catch (Exception e) {
			}
		}
		private void highlightMatchings(Spannable spannable, String data) {
			highlightMatchings(spannable, data, false);
		}
		private void highlightMatchings(Spannable spannable, String data, boolean bRotate) {
			String strQueryRotate = stringCurrentQueryFilteredText;
			char[] chQuery = strQueryRotate.toCharArray();
			int nQuery = chQuery.length;
			char[] chData = data.toCharArray();
			int nData = chData.length;
			int iRotateCount = 0;
			// Rotation is attempted only for queries of 2 to 9 characters. Each pass moves the
			// first character to the end, e.g. "abc" then "bca" then "cab", and stops at the first
			// rotation that highlights or after nQuery tries.
			boolean bDoRotate = bRotate && (nQuery > 1) && (nQuery < 10);
			boolean bHilite;
			do {
				bHilite = findMatching(spannable, chQuery, chData, 0, 0, nQuery, nData, null, null, 0);
				if (bDoRotate) {
					iRotateCount++;
					// The query is rotated after the match attempt, so the first pass always uses
					// the unrotated query.
					strQueryRotate = strQueryRotate.substring(1) + strQueryRotate.charAt(0);
					chQuery = strQueryRotate.toCharArray();
				}
			} while(bDoRotate && !bHilite && iRotateCount < nQuery);
		}
		private boolean findMatching(Spannable spannable, char[] chQuery,
		char[] chData, int qidx, int didx, int nQuery, int nData, int[] iMatchedStart, int[] iMatchedLen, int nMatched) {
			int idxq = qidx, idxd = didx;
			// Interval arrays are sized by the query length, because each interval consumes at
			// least one query character and nInterval can never exceed nQuery.
			int []iIntervalStart = new int[nQuery];
			int []iIntervalLen = new int[nQuery];
			int nInterval = nMatched;
			for(int i = 0; i < nMatched; i++) {
			     iIntervalStart[i] = iMatchedStart[i];
			     iIntervalLen[i] = iMatchedLen[i];
			}
			// Each pass skips the rest of the current word and then the following spaces, so a new
			// interval can only start at the first character of a word; the first check at didx
			// therefore never sees chData[didx] itself when a word is already under way.
			while(idxq < nQuery && idxd < nData) {
				for(; idxd < nData && chData[idxd] != ' ' ; idxd++);
				for(; idxd < nData && chData[idxd] == ' ' ; idxd++);
				// Before consuming a matching character, a recursive call retries from the same
				// state, so alternative alignments (the same query letter taken from a later word)
				// are also tried and highlighted when they complete the query.
				if (idxd < nData && chData[idxd] == chQuery[idxq]) {
					//Save state for replacing query char
					findMatching(spannable, chQuery, chData, idxq, idxd, nQuery, nData, iIntervalStart, iIntervalLen, nInterval);
					//continue searching
					iIntervalStart[nInterval] = idxd;
					iIntervalLen[nInterval] = 1;
					idxd++;
					idxq++;
					while(idxq < nQuery && idxd < nData && chData[idxd] == chQuery[idxq]) {
						//Save state for replacing query char
						findMatching(spannable, chQuery, chData, idxq, idxd, nQuery, nData, iIntervalStart, iIntervalLen, nInterval + 1);
						//continue searching
						iIntervalLen[nInterval]++;
						idxd++;
						idxq++;
					}
					nInterval++;
				}
			}
			// Spans are applied only when every query character was consumed, so partial matches
			// leave the text unstyled; several successful branches can each add their own spans.
			if (idxq == nQuery) {
				for(int i = 0; i < nInterval; i++) {
					// Start and end are shifted one to the left of the recorded indices. For data
					// "x john" with interval start 2 and length 3, the span covers 1..4.
					int start = iIntervalStart[i] - 1;
			        int end = iIntervalStart[i] + iIntervalLen[i] - 1;
			        if (MainActivity.matchedItalics)
			            spannable.setSpan(new StyleSpan(Typeface.ITALIC), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			        if (MainActivity.matchedBold)
			            spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			        if (MainActivity.matchedDigits)
			            spannable.setSpan(new ForegroundColorSpan(MainActivity.imatchedDigitsColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			        if (MainActivity.matchedHighlight)
			            spannable.setSpan(new BackgroundColorSpan(MainActivity.imatchedHighlightColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				return true;
			} else
				return false;
		}
		private boolean highlightMatchingsNumbers(Spannable spannable, String data) {
	    	char[] chQuery = stringCurrentQueryFilteredNumber.toCharArray();
			int nQuery = chQuery.length;
			char[] chData = data.toCharArray();
			int nData = chData.length;
			return findMatchingNumbers(spannable, chQuery, chData, 0, 0, nQuery, nData);
		}
		private boolean highlightMatchingsFTSNumbers(Spannable spannable, String data) {
	    	char[] chQuery = stringCurrentQueryFilteredNumber.toCharArray();
			int nQuery = chQuery.length;
			char[] chData = data.toCharArray();
			int nData = chData.length;
			// The trailing arguments start the search with an empty interval state, following the
			// same pattern as the text search.
			return findMatchingFTSNumbers(spannable, chQuery, chData, 0, 0, nQuery, nData, null, null, 0, true);
		}

	        /*
	         * Highlights the digits of the number that match the search task. In the task
	         * '*' skips any digits and '#' stands for exactly one digit.
	         */
	        private boolean findMatchingFTSNumbers(Spannable sp, char[] taskChars, char[] numberChars,int i,int j,int ntask,int nnumber,int[] instart,int[] inlen,int n, boolean leadingskipsets) {
	            boolean matchnumbers=false;
	     	    int imatch=i;
	     	    int mmatch=j;

	     	    int[] iMatchingStart = new int[(ntask)] ;
	     	    int[] iLen =  new int[(ntask)] ;

	     	    int numberofintervals=n;
	     	    for (int u=0;u<n;u++){
	     	    	iMatchingStart[u]= instart[u];
	     	    	iLen[u]=inlen[u];
	     	    }
	     	    boolean skipcounter=leadingskipsets;

	     	for(;imatch<ntask && mmatch<nnumber;){
	     		   if(imatch<ntask && taskChars[imatch]=='*'){
	     			  imatch++;
	     			  skipcounter=true;
	     			  continue;
	     		   }
	     		   if(imatch<ntask && mmatch<nnumber && taskChars[imatch]=='#'){ // exact one digit without matching
	     			  imatch++;							    // we may pass some non digit chars
	     			  // Non-digit characters before the digit consumed by '#' are passed over; the
	     			  // digit itself is consumed by the increment that follows.
	     			  for(;mmatch<nnumber && imatch<ntask   && !Character.isDigit(numberChars[mmatch]);mmatch++){}
	     			  mmatch++;
	     			  skipcounter=false;
	     			  continue;
	     		   }
	     		   for(;mmatch<nnumber && imatch<ntask  && !Character.isDigit(numberChars[mmatch]);mmatch++){} // thru non digit chars

	     		   // Only while skipping ('*' seen, or the leading skip flag is set) may the scan
	     		   // pass over digits that differ from the current task character; otherwise the
	     		   // next digit must match at once.
	     		   for(;mmatch<nnumber && imatch<ntask && skipcounter && ( !Character.isDigit(numberChars[mmatch]) || (Character.isDigit(numberChars[mmatch]) && numberChars[mmatch]!=taskChars[imatch]) );mmatch++){}

	     		   if(mmatch>=nnumber || imatch>=ntask || numberChars[mmatch]!=taskChars[imatch]){
	     			   break;
	     		   }

	     		   // look for further matches starting after the current digit
	     		   findMatchingFTSNumbers(sp,taskChars,numberChars,imatch,mmatch+1,ntask,nnumber,iMatchingStart,iLen,numberofintervals,skipcounter);

	     		   // numberofintervals must stay below ntask, because each interval consumes at
	     		   // least one task character.
	     		   iMatchingStart[numberofintervals]=mmatch;
	     		   iLen[numberofintervals]=1;
	     		   imatch++;mmatch++;

	     		   // The run grows over matching digits and non-digit separators, and it stops at
	     		   // a wildcard so that the wildcard branches above take over.
	     		   for(;imatch<ntask && mmatch<nnumber && ( (numberChars[mmatch]==taskChars[imatch]) || !Character.isDigit(numberChars[mmatch]) )  && taskChars[imatch]!='*' && taskChars[imatch]!='#' ;mmatch++){
	     			   iLen[numberofintervals]++;
	     			   if(numberChars[mmatch]==taskChars[imatch]) {
	     				   imatch++;
	     			   }
	     		   }
	     		   // A wildcard ends the current interval; the next interval is started on the
	     		   // following pass.
	     		   if(imatch<ntask && (taskChars[imatch]=='*' || taskChars[imatch]=='#') ){
	     			   numberofintervals++;
	     			   continue;
	     		   }
	     		   if(imatch==ntask){
	     			   boolean match=false;
	     			   // After a full match, another match is searched for in the rest of the
	     			   // number from the start of the task. Example: a run at 2 of length 3 with
	     			   // ntask 3 and nnumber 10 gives 2+3+3=8<10, so a new search starts at index
	     			   // 5.
	     			   if(iMatchingStart[numberofintervals]+iLen[numberofintervals]+ntask<nnumber) {
	     				   match=  findMatchingFTSNumbers(sp,taskChars,numberChars,0,iMatchingStart[numberofintervals]+iLen[numberofintervals],ntask,nnumber,null,null,0,true);
	     			   }
	     			   if(!matchnumbers && !match){
	     				   matchnumbers=false;
	     			   }else{
	     				   matchnumbers=true;}
	     			   numberofintervals++;
	     		   }
	     		   else
	     		   {
	     			   boolean match=false;
	     			   // On a partial match the search restarts one character after the start of
	     			   // this run, so matches that overlap it can still be found.
	     			   if(1+iMatchingStart[numberofintervals]<nnumber) {
	     				   match=  findMatchingFTSNumbers(sp,taskChars,numberChars,0,1+iMatchingStart[numberofintervals],ntask,nnumber,null,null,0,true);
	     			   }
	     			   if(!matchnumbers && !match){
	     				   matchnumbers=false;
	     			   }else{
	     				   matchnumbers=true;}
	     			   // Resetting imatch keeps the partial intervals of this call from being
	     			   // highlighted below.
	     			   imatch=i;
	     		   }
	     		   break;
	     	}

	     	// Spans are set only when the whole task is consumed. Recursive calls set their own
	     	// spans, so one number may get several highlighted matches.
	     	if(imatch==ntask){
	     		for(int o=0;o<numberofintervals;o++){
	     			int idx=iMatchingStart[o];
	     			if(MainActivity.matchedItalics)
	     				sp.setSpan(new StyleSpan(Typeface.ITALIC), idx, idx + iLen[o], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	     			if(MainActivity.matchedBold)
	     				sp.setSpan(new StyleSpan(Typeface.BOLD), idx, idx + iLen[o], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	     			if(MainActivity.matchedDigits)
	     				sp.setSpan(new ForegroundColorSpan(MainActivity.imatchedDigitsColor), idx, idx + iLen[o], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	     			if(MainActivity.matchedHighlight)
	     				sp.setSpan(new BackgroundColorSpan(MainActivity.imatchedHighlightColor), idx, idx + iLen[o], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	     		}
	     		// The result is true if this call or any recursive search highlighted a match.
	     		matchnumbers=true;
	     	}

	            return matchnumbers;
	        }

	        /**
	         * Highlights in sp the digits of the number that match taskChars in order; unlike the
	         * FTS variant, no '*' or '#' wildcards are handled. Non-digit characters between
	         * matched digits are absorbed into the highlighted run.
	         */
	        private boolean findMatchingNumbers(Spannable sp, char[] taskChars, char[] numberChars,int i,int j,int ntask,int nnumber) {
	            boolean matchnumbers=false;
	     	    int imatch=i;
	     	    int mmatch=j;

	     	    int[] iMatchingStart = new int[(ntask)] ;
	     	    int[] iLen =  new int[(ntask)] ;
	     	    int numberofintervals=0;

	     	for(;imatch<ntask && mmatch<nnumber;){
	     		   for(;mmatch<nnumber &&    ( !Character.isDigit(numberChars[mmatch]) ||  (Character.isDigit(numberChars[mmatch]) && numberChars[mmatch]!=taskChars[imatch]) );mmatch++){}

	     		   // If no matching digit remains, mmatch is at or past nnumber, so the loop
	     		   // condition ends the loop on the next check.
	     		   if(mmatch>=nnumber || numberChars[mmatch]!=taskChars[imatch]){
	     			   continue;
	     		   }

	     		   iMatchingStart[numberofintervals]=mmatch;
	     		   iLen[numberofintervals]=1;
	     		   imatch++;mmatch++;

	     		   // The loop does not stop at '*' or '#', because this variant treats them as
	     		   // plain characters.
	     		   for(;imatch<ntask && mmatch<nnumber && ( (numberChars[mmatch]==taskChars[imatch]) || !Character.isDigit(numberChars[mmatch]) ) ;mmatch++){
	     			   iLen[numberofintervals]++;
	     			   if(numberChars[mmatch]==taskChars[imatch]) {
	     				   imatch++;
	     			   }
	     		   }
	     		   if(imatch==ntask){
	     			   boolean match=false;
	     			   // Same rescan after a full match as in the FTS variant. The recursive call
	     			   // searches only the digits that follow this match.
	     			   if(iMatchingStart[numberofintervals]+iLen[numberofintervals]+ntask<nnumber ) {
	     				   match=  findMatchingNumbers(sp,taskChars,numberChars,0,iMatchingStart[numberofintervals]+iLen[numberofintervals],ntask,nnumber);
	     			   }
	     			   if(!matchnumbers && !match){
	     				   matchnumbers=false;
	     			   }else{
	     				   matchnumbers=true;}
	     			   numberofintervals++;
	     		   }
	     		   else
	     		   {
	     			   boolean match=false;
	     			   // After a partial match the search restarts one character past this run's
	     			   // start, so overlapping matches can be found.
	     			   if(1+iMatchingStart[numberofintervals]<nnumber ) {
	     				   match=  findMatchingNumbers(sp,taskChars,numberChars,0,1+iMatchingStart[numberofintervals],ntask,nnumber);
	     			   }
	     			   if(!matchnumbers && !match){
	     				   matchnumbers=false;
	     			   }else{
	     				   matchnumbers=true;}
	     			   imatch=i;
	     		   }
	     		   break;
	     	}

	        // Only a fully consumed task marks its intervals. The four MainActivity flags each
	        // choose which span kinds are applied.
	        if(imatch==ntask){
			    	   for(int o=0;o<numberofintervals;o++){
			    		   	int idx=iMatchingStart[o];
			          		if(MainActivity.matchedItalics)
			          			sp.setSpan(new StyleSpan(Typeface.ITALIC), idx, idx + iLen[o], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			          		if(MainActivity.matchedBold)
			          			sp.setSpan(new StyleSpan(Typeface.BOLD), idx, idx + iLen[o], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			          		if(MainActivity.matchedDigits)
			          			sp.setSpan(new ForegroundColorSpan(MainActivity.imatchedDigitsColor), idx, idx + iLen[o], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			          		if(MainActivity.matchedHighlight)
			          			sp.setSpan(new BackgroundColorSpan(MainActivity.imatchedHighlightColor), idx, idx + iLen[o], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			             }
			    		matchnumbers=true;
			  	}

	            return matchnumbers;
	        }

	        @Override
	        public int getPositionForSection(int sectionIndex) {
	            // The section index methods delegate to mAlphabetIndexer, which must be set before
	            // the list asks for sections.
	            return mAlphabetIndexer.getPositionForSection(sectionIndex);
	        }

	        @Override
	        public int getSectionForPosition(int position) {
	            return mAlphabetIndexer.getSectionForPosition(position);
	        }

	        @Override
	        public Object[] getSections() {
	            return mAlphabetIndexer.getSections();
	        }
	}

	    /**
	     * The row holder is MainActivity's, so the live list (SwipeDetectorMainLV casts row tags to
	     * MainActivity.MainListViewItemViewHolder) and this preview share one set of fields.
	     */
	    static final class MainListViewItemViewHolder extends MainActivity.MainListViewItemViewHolder {
	    }
}
